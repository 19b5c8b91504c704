/*
 * Loads one evaluation, the EVALUATE_RECORD row keyed by ObjectType, ObjectNo and SerialNo, and
 * scores its EVALUATE_DATA items against the EVALUATE_MODEL rows. It writes item values, item
 * scores, the total and a result back to the tables. The constructor requires the record to exist
 * and leaves two cursors open, with Data on the first item row. evaluate walks the items and runs
 * each item's value and score expressions after substituting the #-constants kept in ConstantList.
 * It sums score times coefficient, turns the total into a result through the model's
 * TransformMethod in EVALUATE_CATALOG, and updates the record. Static helpers create evaluations
 * with their item rows, test whether one exists, and delete them.
 */
package com.velvora.biz.evaluate;

import com.velvora.amarscript.Any;
import com.velvora.amarscript.Expression;
import com.velvora.amarscript.ExpressionException;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.sql.ASResultSet;
import com.velvora.are.sql.DBFunction;
import com.velvora.are.sql.Transaction;
import com.velvora.are.util.DataConvert;
import com.velvora.are.util.StringFunction;

import java.text.NumberFormat;
import java.util.List;

public class Evaluate {

    public Transaction Sqlca;
    public String ObjectType;
    public String ObjectNo;
    public String SerialNo;
    public String AccountMonth;
    public String ReportScope;
    public String ModelNo;
    public String EvaluateDate;
    public String EvaluateResult;
    public String OrgID;
    public String UserID;
    public String Remark;
    public double EvaluateScore;
    
    /**
     * Record holds the evaluation row and Data the joined item and model rows. getRecord and
     * getData each close the previous statement before querying again, and close() releases both.
     */
    public ASResultSet Record;
    public ASResultSet Data;

    /**
     * Placeholder values substituted by pretreatExpression. Slots 0 to 2 are set in init, 3, 4 and
     * 7 in getRecord, slot 5 per item in evaluate, and slot 6 only after all items are scored. So
     * #TotalScore holds the new total only in expressions run after the item loop, such as
     * TransformMethod.
     */
    private String[][] ConstantList = {{"#ObjectType",""},{"#ObjectNo",""},{"#SerialNo",""},{"#AccountMonth",""},{"#ModelNo",""},{"#ItemValue",""},{"#TotalScore",""},{"#ReportScope",""}};
    
    public Evaluate(String ObjectType,String ObjectNo,String SerialNo,Transaction Sqlca) throws Exception{
        this.Sqlca = Sqlca;
        init(ObjectType,ObjectNo,SerialNo);
    }
    
    private void init(String ObjectType,String ObjectNo,String SerialNo) throws Exception{
        this.ObjectType = ObjectType;
        this.ObjectNo = ObjectNo;
        this.SerialNo = SerialNo;
            
        ConstantList[0][1] = this.ObjectType;
        ConstantList[1][1] = this.ObjectNo;
        ConstantList[2][1] = this.SerialNo;
                
        // A missing record ends construction with EvaluateException, so every constructed object
        // has both Record and Data set.
        if(getRecord()){
            getData();    
        }else{
            throw(new EvaluateException("Evaluate: Evaluation not exist"));
        }
    }
    
