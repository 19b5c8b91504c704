/*
 * Manages report records and the rows stored under them. It creates a record per model and copies
 * that model's template rows into the data table, deletes records together with their rows,
 * changes report dates and statuses, and converts formula expressions between code and display
 * form. Creating and deleting take a caller's JBOTransaction; when given null, they open their own
 * and commit or roll back themselves. The filter strings given to newReports and
 * deleteReports(String, ...) are appended directly after "where".
 */
package com.velvora.biz.finance;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.BizObjectQuery;
import com.velvora.are.jbo.JBOException;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.jbo.JBOTransaction;
import com.velvora.are.util.StringFunction;
import com.velvora.awe.util.SqlObject;
import com.velvora.awe.util.Transaction;

import java.util.List;
import java.util.StringTokenizer;

public class ReportManager {	
	private Report report;	
	
	public Report getReport(String sReportNo) throws Exception{
		// Each call builds a new Report and replaces the one held in the field, so the field
		// refers to the last report requested.
		report = new Report(sReportNo);
		return report;
	}
	
	public static boolean existReport(String sObjectType,
            String sObjectNo,String sReportScope,String sReportDate,String sModelNo,JBOTransaction tx) throws Exception
    {	
		String sSql=" ObjectType = :ObjectType and ObjectNo = :ObjectNo and ModelNo = :ModelNo "
			  		+ " and ReportScope = :ReportScope and ReportDate = :ReportDate ";
		BizObjectQuery bq=JBOFactory.createBizObjectQuery("jbo.finasys.REPORT_RECORD",sSql);
		bq.setParameter("ObjectType",sObjectType).setParameter("ObjectNo",sObjectNo).setParameter("ModelNo",sModelNo)
			.setParameter("ReportScope",sReportScope).setParameter("ReportDate",sReportDate);
		// True when at least one REPORT_RECORD row matches all five keys.
		boolean bTemp=(bq.getTotalCount()>0)?true:false;	    	
    	
	    return bTemp;
	}
	
	
	
	//报表初始化
	public static void newReports(String sObjectType,String sObjectNo,
            String sReportScope,String sWhere,String sReportDate,String sOrgID,String sUserID,JBOTransaction tx) throws Exception{	
		// One timestamp is taken before the loop, so every report created in this call shares the
		// same InputTime.
		String sInputTime = StringFunction.getTodayNow();
		// sWhere is the whole condition on REPORT_CATALOG; each matching model yields one new
		// report named after that model.
		BizObjectQuery bq=JBOFactory.createBizObjectQuery("jbo.finasys.REPORT_CATALOG","select ModelNo,ModelName from O " +
				" where "+sWhere);
		List<BizObject> l=bq.getResultList(false);
		for(BizObject bo:l){
			String sModelNo = bo.getAttribute("ModelNo").getString();
			String sModelName = bo.getAttribute("ModelName").getString();
			 // Every report goes through newReport with the same tx. With a null tx, each report
			 // commits in its own transaction, so a failure leaves the earlier ones saved.
			 newReport(sObjectType,sObjectNo,sReportScope,sModelNo,sModelName,sReportDate,sInputTime,sOrgID,sUserID,tx);
		}
		
	}
	
    //报表新建
    public static void newReport(String sObjectType,String sObjectNo,
            String sReportScope,String sModelNo,String sReportName,String sReportDate,
            String sInputTime,String sOrgID,String sUserID,JBOTransaction tx) throws Exception
    {
    	JBOTransaction t=tx;
    	// A null tx means this call owns the transaction. It commits after both the record and its
    	// rows are written, or rolls back and rethrows on any exception. With a supplied tx,
    	// commit and rollback stay with the caller.
    	if( tx == null )
    		t=JBOFactory.createJBOTransaction();
    	try{
    		newReportWithTrans(sObjectType,sObjectNo,sReportScope,sModelNo,sReportName,
    				sReportDate,sInputTime,sOrgID,sUserID,t);
    		if( tx == null )
    			t.commit();
    	}catch(Exception e){
    		if( tx == null )
    			t.rollback();
    		throw e;
    	}
    }
    
