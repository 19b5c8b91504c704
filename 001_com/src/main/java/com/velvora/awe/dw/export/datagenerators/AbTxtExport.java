package com.velvora.awe.dw.export.datagenerators;

import java.net.URLEncoder;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

/** Base of the text exports: sends the converted data as a GB18030 text attachment. */
public abstract class AbTxtExport extends AbExport {

	@Override
	public void export(String fileName, Object data, HttpServletResponse response) throws Exception {
		response.setContentType("unknown");
		response.addHeader("Content-Disposition", "attachment; filename=\"" + URLEncoder.encode(fileName, "utf-8").replaceAll("\\+", "%20") + "\"");
		ServletOutputStream sout = response.getOutputStream();
		sout.write(data.toString().getBytes("GB18030"));
		sout.flush();
		sout.close();
	}
}
