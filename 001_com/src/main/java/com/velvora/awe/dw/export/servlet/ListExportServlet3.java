/*
 * Writes a list of business objects into a temporary file as comma-separated text, one row per
 * object. A header row is written only on the first page. exportHeadAndData resolves the display
 * columns and calls createFile to append the header. For each object it builds one string cell per
 * column, from virtual field values or formatted attributes, optionally maps codes to labels,
 * escapes the cells for csv, and hands the row to exportData2File. Both helpers reopen the file in
 * append mode, so rows land in call order. Afterwards the object list is cleared and dropped, so a
 * repeat call writes no data rows.
 */
package com.velvora.awe.dw.export.servlet;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.lang.DataElement;
import com.velvora.are.util.Arith;
import com.velvora.awe.dw.ASColumn;
import com.velvora.awe.dw.export.datagenerators.HtmlConvertor;
import com.velvora.awe.dw.ui.control.Support;
import com.velvora.awe.dw.ui.htmlfactory.CacheFunctionReflectData;

import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Vector;

public class ListExportServlet3 extends ListExportServlet2 {

    /**
     * 统一导出文件类型：excel转为xls，pdf转为txt
     */
    protected void resetExportFileType() {
        // Only these values are rewritten; any other type, such as "csv", is kept as given and
        // selects the csv escaping in exportHeadAndData. The file body is comma-separated whatever
        // the type.
        if (exportFileType.equalsIgnoreCase("excel") || exportFileType.equalsIgnoreCase("xls"))
            exportFileType = "xls";
        if (exportFileType.equalsIgnoreCase("pdf"))
            exportFileType = "txt";
    }

