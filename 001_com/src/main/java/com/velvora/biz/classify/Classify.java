/*
 * Loads one classification record, keyed by object type, object number and serial number, together
 * with its item data and model settings, and then computes item values and a classification result
 * for it. The four-argument constructor binds three managers to the caller's transaction and calls
 * init. init runs getRecord, getData and getModel in that order, filling the public fields and the
 * ConstantList pairs that expressions read. getValue evaluates each item's ValueMethod expression
 * and writes the result back to CLASSIFY_DATA. classify then walks CLASSIFY_MODEL rows as a state
 * machine and saves FirstResult and SecondResult. Static helpers create, test for and delete
 * record rows and data rows outside any instance.
 */
package com.velvora.biz.classify;

import com.velvora.amarscript.Any;
import com.velvora.amarscript.ELContext;
import com.velvora.amarscript.Expression;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.BizObjectQuery;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.jbo.JBOTransaction;
import com.velvora.are.util.StringFunction;
import com.velvora.awe.util.DBKeyHelp;
import com.velvora.awe.util.Transaction;
import com.velvora.biz.workflow.FlowService;

import java.util.LinkedList;
import java.util.List;

/**
 * Each instance holds the state of one record; the query methods read the public fields, so
 * changing ObjectType, ObjectNo, SerialNo or ModelNo through setters or direct writes changes
 * which rows later calls touch.
 */
public class Classify {
	
	/**
	 * Passed to the three manager lookups in the constructor and to each ELContext in getValue;
	 * the customer, guarantor, catalog and model lookups fetch their managers without it.
	 */
	public JBOTransaction tx;					//事务管理
	
	public String ObjectType;					//关联对象类型
	public String ObjectNo;						//关联对象编号
	public String SerialNo;						//分类流水号
	public String AccountMonth;					//账务月份
	public String ModelNo;						//五级分类模型编号
	public String ClassifyModelNo;				//五级分类计算模型编号
	public String evaluateContext;				//预处理表达式
	public String FirstResult;					//五级分类一次结果
	public String SecondResult;					//五级分类二次结果
	public String FinallyResult;				//最终五级分类
	public String ClassifyDate;					//五级分类日期
	public String OrgID;						//申请人所属机构
	public String UserID;						//申请人
	public String InitAttribute;				//初始节点名称
	public String InitStatus;					//初始状态
	public String CustomerID;					//客户
	public String WarrantorID;					//保证人
	public String CustomerAccountMonth;	//客户财务报表最新日期
	public String WarrantorAccountMonth; //保证人财务报表最新日期
	public String CustomerReportScope;			//客户财务报表口径
	public String WarrantorReportScope;	//保证人财务报表口径
	
	/**
	 * Only the four-argument constructor assigns these managers; after the no-argument constructor
	 * they stay null, so getRecord, getData, updateRecord, newRecord and the item lookups need the
	 * other constructor.
	 */
	protected BizObjectManager modelManager;
	protected BizObjectManager dataManager;
	protected BizObjectManager recordManager;
	
	/**
	 * Filled by getData, one row per item that joins the stored ItemValue and EvaluateScore with
	 * the EVALUATE_MODEL definition, ordered by DisplayNo; it is null until getData runs.
	 */
	private List<BizObject> dataList;
	
	//构造函数
	public Classify(){}
	
	public void setObjectType(String objectType) {
		ObjectType = objectType;
	}


	public void setObjectNo(String objectNo) {
		ObjectNo = objectNo;
	}


	public void setSerialNo(String serialNo) {
		SerialNo = serialNo;
	}

	
	public BizObjectManager getDataManager() {
		return dataManager;
	}
	
	/**
	 * Returns the same list object getData stored, so getValue's database updates do not change
	 * the ItemValue already held in these rows.
	 */
	public List<BizObject> getDataList() {
		return dataList;
	}
	
