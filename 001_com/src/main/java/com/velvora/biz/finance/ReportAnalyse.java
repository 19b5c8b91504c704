/*
 * Loads a customer's statement items for several periods, converts them with each period's
 * exchange rate, and can then derive each item's share of a model-defined total item and its
 * change against a reference period. The constructors fill the per-period arrays from the caller's
 * arrays and call getData. When the analysis type is "1" they then call getPercent, and the trend
 * constructor runs getChangeRate after all of that. getData must run first because the other two
 * read the ParaValue pools it builds. The static helpers compute ratios, rescale by unit code,
 * format numbers and percentages, and look up single cells and code names.
 */
package com.velvora.biz.finance;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.lang.StringX;
import com.velvora.are.util.ASValuePool;
import com.velvora.awe.util.Transaction;
import com.velvora.dict.als.manage.ErateManager;

import java.text.DecimalFormat;
import java.util.List;

public class ReportAnalyse {

    Transaction Sqlca;
    public String sCustomerID = "";	//客户编号
    public String sModelNo = ""; 	//模型编号
    public int iRecordCount = 0;	// 记录数
    public String[] sScope=null;	// 每条记录的合并口径/账套
    public String[] sAccountMonth=null;			// 每条记录的日期
    public String[] sExchangeRate=null;			//每条记录的汇率
    public String sAnalyseType = "";			//分析类型代码
    /**
     * Set only by the trend constructor; getChangeRate treats "" as "01".
     */
    public String sAnalyseTrend = "";			//跟踪比较基准
    //报表数据，数组大小是报表期数,依次是第0期，...，第N期
    public ReportData[] reportData; 

    //分析类型代码: 1\单表基础分析

    public ReportAnalyse(String sAnalyseType,
            String sCustomerID, String sModelno,String sReportCount,
            String[] aMonth, String[] aScope,
            Transaction transSql) throws Exception 
    {
        // 客户,期间,模板需严格对应          
        Sqlca = transSql;
        this.sAnalyseType = sAnalyseType;
        this.sCustomerID = sCustomerID;
        this.sModelNo = sModelno;        
        // A count string that is not an integer throws NumberFormatException. The count sizes
        // every per-period array, so an index i from 0 to count-1 addresses the same period in all
        // of them.
        this.iRecordCount = Integer.parseInt(sReportCount);
        this.sScope = new String[iRecordCount];
        this.sAccountMonth= new String[iRecordCount];
        this.sExchangeRate= new String[iRecordCount];
        
        String sSql=" select ReportCurrency from O where  CustomerID =:CustomerID and ReportDate =:ReportDate and ReportScope =:ReportScope";
        BizObjectManager bm = JBOFactory.getBizObjectManager("jbo.finasys.CUSTOMER_FSRECORD");
        
        for(int i=0;i<iRecordCount;i++){
            // 入参数组从下标1开始取值
            this.sAccountMonth[i] = aMonth[i+1];
            // With a count of 3, aMonth and aScope each need at least 4 entries: elements 1..3
            // become periods 0..2 and element 0 is never read.
            this.sScope[i] = aScope[i+1]; 		
            this.sExchangeRate[i] = "1.0"; // without a statement record the values stay unconverted
            // Looks up the statement record by customer, date and scope. getSingleResult(false)
            // gives null when nothing matches, and the default rate then stays.
            BizObject bo = bm.createQuery(sSql).setParameter("CustomerID",sCustomerID).setParameter("ReportDate",sAccountMonth[i]).setParameter("ReportScope",sScope[i]).getSingleResult(false);
            if(bo!=null){
                //获取汇率
                String currency  =  bo.getAttribute("ReportCurrency").getString();  //币种
                
    			// The rate is kept as text; getData later parses it with Double.parseDouble, so it
    			// has to be numeric.
    			String erate =  String.valueOf(ErateManager.getErate(currency,"01",""));//与币种01的兑换汇率
    			this.sExchangeRate[i]=StringX.isEmpty(erate)?"1.0":erate;
            }
            
            
        }       
        // Order matters: getData builds reportData and its ParaValue pools, which getPercent and
        // getChangeRate read; calling either one earlier would hit a null array.
        getData();
        if(this.sAnalyseType.equals("1")){  //单表基础分析执行百分比
            getPercent();
        }             
    }


