/*
 * Answers polling and stop requests for the current session user's export tasks with small
 * hand-built JSON strings. doPost reads the user from the session's "CurARC" context, passes the
 * client's comma-separated UnfinishTaskIds to the shared ExportProcessManager, and fetches that
 * user's live processes. A "stop" action then goes to stopTask. Any other action builds a progress
 * report from the live processes, plus two TASK_INFO queries for tasks that have finished
 * (FINISHFLAG '1') or stopped (FINISHFLAG '0'). Every reply carries a numeric "code": 0 for
 * success, 1 to 3 for stop failures, and 9 for session, user or unexpected errors.
 */
package com.velvora.awe.export.ow.servlet;

import com.velvora.are.ARE;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectQuery;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.lang.StringX;
import com.velvora.awe.RuntimeContext;
import com.velvora.awe.export.ow.process.ExportProcess;
import com.velvora.awe.export.ow.process.ExportProcessManager;
import com.velvora.awe.export.util.ExportManagerHelp;
import com.velvora.context.ASUser;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 用来查询当前已生成的数据文件和导出任务状态
 */
public class ExportProcessServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		doPost(req, resp);
	}

	protected ASUser getCurUser(HttpServletRequest req) {
		RuntimeContext CurARC = (RuntimeContext) req.getSession().getAttribute("CurARC");
		// A missing runtime context means the session has no logged-in user; doPost turns this
		// null into code 9.
		if(CurARC == null){
			return null;
		}
		return CurARC.getUser();
	}
	
	/**
	 * 获取已经完成的任务状态
	 */
	private String getFinishedStatus(String[] aUnfinishTaskIds, String userId) throws Exception {
		// An empty result is "" rather than "{}", so that doPost can leave the "finished" key out
		// entirely.
		if(aUnfinishTaskIds == null || aUnfinishTaskIds.length == 0){
			return "";
		}
		
		StringBuffer sql = new StringBuffer();
		sql.append("FINISHFLAG='1' and DOUSERID=:userid and serialno in(");
		
		// One named parameter is added per id, so ids "A,B" give "serialno in(:S0,:S1)", and the
		// loop below binds each value by the same index.
		for(int i = 0 ; i < aUnfinishTaskIds.length; i++){
			if(i > 0){
				sql.append(",");
			}
			sql.append(":S" + i);
		}
		
		sql.append(")");
		BizObjectQuery q = JBOFactory.createBizObjectQuery("jbo.awe.TASK_INFO", sql.toString()).setParameter("userid", userId);
		
		for(int i = 0 ; i < aUnfinishTaskIds.length; i++){
			q.setParameter("S"+i, aUnfinishTaskIds[i]);
		}
		
		List<BizObject> list = q.getResultList(false);
		
		if(list == null || list.size() == 0){
			return "";
		}
		
		StringBuffer result = new StringBuffer();
		result.append("{");
		for(int i = 0 ; i < list.size(); i++){
			BizObject bo = list.get(i);
			if(i > 0){
				result.append(",");
			}
			// Each row adds a "serialno":"TRUEENDTIME" pair, for example
			// {"T1":"time1","T2":"time2"}.
			result.append("\"").append(bo.getAttribute("serialno").getString()).append("\":\"").append(bo.getAttribute("TRUEENDTIME").getString()).append("\"");
		}
		result.append("}");
		
		return result.toString();
	}
	
	
	/**
	 * 获取已经停止的任务状态
	 */
	private String getStopedStatus(String[] aUnfinishTaskIds, String userId) throws Exception {
		// Unlike getFinishedStatus, this returns "{}" when there is nothing, because doPost always
		// writes the "stoped" key.
		if(aUnfinishTaskIds == null || aUnfinishTaskIds.length == 0){
			return "{}";
		}
		
		StringBuffer sql = new StringBuffer(); 
		sql.append("FINISHFLAG='0' and DOUSERID=:userid and serialno in(");
		
		for(int i = 0 ; i < aUnfinishTaskIds.length; i++){
			if(i > 0){
				sql.append(",");
			}
			sql.append(":S" + i);
		}
		
		sql.append(")");
		BizObjectQuery q = JBOFactory.createBizObjectQuery("jbo.awe.TASK_INFO", sql.toString()).setParameter("userid", userId);
		
		for(int i = 0 ; i < aUnfinishTaskIds.length; i++){
			q.setParameter("S"+i, aUnfinishTaskIds[i]);
		}
		
		List<BizObject> list = q.getResultList(false);
		
		if(list == null || list.size() == 0){
			return "{}";
		}
		
		StringBuffer result = new StringBuffer();
		result.append("{");
		for(int i = 0 ; i < list.size(); i++){
			BizObject bo = list.get(i);
			if(i > 0){
				result.append(",");
			}
			result.append("\"").append(bo.getAttribute("serialno").getString()).append("\":\"").append(bo.getAttribute("TRUEENDTIME").getString()).append("\"");
		}
		result.append("}");
		
		return result.toString();
	}
	
	/**
	 * 停止指定任务
	 */
	private void stopTask(ExportProcessManager epm,Map<String, ExportProcess> exportProcess, String taskId,HttpServletResponse resp) throws Exception{
		if(StringX.isEmpty(taskId)){
			print("{\"code\":1,\"message\":\"无效的任务编号\"}", resp);
			return;
		}
		
		// A stop is refused unless the task is among the processes that getAll returned for this
		// user, which keeps users from stopping tasks that are not theirs.
		if(exportProcess == null || exportProcess.size() == 0 || !containsTask(exportProcess, taskId)){
			print("{\"code\":2,\"message\":\"没有停止权限或者该任务已经结束\"}", resp);
			return;
		}
		
		try{
			epm.stop(taskId);
			// Success only means the stop was requested; a task that is about to finish may still
			// complete.
			print("{\"code\":0,\"message\":\"停止指令已发出，由于存在延时，对于即将完成的任务可能无效\"}", resp);
		}catch(Exception e){
			print("{\"code\":3,\"message\":\"停止任务时失败了！\"}", resp);
			ARE.getLog(this.getClass().getName()).error("停止任务时失败："+e.getMessage(), e);
		}
	}
	
	/**
	 * 判断任务是否属于当前用户的导出任务
	 */
	private boolean containsTask(Map<String, ExportProcess> exportProcess, String taskId){
		// Looks the task up by each process's own task id, not by the map key, and skips null
		// entries.
		for(ExportProcess ep : exportProcess.values()){
			if(ep != null && taskId.equals(ep.getTaskId())){
				return true;
			}
		}
		return false;
	}
	
	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		//用户对象
		ASUser user = getCurUser(req);
		if(user == null) {
			print("{\"code\":9,\"message\":\"超时，请重新登录\"}", resp);
			return;
		}

		String userId = user.getUserID();
		String action = req.getParameter("action");
		
		//正在执行的任务ID
		String sUnfinishTaskIds = req.getParameter("UnfinishTaskIds");
		// A missing parameter becomes "", and "".split gives a one-element array holding "", so
		// both status queries below still run.
		if(sUnfinishTaskIds==null){
			sUnfinishTaskIds = "";
		}
		String[] aUnfinishTaskIds = sUnfinishTaskIds.split("\\,");
		
		try{
			if(StringX.isEmpty(userId)) {
				print("{\"code\":9,\"message\":\"invalid user\"}", resp);
				return;
			}
			
			//导出状态管理对象
			ExportProcessManager epm = ExportManagerHelp.getExportProcessManager();
			
			//当前任务ID存入管理器
			if(!StringX.isEmpty(sUnfinishTaskIds)){
				// The ids go to the manager only when the parameter is non-empty, and always
				// before getAll is read.
				epm.setTaskIds(aUnfinishTaskIds);
			}

			//根据用户检索当前已有的导出任务及导出进度
			Map<String, ExportProcess> exportProcess = epm.getAll(userId);
			
			// A stop request returns straight after stopTask, so it never includes the progress
			// report.
			if("stop".equals(action)){
				String taskId = req.getParameter("TaskId");
				
				//停止指定ID任务
				stopTask(epm,exportProcess,taskId,resp);
				return;
			}
			
			//返回已完成的任务状态
			String finished = getFinishedStatus(aUnfinishTaskIds,userId);
			//返回已停止的任务状态
			String stoped = getStopedStatus(aUnfinishTaskIds,userId);
			// A non-empty map produces, for example,
			// {"code":0,"objects":{"T1":{"totalCount":100,"exportedCount":40}},"finished":{...},"stoped":{...}}.
			if(exportProcess != null && exportProcess.size() != 0) {
				StringBuffer result = new StringBuffer();
				
				//输出
				result.append("{\"code\":0,\"objects\":{");
				
				boolean first = true;
				for(Iterator<String> it = exportProcess.keySet().iterator(); it.hasNext();) {
					ExportProcess ep = exportProcess.get(it.next());
					if(!first){
						result.append(",");
					}
					// totalCount comes from the process itself, but exportedCount is asked of the
					// manager by task id.
					result.append("\"").append(ep.getTaskId()).append("\":{")
						.append("\"totalCount\":").append(ep.getTotalCount())
						.append(",\"exportedCount\":").append(epm.getExportedCount(ep.getTaskId()))
						.append("}");
					
					first = false;
				}
				
				result.append("}");
				
				if(!StringX.isEmpty(finished)){
					result.append(",\"finished\":").append(finished);
				}
				
				//添加停止的任务
				result.append(",\"stoped\":").append(stoped);
				result.append("}");
				
				print(result.toString(), resp);
			}else {
				//无任务
				if(!StringX.isEmpty(finished)){
					// With no live processes, "objects" is null, and finished states are still
					// reported if any exist.
					print("{\"code\":0,\"objects\":null,\"finished\":"+finished+",\"stoped\":"+stoped+"}", resp);
				}else{
					print("{\"code\":0,\"objects\":null,\"stoped\":"+stoped+"}", resp);
				}
				return;
			}
		}catch(Exception e) {
			// Any failure in the queries or the manager is logged and reported to the client as
			// code 9.
			print("{\"code\":9,\"message\":\"unkown error\"}", resp);
			ARE.getLog(this.getClass().getName()).error("导出状态查询出错了："+e.getMessage(), e);
			return;
		}
	}
	
	private void print(String message, HttpServletResponse resp) throws IOException {
		// The encoding is set before getWriter is called, because the Servlet API ignores it once
		// the writer exists.
		resp.setCharacterEncoding("UTF-8");
		resp.setContentType("text/html;charset=UTF-8");
		resp.getWriter().print(message);
	}

}
