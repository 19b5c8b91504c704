package com.velvora.awe.export.jboext;

import com.velvora.are.ARE;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.JBOException;
import com.velvora.are.jbo.QueryResultHandler;
import com.velvora.are.log.Log;
import com.velvora.awe.export.datagenerators.stream.StreamExport;
import com.velvora.awe.export.datagenerators.task.AbTaskExport;
import com.velvora.awe.export.ow.datainitor.RowDisplayFormatter;
import com.velvora.awe.export.ow.process.ExportProcessManager;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 对于导出的处理类
 * 	以流的方式从结果集中获取数据并用调用生成器生成表数据流并write流中
 */
public class BaseResultHandler {
	private Log log = ARE.getLog(BaseResultHandler.class.getName());	
	private int count = 0;
	private SplitStatus splitStatus;
	
	public int getCount() {
		return count;
	}
	
	/**
	 * 切割状态
	 */
	public SplitStatus getSplitStatus() {
		return splitStatus;
	}

	/**
	 * 设置切割状态
	 */
	public void setSplitStatus(SplitStatus splitStatus) {
		this.splitStatus = splitStatus;
	}


	//当前任务
	private String taskId = "";
	//当前用户
	private String userId = "";
	//格式化参照
	private RowDisplayFormatter formatter; 
	
	//导出生成器
	private AbTaskExport exportGenerator; 
	//输出流
	private OutputStream os;

	/**
	 * Drops any qualifier before the last dot, so the attribute can be read from the BizObject:
	 * "O.SerialNo" gives "SerialNo". A name without a dot is kept whole.
	 */
	private String getSplitFieldName() {
		int dot = splitStatus.getSplitFieldName().lastIndexOf(".");
		return splitStatus.getSplitFieldName().substring(dot + 1);
	}

	//具体的执行管理类
	ExportProcessManager epm;

	private boolean rowError = false;

	// a full batch ended at a new split value; the next batch reads that row again
	private boolean splitEnded = false;

	public BaseResultHandler(RowDisplayFormatter formatter,
			AbTaskExport exportGenerator, OutputStream os, String taskId,
			String userId,ExportProcessManager epm){
		this.formatter = formatter;
		this.exportGenerator = exportGenerator;
		this.os = os;
		this.taskId = taskId;
		this.userId = userId;
		this.epm = epm;
	}

	/**
	 * Sets the running row number, so numbering can go on from an earlier run. With count above 0
	 * no header is passed.
	 */
	public void resetCount(int count){
		this.count = count;
	}

	/**
	 * Formats one object and wraps it in a one-element list for convertData.
	 */
	public void handlObject(BizObject obj) throws JBOException{
		try {
			// rows sharing the last split value stay in the batch, or the next batch (value > last) loses them
			if (splitStatus != null && splitStatus.getSplitCount() >= splitStatus.getSplitLimit()
					&& !obj.getAttribute(getSplitFieldName()).getString().equals(splitStatus.getSplitFieldLatestValue())) {
				splitEnded = true;
				return;
			}
			String[] data = formatter.format(obj);
			List templist = new ArrayList();
			templist.add(data);
			//转换数据
			Object exportdata = exportGenerator.convertData(count == 0 ? formatter.getHeader() : null, templist);
			//如果支持流输出，则使用流输出
			if (exportGenerator instanceof StreamExport){
				((StreamExport)exportGenerator).setRowLine(count);
				((StreamExport)exportGenerator).export(os,exportdata);
			}

			// 如果有切割状态，更新切割状态
			if (splitStatus != null) {
				// The split state is updated only after the row is exported, so the latest value
				// always belongs to a written row.
				splitStatus.setSplitFieldLatestValue(obj.getAttribute(getSplitFieldName()).getString());
				splitStatus.setSplitCount(splitStatus.getSplitCount() + 1);
			}
			
			exportdata = null;//对象置空，让其等待垃圾回收
			//更新执行进度
			count++;
			if(count % 1000 ==0 && epm != null){ 		
				epm.updateProgress(taskId, count);
			}
		} catch (Exception e) {
			// Errors are logged and the row is dropped. When a process manager exists the task
			// is stopped, and rowError makes the next isContinue poll the run status at once;
			// without one the error is rethrown.
			try {
				log.error("导出数据出错【taksid="+taskId+"】："+e.toString(),e);
			} catch (Exception e2) {
				log.error("导出数据出错【taksid="+taskId+"】："+e2.toString());
			}

			//出现异常的处理，可封装对外的提示信息
			if(epm!=null){
				try {
					epm.stop(taskId);
					rowError = true;
				} catch (Exception e1) {
					log.error("任务"+taskId+"停止失败:"+e1.getMessage(),e1);
				}
			}else{
				if (e instanceof JBOException) throw (JBOException) e;
				throw new RuntimeException("导出数据出错【taksid="+taskId+"】", e);
			}
		}
	}
	
	/**
	 * 是否继续执行
	 * @return BaseResultHandler isContinue() 是否应该继续
	 */
	public boolean isContinue(){
		// Without a SplitStatus there is no row limit; otherwise processing stops at the first row
		// past splitLimit whose split value is new.
		if (splitStatus != null && splitStatus.getSplitCount() == 0) splitEnded = false;
		boolean splitRunStatus = splitStatus == null ? true : !splitEnded;
		
		if(epm==null){
			return splitRunStatus; 
		}
		// Run status is polled only every 1000 rows (also at 0) or after a row error. A stopped
		// task ends processing whatever the split state.
		if(count % 1000 == 0 || rowError){
			boolean rs = epm.getRunStatus(taskId);
			if(rs){
				return splitRunStatus;
			}else{
				return rs;
			}
		}else{
			return splitRunStatus;
		}
	}
	
	/** 接口 获取BaseResultHandler */
	public interface BaseResultHandlerGetter{
		public BaseResultHandler getBaseResultHandler();
	}

	/** 导出时的查询结果处理类 */
	public static class AREQueryResultHandler implements QueryResultHandler,BaseResultHandlerGetter {

		/**
		 * Both adapters delegate to the given BaseResultHandler, so count and split state live
		 * there.
		 */
		BaseResultHandler handler;
		public AREQueryResultHandler(BaseResultHandler handler) {
			this.handler = handler;
		}

		public void handlObject(BizObject obj) throws JBOException {
			handler.handlObject(obj);
		}

		public boolean isContinue() {
			return handler.isContinue();
		}
		@Override
		public BaseResultHandler getBaseResultHandler() {
			return handler;
		}
	}
	
    /**
     * 导出时的查询结果处理类，实现 ExportQueryResultHandler
     */
	public static class DefaultQueryResultHandler implements ExportQueryResultHandler,BaseResultHandlerGetter {
		BaseResultHandler handler;
		public DefaultQueryResultHandler(BaseResultHandler handler) {
			this.handler = handler;
		}
		@Override
		public void handlObject(BizObject obj) throws JBOException {
			handler.handlObject(obj);
		}
		@Override
		public boolean isContinue() {
			return handler.isContinue();
		}
		@Override
		public BaseResultHandler getBaseResultHandler() {
			return handler;
		}
	}
}