    //跟踪分析
    public ReportAnalyse(String sAnalyseType,String sAnalyseTrend,
            String sCustomerID, String sModelno,String sReportCount,
            String[] aMonth, String[] aScope,
            Transaction transSql) throws Exception 
    {
        //先执行构造方法1
        this(sAnalyseType,sCustomerID, sModelno,sReportCount,aMonth, aScope,transSql);
        //跟踪分析执行波动率
        this.sAnalyseTrend = sAnalyseTrend; //空代表与最后一期比较
        // Runs only after the delegated constructor has finished, so rates, values and any
        // percentages already exist. The trend field is set just before because getChangeRate
        // reads it.
        getChangeRate();
    }



    //在FINANCE_DATA中对每条记录的所有科目取数
    //基础数据
    public void getData() throws Exception{ 
        // Each period is queried separately with its own month and scope, so a period with no rows
        // gets an empty pool instead of failing.
        String sSql=" select FinanceItemno,Item2Value from O where CustomerID =:CustomerID and AccountMonth =:AccountMonth "+
        			" and ModelNo =:ModelNo and Scope =:Scope";
        BizObjectManager bm = JBOFactory.getBizObjectManager("jbo.finasys.FINANCE_DATA");
        String sTempValue = "";
        String sFinanceItemno = "";
        double dTempValue = 0d;
        // Replaces any earlier reportData, which discards previously computed percentages and
        // change rates.
        this.reportData=new ReportData[iRecordCount];
        for(int i=0;i< iRecordCount;i++){
            reportData[i] = new ReportData();            
            reportData[i].ParaValue = new ASValuePool(); //科目值
            List<BizObject> list = bm.createQuery(sSql).setParameter("CustomerID", sCustomerID).setParameter("AccountMonth", sAccountMonth[i])
            .setParameter("ModelNo", sModelNo).setParameter("Scope", sScope[i]).getResultList(false);
            for(BizObject bo:list){
                sTempValue = bo.getAttribute("Item2Value").getString();
                sFinanceItemno = bo.getAttribute("FinanceItemno").getString();
                //科目值为空时按0处理
                if(sTempValue==null||sTempValue.equals("")) sTempValue = "0.0"; 
                // Values are converted with the period's rate: Item2Value "100" with rate "7.0" is
                // stored as "700.0". A non-numeric value throws NumberFormatException and aborts
                // the whole load.
                dTempValue = Double.parseDouble(sTempValue)*Double.parseDouble(this.sExchangeRate[i]);
                // Values are stored as strings keyed by finance item number, so later steps read
                // them back and parse them again.
                reportData[i].ParaValue.setAttribute(sFinanceItemno,String.valueOf(dTempValue));
            }
        }
    }

    //计算科目占总科目的百分比(单表基础分析)

