/*
 * Keeps export progress as rows of the jbo.exports.TASK_PROCESS business object, keyed by task ID,
 * rather than in process memory like MemExportProcessManager. put() inserts a row stamped with the
 * current time, updateProgress() rewrites the count and refreshes UPDATETIME, and stop() clears
 * CANRUN. Readers treat a row whose UPDATETIME is more than INVALID_DATA_TIMEOUT seconds old as
 * dead and report -1. Most methods log JBOException and return a default instead of throwing.
 */
package com.velvora.awe.export.ow.process;

import com.velvora.are.ARE;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectKey;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.BizObjectQuery;
import com.velvora.are.jbo.JBOException;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.lang.StringX;
import com.velvora.are.log.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基于业务对象的导出进度管理器，使用时要关注ExportProcess的key唯一性
 * 
 * 超过20分钟未更新进度的导出将被认为是无效的
 */

public class DbExportProcessManager implements ExportProcessManager{

	private Log log = ARE.getLog(DbExportProcessManager.class.getName());
	
	private static String BizClazz = "jbo.exports.TASK_PROCESS";
	
	//无效数据时长
	public static final long INVALID_DATA_TIMEOUT = 1200;
	
	/**
	 * Set by setTaskIds() and kept across calls, so every later getAll() on this instance is
	 * limited to these IDs until the filter is replaced; null is treated as no filter.
	 */
	private String[] taskIds;
	
	@Override
	public Map<String, ExportProcess> getAll() {
		return getAll(null);
	}

	@Override
	public Map<String, ExportProcess> getAll(String userId) {
		Map<String, ExportProcess> result = new HashMap<String, ExportProcess>();
		try {
			StringBuffer sql = new StringBuffer();
			// Builds the where clause from named parameters: IDs {"A","B"} with user "u1" give "
			// taskid in (:T0,:T1 )and userid=:userid"; no IDs and a user give " userid=:userid";
			// with neither, the query string is empty.
			if(taskIds == null) taskIds = new String[]{};
			String and = "";
			if(taskIds.length > 0){
				sql.append(" taskid in (");//如果有参数taskId，就只查taskid，否则将查询所有的任务下载信息
			}
			for(int i=0; i < taskIds.length; i++) {
				if(i == 0){
					and = "and";
				}else{
					sql.append(",");//大于两个参数使用逗号分隔
				}
				sql.append(":T"+i);
			}
			if(taskIds.length > 0){
				sql.append(" )");
			}
			//如果有用户ID那么只查询用户下的进度
			if(!StringX.isEmpty(userId)){
				sql.append(and + " userid=:userid");
			}
			BizObjectManager bomOne = JBOFactory.getBizObjectManager(BizClazz);
			BizObjectQuery q = bomOne.createQuery(sql.toString());
			for(int i = 0 ; i < taskIds.length ; i++){
				q.setParameter("T" + i, taskIds[i]);
			}
			//设置用户参数
			if(!StringX.isEmpty(userId)){
				q.setParameter("userid", userId);
			}
			List<BizObject> list = q.getResultList(false);
			if(list == null)
				return result;

			for(int i = 0; i < list.size(); i++){
				BizObject bo = list.get(i);
				ExportProcess exp = new ExportProcess(bo.getAttribute("TASKID").getString(),
						bo.getAttribute("THREADID").getLong(),
						bo.getAttribute("TOTALCOUNT").getInt(),
						bo.getAttribute("USERID").getString());
				exp.canRun = "1".equals(bo.getAttribute("CANRUN").getString());
				//超过20分钟未更新进度的导出任务被认为是无效的
				if(bo.getAttribute("UPDATETIME").getLong() < System.currentTimeMillis()/1000 - INVALID_DATA_TIMEOUT) {
					exp.setExportedCount(-1);
				} else {
					exp.setExportedCount(bo.getAttribute("EXPORTEDCOUNT").getInt());
				}
				result.put(exp.getTaskId(), exp);
			}


		} catch (JBOException e) {
			log.error(e);
		}
		return result;
	}

