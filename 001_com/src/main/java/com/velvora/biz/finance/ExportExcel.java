/*
 * Builds a legacy .xls workbook of financial report sheets in a folder under the JVM temp
 * directory and returns the file's path. The fields, set through the constructors or setters, pick
 * the mode in run: a non-blank reportNo exports that one report, otherwise every REPORT_RECORD row
 * matching the four keys becomes its own sheet. write lays out each sheet as a title row, a header
 * row and item rows in one of three layouts chosen by DisplayMethod. newStyle tints a row's cells
 * from its style attribute, using the custom palette slots 9 to 13 that run sets first.
 */
package com.velvora.biz.finance;

import com.velvora.are.lang.StringX;
import com.velvora.are.util.StringFunction;
import com.velvora.awe.util.ASResultSet;
import com.velvora.awe.util.SqlObject;
import com.velvora.awe.util.Transaction;
import com.velvora.dict.als.manage.CodeManager;
import com.velvora.dict.als.manage.NameManager;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;

public class ExportExcel
{
    /**
     * These four keys are read only when reportNo is blank, and then all four go into both the
     * query and the file name.
     */
    private String objectType  = null;// 对象类型
    private String objectNo    = null;// 对象编号
    private String reportScope = null;// 合并标识
    private String reportDate  = null;// 报表日期
    /**
     * When non-blank, this takes precedence in run and the four keys above are ignored.
     */
    private String reportNo    = null;// 报表编号

    public void setObjectType(String objectType)
    {
        this.objectType = objectType;
    }

    public void setObjectNo(String objectNo)
    {
        this.objectNo = objectNo;
    }

    public void setReportScope(String reportScope)
    {
        this.reportScope = reportScope;
    }

    public void setReportDate(String reportDate)
    {
        this.reportDate = reportDate;
    }

    public void setReportNo(String reportNo)
    {
        this.reportNo = reportNo;
    }

    public ExportExcel(String reportNo)
    {
        this.reportNo = reportNo;
    }

    public ExportExcel()
    {
    }

    public ExportExcel(String objectType, String objectNo, String reportScope, String reportDate)
    {
        this.objectType = objectType;
        this.objectNo = objectNo;
        this.reportScope = reportScope;
        this.reportDate = reportDate;
    }

    /**
     * Fills one workbook with one or more sheets, writes it to disk and returns the absolute file
     * name, so the caller is responsible for reading and later removing the file.
     */
    public String run(Transaction Sqlca) throws Exception
    {
        // 创建工作簿
        HSSFWorkbook excel = new HSSFWorkbook();
        // Slots 9 to 13 of the palette are overwritten with fixed RGB values so that write and
        // newStyle can pick fills by these short indexes. They must be set before any sheet is
        // written.
        excel.getCustomPalette().setColorAtIndex((short) 9, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF);//白色 9
        excel.getCustomPalette().setColorAtIndex((short) 10, (byte) 0xCC, (byte) 0xCC, (byte) 0xCC);//灰色 10
        excel.getCustomPalette().setColorAtIndex((short) 11, (byte) 0xDD, (byte) 0xDD, (byte) 0xDD);//暗灰 11
        excel.getCustomPalette().setColorAtIndex((short) 12, (byte) 0xDD, (byte) 0xFF, (byte) 0xFF);//淡青 12
        excel.getCustomPalette().setColorAtIndex((short) 13, (byte) 0xFF, (byte) 0xFF, (byte) 0x00);//明黄 13 
        
        // Exports collect under one shared subfolder of java.io.tmpdir, which is created on first
        // use.
        String sDirPath = System.getProperty("java.io.tmpdir") + "/ASFinance";

        File dir = new File(sDirPath);
        if (!dir.exists())
            dir.mkdirs();

        String sFileName = null;
        if (StringX.isSpace(reportNo))
        {
            // The random digits keep two exports with the same keys from overwriting each other,
            // for example "0.123" becomes "0123". Slashes are removed from the date so it cannot
            // add path segments. A null reportDate throws a NullPointerException here, before any
            // query runs.
            sFileName = sDirPath + "/" + objectType + "-" + objectNo + "-" + reportScope + "-" + reportDate.replace("/", "") + "-" + String.valueOf(Math.random()).replace(".", "") + ".xls";

            ASResultSet rs = null;
            try
            {
                // Two report names are excluded from the export, and ordering by ModelNo fixes the
                // order in which sheets appear.
                String sSql = "select ReportNo, ReportName from  REPORT_RECORD where ObjectType = :ObjectType and " + "  ObjectNo = :ObjectNo and " + "  ReportScope = :ReportScope and " + "  ReportDate = :ReportDate and " + "  ReportName not in ('报表说明', '客户资产与负债明细') order by ModelNo";

                SqlObject asql = new SqlObject(sSql);
                asql.setParameter("ObjectType", objectType);
                asql.setParameter("ObjectNo", objectNo);
                asql.setParameter("ReportScope", reportScope);
                asql.setParameter("ReportDate", reportDate);

                rs = Sqlca.getASResultSet(asql);
                // With no matching record the export fails rather than producing an empty
                // workbook, which POI would write without any sheet.
                if (!rs.next())
                    throw new IllegalArgumentException("财务报表不存在[" + objectType + "-" + objectNo + "-" + reportScope + "-" + reportDate + "]");

                // A do-while is used because the first row was already consumed by the emptiness
                // check above.
                do
                {
                    write(new Report(rs.getString("ReportNo")), excel);
                }
                while (rs.next());
            }
            finally
            {
                // The result set is closed even when a sheet fails to build.
                if (rs != null)
                    rs.close();
            }
        }
        else
        {
            sFileName = sDirPath + "/" + reportNo + "-" + String.valueOf(Math.random()).replace(".", "") + ".xls";

            write(new Report(reportNo), excel);
        }

        FileOutputStream fos = new FileOutputStream(sFileName);
        excel.write(fos);
        fos.flush();
        fos.close();

        return sFileName;
    }

