/*
 * Loads one customer's financial report header and provides static helpers for report figures. The
 * constructor reads the CUSTOMER_FSRECORD row matching customer, report date and scope into public
 * fields. The static methods either look up single values (total item count, a finance item value,
 * a code name) and map a null result to "", or do string-in, string-out arithmetic and formatting.
 * Blank or null numeric input gives "" rather than an error, but non-numeric text reaches
 * Double.parseDouble and throws NumberFormatException.
 */
package com.velvora.biz.finance;

import com.velvora.are.util.StringFunction;
import com.velvora.awe.util.ASResultSet;
import com.velvora.awe.util.SqlObject;
import com.velvora.awe.util.Transaction;

import java.text.DecimalFormat;

/**
 * <p>Title: 企业报表</p>
 * <p>Description: 企业报表</p>
 */

public class FinanceAnalyse
{
    Transaction Sqlca;  //  传入进来维持的一个数据连接

    public String CustomerID;  //  客户编号
    public String AccountMonth;  //  财务报表月份
    public String ModelNo;  //  报表模型编号
    public String InputDate;  //  录入日期
    public String UserID;  //  录入人员
    public String Remark;  //  备注
    public String FinanceScope;  //  财务报表口径
    public String FinancePeriod;  //  财务报表类型
    public String FinanceUnit;  //  财务报表金额单位
    public String FinanceCurrency;  //  财务报表币种
    public String AuditFlag;  //  财务报表审计类型
    public String AuditOpinion;  //  审计意见

    /**
     * Only the first matching row is read; when none matches, the header fields stay null.
     */
    public FinanceAnalyse(int CaseNo,String CustomerID,String AccountMonth,String ModelNo,String FinanceScope,Transaction Sqlca) throws Exception
    {
        this.Sqlca = Sqlca;
        this.CustomerID = CustomerID;
        this.AccountMonth = AccountMonth;
        this.ModelNo = ModelNo;
        this.FinanceScope = FinanceScope;

        SqlObject so = new SqlObject(" select * from CUSTOMER_FSRECORD  where CustomerID=:CustomerID and ReportDate=:ReportDate and ReportScope =:ReportScope ");
        so.setParameter("CustomerID", this.CustomerID).setParameter("ReportDate", this.AccountMonth).setParameter("ReportScope", this.FinanceScope);
        
        ASResultSet rs =  Sqlca.getResultSet(so);
        if(rs.next())
        {
            this.InputDate = rs.getString("InputDate");
            this.UserID = rs.getString("UserID");
            this.Remark = rs.getString("Remark");
            this.FinancePeriod = rs.getString("ReportPeriod");
            this.FinanceUnit = rs.getString("ReportUnit");
            this.FinanceCurrency = rs.getString("ReportCurrency");
            this.AuditFlag = rs.getString("AuditFlag");
            this.AuditOpinion = rs.getString("AuditOpinion");
        }
        // Closed whether or not a row was found.
        rs.getStatement().close();

    }
    
    /**获得总项数*/
	public static String getTotalItem(String sModelNo,Transaction Sqlca) 
	throws Exception 
	{
		// The model's total item count is kept in Attribute1 of its REPORT_CATALOG row; a null
		// result becomes "".
		SqlObject so = new SqlObject("select Attribute1 from REPORT_CATALOG where ModelNo = :ModelNo").setParameter("ModelNo", sModelNo);
		String sTotalItem = Sqlca.getString(so);
		if(sTotalItem==null)sTotalItem="";
		return sTotalItem;
    }
    
    /**获得占比*/
	public static String getProportion(String sA,String sB) throws Exception {
		if(sB==null||sB.equals("")||sA==null||sA.equals("")){
			return "";
		}else{
			// Returns b divided by a, so sA is the whole: sA "200", sB "50" gives "0.25". A zero
			// whole returns "" before sB is parsed.
			double a = Double.parseDouble(sA);
			if(a==0) return "";
			double b = Double.parseDouble(sB);
			return String.valueOf( b / a );
		}
    }
    