	@Override
	public void put(String taskId, ExportProcess process) {
		try {
			log.info("add_task:" + taskId);
			BizObjectManager bomOne = JBOFactory.getBizObjectManager(BizClazz);
			BizObject bo = bomOne.newObject();
			bo.setAttributeValue("TASKID", process.getTaskId());
			bo.setAttributeValue("USERID", process.getUserId());
			bo.setAttributeValue("TOTALCOUNT", process.getTotalCount());
			bo.setAttributeValue("EXPORTEDCOUNT", process.exportedCount);
			bo.setAttributeValue("THREADID", process.threadId);
			// Stored in seconds to match the staleness checks; CANRUN is kept as "1" or "0".
			bo.setAttributeValue("UPDATETIME", System.currentTimeMillis()/1000);
			bo.setAttributeValue("CANRUN", process.canRun ? "1" : "0");
			bomOne.saveObject(bo);
		} catch (JBOException e) {
			log.error("任务" + taskId + "进度信息添加失败：" + e.getMessage(), e);
		}
	}

	@Override
	public void remove(String taskId) {
		try {
			log.info("remove_task:" + taskId);
			BizObjectManager bomOne = JBOFactory.getBizObjectManager(BizClazz);
			BizObjectKey key = bomOne.getKey().setAttributeValue("TASKID", taskId);
			bomOne.deleteObject(key);
		} catch (JBOException e) {
			log.error("任务" + taskId + "进度信息移除失败：" + e.getMessage(), e);
		}
	}

	@Override
	public void stop(String taskId) throws Exception {
		try {
			log.info("stop_task:" + taskId);
			BizObjectManager bomOne = JBOFactory.getBizObjectManager(BizClazz);
			BizObjectKey key = bomOne.getKey().setAttributeValue("TASKID", taskId);
			BizObject obj = bomOne.getObject(key);
			// A missing row raises a plain Exception, and JBO errors are logged and rethrown,
			// unlike the other writers here.
			if(obj == null){
				throw new Exception("没有任务在执行或无效的任务编号");
			}
			obj.setAttributeValue("CANRUN", "0");
			bomOne.saveObject(obj);
		} catch (JBOException e) {
			log.error("任务" + taskId + "停止失败：" + e.getMessage(), e);
			throw e;
		}

	}

	@Override
	public void updateProgress(String taskId, int exportedCount) {
		try {
			BizObjectManager bomOne = JBOFactory.getBizObjectManager(BizClazz);
			BizObjectKey key = bomOne.getKey().setAttributeValue("TASKID", taskId);
			BizObject obj = bomOne.getObject(key);
			// A missing row raises a RuntimeException, which the catch below does not handle, so
			// it reaches the caller.
			if(obj == null)
				throw new RuntimeException("null");
			obj.setAttributeValue("EXPORTEDCOUNT", exportedCount);
			// Refreshing UPDATETIME on each update is what keeps a running task from being
			// reported as stale.
			obj.setAttributeValue("UPDATETIME", System.currentTimeMillis()/1000);
			bomOne.saveObject(obj);
		} catch (JBOException e) {
			log.error("任务" + taskId + "进度信息更新失败：" + e.getMessage(), e);
		}
	}

	@Override
	public int getExportedCount(String taskId) {
		try {
			BizObjectManager bomOne = JBOFactory.getBizObjectManager(BizClazz);
			BizObjectKey key = bomOne.getKey().setAttributeValue("TASKID", taskId);
			BizObject obj = bomOne.getObject(key);
			// Returns -1 for a missing row, a stale row or a read error alike, so callers cannot
			// tell these cases apart.
			if(obj == null){
				return -1;
			}
			//大于20分钟认为下载终止
			if(obj.getAttribute("UPDATETIME").getLong() < System.currentTimeMillis()/1000 - INVALID_DATA_TIMEOUT) {
				return -1;
			}
			return obj.getAttribute("EXPORTEDCOUNT").getInt();
		} catch (JBOException e) {
			log.error("任务" + taskId + "进度信息读取失败：" + e.getMessage(), e);
			return -1;
		}
	}

	@Override
	public boolean getRunStatus(String taskId) {
		try {
			BizObjectManager bomOne = JBOFactory.getBizObjectManager(BizClazz);
			BizObjectKey key = bomOne.getKey().setAttributeValue("TASKID", taskId);
			BizObject obj = bomOne.getObject(key);
			// A missing row or a read error reads as not runnable, the same as a stopped task.
			if(obj == null){
				return false;
			}
			
			return "1".equals(obj.getAttribute("CANRUN").getString());

		} catch (JBOException e) {
			log.error("任务" + taskId + "进度状态信息失败：" + e.getMessage(), e);
			return false;
		}
	}

	@Override
	public void setTaskIds(String[] taskIds) {
		this.taskIds = taskIds;
	}
	
}
