/*
 * Starts a background export of a list's data to a file, and answers the browser with script that
 * drives its export dialog. export() resolves the task description and file name. It refuses a
 * second run while the user has an unfinished task of the same name, optionally writes an audit
 * record, then calls startExport(). startExport() picks a stream generator by file type and
 * registers the task. It then wires an OWListDataInitor, a RowDisplayFormatter and the generator
 * into a StreamExportWriter, starts it on a thread and registers a finish handler that writes the
 * closing script to the same response.
 */
package com.velvora.awe.export.ow.manager;

import com.velvora.are.ARE;
import com.velvora.are.lang.StringX;
import com.velvora.awe.Configure;
import com.velvora.awe.control.model.ParameterUtil;
import com.velvora.awe.dw.ASColumn;
import com.velvora.awe.export.datagenerators.stream.ExcelStreamExport;
import com.velvora.awe.export.datagenerators.stream.HtmlStreamExport;
import com.velvora.awe.export.datagenerators.stream.TxtStreamExport;
import com.velvora.awe.export.datagenerators.task.AbTaskExport;
import com.velvora.awe.export.datagenerators.task.TaskFinishHandler;
import com.velvora.awe.export.ow.datainitor.OWListDataInitor;
import com.velvora.awe.export.ow.datainitor.RowDisplayFormatter;
import com.velvora.awe.export.record.Record;
import com.velvora.awe.export.util.ExportManagerHelp;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

public class StreamListExportManager extends ExportManager {

	// 任务描述
	private String taskDesc = "";

	// 导出任务文件下载目录
	private File downLoadDir = null;

	@Override
	public void export() throws ServletException, IOException {
		//得到前台的任务描述参数
		taskDesc =req.getParameter("TaskDesc") ;
		// A missing or blank TaskDesc falls back to the data object's name; a given one is
		// URL-decoded as UTF-8.
		if( taskDesc !=null && taskDesc.trim().length()>0){
			taskDesc = URLDecoder.decode(taskDesc,"UTF-8");
		}else{
			//前台如果没传描述，使用业务对象描述作为任务描述
			taskDesc=getAsDataObject().getDoName();
		}

		Configure curConfig = Configure.getInstance(req.getSession().getServletContext());

		try {
			//构造下载目录File对象
			downLoadDir = ExportManagerHelp.createDownLoadDir(curConfig);
			String sDefineFileName = ParameterUtil.getSafeParamter(req.getParameter("FileName"));
			// Only an IE user agent with a non-blank FileName keeps the decoded request name;
			// every other request uses the data object's DONO, including a non-IE one that sends
			// FileName. String.valueOf turns a missing header into "null", so a request with no
			// user agent counts as non-IE.
			if((String.valueOf(req.getHeader("user-agent")).toLowerCase().indexOf("msie") >= 0) && !StringX.isSpace(sDefineFileName)){
				sDefineFileName = URLDecoder.decode(sDefineFileName,"UTF-8");
			}else{
				sDefineFileName = getAsDataObject().getDONO();
			}
			//检查当前用户此组件是否有未完成的下载任务
			if(ExportManagerHelp.countUnFinishedTask(CurUser.getUserID(),sDefineFileName)>0){
				resp.setCharacterEncoding("UTF-8");
				resp.setContentType("text/html;charset=UTF-8");
				resp.getWriter().println("<head><meta http-equiv=Content-Type content=\"text/html; charset=UTF-8\"><script>parent.resetDWDialog('当前列表有未完成的导出任务，请稍后再试！',false);</script></head>");
				//取消当前的业务逻辑
				return;
			}
			//判断是否记录导出日志
			if( "true".equalsIgnoreCase(curConfig.getConfigure("DWDownloadRecord"))){
				writeRecord(req);
			}
			//开始启动下载线程，并且在此响应中
			startExport(sDefineFileName);
		} catch (Exception e) {
			error("列表数据导出失败！");
			ARE.getLog(this.getClass().getName()).error(e.getMessage(), e);
		}
	}

