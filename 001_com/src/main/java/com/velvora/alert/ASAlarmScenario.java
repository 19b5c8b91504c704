/*
 * Runs a configured alarm scenario against one business object. The constructor stores the ids and
 * calls init, which deletes the object's earlier alarm record for this scenario and loads the
 * scenario row. It checks that the given object type matches the configured one, then fills the
 * argument pools from the given object numbers and from ALARM_ARGS queries. It also caches the
 * effective models whose run condition passes and, unless oneStep is set, opens a new
 * ALARM_RECORD. Callers then call getModelKeys and triggerAlarm for each model, which logs into
 * ALARM_LOG; updateRecord closes the record.
 */
package com.velvora.alert;

import com.velvora.amarscript.Expression;
import com.velvora.are.util.ASValuePool;
import com.velvora.are.util.StringFunction;
import com.velvora.awe.util.ASResultSet;
import com.velvora.awe.util.DBKeyHelp;
import com.velvora.awe.util.Transaction;
import com.velvora.context.ASUser;

import java.util.Date;
import java.util.Vector;

/**
 * 预警场景处理类
 *
 */

public class ASAlarmScenario {
	
	private String sScenarioNo;//场景编号
	private String sObjectType;//对象种类
	private String sObjectNo;//对象编号
	private String sScenarioName;
	private String sScenarioDescribe;
	private String sScenarioObjType;//场景对象类型
	private String sRecordNo = null;//预警记录号
	private String sUserId;
	private String sOrgId;
	private boolean  bOneStep ;//是否仅执行一次，如果为真则不进行入库操作，仅仅返回预警提示信息
	private Vector vMdlKeys = null;//模型主键清单
	/**
	 * Each value is a separate pool of one model's attributes (CheckScript, ShowScript, DealMethod
	 * and so on), filled by init.
	 */
	private ASValuePool vpDealModel = null;//模型信息详情(key:AlarmModelNo)
	/**
	 * Holds the unescaped values used by pretreat; the same pool is handed to class-based models,
	 * which can add or change entries.
	 */
	private ASValuePool vpArgPool = null;//参数池
	private ASValuePool vpSqlArgPool = null;//参数池（用于SQL语句替换，值中的单引号已转义）

	
    /**
     * 构造方法
     * @param ASID 场景编号
     * @param ASOT 对象种类
     * @param ASON 对象编号
     * @param transaction 数据库连接
     * @param AUser 当前用户，用于获得用户和机构信息
     * @param oneStep 是否仅执行一次
     * @throws Exception
     */
    public ASAlarmScenario(String ASID,String ASOT,String ASON, Transaction transaction,ASUser AUser,boolean oneStep) throws Exception
    {
    	// AUser must be non-null; the user and org are written into ALARM_RECORD by newRecord.
    	sUserId = AUser.getUserID();
    	sOrgId = AUser.getOrgID();
    	
    	sScenarioNo = ASID;
    	sObjectType = ASOT;
    	sObjectNo = ASON;
	    bOneStep = oneStep;
    	
        // init must run after the fields above are set, because clearRecord, the argument seeding
        // and newRecord all read them.
        init( transaction);
    }
    
/*****************************************************************************
 * init:初始化场景信息、参数池及模型清单
 * @throws Exception 
 ******************************************************************************/
 private void init( Transaction transactio) throws Exception
 {
     ASValuePool AVP = null;
     ASResultSet FRS = null;
     String  sSql = "";//数据库取数
     String[] sObjs = null;//对象种类清单
     vMdlKeys=new Vector();
     vpDealModel=new ASValuePool();
     vpArgPool=new ASValuePool();
     vpSqlArgPool=new ASValuePool();
 
    //先清除该场景的预警记录

     clearRecord( transactio);
     //场景对象类型可以有多个（"|"分隔）
     //取得预警场景的相关信息
     sSql = "select * from ALARM_SCENARIO where ScenarioID='"+escapeSql(sScenarioNo)+"'";
     FRS = transactio.getResultSet(sSql);
     // If the scenario has no row, its object type stays null, so the equalsIgnoreCase check below
     // is false and the constructor throws.
     if(FRS.next())
     {
     	sScenarioName = FRS.getString("ScenarioName");
     	sScenarioDescribe = FRS.getString("ScenarioDescribe");
     	sScenarioObjType= FRS.getString("ObjectType");
     }
     FRS.getStatement().close();
     
     // The whole given type string must equal the configured one, ignoring case, before any
     // argument is set.
     if(sObjectType.equalsIgnoreCase(sScenarioObjType)){//an unknown scenario has no object type
    	 sObjs=StringFunction.toStringArray(sObjectType,"|");
   	 	 // When the split gives null, the type string and number string are stored as a single
   	 	 // argument.
   	 	 if(sObjs==null){
     		//先设置参数池的值
			setArgValue(sObjectType,sObjectNo);//以便自定义参数中可以取到当前预警场景所对应的ObjectNo
     	 }else{
     		// Types and numbers are paired by position; if the split gives types [A,B] and numbers
     		// [1,2], argument A gets 1 and B gets 2, and unequal counts throw.
     		String[] sObjNos=StringFunction.toStringArray(sObjectNo,"|");
     		if(sObjNos==null||sObjs.length!=sObjNos.length){
     			throw new Exception("传入的对象类型和对象编号，参数个数不符，请核对！");
     		}
     		for(int i=0;i<sObjs.length;i++){//设置对象类型与对象编号,//设置参数池初值为预警场景的传入值
     			setArgValue(sObjs[i],sObjNos[i]);
     		}
     	 }
     }else{
     		throw new Exception("传入的对象类型和配置信息不符，请通知系统管理员！");
     	 }
	 
    //初始化参数池
     generateArgs( transactio);
     
     //可从ALARM_LIBRARY取得某个场景下所有模型的编号和检查方法
     sSql = "select L.alarmmodelno,L.dealmethod ,L.showscript,M.alarmmodeltype, M.alarmmodelname,M.alarmdescribe,M.checkscript,"+
     		"getitemattr('LoanMethod',DealMethod) as AlmMethodscript, getitemname('LoanMethod',DealMethod) as AlmMehtodName," +
     		"L.sortno,L.RunCondition " +
     		" from ALARM_LIBRARY L,ALARM_MODEL M where L.scenarioid = '"+escapeSql(sScenarioNo)+"'  "+
     		" and L.alarmmodelno = M.alarmmodelno and L.EffStatus = '1' order by L.sortno";
     // Only effective links (EffStatus '1') are read, in sortno order, so vMdlKeys keeps that
     // order.
     FRS = transactio.getResultSet(sSql);
     try {
     while(FRS.next())
     {
     	String sModelNo = FRS.getString("Alarmmodelno");
     	String sDealMethod = FRS.getString("dealmethod");
     	String sDealMethodName = FRS.getString("AlmMehtodName");
     	String sShowScript = FRS.getString("showscript");
     	String sModelType =FRS.getString("Alarmmodeltype");
     	String sAlarmModelName =FRS.getString("Alarmmodelname");
     	String sAlarmDescribe =FRS.getString("Alarmdescribe");
     	//模型运行条件检查，不满足条件的模型跳过
		String sRunCondition= FRS.getString("RunCondition");
		// A null condition becomes "". An empty condition, or one starting with ###, is not
		// evaluated and the model is always kept.
		if(sRunCondition==null) sRunCondition="";
		if(sRunCondition.trim().length()>0 && !sRunCondition.startsWith("###")){//首位为###不计算
			// Runs after generateArgs, so conditions can use arguments built from ALARM_ARGS as
			// well as the object numbers.
			if(!chkRunCondition(sRunCondition,transactio)){//如果不满足执行条件
				continue;
			}
		}
     	String sCheckScript =FRS.getString("checkscript");
     	
     	// Falls back to the script attached to the deal method by the getitemattr column in the
     	// query.
     	if(sShowScript==null||sShowScript.trim().length()==0){//如果预警场景表中没有设置提示信息清单，则从预警处理方法表中获得
     		sShowScript = FRS.getString("AlmMethodscript");
     	}
     	
     	AVP = new ASValuePool();
     	AVP.setAttribute("AlarmModelNo",sModelNo);
     	AVP.setAttribute("DealMethod",sDealMethod);
     	AVP.setAttribute("MethodName",sDealMethodName);
     	AVP.setAttribute("ShowScript",sShowScript);
     	AVP.setAttribute("CheckScript",sCheckScript);
     	AVP.setAttribute("AlarmModelType",sModelType);
     	AVP.setAttribute("AlarmModelName",sAlarmModelName);
     	AVP.setAttribute("AlarmDescribe",sAlarmDescribe);
     	AVP.setAttribute("RunCondition",sRunCondition);
     	
     	// vMdlKeys gives the order and vpDealModel gives the attributes looked up by model number.
     	vMdlKeys.addElement(sModelNo);//缓存模型编号
     	vpDealModel.setAttribute(sModelNo,AVP);//缓存处理方法相关属性
     }
     } finally {
     // Closes the statement even when chkRunCondition throws partway through the loop.
     FRS.getStatement().close();
     }
     // sRecordNo is still null here, so newRecord always inserts a fresh record for the instance.
     if(!bOneStep){//如果不是仅处理一次，则将预警记录入库
    	 newRecord( transactio);
     }
 }

