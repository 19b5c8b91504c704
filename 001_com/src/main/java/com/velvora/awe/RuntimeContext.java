/*
 * Holds per-user runtime state that can be serialized: the user, their preferences, a component
 * session, string parameters, serializable objects, a link table, and an error code and text. The
 * user-id constructor loads the user and preferences and opens a fresh component session, while
 * the no-argument one leaves all three null. clear() calls clear on the component session and
 * empties both maps, but keeps the user, preferences, links and error fields.
 */
package com.velvora.awe;

import com.velvora.awe.control.model.ComponentSession;
import com.velvora.awe.res.model.HrefTable;
import com.velvora.context.ASPreference;
import com.velvora.context.ASUser;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Runtime Context
 */
public class RuntimeContext implements Serializable{
	private static final long serialVersionUID = 1L;
	private ASUser user ;
	private ASPreference pref ;
	private ComponentSession compSession ;	
	/**
	 * String parameters live apart from objectList, so one name can hold a value in each map
	 * without clashing.
	 */
	private Map<String,String> paramList=new HashMap<String,String>();
	/**
	 * Values are limited to Serializable so that they serialize along with the context itself.
	 */
	private Map<String,Serializable> objectList=new HashMap<String,Serializable>();
	private HrefTable hrefList ;
	private String errCode ;
	private String errInfo ;
	
	public RuntimeContext(){
	}
	/** The session object of a signed-on user: the user, the user's preferences and a new component session. */
	public RuntimeContext(String userId) throws Exception{
		user = ASUser.getUser(userId);
		pref = new ASPreference(userId);
		compSession = new ComponentSession();
	}
	/** Ends the user's components and drops the context's values. */
	public void clear(){
		// This guard is needed because the no-argument constructor leaves the component session
		// null.
		if(compSession!=null) compSession.clear();
		paramList.clear();
		objectList.clear();
	}
	
	public void setAttribute(String sParaName,String oParaValue){
		paramList.put(sParaName, oParaValue) ;
		return ;
	}
	/**
	 * Returns null when the name was never set or has been removed.
	 */
	public String getAttribute(String sParaName) throws Exception{
		return paramList.get(sParaName) ;
	}
	public void removeAttribute(String sParaName) throws Exception {
		paramList.remove(sParaName) ;
		return ;
	}
	public void setObject(String sParaName,Serializable oParaValue){
		objectList.put(sParaName, oParaValue) ;
		return ;
	}
	public Serializable getObject(String sParaName) throws Exception{
		return objectList.get(sParaName) ;
	}
	public void removeObject(String sParaName) throws Exception {
		objectList.remove(sParaName) ;
		return ;
	}
	public ComponentSession getCompSession() {
		return compSession;
	}
	public void setCompSession(ComponentSession compSession) {
		this.compSession = compSession;
	}
	public ASUser getUser() {
		return user;
	}
	public void setUser(ASUser user) {
		this.user = user;
	}
	public ASPreference getPref() {
		return pref;
	}
	public void setPref(ASPreference pref) {
		this.pref = pref;
	}
	/**
	 * Returns the live map, so a caller's changes show up in getAttribute and are wiped by clear.
	 */
	public Map<String, String> getParamList() {
		return paramList;
	}
	
	public void setErrInfo(String errInfo) {
		this.errInfo = errInfo;
	}
	public String getErrInfo() {
		return errInfo;
	}
	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}
	public String getErrCode() {
		return errCode;
	}
	public void setHrefList(HrefTable hrefList) {
		this.hrefList = hrefList;
	}
	public HrefTable getHrefList() {
		return hrefList;
	}
	
}
