/*
 * Loads one financial report by its number and keeps its rows in memory, converting between stored
 * values and on-screen figures. The constructor reads the REPORT_RECORD row, the model from
 * REPORT_CATALOG and the unit and period from CUSTOMER_FSRECORD, then joins REPORT_DATA with
 * REPORT_MODEL to build ReportRows. The constructor also fills ConstantList and iReportUnit, which
 * later expression and display work depends on. calculate evaluates each column definition:
 * pretreatExpression swaps constants and {Date.ModelNo.RowSubject.Col} items for numbers through
 * getItemValue, which reads this report's rows or another stored report. updateRows takes edited
 * figures from a request, and save writes the four column values and UpdateTime back in one
 * transaction.
 */
package com.velvora.biz.finance;

import com.velvora.amarscript.ELContext;
import com.velvora.amarscript.Expression;
import com.velvora.amarscript.ExpressionException;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectQuery;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.jbo.JBOTransaction;
import com.velvora.are.util.Arith;
import com.velvora.are.util.DataConvert;
import com.velvora.are.util.StringFunction;
import com.velvora.dict.als.manage.NameManager;

import java.text.NumberFormat;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.ServletRequest;

public class Report{
    //基本属性
    public String ReportNo;             //报表编号
    public String ObjectType;           //所属对象类型
    public String ObjectNo;             //所属对象编号
    public String ReportScope;          //合并范围
    public String ModelNo;              //报表数据模型
    public String ReportName;           //报表名称
    /**
     * The code splits this on "/" and reads the year from characters 0-3 and the month from
     * characters 5-6, so a four-digit year, a slash and a two-digit month are expected at the
     * start.
     */
    public String ReportDate;           //会计期
    public String ReportUnit;           //报表单位
    public String InputTime;            //录入时间
    public String OrgID;                //机构编号
    public String UserID;               //用户编号
    public String UpdateTime;           //更新时间

    /**
     * Divisor from stored amounts to display amounts: 1 for unit code "01", 1000 for "02", 10000
     * for "03", and 1 for anything else.
     */
    public int iReportUnit;
    
    //模型属性
    public String ModelName;            //报表模型名称
    /**
     * Replaced in the constructor by the name of the ReportPeriod item whenever a
     * CUSTOMER_FSRECORD row is found, so the catalog value survives only when no such row exists.
     */
    public String ModelType;            //报表模型类型（报表周期）
    public String ModelDescribe;        //报表模型描述
    public String ModelAbbr;            //报表模型英文简写
    public String ModelClass;           //报表模型分类
    public String Attribute1;
    public String Attribute2;
    public String DisplayMethod;
    public String HeaderMethod;
    public String DeleteFlag;
    
    //报表行
    public ReportRow[] ReportRows;

    /**
     * Placeholder and value pairs handed to Expression.pretreatConstant. The constructor fills the
     * values by fixed index 0 to 8, so the order of the pairs here must match those assignments.
     */
    private String[][] ConstantList = { {"#ReportNo",""},
                                        {"#ObjectType",""},
                                        {"#ObjectNo",""},
                                        {"#ReportScope",""},
                                        {"#ModelNo",""},
                                        {"#ReportDate",""},
                                        {"#Year",""},
                                        {"#Month",""},
                                        {"#Day",""}
                                    };
    