	/**
	 * Each of the 14 pairs holds a placeholder name and its current value, and the positions are
	 * fixed: init writes 0 to 2, getRecord writes 3 to 13. getValue defines every pair as an
	 * expression variable, pretreatExpression substitutes them into text, and setConstantValue
	 * edits one by name.
	 */
	private String[][] ConstantList = {
			{"#ObjectType",""},
			{"#ObjectNo",""},
			{"#SerialNo",""},
			{"#AccountMonth",""},
			{"#ModelNo",""},
			{"#ClassifyDate",""},
			{"#OrgID",""},
			{"#UserID",""},
			{"#CustomerID",""},
			{"#WarrantorID",""},
			{"#CustomerAccountMonth",""},
			{"#WarrantorAccountMonth",""},
			{"#CustomerReportScope",""},
			{"#WarrantorReportScope",""}
	};

	/**
	 * Created empty in init; clearStages empties it again.
	 */
	private LinkedList llClassifyLog;		//流程日志
	
	//构造函数
	public Classify(String sObjectType,String sObjectNo,String sSerialNo,JBOTransaction tx) throws Exception{
		
		this.tx = tx;
		recordManager = JBOFactory.getBizObjectManager("jbo.app.CLASSIFY_RECORD", tx);
		dataManager   = JBOFactory.getBizObjectManager("jbo.app.CLASSIFY_DATA", tx);
		modelManager = JBOFactory.getBizObjectManager("jbo.sys.EVALUATE_MODEL", tx);
		
		// init has to run after the managers are assigned, because getRecord and getData query
		// through recordManager and dataManager.
		init(sObjectType,sObjectNo,sSerialNo);//初始化
	}
	
	//初始化内部变量
	private void init(String sObjectType,String sObjectNo,String sSerialNo) throws Exception{
		// The key fields must be set before getRecord, which binds them as query parameters.
		ObjectType=sObjectType;
		ObjectNo = sObjectNo;
		SerialNo = sSerialNo;
		
		ConstantList[0][1]=sObjectType;
		ConstantList[1][1]=sObjectNo;
		ConstantList[2][1]=sSerialNo;

		llClassifyLog = new LinkedList();
		
		// getRecord sets ModelNo, and both getData and getModel bind it, so changing this order
		// would run those queries with a null model number.
		getRecord();
		getData();
		getModel();
	}
	
	//从记录表中获取分类记录信息
	public void getRecord() throws Exception{
		
		BizObject bo = recordManager.createQuery("select * from O where ObjectType=:ObjectType and ObjectNo=:ObjectNo and SerialNo=:SerialNo ")
				.setParameter("ObjectType",ObjectType)
				.setParameter("ObjectNo", ObjectNo)
				.setParameter("SerialNo", SerialNo)
				.getSingleResult(false);
		
		// When no record row matches, the record fields and constants 3 to 7 keep their previous
		// values, but the customer and guarantor lookups below still run.
		if(bo!=null)
		{
		   AccountMonth = bo.getAttribute("AccountMonth").getString();
		   ModelNo = bo.getAttribute("ModelNo").getString();
		   FirstResult = bo.getAttribute("FirstResult").getString();
		   SecondResult = bo.getAttribute("SecondResult").getString();
		   FinallyResult = bo.getAttribute("FinallyResult").getString();
		   ClassifyDate = bo.getAttribute("ClassifyDate").getString();
		   OrgID = bo.getAttribute("OrgID").getString();
		   UserID = bo.getAttribute("UserID").getString();
		   
		   ConstantList[3][1]=AccountMonth;
		   ConstantList[4][1]=ModelNo;
		   ConstantList[5][1]=ClassifyDate;
		   ConstantList[6][1]=OrgID;
		   ConstantList[7][1]=UserID;
		}
		
		//获取客户、保证人、年报截止时间和口径
		CustomerID = getCustomerID();
		// The customer and guarantor IDs come from the related business table. For each ID, the
		// report month is the latest ReportDate in CUSTOMER_FSRECORD, and the scope is the
		// smallest ReportScope recorded on that date.
		WarrantorID = getWarrantorID();
		CustomerAccountMonth = getFSReportDate(CustomerID);
		WarrantorAccountMonth  = getFSReportDate(WarrantorID);
		CustomerReportScope = getFSReportScope(CustomerID,CustomerAccountMonth);
		WarrantorReportScope = getFSReportScope(WarrantorID,WarrantorAccountMonth);
		
		// Constants 8 to 13 are refreshed on every getRecord call, even when no record row was
		// found.
		ConstantList[8][1]=CustomerID;
		ConstantList[9][1]=WarrantorID;
		ConstantList[10][1]=CustomerAccountMonth;
		ConstantList[11][1]=WarrantorAccountMonth;
		ConstantList[12][1]=CustomerReportScope;
		ConstantList[13][1]=WarrantorReportScope;
	}
	