    public void getPercent() throws Exception{
        // Same filter as getData, so the item numbers iterated here match the keys already stored
        // in that period's ParaValue.
        String sSql = " select FinanceItemno from O where CustomerID =:CustomerID and AccountMonth =:AccountMonth and "
        			+ " ModelNo =:ModelNo and Scope =:Scope ";
        BizObjectManager bm = JBOFactory.getBizObjectManager("jbo.finasys.FINANCE_DATA");
        String sTotalItem = ""; //总资产科目
        String sTotalItemValue = ""; //总资产科目值
        String sTempValue = "";       
        String sFinanceItemno = "";
        for(int i=0;i< iRecordCount;i++){
            // Each period gets its own PercentValue pool, keyed like ParaValue. The total item
            // comes from the model's catalog row, so it is the same for every period.
            reportData[i].PercentValue= new ASValuePool(); //百分比        
            //总科目
            sTotalItem = getTotalItem(sModelNo,Sqlca);
            List<BizObject> list = bm.createQuery(sSql).setParameter("CustomerID", sCustomerID).setParameter("AccountMonth", sAccountMonth[i])
            .setParameter("ModelNo", sModelNo).setParameter("Scope", sScope[i]).getResultList(false);
            for(BizObject bo:list){
                sFinanceItemno = bo.getAttribute("FinanceItemno").getString();
                // With no total item configured for the model, every item gets an empty percentage
                // instead of an error.
                if(sTotalItem==null||sTotalItem.equals("")){ 
                    reportData[i].PercentValue.setAttribute(sFinanceItemno,"");
                    continue;  
                }                   
                sTotalItemValue = (String)reportData[i].ParaValue.getAttribute(sTotalItem);
                // A configured total item that has no value in this period's data aborts the
                // analysis with an exception naming the item.
                if(sTotalItemValue==null){
                    throw new Exception("模板中定义的总科目"+sTotalItem+"不存在！");                    
                }
                sTempValue = reportData[i].ParaValue.getAttribute(sFinanceItemno).toString();
                // When the total is zero, the item's entry is the total's own string (for example
                // "0.0") instead of a ratio, and no division happens.
                if(sTotalItemValue.equals("")||Double.parseDouble(sTotalItemValue)==0){
                    reportData[i].PercentValue.setAttribute(sFinanceItemno,sTotalItemValue);
                    continue;
                }
                // Both values were multiplied by the same period rate, so the share does not
                // depend on the rate: total 1000 and item 250 give "0.25".
                reportData[i].PercentValue.setAttribute(sFinanceItemno,getProportion(sTotalItemValue,sTempValue));
                    
            }
        
        }
    }

    //计算科目的波动率(跟踪分析)
    public void getChangeRate() throws Exception{
        String sSql = " select FinanceItemno from O where CustomerID =:CustomerID and AccountMonth =:AccountMonth and"+
        			  " ModelNo =:ModelNo and Scope =:Scope ";
        BizObjectManager bm = JBOFactory.getBizObjectManager("jbo.finasys.FINANCE_DATA");
        String sTotalItem = ""; //总资产科目
        String sTotalItemValue = ""; //总资产科目值
        String sTemp = "";       
        String sTempValue = "";
        
        // An empty trend means each period is compared with the last one ("01"); any other value
        // compares each period with the next one, i+1.
        if(sAnalyseTrend.equals("")) sAnalyseTrend = "01";
        // The last period has nothing later to compare against, so its ChangeRateValue stays null;
        // with a count of 1 no period gets a pool.
        for(int i=0;i< iRecordCount-1;i++){       //最后一期不需要计算
            reportData[i].ChangeRateValue = new ASValuePool();  //波动率
            List<BizObject> list = bm.createQuery(sSql).setParameter("CustomerID", sCustomerID).setParameter("AccountMonth", sAccountMonth[i])
            .setParameter("ModelNo", sModelNo).setParameter("Scope", sScope[i]).getResultList(false);
            for(BizObject bo:list){            
                sTemp = bo.getAttribute("FinanceItemno").getString();
                // getRatio takes the reference first: last period 200 and this period 250 give
                // (250-200)/200 = "0.25". If the reference period lacks the item, the cast yields
                // null and the rate is "".
                if(sAnalyseTrend.equals("01")){
                    //与最后一列比较
                    sTempValue = getRatio((String)reportData[iRecordCount-1].ParaValue.getAttribute(sTemp),
                        reportData[i].ParaValue.getAttribute(sTemp).toString());
                }else{
                    //与后一列比较
                    sTempValue = getRatio((String)reportData[i+1].ParaValue.getAttribute(sTemp),
                        reportData[i].ParaValue.getAttribute(sTemp).toString());
                }
                
                reportData[i].ChangeRateValue.setAttribute(sTemp,sTempValue);
            }
        }
    }