    private static void newReportWithTrans(String sObjectType,String sObjectNo,
            String sReportScope,String sModelNo,String sReportName,String sReportDate,
            String sInputTime,String sOrgID,String sUserID,JBOTransaction tx) throws Exception{
    	BizObjectManager bmRecord=JBOFactory.getBizObjectManager("jbo.finasys.REPORT_RECORD",tx);
    	BizObject boRR=bmRecord.newObject();
    	
    	boRR.setAttributeValue("ObjectType",sObjectType).setAttributeValue("ObjectNo",sObjectNo).setAttributeValue("ReportScope",sReportScope);
    	boRR.setAttributeValue("ModelNo",sModelNo).setAttributeValue("ReportName",sReportName).setAttributeValue("ReportDate",sReportDate);
    	boRR.setAttributeValue("InputTime",sInputTime).setAttributeValue("OrgID",sOrgID).setAttributeValue("UserID",sUserID);
    	// The record is saved first because ReportNo is read back from it after saveObject, and
    	// the data rows need that number.
    	bmRecord.saveObject(boRR);
    	String sReportNo=boRR.getAttribute("ReportNo").getString();
    	
    	// Physical table names are resolved from the JBO names because the row copy below is plain
    	// SQL rather than a JBO query.
    	String REPORT_DATA = SqlObject.getTable("jbo.finasys.REPORT_DATA");
    	String REPORT_MODEL=SqlObject.getTable("jbo.finasys.REPORT_MODEL");
    	
    	// 按模板行生成报表数据行
    	String sSql = "insert into "+ REPORT_DATA + 
	        		" (ReportNo,RowNo,RowName,RowSubject,DisplayOrder," +
	                "RowDimType,RowAttribute,StandardValue ) "+
		            " select '"+ sReportNo +  "'," +
		            "RowNo,RowName,RowSubject,DisplayOrder,RowDimType,RowAttribute,StandardValue " +
		            " from " + REPORT_MODEL +
		            " where ModelNo = :ModelNo ";
    	
    	// The insert-select copies every template row of the model into REPORT_DATA under the new
    	// ReportNo in one statement. Running it through a Transaction built from tx keeps it in
    	// the same unit of work as the saved record, so a rollback removes both.
    	Transaction.createTransaction(tx).executeSQL(new SqlObject(sSql).setParameter("ModelNo", sModelNo));
    }
    
    
    public static void deleteReports(String sObjectType,String sObjectNo,String sReportScope,String sReportDate,JBOTransaction tx) throws Exception{
    	// Matches on object, scope and date only, so the reports of every model for that period
    	// are removed.
    	BizObjectQuery bq=JBOFactory.createBizObjectQuery("jbo.finasys.REPORT_RECORD",
    			"select ReportNo from O where  ObjectType = :ObjectType and ObjectNo = :ObjectNo and ReportScope = :ReportScope and ReportDate = :ReportDate ");
    	bq.setParameter("ObjectType",sObjectType).setParameter("ObjectNo",sObjectNo)
    		.setParameter("ReportScope",sReportScope).setParameter("ReportDate",sReportDate);
    	List<BizObject> l=bq.getResultList(false);
    	for(BizObject bo:l){
    		// Each deletion runs in tx; with a null tx, each report is committed on its own.
    		deleteReport(bo.getAttribute("ReportNo").getString(),tx);
    	}
    }
    
