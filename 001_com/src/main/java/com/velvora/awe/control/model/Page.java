/*
 * Holds the state of one page request: an ID, the request paths and addresses, the signed-on user,
 * the current component and the request's parameters. Parameter reads look in the page's own list
 * first, newest first, and then fall back to the current component. The generation-aware forms
 * also climb to that component's ancestors. The checking forms pass the value found through
 * checkRequestString and throw when it fails. The AppContext methods are answered from the stored
 * request data and the user.
 */
package com.velvora.awe.control.model;

import com.velvora.are.ARE;
import com.velvora.are.security.AppContext;
import com.velvora.awe.RuntimeContext;
import com.velvora.awe.util.RandomTools;
import com.velvora.context.ASUser;

import java.io.Serializable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class Page implements AppContext,Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Suffix counter for page IDs; it wraps to 1000 after 9998 under a lock on Page.class.
	 */
	private static int iCount = 1000;
	
	private String ClientID;
	private String contextPath;
	private String servletPath;
    private String serverAddress;
    private String clientAddress;
    
    private Component CurComp;
	/**
	 * Replaced as a whole by setRequestAttribute; getParameterList recreates it when it is null.
	 */
	public Vector<Parameter> parameterList=new Vector<Parameter>();
	private ASUser user;
	
	
	/**
	 * Created on the first call to getObjectWindowOutput.
	 */
	private Vector<String> objectWindowOutput;
	
	public void setUser(ASUser user){
		this.user=user;
	}
	
	public ASUser getUser(){
		return user;
	}
	
	public Vector<String> getObjectWindowOutput(){
		if(objectWindowOutput==null){
			objectWindowOutput=new Vector<String>();
		}
		return objectWindowOutput;
	}
	
	public void setObjectWindowOutput(Vector<String> vector){
		this.objectWindowOutput=vector;
	}
	
	public String getClientID(){
		return ClientID;
	}
	
	public void setClientID(String clientID){
		this.ClientID=clientID;
	}
	
	public String getPageURL(){
		return contextPath+servletPath;
	}
	
	public String getServletPath() {
		return servletPath;
	}
	
	public Component getCurComp() {
		return CurComp;
	}
	
	public void setCurComp(Component curComp) {
		CurComp = curComp;
	}
	
	public Vector<Parameter> getParameterList() {
		if(parameterList == null) parameterList = new Vector<Parameter>();
		return parameterList;
	}
	
	public void setParameterList(Vector<Parameter> parameterList) {
		this.parameterList = parameterList;
	}

	public Page(Component comp) throws Exception{
		int iSuffix;
		synchronized(Page.class){
			// Example: with iCount at 9999 the suffix becomes 1000 and the counter moves on to
			// 1001.
			if(iCount > 9998) iCount = 1000;
			iSuffix = iCount++;
		}
		ClientID="P"+RandomTools.getTimeString()+ RandomTools.getMathRandom() + iSuffix;
		CurComp=comp;
	}
	
	/**
	 * The page of a request: the component named by the parameter OCID in the session's CurARC
	 * (a component of the request's own path when there is none) and the signed-on user.
	 */
	public Page(HttpServletRequest req) throws Exception{
		// The cast picks the Page(Component) constructor, since a bare null would match both
		// constructors.
		this((Component)null);
		RuntimeContext curARC = (RuntimeContext)req.getSession().getAttribute("CurARC");
		if(curARC != null){
			user = curARC.getUser();
			String ocid = req.getParameter("OCID");
			// lookUp returns null for an unknown OCID; the next line supplies a component in that
			// case.
			if(ocid != null) CurComp = curARC.getCompSession().lookUp(ocid);
		}
		if(CurComp == null) CurComp = new Component(req.getServletPath());
		setRequestAttribute(req);
	}
	
	public void setRequestAttribute(HttpServletRequest req) throws Exception {
		contextPath = req.getContextPath();
		servletPath = req.getServletPath();
		serverAddress = req.getServerName();
		clientAddress = ParameterUtil.getRemoteHost(req);
		// Replaces any parameters already on the page with those of the request, decoded as UTF-8.
		parameterList = ParameterUtil.getReqParamList(req, "UTF-8");
	}
	
	public void setAttribute(String sParaName,String oParaValue) throws Exception{
		// Only the latest entry with this name is removed, so any earlier duplicates stay in the
		// list behind the new value.
		removeAttribute(sParaName); //删除以前的参数
		
		parameterList.addElement(new Parameter(sParaName,oParaValue));
	}
	
	private String getAttributeIn(String sParaName) throws Exception {
		for(int i=parameterList.size()-1;i >= 0;i--){
			Parameter tmpPara = parameterList.get(i);
			if(tmpPara.paraName.equals(sParaName)){
				return tmpPara.paraValue;
			}
		}
		// Falls back to the component's own list only, without ancestors, and may return an empty
		// string found on the page.
		return CurComp.getAttribute(sParaName);
	}
	
	/**
	 * 不验证的取参数方法，推荐使用getParameterNoCheck方法，增强可读性
	 * @param sParaName
	 * @return
	 * @throws Exception
	 */
	public String getAttribute(String sParaName) throws Exception {
		return getAttributeIn(sParaName);
	}
	
	/**
	 * 验证请求参数合法性的取参数方法，推荐使用getParameter方法进行参数获取
	 * @param sParaName
	 * @return
	 * @throws Exception
	 */
	public String getAttributeByCheck(String sParaName) throws Exception {
		String sParaValue = getAttributeIn(sParaName);
		if(!checkRequestString(sParaValue)) {
			ARE.getLog().warn("[Param] Request中有非法参数["+sParaName+"]["+sParaValue+"]");
			throw new Exception("请求参数非法!");
		}
		return sParaValue;
	}
	
	private String getAttributeIn(String sParaName, int iGenerations) throws Exception {
		Parameter tmpPara = null;
		for(int i=parameterList.size()-1;i >= 0;i--){
			tmpPara = parameterList.get(i);
			// Null or empty values on the page are skipped here, so a blank request parameter lets
			// the component chain supply the value.
			if(tmpPara.paraName.equals(sParaName)&&tmpPara.paraValue!=null&&tmpPara.paraValue.length()>0){
				return tmpPara.paraValue;
			}
		}
		return CurComp.getAttribute(sParaName, iGenerations);
	}
	
	/**
	 * 不验证的取参数方法，推荐使用getParameterNoCheck方法，增强可读性
	 * @param sParaName
	 * @param iGenerations
	 * @return
	 * @throws Exception
	 */
	public String getAttribute(String sParaName,int iGenerations) throws Exception {
		return getAttributeIn(sParaName, iGenerations);
	}
	
	/**
	 * 验证请求参数合法性的取参数方法，推荐使用getParameter方法进行参数获取
	 * @param sParaName
	 * @param iGenerations
	 * @return
	 * @throws Exception
	 */
	public String getAttributeByCheck(String sParaName,int iGenerations) throws Exception {
		String sParaValue = getAttributeIn(sParaName, iGenerations);
		if(!checkRequestString(sParaValue)) {
			ARE.getLog().warn("[Param] Request中有非法参数["+sParaName+"]["+sParaValue+"]");
			throw new Exception("请求参数非法!");
		}
		return sParaValue;
	}
	
	/**
	 * 验证请求参数合法性的取参数方法
	 * @param sParaName
	 * @return
	 * @throws Exception
	 */
	public String getParameter(String sParaName) throws Exception{
		// Three generations means the page list, then the current component, then up to three of
		// its ancestors.
		return getAttributeByCheck(sParaName, 3);
	}
	/**
	 * 参考getParameter
	 * @param sParaName
	 * @deprecated
	 * @param iGenerations
	 * @return
	 * @throws Exception
	 */
	@Deprecated
	public String getParameter(String sParaName,int iGenerations) throws Exception{
		return getAttributeByCheck(sParaName, iGenerations);
	}
	/**
	 * 获取参数，不判断合法性
	 * @param sParaName
	 * @return
	 * @throws Exception
	 */
	public String getParameterNoCheck(String sParaName) throws Exception{
		return getAttributeIn(sParaName, 3);
	}
	/**
	 * 获取参数，不判断合法性
	 * @param sParaName
	 * @param iGenerations
	 * @return
	 * @throws Exception
	 */
	public String getParameterNoCheck(String sParaName,int iGenerations) throws Exception{
		return getAttributeIn(sParaName, iGenerations);
	}
	
	public void removeAttribute(String sParaName)throws Exception{
		for(int i=parameterList.size()-1;i>=0;i--){
			Parameter tmpPara = parameterList.get(i);
			if(tmpPara.paraName.equals(sParaName)){
				parameterList.remove(i);
				return;
			}
		}
	}
	
	public static boolean checkRequestString(String str){
		// A missing value passes the check.
		if(str == null) return true;
		// The check fails on "script>" in any letter case, on more than 4000 characters, on any
		// '<', '>' or '+', or on the base64 transfer header. For example, "a+b" and "<b>" fail,
		// while "a b" passes.
		if(str.toUpperCase().indexOf("SCRIPT>")<0 //脚本标签
				&&str.length()<=4000 //过长文本
				&&str.indexOf("<")<0
				&&str.indexOf(">")<0
				&&str.indexOf("+")<0
				&&str.indexOf("Content-Transfer-Encoding:base64")<0 //Base64内容
				){
			return true;
		}else
			return false;
	}
	
	// 以下是AppContext接口所需方法
	@Override
	public String getOperator() {
		return this.getUserId();
	}
	
	public String getUserId(){
		// Requires a user, which is set only from CurARC in the request constructor or through
		// setUser.
		return user.getUserID();
	}
	
	public String getOrgId(){
		return user.getOrgID();
	}
	
	public String getUserName(){
		return user.getUserName();
	}
	
	@Override
	public String getServerAddress() {
		return serverAddress;
	}

	@Override
	public String getClientAddress() {
		return clientAddress;
	}

	@Override
	public String getApplication() {
		return contextPath;
	}

	/**
	 * 返回当前页面的URLPath
	 * 
	 * @see com.velvora.are.security.AppContext#getAdditionalInfo()
	 */
	@Override
	public String getAdditionalInfo() {
		return getPageURL();
	}
	
}