    public boolean getRecord() throws Exception{
        // ReportScope is computed by the database function getEvaluateScope from ObjectNo and the
        // month. Quoted values have their single quotes doubled by escapeSql.
        String sSql = "select EVALUATE_RECORD.*,getEvaluateScope(ObjectNo,EVALUATE_RECORD.AccountMonth) as ReportScope from EVALUATE_RECORD "+
                      "where ObjectType='"+escapeSql(this.ObjectType)+"' and ObjectNo='"+escapeSql(this.ObjectNo)+"' and SerialNo='"+escapeSql(this.SerialNo)+"'";
        if(this.Record!=null) this.Record.getStatement().close();
        this.Record = this.Sqlca.getResultSet(sSql);
        // Only the first matching row is read; its fields overwrite the public fields and constant
        // slots 3, 4 and 7.
        if(this.Record.next()){
            AccountMonth = this.Record.getString("AccountMonth");
            ModelNo = this.Record.getString("ModelNo");
            EvaluateDate = this.Record.getString("EvaluateDate");
            EvaluateScore = this.Record.getDouble("EvaluateScore");
            EvaluateResult = this.Record.getString("EvaluateResult");
            OrgID = this.Record.getString("OrgID");
            UserID = this.Record.getString("UserID");
            Remark = this.Record.getString("Remark");
            ReportScope = this.Record.getString("ReportScope");
            ConstantList[3][1] = AccountMonth;
            ConstantList[4][1] = ModelNo;
            ConstantList[7][1] = ReportScope;
            return true;
        }else{ 
           return false;
        }
    }

    public void updateRecord() throws Exception{
        // Writes the current public fields back, so callers may change them first. EvaluateScore
        // is formatted with six decimals by floatConvert, and Remark alone goes through
        // DataConvert.toString before quoting.
        String sSql = "update EVALUATE_RECORD "+
                      " set EvaluateDate='"+escapeSql(this.EvaluateDate)+"' ,"+
                      " EvaluateScore="+floatConvert(String.valueOf(this.EvaluateScore))+" ,"+
                      " EvaluateResult='"+escapeSql(this.EvaluateResult)+"' ,"+
                      " OrgID='"+escapeSql(this.OrgID)+"' ,"+
                      " UserID='"+escapeSql(this.UserID)+"' ,"+
                      " Remark='"+escapeSql(DataConvert.toString(this.Remark))+"' "+
                      "where ObjectType='"+escapeSql(this.ObjectType)+"' and ObjectNo='"+escapeSql(this.ObjectNo)+"' and SerialNo='"+escapeSql(this.SerialNo)+"'";
        this.Sqlca.executeSQL(sSql);
    }
    
    public boolean getData() throws Exception{
        // Item rows are joined on ItemNo to the model named by this record's ModelNo and ordered
        // by DisplayNo.
        String sSql = " select D.ItemValue,D.EvaluateScore,M.* from EVALUATE_DATA D ,EVALUATE_MODEL M "+
                      "where ObjectType='"+escapeSql(this.ObjectType)+"' and ObjectNo='"+escapeSql(this.ObjectNo)+"' and SerialNo='"+escapeSql(this.SerialNo)+"' and "+
                      " M.ModelNo='"+escapeSql(this.ModelNo)+"' and D.ItemNo = M.ItemNo order by M.DisplayNo";
        if(this.Data!=null) this.Data.getStatement().close();                      
        this.Data = this.Sqlca.getResultSet(sSql);
        // When true, the cursor is left on the first row, which is why evaluate reads a row before
        // calling next.
        return this.Data.next();
    }
    
    /**
     * The EVALUATE_DATA objects of this evaluation in the model's display order, on this
     * evaluation's connection.
     */
    public List<BizObject> getEvalDataList() throws Exception{
        // Runs the same join as getData, but through JBO with bound parameters, wrapping this
        // evaluation's connection in the other Transaction type.
        return JBOFactory.getBizObjectManager("jbo.sys.EVALUATE_DATA",new com.velvora.awe.util.Transaction(this.Sqlca.conn))
                .createQuery("select O.* from O,jbo.sys.EVALUATE_MODEL M where O.ObjectType=:ObjectType and O.ObjectNo=:ObjectNo"
                        +" and O.SerialNo=:SerialNo and M.ModelNo=:ModelNo and O.ItemNo=M.ItemNo order by M.DisplayNo")
                .setParameter("ObjectType",this.ObjectType).setParameter("ObjectNo",this.ObjectNo)
                .setParameter("SerialNo",this.SerialNo).setParameter("ModelNo",this.ModelNo).getResultList(false);
    }
    