    /**
     * The order of steps matters: ModelNo must be read before the catalog and row queries, and
     * iReportUnit must be set before getReportRows, because the display values are divided by it.
     * A missing report number throws ReportException and no object is built.
     */
    public Report(String sReportNo) throws Exception{
        BizObjectQuery bq = JBOFactory.createBizObjectQuery("jbo.finasys.REPORT_RECORD","ReportNo = :ReportNo ");
        bq.setParameter("ReportNo",sReportNo);
        BizObject boRecord = bq.getSingleResult(false);

        if (boRecord != null)
        {
            ReportNo = sReportNo;
            ObjectType = boRecord.getAttribute("ObjectType").getString();
            ObjectNo = boRecord.getAttribute("ObjectNo").getString();
            ReportScope = boRecord.getAttribute("ReportScope").getString();
            ModelNo = boRecord.getAttribute("ModelNo").getString();
            ReportName = boRecord.getAttribute("ReportName").getString();
            ReportDate = boRecord.getAttribute("ReportDate").getString();
            InputTime = boRecord.getAttribute("InputTime").getString();
            OrgID = boRecord.getAttribute("OrgID").getString();
            UserID = boRecord.getAttribute("UserID").getString();
            UpdateTime = boRecord.getAttribute("UpdateTime").getString();
            
            ConstantList[0][1] = ReportNo;
            ConstantList[1][1] = ObjectType;
            ConstantList[2][1] = ObjectNo; 
            ConstantList[3][1] = ReportScope; 
            ConstantList[4][1] = ModelNo; 
            
            ConstantList[5][1] = ReportDate;
            // Year, month and day are the first, second and third "/"-separated pieces of
            // ReportDate, used as the #Year, #Month and #Day constants.
            ConstantList[6][1] =  StringFunction.getSeparate(ReportDate,"/",1);
            ConstantList[7][1] =  StringFunction.getSeparate(ReportDate,"/",2);
            ConstantList[8][1] =  StringFunction.getSeparate(ReportDate,"/",3);
            
            //模型属性
            bq = JBOFactory.createBizObjectQuery("jbo.finasys.REPORT_CATALOG","ModelNo = :ModelNo ");
            bq.setParameter("ModelNo",ModelNo);
            BizObject boCatalog = bq.getSingleResult(false);
            
            // When no catalog row exists, every model field stays null.
            if (boCatalog != null){        
                ModelName = boCatalog.getAttribute("ModelName").getString();
                ModelType = boCatalog.getAttribute("ModelType").getString();
                ModelDescribe = boCatalog.getAttribute("ModelDescribe").getString();
                ModelAbbr = boCatalog.getAttribute("ModelAbbr").getString();
                ModelClass = boCatalog.getAttribute("ModelClass").getString();
                Attribute1 = boCatalog.getAttribute("Attribute1").getString();
                Attribute2 = boCatalog.getAttribute("Attribute2").getString();
                DisplayMethod = boCatalog.getAttribute("DisplayMethod").getString();
                HeaderMethod = boCatalog.getAttribute("HeaderMethod").getString();
                DeleteFlag = boCatalog.getAttribute("DeleteFlag").getString();
            }
            
            // The report's ObjectNo is used as the customer key. The query must return a single
            // record for the same date and scope.
            String sSql = " select ReportUnit,ReportPeriod from O "+
                          " where CustomerID = :CustomerID and ReportDate = :ReportDate and ReportScope = :ReportScope "; 
            bq = JBOFactory.createBizObjectQuery("jbo.finasys.CUSTOMER_FSRECORD",sSql);
            bq.setParameter("CustomerID",ObjectNo);
            bq.setParameter("ReportDate",ReportDate);
            bq.setParameter("ReportScope",ReportScope);
            BizObject boFS = bq.getSingleResult(false);

            // When no statement record matches, the unit falls back to "01", which means amounts
            // are not scaled.
            if (boFS != null)
            {
            	ReportUnit = boFS.getAttribute("ReportUnit").getString();
            	ModelType = NameManager.getItemName("ReportPeriod",boFS.getAttribute("ReportPeriod").getString());
            }else
            	ReportUnit = "01";
            	
                // For example, code "02" gives 1000, so a stored 2500000 is shown as 2500.0. A
                // null unit from the database is reset to "01" with divisor 1.
                if (ReportUnit != null){
                    if (ReportUnit.equals("01")) iReportUnit = 1;
                    else if (ReportUnit.equals("02")) iReportUnit = 1000;
                    else if (ReportUnit.equals("03")) iReportUnit = 10000;
                    else iReportUnit = 1;
                }
                else {
                    ReportUnit = "01";
                    iReportUnit = 1;
                }
                
            //报表行
            getReportRows() ;
        }else
            throw new ReportException("Report: ReportNo" + sReportNo + " not exist!");
    }

