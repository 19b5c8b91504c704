/*
 * Runs export jobs on a small shared thread pool and tracks each job as a task record.
 * registerTask names the output file and registers the record; setTaskFinishEvent then polls that
 * record once a second through getTaskFile. When the record is marked finished, the file is either
 * streamed to the HTTP response (by default only the first entry of a ZIP) or the handler gets a
 * message. The pool is created lazily under the class lock and shared by all callers. waitSeconds
 * is static, so setWaitSeconds changes the wait for every later call.
 */
package com.velvora.awe.export.util;

import com.velvora.are.ARE;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.lang.DateX;
import com.velvora.are.lang.StringX;
import com.velvora.are.log.Log;
import com.velvora.awe.Configure;
import com.velvora.awe.export.datagenerators.task.TaskFinishHandler;
import com.velvora.awe.export.ow.process.DbExportProcessManager;
import com.velvora.awe.export.ow.process.ExportProcessManager;
import com.velvora.awe.export.task.TaskFactory;
import com.velvora.awe.export.task.TaskInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

/**
 * 导出管理器类
 */
public class ExportManagerHelp {
	private static Log log = ARE.getLog(ExportManagerHelp.class.getName());

	/**
	 * Null until first use and again after destroyThreadPool, so the next getThreadPool call
	 * builds a fresh pool.
	 */
	private static ThreadPoolExecutor TPOOL = null;
	
	/**
	 * Number of polls in setTaskFinishEvent; each poll sleeps THREAD_CHECK_FREQ ms, so the default
	 * of 10 waits about ten seconds.
	 */
	private static int waitSeconds = 10; 
	
	/**等待导出任务完成的最大秒数 */
	public static void setWaitSeconds(int sec){
		// No range check: zero or a negative value skips polling, and the handler gets the
		// queued-task message at once.
		waitSeconds = sec; 
	}
	
	/**
	 * Core and maximum sizes are equal, so the pool never grows past two threads and the
	 * keep-alive time retires no thread.
	 */
	public final static int CORE_SIZE = 2;
	
	public final static int POOL_SIZE = 2;
	
	public final static int KEEP_ALIVE_TIME = 2;
	
	/**
	 * With both threads busy and ten jobs queued, the next submission is rejected by the
	 * AbortPolicy and executeThread reports busy.
	 */
	public final static int BLOCK_QUEUE_SIZE = 10;
	
	/**
	 * Milliseconds slept before each poll of the task record.
	 */
	public final static int THREAD_CHECK_FREQ = 1000;
	
	/**
	 * 导出任务的文件是否在页面点击-直接下载时进行解压
	 * true表示进行解压，直接返回excel文件
	 * false表示将zip文件直接返回浏览器
	 */
	public final static boolean unzipOnDirectDownload = true;
	
	/**
	 * 非阻塞导出时返回的提示信息，{TASKID}替换为任务编号
	 */
	public static final String EXPORT_TASK_MESSAGE = "数据正在导出中，请到工作台上的“我的下载”中查看，编号为：{TASKID}。";
	
	/**
	 * Sent to the handler as "start_download:" plus the task ID, e.g. "start_download:T1".
	 */
	public static final String EXPORT_MESSAGE_DOWNLOAD ="start_download";
	
	public static final String EXPORT_BUSY ="导出繁忙，请稍后再试";
	
	/**
	 * Both this method and initThreadPool lock the class, so concurrent first calls create only
	 * one pool.
	 */
	public static synchronized ThreadPoolExecutor getThreadPool(){
		if(TPOOL == null){
			initThreadPool();
		}
		
		return TPOOL;
	}

	/**
	 * A rejected job is not run and does not throw; instead the busy text is written to the client
	 * as UTF-8 HTML. IOException from getWriter still propagates.
	 */
	public static void executeThread(Runnable run,HttpServletResponse resp)throws IOException{
		try {
			getThreadPool().execute(run);

		} catch (RejectedExecutionException re) {
			// The encoding has to be set before getWriter is first called, or the writer would not
			// encode in UTF-8.
			resp.setCharacterEncoding("UTF-8");
			resp.setContentType("text/html;charset=UTF-8");
			resp.getWriter().println("<meta http-equiv=Content-Type content=\"text/html; charset=UTF-8\">");
			resp.getWriter().println(EXPORT_BUSY);		
		}		
	}	
	
