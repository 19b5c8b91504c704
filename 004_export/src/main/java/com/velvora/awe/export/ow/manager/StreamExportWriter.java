/*
 * Runs one list export as a background thread: it registers progress with the export process
 * manager when one exists, streams query rows through a result handler into a temporary file, then
 * zips that file and reports the task outcome with a row count. The setters for the data initor,
 * display formatter, argument values and generator must be called before start, since the writing
 * step reads them.
 */
package com.velvora.awe.export.ow.manager;

import com.velvora.are.ARE;
import com.velvora.are.log.Log;
import com.velvora.awe.export.datagenerators.stream.StreamExport;
import com.velvora.awe.export.datagenerators.task.AbTaskExport;
import com.velvora.awe.export.jboext.BaseResultHandler;
import com.velvora.awe.export.ow.datainitor.OWListDataInitor;
import com.velvora.awe.export.ow.datainitor.RowDisplayFormatter;
import com.velvora.awe.export.ow.process.ExportProcess;
import com.velvora.awe.export.ow.process.ExportProcessManager;
import com.velvora.awe.export.task.TaskFactory;
import com.velvora.awe.export.util.ExportManagerHelp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StreamExportWriter extends Thread {

	private Log log = ARE.getLog(StreamExportWriter.class.getName());

	protected String tempFileName;
	private OWListDataInitor dataInitor;
	private RowDisplayFormatter displayFormatter;
	protected String taskId;
	protected int totalCount = 0;
	protected String zipFileName;
	protected String userId;

	protected String argValues;
	private AbTaskExport exportGenerator;

	protected ExportProcessManager epm;

	private BaseResultHandler brh;

	public void setDataInitor(OWListDataInitor dataInitor) {
		this.dataInitor = dataInitor;
	}

	public void setDisplayFormatter(RowDisplayFormatter displayFormatter) {
		this.displayFormatter = displayFormatter;
	}

	public void setArgValues(String argValues) {
		this.argValues = argValues;
	}
	public void setExportGenerator(AbTaskExport exportGenerator) {
		this.exportGenerator = exportGenerator;
	}

	public StreamExportWriter(String tempFileName, String zipFileName,
			String taskId, String userId, int totalCount) {
		super();
		this.tempFileName = tempFileName;
		this.zipFileName = zipFileName;
		this.taskId = taskId;
		this.totalCount = totalCount;
		this.userId = userId;

		this.epm = ExportManagerHelp.getExportProcessManager();
	}

	@Override
	public void run() {
		boolean isOk = true;
		try {
			if (epm != null)
				epm.put(this.taskId, new ExportProcess(this.taskId, this.getId(),
						this.totalCount, userId));

			write2TempFileByStream();

			if (epm == null) {
				finish();
			}
			else if (epm.getRunStatus(this.taskId)) {
				finish();
			}
			else {
				finish(false);
			}
		} catch (Exception error) {
			isOk = false;
			finish(isOk);
			log.error("数据导出出错：" + error.toString(), error);
		} finally {
			if (epm != null)
				epm.remove(this.taskId);
		}
	}

	private void finish() {
		finish(true);
	}

    /**
     * Reports the handler's row count once a handler exists, otherwise the expected total. If
     * zipping or reporting success throws, the task is reported again as failed.
     */
    private void finish(boolean success) {
    	int count = brh != null ? brh.getCount() : totalCount;

    	try {
    		if (success) {
    			// The archive path is zipFileName with ".zip" appended.
    			zipFileEx(tempFileName, zipFileName + ".zip");
    		}
    		TaskFactory.getTaskAction().finishTask(taskId, success, count);
    	} catch (Exception error) {
    		log.error("完成任务失败:" + error.getMessage(), error);
    		try {
    			TaskFactory.getTaskAction().finishTask(taskId, false, count);
    		} catch (Exception e) {
    			log.error(e);
    		}
    	}
    }

	/**
	 * The handler must be attached before initQuery, which runs the query and pushes rows into the
	 * file; stream generators then write their closing content before the file is closed.
	 */
	protected void write2TempFileByStream() throws Exception {
		if(exportGenerator == null){
			throw new Exception("exportGenerator is null");
		}
		if(dataInitor == null){
			throw new Exception("dataInitor is null");
		}
		OutputStream os = null;
		try {
			os = new FileOutputStream(tempFileName);
			setQueryResultHandler(exportGenerator, os);
			dataInitor.initQuery(argValues);
			if (exportGenerator instanceof StreamExport) {
				((StreamExport) exportGenerator).finishAppend(os);
			}
		} finally {
			if (os != null) {
				os.close();
			}
		}
	}

	private void setQueryResultHandler(AbTaskExport exportGenerator,
			OutputStream os) throws Exception {
		
		brh = new BaseResultHandler(displayFormatter, exportGenerator,
				os, taskId, userId, epm);
		
		// Picks the handler adapter matching whichever query handler API can be loaded.
		boolean isPresent = false;
		try {
			isPresent = Class.forName("com.velvora.are.jbo.QueryResultHandler") != null;
		} 
		catch( Exception e) {
			isPresent = false;
		}
		
		if(isPresent){
			dataInitor.setQueryResultHandler(new BaseResultHandler.AREQueryResultHandler(
					brh));
		}else{
			dataInitor
					.setQueryResultHandler(new BaseResultHandler.DefaultQueryResultHandler(
							brh));
		}
	}
	
	
	/**
	 * Compresses the source into a single deflated entry named after its file name, copying 1024
	 * bytes at a time, then deletes the source and only logs a warning if that fails.
	 */
	protected static void zipFileEx(String sourceFileName, String zipFileName) throws IOException {
		File file = new File(sourceFileName);
		try (
		FileInputStream fs = new FileInputStream(file);
		FileOutputStream fos = new FileOutputStream(zipFileName);
		ZipOutputStream os = new ZipOutputStream(fos);) {
			
			ZipEntry ze = new ZipEntry(file.getName());


			ze.setMethod(ZipEntry.DEFLATED);
			os.putNextEntry(ze);
			byte[] buff = new byte[1024];
			int n = 0;
			while ((n = fs.read(buff, 0, buff.length)) > 0) {
				os.write(buff, 0, n);
			}
			os.closeEntry();

			if (!file.delete()) {
				ARE.getLog(StreamExportWriter.class).warn("delete[" + sourceFileName + "] failed");
			}
		}
	}
}
