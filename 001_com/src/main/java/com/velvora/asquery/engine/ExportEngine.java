/*
 * Runs export requests asynchronously: callers submit to a bounded queue, and ThreadCount worker
 * loops take each request, call its export() and record progress as a serialized ControlObject in
 * <exportID>.obj under enginePath. The first export call starts the engine, whose run thread
 * launches the workers. Status is read from the request object or, by ID, from its file; the
 * static isStart flag ties start, stop and the workers together.
 */
package com.velvora.asquery.engine;

import com.velvora.are.ARE;
import com.velvora.are.lang.StringX;
import com.velvora.asquery.engine.impl.ControlObject;
import com.velvora.asquery.engine.impl.EmptyExport;
import com.velvora.awe.Configure;
import com.velvora.awe.util.ObjectConverts;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * @ClassName:ExportEngine.java
 * @Description: 异步导出多线程引擎
 */
public class ExportEngine implements Runnable{
	
	/*线程数量*/
	private int ThreadCount = 3;
	
	/**日志打印间隔,默认1分钟*/
	private int TimeShow = 60000;
	
	/*总记录次*/
	private int totalCount = 0;
	
	/*显示条数*/
	private int showCount = 0;
	
	/*默认缓存文件等存放临时目录*/
	private String enginePath = "/tmp/DownLoad";
	
	/*导出内容队列*/
	private BlockingQueue<IExportRequest> queue = null;
	
	/*单例类*/
	private static ExportEngine instance = null;
	
	/*是否开启*/
	private static boolean isStart = false;
	
	/*是否强制停止*/
	private static boolean isForceStop = false;
	
	/*log打印时间*/
	private static Date dShowTime = new Date();
	
	/*日志计数锁*/
	private final Object showLock = new Object();
	
	/**
	 * 私有构造函数
	 */
	private ExportEngine(){
		// An empty SynchQueryFilePath or any lookup error keeps the /tmp/DownLoad default; the
		// error is only logged at debug level.
		try {
			String synchQueryFilePath = Configure.getInstance().getConfigure("SynchQueryFilePath");
			if(!StringX.isEmpty(synchQueryFilePath)){
				this.enginePath = synchQueryFilePath;
			}
		} catch (Exception e) {
			ARE.getLog().debug("-------获取异步导出文件路径错误！--------",e);
		}
	}
	
	/**
	 * 单例方法
	 */
	public synchronized static ExportEngine getInstance(){
		if(instance == null) instance = new ExportEngine();
		return instance;
	}
	
	/**
	 * 取得临时缓存目录
	 */
	public String getEnginePath() {
		return enginePath;
	}

	/**
	 * 设置临时缓存目录
	 */
	public void setEnginePath(String sEnginePath) {
		this.enginePath = sEnginePath;
	}

	/**
	 * 设置线程的数量，在线程启动之前设置才可以设置成功
	 * @param ThreadCount 线程的数量
	 * @return ExportEngine
	 */
	public ExportEngine setThreadCount(int ThreadCount){
		// start and run read this value, so it sets queue capacity and pool size only before the
		// first export; showInfo logs still read it later.
		this.ThreadCount = ThreadCount;
		return this;
	}
	