    /**
     * 写出头行和数据行
     * @param tempFileName
     */
    protected void exportHeadAndData(String tempFileName) throws Exception {
        Vector columns = asDataObject.Columns;
        if(columns == null)
            throw new Exception("没有可导出的字段");

        String[] aDisplayColumnNames = getDisplayColumnNames(columns);
        createFile(tempFileName);

        if (listJBO != null) {
            // One code table per display column, built before the row loop so each column's lookup
            // source is read once rather than once per row; an entry left null skips conversion
            // for that column.
            String[][] sCodeArray = new String[aDisplayColumnNames.length][];
            for (int j = 0; j < aDisplayColumnNames.length; j++) {//取得下拉数组，避免重复生成
                ASColumn column = asDataObject.getColumn(aDisplayColumnNames[j]);
                sCodeArray[j] = Support.getCodes(column.getAttribute("COLEDITSOURCE"),column.getAttribute("COLEDITSOURCETYPE"));
                column = null;
            }

            for (int i = 0; i < listJBO.size(); i++) {
                BizObject obj = (BizObject) listJBO.get(i);
                Hashtable virtualFieldValues = new Hashtable();
                CacheFunctionReflectData.setVirtualFieldValues(obj, asDataObject, virtualFieldValues);
                String[] data = new String[aDisplayColumnNames.length];

                for (int j = 0; j < aDisplayColumnNames.length; j++) {
                    String sValue = "";
                    // Virtual values win over object attributes and are taken as they are, with no
                    // number formatting or code conversion.
                    if(virtualFieldValues.containsKey(aDisplayColumnNames[j])) { // add for virtualFieldValues
                        sValue = virtualFieldValues.get(aDisplayColumnNames[j]).toString();
                    } else {
                        int iIndex = obj.indexOfAttribute(aDisplayColumnNames[j]);
                        if (iIndex < 0) {
                            sValue = "";
                        } else {
                            DataElement de = obj.getAttribute(iIndex);
                            if (de.isNull()) {
                                sValue = "";
                            } else {
                                //获取格式 来在处理列的过程中处理
                                //check 格式
                                int iDot=0;
                                // The check format picks the rendering. "2" gives two decimals,
                                // and a number above 10 gives that number minus 10 decimals, so
                                // "13" gives three. Text that is not a number leaves zero decimals
                                // and, since it matches no branch below, falls back to getString.
                                String sCheckFormat = asDataObject.getColumnAttribute(de.getName(),"ColCheckFormat");
                                if(sCheckFormat.equals("2")) iDot=2;
                                else {
                                    try {
                                        int iCheckFValue = Integer.parseInt(sCheckFormat);
                                        if (iCheckFValue > 10) iDot = iCheckFValue - 10;//大于10的减去10为小数位数
                                    } catch (Exception e) {
                                    }
                                }
                                String sDotCheck="";
                                for(int ii=0;ii< iDot;ii++)
                                    sDotCheck+="0";
                                if(sDotCheck.length()>0)
                                    sDotCheck="."+sDotCheck;//四舍五入到0或多个小数点
                                // With iDot 2 the pattern is "####.00", so a value rounded to two
                                // places prints with two decimals; with iDot 0 it is "####" and
                                // prints a whole number.
                                DecimalFormat df2=new DecimalFormat("####"+sDotCheck);
                                if(sCheckFormat.equals("1") || sCheckFormat.equals("3") ||sCheckFormat.equals("4"))
                                    sValue = de.getString();
                                else if(sCheckFormat.equals("5"))
                                {
                                    df2=new DecimalFormat("####");
                                    sValue = df2.format(Arith.round(de.getLong(), 0));
                                }
                                else if(sCheckFormat.equals("6"))
                                {
                                    df2=new DecimalFormat("####");
                                    // Format 6 shows the value in units of ten thousand, rounded
                                    // to a whole number: 1230000 prints as "123".
                                    sValue = df2.format(Arith.round(de.getLong()/10000.0, 0));
                                }
                                else if(sCheckFormat.equals("7"))
                                {
                                    df2=new DecimalFormat("####.00");
                                    // Format 7 also divides by ten thousand but keeps two
                                    // decimals: 12345 prints as "1.23".
                                    sValue = df2.format(Arith.round(de.getDouble()/10000,2));
                                }
                                else if(sCheckFormat.matches("[0-9]+")) {
                                    sValue = df2.format(Arith.round(de.getDouble(), iDot));
                                }
                                else sValue = de.getString();
                            }
                            // convert code
                            if (convertCode && sCodeArray[j] != null) {//收集下拉项是为了避免重复去得，收集二维数组
                                // Entries are code and label pairs at even and odd indices; the
                                // first code equal to the formatted text is replaced by its label,
                                // and text with no match is kept.
                                for (int ii=0;ii<sCodeArray[j].length;ii+=2) {//触发下拉项， 每列都会有 ，但是不一定都会转换
                                    if (sCodeArray[j][ii].equals(sValue)) {
                                        sValue=sCodeArray[j][ii+1];
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    if(sValue == null) sValue = "";
                    // Empty cells are marked "&nbsp;" here. exportData2File passes every cell
                    // through HtmlConvertor.html2String before writing.
                    if(sValue.equals(""))
                        sValue = "&nbsp;";

                    if ("csv".equalsIgnoreCase(exportFileType)) {
                        // A digits-only value becomes a quoted formula such as ="00123", so a
                        // spreadsheet keeps it as text with its leading zeros and full digits.
                        if (sValue.matches("[0-9]+"))//纯数字跳出科学计数
                            sValue = "=\"" + sValue + "\"";
                        // Commas are swapped for the full-width comma so a cell never splits into
                        // two columns.
                        sValue = sValue.replaceAll("\\,", "，");//不能有 逗号,
                    }
                    data[j] = sValue;

                }
                virtualFieldValues.clear();
                virtualFieldValues = null;
                exportData2File( data, i, tempFileName);
            }
        }
        if (listJBO != null) {
            listJBO.clear();
        }
        listJBO = null;
    }

    private void createFile(String tempFileName) throws Exception {

        // Opened in append mode, so earlier pages already in the file are kept; on later pages
        // nothing is written.
        FileOutputStream outStream = new FileOutputStream(tempFileName, true);
        if (curPage == 0) {//只在第一页写出表头
            StringBuffer result = new StringBuffer();
            for (int j = 0; j < headers.length; j++) {
                if (j == 0) {
                    // Header text is stripped of markup and its newlines turned into spaces so
                    // each header stays one cell on one line.
                    result.append(HtmlConvertor.html2String(headers[j]).replaceAll("\n", " "));
                } else {
                    result.append("," + HtmlConvertor.html2String(headers[j]).replaceAll("\n", " "));
                }
            }
            result.append("\r\n");
            // getBytes uses the platform default charset, which decides the file's encoding.
            outStream.write(result.toString().getBytes());
            outStream.close();
        }
        outStream.close();
    }	

    private void exportData2File(String[] data, int i, String tempFileName) throws Exception
    {

        StringBuffer result = new StringBuffer();
        for (int j = 0; j < data.length; j++) {

                // Newlines are flattened to spaces before markup conversion so each object stays
                // on one line.
                String sValue = HtmlConvertor.html2String(data[j].replaceAll("\n", " "));
                if (sValue.length() == 0) {
                	sValue="";//&nbsp;的处理
                }
                if (j == 0) {
                    result.append(sValue);
                } else {
                    result.append("," + sValue);
                }
        }
        result.append("\r\n");
        // The file is reopened and closed for every row, so each row is on disk before the next
        // one is built.
        FileOutputStream outStream = new FileOutputStream(tempFileName, true);
        outStream.write(result.toString().getBytes());
        outStream.close();
    }
}