    /**
     * 获取报表行数据
     */
    public void getReportRows() throws Exception
    {
        // Each data row is joined to its model row on RowNo to get the four column definitions.
        // Ordering by DisplayOrder makes array index i the row's screen position, which updateRows
        // relies on when it reads R(i+1) parameters.
        String sSql =" select \"O.*\",RM.Col1Def,RM.Col2Def,RM.Col3Def,RM.Col4Def "+
                     " from O,jbo.finasys.REPORT_MODEL RM "+
                     " where O.ReportNo =:ReportNo and RM.ModelNo =:ModelNo and O.RowNo = RM.RowNo "+
                     " order by O.DisplayOrder";
        
        BizObjectQuery bq = JBOFactory.createBizObjectQuery("jbo.finasys.REPORT_DATA",sSql);
        bq.setParameter("ReportNo",ReportNo);
        bq.setParameter("ModelNo",ModelNo);
        
        int i=0;
        // The array is sized by getTotalCount and filled from getResultList, so both calls must
        // return the same number of rows.
        int iCount = bq.getTotalCount();
        ReportRows = new ReportRow[iCount];
        List<BizObject> l = bq.getResultList(false);
        for(BizObject bo:l)
        {
            ReportRows[i] = new ReportRow();
            ReportRows[i].RowNo = bo.getAttribute("RowNo").getString();
            ReportRows[i].RowName = bo.getAttribute("RowName").getString();
            ReportRows[i].RowSubject = bo.getAttribute("RowSubject").getString();
            ReportRows[i].DisplayOrder = bo.getAttribute("DisplayOrder").getString();
            ReportRows[i].RowDimType = bo.getAttribute("RowDimType").getString();
            ReportRows[i].RowAttribute = bo.getAttribute("RowAttribute").getString();

            // Stored values are rounded to four decimals with Arith.round and kept as strings.
            // getItemValue rounds values from other reports the same way.
            ReportRows[i].ColValue[0] = "" + Arith.round(bo.getAttribute("Col1Value").getDouble(),4);
            ReportRows[i].ColValue[1] = "" + Arith.round(bo.getAttribute("Col2Value").getDouble(),4);
            ReportRows[i].ColValue[2] = "" + Arith.round(bo.getAttribute("Col3Value").getDouble(),4);
            ReportRows[i].ColValue[3] = "" + Arith.round(bo.getAttribute("Col4Value").getDouble(),4);
            ReportRows[i].ColDef[0] = bo.getAttribute("Col1Def").getString();
            ReportRows[i].ColDef[1] = bo.getAttribute("Col2Def").getString();
            ReportRows[i].ColDef[2] = bo.getAttribute("Col3Def").getString();
            ReportRows[i].ColDef[3] = bo.getAttribute("Col4Def").getString();

            ReportRows[i].StandardValue = DataConvert.toString(bo.getAttribute("StandardValue").getDouble());
            
            // A null dimension type becomes "1" (amount). Without this, convertValueToDisplay
            // would call equals on null and fail.
            if (ReportRows[i].RowDimType == null) ReportRows[i].RowDimType = "1";

            // Definitions are trimmed, so one holding only spaces becomes empty and calculate
            // skips it.
            if (ReportRows[i].ColDef[0] != null) ReportRows[i].ColDef[0] = ReportRows[i].ColDef[0].trim();
            if (ReportRows[i].ColDef[1] != null) ReportRows[i].ColDef[1] = ReportRows[i].ColDef[1].trim();
            if (ReportRows[i].ColDef[2] != null) ReportRows[i].ColDef[2] = ReportRows[i].ColDef[2].trim();
            if (ReportRows[i].ColDef[3] != null) ReportRows[i].ColDef[3] = ReportRows[i].ColDef[3].trim();

            if (ReportRows[i].ColValue[0] == "") ReportRows[i].ColValue[0] = null;
            if (ReportRows[i].ColValue[0] == "") ReportRows[i].ColValue[1] = null;
            if (ReportRows[i].ColValue[0] == "") ReportRows[i].ColValue[2] = null;
            if (ReportRows[i].ColValue[0] == "") ReportRows[i].ColValue[3] = null;
            if (ReportRows[i].StandardValue == "") ReportRows[i].StandardValue = null;
            
            //将内部值转化为显示值
            ReportRows[i].ColDisplay[0] = this.convertValueToDisplay(ReportRows[i].ColValue[0], ReportRows[i].RowDimType);
            ReportRows[i].ColDisplay[1] = this.convertValueToDisplay(ReportRows[i].ColValue[1], ReportRows[i].RowDimType);
            ReportRows[i].ColDisplay[2] = this.convertValueToDisplay(ReportRows[i].ColValue[2], ReportRows[i].RowDimType);
            ReportRows[i].ColDisplay[3] = this.convertValueToDisplay(ReportRows[i].ColValue[3], ReportRows[i].RowDimType);
        
            i++;
        }
    }

