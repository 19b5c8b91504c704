/*
 * Turns the stored model of a flow into diagram data and reads how a business object has moved
 * through it. createNodes turns each model row of the flow into a Node with type, pixel position,
 * size and routing postscript. It then asks getNextPhases for the targets that postscript can lead
 * to and adds one Connection per non-blank target. getNextPhases parses the postscript with
 * ASTmpExpr and collects literal branch values, while parsePostScript splits the text directly and
 * is exercised by main. getRunPath and getCanvasSize are separate queries for run history and
 * drawing area.
 */
package com.velvora.biz.workflow.util;

import com.velvora.are.ARE;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.jbo.JBOTransaction;
import com.velvora.are.lang.StringX;
import com.velvora.script.AnythingException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**	
 * 工作流工具类
 */
public class FlowFactory{
	
	/**
	 * 创建流程节点数据
	 * @param flowNo   流程编号
	 * @param tx JBO事务
	 * @return
	 * @throws Exception
	 */
	public static List createNodes(String flowNo, JBOTransaction tx)
		throws Exception{
		List result = new ArrayList();
		// 取出节点信息模型，取出节点
		List<BizObject> modelList = JBOFactory.getBizObjectManager("jbo.sys.FLOW_MODEL").createQuery("Select * From O   Where FlowNo = :FlowNo").setParameter("FlowNo", flowNo).getResultList(false);
		for(BizObject modelBo : modelList){
			// 节点编号取phaseno，节点名称取phasename
			Node node = new Node(modelBo.getAttribute("phaseno").getString(),modelBo.getAttribute("phasename").getString());
			// 节点类型，未配置时默认为TASK
			String nodeType = modelBo.getAttribute("NodeType").getString();
			// Blank types default to TASK and others are upper-cased, so task becomes TASK.
			if(StringX.isSpace(nodeType)){
				nodeType = "TASK";
			}else{
				nodeType = nodeType.toUpperCase();
			}
			// 固定编号1000、8000、3000的节点使用特定类型
			if("1000".equals(node.getName())){
				nodeType = "END";
			}else if("8000".equals(node.getName())){
				nodeType = "ENDR";
			}else if("3000".equals(node.getName())){
				nodeType = "SUPPLY";
			}
			// 如果有泳道，则以泳道约束中的坐标作为横向偏移
			int laneX = 0;
			// Any failure here, such as a missing lane or a non-numeric constraint, is only logged
			// as a warning; laneX keeps its last assigned value, 0 if none.
			try{
				// 流程中使用的泳道编号
				String swimLane = modelBo.getAttribute("swimLane").getString();
				List<BizObject> laneList = JBOFactory.getBizObjectManager("jbo.sys.FLOW_SWIMLANE").createQuery("Select * From O  Where LaneNo = :LaneNo").setParameter("LaneNo", swimLane).getResultList(false);
				// When several lane rows share the number, the last row's value is used.
				for(BizObject lane : laneList){
					// laneConstraint中逗号之前是泳道横向坐标
					String laneConstraint = lane.getAttribute("laneConstraint").getString().split(",")[0];
					laneX = Integer.valueOf(laneConstraint);
				}
			}catch(Exception e){
				ARE.getLog().warn("泳道不存在！");
			}
			node.setType(nodeType);
			// 横向加上16像素的默认偏移量
			node.setLeft(modelBo.getAttribute("xcoordinate").getInt()+16+laneX);
			// 纵向加上86像素的默认偏移量
			node.setTop(modelBo.getAttribute("ycoordinate").getInt() + 86);
			node.setWidth(modelBo.getAttribute("width").getInt());
			node.setHeight(modelBo.getAttribute("height").getInt());
			node.setPostScript(modelBo.getAttribute("postscript").getString());
			// 取出转移到下个节点的路线
			List nextNodes = getNextPhases(node.getPostScript());
			for(int i = 0;i < nextNodes.size();i++){
				// Blank targets are dropped; connections are created without a label.
				if(!StringX.isSpace( nextNodes.get(i).toString() )){
					Connection conn = new Connection();
					conn.setFromNodeName(node.getName());
					conn.setToNodeName(nextNodes.get(i).toString());
					node.getConnections().add(conn);
				}
			}
			result.add(node);
		}
		return result;
	}

	/**
	 * 查询流程业务数据流转记录
	 * @param flowNo 流程编号
	 * @param objectType 业务类型
	 * @param objectNo 业务流水号
	 * @param tx JBO事务
	 * @return 每个任务到其后续任务的阶段流转集合（"阶段@@后续阶段"）
	 * @throws Exception
	 */
	public static List<Set<String>> getRunPath(String flowNo,String objectType, String objectNo, JBOTransaction tx)
			throws Exception {
		List result = new ArrayList();
		BizObjectManager ftManager = JBOFactory.getBizObjectManager("jbo.sys.FLOW_TASK");
		List<BizObject> ftBoList = ftManager
			.createQuery(
				"select serialno,phaseno from O where flowNo =:flowNo and objectType=:objectType and objectNo=:objectNo order by serialno")
			.setParameter("flowNo", flowNo).setParameter("objectType", objectType)
			.setParameter("objectNo", objectNo).getResultList(false);
		// One more query per task finds the tasks whose relativeSerialNo points back to it.
		for (BizObject bo : ftBoList) {
			String preSerialno = bo.getAttribute("serialno").getString() ;
			String prePhaseno = bo.getAttribute("phaseno").getString() ;
			List<BizObject> nextList = ftManager
				.createQuery(
					"select serialno,phaseno from O where  relativeSerialNo=:serialno and objectType=:objectType and objectNo=:objectNo order by serialno")
				.setParameter("serialno", preSerialno)
				.setParameter("objectType", objectType)
				.setParameter("objectNo", objectNo).getResultList(false);
			// The set drops repeated phase pairs, so two follow-up tasks both in phase 0020 from
			// phase 0010 yield the single entry 0010@@0020.
			Set<String> set = new HashSet<String>();
			for (BizObject nextBo : nextList) {
				set.add(prePhaseno + "@@"+ nextBo.getAttribute("phaseno").getString());
			}
			// Tasks with no follow-up add nothing, so list positions do not line up with task
			// positions.
			if (set.size() > 0) {
				result.add(set);
			}
		}
		return result;
	}