	public static void destroyThreadPool(){
		ThreadPoolExecutor poolExecutor = getThreadPool();
		// shutdownNow interrupts running jobs and drops queued ones without running them.
		poolExecutor.shutdownNow();
		
		TPOOL = null;
	}

	private synchronized static void initThreadPool() {
		if(TPOOL == null){
			TPOOL = new ThreadPoolExecutor(CORE_SIZE,POOL_SIZE,KEEP_ALIVE_TIME,TimeUnit.SECONDS,
					new ArrayBlockingQueue<Runnable>(BLOCK_QUEUE_SIZE),new ThreadPoolExecutor.AbortPolicy());
		}
		
	}	
	
	/**
	 * 根据对应的任务返回对应文件ID生成提示信息
	 * @param taskid：返回的参数
	 * @return
	 */
	public static  String getExportMessage(String taskid){
		
		return EXPORT_TASK_MESSAGE.replace("{TASKID}", taskid);
	}
	
	/**
	 * 创建下载目录
	 * @param curConfig Configure
	 * @return 目录Path
	 */
	public static File createDownLoadDir(Configure curConfig) throws Exception {
		// Any failure below, including the "does not exist" exception thrown in this block, is
		// logged and rethrown with a prefix, so callers see one exception type.
		String sDownLoadDir = "";
		File fDownLoadDir = null;

		try {
			sDownLoadDir = curConfig.getConfigure("DWDownloadFilePath");
			File fileSS = new File(sDownLoadDir);
			if (!fileSS.exists()) {
				// A failed mkdirs is only logged; the existence check below decides, which also
				// covers a directory created by another thread in the meantime.
				if (!fileSS.mkdirs()) {
					ARE.getLog(ExportManagerHelp.class).error("mkdirs[" + sDownLoadDir + "]" + " failed");
				}
			}
			fDownLoadDir = new File(sDownLoadDir);
			if (fDownLoadDir != null && fDownLoadDir.exists()) {
				return fDownLoadDir;
			} else {
				throw new Exception(sDownLoadDir + "目录不存在");
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new Exception("无法获得下载目录:" + e.getMessage());
		}
	}
	/**
	 * 下载文件，压缩文件解压后输出
	 * @param filepath
	 * @param resp
	 * @throws Exception
	 */
	public static void downloadByStream(String filepath, HttpServletResponse resp) throws Exception{
		downloadByStream(filepath,resp,true);
	}
	/**
	 * 
	 * @param filepath
	 * @param resp
	 * @param sourceunzip 被下载的文件是否是zip压缩文件
	 * @throws Exception
	 */
	public static void downloadByStream(String filepath, HttpServletResponse resp,boolean sourceunzip)
		throws Exception{
		/* 初始化 */
		File file = new File(filepath);

		/* 检查文件是否存在 */
		if (file.exists()) {
			ServletOutputStream sout = resp.getOutputStream();
			// The output stream is taken before headers are added; headers still apply because
			// nothing is written until the copy loop.
			resp.setContentType("unknown");
			
			if (sourceunzip) {
				// The file is opened twice: the ZipInputStream finds the first entry in archive
				// order, and the ZipFile reads that entry's content.
				try(InputStream is = new FileInputStream(file);
						ZipFile zipfile = new ZipFile(file)) {
					
					try(ZipInputStream zin = new ZipInputStream(is);){
						
						ZipEntry firstEntry = zin.getNextEntry();
						// An empty archive writes no header and no body, and no error is raised.
						if(firstEntry!=null){
							// The UTF-8 bytes are reread as ISO-8859-1, so the header carries the
							// raw UTF-8 bytes of a non-ASCII name unchanged.
							resp.addHeader("Content-Disposition", "attachment; filename=\""+
									new String(firstEntry.getName().getBytes("UTF-8"),"ISO-8859-1")+"\"");
							//get the excel file
							try(InputStream excelis =  zipfile.getInputStream(firstEntry)){
								byte[] bt = new byte[10240];
								int len = -1;
								// read returns -1 only at end of stream, so a zero-length read
								// just loops again.
								while ((len = excelis.read(bt)) > -1) {
									sout.write(bt, 0, len);
								}
								sout.flush();
								// Closing the servlet stream ends the response; callers must not
								// write to it afterwards.
								sout.close();
							}
						}
					}					
				}
			} else {
				// The file is sent as-is, under its own name, without unzipping.
				try(InputStream is = new FileInputStream(file);){
					resp.addHeader("Content-Disposition", "attachment; filename=\""+
							new String(file.getName().getBytes("UTF-8"),"ISO-8859-1")+"\"");
					byte[] bt = new byte[10240];
					int len = -1;
					while ((len = is.read(bt)) > -1) {
						sout.write(bt, 0, len);
					}
					sout.flush();
					sout.close();
				}
			}
		} else {
			/* 文件不存在 */
			throw new FileNotFoundException("下载文件不存在:" + filepath);
		}		
	}
	
	/**
	 * 
	 * @param taskID 任务ID
	 * @param userID 用户ID
	 * @return 压缩文件全路径
	 * @throws Exception 异常
	 */
	public static String getTaskFile(String taskID,String userID)throws Exception {
		BizObject boCurrentTaskInfo = JBOFactory.createBizObjectQuery("jbo.awe.TASK_INFO", "SERIALNO=:SERIALNO")
				.setParameter("SERIALNO", taskID).getSingleResult(false);
		if (boCurrentTaskInfo == null) {
			throw new Exception("无效的任务ID:" + taskID);
		}
		// Only the user who registered the task may fetch its file; userID must be non-null.
		if(!userID.equals(boCurrentTaskInfo.getAttribute("DOUSERID").getString())){
			throw new Exception("非法的用户:" + userID);
		}
		// A null flag means the job is still running; the empty result tells setTaskFinishEvent
		// the file is not ready.
		if(boCurrentTaskInfo.getAttribute("FINISHFLAG").getValue()==null){
			return "";
		}
		String finishflag = boCurrentTaskInfo.getAttribute("FINISHFLAG").getString();
		// Only "1" counts as finished; any other flag value also returns "".
		if("1".equals(finishflag)){
			return boCurrentTaskInfo.getAttribute("ACTIONPARAM").getString();
		}else{
			return "";
		}
		
	}
	
	/**
	 * 
	 * @param userID
	 * @param processName
	 * @return
	 * @throws Exception
	 */
	public static int countUnFinishedTask(String userID, String processName)throws Exception {
		// Counts tasks still running for this user whose recorded parameter contains the prefix.
		String con = "FINISHFLAG is null and DOUSERID=:DOUSERID and ACTIONPARAM like :ACTIONPARAM";
		//ACTIONPARAM 是根据文件ID并文件名中含有前缀-%p-USERID-yyyyMMdd来判断;
		String actionparam = processName+"-"+userID+"-"+DateX.format(new Date(),"yyyyMMdd");
		int count = JBOFactory.createBizObjectQuery("jbo.awe.TASK_INFO", con)
		.setParameter("DOUSERID", userID)
		.setParameter("ACTIONPARAM", "%"+actionparam+"%").getTotalCount();
		return count;
	}	
	/**
	 * 注册任务
	 *
	 * @param exportFileType 文件类型 : txt/excel
	 * @param downloadDirPath 下载路径
	 * @param sDefineFileName 生成的文件名前缀
	 * @param sUserID 用户ID
	 *
	 * @return String[] : 返回各类参数
	 * 			sTaskID: 注册的生成任务ID
	 * 			sFileFullName: 生成的文件名
	 * 			sFilePathName: 生成的文件全路径
	 * 			sFileName 不带扩展名的文件名
	 */
	public static String[] registerTask(String exportFileType, String downloadDirPath, String sDefineFileName, String sUserID) throws Exception {
		return registerTask(exportFileType,downloadDirPath,sDefineFileName,sUserID,"");
	}
	
	/**
	 * 注册任务
	 *
	 * @param exportFileType 文件类型 : txt/excel
	 * @param downloadDirPath 下载路径
	 * @param sDefineFileName 生成的文件名
	 * @param sUserID 用户ID
	 * @param taskdesc 描述
	 *
	 * @return String[] : 返回各类参数
	 * 			sTaskID: 注册的生成任务ID
	 * 			sFileFullName: 生成的文件名
	 * 			sFilePathName: 生成的文件全路径
	 * 			sFileName 不带扩展名的文件名
	 */
	public static String[] registerTask(String exportFileType, String downloadDirPath, String sDefineFileName, String sUserID,
			String taskdesc) throws Exception {
		// "excel" and "xls" in any case both become xlsx.
		if(exportFileType.equalsIgnoreCase("excel")||exportFileType.equalsIgnoreCase("xls")){//兼容xls格式
			exportFileType = "xlsx";
		}
		
		String sFileName = "";
		String sFileFullName = "";
		String sFilePathName = "";
		String sTaskID = "";

		// The timestamp has one-second resolution, so two registrations with the same prefix and
		// user in the same second get the same file name.
		sFileName = sDefineFileName + "-" + sUserID + "-"+ DateX.format(new Date(), "yyyyMMddHHmmss");
		// Only txt and html keep their extension; any other type, e.g. "csv", becomes .xlsx.
		if (exportFileType.equalsIgnoreCase("txt") || exportFileType.equalsIgnoreCase("html") ) {
			sFileFullName = sFileName + "." + exportFileType;
		} else {
			//默认excel
			exportFileType = "xlsx";
			sFileFullName = sFileName + ".xlsx";
		}
		sFilePathName = (new StringBuilder(String.valueOf(downloadDirPath))).append("/").append(sFileFullName).toString();

		log.debug(new StringBuilder("======导出任务注册,exportFileType=").append(exportFileType)
				.append(":")
				.append(sFileName).append("[").append(sFilePathName).append("]，sUserID=").append(sUserID).toString());

		// The task records a .zip path built from sFileName, not the data file path returned
		// below.
		TaskInfo taskInfo = TaskFactory.createTaskInfo("FileDownLoad", "文件下载", taskdesc, "", sUserID, sUserID, "file", downloadDirPath + "/" + sFileName + ".zip");
		try {
			sTaskID = TaskFactory.getTaskAction().registerTask(taskInfo);
		} catch (Exception e) {
			log.error("注册任务失败:" + e.getMessage(), e);
		}

		// Order: task ID, file name with extension, full path, name without extension.
		return new String[] { sTaskID, sFileFullName, sFilePathName, sFileName };
	}
	
	/**任务完成后执行下载或者返回下载的文件URI */
	public static void setTaskFinishEvent(String taskid,String userid,String curTaskSerialNo,
			TaskFinishHandler handler,
			HttpServletResponse resp,boolean outstream) throws Exception {	
		if(StringX.isEmpty(taskid)){
			handler.run(curTaskSerialNo);
			return ;
		}
		for(int i=0;i<waitSeconds;i++){
			log.debug("sleep for doanlowd,taskId="+taskid);
			//每秒查询下载文件，最多等待waitSeconds秒
			Thread.sleep(THREAD_CHECK_FREQ);
			String filepath = ExportManagerHelp.getTaskFile(taskid,userid);
			// A non-empty path means getTaskFile saw FINISHFLAG "1"; outstream true streams it
			// unzipped, otherwise the handler gets "start_download:" plus the ID.
			if(!StringX.isEmpty(filepath) ) {
				if(outstream){
					ExportManagerHelp.downloadByStream(filepath, resp);
				}else{
					handler.run(EXPORT_MESSAGE_DOWNLOAD+":"+taskid);
				}							
				return;
			}
		}
		// Timed out: the handler gets the text telling the user to check their downloads, with the
		// task ID filled in.
		handler.run(ExportManagerHelp.getExportMessage(taskid));
		return;
	}

	
	public static ExportProcessManager getExportProcessManager(){
		
		// The property names a class with a public no-argument constructor; an empty value selects
		// the database implementation.
		String epmClass =  ARE.getProperty("export.process.manager", "");
		if(StringX.isEmpty(epmClass)){
			//默认数据库数据记录
			return new DbExportProcessManager();
		}else{
			try{
				ExportProcessManager _exportProcessManager = 
					(ExportProcessManager)Class.forName(epmClass).newInstance();
				return _exportProcessManager;
			}catch(Exception e){
				//记录日志
				log.warn("ExportProcessManager动态类加载失败："
						+e.getMessage()+"将使用默认实现DbExportProcessManager",e);
				return new DbExportProcessManager();
			}
		}
		
	}
}
