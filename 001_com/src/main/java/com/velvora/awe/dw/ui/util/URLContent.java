/*
 * Fetches the text of a URL for a servlet request and forwards the request's Cookie header to the
 * outgoing connection. getFirstLineByRelativePath builds an absolute http URL from the server's
 * local address and port. getFirstLine opens that connection, and getFirstLineByURLConnection
 * reads and joins every line.
 */
package com.velvora.awe.dw.ui.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

/**
 * 得到某个URL链接的内容
 */
public class URLContent {
	/**
	 * 读取URL连接的内容，所有行拼接为一个字符串
	 * @param conn URLConnection
	 * @return 拼接后的字符串
	 */
	private static String getFirstLineByURLConnection(URLConnection conn, HttpServletRequest request) throws  Exception{
			String sResult = "";
			String sCookieValue = request.getHeader("Cookie");
	        conn.setRequestProperty("Cookie", sCookieValue);
	        //生成阅读的流
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream())) ;
			try {
			//读取第一行
			String str = reader.readLine();
			while(str!=null)
			{
				// Lines are joined without separators, so line breaks in the response are lost
				// before the final trim.
				sResult += str;
				//读取下一行
				str = reader.readLine();
			}
			} finally {
				reader.close();
			}
			return sResult.trim();
	}

	/**
	 * 读取某个URL链接的内容
	 * 
	 * @param sUrl 指定的URL
	 * @return URL链接的内容
	 * @throws Exception exc
	 */
	public static String getFirstLine(String sUrl, HttpServletRequest request) throws Exception {

		//系统属性
		Properties prop = System.getProperties();

		//清空代理服务器地址与端口号
		prop.put("http.proxyHost", "");
		// These are JVM-wide system properties, so clearing them affects every later connection in
		// the process, not only this one.
		prop.put("http.proxyPort", "");

		//构造一个URL连接
		URL url = new URL(sUrl);

		//打开此连接并返回
		URLConnection conn = url.openConnection();
		return getFirstLineByURLConnection(conn,request);
	}
	
	/**
	 * 读取某个相对路径的URL链接的内容
	 * 
	 * @param sUrl 指定的URL
	 * @return URL链接的内容
	 * @throws Exception exc
	 */
	public static String getFirstLineByRelativePath(String sUrl, HttpServletRequest request) throws Exception{
        String sHost = request.getLocalAddr();
        // An IPv6 local address contains colons and needs brackets to form a valid host; for
        // example, ::1 becomes [::1].
        if(sHost.indexOf(':')>=0 && !sHost.startsWith("[")){
        	sHost = "[" + sHost + "]";
        }
        if(!sUrl.startsWith("/")){
        	sUrl = "/" + sUrl;
        }
        sUrl = "http://"+sHost+":"+request.getLocalPort() +sUrl;
        return getFirstLine(sUrl,request);
	}
}