	/**
	 * 开始导出
	 * 
	 * @param sDefineFileName
	 * @throws Exception
	 */
	protected void startExport(String sDefineFileName) throws Exception {
		String sDownLoadDir = downLoadDir.getAbsolutePath();
		String sUserID =  CurUser.getUserID();
		//注册生成本次导出任务，返回写文件流业务导出组件类及任务编号
		AbTaskExport exportGenerator = getStreamExportType();
		// Of the returned array, index 0 is the task ID used for the writer and the finish event,
		// index 2 is passed straight to StreamExportWriter, and index 3 is joined to the download
		// directory with "/" to form the output path.
		String[] taskInfo = ExportManagerHelp.registerTask(getExportFileType(),downLoadDir.getAbsolutePath(),sDefineFileName,sUserID, taskDesc);
		String taskId = taskInfo[0];
		ARE.getLog(this.getClass().getName()).info("@@@req.ArgValues="+req.getParameter("ArgValues"));
		//初始化下载数据
		OWListDataInitor dataInitor = new OWListDataInitor(req,getAsDataObject());
		//设置拆分字段名
		dataInitor.setSplitFieldName(getSplitFieldName());
		StreamExportWriter sew = new StreamExportWriter(taskInfo[2],
				sDownLoadDir+"/"+taskInfo[3],
				taskId,
				sUserID,getTotalCount());
		sew.setDataInitor(dataInitor);
		sew.setDisplayFormatter(new RowDisplayFormatter(getAsDataObject(),isConvertCode()));
		// The generator is built before the task is registered. It throws there for pdf and
		// unknown file types, and export() then reports the export as failed.
		sew.setExportGenerator(exportGenerator);
		sew.setArgValues(getArgValues());
		//启动线程
		ExportManagerHelp.executeThread(sew,resp);
		//设置下载完成事件
		afterTaskEvent(taskInfo[0],"");
	}
	
	/**
	 * 记录导出操作
	 * @param req
	 * @throws Exception
	 */
	private void writeRecord(HttpServletRequest req) throws Exception{
		// The bracketed fields are DONO, name, JBO class and SQL; the closing bracket of the SQL
		// field is added only after truncation.
		StringBuffer sRecordContent = new StringBuffer();
		sRecordContent.append("[OW]");
		sRecordContent.append("[");
		sRecordContent.append(getAsDataObject().getDONO());
		sRecordContent.append("]");
		sRecordContent.append("[");
		sRecordContent.append(getAsDataObject().getDoName());
		sRecordContent.append("]");
		sRecordContent.append("[");
		sRecordContent.append(getAsDataObject().getJboClass());
		sRecordContent.append("]");
		sRecordContent.append("[");
		sRecordContent.append(getAsDataObject().getJboSql());
		// Caps the content at 2000 characters: for example, 2500 characters are cut to 1996, "..."
		// makes 1999 and the final "]" makes 2000.
		if (sRecordContent.length()>1999){
			sRecordContent.setLength(1996);
			sRecordContent.append("...");
		}
		sRecordContent.append("]");
		
		Record record = new Record();
		record.setRecordUser(CurUser.getUserID());
		String sReason = req.getParameter("Reason");
		// Reason is URL-decoded only when non-blank; a blank or missing value is stored as it is.
		if(!StringX.isSpace(sReason)){
			sReason = URLDecoder.decode(sReason,"UTF-8");
		}
		record.setRecordReason(sReason);
		record.setRecordContent(sRecordContent.toString());
		record.update("OW");
	}

	/**
	 * 任务完成回调事件
	 * 
	 * @param taskId
	 * @throws Exception
	 */
	protected void afterTaskEvent(String taskId,String message) throws Exception {
		ExportManagerHelp.setTaskFinishEvent(taskId, CurUser.getUserID(),message, new TaskFinishHandler() {
			public void run(String message) throws Exception {
				resp.setCharacterEncoding("UTF-8");
				resp.setContentType("text/html;charset=UTF-8");
				resp.getWriter().println("<head>");
				resp.getWriter().println("<meta http-equiv=Content-Type content=\"text/html; charset=UTF-8\">");
				resp.getWriter().println(getOnFinishScript(message));
				resp.getWriter().println("</head>");
			}

			private String getOnFinishScript(String message) {
				// A message like "start_download:T01" yields task ID "T01" (everything after the
				// first colon) and a script that fetches the file and closes the dialog as a
				// success; any other message is shown in the dialog as failure text.
				if(message!=null && message.startsWith("start_download:")){
					String taskId = message.substring(message.indexOf(":")+1);
					return "<script>parent.AWEExport.taskFileDownload('"+taskId+"');parent.resetDWDialog('导出完成',true);</script>";
				}
				return "<script>parent.resetDWDialog('"+message+"',false);</script>";
			}
		},resp,false);
	}
	