	/**
	 * Looks up the table name for ObjectType, then matches ObjectNo against that table's SerialNo
	 * and returns its CustomerID, or "" when no row matches.
	 */
	private String getCustomerID() throws Exception{
		String sCustomerID="";
		
		String sObjectTable = "";
		sObjectTable = getRelativeTable();
		BizObject bo = JBOFactory.getBizObjectManager(sObjectTable)
				.createQuery(" select CustomerID from O where SerialNo=:SerialNo ")
				.setParameter("SerialNo", ObjectNo)
				.getSingleResult(false);
				
		if(bo!=null)
		{
			sCustomerID=bo.getAttribute("CustomerID").getString();
		}
		
		return sCustomerID;
	}
		
	//从关联的担保合同中获取保证人编号
	private String getWarrantorID() throws Exception{
		
		String sObjectTable = "";
		String sContractSerialNo = "";
		String sWarrantorID = "";
		sObjectTable = getRelativeTable();
		
		// Due-bill objects carry their contract number in RelativeSerialNo2. For any other object
		// type, ObjectNo itself is used as the contract serial number.
		if(sObjectTable.contains("BUSINESS_DUEBILL"))
		{
			BizObject bo = JBOFactory.getBizObjectManager(sObjectTable)
					.createQuery(" select RelativeSerialNo2 from O where SerialNo=:SerialNo ")
					.setParameter("SerialNo", ObjectNo)
					.getSingleResult(false);
					
			if(bo!=null)
			{
				sContractSerialNo=bo.getAttribute("RelativeSerialNo2").getString();
			}
		}else
		{
			sContractSerialNo=ObjectNo;//业务合同流水号
		}
		
		// The contract is joined to guaranty contracts through CONTRACT_RELATIVE rows of type
		// GuarantyContract, keeping only GuarantyType starting with '010' and ContractStatus
		// '020'; a single result is read.
		BizObject guarantyBo = JBOFactory.getBizObjectManager("jbo.guaranty.GUARANTY_CONTRACT")
				.createQuery(" select O.GuarantorID  from O,jbo.app.CONTRACT_RELATIVE CR where CR.SerialNo =:CRSerialNo  and CR.ObjectType='GuarantyContract' and O.SerialNo = CR.ObjectNo and O.GuarantyType like '010%' and O.ContractStatus='020' ")
				.setParameter("CRSerialNo", sContractSerialNo)
				.getSingleResult(false);
		
		
		if(guarantyBo!=null)
		{
			sWarrantorID = guarantyBo.getAttribute("GuarantorID").getString();
			// A null GuarantorID becomes "", so the report-date and report-scope lookups always
			// receive a non-null ID from this branch.
			if(sWarrantorID == null)
				sWarrantorID = "";
		}
		
		return sWarrantorID;
	}
	
	//从客户报表信息表获取财务最新覆盖时间
	private String getFSReportDate(String sCustomerID) throws Exception{
		String sReportDate = "";
		BizObject bo = JBOFactory.getBizObjectManager("jbo.finasys.CUSTOMER_FSRECORD")
					.createQuery(" select max(ReportDate) as v.maxReportDate from O where CustomerID=:CustomerID ")
					.setParameter("CustomerID", sCustomerID)
					.getSingleResult(false);
					
		if(bo!=null)
		{
			sReportDate=bo.getAttribute("maxReportDate").getString();
		}
		
		return sReportDate;
	}
	
	//从客户报表信息表获取财务最新覆盖时间的口径
	private String getFSReportScope(String sCustomerID,String sReportDate) throws Exception{
		String sReportScope = "";
		BizObject bo = JBOFactory.getBizObjectManager("jbo.finasys.CUSTOMER_FSRECORD")
					.createQuery(" select min(ReportScope) as v.minReportScope from O where CustomerID=:CustomerID and ReportDate=:ReportDate")
					.setParameter("CustomerID", sCustomerID)
					.setParameter("ReportDate", sReportDate)
					.getSingleResult(false);
					
		if(bo!=null)
		{
			sReportScope=bo.getAttribute("minReportScope").getString();
		}
		
		return sReportScope;
	}
	