    public String floatConvert(String value){
           if(value != null){
                  // Formats with exactly six fraction digits in the default locale and strips
                  // grouping commas; e.g. 1234.5 becomes "1,234.500000" and then "1234.500000".
                  // Null input gives null.
                  NumberFormat nf = NumberFormat.getInstance();
                  nf.setMinimumFractionDigits(6);
                  nf.setMaximumFractionDigits(6);
                  return StringFunction.replace(nf.format(Double.valueOf(value).doubleValue()),",","");
           }
           return null;
    }
    
    private static String escapeSql(String s){
        // Doubles each single quote so the value can sit inside a quoted SQL literal, e.g. a'b
        // becomes a''b. Null stays null.
        return s==null?null:StringFunction.replace(s,"'","''");
    }
    
    public void evaluate() throws Exception{
        Any value;
        String sItemNo,sItemValue,sValueMethod,sValueType,sEvaluateMethod;
        double dEvaluateScore,dCoefficient,dTotalScore=0.0;
        // getData reruns the item query, so each call starts again from the first item. With no
        // items, nothing is computed and the record is not updated.
        if(this.getData()){
            do{
                value = null;
                sItemNo = this.Data.getString("ItemNo");
                sItemValue = this.Data.getString("ItemValue");
                sValueMethod = this.Data.getString("ValueMethod");
                sValueType = this.Data.getString("ValueType");
                sEvaluateMethod = this.Data.getString("EvaluateMethod");
                dCoefficient = this.Data.getDouble("Coefficient");
                
                // Inside a do-while, continue jumps to the Data.next() test, so an item without
                // ValueType is skipped and adds nothing to the total.
                if(sValueType==null || sValueType.trim().length()==0)
                    continue;
                
                // The stored ItemValue, typed by ValueType, is the starting value. A ValueMethod
                // result replaces it and is written back to ItemValue.
                if(sItemValue!=null && sItemValue.trim().length()>0)
                    value = new Any(sValueType,sItemValue);
                    
                //集中计算，把计算结果保存到ItemValue字段
                if(sValueMethod!=null && sValueMethod.trim().length()>0){
                    sValueMethod = sValueMethod.trim();
                    //若由于某一项而不能计算出结果，继续处理
                    try{
                        value = Expression.getExpressionValue(this.pretreatExpression(sValueMethod),this.Sqlca);
                        String sValue= value.toStringValue();
                        String sUpdateSql = "update EVALUATE_DATA set ItemValue='"+sValue+"'"+
                                            " where ObjectType='"+escapeSql(this.ObjectType)+"' and ObjectNo='"+escapeSql(this.ObjectNo)+"' and SerialNo='"+escapeSql(this.SerialNo)+"' and ItemNo='"+sItemNo+"'";
                        this.Sqlca.executeSQL(sUpdateSql);
                    }catch(ExpressionException ee){
                        // Error level 1 aborts the whole evaluation. Other expression errors keep
                        // the stored value, or none, and processing continues.
                        if(ee.getErrorLevel() == 1) throw ee;
                    }
                }
                if(value!=null){
                    // The current item's value becomes #ItemValue for its own EvaluateMethod.
                    this.ConstantList[5][1] = value.toString();
                    //分项评分，把计算结果保存到EvaluateScore字段
                    if(sEvaluateMethod!=null && sEvaluateMethod.trim().length()>0){
                        sEvaluateMethod = sEvaluateMethod.trim();
                        try{
                            Any result = Expression.getExpressionValue(this.pretreatExpression(sEvaluateMethod),this.Sqlca);
                            dEvaluateScore = result.doubleValue();
                            //保存评分
                            String sScoreSql = "update EVALUATE_DATA set EvaluateScore="+floatConvert(String.valueOf(dEvaluateScore))+" "+
                                               " where ObjectType='"+escapeSql(this.ObjectType)+"' and ObjectNo='"+escapeSql(this.ObjectNo)+"' and SerialNo='"+escapeSql(this.SerialNo)+"' and ItemNo='"+sItemNo+"'";
                            this.Sqlca.executeSQL(sScoreSql);
                        }catch(ExpressionException ee){
                            // Again level 1 aborts; any other failure scores the item 0 without
                            // writing EvaluateScore.
                            if(ee.getErrorLevel() == 1) throw ee;
                            dEvaluateScore = 0.0;
                         }
                    }else{
                        dEvaluateScore = 0.0;
                    }
                    // Items with no value add nothing. For example, scores 80 and 90 with
                    // coefficients 0.3 and 0.7 give 24 + 63 = 87.
                    dTotalScore+=(dEvaluateScore*dCoefficient);
                }
            }while(this.Data.next());
            // Set here so the TransformMethod expression can refer to the total through
            // #TotalScore.
            this.ConstantList[6][1] = String.valueOf(dTotalScore);
            //评分结果（分项结果暂时没做）
            String sResult = this.transformScoreToResult(dTotalScore);
            //保存评分和结果到评估记录表
            this.EvaluateScore=dTotalScore;
            this.EvaluateResult=sResult;
            updateRecord();
        }
    }
    public String pretreatExpression(String sExpression) throws Exception{
           sExpression = Expression.pretreatConstant(sExpression,this.ConstantList);
           return sExpression;
    }
    public String transformScoreToResult(double dScore) throws Exception{
           String sResult = "";
           // Returns "" when the catalog has no row for ModelNo or its TransformMethod is blank;
           // otherwise it returns the expression's string value.
           ASResultSet rs =this.Sqlca.getResultSet("select TransformMethod from EVALUATE_CATALOG where ModelNo = '"+ModelNo+"'");
           try{
           if(rs.next()){
              String sTransformMethod = rs.getString("TransformMethod");
              //转换方法中用到的总分等取值，通过常量预处理替换到表达式中
              if(sTransformMethod!=null && sTransformMethod.trim().length()>0)
                 sResult = Expression.getExpressionValue(this.pretreatExpression(sTransformMethod.trim()),this.Sqlca).stringValue();
           }
           }finally{
           rs.getStatement().close();
           }
           return sResult;
    }
    public void close() throws Exception{
        // Both statements must exist, which holds for any object the constructor returned.
        this.Record.getStatement().close();
        this.Data.getStatement().close();
    }
    
