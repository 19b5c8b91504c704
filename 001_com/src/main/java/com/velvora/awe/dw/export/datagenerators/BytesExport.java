/*
 * Converts rows to bytes through the subclass's createFile and streams them to the response as a
 * download attachment; export casts its data to byte[], so it expects convertData's result.
 */
package com.velvora.awe.dw.export.datagenerators;

import java.net.URLEncoder;
import java.util.List;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

public abstract class BytesExport extends AbExport {

	@Override
	public void export(String fileName, Object data,
        	 HttpServletResponse response) throws Exception {
		response.setContentType("unknown");
		// A ".excel" name becomes ".xls": "report.excel" is cut to "report." and then gets "xls".
		if(fileName.endsWith(".excel")){
			fileName = fileName.substring(0,fileName.length()-5)+"xls";
		}
		// URL encoding turns spaces into "+", which are then rewritten as "%20", so "my file.xls"
		// is sent as my%20file.xls.
		response.addHeader("Content-Disposition", "attachment; filename=\""+ URLEncoder.encode(fileName,"utf-8").replaceAll("\\+", "%20")+"\"");
		ServletOutputStream sout = response.getOutputStream();
		byte[] b = (byte[]) data;
		sout.write(b);
		sout.flush();
		sout.close();
	}

	@Override
	public Object convertData(String[] headers, List datas) throws Exception {
		if(datas == null){
			throw new Exception("无数据可导出");
		}
		if(headers!=null){
			datas.add(0, headers);
		}
		return createFile(datas);
	}
	
	/**
	 * 生成数据文件
	 * @param datas
	 * @return
	 * @throws Exception 
	 */
	protected abstract byte[] createFile(List datas) throws Exception;

}
