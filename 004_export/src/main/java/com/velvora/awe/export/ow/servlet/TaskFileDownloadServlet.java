/*
 * Sends the generated file of a finished export task to the user who owns it. The task id comes
 * from the request, and ExportManagerHelp.getTaskFile maps it, together with the session user's
 * id, to a file name. That file is then streamed through downloadByStream. Each failure becomes a
 * small HTML page that shows a JavaScript alert.
 */
package com.velvora.awe.export.ow.servlet;

import com.velvora.are.ARE;
import com.velvora.are.lang.StringX;
import com.velvora.awe.RuntimeContext;
import com.velvora.awe.export.util.ExportManagerHelp;
import com.velvora.context.ASUser;

import java.io.FileNotFoundException;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 任务文件下载服务
 */
public class TaskFileDownloadServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	private static String TASK_NOT_FINISH = "获取文件失败，可能任务还未结束";
	private static String FILE_NOT_FOUND = "下载文件不存在";
	private static String DOWNLOAD_ERROR = "下载失败";
	
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		doPost(req, resp);
	}

	protected ASUser getCurUser(HttpServletRequest req) {
		RuntimeContext CurARC = (RuntimeContext) req.getSession().getAttribute("CurARC");
		return CurARC.getUser();
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		String taskId = req.getParameter("taskId");
		// A missing or empty taskId stops the request before any lookup is made.
		if(StringX.isEmpty(taskId)){
			printError("<script>alert('invalid taskId');</script>", resp);
			return;
		}
		
		String fileName = "";
		try {
			fileName = ExportManagerHelp.getTaskFile(taskId, getCurUser(req).getUserID());
			// An empty file name means no file is recorded for this task and user yet, which most
			// likely means the task has not finished.
			if(StringX.isEmpty(fileName)){
				printError("<script>alert('"+TASK_NOT_FINISH+"');</script>", resp);
				return;
			}
			
			//下载文件
			ExportManagerHelp.downloadByStream(fileName, resp);
		}catch(FileNotFoundException fe){
			// This catch must stay before the general Exception catch, because
			// FileNotFoundException is a subclass and would otherwise never be reached.
			printError("<script>alert('"+FILE_NOT_FOUND+"');</script>", resp);
		}catch(Exception e) {
			ARE.getLog(this.getClass().getName()).error("download error:"+e.getMessage(), e);
			printError("<script>alert('"+DOWNLOAD_ERROR+"');</script>", resp);
		}
	}
	
	private void printError(String message, HttpServletResponse resp) throws IOException {
		resp.setCharacterEncoding("UTF-8");
		resp.setContentType("text/html;charset=UTF-8");
		// A meta charset line goes out before the alert script, so the browser also decodes the
		// message as UTF-8.
		resp.getWriter().println("<meta http-equiv=Content-Type content=\"text/html; charset=UTF-8\">");
		resp.getWriter().print(message);
	}

}