    /**
     * 根据RowNo获取指定的数据行
     */
    public ReportRow getReportRow(String sRowNo) throws Exception
    {
        // A null or empty RowNo returns null. Rows with a null RowNo are skipped. If RowNo values
        // repeat, the first row in display order wins.
        if (sRowNo == null || sRowNo.length()==0) return null;

        for (int i = 0; i < ReportRows.length; i++)
            if(ReportRows[i].RowNo != null && ReportRows[i].RowNo.equals(sRowNo)) 
                return ReportRows[i];
        return null;
    }
    /**
     * 根据RowSubject获取指定的数据行
     */
    public ReportRow getReportRowBySubject(String sRowSubject) throws Exception
    {
        // This is the lookup getItemValue uses for items in the current report. It follows the
        // same rules as getReportRow: first match in display order, null for a blank subject.
        if (sRowSubject == null || sRowSubject.length()==0) return null;

        for (int i = 0; i < ReportRows.length; i++)
            if(ReportRows[i].RowSubject != null && ReportRows[i].RowSubject.equals(sRowSubject)) 
                return ReportRows[i];
        return null;
    }

    /**
     * 将指定的内部数值转化为显示数值
     */
    private String convertValueToDisplay(String sColValue, String sDimType)
    {
        // Amount rows (type "1") are divided by iReportUnit, ratio rows (type "2") are multiplied
        // by 100, and other types pass through unchanged. For example, a ratio of 0.125 shows as
        // "12.5". Null or empty values are returned as they are, and non-numeric text throws
        // NumberFormatException.
        String sColDisplay = sColValue;
        if (sDimType.equals("1")) //金额
        {
            if (sColValue != null && !sColValue.equals(""))
                sColDisplay = String.valueOf((new Double(sColValue)).doubleValue() / iReportUnit);
        }
        else if (sDimType.equals("2")) //比率
            if (sColValue != null && !sColValue.equals(""))
                sColDisplay = String.valueOf((new Double(sColValue)).doubleValue()*100);
        
        return sColDisplay;
    }
    
    /**
     * 将指定的显示数值转化为内部数值
     */
    String convertDisplayToValue(String sColDisplay, String sDimType)
    {
        // Inverse of convertValueToDisplay. Display "2500" with a divisor of 1000 gives
        // "2500000.0", and a ratio display of "12.5" gives "0.125".
        String sColValue = sColDisplay;
        if (sDimType.equals("1")) //金额
        {
            if (sColDisplay != null && !sColDisplay.equals(""))
                sColValue = String.valueOf((new Double(sColDisplay)).doubleValue() * iReportUnit);
        }
        else if (sDimType.equals("2")) //比率
            if (sColDisplay != null && !sColDisplay.equals(""))
                sColValue = String.valueOf((new Double(sColDisplay)).doubleValue() / 100);
        
        return sColValue;
    }
    
