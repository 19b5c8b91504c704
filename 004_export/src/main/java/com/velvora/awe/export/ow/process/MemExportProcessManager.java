/*
 * Keeps export progress in a static concurrent map keyed by task ID, so every instance in the JVM
 * shares the same entries and nothing persists beyond the process. Unlike DbExportProcessManager,
 * it never marks tasks stale, and its readers expect the task to have been put first.
 */
package com.velvora.awe.export.ow.process;

import com.velvora.are.ARE;
import com.velvora.are.log.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 基于内存的导出进度管理器
 * 
 */

public class MemExportProcessManager implements ExportProcessManager{

	private Log log = ARE.getLog(MemExportProcessManager.class.getName());
	
	protected static Map<String,ExportProcess> exportProcess = new java.util.concurrent.ConcurrentHashMap<String,ExportProcess>();

	/**
	 * Returns the live shared map, not a copy, so callers that change it change the manager's
	 * state.
	 */
	public Map<String,ExportProcess> getAll(){
		return exportProcess;
	}
	
	@Override
	public Map<String, ExportProcess> getAll(String userId) {
		Map<String, ExportProcess> result = new HashMap<String, ExportProcess>();
		Iterator<String> it = exportProcess.keySet().iterator(); 
		while(it.hasNext()){
			String taskId = it.next();
			ExportProcess ep = exportProcess.get(taskId);
			// Matches with userId.equals, so a null userId throws rather than returning all tasks.
			if(ep!=null && userId.equals(ep.getUserId())){
				result.put(taskId, ep);
			}
		}
		return result;
	}

	public void put(String taskId,ExportProcess process){
		log.info("add_task:" + taskId);
		exportProcess.put(taskId, process);
	}

	public void remove(String taskid) {
		log.info("remove_task:" + taskid);
		exportProcess.remove(taskid);
	}

	public void stop(String taskId) throws Exception {
		log.info("stop_task:" + taskId);
		Map<String, ExportProcess> map = getAll();
		// An empty map reports that no task is running; otherwise an unknown ID reports an invalid
		// task ID.
		if(map==null || map.size()==0) throw new Exception("没有任务在执行");
		if(map.containsKey(taskId)){
			map.get(taskId).canRun = false;
		}else
			throw new Exception("无效的任务编号");
	}

	public void updateProgress(String taskid, int exportedCount) {
		// This method, getRunStatus and getExportedCount dereference the entry directly, so
		// calling them for an ID that was never put throws NullPointerException.
		ExportProcess process = exportProcess.get(taskid);
		process.exportedCount = exportedCount;
	}

	public boolean getRunStatus(String taskId) {
		ExportProcess process = exportProcess.get(taskId);
		return process.canRun;
	}

	public int getExportedCount(String taskid){
		ExportProcess process = exportProcess.get(taskid);
		return process.exportedCount;
	}

	public void setTaskIds(String[] taskIds) {
	}
}
