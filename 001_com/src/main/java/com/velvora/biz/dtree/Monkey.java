/*
 * Runs a decision tree loaded from the cached system configuration and records the path it takes.
 * The constructor finds the tree and its time limit. climbTree maps the comma-separated inputs
 * onto the tree type's input variable names, then climb recurses from the root. At each node,
 * calcNodeValue evaluates the DecisionRule and seekChild picks the first child whose ResultSpace
 * is true, until a FRUIT node's OutCome gives the result. recordStep appends each step to the
 * trip's Path vector, and saveLog writes it to DT_LOG and DT_LOGPATH. parameters and nodeValues
 * are instance state and are never cleared, so they carry over between climbTree calls on one
 * object.
 */
package com.velvora.biz.dtree;

import com.velvora.are.sql.DBFunction;
import com.velvora.are.sql.Transaction;
import com.velvora.are.util.ASValuePool;
import com.velvora.are.util.StringFunction;
import com.velvora.config.ASConfigure;
import com.velvora.script.AmarInterpreter;
import com.velvora.script.AmarScript;
import com.velvora.script.Anything;
import com.velvora.script.IScriptObject;
import com.velvora.script.ScriptObject;

import java.sql.PreparedStatement;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * 决策树的爬树执行器：按输入参数从根节点开始逐层计算节点值、选择满足条件的子节点，
 * 直到叶节点得出结果，并把爬树路径写入日志。
 */

public class Monkey
{
	/**
	 * Filled by climbTree, keyed by input variable name; pretreatConstant reads it for constant
	 * and PARAMETER substitution.
	 */
	private ASValuePool parameters = new ASValuePool();    //树的参数。
	/**
	 * Written by calcNodeValue for every node it evaluates, including an empty string for nodes
	 * without a rule, so later expressions can refer to them through NODEVALUE.
	 */
	private ASValuePool nodeValues = new ASValuePool();    //所有已计算的节点值，其索引是节点的ID
	private String sCurrentNode = null;                   //当前的节点号
	private DTree tree = null;		                      //决策树
	
	/**
	 * startTime drives the timeout check in climb, lastStepFinishTime measures each recorded step,
	 * and timeLimit is in seconds.
	 */
	private long startTime = 0;
	private long lastStepFinishTime = 0;
	private long timeLimit = 0;
	private AmarInterpreter interpreter;

	/**
	 * 把当前的步骤加入到结果集中
	 */
	private void recordStep(ASValuePool fruit, String sNodeID, String sNodeName, String sNodeValue, String sInfo, String sLogType, String sLogID) throws Exception{
		// The BEGIN step is timed from startTime, so its duration is near zero; each later step is
		// timed from the previous one.
		long now = Calendar.getInstance().getTimeInMillis();
		long timeConsumed = (now - lastStepFinishTime);
		// The slot order matches the DT_LOGPATH columns bound in saveLog: node ID, name, value,
		// info, milliseconds, log type, log ID.
		String[] currentStep = new String[7];
		currentStep[0] = sNodeID;
		currentStep[1] = sNodeName;
		currentStep[2] = sNodeValue;
		currentStep[3] = sInfo;
		currentStep[4] = String.valueOf(timeConsumed);
		currentStep[5] = sLogType;
		currentStep[6] = sLogID;
		// Relies on climbTree having stored the Path vector in the pool before the first step.
		Vector vPath = (Vector)fruit.getAttribute("Path");
		vPath.add(currentStep);
		lastStepFinishTime = now;
	}
		