    /**
     * 评估是否存在
     * 
     * @param ObjectType 对象类型
     * @param ObjectNo 对象
     * @param AccountMonth 会计月
     * @param ModelNo 模版
     * @param Sqlca 数据库connection
     * @return
     * @throws Exception
     */
    public static boolean existEvaluate(String ObjectType,String ObjectNo,String AccountMonth,String ModelNo,Transaction Sqlca) throws Exception{
    	// True when at least one record matches the object, month and model.
    	String sSql = "select EVALUATE_RECORD.* from EVALUATE_RECORD where ObjectType='"+escapeSql(ObjectType)+"' and ObjectNo='"+escapeSql(ObjectNo)+"' and AccountMonth='"+escapeSql(AccountMonth)+"' and ModelNo ='"+escapeSql(ModelNo)+"'";
    	ASResultSet rs = Sqlca.getResultSet(sSql);
    	boolean bExists = rs.next();
    	rs.getStatement().close();
    	return bExists;
    }
    
    /**
     * 新增一个评估记录并关联模型数据项
     * 
     * @param ObjectType 对象类型
     * @param ObjectNo 对象
     * @param AccountMonth 会计月
     * @param ModelNo 模版
     * @param EvaluateDate 评估日期
     * @param OrgID  机构
     * @param UserID 用户
     * @param Sqlca 数据库connection
     * @return  评估记录流水号
     * @throws Exception
     */
    public static String newEvaluate(String ObjectType,String ObjectNo,String AccountMonth,String ModelNo,String EvaluateDate, String OrgID , String UserID,Transaction Sqlca) throws Exception{
    	// The item rows are created with only their keys, one per ItemNo of the model, so that
    	// evaluate can fill them later; the returned SerialNo keys both tables.
    	String SerialNo = DBFunction.getSerialNo("EVALUATE_RECORD","SerialNo",Sqlca);
    	String sSql = "insert into EVALUATE_RECORD ( ObjectType,ObjectNo,SerialNo,AccountMonth,ModelNo,EvaluateDate,OrgID,UserID) "
    				+" values( '"+escapeSql(ObjectType)+"','"+escapeSql(ObjectNo)+"','"+SerialNo+"','"+escapeSql(AccountMonth)+"','"+escapeSql(ModelNo)+"','"+escapeSql(EvaluateDate)+"','"+escapeSql(OrgID)+"','"+escapeSql(UserID)+"')";
    	Sqlca.executeSQL(sSql);
    	sSql = "insert into EVALUATE_DATA ( ObjectType,ObjectNo,SerialNo,ItemNo) "
    		 +" select '"+escapeSql(ObjectType)+"','"+escapeSql(ObjectNo)+"','"+SerialNo+"',"
    		 +" ItemNo from EVALUATE_MODEL where ModelNo = '"+escapeSql(ModelNo)+"'";
    	Sqlca.executeSQL(sSql);
    	return SerialNo;    	
    }
    