	//获取相关对象类型对应表名
	private String getRelativeTable() throws Exception{
		String sObjectTable="";
		
		BizObject bo = JBOFactory.getBizObjectManager("jbo.sys.OBJECTTYPE_CATALOG")
				.createQuery("select ObjectTable from O where ObjectType=:ObjectType ")
				.setParameter("ObjectType", ObjectType)
				.getSingleResult(false);
		if(bo!=null)
			sObjectTable=bo.getAttribute("ObjectTable").getString();
		
		return sObjectTable;
	}
	
	//获取分类模型信息
	public void getModel() throws Exception{
		BizObject bo = JBOFactory.getBizObjectManager("jbo.sys.EVALUATE_CATALOG")
			.createQuery("select ModelDescribe,EVALUATECONTEXT from O where ModelNo=:ModelNo")
			.setParameter("ModelNo", ModelNo)
			.getSingleResult(false);
		
		if(bo!=null)
		{
			ClassifyModelNo = bo.getAttribute("ModelDescribe").getString();
			evaluateContext = bo.getAttribute("EVALUATECONTEXT").getString();
		}
		
		bo = JBOFactory.getBizObjectManager("jbo.sys.CLASSIFY_CATALOG")
				.createQuery("select * from O where ModelNo=:ModelNo")
				.setParameter("ModelNo", ClassifyModelNo)
				.getSingleResult(false);
		
		if(bo!=null)
		{
			InitAttribute = bo.getAttribute("ModelDescribe").getString();
			InitStatus = bo.getAttribute("ModelAttribute").getString();
		}
		
	}
	
	//更新一二次五级分类结果
	public void updateRecord() throws Exception{
		recordManager.createQuery("update O set FirstResult=:FirstResult,SecondResult=:SecondResult where  ObjectType =:ObjectType and ObjectNo=:ObjectNo and SerialNo =:SerialNo ")
		.setParameter("FirstResult",FirstResult)
		.setParameter("SecondResult",SecondResult)
		.setParameter("ObjectType", ObjectType)
		.setParameter("ObjectNo", ObjectNo)
		.setParameter("SerialNo", SerialNo)
		.executeUpdate();
	}
	
	//新建五级分类记录
	public void newRecord() throws Exception{
		
		BizObject bo = recordManager.newObject();
		bo.setAttributeValue("ObjectType", ObjectType)
		.setAttributeValue("ObjectNo", ObjectNo)
		.setAttributeValue("SerialNo", SerialNo)
		.setAttributeValue("AccountMonth", AccountMonth)
		.setAttributeValue("ModelNo", ModelNo)
		.setAttributeValue("ClassifyDate", ClassifyDate)
		.setAttributeValue("OrgID", OrgID)
		.setAttributeValue("UserID", UserID);
		
		recordManager.saveObject(bo);
	}
	
	//从分类数据表获取数据
	public void getData() throws Exception{
		
		dataList = dataManager.createQuery("select O.ItemValue,O.EvaluateScore,M.MODELNO,M.ITEMNO,M.DISPLAYNO,M.ITEMNAME,M.ITEMATTRIBUTE,M.VALUEMETHOD,M.VALUECODE,M.VALUETYPE,M.EVALUATEMETHOD,M.COEFFICIENT,M.REMARK from O  ,jbo.sys.EVALUATE_MODEL M where ObjectType=:ObjectType and ObjectNo=:ObjectNo and SerialNo=:SerialNo and  M.ModelNo=:ModelNo and O.ItemNo = M.ItemNo order by M.DisplayNo")
		.setParameter("ObjectType", ObjectType)
		.setParameter("ObjectNo", ObjectNo)
		.setParameter("SerialNo", SerialNo)
		.setParameter("ModelNo", ModelNo)
		.getResultList(false);
		
	}
	
	
	//取输入项目值
	//@param sItemAttribute 输入项目名称
	private String getItemValue(String sItemAttribute) throws Exception{
		String sValue="";
		BizObject bo = dataManager.createQuery("select ItemValue from O where ObjectType=:ObjectType and ObjectNo=:ObjectNo and SerialNo =:SerialNo and   ItemNo in (select M.ItemNo from jbo.sys.EVALUATE_MODEL M where M.ModelNo=:ModelNo and M.ItemAttribute =:ItemAttribute)")
				.setParameter("ObjectType", ObjectType)
				.setParameter("ObjectNo", ObjectNo)
				.setParameter("SerialNo", SerialNo)
				.setParameter("ModelNo", ModelNo)
				.setParameter("ItemAttribute", sItemAttribute)
				.getSingleResult(false);
		if(bo!=null){
			sValue=bo.getAttribute("ItemValue").getString();
			if(sValue==null) sValue="";
		}
		
		return sValue;
	}
	
