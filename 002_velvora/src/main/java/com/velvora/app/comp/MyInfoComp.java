/*
 * Updates a user's own row in the user info object: skin, language, contact fields and password.
 * Every method works inside the caller's JBOTransaction and reports problems as Chinese message
 * strings instead of throwing. The first three return an empty string on success, and
 * changePassword returns a success message. changePassword also checks the old password against
 * the stored one, runs password rules through SecurityAudit, and then updates the user's mark
 * info.
 */
package com.velvora.app.comp;

import com.velvora.app.bos.UserInfoBos;
import com.velvora.are.ARE;
import com.velvora.are.bm.BizObjectComp;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.JBOException;
import com.velvora.are.jbo.JBOTransaction;
import com.velvora.are.lang.DataElement;
import com.velvora.are.lang.DateX;
import com.velvora.are.lang.StringX;
import com.velvora.awe.security.LogonUser;
import com.velvora.awe.security.SecurityAudit;
import com.velvora.awe.security.SecurityOptionManager;
import com.velvora.awe.security.UserMarkInfo;
import com.velvora.awe.security.pwdrule.ALSPWDRules;
import com.velvora.awe.security.pwdrule.ComparePasswordRule;
import com.velvora.awe.security.pwdrule.PasswordRuleManager;
import com.velvora.awe.util.encrypt.AWEDefaultEncryptFactory;
import com.velvora.awe.util.encrypt.SM2Encrypt;
import com.velvora.context.ASUser;

import java.util.Date;

/**
 * 用户个人信息
 *
 */
public class MyInfoComp extends BizObjectComp<UserInfoBos>{

	public MyInfoComp() {
		// Every bos() call below goes through this UserInfoBos, so O in each statement is the user
		// info object.
		super(new UserInfoBos());
	}
	
	/**
	 * 更换皮肤方案
	 * 
	 * @param jts
	 * @param userID
	 * @param skinPath
	 * @return
	 */
	public String changePrefSkin(JBOTransaction jts, String userID, String skinPath){
		String sResult = "";
		try {
			// updateObjects returns the affected row count. Zero means no row matched userID, and
			// that is reported as a message rather than thrown.
			int i = bos().updateObjects(jts,
					"update O set SkinPath = :SkinPath where UserID= :UserID",
					DataElement.valueOf("SkinPath", skinPath),
					DataElement.valueOf("UserID", userID));
			if (i < 1) {
				sResult = "更换皮肤异常";
			}
		} catch (JBOException e) {
			sResult = "更换皮肤失败";
			ARE.getLog(MyInfoComp.class).error(
					sResult + "[" + userID + "][" + skinPath + "]", e);
		}

		return sResult;
	}
	
	/**
	 * 更改多语言环境
	 * 
	 * @param jts
	 * @param userId
	 * @param language
	 * @return
	 */
	public String changeLanguage(JBOTransaction jts, String userId, String language){
		String sResult ="";
		try {
			int i = bos().updateObjects(jts,"update O set Language = :Language where UserID= :UserID", 
									DataElement.valueOf("Language",language),
									DataElement.valueOf("UserID",userId));
			if(i<1){
				sResult="更改语言环境异常";
			}
		} catch (JBOException e) {
			sResult="更改语言环境失败";
			ARE.getLog(MyInfoComp.class).error(sResult + "[" + userId + "][" + language + "]", e);
		}
		
		return sResult;
	}
	
