/*
 * Loads one customer's financial report for one account month and report number, evaluates the
 * report's formulas, and writes the results back to the database. The constructor reads the report
 * header, the stored row values (ReportData) and the row formulas (ReportModel). calculate() then
 * walks the value rows, finds each row's formula, and expands period and item references into
 * numbers. References to this same report and month are read from the in-memory rows, so values
 * computed earlier in a pass are seen by later rows. Static helpers create, check and delete a
 * report's header and data rows.
 */
package com.velvora.biz.finance;

import com.velvora.amarscript.Expression;
import com.velvora.amarscript.ExpressionException;
import com.velvora.are.ARE;
import com.velvora.are.util.StringFunction;
import com.velvora.awe.util.ASResultSet;
import com.velvora.awe.util.Transaction;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class FinanceReport {
	//与数据库的连接对象
    Transaction Sqlca;
    /**
     * 当前一张CustomerID的ReportData
     */
    public Vector ReportData;		//<ReportRowValue>
    /**
     * 当前一种ReportNo的ReportModel
     */
    public Vector ReportModel;		//<ReportRowDef>
    /**
     * Key of the loaded report; together with AccountMonth and ReportNo it selects the header row,
     * the data rows and the rows that calculation updates.
     */
    public String CustomerID;
    /**
     * Expected in YYYY/MM form: getItemValue takes the year from characters 0-4 and the month from
     * characters 5-7.
     */
    public String AccountMonth;
    public String ReportNo;
    /**
     * Header fields; they stay null when no FINANCE_RECORD row matches the key.
     */
    public String InputDate;
    public String UserID;
    public String Remark;
    /**
     * 配置计算公式中的一些常量
     */
    private String ConstantList[][] = {{"#CustomerID", ""},
                                       {"#AccountMonth", ""},
                                       {"#ReportNo", ""},
                                       {"#Year", ""},
                                       {"#Month", ""}
                                      };

    public FinanceReport(String sCustomerID, String sAccountMonth, String sReportNo, Transaction Sqlca)
                 throws Exception
    {
        this.Sqlca = Sqlca;

        CustomerID = sCustomerID;
        AccountMonth = sAccountMonth;
        ReportNo = sReportNo;

        ConstantList[0][1] = CustomerID;
        ConstantList[1][1] = AccountMonth;
        ConstantList[2][1] = ReportNo;
        // Year and month are the first and second "/"-separated parts of AccountMonth.
        ConstantList[3][1] = StringFunction.getSeparate(AccountMonth, "/", 1);
        ConstantList[4][1] = StringFunction.getSeparate(AccountMonth, "/", 2);

        String  sSql;
        ASResultSet rs;
        
        //获取ReportRecord 
        sSql = " select FINANCE_RECORD.* from FINANCE_RECORD "+
        " where CustomerID='"+quote(sCustomerID)+"' and AccountMonth='"+quote(sAccountMonth)+"' and ReportNo = '"+quote(sReportNo)+"'";
        rs = Sqlca.getResultSet(sSql);
        // At most one header row is read; any further matches are ignored.
        if(rs.next()){
            InputDate = rs.getString("InputDate");
            UserID = rs.getString("UserID");
            Remark = rs.getString("Remark");
        }
        rs.getStatement().close();

        // getData and getModel must both run before calculate, getRowDef or getRowValue, because
        // those methods scan the vectors they fill.
        getData();
        getModel();
    }

    public void getData() throws Exception{
        // Rebuilds the list from scratch, so calling this again discards any in-memory changes not
        // yet written to the database.
        ReportData = new Vector();
        String  sSql;
        ASResultSet rs;
        //获取ReportData
        sSql = " select FINANCE_DATA.* "
        	+" from FINANCE_DATA "
        	+" where CustomerID='"+quote(CustomerID)+"' and AccountMonth='"+quote(AccountMonth)+"' and ReportNo = '"+quote(ReportNo)+"'"
        	+" order by DisplayNo";

        rs = Sqlca.getResultSet(sSql);  
        // Rows are kept in DisplayNo order; calculation processes them in this order.
        while(rs.next()){
            ReportRowValue row = new ReportRowValue();
            row.DisplayNo = rs.getInt("DisplayNo");
            
            row.DisplayName = rs.getString("DisplayName");
            row.FinanceItemNo = rs.getString("FinanceItemNo");
            row.ItemAttribute = rs.getString("ItemAttribute");
            row.Item1Value = rs.getDouble("Item1Value");
            row.Item1BaseValue = rs.getDouble("Item1BaseValue");
            row.Item2Value = rs.getDouble("Item2Value");
            row.Item2BaseValue = rs.getDouble("Item2BaseValue");
            row.StandardValue = rs.getDouble("StandardValue");
            ReportData.addElement(row);
        }
        rs.getStatement().close();
    }

    public void getModel()  throws Exception{
        ReportModel = new Vector();
        String  sSql;
        ASResultSet rs;
        //获取ReportModel
        sSql = "select FINANCE_MODEL.* from FINANCE_MODEL where ReportNo = '"+quote(ReportNo)+"' order by DisplayNo";
        rs = Sqlca.getResultSet(sSql);
        while(rs.next()){
            ReportRowDef row = new ReportRowDef();
            row.FinanceItemNo = rs.getString("FinanceItemNo");
            row.Item1Def = rs.getString("Item1Def");
            row.Item1BaseDef = rs.getString("Item1BaseDef");
            row.Item2Def = rs.getString("Item2Def");
            row.Item2BaseDef = rs.getString("Item2BaseDef");
            // Trimming makes a whitespace-only formula empty, so the length checks in the
            // calculate methods skip it.
            if(row.Item1Def!=null) row.Item1Def = row.Item1Def.trim();
            if(row.Item1BaseDef!=null) row.Item1BaseDef = row.Item1BaseDef.trim();
            if(row.Item2Def!=null) row.Item2Def = row.Item2Def.trim();
            if(row.Item2BaseDef!=null) row.Item2BaseDef = row.Item2BaseDef.trim();
            ReportModel.addElement(row);
        }
        rs.getStatement().close();
    }

    /** 获取指定科目的公式，返回ReportRowDef or null
     */
    public ReportRowDef getRowDef(String FinanceItemNo) throws Exception{
        // Null or empty item numbers return null without a search; otherwise a linear scan returns
        // the first model row with that item number.
        if(FinanceItemNo == null || FinanceItemNo.length() == 0) return null;
        
        Enumeration e = ReportModel.elements();
        ReportRowDef row;
        while(e.hasMoreElements()) {
            row = (ReportRowDef)e.nextElement();
            if(row.FinanceItemNo!=null && FinanceItemNo.equals(row.FinanceItemNo)) return row;
        }
        return null;
    }

    /** 获取指定科目的值，返回ReportRowValue or null
     */
    public ReportRowValue getRowValue(String FinanceItemNo) throws Exception{
    	// Same linear scan as getRowDef, over the value rows; a duplicate item number resolves to
    	// its first row in DisplayNo order.
    	if(FinanceItemNo == null || FinanceItemNo.length() == 0) return null;
    	
    	Enumeration e = ReportData.elements();
    	ReportRowValue row;
    	while(e.hasMoreElements()) {
    		row = (ReportRowValue)e.nextElement();
    		if(row.FinanceItemNo!=null && FinanceItemNo.equals(row.FinanceItemNo)) return row;
    	}
    	return null;
    };
    
    /** 获取公式中指定科目的值{当期.资产负债表.ItemNo.左栏}
     */
    public double getItemValue(String sExpress) throws Exception{
    	// The reference has four dot-separated parts: period, report number, item number and
    	// column; tokens after the fourth are ignored.
    	String s[] = new String[4];
        StringTokenizer tokenizer = new StringTokenizer(sExpress,".");
        int i=0;
        while(i<4 && tokenizer.hasMoreTokens()) {
        	s[i++] = tokenizer.nextToken(); 
        }
        if(i<4) throw new ReportException("Report getItemValue: "+sExpress+"格式不完整！");
        //set s[0]
	    if(s[0].equals("当期") || s[0].equals("同期") || s[0].equals("本期") || s[0].equalsIgnoreCase("this")){
	    	s[0] = AccountMonth;
	    }else if(s[0].equals("年初") || s[0].equals("本年初") || s[0].equals("当年初")){
	    	// Year start keeps the first four characters and appends "/01", so a month whose last
	    	// two digits are 06 becomes the same year's month 01.
	    	s[0] = AccountMonth.substring(0,4)+"/01";
	    }else if(s[0].equals("上年同期")){
	    	s[0] = StringFunction.getRelativeAccountMonth(AccountMonth,"Year",-1);
	    }else if(s[0].equals("前年同期")){
	    	s[0] = StringFunction.getRelativeAccountMonth(AccountMonth,"Year",-2);
	    }else if(s[0].equals("上月") || s[0].equals("上期")){
	    	s[0] = StringFunction.getRelativeAccountMonth(AccountMonth,"Month",-1);
	    }else if(s[0].equals("本年上月") || s[0].equals("本年上期") || s[0].equals("当年上月") || s[0].equals("当年上期")){
	    	// Characters 5-7 are the month digits; in month 01 the previous month of the same year
	    	// does not exist, so the reference yields 0 instead of a lookup.
	    	if(AccountMonth.substring(5,7).equals("01")) return 0;
	    	s[0] = StringFunction.getRelativeAccountMonth(AccountMonth,"Month",-1);
	    }else if(s[0].equals("上年初") || s[0].equals("上年年初")){
	    	s[0] = StringFunction.getRelativeAccountMonth(AccountMonth,"Year",-1);
	    	// Shift back one year, then keep the year and force month 01; the year-end branches
	    	// below do the same with 12.
	    	s[0] = s[0].substring(0,4)+"/01";
	    }else if(s[0].equals("上年末") || s[0].equals("上年年末")){
	    	s[0] = StringFunction.getRelativeAccountMonth(AccountMonth,"Year",-1);
	    	s[0] = s[0].substring(0,4)+"/12";
	    }else if(s[0].equals("前年初") || s[0].equals("前年年初")){
	    	s[0] = StringFunction.getRelativeAccountMonth(AccountMonth,"Year",-2);
	    	s[0] = s[0].substring(0,4)+"/01";
	    }else if(s[0].equals("前年末") || s[0].equals("前年年末")){
	    	s[0] = StringFunction.getRelativeAccountMonth(AccountMonth,"Year",-2);
	    	s[0] = s[0].substring(0,4)+"/12";
	    }else if(s[0].equals("上季")){
	    	s[0] = StringFunction.getRelativeAccountMonth(AccountMonth,"Month",-3);
	    }else if(s[0].equals("上日")){
	    	s[0] = StringFunction.getRelativeDate(AccountMonth,-1);
	    }
	    //set s[1]
	    if(s[1].equals("本表"))s[1] = ReportNo;
	    //set s[3]
	    if(s[3].equals("右栏") || s[3].equalsIgnoreCase("right"))  s[3] = "Item2Value";
	    else  s[3] = "Item1Value";
	    //get value
	    if(s[0].equals(AccountMonth) && s[1].equals(ReportNo)){
	    	ReportRowValue row = getRowValue(s[2]);
	    	// Level 2 marks a missing item; the calculate methods swallow this level and leave the
	    	// target cell unchanged.
	    	if(row == null) throw new ReportException("Report: "+sExpress+"没有找到！",2);
	    	if(s[3].equals("Item1Value")){
	    		return row.Item1Value;
	    	}else{
	    		return row.Item2Value;
	    	}
	    }else{
	    	double ret = 0;
	        // Any other period or report is read from FINANCE_DATA for the same customer.
	        ASResultSet rs = Sqlca.getResultSet("select "+s[3]+" from FINANCE_DATA where CustomerID ='"+quote(CustomerID)+"' and AccountMonth='"+quote(s[0])+"' and ReportNo = '"+quote(s[1])+"' and FinanceItemNo ='"+quote(s[2])+"'");
	    	if(rs.next()){
	    		ret = rs.getDouble(1);
	    	}else{
	    		// The statement is closed before throwing so the not-found path does not leave it
	    		// open.
	    		rs.getStatement().close();
	    		throw new ReportException("Report: "+sExpress+"没有找到！",2);
	    	}
	    	rs.getStatement().close();
	    	return ret;
	    }
    }

    /** 预处理指定字符串中的常量，并将{}里的内容替换为数值
     */
    public String pretreatExpression(String sExpress) throws Exception{
    	String sConstValue;
    	int iStart,iEnd;
    	// Placeholders such as #Year are replaced first, then each {…} reference is replaced by
    	// its number. For example, "{this.R.A01.left}*2" where R is this report and row A01 has
    	// Item1Value 5 becomes "5.0*2".
    	String sRet = Expression.pretreatConstant(sExpress,ConstantList);
    	
        iStart = sRet.indexOf("{");
        while (iStart >= 0){
            // Searches for the closing brace from the opening one, so the text between them is
            // passed whole to getItemValue.
            iEnd = sRet.indexOf("}", iStart);
            sConstValue = String.valueOf(getItemValue(sRet.substring(iStart+1, iEnd)));
            sRet = StringFunction.replace(sRet,sRet.substring(iStart, iEnd+1),sConstValue);
            // The search resumes just after the previous opening position, which now holds the
            // inserted number, so each reference is expanded once.
            iStart = sRet.indexOf("{", iStart + 1);
        }     
        
    	return sRet;
    };

    /**
     * Item values are computed before base values, so base formulas that refer to items of this
     * report and month see the freshly computed numbers.
     */
    public void calculate() throws Exception{
        calculateItems();
        calculateBaseItems();
    }

    /**
     * For every value row that has a model row, evaluates the left and right formulas and stores
     * each result both in memory and in FINANCE_DATA. A formula that refers to a row further down
     * sees that row's value from before this pass.
     */
    public void calculateItems() throws Exception{
        Enumeration eVectorEl = ReportData.elements();
        ReportRowValue rowValue;
        ReportRowDef rowDef;
        double dValue;
        while(eVectorEl.hasMoreElements()) {
            rowValue = (ReportRowValue)eVectorEl.nextElement();
            rowDef = getRowDef(rowValue.FinanceItemNo);
            // Value rows whose item number has no model entry keep their stored values.
            if(rowDef == null) continue;
            int iDisplayNo = rowValue.DisplayNo;
            String FinanceItemNo = rowValue.FinanceItemNo;
            /*******************计算Item1*******************/
            String Item1Def = rowDef.Item1Def;
            if( Item1Def != null && Item1Def.length() > 0){
                try {         	
                    dValue = Expression.getExpressionValue(pretreatExpression(Item1Def),Sqlca).doubleValue();
                    rowValue.Item1Value = dValue;
                    // The update is keyed on DisplayNo, not on item number, so it targets exactly
                    // the row being processed.
                    Sqlca.executeSQL("update FINANCE_DATA set Item1Value="+dValue+" where CustomerID='"+quote(CustomerID)+"' and AccountMonth='"+quote(AccountMonth)+"' and ReportNo ='"+quote(ReportNo)+"' and DisplayNo="+iDisplayNo);
                    ARE.getLog().info("计算"+FinanceItemNo+"左栏"+Item1Def+":"+dValue);
                }catch( ReportException e ){
                    // Only errors of level 1 stop the whole calculation; any other level skips
                    // this cell and leaves its previous value in memory and in the table.
                    if(e.getErrorLevel() == 1) throw e;
                }catch( ExpressionException e ){
                    if(e.getErrorLevel() == 1) throw e;
                }
            }
            /******************计算Item2********************/
            String Item2Def = rowDef.Item2Def;
            if( Item2Def != null  && Item2Def.length() > 0){
                try {
                    dValue = Expression.getExpressionValue(pretreatExpression(Item2Def),Sqlca).doubleValue();
                    rowValue.Item2Value = dValue;
                    Sqlca.executeSQL("update FINANCE_DATA set Item2Value="+dValue+" where CustomerID='"+quote(CustomerID)+"' and AccountMonth='"+quote(AccountMonth)+"' and ReportNo ='"+quote(ReportNo)+"' and DisplayNo="+iDisplayNo);
                    ARE.getLog().info("计算"+FinanceItemNo+"右栏"+Item2Def+":"+dValue);
                }catch( ReportException e ){
                    if(e.getErrorLevel() == 1) throw e;
                }catch( ExpressionException e ){
                    if(e.getErrorLevel() == 1) throw e;
                }
            }
        }
    }

    /**
     * Same procedure as calculateItems, applied to the two base formulas and the Item1BaseValue
     * and Item2BaseValue columns.
     */
    public void calculateBaseItems() throws Exception{
        Enumeration eVectorEl = ReportData.elements();
        ReportRowValue rowValue;
        ReportRowDef rowDef;
        double dValue;
        while(eVectorEl.hasMoreElements()) {
            rowValue = (ReportRowValue)eVectorEl.nextElement();
            rowDef = getRowDef(rowValue.FinanceItemNo);
            if(rowDef == null) continue;
            int iDisplayNo = rowValue.DisplayNo;
            String FinanceItemNo = rowValue.FinanceItemNo;
            /*******************计算Item1Base*******************/
            String Item1BaseDef = rowDef.Item1BaseDef;
            // As with the item formulas, an empty or missing base formula leaves the stored base
            // value untouched.
            if( Item1BaseDef != null && Item1BaseDef.length() > 0){
                try {         	
                    dValue = Expression.getExpressionValue(pretreatExpression(Item1BaseDef),Sqlca).doubleValue();
                    rowValue.Item1BaseValue = dValue;
                    Sqlca.executeSQL("update FINANCE_DATA set Item1BaseValue="+dValue+" where CustomerID='"+quote(CustomerID)+"' and AccountMonth='"+quote(AccountMonth)+"' and ReportNo ='"+quote(ReportNo)+"' and DisplayNo="+iDisplayNo);
                    ARE.getLog().info("计算"+FinanceItemNo+"左栏"+Item1BaseDef+":"+dValue);
                }catch( ReportException e ){
                    if(e.getErrorLevel() == 1) throw e;
                }catch( ExpressionException e ){
                    if(e.getErrorLevel() == 1) throw e;
                }
            }
            /******************计算Item2Base********************/
            String Item2BaseDef = rowDef.Item2BaseDef;
            if( Item2BaseDef != null  && Item2BaseDef.length() > 0){
                try {
                    dValue = Expression.getExpressionValue(pretreatExpression(Item2BaseDef),Sqlca).doubleValue();
                    rowValue.Item2BaseValue = dValue;
                    Sqlca.executeSQL("update FINANCE_DATA set Item2BaseValue="+dValue+" where CustomerID='"+quote(CustomerID)+"' and AccountMonth='"+quote(AccountMonth)+"' and ReportNo ='"+quote(ReportNo)+"' and DisplayNo="+iDisplayNo);
                    ARE.getLog().info("计算"+FinanceItemNo+"右栏"+Item2BaseDef+":"+dValue);
                }catch( ReportException e ){
                    if(e.getErrorLevel() == 1) throw e;
                }catch( ExpressionException e ){
                    if(e.getErrorLevel() == 1) throw e;
                }
            }
        }
    }

    public void close() throws Exception {
    }

    /**
     * Doubles every single quote so the value can sit inside a quoted SQL literal; null is
     * returned as null, which string concatenation turns into the text null.
     */
    private static String quote(String s) {
        return s == null ? null : s.replace("'", "''");
    }

    /**
     * Reports whether a header row exists for the key; only the first row is checked, and the
     * statement is closed on both outcomes.
     */
    public static boolean existReport(String CustomerID, String AccountMonth, String ReportNo, Transaction Sqlca)
                           throws Exception
    {
        ASResultSet rs = Sqlca.getResultSet(
            "select FINANCE_RECORD.* from FINANCE_RECORD "+
            "where CustomerID='"+quote(CustomerID)+"' and AccountMonth='"+quote(AccountMonth)+"' and ReportNo = '"+quote(ReportNo)+"'");
        boolean existFlag = false;
        if(rs.next()) existFlag = true;
        rs.getStatement().close();
        return existFlag;
    }

    /**
     * Creates the header row, then copies every model row of the report number into FINANCE_DATA
     * for this customer and month, carrying over display and standard fields but no item values.
     * Calling it for a key that already exists adds duplicate rows.
     */
    public static void newReport(String CustomerID, String AccountMonth, String ReportNo,String InputDate,String UserID, Transaction Sqlca)
                        throws Exception
    {
        Sqlca.executeSQL("insert into FINANCE_RECORD ( CustomerID,AccountMonth,ReportNo,InputDate,UserID) "+
            " values( '"+quote(CustomerID)+"','"+quote(AccountMonth)+"','"+quote(ReportNo)+"','"+quote(InputDate)+"','"+quote(UserID)+"')");

        Sqlca.executeSQL(
            "insert into FINANCE_DATA ( CustomerID,AccountMonth,ReportNo,DisplayNo,DisplayName,FinanceItemNo,ItemAttribute,StandardValue ) "
        +" select '"+quote(CustomerID)+"','"+quote(AccountMonth)+"','"+quote(ReportNo)+"',"
        +" DisplayNo, DisplayName, FinanceItemNo, ItemAttribute, StandardValue "
        +" from FINANCE_MODEL where ReportNo = '"+quote(ReportNo)+"'");
    }

    /**
     * Removes the header row and all data rows for the key; model rows are not affected.
     */
    public static void deleteReport(String CustomerID, String AccountMonth, String ReportNo, Transaction Sqlca)  
                        throws Exception
    {
        Sqlca.executeSQL("delete from FINANCE_RECORD where "
        +" CustomerID='"+quote(CustomerID)+"' and AccountMonth='"+quote(AccountMonth)+"' and ReportNo = '"+quote(ReportNo)+"'");
        Sqlca.executeSQL("delete from FINANCE_DATA where "
        +" CustomerID='"+quote(CustomerID)+"' and AccountMonth='"+quote(AccountMonth)+"' and ReportNo = '"+quote(ReportNo)+"'");
    }






}