	//取指标条件项
	private String getItemCode(String sItemAttribute) throws Exception{
		String sCode="";
		
		BizObject bo = modelManager.createQuery(" select ValueCode from O where ModelNo=:ModelNo and ItemAttribute=:ItemAttribute")
				.setParameter("ModelNo", ModelNo)
				.setParameter("ItemAttribute", sItemAttribute)
				.getSingleResult(false);
		
		if(bo!=null)
		{
			sCode=bo.getAttribute("ValueCode").getString();
			if(sCode==null) sCode="";
		}
		
		return sCode;
	}
	
	//取项目标志
	private String getItemFlag(String sItemAttribute) throws Exception{
		String sRet="";
		
		BizObject bo = modelManager.createQuery(" select EvaluateMethod from O where ModelNo=:ModelNo and ItemAttribute=:ItemAttribute")
				.setParameter("ModelNo", ModelNo)
				.setParameter("ItemAttribute", sItemAttribute)
				.getSingleResult(false);
		
		if(bo!=null)
		{
			sRet=bo.getAttribute("EvaluateMethod").getString();
			if(sRet==null) sRet="";
		}
		
		return sRet;
	}

	//清除流程日志
	public void clearStages() {
		// Removing the list's own elements from itself leaves it empty.
		llClassifyLog.removeAll(llClassifyLog);
	}
	
	//获取常量列表
	public String[][] getConstantList(){
		// Returns the live array, so a caller's edits change the variables that later getValue and
		// pretreatExpression calls see.
		return ConstantList;
	}
	

	//如果输入项目值存在，则按值类型转换；
	//如果存在计算方法，则根据计算方法表达式和预定义常量计算得到项目值，并更新到数据表
	public void getValue() throws Exception{
		// Walks dataList in DisplayNo order. Rows without a ValueType are skipped; rows with a
		// value but no ValueMethod keep their stored value and are not written.
		Any anyItemValue = new Any(0);
		
		for(BizObject bo:dataList){
			
				String sValueMethod = bo.getAttribute("ValueMethod").getString();
				String sItemValue = bo.getAttribute("ItemValue").getString();
				String sValueType = bo.getAttribute("ValueType").getString();
				
				// A missing ValueType skips the row completely, even if it has a ValueMethod.
				if(sValueType==null||sValueType.trim().length()==0) continue;
				
				if(!(sItemValue==null || sItemValue.trim().length()<=0)){
					anyItemValue = new Any(sValueType,sItemValue);
				}
				if(sValueMethod==null||sValueMethod.trim().length()<=0) continue;
					
				sValueMethod = sValueMethod.trim();
				
				// A new context is built for each row: every constant is defined as a variable,
				// then the model's evaluateContext beans. The expression result is stored as a
				// string on this row's ItemNo.
				ELContext context = new ELContext();
				context.setJBOTransaction(tx);
				
				//使用常量定义表达式上下文对象
				for(int i=0; i<ConstantList.length; i++) 
					context.defineVarible(ConstantList[i][0], ConstantList[i][1]);
				
				context.defineBeans(evaluateContext);
				// Each computed value goes to the database only; later rows read constants, not
				// the values of earlier items, unless the expression or its beans query the table.
				anyItemValue=Expression.getExpressionValue(sValueMethod, context);
				
				dataManager.createQuery("update O set ItemValue=:ItemValue where ObjectType=:ObjectType  and ObjectNo=:ObjectNo and SerialNo=:SerialNo and ItemNo=:ItemNo ")
						.setParameter("ItemValue", anyItemValue.toStringValue())
						.setParameter("ObjectType", ObjectType)
						.setParameter("ObjectNo", ObjectNo)
						.setParameter("SerialNo", SerialNo)
						.setParameter("ItemNo", bo.getAttribute("ItemNo").getString())
						.executeUpdate();	
			}
	}
	
