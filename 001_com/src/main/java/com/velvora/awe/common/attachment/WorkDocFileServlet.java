/*
 * Streams a file from the configured save folder back to the browser, either shown inline or
 * offered as a download. service builds the path from the FileSavePath setting plus the request
 * path info, and rejects files that do not exist or that resolve outside that folder through
 * isWithinFolder. It then sets the content type and Content-Disposition header, using getFileName
 * to trim the stored name. Content is copied in chunks of at most 102400 bytes.
 */
package com.velvora.awe.common.attachment;

import com.velvora.are.ARE;
import com.velvora.are.lang.StringX;
import com.velvora.are.util.DataConvert;
import com.velvora.are.util.StringFunction;
import com.velvora.awe.Configure;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class WorkDocFileServlet extends HttpServlet
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * 获取文件名，去掉--FIX--标记及其之前的部分
	 * */
	public static String getFileName(String sFileName)
	{
		String sFix = "--FIX--";
		// Only the first marker counts: "a--FIX--b--FIX--c.doc" yields "b--FIX--c.doc", and a name
		// without the marker comes back unchanged.
		int n = sFileName.indexOf(sFix);
		if(n >= 0)
		{
			return sFileName.substring(n + sFix.length());
		}else
		{
			return sFileName;
		}			
	}

	/**
	 * Overriding service means every HTTP method is handled the same way.
	 */
	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		HttpSession session = request.getSession(true);

		if (session == null || session.getAttributeNames() == null)
		{
			// 应该显示时间超时信息
			throw new ServletException("------Timeout------");
		}
		// 读取文件保存路径
		String sWorkDocSavePath = ""; // 文件上传路径
		try
		{
			// Any failure reading the setting becomes a ServletException with a fixed message, and
			// the original exception is not attached.
			Configure CurConfig = Configure.getInstance(session.getServletContext());
			sWorkDocSavePath = CurConfig.getConfigure("FileSavePath");
		}
		catch (Exception e)
		{
			throw new ServletException("读取配置文件错误！请检查配置文件。");
		}
		
		String sPathInfo = request.getPathInfo();
		// The path info is re-decoded on the assumption that its bytes arrived as ISO-8859-1
		// characters, and it is appended directly to the folder: folder /data/docs and path info
		// /x/a.doc give /data/docs/x/a.doc.
		String sFileName = sWorkDocSavePath + (sPathInfo == null ? "" : new String(sPathInfo.getBytes("ISO-8859-1"),"UTF-8"));
		
		String sContentType = DataConvert.toString (request.getParameter("contenttype"));
		String sViewType = DataConvert.toString (request.getParameter("viewtype"));
		if(StringX.isSpace(sContentType))
			sContentType = "text/html";
		if(StringX.isSpace(sViewType))
			sViewType = "view";
		ARE.getLog().debug("[WorkDocFileServlet]" + sContentType + ":" + sFileName);
		
		File dFile = new File(sFileName);
		// Both failed checks lead to the same not-found text, so the client cannot tell them
		// apart.
		if (!dFile.exists() || !isWithinFolder(sWorkDocSavePath, dFile))
		{
			ARE.getLog().warn("[FileViewServlet-ERR]文件不存在:" + sFileName + "!");

			String sCon = "文件不存在 !";

			ServletOutputStream  outStream = response.getOutputStream();

			outStream.println(DataConvert.toRealString(3, sCon));
			outStream.flush();
			outStream.close();
			return;
		}
		
		//获取客户端信息
		String browName = getFileName(StringFunction.getFileName(sFileName));
		String clientInfo = request.getHeader("User-agent");
		// Only Internet Explorer user agents get a re-encoded name: versions 5 and 6 get GBK bytes
		// carried as ISO-8859-1 characters, and later versions get URL-encoded UTF-8; other
		// browsers receive the raw name.
		if (clientInfo != null && clientInfo.indexOf("MSIE") > 0){
			if ((clientInfo.indexOf("MSIE 6") > 0) || clientInfo.indexOf("MSIE 5") > 0) {
				browName = new String(browName.getBytes("GBK"), "ISO-8859-1");
			} else {
				browName = URLEncoder.encode(browName, "UTF-8");
			}
		}
		
			
		// The charset is GBK whatever content type was requested.
		response.setContentType(sContentType + ";charset=GBK");
		// Any viewtype other than exactly "view" produces an attachment header.
		if(sViewType.equals("view"))
		{//只是显示
			response.setHeader("Content-Disposition", "filename="+browName+";");
		}else
		{//下载
			response.setHeader("Content-Disposition", "attachment;filename="+browName+";");
		}
		
		InputStream inStream = null;
		ServletOutputStream outStream = null;
		int iContentLength = (int) dFile.length();

		// An empty file gets headers but no body.
		if (iContentLength > 0)
		{
			try
			{

				outStream = response.getOutputStream();
				inStream = new FileInputStream(sFileName);

				// The buffer follows the file length but is capped, so a 300000-byte file needs at
				// least three reads.
				if (iContentLength > 102400)
					iContentLength = 102400;
				byte[] buffer = new byte[iContentLength];

				int readCount = -1;
				while ((readCount = inStream.read(buffer, 0, iContentLength)) != -1)
				{
					ARE.getLog().debug("[WorkDocFileServlet]Read:" + readCount);
					
					outStream.write(buffer, 0, readCount);

				}

				outStream.flush();

			}
			finally
			{
				// Close failures are ignored so that one failing close does not stop the other.
				try
				{
					inStream.close();
				}
				catch (Exception e)
				{

				}

				try
				{
					outStream.close();
				}
				catch (Exception e)
				{

				}
			}

		}
	}

	private static boolean isWithinFolder(String sBasePath, File file) throws IOException
	{
		// A null or empty base falls back to the filesystem root; canonical paths resolve ".."
		// segments, and the added trailing separator keeps a sibling such as /data/docs2 from
		// matching base /data/docs.
		File baseDir = (sBasePath == null || sBasePath.length() == 0) ? new File(File.separator) : new File(sBasePath);
		String sBase = baseDir.getCanonicalPath();
		if (!sBase.endsWith(File.separator))
			sBase += File.separator;
		return file.getCanonicalPath().startsWith(sBase);
	}

	public String getServletInfo()
	{
		return "This is a work doc file servlet!";
	}
}