    /**
     * Item的描述格式为 Date.ModelNo.RowSubject.Col
     */
    public String getItemValue(String sItemDescribe) throws Exception
    {   
        // Parts are Date.ModelNo.RowSubject.Col. Fewer than four throws ReportException; parts
        // after the fourth are ignored, as FinanceReport does.
        int i=0;
        String sValue = "";
        String sPart[] = new String[4];
        // Splitting on "." means no part can contain a dot, so a subject or date with a dot cannot
        // be referenced.
        StringTokenizer st = new StringTokenizer(sItemDescribe,".");
        while (i < 4 && st.hasMoreTokens()) {
            sPart[i] = st.nextToken(); 
            i++;
        }
//      解析描述正确性
        if (i < 4) throw new ReportException("Report getItemValue: "+sItemDescribe+"格式不完整！");
//      解析日期
        if(sPart[0].equals("当期")||sPart[0].equals("同期")|| sPart[0].equals("本期")|| sPart[0].equalsIgnoreCase("this")){
            // Current-period keywords resolve to ReportDate itself. If the model also resolves to
            // ModelNo, the value comes from the in-memory rows rather than the database.
            sPart[0] = ReportDate;
        }
        else if(sPart[0].equals("年初")||sPart[0].equals("本年初")||sPart[0].equals("当年初")){
            // Start of the current year: the first four characters of ReportDate plus "/01".
            sPart[0] = ReportDate.substring(0,4)+"/01";
        }
        else if(sPart[0].equals("上年同期")){
            // Same period one year back. The keyword below goes two years back.
            sPart[0] = StringFunction.getRelativeAccountMonth(ReportDate,"Year",-1);
        }
        else if(sPart[0].equals("前年同期")){
            sPart[0] = StringFunction.getRelativeAccountMonth(ReportDate,"Year",-2);
        }
        else if(sPart[0].equals("上月")||sPart[0].equals("上期")){
            sPart[0] = StringFunction.getRelativeAccountMonth(ReportDate,"Month",-1);
        }
        else if(sPart[0].equals("本年上月")||sPart[0].equals("本年上期")||
                sPart[0].equals("当年上月")||sPart[0].equals("当年上期")){
            // January has no earlier month within the same year, so these keywords return "0" at
            // once without any lookup.
            if(ReportDate.substring(5,7).equals("01"))
                return "0";
            else
                sPart[0] = StringFunction.getRelativeAccountMonth(ReportDate,"Month",-1);
        }
        else if(sPart[0].equals("上年初")||sPart[0].equals("上年年初")){
            // First, the date one year back is computed, then its year is kept with month "/01".
            sPart[0] = StringFunction.getRelativeAccountMonth(ReportDate,"Year",-1);
            sPart[0] = sPart[0].substring(0,4)+"/01";
        }
        else if(sPart[0].equals("上年末")||sPart[0].equals("上年年末")){
            // Same as above, but month "/12" gives the prior year's end. The next two branches
            // repeat this for two years back.
            sPart[0] = StringFunction.getRelativeAccountMonth(ReportDate,"Year",-1);
            sPart[0] = sPart[0].substring(0,4)+"/12";
        }
        else if(sPart[0].equals("前年初")||sPart[0].equals("前年年初")){
            sPart[0] = StringFunction.getRelativeAccountMonth(ReportDate,"Year",-2);
            sPart[0] = sPart[0].substring(0,4)+"/01";
        }
        else if(sPart[0].equals("前年末")||sPart[0].equals("前年年末")){
            sPart[0] = StringFunction.getRelativeAccountMonth(ReportDate,"Year",-2);
            sPart[0] = sPart[0].substring(0,4)+"/12";
        }
        else if(sPart[0].equals("上季")){
            // The previous quarter is taken as three months before ReportDate.
            sPart[0] = StringFunction.getRelativeAccountMonth(ReportDate,"Month",-3);
        }
        else if(sPart[0].equals("上日")){
            // The previous day uses getRelativeDate. Any unrecognised date part stays as written
            // and is used as a literal date.
            sPart[0] = StringFunction.getRelativeDate(ReportDate,-1);
        }
//      解析报表名称
        if(sPart[1].equals("本表")){
            // "本表" means this report's own model.
            sPart[1] = ModelNo;
        }
//      解析列名
        if (sPart[3].equals("左栏") || sPart[3].equalsIgnoreCase("left"))
            sPart[3] = "Col1Value";
        else if (sPart[3].equals("右栏") || sPart[3].equalsIgnoreCase("right"))
            sPart[3] = "Col2Value";
//      获取报表值
        if(!sPart[0].equals(ReportDate)||!sPart[1].equals(ModelNo)){
            // When either the date or the model differs from this report, the value comes from
            // another stored report of the same object type, object and scope. If that report or
            // its row is missing, a level-2 ReportException is thrown, which calculate ignores.
            String sSql = " select ReportNo from O where ObjectType = :ObjectType and ObjectNo = :ObjectNo "+
                          " and ReportScope = :ReportScope "+
                          " and ModelNo = :ModelNo and ReportDate=:ReportDate ";
            BizObjectQuery bq = JBOFactory.createBizObjectQuery("jbo.finasys.REPORT_RECORD",sSql);
            bq.setParameter("ObjectType", ObjectType);
            bq.setParameter("ObjectNo", ObjectNo);
            bq.setParameter("ReportScope", ReportScope);
            bq.setParameter("ModelNo", sPart[1]);
            bq.setParameter("ReportDate", sPart[0]);

            BizObject bo = bq.getSingleResult(false);
            if (bo == null) {
                throw new ReportException("Report: "+sItemDescribe+"没有找到符合条件的表！",2);
            }
            String sReportNo = bo.getAttribute("ReportNo").getString();
            
            // Left and right map to Col1Value and Col2Value. Any other column part is placed into
            // the select list as given, so it must be a REPORT_DATA column name.
            sSql= " select "+sPart[3]+" from O where ReportNo = :ReportNo "+
                  " and RowSubject = :RowSubject ";
            bq = JBOFactory.createBizObjectQuery("jbo.finasys.REPORT_DATA",sSql);
            bo = bq.setParameter("ReportNo",sReportNo).setParameter("RowSubject",sPart[2]).getSingleResult(false);
            
            if (bo == null) {
                throw new ReportException("Report: "+sItemDescribe+"没有找到符合条件的项目！",2);
            }
            sValue = ""+Arith.round(bo.getAttribute(sPart[3]).getDouble(),4);
        }
        else{
            // Reads from memory, so during calculate this sees values already computed earlier in
            // the same pass. Any column part other than Col1Value, Col2Value or Col3Value reads
            // the fourth column.
            ReportRow rrTemp = this.getReportRowBySubject(sPart[2]);
            if(rrTemp==null) throw new ReportException("Report: "+sItemDescribe+"没有找到！",2);
            if (sPart[3].equalsIgnoreCase("Col1Value")) sValue = rrTemp.ColValue[0];
            else if (sPart[3].equalsIgnoreCase("Col2Value")) sValue = rrTemp.ColValue[1]; 
            else if (sPart[3].equalsIgnoreCase("Col3Value")) sValue = rrTemp.ColValue[2]; 
            else sValue = rrTemp.ColValue[3];
        }
        // Missing or empty values become "0", so the substituted expression stays numeric.
        if(sValue == null || sValue.equals("")) sValue = "0";
        return sValue;
    }