	/**
	 * Maps the case-insensitive file type to a generator: html and txt get their own writers,
	 * while csv, excel, xls and xlsx all share ExcelStreamExport with per-column formats.
	 */
	public AbTaskExport getStreamExportType() throws Exception {
		// 设置导出方式
		AbTaskExport exportGenerator = null;
		if (getExportFileType().equalsIgnoreCase("html")) {
			exportGenerator = new HtmlStreamExport();
		} else if (getExportFileType().equalsIgnoreCase("txt")) {
			exportGenerator = new TxtStreamExport();
		} else if (getExportFileType().equalsIgnoreCase("csv")
				|| getExportFileType().equalsIgnoreCase("excel")
				|| getExportFileType().equalsIgnoreCase("xls")
				|| getExportFileType().equalsIgnoreCase("xlsx")){
			exportGenerator = new ExcelStreamExport();
			//生成导出excel的展示格式
			((ExcelStreamExport) exportGenerator).setColumFormat(getExcelFormats(getAsDataObject().Columns));
		} else if(getExportFileType().equalsIgnoreCase("pdf")) {
			throw new Exception("不支持pdf导出");
		}else{
			throw new Exception("不支持的导出类型");
		}
		return exportGenerator;
	}


	/**
	 * 生成导出excel的展示格式
	 * 
	 * @param columns
	 *            列
	 * @return String[] 包含展示格式的数组
	 */
	private String[] getExcelFormats(Vector columns) {

		// A null column list yields null rather than an empty array.
		if (columns == null)
			return null;

		ArrayList<String> result = new ArrayList<String>();
		for (int i = 0; i < columns.size(); i++) {
			ASColumn column = (ASColumn) columns.get(i);
			String sCheckFormat;

			// Hidden and unused columns get no entry, so the array holds one format per exported
			// column, in column order.
			if (!"1".equals(column.getAttribute("COLVISIBLE")) || !"1".equals(column.getAttribute("ISINUSE"))) {
				continue;
			}

			sCheckFormat = column.getAttribute("COLCHECKFORMAT");
			if (sCheckFormat.equals("2")) {// 两位小数
				result.add("#,##0.00");
				continue;
			}
			// Codes 1 and 4 both map to the text format "@", so those cells are written as text.
			if (sCheckFormat.equals("1") || sCheckFormat.equals("4")) {
				result.add("@");
				continue;
			}
			if (sCheckFormat.equals("3")) {// 日期
				result.add("yyyy/MM/dd");
				continue;
			}

			if (sCheckFormat.equals("5") || sCheckFormat.equals("6")) {// 金额和整型
				result.add("#,##0");
				continue;
			}

			if (sCheckFormat.equals("7")) {// 6位小数
				result.add("#,##0.000000");
				continue;
			}

			// Codes not matched above are parsed as numbers: a code above 10 means (code - 10)
			// decimal places, so "13" gives "#,##0.000"; 10 or below gives "#,##0"; a non-numeric
			// code falls back to text "@".
			int iDot = 0;
			int iCheckFValue;
			try {
				iCheckFValue = Integer.parseInt(sCheckFormat);
				if (iCheckFValue > 10)
					iDot = iCheckFValue - 10;

				String sDotCheck = "";
				for (int ii = 0; ii < iDot; ii++)
					sDotCheck = sDotCheck + "0";
				if (sDotCheck.length() > 0)
					result.add("#,##0." + sDotCheck);
				else
					result.add("#,##0");
			} catch (Exception e) {
				result.add("@");
			}
		}

		return result.toArray(new String[0]);
	}
}