    //根据模板号，获取总科目
    public static String getTotalItem(String sModelNo,Transaction transaction) throws Exception{       
        String s1="";
        BizObject bo = JBOFactory.createBizObjectQuery("jbo.finasys.REPORT_CATALOG","select Attribute1 from O where ModelNo = :ModelNo")
        .setParameter("ModelNo",sModelNo).getSingleResult(false);
        // A model without a catalog row yields "", which getPercent treats as having no total
        // item.
        s1 = bo==null?"":bo.getAttribute("Attribute1").getString();
        return s1;
    }

 
    //计算百分比 itemValue:分子 totalValue:分母
    public static String getProportion(String totalValue,String itemValue)throws Exception{
        // The denominator comes first: getProportion("1000","250") returns "0.25". Empty input or
        // a zero total returns "", so the cell shows blank.
        if(itemValue==null||itemValue.equals("")||totalValue==null||totalValue.equals("")) return "";
        
        if(Double.parseDouble(totalValue)==0){
        	return "";
        }
        
        return String.valueOf(Double.parseDouble(itemValue)/Double.parseDouble(totalValue));
    }



    //获取波动率 currentValue:本期值  referenceValue--基准期（分母）
    public static String getRatio(String referenceValue,String currentValue) throws Exception{
        if(referenceValue==null||referenceValue.equals("")||currentValue==null||currentValue.equals("")) return "";
        
        // A zero reference would divide by zero, so the rate is "" instead.
        if(Double.parseDouble(referenceValue)==0){
        	return "";
        }
        
        // Relative change against the reference: reference 200 and current 150 give (150-200)/200
        // = "-0.25".
        return String.valueOf((Double.parseDouble(currentValue)-Double.parseDouble(referenceValue))/Double.parseDouble(referenceValue));
    }
    
    public static String getRatio2(String referenceValue,String currentValue) throws Exception{
        if(referenceValue==null || referenceValue.equals("") || currentValue==null || currentValue.equals("")) 
        	return "";
        
        // Unlike getRatio, this is the absolute difference with no zero check: reference 200 and
        // current 150 give "-50.0".
        return String.valueOf((Double.parseDouble(currentValue)-Double.parseDouble(referenceValue)));
    }

    //根据单位代码,进行数值转换
    public static String convertByUnit(String value,String unit)throws Exception{
        if(value==null||value.equals("")) return "";
        // Unit "01" returns the value unchanged, "02" divides by 1000 and "03" by 10000, so
        // "25000" with "02" becomes "25.0". Any other code returns "", and a null unit throws
        // NullPointerException.
        if(unit.equals("01")){
            return value;
        }else if(unit.equals("02")){
            return String.valueOf(Double.parseDouble(value)/1000);
        }else if(unit.equals("03")){
            return String.valueOf(Double.parseDouble(value)/10000);
        }
        return "";
    }

    //格式化数值,精度为:整数部分按3位分隔,小数部分2位
    public static String formatNumber(double value)throws Exception{
        // The pattern groups thousands and always shows two decimals: 1234567.891 gives
        // "1,234,567.89" and 0.5 gives "0.50".
        DecimalFormat decimalformat=new DecimalFormat("###,##0.00");
        return decimalformat.format(value);
    }

    //formatNumber重载,兼容传String类型
    public static String formatNumber(String value) throws Exception{
        if(value==null||value.equals("")) return "";
        // A null or blank string returns "" before parsing; other non-numeric text throws
        // NumberFormatException.
        return formatNumber(Double.parseDouble(value));   
    }