    /**
     * 替换表达式中的常量及{}项目为对应数值
     */
    public String pretreatExpression(String sExpression) throws Exception
    {
        // Placeholders such as #ReportNo or #Year are replaced before the braced items.
        sExpression = Expression.pretreatConstant(sExpression, ConstantList);
        
        // Each {...} is resolved through getItemValue and swapped for its value. For example,
        // "{this.本表.A01.left}*2", with row A01's first column at "150.0", becomes "150.0*2". The
        // search resumes just past iBegin in the updated string.
        for (int iBegin = sExpression.indexOf("{"); iBegin >= 0; iBegin = sExpression.indexOf("{",iBegin+1))
        {
            int iEnd = sExpression.indexOf("}",iBegin);
            String sTemp = sExpression.substring(iBegin+1,iEnd);
            String sTempValue = this.getItemValue(sTemp);
            sExpression = StringFunction.replace(sExpression,sExpression.substring(iBegin,iEnd+1),sTempValue);
        }

        return sExpression;
    }

    public void calculate() throws Exception
    {
        // One transaction is shared by every expression through the ELContext. It is rolled back
        // if any error escapes and committed after all rows, before save opens its own separate
        // transaction for the row values.
        JBOTransaction tx = JBOFactory.createJBOTransaction();   //事务处理
        ELContext context = new ELContext();                
        context.setJBOTransaction(tx);                            
                                            
        try{
        // Rows go in display order and columns from 1 to 4, so a definition that refers to this
        // report sees values already recomputed for earlier cells and stored values for later
        // ones.
        for(int i = 0;i < ReportRows.length;i++)
        {
            ReportRow rrTemp = ReportRows[i];
            if (rrTemp == null) continue;

            for (int j = 0; j < rrTemp.ColDef.length; j++)
            {
                if (rrTemp.ColDef[j] != null && rrTemp.ColDef[j].length() > 0)
                {
                    try
                    {   
                        rrTemp.ColValue[j] = Expression.getExpressionValue(pretreatExpression(rrTemp.ColDef[j]),context).toString();
                        rrTemp.ColDisplay[j] = this.convertValueToDisplay(rrTemp.ColValue[j], rrTemp.RowDimType);
                    }
                    catch (ReportException e)
                    {
                        // Only level-1 errors stop the whole calculation. Other levels, such as a
                        // missing referenced report, leave that cell's previous value and move on.
                        if (e.getErrorLevel() == 1) throw e;
                    }
                    catch (ExpressionException e)
                    {
                        // Expression errors follow the same rule: level 1 aborts, any other level
                        // keeps the old cell value.
                        if (e.getErrorLevel() == 1) throw e;
                    }
                }
            }
        }
 
        }catch(Exception e){
            tx.rollback();
            throw e;
        }
        tx.commit();
        // The timestamp is set before save, so the REPORT_RECORD update writes the time of this
        // calculation.
        this.UpdateTime = StringFunction.getTodayNow();
        this.save();
    }