	/**
	 * 查询下一节点
	 * @param postScript
	 * @return List 连接路由
	 */
	public static List<String> getNextPhases(String postScript) throws Exception {
		List<String> result = new ArrayList<String>() ;
		// Parsing does not evaluate, so variables in conditions need no values here.
		ASTmpExpr post = ASTmpExpr.parse(postScript);
		Stack<ASTmpExpr> stack = new Stack<ASTmpExpr>();
		// Depth-first walk over if nodes; the condition, operand 0, is never visited.
		stack.push(post);
		while (!stack.isEmpty()) {
			ASTmpExpr tmp = stack.pop();
			if (tmp.isIf()) {
				ASTmpExpr operand1 = tmp.getOperand(1);
				ASTmpExpr operand2 = tmp.getOperand(2);
				// The else branch is pushed last and popped first, so for an if with branches
				// '3000' and '1000;2000' the result is 1000, 2000, 3000.
				stack.push(operand1);
				stack.push(operand2);
			} else if (tmp.isConst()) {
				String value = null;
				try {
					value = tmp.asAnything().stringValue().trim();
				} catch (AnythingException e) {
					ARE.getLog().error(e);
					continue;
				}
				// Semicolons list several targets, kept untrimmed; without one only the first
				// whitespace-separated word counts, so '1000 end' gives 1000.
				if(value.contains(";")){
					result.addAll(Arrays.asList(value.split(";")));
				}else{
					result.add(value.split("\\s+")[0]);
				}
			}
		}
		return  result;
	}
	
	/**
	 * 配置Node的出水口
	 * @param postScript 转移路线
	 * @param node 阶段节点
	 */
	private static void parsePostScript(String postScript, Node node) {
		if (postScript == null)
			return;
		// A quoted postscript has its first and last characters stripped, so '3000' gives 3000;
		// leading blanks are not trimmed and make neither branch match.
		if (postScript.startsWith("'")) { // 转向一个节点
			Connection conn = new Connection();
			conn.setFromNodeName(node.getName());
			conn.setLabel("");
			conn.setToNodeName(postScript.substring(1, postScript.length() - 1));
			node.getConnections().add(conn);
		} else if (postScript.toUpperCase().startsWith("IF")) {
			// The greedy match runs from IF( to the last ), so blanks trailing the expression are
			// excluded.
			Pattern p = Pattern.compile("IF\\([\\w\\W]+\\)", Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(postScript);
			if (m.find()) {
				String v = m.group(0);
				System.out.println(v);
				Connection conn = new Connection();
				// The first comma ends the condition and the second ends the then-target; the
				// label is the condition text after IF(.
				int iDot0 = v.indexOf(",", 0);
				int iDot1 = v.indexOf(",", iDot0 + 1);
				if (iDot0 > -1 && iDot1 > -1) {
					conn.setFromNodeName(node.getName());
					conn.setLabel(v.substring(3, iDot0));
					String sNodeName = v.substring(iDot0 + 1, iDot1).trim();
					if (sNodeName.startsWith("'"))
						sNodeName = sNodeName.substring(1);
					if (sNodeName.endsWith("'")) {
						sNodeName = sNodeName.substring(0, sNodeName.length() - 1);
					}
					sNodeName = sNodeName.trim();
					conn.setToNodeName(sNodeName);
					node.getConnections().add(conn);
					// For main's sample this adds a connection to 3000, then recurses on the inner
					// IF, which adds 1000 and leaves '8000' for the quoted case.
					parsePostScript(v.substring(iDot1 + 1, v.length() - 1), node);// 对否则分支进行解析
				}
			}
		}
	}
	
	/**
	 * 获得画布大小
	 * @param flowNo 
	 * @param tx JBO事务
	 * @return
	 * @throws Exception
	 */
	public static int[] getCanvasSize(String flowNo, JBOTransaction tx)
		throws Exception{
		 // 800 by 600 is kept only when no row comes back.
		 int[] result=new int[]{800, 600};
		 String sql = "select max(xcoordinate) as v.maxX,max(ycoordinate) as v.maxY from O where flowno = :FlowNo";
		 BizObject bo=JBOFactory.getBizObjectManager("jbo.sys.FLOW_MODEL").createQuery(sql).setParameter("FlowNo", flowNo).getSingleResult(false);
		 if(bo==null){
			 return result;
		 }else{
			 result[0]= bo.getAttribute("maxX").getInt();
			 result[1]= bo.getAttribute("maxY").getInt();
			 // Margins of 1000 and 500 are added to the largest stored coordinates, so a maximum x
			 // of 1200 gives width 2200.
			 result[0]+=1000;
			 result[1]+=500;
			 ARE.getLog().debug("流程图大小："+result[0]+"×"+result[1]);
			 return result;
		 }
	}
	
	public static void main(String[] args) throws Exception{
		Node node=new Node("test","test");
		// Sample with a nested IF whose connections are printed.
		node.setPostScript("IF(#PhaseOpinion1='退回补充资料','3000',IF(#PhaseAction='批准','1000','8000'))                                                 ");
		parsePostScript(node.getPostScript(), node);
		System.out.println(node);
	}
}
