/*
 * Servlet at /ObjectModel/Upload that imports uploaded template JSON into the database for the
 * template named by the dono parameter. doPost walks the multipart parts, skips those without a
 * .json file name, and hands each file's text to AWEImportJSON.save2DB. Results come back as
 * inline script alerts.
 */
package com.velvora.awe.ow.cache.fileloader;

import com.velvora.are.ARE;
import com.velvora.are.lang.StringX;
import com.velvora.awe.util.FileHelp;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.annotation.MultipartConfig;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

/**
 * 上传显示模板的JSON文件，并导入数据库.
 *
 */
@WebServlet(name = "ObjectModelUpload", urlPatterns = "/ObjectModel/Upload")
@MultipartConfig
public class ObjectModelUpload extends HttpServlet {
	private static final long serialVersionUID = 1L;

	@Override
	public void init() throws ServletException {
		ARE.getLog(this.getClass()).info("==============init ObjectModelUpload Servlet==============");
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// GET requests get the same upload handling as POST.
		doPost(request, response);
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		request.setCharacterEncoding("utf-8");
		response.setCharacterEncoding("utf-8");
		response.setContentType("text/html;charset=utf-8");

		PrintWriter out = response.getWriter();
		String fileName = "";
		String dono = request.getParameter("dono");
		// Checked before any part is read, so a missing dono stops the request with no import.
		if(StringX.isEmpty(dono)){
			out.print("<script>alert('无效的显示模板编号');</script>");
			return;
		}
		Collection<Part> parts = request.getParts();
		for (Part part : parts) {
			String header = part.getHeader("content-disposition");
			fileName = getFileName(header);
			if(StringX.isEmpty(fileName)||isFileIngore(fileName)) continue;
			//解析生成文件
			try (InputStream isInner = part.getInputStream()){
				String content = FileHelp.getContentFromStream(isInner);
				// An empty or whitespace-only file ends the whole request, so later parts are not
				// imported.
				if(content.trim().length() == 0){
					out.print("<script>alert('空文件，无法解析')</script>");
					return;
				}
				AWEImportJSON runner = new AWEImportJSON(dono);
				runner.save2DB(content);
				out.print("<script>alert('导入成功');parent.location = parent.location;</script>");

			} catch (Exception e) {
				// A message of exactly "dono_not_match" gets its own alert; any other failure is
				// logged and reported generically, and the loop moves on to the next part.
				if("dono_not_match".equals(e.getMessage())){
					out.print("<script>alert('文件中的显示模板编号与当前模板编号不一致')</script>");
				}else{
					ARE.getLog(this.getClass()).error("解析入库失败：" + e.toString(), e);
					out.print("<script>alert('解析入库失败')</script>");
				}
			}
		}
		out.flush();
		out.close();
	}

	/**
	 * Takes the file name from the third ;-separated field of the content-disposition header; with
	 * fewer than three fields it returns "", which doPost skips.
	 */
	protected String getFileName(final String header) {
		String[] tempArr1 = header.split(";");

		// form-data; name="sysfiles[19031510201900000001][1552618041]";
		// filename="打印配置.docx"
		if (tempArr1.length < 3) {
			return "";
		}

		// Drops any path up to the last backslash, plus quotes and spaces, so filename="C:\dir\a
		// b.json" becomes "ab.json".
		String[] tempArr2 = tempArr1[2].split("=");
		// 获取文件名，兼容各种浏览器的写法
		String fileName = tempArr2[1].substring(tempArr2[1].lastIndexOf("\\") + 1).replaceAll("\"", "").replaceAll(" ", "");

		return fileName;
	}
	
	/**
	 * 是否文件名满足格式要求
	 * @param fileName
	 * @return
	 * @throws IOException
	 */
	protected boolean isFileIngore(String fileName) throws IOException {
		// Only names ending in .json, in any letter case, are accepted.
		if(!fileName.toLowerCase(Locale.getDefault()).endsWith(".json")){
			return true;
		}
		return false;
	}
}