    /**
     * 根据request取各列值
     */
   public void updateRows(ServletRequest request) throws Exception
    {
        // Request parameters are named R<row>C<col>, both counted from 1 in display order. For
        // example, the third row's second column is "R3C2".
        for (int i = 0; i < ReportRows.length; i++)
        {
             for (int j = 0; j < 4; j++)
            {
                String sDisplay = request.getParameter("R" + (i + 1) + "C" + (j + 1));
                // A blank or missing field clears both the display figure and the stored value of
                // that cell.
                if (sDisplay == null || sDisplay.trim().length() == 0)
                {
                    ReportRows[i].ColDisplay[j] = null;
                    ReportRows[i].ColValue[j] = null;
                }
                else
                {
//                  一定要去除','符号
                    sDisplay = StringFunction.replace(sDisplay,",","");
                    // The display keeps the entered text without its commas. The stored value is
                    // derived by dividing out the unit or percentage, and non-numeric input throws
                    // NumberFormatException.
                    ReportRows[i].ColDisplay[j] = sDisplay;
                    ReportRows[i].ColValue[j] = this.convertDisplayToValue(sDisplay, ReportRows[i].RowDimType);
                }
            }
        }
    }

    /**
     * Formats with exactly six decimals using the default-locale NumberFormat, then removes
     * grouping commas. For example, "1234567.5" becomes "1234567.500000". A null value returns
     * null, so that column is written as null.
     */
    public String floatConvert(String sValue)
    {
        if (sValue != null)
        {
            NumberFormat nf= NumberFormat.getInstance();
            nf.setMinimumFractionDigits(6);
            nf.setMaximumFractionDigits(6);
            return StringFunction.replace(nf.format((new Double(sValue)).doubleValue()),",","");
        }
    
        return null;
    }

    /**
     * Passes null so save creates, commits and rolls back its own transaction.
     */
    public void save() throws Exception
    {
        save(null);    
    }
    
    /**
     * 保存为事务 
     */
    public void save(JBOTransaction tx) throws Exception
    {
        // Without a caller transaction, this method creates, commits and, on any exception, rolls
        // back its own transaction. A transaction supplied by the caller is left for the caller to
        // commit or roll back.
        JBOTransaction t = tx;
        if(tx==null){
            t = JBOFactory.createJBOTransaction();
        }
        try{ 
            this.saveWithTrans(t);
            if(tx == null) t.commit();    
        }catch(Exception e){
            if(tx == null) t.rollback();
            throw e;
        }
    }

    /**
     * 在事务中保存
     */
    private void saveWithTrans(JBOTransaction tx) throws Exception
    {
        //更新报表项目数据
        BizObjectQuery bq = JBOFactory.getBizObjectManager("jbo.finasys.REPORT_DATA",tx).createQuery(
                        "update O set Col1Value = :Col1Value, Col2Value = :Col2Value, " +
                        "Col3Value = :Col3Value, Col4Value = :Col4Value " +
                        "where ReportNo = :ReportNo and RowNo = :RowNo");

        // One update query is reused, with all six parameters reset for each row. Rows are matched
        // by ReportNo and RowNo, and only the four values change. After the rows, UpdateTime is
        // written to REPORT_RECORD in the same transaction.
        for (int i = 0; i < ReportRows.length; i++)
        {
            bq.setParameter("Col1Value", floatConvert(ReportRows[i].ColValue[0]));
            bq.setParameter("Col2Value", floatConvert(ReportRows[i].ColValue[1]));
            bq.setParameter("Col3Value", floatConvert(ReportRows[i].ColValue[2]));
            bq.setParameter("Col4Value", floatConvert(ReportRows[i].ColValue[3]));
            bq.setParameter("ReportNo", ReportNo);
            bq.setParameter("RowNo", ReportRows[i].RowNo);
            bq.executeUpdate();
        }
        
        //更新报表记录
        JBOFactory.getBizObjectManager("jbo.finasys.REPORT_RECORD",tx).createQuery(
        "update O set UpdateTime = :UpdateTime where ReportNo = :ReportNo")
        .setParameter("UpdateTime", UpdateTime)
        .setParameter("ReportNo", ReportNo).executeUpdate();
    }
    
    /**
     * 删除报表
     */
    public void delete() throws Exception
    {
        // Deletion is done by ReportManager with a null transaction. This object's fields and rows
        // stay as they are.
        ReportManager.deleteReport(ReportNo, null);
    }
    
}