	/*
	 * 将导出任务存入队列
	 */
	public synchronized IExportRequest export(IExportRequest er){
		if(!isStart) start();
		try {
			// offer waits up to 10 seconds for room; if the queue stays full, the request comes
			// back unchanged and no status file is written for its ID.
			if(queue.offer(er, 10, TimeUnit.SECONDS)){
				er.setStatus(IExportRequest.STATUS_WAIT);
				ObjectConverts.saveObject(new File(enginePath+"/"+er.getExportID()+".obj"), new ControlObject(er));//将导出过程对象文件化
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return er;
	}
	
	/**
	 * 查询导出结果状态
	 * @param sExportID exportID
	 * 返回STATUS_WAIT:0,STATUS_EXPORTING:2,STATUS_FINSIH:8,STATUS_EMPTY:-2,读取失败时返回-1
	 * @return int
	 */
	public synchronized int queryStatus(String sExportID){
		IExportRequest er = null;
		try {
			File statusFile = new File(enginePath+"/"+sExportID+".obj");
			// With enginePath /tmp/DownLoad, the ID "../x" canonicalizes to /tmp/x.obj, fails the
			// prefix /tmp/DownLoad/ and returns STATUS_NOT_EXISTS; the appended separator also
			// keeps a sibling such as /tmp/DownLoad2 from matching.
			if(!isInsideEnginePath(statusFile)){
				return IExportRequest.STATUS_NOT_EXISTS;
			}
			er = (IExportRequest) ObjectConverts.getObject(statusFile);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return IExportRequest.STATUS_NOT_EXISTS;
		} catch (IOException e) {
			e.printStackTrace();
			return IExportRequest.STATUS_NOT_EXISTS;
		}
		return er.getStatus();
	}
	
	/*
	 * 判断文件是否位于临时缓存目录下
	 */
	private boolean isInsideEnginePath(File file) throws IOException {
		String basePath = new File(enginePath+"/").getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return file.getCanonicalPath().startsWith(prefix);
	}
	
	/*
	 * 取得导出状态
	 */
	public synchronized int queryStatus(IExportRequest er){
		return er.getStatus();
	}
	
	/*
	 * 开启导出引擎
	 */
	private synchronized void start(){
		// Capacity is ThreadCount*5+50, e.g. 65 for the default 3 threads.
		queue = new ArrayBlockingQueue<IExportRequest>(this.ThreadCount * 5+50);
		// isStart is set here, before the dispatcher thread runs.
		isStart = true;
		new Thread(this).start();
	}
	
	/**
	 * 强制终止，慎用
	 */
	public synchronized void forceStop(){
		if(isStart){
			// Only pending requests are dropped; exports already taken keep running, and the
			// dropped ones' files stay at STATUS_WAIT.
			queue.clear();
		}
	}
	
	/**
	 * 终止
	 */
	public synchronized void stop(){
		ARE.getLog().info("ExportEngine Stoping ...");
		if(isStart){
			// Queues a marker instead of interrupting threads; a worker that takes a request with
			// STATUS_EMPTY puts a new marker back and exits, so the workers end one after another.
			queue.add(new EmptyExport());
		}
	}
	
	/**
	 * 清理缓存目录
	 */
	public void clearTmpPath(){
		new Thread(new Runnable() {
			public void run() {
				// On its own thread, deletes every file in enginePath, status files included,
				// modified more than 24 hours before the filter was built; e.g. a file 25 hours
				// old goes.
				File[] clearFiles = new File(enginePath).listFiles(new FileFilter() {
					Long L_TIME_CHECK = 86400000l;//24*60*60*1000
					Long cDate = new Date().getTime();
					public boolean accept(File file) {
						if((cDate-file.lastModified())>L_TIME_CHECK) return true;
						return false;
					}
				});
				for(int i=0;i<clearFiles.length;i++){
					clearFiles[i].delete();
				}
			}
		}).start();
	}
	
	/*
	 * 当前线程启动后执行的方法 
	 */
	public void run() {
		ARE.getLog().info("ExportEngine Starting ...");
		isStart = true;
		ExecutorService exec = Executors.newFixedThreadPool(this.ThreadCount);
		for(int index = 0;index<this.ThreadCount;index++){
			@SuppressWarnings("serial")
			Runnable hThread = new Runnable() {
				
				/**
				 * 打印日志信息
				 * @param er IExportRequest
				 */
				public void showInfo(IExportRequest er){
					synchronized (showLock) {
					totalCount++;
					// Logs at most once per TimeShow (60000 ms); dShowTime starts at class load,
					// so the first summary follows a finished export after a minute, and each
					// summary also starts clearTmpPath.
					if((new Date().getTime() - dShowTime.getTime())>TimeShow){
						showCount++;
						dShowTime = new Date();
						StringBuffer sbf = new StringBuffer("ExportEngine ShowInfo[");
						sbf.append(showCount);
						sbf.append("]");
						sbf.append(" 队列长度[");
						sbf.append(ThreadCount * 5+50);
						sbf.append("]");
						sbf.append(" 处理线程数量[");
						sbf.append(ThreadCount);
						sbf.append("]");
						sbf.append(" 总导出数量[");
						sbf.append(totalCount);
						sbf.append("]");
						sbf.append("[");
						sbf.append(er.getExportID());
						sbf.append("]");
						sbf.append("[");
						sbf.append(er.getExportFile());
						sbf.append("]");
						ARE.getLog().info(sbf);
						clearTmpPath();
					}
					}
				}
				
				/*
				 * 线程执行方法 
				 */
				public void run(){
					
					ARE.getLog().info("ExportEngine Thread["+Thread.currentThread().getName()+"] Started");
					while(true){
						if(!isStart){
							break;
						}
						try {
							IExportRequest er = queue.take();
							// Each state is saved to the file before the next step, so a lookup by
							// ID sees EXPORTING during export() and FINSIH after.
							if(er.getStatus() != IExportRequest.STATUS_EMPTY){
								er.setStatus(IExportRequest.STATUS_EXPORTING);
								ObjectConverts.saveObject(new File(enginePath+"/"+er.getExportID()+".obj"), new ControlObject(er));
								er.export();
								er.setStatus(IExportRequest.STATUS_FINSIH);
								ObjectConverts.saveObject(new File(enginePath+"/"+er.getExportID()+".obj"), new ControlObject(er));
								showInfo(er);
								er = null;
							}else{
								// 停止标记放回队列，让其他线程也能停止
								queue.add(new EmptyExport());
								break;
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
							break;
						} catch (IOException e) {
							e.printStackTrace();
						} catch (RuntimeException e) {
							e.printStackTrace();
						}
						
					}
					ARE.getLog().info("ExportEngine Thread["+Thread.currentThread().getName()+"] Stoped");
					isStart = false;
					isForceStop = false;
				}
				
			};
			exec.execute(hThread);
		}
		// shutdown accepts no new tasks but lets the submitted worker loops run on, so the
		// dispatcher thread ends here.
		exec.shutdown();
		ARE.getLog().info("ExportEngine Started");
	}
}