	/**
	 *  写入日志：把本次决策路径保存到数据库
	 */
	private String saveLog(Transaction Sqlca, ASValuePool trip) throws Exception{
		Vector path = (Vector)trip.getAttribute("Path");
		// One serial number ties the DT_LOG row to all its DT_LOGPATH rows, and it is returned to
		// the caller.
		String sSerialNo= DBFunction.getSerialNo("DT_LOG", "SerialNo",Sqlca); 
		String sSql ="insert into DT_LOG(SerialNo,TreeID,InputPara,TreeType,EndTime,BeginTime,OutCome,UpdateUser,UpdateTime)"+
				" values(?,?,?,?,?,?,?,?,?)";

		PreparedStatement pstmLog = Sqlca.conn.prepareStatement(sSql);
		try{
		pstmLog.setString(1, sSerialNo);//DT_LOG.SerialNo
		pstmLog.setString(2, String.valueOf(tree.id));//DT_LOG.TreeID
		// String.valueOf turns a missing attribute into the text "null" rather than a database
		// NULL.
		pstmLog.setString(3, String.valueOf(trip.getAttribute("InputPara")));//DT_LOG.InputPara
		pstmLog.setString(4, String.valueOf(tree.getAttribute("DT_CATALOG.TreeType")));//DT_LOG.TreeType
		pstmLog.setString(5, String.valueOf(trip.getAttribute("EndTime")));//DT_LOG.EndTime
		pstmLog.setString(6, String.valueOf(trip.getAttribute("StartTime")));//DT_LOG.BeginTime
		pstmLog.setString(7, String.valueOf(trip.getAttribute("OutCome")));//DT_LOG.OutCome
		pstmLog.setString(8, "system");//DT_LOG.UpdateUser
		pstmLog.setString(9, StringFunction.getTodayNow());//DT_LOG.UpdateTime
		pstmLog.executeUpdate();
		}finally{
			pstmLog.close();
		}
		
		sSql = "insert into DT_LOGPATH(StepSerialNo,SerialNo,NodeID,NodeName,NodeValue,NodeMessage,TimeConsumed,LogType,LogID) values(?,?,?,?,?,?,?,?,?)";

		PreparedStatement pstm = Sqlca.conn.prepareStatement(sSql);
		try{
		
		// StepSerialNo is the position in the path, so step 0 is always the BEGIN entry and the
		// last step is OUTCOME.
		for(int i=0; i<path.size(); i++){
			pstm.setString(1, String.valueOf(i));
			pstm.setString(2, sSerialNo);
			pstm.setString(3, ((String[])path.get(i))[0]);
			pstm.setString(4, ((String[])path.get(i))[1]);
			pstm.setString(5, ((String[])path.get(i))[2]);
			pstm.setString(6, ((String[])path.get(i))[3]);
			pstm.setString(7, ((String[])path.get(i))[4]);
			pstm.setString(8, ((String[])path.get(i))[5]);
			pstm.setString(9, ((String[])path.get(i))[6]);
			pstm.addBatch();
		}
		
		try{
			pstm.executeBatch();
		}
		catch(Exception ex)
		{
			throw new Exception("更新数据库失败："+ex);
		}
		}finally{
			pstm.close();
		}
		
		return sSerialNo;
		

	}
	
	
	/**
	 * 构造函数，把规则树装载到当前对象中
	 * @param Sqlca 数据库连接对象
	 * @param argInterpreter 脚本解释器对象
	 * @param TreeID 规则树的ID
	 */
	public Monkey(Transaction Sqlca, AmarInterpreter argInterpreter, String TreeID) throws Exception{
		interpreter = argInterpreter;
		// Trees come from the cached SYSCONF_DTREE configuration, which is why the error message
		// asks for the cache to be refreshed.
		ASValuePool DTrees = ASConfigure.getSysConfig("SYSCONF_DTREE", Sqlca);
		tree = (DTree)DTrees.getAttribute(TreeID);
		if(tree == null)
			throw new Exception("没有找到决策树["+TreeID+"]，请检查决策树定义、决策树类型定义，并刷新决策树定义缓存。");
		//获取决策树的运算时间限制（秒）：
		String sTimeLimit = (String)tree.getAttribute("DT_CATALOG.TimeLimit");
		if(sTimeLimit != null){
			// A non-numeric TimeLimit throws NumberFormatException out of the constructor.
			timeLimit = Long.parseLong(sTimeLimit);
		}
		//如果没定义，默认3分钟。
		else{
			timeLimit = 180;
		}
	}
	