    /**数字转换，保留两位小数，千分位*/
	public static String formatNumber(double dData) throws Exception {
		// Thousands grouping and exactly two decimals: 1234567.891 gives "1,234,567.89", and 0.5
		// gives "0.50".
		DecimalFormat df = new DecimalFormat("###,##0.00");  
		return df.format(dData);
	}
	public static String formatNumber(String sData) throws Exception {
		if(sData==null||sData.equals("")){
			return "";
		}else{
			return formatNumber(Double.parseDouble(sData));
		}
	}
    
    /**数字转换，百分比，保留两位小数*/
    public static String formatPercent(double dData) throws Exception {
        // The percent suffix multiplies by 100 before formatting: 0.1234 gives "12.34%".
        DecimalFormat df = new DecimalFormat("##0.00%"); 
    	return df.format(dData);
    }
    public static String formatPercent(String sData) throws Exception {
    	if(sData==null||sData.equals("")){
    		return "";
    	}else{
    		return formatPercent(Double.parseDouble(sData));
    	}
    }
    /**----------------------------------------------------  
	 * 用处：保存一位小数
	 ----------------------------------------------------*/
	 public static String formatPercent1(double dData) throws Exception {
	    double f;
	    // Pushes the value 0.000005 away from zero, which is 0.0005 percentage points: 0.000499
	    // would show "0.0%", but nudged to 0.000504 it shows "0.1%".
	    if (dData >= 0) {
	        f = (dData + 0.000005);
	    } else {
	        f = (dData - 0.000005);
	    }
	    DecimalFormat df = new DecimalFormat("##0.0%");
	    return df.format(f);
	}
	public static String formatPercent1(String sData) throws Exception {
	    if (sData == null || sData.equals("")) {
	        return "";
	    } else {
	        return formatPercent1(Double.parseDouble(sData));
	    }
	}
    
    /**报表值格式化，1为数字，2为百分比，保留两位小数，3为分数，不带百分号*/
    public static String applyFormat(String value,String format) throws Exception {
    	// Codes "1" and "3" give the same output; "2" gives a percent, e.g. "0.5" gives "50.00%";
    	// any other code gives "". A null format throws NullPointerException when the value is
    	// non-blank.
    	if(value==null||value.equals("")){
    		return "";
    	}else{
    		if(format.equals("1")){
                return formatNumber(Double.parseDouble(value));
    		}else if(format.equals("2")){
                return formatPercent(Double.parseDouble(value));
    		}else if(format.equals("3")){
                return formatNumber(Double.parseDouble(value));
    		}else{
    			return "";
    		}
    	}
    }
    
    /**金额转换，01：元，02：千元，03：万元*/
    public static String convertByUnit(String value,String unit) throws Exception {
    	if(value==null||value.equals("")){
    		return "";
    	}else{
    		// Divides an amount in yuan down to the target unit: "1500" with "02" gives "1.5".
    		// Unit "01" returns the text unchanged, without parsing it; an unknown unit gives "".
    		if(unit.equals("01")){
                return value;
    		}else if(unit.equals("02")){
                return String.valueOf(Double.parseDouble(value)/1000);
    		}else if(unit.equals("03")){
                return String.valueOf(Double.parseDouble(value)/10000);
    		}else{
    			return "";
    		}
    	}
    }
    
    /**金额转换，01：元，02：千元，03：万元*/
    public static String convertToBasic(String value,String unit) throws Exception {
    	if(value==null||value.equals("")){
    		return "";
    	}else{
    		// Inverse of convertByUnit, scaling a unit amount back to yuan: "1.5" with "02" gives
    		// "1500.0".
    		if(unit.equals("01")){
                return value;
    		}else if(unit.equals("02")){
                return String.valueOf(Double.parseDouble(value)*1000);
    		}else if(unit.equals("03")){
                return String.valueOf(Double.parseDouble(value)*10000);
    		}else{
    			return "";
    		}
    	}
    }
    
