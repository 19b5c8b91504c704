/*
 * Keeps one user's preference values in an in-memory map keyed by preference id and persists them
 * through the USER_PREF business object. Reads check the map first, then fall back to a database
 * query and cache whatever they find. Writes through the Transaction-taking setter save at once
 * when auto-commit is on; otherwise only the map changes until commitPreference saves every cached
 * entry. Save failures are logged, not thrown.
 */
package com.velvora.context;

import com.velvora.are.ARE;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.util.StringFunction;
import com.velvora.awe.util.Transaction;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 控制用户个人选项相关函数
 */
public class ASPreference implements Serializable{
	private static final long serialVersionUID = 1L;
	
	//用户登录ID
	private String userID = null;
		
	//个人选项是否可以自动提交到数据库
	private boolean bAutoCommit = true;
	
	//保存属性
	private Map<String,String> prefList = new HashMap<String,String>();

	/**
	 * Starts with an empty cache; nothing is read until a lookup misses.
	 */
	public ASPreference(String sUserId) throws Exception{
		this.userID = sUserId;
	}
	
	/** 基于用户sUserId创建个人选项对象 */
	public ASPreference(Transaction Sqlca, String sUserId)
			throws Exception {
		// The Transaction argument is not used.
		this.userID = sUserId;
	}
	
	/** 设置是否自动提交选项到数据库 */
	public void setAutoCommit(boolean bAutoCommitFlag) {
		bAutoCommit = bAutoCommitFlag;
	}

	/** 返回是否自动提交选项到数据库 */
	public boolean getAutoCommit() {
		return bAutoCommit;
	}

	/** 根据PrefId获取对应的设置选项值 */
	public String getUserPreference(String sPrefId) throws Exception {
		// A missing id returns "" rather than null.
		String val = this.prefList.get(sPrefId);
		if (val == null)
			val = "";
		return val;
	}

	/** 根据PrefId获取对应的设置选项值 */
	public String getUserPreference(Transaction Sqlca, String sPrefId) throws Exception{
		String sPrefValue = getUserPreference(sPrefId);
		//如果选项在缓存中找到，返回缓存中的值
		if ( !sPrefValue.equals("") ) return sPrefValue;

		String smPrefValue = null;
		BizObjectManager bm = JBOFactory.getBizObjectManager("jbo.sys.USER_PREF");
		BizObject bo = bm.createQuery("select PreferenceValue from O where UserId=:UserId And PreferenceId=:PreferenceId")
						.setParameter("UserId", this.userID)
						.setParameter("PreferenceId", sPrefId)
						.getSingleResult(false);
		if(bo != null) smPrefValue = bo.getAttribute("PreferenceValue").getString();
		// Null, blank or whitespace-only stored values all come back as "".
		if (smPrefValue == null || smPrefValue.trim().length() == 0) {
			sPrefValue = "";
		} else {
			sPrefValue = smPrefValue;
		}
		// Caches the result, including "", for later lookups by id alone.
		setUserPreference(sPrefId, sPrefValue);
		return sPrefValue;
	}
	
	/** 根据PrefId添加对应的系统选项值到缓存，不写入数据库 */
	public void setUserPreference(String sPrefId, String sPrefParam) throws Exception {
		// Null values are ignored, so passing null never removes an entry.
		if (sPrefParam == null) return;
		this.prefList.put(sPrefId, sPrefParam);
	}
	
	/** 根据PrefId设置和添加对应的系统选项值 */
	public void setUserPreference(Transaction Sqlca, String sPrefId, String sPrefParam) throws Exception{
		if (sPrefParam == null) return;

		// With auto-commit off, the database is not touched and only the cache below is updated.
		if (bAutoCommit) {
			try {
				String sNow = StringFunction.getTodayNow();
				BizObjectManager bm = JBOFactory.getBizObjectManager("jbo.sys.USER_PREF");
				BizObject bo = bm.createQuery("select PreferenceId from O where UserId=:UserId And PreferenceId=:PreferenceId")
							.setParameter("UserId", this.userID)
							.setParameter("PreferenceId", sPrefId)
							.getSingleResult(true);
				// An existing row gets the value passed through convertAmarStr2DBStr plus
				// UpdateTime. A new row gets the value as given plus InputTime.
				if(bo != null){
					bo.setAttributeValue("PreferenceValue", Sqlca.convertAmarStr2DBStr(sPrefParam));
					bo.setAttributeValue("UpdateTime", sNow);
					bo.setAttributeValue("PreferenceId", sPrefId);
					bo.setAttributeValue("UserID", this.userID);
				}else{
					bo = bm.newObject();
					bo.setAttributeValue("PreferenceId", sPrefId);
					bo.setAttributeValue("UserId",this.userID);
					bo.setAttributeValue("PreferenceValue", sPrefParam);
					bo.setAttributeValue("InputTime", sNow);
				}
				// If saving fails, the error is logged and the cache is still updated below, so
				// the cache and database can differ.
				bm.saveObject(bo);
			}catch (Exception e1) {
				//更新或者插入操作发生异常，记录日志
				ARE.getLog().error("update UserPreference ["+ sPrefId+"] error: ",e1);
			}
		}
		//缓存对应的个人选项
		setUserPreference(sPrefId, sPrefParam);
	}

	/**
	 * 提交缓存到数据库
	 *     
	 * 参数   ： Sqlca
	 * 所需表 ： USER_PREF
	 * @throws Exception 
	 */
	public void commitPreference(Transaction Sqlca) throws Exception {
		String sPrefId = null;
		String sPrefParam = null;
		//当前用户的选项缓存列表
		String []soKeys = this.prefList.keySet().toArray(new String[0]);
		for( int i=0; i<soKeys.length; i++){
			sPrefId = soKeys[i];
			String sNow = StringFunction.getTodayNow();
			sPrefParam = this.prefList.get(sPrefId);
			try{
				BizObjectManager bm = JBOFactory.getBizObjectManager("jbo.sys.USER_PREF");
				BizObject bo = bm.createQuery("select PreferenceId from O where UserId=:UserId And PreferenceId=:PreferenceId")
							.setParameter("UserId", this.userID)
							.setParameter("PreferenceId", sPrefId)
							.getSingleResult(true);
				if(bo != null){
					bo.setAttributeValue("PreferenceValue", Sqlca.convertAmarStr2DBStr(sPrefParam));
					bo.setAttributeValue("UpdateTime", sNow);
					bo.setAttributeValue("PreferenceId", sPrefId);
					bo.setAttributeValue("UserID", this.userID);
				}else{
					bo = bm.newObject();
					bo.setAttributeValue("PreferenceId", sPrefId);
					bo.setAttributeValue("UserId",this.userID);
					bo.setAttributeValue("PreferenceValue", sPrefParam);
					bo.setAttributeValue("InputTime", sNow);
				}
				bm.saveObject(bo);
			}catch(Exception e){
				// A failure on one entry is logged and the loop moves on to the next key.
				ARE.getLog().error("commit UserPreference Error:"+ sPrefId +"@@"+ sPrefParam, e);
			}
		}
	}
}