	//分类流程
	public void classify() throws Exception{
		
		// Starts at the catalog's initial group and status. The first condition value is the
		// stored item value whose attribute equals that group name.
		String sItemAttribute = InitAttribute;
		String sItemFlag = getItemFlag(sItemAttribute);
		
		String sGroupNo = InitAttribute;
		
		String sStatus = InitStatus;			//流程状态
		String sConditionNo = getItemValue(InitAttribute);//首先从分组项目号中取得项目的值，作为当前的判别条件

		// The model rows are copied into an array with columns group, condition, status, next
		// status and next action, so the loop below does not query the database again.
		List<BizObject> classifyModelList = JBOFactory.getBizObjectManager("jbo.sys.CLASSIFY_MODEL")
				.createQuery("select GROUPNO,CONDITIONNO,STATUS,NEXTSTATUS,NEXTACTION from O where ModelNo=:ModelNo ")
				.setParameter("ModelNo", ClassifyModelNo)
				.getResultList(false);
		
		String[][] aModelArray = new String[classifyModelList.size()][5];
		
		for(int i=0;i<classifyModelList.size();i++){
			BizObject bo = classifyModelList.get(i);
			aModelArray[i][0] = bo.getAttribute("GROUPNO").getString();
			aModelArray[i][1] = bo.getAttribute("CONDITIONNO").getString();
			aModelArray[i][2] = bo.getAttribute("STATUS").getString();
			aModelArray[i][3] = bo.getAttribute("NEXTSTATUS").getString();
			aModelArray[i][4] = bo.getAttribute("NEXTACTION").getString();
		}
		
		while(true){
			// The terminal group literal ends the walk: the status reached becomes SecondResult
			// and both results are saved through updateRecord.
			if("分类完成".equals(sGroupNo)){//到达终点则退出
				
				SecondResult = sStatus;
				
				updateRecord();
				return;
			}
			
			// FirstResult is taken at each step whose group has a non-empty EvaluateMethod, before
			// the move, so it holds the status at the last flagged group visited.
			if(sItemFlag != null && sItemFlag.length() > 0)
				FirstResult = sStatus;
			
			// SecondResult is set before the exception but is not saved, because updateRecord is
			// never reached.
			if(sConditionNo==null || sGroupNo==null || sStatus==null) {
				SecondResult = sStatus;
				throw new Exception("对应判断值为空：sConditionNo="+sConditionNo+",sGroupNo="+sGroupNo+", sStatus="+sStatus);
			}
		
			// Termination depends on the model rows reaching the terminal group; each step either
			// moves to a new state or throws.
			boolean bMoved = false;
			for(int i=0;i<aModelArray.length;i++){
				if(sGroupNo.equals(aModelArray[i][0])){//查找满足条件的模型行
					// A model row matches when its CONDITIONNO contains the current condition
					// value, or when CONDITIONNO ends with "%" and the value contains CONDITIONNO
					// without the "%". For example, "0102%" gives "0102", so the value "01020"
					// matches.
					if( aModelArray[i][1].indexOf(sConditionNo) >=0 || (aModelArray[i][1].endsWith("%") && sConditionNo.indexOf(aModelArray[i][1].substring(0, aModelArray[i][1].length()-1))>=0))
					{
						// A row must also have STATUS equal to the current status; the first such
						// row in query order wins. For example, group "G1", condition "01" and
						// status "A" moving to "B" with next action "G2" then reads G2's item
						// value and flag. An empty condition value matches any row of the group,
						// because indexOf("") is 0.
						if(sStatus.equals(aModelArray[i][2])){
							sStatus = aModelArray[i][3];
							sGroupNo = aModelArray[i][4];
							sConditionNo = getItemValue(sGroupNo);
							sItemFlag = getItemFlag(sGroupNo);
							bMoved = true;
							break;
						}
					}
				}
			}
			// When no row of the current group matches both condition and status, the exception
			// reports the state it stopped at.
			if(!bMoved)
				throw new Exception("没有匹配的模型行：sConditionNo="+sConditionNo+",sGroupNo="+sGroupNo+", sStatus="+sStatus);
		}
	}
	
