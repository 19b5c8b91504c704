/*
 * Streams a list export back to the caller. Each request gets its own StreamListExportManager, and
 * export runs only when init accepts the request. Servlet startup can pass an optional
 * "waitSeconds" value to ExportManagerHelp.
 */
package com.velvora.awe.export.ow.servlet;

import com.velvora.are.ARE;
import com.velvora.are.lang.StringX;
import com.velvora.awe.export.ow.manager.StreamListExportManager;
import com.velvora.awe.export.util.ExportManagerHelp;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 字符流数据导出列表输出
 */
public class ListExportByStreamServlet extends HttpServlet{
	
	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		doPost(req, resp);
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// The manager is created per request, so no export state is shared between concurrent
		// downloads.
		StreamListExportManager sem =  new StreamListExportManager();
		if(sem.init(req, resp)){
			sem.export();
		}
	}
	
	public void init() throws ServletException{
		String p = null;
		// The value is used only when the init parameter is present and non-empty; otherwise
		// ExportManagerHelp keeps its own setting.
		if(!StringX.isEmpty(p = getInitParameter("waitSeconds"))){
			try {
				int waitSeconds = Integer.parseInt(p);
				ExportManagerHelp.setWaitSeconds(waitSeconds);
			}catch(NumberFormatException e){
				// A non-numeric waitSeconds is ignored, and it is logged only when debug logging
				// is on.
				if(ARE.getLog().isDebugEnabled()){
					ARE.getLog(this.getClass()).debug("ListExportByStreamServlet get init-param error!",e);
				}
			}
		}
	}

}