    /**
     * Adds one sheet named after the report. Every cell value comes from the Report's fields and
     * ReportRows, and each ColDisplay entry used must parse as a double.
     */
    private void write(Report report, HSSFWorkbook excel) throws Exception
    {
        // 创建工作表
        HSSFSheet sheet = excel.createSheet(report.ReportName);
        // 设置列宽
        sheet.setColumnWidth(0, 37 * 256);
        // Widths are in 1/256 of a character, so 37 * 256 is about 37 characters for the item name
        // and 5 for the sequence column.
        sheet.setColumnWidth(1, 5 * 256);
        sheet.setColumnWidth(2, 11 * 256);
        // 冻结工作表首2行
        sheet.createFreezePane(0, 2, 0, 2);
        // 创建单元格样式
        CellStyle style = excel.createCellStyle();
        style.setBorderTop(BorderStyle.THIN);
        style.setBorderRight(BorderStyle.THIN);
        style.setBorderBottom(BorderStyle.THIN);
        style.setBorderLeft(BorderStyle.THIN);
        style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        style.setFillForegroundColor((short) 9);// 白色
        // 表头单元格样式
        CellStyle headerStyle = excel.createCellStyle();
        headerStyle.cloneStyleFrom(style);
        headerStyle.setFillForegroundColor((short) 10);// 灰色
        headerStyle.setAlignment(HorizontalAlignment.CENTER);
        // 数字单元格样式
        CellStyle numStyle = excel.createCellStyle();
        numStyle.cloneStyleFrom(style);
        numStyle.setAlignment(HorizontalAlignment.CENTER);
        // 金额单元格样式
        CellStyle doubleStyle = excel.createCellStyle();
        doubleStyle.cloneStyleFrom(style);
        // Amounts show thousands separators and two decimals, for example 1234567.5 shows as
        // 1,234,567.50.
        doubleStyle.setDataFormat(excel.createDataFormat().getFormat("#,##0.00"));
        doubleStyle.setAlignment(HorizontalAlignment.RIGHT);

        int n = 0;
        HSSFRow row = null;

        // 第一行
        row = sheet.createRow(n++);
        // Row height is in twentieths of a point, so 740 is 37 points, tall enough for a wrapped
        // title.
        row.setHeight((short) 740);
        HSSFCell customer = row.createCell(0);
        CellStyle cusStyle = excel.createCellStyle();
        cusStyle.setWrapText(true);
        customer.setCellStyle(cusStyle);
        customer.setCellType(Cell.CELL_TYPE_STRING);
        // The title chains the customer name, date, scope label, report name, unit label and model
        // type, each looked up or read from the report.
        customer.setCellValue(NameManager.getCustomerName(report.ObjectNo) + " >> " + report.ReportDate + " >> " + CodeManager.getItemName("ReportScope", report.ReportScope) + " >> " + report.ReportName + " 单位：" + CodeManager.getItemName("ReportUnit", report.ReportUnit) + " >> " + report.ModelType);

        // 第二行
        row = sheet.createRow(n++);
        // Each "&"-separated piece of HeaderMethod becomes one grey header cell, left to right
        // from column 0.
        String[] headers = report.HeaderMethod.split("&");
        for (int i = 0; i < headers.length; i++)
        {
            HSSFCell cell = row.createCell(i);
            cell.setCellStyle(headerStyle);
            cell.setCellType(Cell.CELL_TYPE_STRING);
            cell.setCellValue(headers[i]);
        }

        // 报表项
        String styleCs = null;
        // Layout "1" uses four columns: name, zero-based sequence number, ColDisplay[0], then
        // ColDisplay[1]. The title is merged across those four columns.
        if (report.DisplayMethod.equals("1"))
        {
            sheet.setColumnWidth(3, 11 * 256);

            sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, 3));