    //报表删除
    public static void deleteReports(String sWhere,JBOTransaction tx) throws Exception{
    	BizObjectQuery bq=JBOFactory.createBizObjectQuery("jbo.finasys.REPORT_RECORD","select ReportNo from O where "+sWhere);
    	
    	List<BizObject> l=bq.getResultList(false);
    	for(BizObject bo:l){
    		String sReportNo=bo.getAttribute("ReportNo").getString();
    		deleteReport(sReportNo,tx);
    	}
    }
    //报表删除
    public static void deleteReport(String sReportNo,JBOTransaction tx) throws Exception
    {
    	JBOTransaction t=tx;
    	// With a null tx it opens its own transaction and commits after both deletes; on a
    	// JBOException it rolls back, and the exception is rethrown.
    	if( tx == null )
    		t=JBOFactory.createJBOTransaction();
    	try{
    		deleteReportWithTrans(sReportNo,t);
    		if( tx == null )
    			t.commit();
    	}catch(JBOException e){
    		if( tx == null )
    			t.rollback();
    		throw e;
    	}
    }
    
    private static void deleteReportWithTrans(String sReportNo,JBOTransaction tx) throws JBOException{
    	BizObjectManager bmRD=JBOFactory.getBizObjectManager("jbo.finasys.REPORT_DATA",tx);
    	// Deletes the report's data rows before its record. Both statements use tx, so they commit
    	// or roll back together.
    	bmRD.createQuery("delete from O where ReportNo=:ReportNo").setParameter("ReportNo",sReportNo).executeUpdate();
    	
    	BizObjectManager bmRC=JBOFactory.getBizObjectManager("jbo.finasys.REPORT_RECORD",tx);
    	bmRC.createQuery("delete from O where ReportNo=:ReportNo").setParameter("ReportNo",sReportNo).executeUpdate();
    	
    }
    
    
    /**
     * 报表公式理解 1--报表汇总行sExpression --表达式{3.成本法.1531.01,3.成本法.1532.01}
     * 说明 {1},{2},{3}...表达式
     * {1} 1--无查看明细,2--权益法，3--成本法
     * {2} 对应模板号
     * {3} 对应收支预算科目
     * {4} 01--期末值,02--月发生值,03--月初值,04--保留,05--年发生值
     */
    public static String transExpression(int iTransType,String sExpression,JBOTransaction tx) throws Exception{
    	String sItemDef = "";
    	String[] sPart = new String[4];
    	// Walks each {...} item in turn. After one is rewritten, the search resumes just past its
    	// opening brace, because the rewritten text has a different length.
    	int iBegin = sExpression.indexOf("{");
    	while(iBegin>=0){   
    		int iEnd = sExpression.indexOf("}",iBegin);
    		sItemDef = sExpression.substring(iBegin+1,iEnd);
    		StringTokenizer st=new StringTokenizer(sItemDef,".");
    		// The token count is checked before sPart is filled, since a fifth token would
    		// overflow the four-element array; fewer than four tokens is rejected after the loop.
    		if(st.countTokens()>4) throw new ReportException("Report transReportExpression: "+sItemDef+"格式不正确！");
    		
    		int i=0;
    		while(st.hasMoreTokens()){
	    		sPart[i] = st.nextToken();
	    		i++;
    		}
    		if(i<4) throw new ReportException("Report transReportExpression: "+sItemDef+"格式不完整！");
    		
    		// Type 0 turns codes into display form: {3.M1.1531.01} with model name Balance and
    		// item name Cash becomes {3.Balance[M1].Cash[1531].01}. A missing model or item throws
    		// ReportException.
    		if(iTransType == 0){
    			//从代码转为 名称[代码]
    			BizObjectQuery bq=JBOFactory.createBizObjectQuery("jbo.finasys.REPORT_CATALOG","select ModelName from O where ModelNo=:ModelNo");
    			BizObject bo=bq.setParameter("ModelNo",sPart[1]).getSingleResult(false);
    			if(bo==null) throw new ReportException("Report transReportExpression: "+sItemDef+"中模板号不存在！");
    			sPart[1]=bo.getAttribute("ModelName").getString()+"["+sPart[1]+"]";
    			
    			bq=JBOFactory.createBizObjectQuery("jbo.finasys.FINANCE_ITEM","select ItemName from O where ItemNo=:ItemNo");
    			bo=bq.setParameter("ItemNo",sPart[2]).getSingleResult(false);
    			if(bo==null) throw new ReportException("Report transReportExpression: "+sItemDef+"中科目号不存在！");
    			sPart[2]=bo.getAttribute("ItemName").getString()+"["+sPart[2]+"]";
    			
    		}else{
    			//从 名称[代码] 转回代码
    			int iB=sPart[1].indexOf("[");
    			// Any other type keeps only the text between the first [ and ] of parts 2 and 3,
    			// so {3.Balance[M1].Cash[1531].01} goes back to {3.M1.1531.01}; parts 1 and 4 pass
    			// through unchanged.
    			int iE=sPart[1].indexOf("]");
    			sPart[1]=sPart[1].substring(iB+1,iE);
    			
    			iB=sPart[2].indexOf("[");
    			iE=sPart[2].indexOf("]");
    			sPart[2]=sPart[2].substring(iB+1,iE);
    		}
    		
    		sItemDef = sPart[0]+"."+sPart[1]+"."+sPart[2]+"."+sPart[3];    		
    		// Splices the rebuilt item between the original braces; text outside the braces is
    		// kept as it is.
    		sExpression = sExpression.substring(0,iBegin+1)+sItemDef+sExpression.substring(iEnd);
    		
    		iBegin = sExpression.indexOf("{",iBegin+1);
    	}    	
    	return sExpression;
    }
    //修改报表期次
    public static void modifyReportDate(String sObjectNo,String sReportScope,String sReportDate,String sNewReportDate,JBOTransaction tx) throws JBOException
    {
    	// First moves the period on the customer's statement records, matched by CustomerID, then
    	// on REPORT_RECORD, matched by ObjectNo; both updates run in tx.
    	String sSql = " update O set ReportDate=:NewReportDate " +
                    " where CustomerID=:ObjectNo and ReportDate=:ReportDate and ReportScope = :ReportScope ";
    	JBOFactory.getBizObjectManager("jbo.finasys.CUSTOMER_FSRECORD",tx).createQuery(sSql)
    			  .setParameter("NewReportDate",sNewReportDate).setParameter("ObjectNo",sObjectNo)
    			  .setParameter("ReportDate",sReportDate).setParameter("ReportScope",sReportScope)
    			  .executeUpdate();
    	
    	// ObjectType and ModelNo are not in this filter, so every report of that object, scope and
    	// date moves to the new date.
    	sSql = " update O set ReportDate=:NewReportDate " +
                " where ObjectNo=:ObjectNo and ReportDate=:ReportDate " +
                "and ReportScope = :ReportScope ";
    	JBOFactory.getBizObjectManager("jbo.finasys.REPORT_RECORD",tx).createQuery(sSql)
    			  .setParameter("NewReportDate",sNewReportDate).setParameter("ObjectNo",sObjectNo)
    			  .setParameter("ReportDate",sReportDate).setParameter("ReportScope",sReportScope)
    			  .executeUpdate();
    }   
    
    //更新财务报表状态
    public static void updateFSStatus(String objectNo,String reportDate,
            String reportScope,String reportStatus,JBOTransaction tx) throws JBOException
    {
    	// Sets the status on every statement record of the customer for that date and scope; the
    	// number of updated rows is not returned.
    	String sql=" update O set reportstatus=:ReportStatus where CustomerID=:CustomerID and reportdate=:ReportDate and reportscope=:ReportScope";
    	JBOFactory.getBizObjectManager("jbo.finasys.CUSTOMER_FSRECORD",tx).createQuery(sql)
    			  .setParameter("ReportStatus",reportStatus).setParameter("CustomerID",objectNo)
    			  .setParameter("ReportDate",reportDate).setParameter("ReportScope",reportScope)
    		      .executeUpdate();
    }   
}