	//表达式预处理（将常量字符串替换应用场景的值）
	public String pretreatExpression(String sCondition) throws Exception{
		//进行常量替换
		sCondition=Expression.pretreatConstant(sCondition,ConstantList);
		
		return sCondition;
	}
	
	
	//编辑常量和变量的值
	/**
	 * @param sConstantName  常量名称
	 * @param sConstantValue 常量值
	 * @return boolean       操作成功返回true; 否则返回false
	 */
	public boolean setConstantValue(String sConstantName,String sConstantValue)
	{
		// Callers pass the name without "#", which is prepended here to find the pair; the boolean
		// result comes from StringFunction.setAttribute.
		return StringFunction.setAttribute(ConstantList,"#"+sConstantName,sConstantValue);
	}
	
	

	/**
	 * @param sObjectType 分类对象类型
	 * @param sObjectNo 分类对象编号
	 * @param sAccountMonth 分类月份
	 * @param sModelNo 分类模型编号
	 * 
	 * @return boolean 存在或者不存在
	 */
	public static boolean existClassify(String sObjectType,String sObjectNo,String sAccountMonth,String sModelNo,Transaction transSql) throws Exception
	{
		// Counts records with the same object type, object number, month and model; any count
		// above zero means one already exists.
		BizObjectQuery bq = JBOFactory.createBizObjectQuery("jbo.app.CLASSIFY_RECORD", "ObjectType=:ObjectType and ObjectNo=:ObjectNo and AccountMonth=:AccountMonth and ModelNo =:ModelNo")
		.setParameter("ObjectType", sObjectType)
		.setParameter("ObjectNo", sObjectNo)
		.setParameter("AccountMonth", sAccountMonth)
		.setParameter("ModelNo", sModelNo);
		
		boolean bExist = bq.getTotalCount()>0 ? true :false;
		return bExist;
	}
	
	/**
	 * @param sObjectNo 分类对象编号
	 * @param sAccountMonth 分类月份
	 * @param sModelNo 分类模型编号
	 * @param sClassifyDate 分类日期
	 * @param sOrgID 分类机构
	 * @param sUserID 分类人
	 * 
	 * @return 分类流水号
	 */
	public static String newClassify(
			String sObjectNo,
			String sAccountMonth,
			String sModelNo,
			String sClassifyDate,
			String sOrgID,
			String sUserID,Transaction transSql) throws Exception
	{
		// Delegates with the object type fixed to "BusinessType".
		return Classify.newClassify("BusinessType", sObjectNo, sAccountMonth, sModelNo, sClassifyDate, sOrgID, sUserID, transSql);
	}
	/**
	 * @param sObjectType 分类对象类型
	 * @param sObjectNo 分类对象编号
	 * @param sAccountMonth 分类月份
	 * @param sModelNo 分类模型编号
	 * @param sClassifyDate 分类日期
	 * @param sOrgID 分类机构
	 * @param sUserID 分类人
	 * 
	 * @return 分类流水号
	 */
	public static String newClassify(
			String sObjectType,
			String sObjectNo,
			String sAccountMonth,
			String sModelNo,
			String sClassifyDate,
			String sOrgID,
			String sUserID,JBOTransaction tx) throws Exception
	{
		// Gets a new serial number for CLASSIFY_RECORD.SerialNo, saves the record, then adds one
		// empty data row per EVALUATE_MODEL item. For example, a model with 3 items gives 1 record
		// row and 3 data rows sharing that serial number, which getData's join can then find.
		String sSerialNo = DBKeyHelp.getSerialNo("CLASSIFY_RECORD", "SerialNo");
		BizObjectManager recordManager = JBOFactory.getBizObjectManager("jbo.app.CLASSIFY_RECORD", tx);
		BizObjectManager dataManager   = JBOFactory.getBizObjectManager("jbo.app.CLASSIFY_DATA", tx);
		BizObjectManager evalModelManager = JBOFactory.getBizObjectManager("jbo.sys.EVALUATE_MODEL", tx);
		
		BizObject recordBo = recordManager.newObject();
		recordBo.setAttributeValue("ObjectType", sObjectType)
		.setAttributeValue("ObjectNo", sObjectNo)
		.setAttributeValue("SerialNo", sSerialNo)
		.setAttributeValue("AccountMonth", sAccountMonth)
		.setAttributeValue("ModelNo", sModelNo)
		.setAttributeValue("ClassifyDate", sClassifyDate)
		.setAttributeValue("OrgID", sOrgID)
		.setAttributeValue("UserID", sUserID);
		
		recordManager.saveObject(recordBo);
		
		List<BizObject> modelList = evalModelManager.createQuery("select ItemNo from O where ModelNo=:ModelNo")
				.setParameter("ModelNo", sModelNo)
				.getResultList(false);
		for(BizObject tempBo:modelList){
			String itemNo = tempBo.getAttribute("ItemNo").getString();
			
			BizObject dataBo = dataManager.newObject();
			dataBo.setAttributeValue("ObjectType", sObjectType)
			.setAttributeValue("ObjectNo", sObjectNo)
			.setAttributeValue("SerialNo", sSerialNo)
			.setAttributeValue("ItemNo", itemNo);
			
			dataManager.saveObject(dataBo);
		}
		
		return sSerialNo;
	}
	