            for (int i = 0; i < report.ReportRows.length; i++)
            {
                row = sheet.createRow(n++);
                styleCs = StringFunction.getProfileString(report.ReportRows[i].RowAttribute, "style");
                HSSFCell cell0 = row.createCell(0);
                cell0.setCellStyle(newStyle(excel, style, styleCs));
                cell0.setCellType(Cell.CELL_TYPE_STRING);
                cell0.setCellValue(report.ReportRows[i].RowName);
                HSSFCell cell1 = row.createCell(1);
                cell1.setCellStyle(newStyle(excel, numStyle, styleCs));
                cell1.setCellValue(i);
                HSSFCell cell2 = row.createCell(2);
                cell2.setCellStyle(newStyle(excel, doubleStyle, styleCs));
                // Double.parseDouble throws NumberFormatException on non-numeric text and
                // NullPointerException on null, which aborts the whole export.
                cell2.setCellValue(Double.parseDouble(report.ReportRows[i].ColDisplay[0]));
                HSSFCell cell3 = row.createCell(3);
                cell3.setCellStyle(newStyle(excel, doubleStyle, styleCs));
                cell3.setCellValue(Double.parseDouble(report.ReportRows[i].ColDisplay[1]));
            }
        }
        else if (report.DisplayMethod.equals("3"))
        {
            sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, 2));

            for (int i = 0; i < report.ReportRows.length; i++)
            {
                row = sheet.createRow(n++);
                styleCs = StringFunction.getProfileString(report.ReportRows[i].RowAttribute, "style");
                HSSFCell cell0 = row.createCell(0);
                cell0.setCellStyle(newStyle(excel, style, styleCs));
                cell0.setCellType(Cell.CELL_TYPE_STRING);
                cell0.setCellValue(report.ReportRows[i].RowName);
                HSSFCell cell1 = row.createCell(1);
                cell1.setCellStyle(newStyle(excel, numStyle, styleCs));
                cell1.setCellValue(i);
                HSSFCell cell2 = row.createCell(2);
                cell2.setCellStyle(newStyle(excel, doubleStyle, styleCs));
                cell2.setCellValue(Double.parseDouble(report.ReportRows[i].ColDisplay[1]));
            }
        }
        else
        {
            // Any other DisplayMethod puts the item list in two side-by-side halves of four
            // columns each. The right half repeats the left half's widths in columns 4 to 7.
            sheet.setColumnWidth(3, 11 * 256);
            sheet.setColumnWidth(4, 37 * 256);
            sheet.setColumnWidth(5, 5 * 256);
            sheet.setColumnWidth(6, 11 * 256);
            sheet.setColumnWidth(7, 11 * 256);

            sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, 7));

            // The row count is the length halved and rounded up. For 7 items that gives 4 rows,
            // with items 0 to 2 on the left and items 3 to 6 on the right.
            for (int i = 0; i < (report.ReportRows.length + 1) / 2; i++)
            {
                row = sheet.createRow(n++);
                // Only the first length/2 rows get a left half. With an odd count, the last row
                // holds only a right-hand item: for 7 items, row 3 shows item 6 alone.
                if (i < report.ReportRows.length / 2)
                {
                    styleCs = null;
                    styleCs = StringFunction.getProfileString(report.ReportRows[i].RowAttribute, "style");
                    HSSFCell cell0 = row.createCell(0);
                    cell0.setCellStyle(newStyle(excel, style, styleCs));
                    cell0.setCellType(Cell.CELL_TYPE_STRING);
                    cell0.setCellValue(report.ReportRows[i].RowName);
                    HSSFCell cell1 = row.createCell(1);
                    cell1.setCellStyle(newStyle(excel, numStyle, styleCs));
                    cell1.setCellValue(i);
                    HSSFCell cell2 = row.createCell(2);
                    cell2.setCellStyle(newStyle(excel, doubleStyle, styleCs));
                    // In this layout the left value columns show ColDisplay[1] before
                    // ColDisplay[0], which is the reverse of layout "1".
                    cell2.setCellValue(Double.parseDouble(report.ReportRows[i].ColDisplay[1]));
                    HSSFCell cell3 = row.createCell(3);
                    cell3.setCellStyle(newStyle(excel, doubleStyle, styleCs));
                    cell3.setCellValue(Double.parseDouble(report.ReportRows[i].ColDisplay[0]));
                }
                // The right-hand item is offset by length/2. For 7 items and i = 0, this is item
                // 3.
                styleCs =  StringFunction.getProfileString(report.ReportRows[i + report.ReportRows.length / 2].RowAttribute,"style");
                HSSFCell cell4 = row.createCell(4);
                cell4.setCellStyle(newStyle(excel, style, styleCs));
                cell4.setCellType(Cell.CELL_TYPE_STRING);
                cell4.setCellValue(report.ReportRows[i + report.ReportRows.length / 2].RowName);
                HSSFCell cell5 = row.createCell(5);
                cell5.setCellStyle(newStyle(excel, numStyle, styleCs));
                // The sequence number shown is the item's index in the full list, not its position
                // on the row.
                cell5.setCellValue(i + report.ReportRows.length / 2);
                HSSFCell cell6 = row.createCell(6);
                cell6.setCellStyle(newStyle(excel, doubleStyle, styleCs));
                cell6.setCellValue(Double.parseDouble(report.ReportRows[i + report.ReportRows.length / 2].ColDisplay[1]));
                HSSFCell cell7 = row.createCell(7);
                cell7.setCellStyle(newStyle(excel, doubleStyle, styleCs));
                cell7.setCellValue(Double.parseDouble(report.ReportRows[i + report.ReportRows.length / 2].ColDisplay[0]));
            }
        }
    }

    /**
     * Returns the given style unchanged when the row has no style attribute. Otherwise it returns
     * a fresh clone, so every styled cell gets its own CellStyle in the workbook.
     */
    private CellStyle newStyle(HSSFWorkbook excel, CellStyle style, String styleCs)
    {
        if (styleCs == null)
            return style;
        else
        {
            CellStyle newStyle = excel.createCellStyle();
            newStyle.cloneStyleFrom(style);
            // Matching is a case-sensitive substring test, and the first hit wins in the order
            // grey, cyan, yellow. For example "color:red;background-color:#DDFFFF" gets slot 12.
            // Unmatched text keeps the cloned fill.
            if (styleCs.indexOf("background-color:#DDDDDD") > -1 || styleCs.indexOf("background-color:DDDDDD") > -1)
                newStyle.setFillForegroundColor((short) 11);// 暗灰色
            else if(styleCs.indexOf("background-color:#DDFFFF") > -1)
            	newStyle.setFillForegroundColor((short) 12);// 淡青色
            else if (styleCs.indexOf("background-color:yellow") > -1)
                newStyle.setFillForegroundColor((short) 13);// 明黄色

            // A clone is returned even when no colour matched, with the same look as the base
            // style.
            return newStyle;
        }
    }
}
