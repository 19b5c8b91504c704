package com.velvora.awe.security;

import com.velvora.are.ARE;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.awe.util.Transaction;

/**
 * Per-user logon state kept in USER_MARKINFO. It is loaded once in the constructor and written
 * back in full by saveMarkInfo.
 */
public class UserMarkInfo {
	
	/**
	 * 用户ID
	 */
	private String userID = null;
	
	/**
	 * 密码上次更新日期
	 */
	private String passWordUpdateDate;
	
	/**
	 * 该用户访问的次数
	 */
	private int visitTimes;
	
	/**
	 * 该记录用户登录时密码验证失败的次数
	 */
	private int logonErrorTimes;
	
	/**
	 * 用户上一次登录的时间
	 */
	private String lastSignInTime;
	
	/**
	 * 用户上一次注销的时间
	 */
	private String lastSignOutTime;
	
	/**
	 * 用户本次登录的时间 
	 */
	private String curSignInTime;
	
	/**
	 * 密码状态
	 */
	private String passwordState;
	
	/**
	 * 密码提示信息 
	 */
	private String passwordMessage;
	
	/**
	 * Set when loading the stored record failed, so that defaults are not saved over it.
	 */
	private boolean loadFailed = false;
	
	/**
	 * Never throws. If loading fails or no row exists, the fields keep their defaults: null
	 * strings and zero counts.
	 */
	public UserMarkInfo(Transaction sqlca,String userID){
		this.userID = userID;
		init(sqlca,userID);
	}
	public void saveMarkInfo() throws Exception {
		saveMarkInfo(null);
	}

	//保存用户状态信息
	public void saveMarkInfo(Transaction sqlca) throws Exception {
		if(loadFailed){
			throw new Exception("用户状态信息加载失败，不能保存: " + userID);
		}
		BizObjectManager bm = JBOFactory.getBizObjectManager("jbo.sys.USER_MARKINFO");
		
		// Looks up by the current userID field. After setUserID, the loaded values are written to
		// the new user's row, which is created if needed.
		BizObject bo = bm.createQuery("userID=:UserID").setParameter("UserID", userID).getSingleResult(true);
		if(bo == null){
			bo = bm.newObject();
		}
		
		// Every column is overwritten, so a field left null here clears the stored value.
		bo.setAttributeValue("PassWordUpdateDate", getPassWordUpdateDate());
		bo.setAttributeValue("VisitTimes", getVisitTimes());
		bo.setAttributeValue("LogonErrorTimes", getLogonErrorTimes());
		bo.setAttributeValue("LastSignInTime", getLastSignInTime());
		bo.setAttributeValue("LastSignOutTime", getLastSignOutTime());
		bo.setAttributeValue("CurSignInTime", getCurSignInTime());
		bo.setAttributeValue("PasswordState", getPasswordState());
		bo.setAttributeValue("PasswordMessage", getPasswordMessage());
		// A newly created record has no user ID until this point, so this line is needed.
		bo.setAttributeValue("UserID", getUserID());
		
		bm.saveObject(bo);
	};
	
	/**
	 * 初始化该用户信息
	 * @param sqlca 数据连接
	 * @param userID 用户标志
	 */
	private void init(Transaction sqlca,String userID){
		try {
			//取用户状态信息
			BizObject bo = JBOFactory.createBizObjectQuery("jbo.sys.USER_MARKINFO", "userID=:UserID")
					.setParameter("UserID", userID)
					.getSingleResult(false);
			if(bo != null) {
				setPassWordUpdateDate(bo.getAttribute("passWordUpdateDate").getString());
				setVisitTimes(bo.getAttribute("visitTimes").getInt());
				setLogonErrorTimes(bo.getAttribute("logonErrorTimes").getInt());
				setLastSignInTime(bo.getAttribute("lastSignInTime").getString());
				setLastSignOutTime(bo.getAttribute("lastSignOutTime").getString());
				setCurSignInTime(bo.getAttribute("curSignInTime").getString());
				setPasswordState(bo.getAttribute("passwordState").getString());
				setPasswordMessage(bo.getAttribute("passwordMessage").getString());
			}
		} catch (Exception e) {
			// The error is only logged here. saveMarkInfo then refuses to write the defaults over
			// the stored record.
			loadFailed = true;
			ARE.getLog().error("初始化个人偏好信息失败",e);
		}
	}

	/**
	 * @return userID
	 */
	public String getUserID() {
		return userID;
	}

	/**
	 * @param userID 要设置的 userID
	 */
	public void setUserID(String userID) {
		this.userID = userID;
	}

	/**
	 * @return passWordUpdateDate
	 */
	public String getPassWordUpdateDate() {
		return passWordUpdateDate;
	}

	/**
	 * @param passWordUpdateDate 要设置的 passWordUpdateDate
	 */
	public void setPassWordUpdateDate(String passWordUpdateDate) {
		this.passWordUpdateDate = passWordUpdateDate;
	}

	/**
	 * @return visitTimes
	 */
	public int getVisitTimes() {
		return visitTimes;
	}

	/**
	 * @param visitTimes 要设置的 visitTimes
	 */
	public void setVisitTimes(int visitTimes) {
		this.visitTimes = visitTimes;
	}

	/**
	 * @return logonErrorTimes
	 */
	public int getLogonErrorTimes() {
		return logonErrorTimes;
	}

	/**
	 * @param logonErrorTimes 要设置的 logonErrorTimes
	 */
	public void setLogonErrorTimes(int logonErrorTimes) {
		this.logonErrorTimes = logonErrorTimes;
	}

	/**
	 * @return lastSignInTime
	 */
	public String getLastSignInTime() {
		return lastSignInTime;
	}

	/**
	 * @param lastSignInTime 要设置的 lastSignInTime
	 */
	public void setLastSignInTime(String lastSignInTime) {
		this.lastSignInTime = lastSignInTime;
	}

	/**
	 * @return lastSignOutTime
	 */
	public String getLastSignOutTime() {
		return lastSignOutTime;
	}

	/**
	 * @param lastSignOutTime 要设置的 lastSignOutTime
	 */
	public void setLastSignOutTime(String lastSignOutTime) {
		this.lastSignOutTime = lastSignOutTime;
	}

	/**
	 * @return passwordState
	 */
	public String getPasswordState() {
		return passwordState;
	}

	/**
	 * @param passwordState 要设置的 passwordState
	 */
	public void setPasswordState(String passwordState) {
		this.passwordState = passwordState;
	}

	/**
	 * @return passwordMessage
	 */
	public String getPasswordMessage() {
		return passwordMessage;
	}

	/**
	 * @param passwordMessage 要设置的 passwordMessage
	 */
	public void setPasswordMessage(String passwordMessage) {
		this.passwordMessage = passwordMessage;
	}
	/**
	 * @return curSignInTime
	 */
	public String getCurSignInTime() {
		return curSignInTime;
	}
	/**
	 * @param curSignInTime 要设置的 curSignInTime
	 */
	public void setCurSignInTime(String curSignInTime) {
		this.curSignInTime = curSignInTime;
	}
}