	public void delete(JBOTransaction tx) throws Exception
	{
		// Removes this record's rows by SerialNo, then asks FlowService to delete by ObjectNo and
		// ObjectType, all on the given transaction.
		deleteClassify(SerialNo,tx);
		new FlowService().delete(ObjectNo, ObjectType,tx);
	}
	
	/**
	 * @param sSerialNo 分类流水号
	 */
	public static void deleteClassify(String sSerialNo,JBOTransaction tx) throws Exception
	{
		// Matches on SerialNo alone in both tables, whatever the object type or model.
		JBOFactory.getBizObjectManager("jbo.app.CLASSIFY_RECORD", tx)
			.createQuery("delete from O where   SerialNo=:SerialNo ")
			.setParameter("SerialNo",sSerialNo).executeUpdate();
		JBOFactory.getBizObjectManager("jbo.app.CLASSIFY_DATA", tx)
			.createQuery("delete from O where  SerialNo=:SerialNo ")
			.setParameter("SerialNo", sSerialNo).executeUpdate();
	}
	
	/**
	 * @param sObjectType 分类对象类型
	 * @param sObjectNo 分类对象编号
	 * @param sAccountMonth 分类月份
	 * @param sModelNo 分类模型编号
	 */
	public static void deleteClassify(String sObjectType,String sObjectNo,String sAccountMonth,String sModelNo,JBOTransaction tx) throws Exception
	{
		// Data rows are deleted first because their subquery selects serial numbers from the
		// record table; deleting records first would leave these data rows with nothing to match.
		JBOFactory.getBizObjectManager("jbo.app.CLASSIFY_DATA", tx)
			.createQuery("delete from O where SerialNo in (select R.SerialNo from jbo.app.CLASSIFY_RECORD R where R.ObjectType=:ObjectType and R.ObjectNo=:ObjectNo and R.AccountMonth=:AccountMonth and R.ModelNo =:ModelNo)")
			.setParameter("ObjectType", sObjectType)
			.setParameter("ObjectNo", sObjectNo)
			.setParameter("AccountMonth", sAccountMonth)
			.setParameter("ModelNo", sModelNo).executeUpdate();
		
		JBOFactory.getBizObjectManager("jbo.app.CLASSIFY_RECORD", tx)
			.createQuery("delete from O where ObjectType=:ObjectType and ObjectNo=:ObjectNo and AccountMonth=:AccountMonth and ModelNo =:ModelNo")
			.setParameter("ObjectType", sObjectType)
			.setParameter("ObjectNo", sObjectNo)
			.setParameter("AccountMonth", sAccountMonth)
			.setParameter("ModelNo", sModelNo).executeUpdate();
	}
	
	
}
