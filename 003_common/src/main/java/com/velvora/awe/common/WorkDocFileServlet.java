/*
 * Streams a stored work document back to the browser. The request path info is appended to the
 * configured WorkDocSavePath, and the resulting file must exist and resolve under that directory;
 * its bytes are then copied to the response in chunks of at most 100K. The contenttype parameter
 * sets the MIME type (default text/html), and viewtype chooses inline display ("view", the
 * default) or an attachment download. The display name passes through getFileName, which strips
 * everything up to a --FIX-- marker, before FileNameHelper adapts it to the browser.
 */
package com.velvora.awe.common;

import com.velvora.are.ARE;
import com.velvora.are.lang.StringX;
import com.velvora.are.util.DataConvert;
import com.velvora.are.util.StringFunction;
import com.velvora.awe.Configure;
import com.velvora.awe.common.attachment.FileNameHelper;
import com.velvora.awe.control.model.ParameterUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class WorkDocFileServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	/**
	 * 过滤下载的文件名（算法）<br>
	 * 文件名中可含有文件名提示字符串，若有必要可在这里重写文件名显示：<br>
	 * --FIX--ABC.pdf
	 * ==> 转入本算法后返回为：ABC.pdf
	 * @param fixFileName 待过滤的字符串
	 * @return 过滤后的字符串
	 */
	public static String getFileName(String fixFileName) {
		String fixMarker = "--FIX--";
		// Only the first marker counts, so "v2--FIX--A.pdf" yields "A.pdf". A name without the
		// marker comes back unchanged, and a null argument throws NullPointerException.
		int n = fixFileName.indexOf(fixMarker);
		if (n >= 0) {
			return fixFileName.substring(n + fixMarker.length());
		}
		return fixFileName;
	}

	public void service(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		HttpSession session = request.getSession(true);
		String sWorkDocSavePath = null;
		if(session==null||session.getAttributeNames()==null){
			throw new ServletException("------Timeout------");
		}else{
			String charset = "UTF-8";
			try {
				Configure curConfig = Configure.getInstance(session.getServletContext());
				sWorkDocSavePath = curConfig.getConfigure("WorkDocSavePath");
				charset = curConfig.getConfigure("CharacterEncoding","UTF-8");
			} catch (Exception ex) {
				throw new ServletException("\u8bfb\u53d6\u914d\u7f6e\u6587\u4ef6\u9519\u8bef\uff01\u8bf7\u68c0\u67e5\u914d\u7f6e\u6587\u4ef6\u3002");
			}
			//取出原文件名
			String sPathInfo = request.getPathInfo();
			// Reading the path info's ISO-8859-1 bytes again as UTF-8 recovers file names that
			// were sent as UTF-8, and a missing path info contributes an empty string.
			String sFileName = sWorkDocSavePath
					+ ParameterUtil.filterFile(sPathInfo == null ? "" : new String(sPathInfo
							.getBytes("ISO-8859-1"), "UTF-8"));
			String sContentType = ParameterUtil.getSafeParamter(request.getParameter("contenttype"));
			String sViewType = request.getParameter("viewtype");
			//MIME确认
			if (StringX.isSpace(sContentType))
				sContentType = "text/html";
			//是否直接下载
			if (StringX.isSpace(sViewType))
				sViewType = "view";

			ARE.getLog(getClass()).debug("[WorkDocFileServlet]" + sContentType+ ":" + sFileName);

			//判断文件是否存在 begin
			File dFile = new File(ParameterUtil.filterPath(sFileName));
			File baseDir = new File(sWorkDocSavePath == null ? "" : sWorkDocSavePath);
			// On failure a message is written as the body, and the method returns before any
			// content type or disposition header is set.
			if (!dFile.exists() || !isInsideFolder(baseDir, dFile)) {
				ARE.getLog(getClass()).warn("[FileViewServlet-ERR]\u6587\u4ef6\u4e0d\u5b58\u5728:"+ sFileName + "!");
				ServletOutputStream outStream = response.getOutputStream();
				outStream.println(DataConvert.toRealString(3, "\u6587\u4ef6\u4e0d\u5b58\u5728 !"));
				outStream.flush();
				outStream.close();
				return;
			}
			//判断文件是否存在 end
			
			String sNewFileName = getFileName(StringFunction.getFileName(sFileName));
			String browName = FileNameHelper.transferName(request,sNewFileName);

			//应答头:直接在浏览器中显示或作为附件下载
			response.setContentType(sContentType + ";charset=" + charset);
			if (sViewType.equals("view")) {
				response.setHeader("Content-Disposition", "filename="+ browName + ";");
			} else {
				response.setHeader("Content-Disposition","attachment;filename=" + browName + ";");
			} 
			// The buffer is sized to the file but capped at 100K, so a 3000-byte file is read in
			// one 3000-byte chunk and a 250K file in reads of up to 100K each. An empty file gets
			// only the headers.
			int iContentLength = (int) dFile.length();
			if (iContentLength > 0) {
				ServletOutputStream outStream = response.getOutputStream();
				try(FileInputStream inputStream = new FileInputStream(dFile)) {
					int dataBufferSize = 100 * 1024; //100K
					// set the buffer size
					if (iContentLength > dataBufferSize) {
						iContentLength = dataBufferSize;
					}
	
					int readLen = -1;
					// dataBuffer作为控制缓冲数据输出的每一次存储最大字节数
					byte[] dataBuffer = new byte[iContentLength];
					// Read in a block of bytes - this way we don't block
					// each time a byte is read in from the stream
					while((readLen = inputStream.read(dataBuffer, 0, iContentLength)) != -1) {
						ARE.getLog(getClass()).debug("[WorkDocFileServlet]Read:"+ readLen);
						outStream.write(dataBuffer, 0, readLen);
					}
					//flush and close stream
					outStream.flush();
					outStream.close();
				}
			}
		}
	}

	private static boolean isInsideFolder(File baseDir, File file) throws IOException {
		// Canonical paths resolve "." and ".." segments and symbolic links. Appending the
		// separator stops a base of /docs from matching /docs2/x.
		String basePath = baseDir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return filePath.startsWith(basePath);
	}

	/**
	 * @see javax.servlet.Servlet#getServletInfo()
	 */
	public String getServletInfo() {
		return "This is a work doc file servlet!";
	}
}