	/**
	 * 爬规则树：输入外部提供的参数，返回本次爬树的记录（路径、结果及日志流水号）
	 * @param Sqlca 数据库连接对象
	 * @param sParas 请求爬树的传入参数，逗号分割
	 */
	public ASValuePool climbTree(Transaction Sqlca, String sParas) throws Exception{

		//初始化路径集合：
		Vector path = new Vector();	
		ASValuePool trip = new ASValuePool();		
		trip.setAttribute("Path", path);//爬树路径值，包含每个路径的详细信息，用来记录日志等
		// Timing restarts on every climbTree call, so the limit applies to each climb separately.
		startTime = Calendar.getInstance().getTimeInMillis();
		lastStepFinishTime = startTime;
		
		//获取根节点名称：
		String sRootNode = (String)tree.getAttribute("DT_CATALOG.RootNode");
		if(sRootNode==null || sRootNode.equals(""))
			throw new Exception("ERROR:决策树["+tree.id+"]没有定义根节点。");
	
		String sParaKeys = (String)tree.getAttribute("DT_TYPE.InputVar");//决策树的入口变量
		
		//如果sParaKey为null的话，就给其赋值为空字符串
		if(sParaKeys==null){
			sParaKeys = "";
		}
			
		//输入参数的检查：个数须与入口变量一致，按顺序存入parameters池
		try{
			// StringTokenizer skips empty tokens, so "a,,b" counts as two values. For example,
			// InputVar "CustID,Amount" with sParas "C01,500" stores CustID=C01 and Amount=500.
			StringTokenizer st = new StringTokenizer(sParaKeys,",");
			StringTokenizer st1 = new StringTokenizer(sParas,",");
			
			if(st.countTokens() != st1.countTokens()){
				throw new Exception("ERROR:决策树["+tree.id+"]的输入参数个数不对。应为["+st.countTokens()+"]个。");
			}

			while(st.hasMoreTokens() && st1.hasMoreTokens()){
				String sParaKey = st.nextToken();
				String sParaValue = st1.nextToken();
				//把输入变量的值写入到Parameters池中：
				parameters.setAttribute(sParaKey, sParaValue);
			}
		}
		catch(Exception ex){
			// The count-mismatch exception thrown above is also caught here and wrapped a second
			// time.
			throw new Exception("ERROR:输入参数["+sParas+"]有错。错误信息："+ex.toString());
		}
		
		//将本次记录的爬树的动态信息存到记录集合，以便后续日志的写入
		trip.setAttribute("StartTime", StringFunction.getTodayNow()); //开始爬树的时间
		trip.setAttribute("TreeID", tree.id);//决策树ID
		trip.setAttribute("InputPara", sParas);//决策树的入参
		
		//记录第一步
		recordStep(trip,null,null,null,"BEGIN",null,null);

		// The recursion returns the evaluated OutCome of the leaf it reaches, and each visited
		// node adds one path step.
		String sOutCome = climb(trip,Sqlca, sRootNode);
		String sFruit = sOutCome;
		recordStep(trip,null,null,sFruit,"OUTCOME",null,null);
		trip.setAttribute("EndTime",StringFunction.getTodayNow());
		trip.setAttribute("OutCome", sFruit);
		
		// Logging happens only after a successful climb; a failure here propagates, and the trip
		// is not returned.
		String sLogSerialNo=saveLog(Sqlca,trip);
		trip.setAttribute("LogSerialNo", sLogSerialNo);
		return trip;
	}

	/**
	 * 停在哪个节点：
	 */
	public String currentNode(){
		// Holds the last node whose value calculation started, so after a timeout or error it
		// names where the climb stopped.
		return sCurrentNode;
	}
	