	/**
	 * 更改联系信息
	 * 
	 * @param jts
	 * @param userId
	 * @param strEmail
	 * @param strMobileTel
	 * @param strCompanyTel
	 * @return
	 */
	public String changeContactInfo(JBOTransaction jts, String userId,
			String strEmail, String strMobileTel, String strCompanyTel) {
		//空白值按null保存
		if(StringX.isSpace(strEmail)){
			strEmail = null;
		}
		if(StringX.isSpace(strMobileTel)){
			strMobileTel = null;
		}
		if(StringX.isSpace(strCompanyTel)){
			strCompanyTel = null;
		}
		String sResult = "";
		try {
			// All three contact columns are written in one statement, so a field passed blank
			// clears the stored value.
			int i = bos().updateObjects(jts,
					"update O set Email = :Email, MobileTel = :MobileTel, CompanyTel = :CompanyTel where UserID= :UserID",
					DataElement.valueOf("Email", strEmail),
					DataElement.valueOf("MobileTel", strMobileTel),
					DataElement.valueOf("CompanyTel", strCompanyTel),
					DataElement.valueOf("UserID", userId));
			if (i < 1) {
				sResult = "用户信息异常";
			}
		} catch (JBOException e) {
			sResult = "联系方式更新失败";
			ARE.getLog(MyInfoComp.class).error(sResult, e);
		}

		return sResult;
	}

	/**
	 * 修改用户密码
	 * 
	 * @param jts
	 *            事务控制
	 * @param userID
	 *            当前用户ID
	 * @param oldpassword
	 *            老密码
	 * @param newpassword
	 *            新密码
	 * @return 提示信息
	 */
	public String changePassword(JBOTransaction jts, String userID, String oldpassword, String newpassword){
		 String sResult = "";
		 try{
			// Both passwords arrive SM2-encrypted. They are decrypted and re-encrypted with the
			// default factory so the old one can be compared with the stored Password column.
			String encOldPassword = AWEDefaultEncryptFactory.encrypt(SM2Encrypt.decryptChars(oldpassword));
			String encNewPassword = AWEDefaultEncryptFactory.encrypt(SM2Encrypt.decryptChars(newpassword));
			// Searching by user ID and encrypted old password both verifies the old password and
			// locks the row for the later save. No match means a wrong password or an unknown
			// user.
			BizObject bo = bos().findObjectForUpdate(jts, "UserID=:UserID and Password=:Password",	
								 DataElement.valueOf("UserID",userID),	
								 DataElement.valueOf("Password",encOldPassword));	
			
			if(bo==null){
				return "原密码错误，请重新输入!";
			}
			// 初始化用户信息类
			LogonUser user = new LogonUser(ASUser.getUser(userID).getUserName(), 
															   userID, SM2Encrypt.decryptChars(oldpassword));
			SecurityAudit securityAudit = new SecurityAudit(user);	
			
			// The new password must pass the comparison rule and the rules from
			// SecurityOptionManager. modifyPassword applies them, and on failure the method
			// returns before anything is saved.
			PasswordRuleManager pwm = new PasswordRuleManager();
			
			ComparePasswordRule compareRule = new ComparePasswordRule();//密码比较校验规则
			ALSPWDRules alsPWDRules = new ALSPWDRules(SecurityOptionManager.getRules());//密码合法性校验规则
			
			pwm.addRule(compareRule);
			pwm.addRule(alsPWDRules);
		
			// 修改密码
			if (!securityAudit.modifyPassword(new String(SM2Encrypt.decryptChars(newpassword)),pwm)) {
				// 密码修改失败
				return securityAudit.getErrorMessage() + " 请检查!";
			}
			// The encrypted new password is stored on the locked row only after the rule checks
			// pass.
			bo.setAttributeValue("Password", encNewPassword); 
			bos().saveObject(jts, bo);
			
			// The mark info is then given password state "0" and the current date formatted by
			// DateX, and it is saved separately from the user row.
			UserMarkInfo userMarkInfo = securityAudit.getUserMarkInfo();
			userMarkInfo.setPasswordState("0"); 
			userMarkInfo.setPassWordUpdateDate(DateX.format(new Date()));
			userMarkInfo.saveMarkInfo(); 
			sResult="密码修改成功";
		 }catch(Exception e){
			 // Any exception, including a decryption or lookup failure, ends here with a generic
			 // failure message and a log entry. The early returns above skip this path.
			 sResult="密码修改失败";
			 ARE.getLog(MyInfoComp.class).error(sResult,e);
		 }
	
		return sResult;
	}
	 
	 
}