	public String getName() {
		return sScenarioName;
	}
	
	public String getDescribe() {
		return sScenarioDescribe;
	}
 /*****************************************************************************
  * generateArgs:构造参数池中参数值
  * 
  *****************************************************************************/
 public void generateArgs(Transaction transactio) throws Exception
 {
     String sSql = "";
     String[][] FTable = null;
     
     //获取参数的构造条件
     sSql = "select AlarmArgID,ArgsString,ConstructSql,sortno from ALARM_ARGS where ScenarioID='"+
            escapeSql(sScenarioNo)+"' and EffStatus = '1' order by sortno";
     // Columns are used by index: 0 argument id, 1 comma-separated argument names, 2 construct
     // SQL.
     FTable = transactio.getStringMatrix(sSql);
     for(int i=0;i<FTable.length;i++)
     {
     	sSql = FTable[i][2];
     	String[] n;
     	String[][] Tmpable;
     	try {
     		if(sSql==null||sSql.trim().length()==0) continue; //构造的条件SQL语句应该有值
     		// Uses the quote-escaped pool so substituted values stay inside SQL literals.
     		// Arguments set by earlier rows (lower sortno) are already available to later rows.
     		sSql =StringFunction.macroReplace(vpSqlArgPool,sSql.trim(), "#{","}");
     		// The names map by position onto the columns of the query's first row.
     		n = StringFunction.toStringArray(FTable[i][1],",");
     		if (n==null) {
     			n=new String[1];
     			n[0]=FTable[i][1];
     		}
     		Tmpable = transactio.getStringMatrix(sSql);
         	// An empty result sets every listed name to "" instead of leaving it unset.
         	if (Tmpable.length<=0) {
     			//如果返回结果为空，应该缺省值
     			for(int j=0;j<n.length;j++) setArgValue(n[j],"");
     			continue;
     		}
		} catch (Exception e) {
			// Wraps any failure while building or running the SQL with the argument id and the SQL
			// text; assignment happens after the try.
			throw new Exception("参数["+FTable[i][0]+"]-"+sSql+"构造有误:"+e.getMessage());
		}
     	// Only the first row is read, and k is the smaller of the name count and the column count;
     	// with 3 names and 2 columns, the third name is not set here.
     	int k=n.length;
     	if (Tmpable[0].length<n.length) k=Tmpable[0].length;
     	for(int j=0;j<k;j++) {
     		setArgValue(n[j],Tmpable[0][j]);
     	}
    	
     }
 }

/*****************************************************************************
 * setArgValue:设置一个参数的值至参数池
 *****************************************************************************/
public void setArgValue(String ArgName,String ArgValue) throws Exception
{	
    // Both pools are updated together so script and SQL substitution see the same arguments; the
    // SQL copy doubles quotes, e.g. O'Brien becomes O''Brien.
    vpArgPool.setAttribute(ArgName,ArgValue); 
    vpSqlArgPool.setAttribute(ArgName,escapeSql(ArgValue));
}

/*****************************************************************************
 * escapeSql:将字符串中的单引号转义，用于拼入SQL字符串常量
 *****************************************************************************/
private static String escapeSql(String s)
{
    if (s == null) return null;
    return s.replace("'", "''");
}

/*****************************************************************************
 * getArgValue:取得构造参数池中某参数的值
 *****************************************************************************/
public String getArgValue(String ArgName)throws Exception
{   
    Object ArgValue=vpArgPool.getAttribute(ArgName);
    // Unknown arguments read as "", never null.
    if (ArgValue==null) return "";

    return (String)ArgValue; 
}

/*****************************************************************************
 * pretreat:预处理，将字符串中的#{参数}用参数池中具体的值替换
 *****************************************************************************/
public String pretreat(String Str) throws Exception
{
	if(Str == null) return null;

	// Substitutes from the unescaped pool, unlike the SQL macro step in generateArgs.
	return StringFunction.macroReplace(vpArgPool,Str.trim(), "#{","}");
}

/*****************************************************************************
 * getModelKeys:取得预警场景中相关预警模型编号清单
 *****************************************************************************/
public String[] getModelKeys()
{
    String[] MdlKeys = new String[vMdlKeys.size()];
    for(int i=0;i<vMdlKeys.size();i++)
    {
        MdlKeys[i]=(String) vMdlKeys.elementAt(i);
    }

    return MdlKeys;
}

/*****************************************************************************
 * getModelAttribute:取得预警场景中某个预警模型的属性值
 *****************************************************************************/
public String getModelAttribute(String ModelNo,String ModelAttribute)throws Exception
{
    ASValuePool AVP=(ASValuePool) vpDealModel.getAttribute(ModelNo);
    // Returns null for an unknown model, which makes getCheckScript return null, and triggerAlarm
    // then skips the check.
    if (AVP==null) return null;
    else
        return (String) AVP.getAttribute(ModelAttribute);
}

/*****************************************************************************
 * getCheckScript:取得检查方法清单（模型编号的进一步预处理）
 *****************************************************************************/
public String getCheckScript(String ModelNo)throws Exception
{
    //取得CheckScript的值;
    String CkScript=getModelAttribute(ModelNo,"CheckScript");

    if (CkScript!=null) {
    	//进行参数的替换;
    	CkScript=pretreat(CkScript);
    	return CkScript;
    }
    return null;
}

/*****************************************************************************
 * getShowScript:取得预警提示信息脚本（模型编号的进一步预处理）
 *****************************************************************************/
public String getShowScript(String ModelNo)throws Exception
{
    // Returns "" rather than null when the model or its show script is missing.
    String s = "";
    //取得提示信息脚本;
    String ShowScript=getModelAttribute(ModelNo,"ShowScript");
    if (ShowScript!=null) {
    	//进行参数的替换;
    	s=pretreat(ShowScript);
    	return s;
    }
    return s;
}
/**
 * 修改预警记录为已结束
 * @param transactio
 * @throws Exception 
 */
public void updateRecord(Transaction transactio) throws Exception
{
	// Does nothing when no record was opened, e.g. in oneStep mode.
	if(sRecordNo==null) return;
	  String sSql = "select DealMethod from ALARM_LOG where RecordNo = '"+escapeSql(sRecordNo)+"' order by DealMethod";
	  String sAlarmResult=transactio.getString(sSql);//取得按处理分类排序后的首个处理分类
	  if(sAlarmResult==null) sAlarmResult="00";//没有记录预警日志，则使用“例行”记录
	  // The end time is the date and time joined by a space, the same layout newRecord uses for
	  // the start time.
	  String sEndTime=StringFunction.getToday()+" "+StringFunction.getNow();
	  sSql="update ALARM_RECORD set RecordEndTime='"+escapeSql(sEndTime)+
	  "',AlarmResult='"+escapeSql(sAlarmResult)+"' "+
	  "where RecordNo = '"+escapeSql(sRecordNo)+"' ";
	  transactio.executeSQL(sSql);
	  // Commits immediately, as newRecord, clearRecord and writeAlarmLog also do.
	  transactio.commit();
}
/**
 * 写入预警记录状态为进行中
 * @throws Exception 
 */
public void newRecord(Transaction transactio) throws Exception
{
	// Opens at most one record per instance; later calls keep the existing number.
	if(sRecordNo!=null) return;
	  String sBgnTime=StringFunction.getToday();
	  String sNow=StringFunction.getNow();
	  //预警记录流水号
	sRecordNo = DBKeyHelp.getSerialNo("ALARM_RECORD","RecordNo","yyyyMMdd","0000",new Date(),transactio);
	
	String sSql=" insert into ALARM_RECORD(RecordNo,scenarioId,RecordBgnTime,AlarmUserId,AlarmOrgId,AlarmObjectType,AlarmObjectNo) "+
	 " values ('"+escapeSql(sRecordNo)+"','"+escapeSql(sScenarioNo)+"','"+escapeSql(sBgnTime)+" "+escapeSql(sNow)+"','"+escapeSql(sUserId)+"','"+escapeSql(sOrgId)+"','"+escapeSql(sObjectType)+"','"+escapeSql(sObjectNo)+"')";
	transactio.executeSQL(sSql);
	transactio.commit();
}
/**
 * 删除该管理对象的预警记录
 * @param transactio
 * @throws Exception 
 */
public void clearRecord(Transaction transactio) throws Exception{
	 try {
		//先清除该场景的预警记录
		 String sSql = "select RecordNo from ALARM_RECORD where scenarioId='"+escapeSql(sScenarioNo)+"' and AlarmObjectType='"+escapeSql(sObjectType)+"' and AlarmObjectNo='"+escapeSql(sObjectNo)+"'";
		 // getString yields a single RecordNo, so one call removes one earlier record and its
		 // logs.
		 String sOldRecord =transactio.getString(sSql);
		 if(sOldRecord==null||sOldRecord.trim().length()==0){//没有原记录表，直接返回
			 return;
		 }
		 // Log rows go first so no log is left pointing at a deleted record.
		 sSql="delete from ALARM_LOG where RecordNo='"+escapeSql(sOldRecord)+"'";//先删除日志表，再删除记录表
		 transactio.executeSQL(sSql);
		 sSql="delete from ALARM_RECORD where RecordNo='"+escapeSql(sOldRecord)+"'";
		 transactio.executeSQL(sSql);
		 transactio.commit();
	} catch (Exception e) {
		e.printStackTrace();
		// The cause is printed, then replaced by a generic message, so callers only see the
		// generic text.
		throw new Exception("系统忙，请稍后再试！");
	}
}
/**
 * 写入场景对应的预警记录
 * @param sModelNo
 * @param sTip
 * @param sDealMethod
 * @param transactio
 * @throws Exception 
 */
public void writeAlarmLog(String sModelNo, String sTip, String sDealMethod, Transaction transactio) throws Exception{
	// In oneStep mode nothing is stored; sRecordNo would be null anyway.
	if(bOneStep){//如果仅执行1次，不入库
		return;
	}else{//将预警日志入库
	  String sAlmTime=StringFunction.getTodayNow();
	  String sSql=" insert into ALARM_LOG(RecordNo,AlarmModelNo,AlarmLogID,AlarmTip,DealMethod,DealTime) "+
	  " values ('"+escapeSql(sRecordNo)+"','"+escapeSql(sModelNo)+"','"+"1"+"','"+escapeSql(sTip)+"','"+escapeSql(sDealMethod)+"','"+escapeSql(sAlmTime)+"')";
	  transactio.executeSQL(sSql);
	  transactio.commit();
	}
}

/**
 * 加入模型编号的运行条件执行机制
 * @param rc  ALARM_LIBRARY中的RunCondition字段
 * @param transactio 数据库连接
 * @return 检查结果，boolean
 * @throws Exception
 */
public boolean chkRunCondition(String rc,Transaction transactio)throws Exception{
	// Order matters: #{} arguments are substituted first, then Expression resolves methods, then
	// the string is evaluated as a boolean.
	rc=pretreat(rc);//先进行变量代换
	rc=Expression.pretreatMethod(rc,transactio);//取得计算串
	if(Expression.getExpressionValue(rc,transactio).booleanValue()){//计算结果为真
		return true;
	}
	return false;
}

/**
 * 模型检查
 * @param ModelNo  预警模型编号
 * @param transactio 数据连接号
 * @return 处理方法+"$"+提示信息
 * @throws Exception
 */
public String triggerAlarm(String ModelNo,Transaction transactio) throws Exception{
	// With no check script, the method returns "99$无需检查！" and writes no log.
	String ResultReturn="";
	//获取检查方法
	String CkScript=getCheckScript(ModelNo);
	//定义各种属性的默认变量
	int LastCheckValue =99;
	String LastAlarmTip = "无需检查！"; //Tip是指预警后提示信息
	String DealMethod = "99";
	IAlarmDealModel mdl = null;
	//如果检查方法存在，则进行检查
	if(CkScript!=null)
	{
		String sModelType = getModelAttribute(ModelNo,"AlarmModelType");
		// Type 03 treats the check script as an expression giving an int. Type 02 treats it as the
		// name of a class implementing IAlarmDealModel. Any other type throws.
		if("03".equals(sModelType)){
		    LastCheckValue = Expression.getExpressionValue(Expression.pretreatMethod(CkScript,transactio),transactio).intValue();
		}else if("02".equals(sModelType)){
		    try {
				// The class needs a public no-argument constructor; reflective errors not caught
				// here, such as IllegalAccessException, propagate unchanged.
				mdl=(IAlarmDealModel)Class.forName(CkScript).newInstance();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				throw new Exception("找不到对应的类："+CkScript+"!");
			} catch (InstantiationException e) {
				e.printStackTrace();
				throw new Exception("构造类["+CkScript+"]时出错："+e.getMessage());
			}
			// The live argument pool is passed, so values the class sets become visible to later
			// pretreat calls on this instance.
			LastCheckValue=mdl.execute(vpArgPool,transactio);
		}else{
			throw new Exception("不支持模型["+ModelNo+"]所配置的处理类型["+sModelType+"]！");
		}
		
		//如果检查发现问题，获得提示信息和方法
		if(LastCheckValue==0){
			DealMethod = getModelAttribute(ModelNo,"DealMethod");
			// Deal method "99" means the finding is not handled, so the show script is not
			// evaluated.
			if(!DealMethod.equals("99")){
				LastAlarmTip = getShowScript(ModelNo);
				// The substituted show script is itself evaluated as an expression, and its string
				// value becomes the tip.
				LastAlarmTip = Expression.getExpressionValue(Expression.pretreatMethod(LastAlarmTip,transactio),transactio).toStringValue();
			}else{
				LastAlarmTip = "不作处理";
			}
		}else{//如果检查未发现问题
			DealMethod = "99";
			LastAlarmTip = "检查通过";
		}
	   
	   if(!bOneStep){//如果不是仅检查一次，则需要入库
		   // Reopens a record if none exists, e.g. after it was cleared.
		   if(sRecordNo==null){//检查是否开启了预警记录，如未开启，直接开启
			newRecord( transactio);
		   }
	 	writeAlarmLog(ModelNo, LastAlarmTip, DealMethod,transactio);
	    }
  }
    // For example, a passed check gives "99$检查通过".
    ResultReturn= DealMethod+"$"+LastAlarmTip;
	return ResultReturn;
}
/**
 *  取得场景号
 * @return sScenarioNo
 */
public String getScenarioNo(){
	return sScenarioNo;
}
}
