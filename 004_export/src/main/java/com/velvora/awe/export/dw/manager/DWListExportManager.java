/*
 * Exports a data-window list to a downloadable Excel file through a background task. export reads
 * request parameters and the session context, and checkParams loads the serialized data window
 * plus sort, count and split settings. It refuses when the user already has an unfinished task for
 * the same file name, optionally writes an audit record, and then startExport registers a task and
 * hands a DWStreamExportWriter to a worker thread, with setRoot giving the writer this object.
 * fillHeadAndData turns one result-set row into display strings and caches the visible column
 * names and code/label pairs across calls, while getDisplayFormats gives Excel formats in the same
 * column order.
 */
package com.velvora.awe.export.dw.manager;

import com.velvora.are.ARE;
import com.velvora.are.lang.StringX;
import com.velvora.are.log.Log;
import com.velvora.are.util.Arith;
import com.velvora.awe.Configure;
import com.velvora.awe.RuntimeContext;
import com.velvora.awe.control.model.Component;
import com.velvora.awe.control.model.ParameterUtil;
import com.velvora.awe.export.datagenerators.stream.ExcelStreamExport;
import com.velvora.awe.export.datagenerators.task.AbTaskExport;
import com.velvora.awe.export.datagenerators.task.TaskFinishHandler;
import com.velvora.awe.export.record.Record;
import com.velvora.awe.export.util.ExportManagerHelp;
import com.velvora.awe.util.ObjectConverts;
import com.velvora.context.ASUser;
import com.velvora.dict.als.manage.CodeManager;
import com.velvora.web.dw.ASColumn;
import com.velvora.web.dw.ASDataWindow;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DWListExportManager {

	private Log log = ARE.getLog(DWListExportManager.class.getName());

	protected File downLoadDir = null;
	protected HttpServletRequest req;

	protected HttpServletResponse resp;
	protected String exportFileType = "html";
	/**
	 * Filled by checkParams; every later step reads DataObject from it, so checkParams must run
	 * before anything that touches the columns.
	 */
	protected ASDataWindow dwTemp ;
	protected String[] headers;
	/**
	 * Cleared at the start of each fillHeadAndData call, so it holds at most the most recent
	 * converted row.
	 */
	protected List<String[]> datas = new ArrayList<String[]>();
	protected RuntimeContext CurARC;
	protected ASUser CurUser;
	protected Configure curConfig;
	protected String sortField;
	protected String sortOrder;
	private String taskDesc = "";
	/**
	 * Taken from the TotalCount parameter and passed to the writer; it stays 0 when the parameter
	 * is absent.
	 */
	protected int totalCount = 0;
	private String splitFieldName = "";
	/**
	 * Built on the first fillHeadAndData call and reused afterwards; building it also fills
	 * headers.
	 */
	String[] aDisplayColumnNames=null;
	/**
	 * One entry per displayed column: a flat array of alternating code and label, or an empty
	 * array when the column has no usable EditSource.
	 */
	String[][] sCodeArray=null;

	private AbTaskExport exportType = null;


	public AbTaskExport getExportType() {
		return exportType;
	}

	// 获取导出消息
	protected String getExportMessage(String taskId) {
		return "数据正在导出中，请到工作台上的“我的下载”中查看，编号为：{TASKID}。".replace("{TASKID}", taskId);
	}

	public void export(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {

		this.req = req;
		this.resp = resp;

		// A blank TaskDesc becomes null so that, once the data window is loaded, the data object
		// name is used instead.
		taskDesc = this.req.getParameter("TaskDesc");
		if (taskDesc != null && taskDesc.trim().length() > 0) {
			taskDesc = URLDecoder.decode(taskDesc, "UTF-8");
		} else {
			taskDesc = null;
		}

		// 取Configure
		curConfig = Configure.getInstance((req.getSession()
				.getServletContext()));
		CurARC = (RuntimeContext) req.getSession().getAttribute("CurARC");

		CurUser = CurARC.getUser();
		try {
			/*  取参数 */
			checkParams();
			// Must follow checkParams, because the default description comes from the loaded data
			// window.
			if (taskDesc == null) {
				taskDesc = this.dwTemp.DataObject.getDoName();
			}
			downLoadDir = ExportManagerHelp.createDownLoadDir(curConfig);  // 该目录用来存放导出的文件
			/* 校验是否存在未完成的下载任务 */
			String sDefineFileName = ParameterUtil.getSafeParamter(req.getParameter("FileName")); // 指定的文件名
			// A supplied FileName is URL-decoded and used only when the user-agent contains
			// "msie"; in every other case, including other browsers that send a FileName, the data
			// object number becomes the file name.
			if(req.getHeader("user-agent").toLowerCase().indexOf("msie")>=0 && !StringX.isSpace(sDefineFileName)){
				sDefineFileName = URLDecoder.decode((String)sDefineFileName,"UTF-8"); // 处理下载文件名中的中文
			}else{
				sDefineFileName=this.dwTemp.DataObject.getDoNo(); // 默认文件名
			}
			// The chosen file name is the key for the duplicate check; on a hit the page script
			// resets the dialog and the method returns before any record or task is created.
			if (ExportManagerHelp.countUnFinishedTask(CurUser.getUserID(),sDefineFileName) > 0) {
				resp.setCharacterEncoding("UTF-8");
				resp.setContentType("text/html;charset=UTF-8");
				resp.getWriter().println(
						"<head><meta http-equiv=Content-Type content=\"text/html; charset=UTF-8\">"
								+ "<script>parent.resetDWDialog('当前列表有未完成的导出任务，请稍后再试！',false);</script></head>");

				return;
			}
			/* 记录写入 */
			if("true".equalsIgnoreCase(curConfig.getConfigure("DWDownloadRecord"))){
			    writeRecord(req);
			}
			/* 导出开始 */
			startExport(sDefineFileName);
		} catch (Exception e) {
			// Any failure above ends here: a plain message goes to the client, the exception is
			// logged and it is not rethrown.
			error("DW列表导出失败！");
			log.error(e.getMessage(),e);
			return;
		}
	}

	protected void startExport(String sDefineFileName) throws Exception {

		try {
			exportType = new ExcelStreamExport();

			((ExcelStreamExport) exportType).setColumFormat(getDisplayFormats(this.dwTemp.DataObject.Columns));
		} catch (Exception e) {
			// If the column formats cannot be built, the finish event is raised with a null task
			// id and the error text, and no task is registered.
			afterTaskEvent(null, e.getMessage());
			return;
		}
		String sDownLoadDir = downLoadDir.getAbsolutePath();
		// 存放下载文件的路径/用户ID
		String sUserID = CurUser.getUserID();
		String[] taskInfo = ExportManagerHelp.registerTask(this.exportFileType,
				downLoadDir.getAbsolutePath(), sDefineFileName, sUserID, taskDesc);
		log.info("@@@req.ArgValues="+req.getParameter("ArgValues"));
		// taskInfo[0] is the task id that afterTaskEvent also receives; taskInfo[3] is joined to
		// the download directory to form the output path.
		DWStreamExportWriter sew=new DWStreamExportWriter(taskInfo[2], sDownLoadDir+"/"+taskInfo[3],taskInfo[0], sUserID, this.totalCount);
		    sew.setRoot(this);
		    sew.setSplitFieldName(splitFieldName);
		// The worker is launched before the finish handler is registered by afterTaskEvent.
		ExportManagerHelp.executeThread(sew, resp);
		afterTaskEvent(taskInfo[0], "");
	}

	protected void afterTaskEvent(final String taskId, final String message)
			throws Exception {
		// The handler answers the client with a meta tag and a script that shows the message in an
		// alert.
		ExportManagerHelp.setTaskFinishEvent(taskId, CurUser.getUserID(),
				message, new TaskFinishHandler() {

					public void run(String message) throws Exception {
						resp.setCharacterEncoding("UTF-8");
						resp.setContentType("text/html;charset=UTF-8");
						resp.getWriter()
								.println(
										"<meta http-equiv=Content-Type content=\"text/html; charset=UTF-8\">");
						resp.getWriter().println(getOnFinishScript(message));
					}

					private String getOnFinishScript(String message) {
						return "<script>alert('"+message+"');</script>";
					}
				}, this.resp, true);
	}

	/*************************************
	 * 记录导出和打印记录
	 * 
	 * @param req
	 * @throws Exception
	 */
	private void writeRecord(HttpServletRequest req) throws Exception {
	 // The content has the form [DW][DoNo][DoName][UpdateTable][SourceSql]. When it exceeds 1999
	 // characters it is cut to 1996 and "..." is added, so with the closing bracket it is at most
	 // 2000 characters.
	 StringBuffer sRecordContent = new StringBuffer();
	 sRecordContent.append("[DW]");
	 sRecordContent.append("["+this.dwTemp.DataObject.getDoNo()+"]");
	 sRecordContent.append("["+this.dwTemp.DataObject.getDoName()+"]");
	 sRecordContent.append("["+this.dwTemp.DataObject.UpdateTable+"]");
	 sRecordContent.append("["+this.dwTemp.DataObject.SourceSql);
	 if(sRecordContent.length()>1999){
		 sRecordContent.setLength(1996);
		 sRecordContent.append("...");
	 }
	 sRecordContent.append("]");
	 Record record=new Record();
	 record.setRecordUser(CurUser.getUserID());
	 String sReason=this.req.getParameter("Reason");
	 // The reason is URL-decoded only when it is not blank; otherwise it is stored as received.
	 if(!StringX.isSpace(sReason)){
	     sReason=URLDecoder.decode(sReason,"UTF-8");
	 }
	 record.setRecordReason(sReason);
	 record.setRecordContent(sRecordContent.toString());
	 record.update("DW");
	}

	/**
	 * 子类可能需要重置下导出的文件类型
	 */
	protected void resetExportFileType() {
	}

	/**
	 * @return 导出Excel的格式
	 */
	protected String[] getDisplayFormats(Vector<ASColumn> columns) {
		// A null column list yields null rather than an empty array.
		if (null == columns)
			return null;

		List<String> result = new ArrayList<String>();
		ASColumn column;
		for (int i = 0; i < columns.size(); i++) {
			column = (ASColumn) columns.get(i);
			// This uses the same Visible filter as getDisplayColumnNames, so the formats line up
			// with the exported column names index by index.
			if(!"1".equals(column.getAttribute("Visible")))// 不=1的字段过滤掉
                continue;
			String sCheckFormat=column.getAttribute("CheckFormat");
			if(sCheckFormat.equals("2")){//数据类型为自定义小数且小数位数为两位的字段显示为货币格式
			    result.add("#,##0.00");
			}else if(sCheckFormat.equals("1")||sCheckFormat.equals("4")){//数据类型为string或者自定义整数的字段显示为文本
			    result.add("@");
			}else if(sCheckFormat.equals("3")){//数据类型为日期的字段显示为日期格式
			    result.add("yyyy/MM/dd");
			}else if(sCheckFormat.equals("5")){//数据类型为金额的字段显示为货币格式（无小数位数）
			   result.add("#,##0");
			}else{
				// Other integer codes above 10 give 10 less decimal places, so "13" becomes
				// "#,##0.000". Integers up to 10 give "#,##0", and any code that is not an integer
				// falls to "@" in the catch block.
				int iDot=0;
				try{
					int iCheckFValue=Integer.parseInt(sCheckFormat);
					if(iCheckFValue>10){ //数据类型为自定义小数的字段根据具体小数位数显示为货币格式
						iDot=iCheckFValue-10;
					}
				String sDotCheck="";
				for(int ii=0;ii<iDot;ii++){
				    sDotCheck+="0";
				}
				if(sDotCheck.length()>0){
				    result.add("#,##0."+sDotCheck);
				}else{
				    result.add("#,##0");
				}
				}catch(Exception e){
					result.add("@"); //非数字默认显示为文本
				}
			}
		}
		return (String[]) result.toArray(new String[0]);
	}

	/**
	 * @return 导出字段名称
	 */
	protected String[] getDisplayColumnNames(Vector<ASColumn> vColumns) {
		List<String> result = new ArrayList<String>();
		List<String> headlist = new ArrayList<String>();
		for (ASColumn column : vColumns) {
			if(!"1".equals(column.getAttribute("Visible")))// 不=1的字段过滤掉
                continue;
			result.add(column.getAttribute("Name"));
			headlist.add(column.getAttribute("Header"));
		}
		// Side effect: headers receives each visible column's Header, parallel to the returned
		// Name list.
		headers = headlist.toArray(new String[0]);
		return (String[]) result.toArray(new String[0]);
	}

	/**
	 * 校验参数
	 *
	 * @throws Exception
	 *             校验错误
	 */
	protected void checkParams() throws Exception {
		// Always switches to "excel", overriding the "html" default before the task is registered.
		exportFileType = "excel";

		// 获取ASDataWindow对象
		try {
			// The OCID parameter locates the component, whose temp file is deserialized into the
			// data window. Any failure is rethrown with a prefixed message and reaches export's
			// catch block.
			Component comp = (Component) CurARC.getCompSession().lookUp((String) req.getParameter("OCID"));
			dwTemp = (ASDataWindow)ObjectConverts.getObject(new File(Component.getDWTmpPath(comp)));
		} catch (Exception e) {
			log.error(e.getMessage(),e);
		    throw new Exception("无法获取序列化ASDataWindow信息:"+e.getMessage());
		}

		if (!StringX.isEmpty(req.getParameter("sortField")))
			sortField = req.getParameter("sortField");

		if (!StringX.isEmpty(req.getParameter("sortOrder")))
			sortOrder = req.getParameter("sortOrder");

		if(req.getParameter("TotalCount")!=null){
			// A non-numeric TotalCount throws NumberFormatException, which aborts the export
			// through export's catch block.
			totalCount = Integer.parseInt(req.getParameter("TotalCount"));
		}

		if(req.getParameter("SplitFieldName")!=null){
			splitFieldName = req.getParameter("SplitFieldName");
		}
	}

	protected void error(String info) throws IOException {
		resp.setContentType("text/html;charset=UTF-8");
		resp.getWriter().write(info);
	}

	protected String[] fillHeadAndData(ResultSet rs) throws Exception {
		String sDisplayValue;
		Vector<ASColumn> vColumns=this.dwTemp.DataObject.Columns;
		if (null == vColumns) {
			throw new Exception("没有可导出的字段");
		}
		datas.clear();
		if(aDisplayColumnNames==null){
		    aDisplayColumnNames = getDisplayColumnNames(vColumns);
		}

		if (sCodeArray==null) {
		    // 将需要显示的代码项数组初始化
		    sCodeArray = new String[aDisplayColumnNames.length][];
		    for (int j = 0; j < aDisplayColumnNames.length; j++) {
		    	ASColumn column =  this.dwTemp.DataObject.getColumn(aDisplayColumnNames[j]);
		        String colEditSource =column.getAttribute("EditSource");
		        // EditSource has the form type:list. For "CodeTable" the second segment is split
		        // on commas, so "CodeTable:1,Yes,2,No" gives the pairs 1→Yes and 2→No. For "Code"
		        // the items come from CodeManager. Any other type, a value with no colon or the
		        // value ":" alone gets an empty array.
		        if (colEditSource.contains(":") && !colEditSource.equals(":")){
		            String colEditSourceType = (colEditSource.split(":"))[0];// 下拉框类型
		            if ("CodeTable".equalsIgnoreCase(colEditSourceType)){
		                sCodeArray[j] = (colEditSource.split(":"))[1].split(",");
		            }else if ("Code".equalsIgnoreCase(colEditSourceType)){// 通过代码项
		                sCodeArray[j] = CodeManager.getItemArray((colEditSource.split(":"))[1]);
		            }else{// 其他类型无法处理，统一给空数组，避免报错
		                sCodeArray[j] = new String[0];
		            }
		        }else{
		        	sCodeArray[j] = new String[0];
		        }
		    }
		}
        String[] data = new String[aDisplayColumnNames.length];
        for (int j = 0; j < aDisplayColumnNames.length; j++) {
            sDisplayValue = "";
            int iDot=0;
			// A visible column whose CheckFormat is not an integer string keeps no decimal places
			// and is exported as read.
			String sCheckFormat=this.dwTemp.DataObject.getColumnAttribute(aDisplayColumnNames[j], "CheckFormat");
			// Decimal places: "2" gives 2, an integer code above 10 gives the code minus 10 (so
			// "14" gives 4), and everything else gives 0.
			if(sCheckFormat.equals("2")){ //数据类型为自定义小数且小数位数为两位的字段显示为货币格式
				iDot=2;
			}else if(sCheckFormat.matches("[0-9]+")){
				    int iCheckFValue=Integer.parseInt(sCheckFormat);
					if(iCheckFValue>10){ //数据类型为自定义小数的字段根据具体小数位数显示为货币格式
						iDot=iCheckFValue-10;
					}
			}
			String sDotCheck="";
			for(int ii=0;ii<iDot;ii++){
			    sDotCheck+="0";
			}
			if(sDotCheck.length()>0){
			    sDotCheck="."+sDotCheck;
			}
			// The pattern has no grouping separator, unlike the Excel format. With 2 decimals it
			// is "####.00", so 1234.5 is written as "1234.50".
			DecimalFormat df2 = new DecimalFormat("####"+sDotCheck);
            // Codes 1, 3 and 4 copy the stored string unchanged.
            if (sCheckFormat.equals("1")||sCheckFormat.equals("3")||sCheckFormat.equals("4")) { //直接赋值
                sDisplayValue = rs.getString(aDisplayColumnNames[j]);
            }else if(sCheckFormat.equals("5")){ //数据类型为金额的字段显示为货币格式（无小数位数）
               // Code 5 reads the value with getLong and writes it with no decimal places.
               df2 = new DecimalFormat("####");
               sDisplayValue=rs.getLong(aDisplayColumnNames[j])+"";
               sDisplayValue=df2.format(Arith.round(Long.valueOf(sDisplayValue), 0));
            }else if(sCheckFormat.matches("[0-9]+")){ //数字判定
                sDisplayValue = rs.getString(aDisplayColumnNames[j]);
                sDisplayValue=StringX.isEmpty(sDisplayValue)?"0.00":sDisplayValue;
                // 数字先四舍五入再格式化
                sDisplayValue=df2.format(Arith.round(Double.valueOf(sDisplayValue), iDot));
            }else{
                sDisplayValue = rs.getString(aDisplayColumnNames[j]);
            }
            // Codes sit at even indexes and their labels at the next index. The first match
            // replaces the value, and a value with no match is kept as it is.
            if (sCodeArray[j] != null) {
                for (int ii = 0; ii < sCodeArray[j].length; ii += 2) {
                    if (sCodeArray[j][ii].equals(sDisplayValue)) {
                        sDisplayValue = sCodeArray[j][ii + 1];
                        break;
                    }
                }
            }
            if (sDisplayValue == null) sDisplayValue = "";  // 为null时设为空字符串
            // Empty cells carry the literal "&nbsp;" into the exported row.
            if(sDisplayValue.equals(""))sDisplayValue="&nbsp;";
            data[j] = sDisplayValue;
        }
		// The row is kept in datas as well as returned to the caller.
		datas.add(data);
		return data;
	}



}