    //根据数据格式代码，格式化数据
    public static String applyFormat(String value,String formatType)throws Exception{
        if(value==null||value.equals("")) return "";
        // Codes "1" and "3" give the same thousands format and "2" gives a two-decimal percent; an
        // unknown code returns "".
        if(formatType.equals("1")){//千分位,精度为2
            return formatNumber(Double.parseDouble(value));         
        }else if(formatType.equals("2")){//百分比,精度为2
            return formatPercent(Double.parseDouble(value));
        }else if(formatType.equals("3")){//千分位,精度为2
            return formatNumber(Double.parseDouble(value));
        }
        return "";
    }

    //格式化百分比,小数部分为1位
    public static String formatPercent1(double value)throws Exception{
        if(value>=0){
            // Shifting by 0.000005 (0.0005 percentage points) away from zero moves values stored
            // just below a rounding boundary past it. For example, 0.1234999999 becomes
            // 0.1235049999 and prints "12.4%" instead of "12.3%"; negatives are shifted the other
            // way.
            value =value+0.000005;  //处理.04999999999999的情况
        }else{
            value =value-0.000005;
        }
        // The percent pattern multiplies by 100 before rounding to one decimal, so 0.1234 prints
        // as "12.3%".
        DecimalFormat decimalformat=new DecimalFormat("##0.0%");
        return decimalformat.format(value);
    }

    //formatPercent1(double)的重载,兼容传String
    public static String formatPercent1(String value) throws Exception{
        if(value==null||value.equals("")) return "";
        return formatPercent1(Double.parseDouble(value));
    }

    //格式化百分比,小数部分为2位
    public static String formatPercent(double value)throws Exception{
        // Two-decimal percent without the shift used by formatPercent1: 0.25 prints "25.00%".
        DecimalFormat decimalformat=new DecimalFormat("##0.00%");
        return decimalformat.format(value);
    }

    //formatPercent(double)的重载,兼容传String
    public static String formatPercent(String value) throws Exception{
        if(value==null||value.equals("")) return "";
        return formatPercent(Double.parseDouble(value));
    }

    //获取具体报表单元值
    public static String getItemValue(int i,String sCustomerID,
            String sAccountMonth,String sModelNo,String sScope,String sFinanceItemNo,
            Transaction Sqlca) throws Exception{
        String Item2Value = "";
        String sql = "select Item2Value from O where CustomerID =:CustomerID and AccountMonth =:AccountMonth "+
        			"and ModelNo =:ModelNo and Scope =:Scope and FinanceItemNo =:FinanceItemNo";
        // All five keys are bound, so the query aims at a single cell; getSingleResult(false)
        // gives null when no row matches.
        BizObject bo = JBOFactory.createBizObjectQuery("jbo.finasys.FINANCE_DATA",sql).setParameter("CustomerID", sCustomerID).setParameter("AccountMonth", sAccountMonth)
        							.setParameter("ModelNo", sModelNo).setParameter("Scope", sScope).setParameter("FinanceItemNo", sFinanceItemNo).getSingleResult(false);
        if(bo!=null) Item2Value = bo.getAttribute("Item2Value").getString();
        // A missing row and a null stored value both come back as "", never null.
        if (Item2Value == null) Item2Value = "";
        return Item2Value;
    }

    //根据代码表和代码项得到代码名称
    //参数1--代码表编号(CodeNo)
    //参数2--代码项(ItemNo)

    public static String getItemName(String sCodeNo,String sItemNo,
            Transaction Sqlca) throws Exception{
        String sItemName = "";
        BizObject bo = JBOFactory.createBizObjectQuery("jbo.sys.CODE_LIBRARY","select ItemName from O where CodeNo =:CodeNo and ItemNo =:ItemNo")
        							.setParameter("CodeNo", sCodeNo).setParameter("ItemNo", sItemNo).getSingleResult(false);
        if(bo!=null) sItemName = bo.getAttribute("ItemName").getString();
        // A missing code item or a null name both return "".
        if(sItemName == null) sItemName = "";
        return sItemName;
    }
}
