package com.velvora.awe.control.model;

import com.velvora.are.ARE;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class ParameterUtil{
	/**
	 * 获取请求中的参数，并以 parameterList的形式返回
	 * @param	req 请求的request
	 * @param	enc 待转换的编码格式
     * @return parameterList
     * @throws Exception 
	 */
	@SuppressWarnings("unchecked")
	public static Vector<Parameter> getReqParamList(HttpServletRequest req,String enc) throws Exception{
		Enumeration<String> e = req.getParameterNames();
		Vector<Parameter> parameterList = new Vector<Parameter>();
		int i = 0;
		StringBuffer sbf = null;
		// 取得Request中的所有Parameter
		while(e.hasMoreElements()){
			String sParaName = e.nextElement();
			// For a repeated name only the first value is taken.
			String sParaValue = req.getParameter(sParaName);
			String sShowValue = sParaValue;
			//如果JSP参数长度大于256的话
			if (sParaValue != null && sParaValue.length() > 256)
				sShowValue = sParaValue.substring(0, 256) + "...";
			//解码
			try{
				// The container has already decoded the value once, so this decodes it a second
				// time: "a%2Bb" becomes "a+b" and a literal "+" becomes a space. On failure the
				// value is kept undecoded.
				sParaValue = URLDecoder.decode(sParaValue, enc);
			}catch (UnsupportedEncodingException e1){
				ARE.getLog().warn("[Param] UnsupportedEncodingException[" + enc + "][" + sParaName + "][" + sShowValue + "]");
				e1.printStackTrace();
			}
			catch (IllegalArgumentException e2){
				ARE.getLog().warn("[Param] IllegalArgumentException[" + enc + "][" + sParaName + "][" + sShowValue + "]");
				e2.printStackTrace();
			}
			//进行合法校验
			if (!checkRequestString(sParaValue)){
				ARE.getLog().warn("[Param] Request中有非法参数[" + enc + "][" + sParaName + "][" + sShowValue + "]");
				throw new Exception("Request中有非法参数!");
			}
			//最终返回的参数List
			Parameter p = new Parameter(sParaName, sParaValue);
			parameterList.addElement(p);
			if (i == 0)
			{
				sbf = new StringBuffer();
			}
			else{
				sbf.append("&");
			}
			
			i++;
			sbf.append(p.getName());
			sbf.append("=");
			sbf.append(p.getValue());
		}
		return parameterList;
	}
	
	/** The value with the characters that can end an attribute, a tag or a header line taken out; null stays null. */
	public static String getSafeParamter(String s){
		return s==null?null:s.replaceAll("[<>\"'\r\n]", "");
	}
	
	/** A file name from a request with every ".." taken out, so it cannot climb folders; null stays null. */
	public static String filterFile(String s){
		return s==null?null:s.replace("..", "");
	}
	
	/** A path with the characters no file path holds taken out; null stays null. */
	public static String filterPath(String s){
		return s==null?null:s.replaceAll("[*?\"<>|\\x00\r\n]", "");
	}
	
	/** The value with the HTML special characters escaped; null stays null. */
	public static String getSafeHtml(String s){
		if(s==null) return null;
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}
	
	/** The address of the client that sent the request. */
	public static String getRemoteHost(HttpServletRequest req){
		return req.getRemoteAddr();
	}
	
	/**
	 * 进行合法性校验，如果包含非法参数的话返回false
	 * @param	p 待校验字符串
     * @return	是否校验合法
	 */
	private static boolean checkRequestString(String p){
		if (p == null)
			return true;
		// Case-sensitive check for "script>" at index 1 or later; "<script>" is rejected.
		if(p.indexOf("script>") > 0)
			return false;
		else return true;
	}
}