	/**
	 * 爬规则树的业务逻辑实现，把决策的路径写入结果集，返回决策的结果
	 * @param trip 本次爬树的路径记录
	 * @param Sqlca 数据库连接对象
	 * @param sNode 需要爬树的树节点名称
	 */
	private String climb(ASValuePool trip, Transaction Sqlca, String sNode) throws Exception{
		long now = Calendar.getInstance().getTimeInMillis();
		// The limit is checked only on entering a node, using whole seconds. With a limit of 180,
		// an elapsed 180.9 s gives 180 and passes, and one slow expression can run past the limit.
		if((now-startTime)/1000 > timeLimit){
			throw new Exception("超时。共耗时"+(now-startTime)/1000+"秒。最后节点："+sCurrentNode);
		}
		ASValuePool curNode = tree.getNode(sNode);

		//记录当前的节点
		String sResult = calcNodeValue(Sqlca, sNode); // 执行表达式后的结果
		//分析sResult，看是否有日志内容
		String sOutCome = null;
		String sLogType = null;
		String sLogID = null;
		// A result containing "OutCome=" is read as a profile string that supplies the displayed
		// value plus LogType and LogID; any other result is used as it is.
		if(sResult.indexOf("OutCome=")>=0){
			sOutCome = StringFunction.getProfileString(sResult, "OutCome");
			sLogType = StringFunction.getProfileString(sResult, "LogType");
			sLogID = StringFunction.getProfileString(sResult, "LogID");
		}
		else{
			sOutCome = sResult;
		}

		String sNodeType = (String)curNode.getAttribute("NodeType");
		
		if(sNodeType != null && sNodeType.equals("FRUIT")){
			recordStep(trip,sNode,(String)curNode.getAttribute("NodeName"),sOutCome,"FINISH",sLogType, sLogID);
			String sFruit = (String)curNode.getAttribute("OutCome"); // 结果
			if(sFruit == null)
				throw new Exception("叶节点["+sNode+"]没有定义OutCome。");
			// #NodeValue is replaced with the raw node result, not the extracted OutCome part.
			sFruit = StringFunction.replace(sFruit, "#NodeValue", sResult);
			sFruit = explainOutCome(Sqlca, interpreter,sFruit);
			return sFruit;
		}
		else{
			String sChildNode = seekChild(Sqlca, sNode); // 找满足条件的孩子的结果
			if(sChildNode==null || sChildNode.equals("NONE"))
				throw new Exception("ERROR:没有为决策树["+tree.id+"]的节点["+sNode+"]找到符合条件的子节点。系统要求根节点或者枝节点必须至少有一个子节点[结果区间规则]的返回值为true。<br><br>可能的原因：<br>1.没有定义子节点;或者<br>2.所有子节点的[结果区间规则]的返回值都是false。<BR><BR> 请检查<BR>1.是否定义了子节点;<br>2.子节点的结果区间规则是否相互独立并完全穷尽。");
			else{
				// For branch steps, the info column records the chosen child's ID.
				recordStep(trip,sNode,(String)curNode.getAttribute("NodeName"),sOutCome,sChildNode,sLogType, sLogID);
				return climb(trip, Sqlca, sChildNode);
			}
		}
	}

	/**
	 * 计算节点值的爬树分支算法实现
	 * @param Sqlca 数据库连接对象
	 * @param sNodeID 节点名称
	 */
	private String calcNodeValue(Transaction Sqlca, String sNodeID) throws Exception{
		//当前节点的赋值
		sCurrentNode = sNodeID;
		
		ASValuePool currentNode = tree.getNode(sNodeID);
		
		if(currentNode==null)
			throw new Exception("在决策树["+tree.id+"]中没有找到节点["+sNodeID+"]的定义。");
		
		String sExpression = (String)currentNode.getAttribute("DecisionRule");
		
		// An empty rule still records an empty value, so NODEVALUE references to this node
		// resolve.
		if(sExpression == null || sExpression.equals("")){
			nodeValues.setAttribute(sNodeID, "");
			return "";
		}
		
		//预处理常量：替换表达式中的参数和节点值引用
		sExpression = pretreatConstant(sExpression);
		String sResult = "";
		try{
			Anything aResult = interpreter.explain(Sqlca, sExpression);
			sResult = aResult.toStringValue();
		}catch(Exception ex){
			throw new Exception("计算决策树["+tree.id+"]的节点["+sNodeID+"]的[节点值]时发生错误。<br>错误信息:"+ex.toString());
		}
		
		nodeValues.setAttribute(sNodeID, sResult);
		return sResult;
		
	}

