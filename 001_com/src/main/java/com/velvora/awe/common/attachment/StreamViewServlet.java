/*
 * Sends the text of the "stream" request parameter back to the browser as a file, such as a
 * spreadsheet by default. File name, content type and whether it opens inline or downloads come
 * from request parameters, each with a fallback default. Text parameters are re-decoded from one
 * charset to another, and the body is written as GBK bytes. Any failure is logged and no error
 * reaches the client.
 */
package com.velvora.awe.common.attachment;

import com.velvora.are.ARE;
import com.velvora.are.util.DataConvert;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class StreamViewServlet extends HttpServlet
{
    private static final long serialVersionUID = 1L;
    
    public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
       
        try
        {
            HttpSession httpsession = request.getSession(true);
            // Throwing jumps to the catch block, which only logs, so the response gets no body.
            if(httpsession==null||httpsession.getAttributeNames()==null)
            	throw new Exception("------Timeout------");//用抛出异常的方式结束处理
            //设置传递编码
            String sEncodingFrom = DataConvert.toString(request.getParameter("encodingfrom"));
            String sEncodingTo = DataConvert.toString(request.getParameter("encodingto"));
            if(sEncodingFrom.equals("")) sEncodingFrom = "ISO8859-1";
            if(sEncodingTo.equals("")) sEncodingTo = "GBK";
            
            String sStream = ""; //文件内容
            String sContentType="application/vnd.ms-excel"; //输出文件类型
            String sViewType = "view"; //显示方式
            String sFileName = "1.xls";//默认名称
            
            //获取文件内容
            sStream = DataConvert.toString(request.getParameter("stream"));
            // Bytes taken in sEncodingFrom are read again as sEncodingTo; the ISO8859-1 to GBK
            // default rebuilds GBK text the container decoded as Latin-1.
            sStream = new String(sStream.getBytes(sEncodingFrom),sEncodingTo);
            
            //获取文件名
            sFileName = DataConvert.toString(request.getParameter("filename"));
            sFileName = new String(sFileName.getBytes(sEncodingFrom),sEncodingTo);
            // Checked after conversion, so a missing parameter still ends up as "1.xls".
            if(sFileName.equals("")) sFileName = "1.xls";
            
            ARE.getLog().info("[StreamViewServlet]"+sFileName);
            //获取显示方式 view:在线显示  非view:下载
            sViewType = DataConvert.toString(request.getParameter("viewtype"));
            if(sViewType.equals("")) sViewType = "view";
            
            //获取输出文件类型
            sContentType = DataConvert.toString(request.getParameter("contenttype"));
            if(sContentType.equals("")) sContentType = "application/vnd.ms-excel";
            //可被浏览器当作页面执行的类型只允许下载
            String sLowerType = sContentType.toLowerCase();
            // Substring match, so "text/html" or "image/svg+xml" both force download whatever
            // viewtype asked.
            if(sLowerType.contains("html")||sLowerType.contains("xml")||sLowerType.contains("xsl")
            		||sLowerType.contains("script")||sLowerType.contains("svg")) sViewType = "download";
            // Stops the browser guessing a type other than the declared one.
            response.setHeader("X-Content-Type-Options", "nosniff");
            
            //设置输出文件类型
            response.setContentType(sContentType+";charset=GBK");

            // Only the exact value "view" is shown inline; any other value downloads.
            if(sViewType.equals("view")){
            	response.setHeader("Content-Disposition", "filename=" + sFileName + ";");
            }else{
            	response.setHeader("Content-Disposition", "attachment;filename=" + sFileName + ";");
            }
            ServletOutputStream outStream = response.getOutputStream();
            // GBK matches the charset declared in the Content-Type header.
            outStream.write(sStream.getBytes("GBK"));
            outStream.flush();
            outStream.close();
        }
        catch(Exception ex)
        {
            ARE.getLog().error("[StreamViewServlet-ERR]", ex);
        }
    }


    public String getServletInfo()
    {
        return "This is a stram view servlet!";
    }
}