    /**
     * 将带有,或带有%的字符串转化为数字
     */
    public static String stringToNumber(String from) throws Exception{  
  	  String value = StringFunction.replace(from,",",""); 
  	  // The % check runs on the text after the comma replacement. Only the text before the first %
  	  // is parsed and divided by 100, so "12.5%" gives "0.125". Text without % is returned as it
  	  // is, without parsing.
  	  int iN = value.indexOf("%");
  	  if(iN>=0){
  		  return String.valueOf( Double.parseDouble(value.substring(0, iN))/100.0 );
  	  }
  	  return value;
  	}
    
    /**幅度，B为底，E为续*/
    public static String getRatio(String sSDSecrion1,String sSDSecrion2) throws Exception {
		if(sSDSecrion1==null||sSDSecrion1.equals("")||sSDSecrion2==null||sSDSecrion2.equals("")){
			return "";
		}else{
			// Relative change from the base in the first argument: "200" then "250" gives "0.25".
			// A zero base returns "".
			if(Double.parseDouble(sSDSecrion1)==0) return "";
			return String.valueOf( (Double.parseDouble(sSDSecrion2) - Double.parseDouble(sSDSecrion1))/Double.parseDouble(sSDSecrion1) );
		}
    }
    
    /**差额，B为底，E为续*/
    public static String getRatio2(String sSDSecrion1,String sSDSecrion2) throws Exception {
		if(sSDSecrion1==null||sSDSecrion1.equals("")||sSDSecrion2==null||sSDSecrion2.equals("")){
			return "";
		}else{
			// Absolute change, second minus first: "200" then "250" gives "50.0".
			return String.valueOf( Double.parseDouble(sSDSecrion2) - Double.parseDouble(sSDSecrion1) );
		}
    }
    
	/**获得财务数据项目的值*/
	public static String getItemValue(int iD,String sCustomerID,String sAccountMonth,String sModelNo,
			String sFinanceScope,String sFinanceItemNo,Transaction Sqlca) throws Exception {
		// Delegates with an empty unit argument.
		return getItemValue(iD,sCustomerID,sAccountMonth,sModelNo,sFinanceScope,sFinanceItemNo,Sqlca,"");
	}
	
	/**获得财务数据项目的值，没有单位*/
	public static String getItemValue(int iD,String sCustomerID,String sAccountMonth,String sModelNo,
			String sFinanceScope,String sFinanceItemNo,Transaction Sqlca, String dunit) throws Exception {
		String sItemValue = "";
		SqlObject so = new SqlObject("select Item2Value from FINANCE_DATA where CustomerID =:CustomerID and AccountMonth =:AccountMonth and ModelNo =:ModelNo and Scope =:Scope and FinanceItemNo =:FinanceItemNo");
		so.setParameter("CustomerID", sCustomerID);
		so.setParameter("AccountMonth", sAccountMonth);
		so.setParameter("ModelNo",sModelNo);
		so.setParameter("Scope", sFinanceScope);
		so.setParameter("FinanceItemNo", sFinanceItemNo);
		// Looks up a single Item2Value by customer, month, model, scope and item number; a null
		// result is returned as "".
		sItemValue = Sqlca.getString(so);
		if(sItemValue==null) sItemValue = "";
		return sItemValue;
	}
	
    /**获得代码表名称*/
	public static String getItemName(String sCodeNo,String sItemNo,Transaction Sqlca) throws Exception {
		String sItemName = "";
		// Looks up the display name of one code item; a null result becomes "".
		sItemName = Sqlca.getString(new SqlObject("select ItemName from CODE_LIBRARY where CodeNo =:CodeNo and ItemNo =:ItemNo")
		.setParameter("CodeNo", sCodeNo)
		.setParameter("ItemNo", sItemNo));
		if(sItemName ==null) sItemName = "";
		return sItemName;
	}
	
	

}
