/*
 * Calls the SSOService servlet at one fixed URL. Each public method packs its arguments into a
 * form body together with the action name and sends it by POST through callService, which returns
 * the response text. auth and authCheck hand that raw text back, while logout parses it as an
 * AuthResult and reports only whether it is valid.
 */
package com.velvora.awe.sso;

import com.velvora.are.ARE;
import com.velvora.are.lang.DataElement;
import com.velvora.are.lang.ObjectX;
import com.velvora.are.util.ParamBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * SSOService Client. 单点登录服务客户端
 */
public class SSOServiceClient{
	private String servicePath = null;
	private boolean ignoreCACheck=false;
	
	public SSOServiceClient(String servicePath){
		this.servicePath = servicePath;
	}
	
	public boolean isIgnoreCACheck() {
		return ignoreCACheck;
	}

	public void setIgnoreCACheck(boolean ignoreCACheck) {
		this.ignoreCACheck = ignoreCACheck;
	}

	public String getServicePath(){
		return this.servicePath;
	}
	/**
	 * 认证接口
	 * @param account 账号
	 * @param p8w 8位敏感数据
	 * @return
	 * @throws IOException
	 */
	public String auth(String account, String p8w) throws IOException{
		String action = "auth";
		String r = callService(action,new ParamBuilder()
											.add("account", account)
											.add("p8w", p8w)
											.asArray());
		return r;
	}
	
	/**
	 * Token认证接口
	 * @param token
	 * @return 认证结果
	 * @throws IOException
	 */
	public String authCheck(String token) throws IOException{
		String action = "authtoken";
		String r = callService(action,new ParamBuilder("token",token)
											.asArray());
		return r;
	}
	
	/**
	 * 登出接口
	 * @param token
	 * @return 是否登出成功
	 * @throws IOException
	 */
	public boolean logout(String token) throws IOException{
		String action = "logout";
		String r = callService(action,new ParamBuilder("token",token)
											.asArray());
		// The service always answers with an AuthResult string, so a failed logout shows up as
		// false rather than an exception.
		return SSOAuth.AuthResult.getAuthResult(r).isValid();
	}
	
	public String callService(String action, DataElement... param) throws IOException{
		String r = null;
		HttpURLConnection conn = null;
		try{
			StringBuffer parm = new StringBuffer("action=").append(action);
			// Null elements are skipped and values are URL-encoded as UTF-8, e.g. account a@b
			// gives action=auth&account=a%40b.
			if(!ObjectX.empty(param))
				for(DataElement de:param) 
					if(!de.isNull()) parm.append("&").append(de.getName()).append("=")
										 .append(URLEncoder.encode(de.getString(),"utf-8"));
			
			// String.valueOf turns a null path into the text null, which URL rejects with
			// MalformedURLException, an IOException.
			URL ssoUrl = new URL(String.valueOf(getServicePath()));
			conn = getConnection(ssoUrl);
			// The parameters, the password among them, go in the body, not in the URL.
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			try(OutputStream out = conn.getOutputStream()){
				out.write(parm.toString().getBytes("utf-8"));
			}
			
			int rcode = conn.getResponseCode();
			// Any status other than 200 is logged and raised as an IOException, so callers never
			// see a body from an error reply.
			if(rcode!=200){
				ARE.getLog(getClass()).error(new StringBuilder("SSO server response error. [").append(rcode).append("] ").append(conn.getResponseMessage()).toString());
				throw new IOException(new StringBuilder("SSO server response error. [").append(rcode).append("] ").append(conn.getResponseMessage()).toString());
			}
			
			try(InputStream in = conn.getInputStream();
					InputStreamReader ir = new InputStreamReader(in, "utf-8")){
					StringBuffer sb = new StringBuffer();
					int c = -1;
					while ((c = ir.read()) >= 0) sb.append((char) c);
					r = sb.toString();
			}
		}finally{
			// The connection is released in finally, on both success and failure.
			if(conn!=null) conn.disconnect();
		}
		
		return r;
	}
	
	private HttpURLConnection getConnection(URL url) throws IOException{
		return (HttpURLConnection) url.openConnection();
	}
}