    /**
     * 删除评估及其关联的评分数据
     * 
     * @param ObjectType
     * @param ObjectNo
     * @param SerialNo
     * @param Sqlca
     * @throws Exception
     */
    public static void deleteEvaluate(String ObjectType,String ObjectNo,String SerialNo,Transaction Sqlca) throws Exception{
        // The record is deleted first, then its items, each matched on the full key.
        String sSql = "delete from EVALUATE_RECORD where ObjectType='"+escapeSql(ObjectType)+"' and ObjectNo='"+escapeSql(ObjectNo)+"' and SerialNo='"+escapeSql(SerialNo)+"'";
        Sqlca.executeSQL(sSql);
        sSql = "delete from EVALUATE_DATA where ObjectType='"+escapeSql(ObjectType)+"' and ObjectNo='"+escapeSql(ObjectNo)+"' and SerialNo='"+escapeSql(SerialNo)+"'";
        Sqlca.executeSQL(sSql);
    }
    
    /**
     * 删除评估及其关联的评分数据
     * 
     * @param ObjectType 对象类型
     * @param ObjectNo 对象
     * @param AccountMonth 会计月
     * @param ModelNo 模版
     * @param Sqlca 数据库connection
     * @throws Exception
     */
    public static void deleteEvaluate(String ObjectType,String ObjectNo,String AccountMonth,String ModelNo,Transaction Sqlca) throws Exception{
    	// Item rows are deleted first because their subquery finds SerialNo through
    	// EVALUATE_RECORD; deleting the records first would leave the items unmatched.
    	String sSql = "delete from EVALUATE_DATA where ObjectType='"+escapeSql(ObjectType)+"' and ObjectNo='"+escapeSql(ObjectNo)+"' and SerialNo in (select SerialNo from EVALUATE_RECORD where ObjectType='"+escapeSql(ObjectType)+"' and ObjectNo='"+escapeSql(ObjectNo)+"' and AccountMonth='"+escapeSql(AccountMonth)+"' and ModelNo ='"+escapeSql(ModelNo)+"')";
    	Sqlca.executeSQL(sSql);
    	sSql = "delete from EVALUATE_RECORD where ObjectType='"+escapeSql(ObjectType)+"' and ObjectNo='"+escapeSql(ObjectNo)+"' and AccountMonth='"+escapeSql(AccountMonth)+"' and ModelNo ='"+escapeSql(ModelNo)+"'";
    	Sqlca.executeSQL(sSql);
    }
}