	/**
	 * 寻找一个子节点的分支算法实现
	 * @param Sqlca 数据库连接对象
	 * @param sNodeID 节点名称
	 */
	private String seekChild(Transaction Sqlca, String sNodeID)throws Exception{
		// A null child list returns NONE; an empty array also falls through to NONE below.
		String[] children = tree.getChildren(sNodeID);
		
		//如果叶子节点，没有子节点，那么返回NONE
		if(children == null)
			return "NONE";
		//逐个计算子节点的结果区间规则，找到第一个结果为true的子节点
		for(int i=0; i<children.length; i++){
			// A child without ResultSpace has an empty expression evaluated.
			String sExpression = (String)tree.getNode(children[i]).getAttribute("ResultSpace");
			
			if(sExpression == null)
				sExpression = "";
			
			//预处理常量：替换表达式中的参数和节点值引用
			sExpression = pretreatConstant(sExpression);
			
			String sResult = "";
			try{
				Anything aResult = interpreter.explain(Sqlca, sExpression);
				sResult = aResult.toStringValue();
			}catch(Exception ex){
				throw new Exception("计算决策树["+tree.id+"]的节点["+children[i]+"]的[结果区间]时发生错误。<br>错误信息:"+ex.toString());
			}
			
			//找到第一个满足条件的终值就停止从此处的遍历
			if(sResult!=null && sResult.equalsIgnoreCase("true"))
				return children[i];
			
		}
		
		return "NONE";
	}

	/**
	 * 结果域的处理
	 * @param Sqlca 数据库连接对象
	 * @param interpreter 脚本解释器对象
	 * @param sOutCome 叶节点的结果表达式
	 */
	private String explainOutCome(Transaction Sqlca, AmarInterpreter interpreter,String sOutCome) throws Exception{
		//预处理常量：替换表达式中的参数和节点值引用
		sOutCome = pretreatConstant(sOutCome);
		
		Anything aFruit = null;
		
		aFruit = interpreter.explain(Sqlca,sOutCome);
		String sFruit = aFruit.toStringValue();
		
		// Only the OutCome part is kept here; any LogType or LogID in a leaf result is discarded.
		if(sFruit.indexOf("OutCome=")>=0){
			sOutCome = StringFunction.getProfileString(sFruit, "OutCome");
		}
		else{
			sOutCome = sFruit;
		}
		return sOutCome;
	}

	/**
	 * 预处理表达式：替换其中的常量、节点值(NODEVALUE)和参数(PARAMETER)引用
	 * @param sExpression 待处理的表达式
	 * @throws Exception
	 */
	public String pretreatConstant(String sExpression) throws Exception{
		// Each call wraps the current pools, so substitutions see every node value computed so far
		// in this climb.
		IScriptObject soNodeValues = new ScriptObject();
		soNodeValues.setAttributes(nodeValues);
		IScriptObject soParameters = new ScriptObject();
		soParameters.setAttributes(parameters);
		// Constants are replaced first, then NODEVALUE references, then PARAMETER references.
		sExpression = AmarScript.pretreatConstantEx(sExpression, parameters);
		sExpression = AmarScript.pretreatObjectAttributes(sExpression, "NODEVALUE", soNodeValues);
		sExpression = AmarScript.pretreatObjectAttributes(sExpression, "PARAMETER", soParameters);

		return sExpression;
	}
	
}
