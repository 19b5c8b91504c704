/*
 * Helpers that run single updates or inserts against the USER_INFO and USER_ROLE business objects.
 * The contact, language and skin methods report their outcome as a message string, which is set
 * when no row matched or the update threw. The password change logs and rethrows, and the role
 * setters let exceptions propagate. hasRole returns false on error. No method uses its Transaction
 * parameter.
 */
package com.velvora.context;

import com.velvora.are.ARE;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.BizObjectQuery;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.lang.StringX;
import com.velvora.are.security.MessageDigest;
import com.velvora.awe.util.Transaction;

import java.io.Serializable;

/**
 * ASUserHelp 执行用户相关的数据库交互工作，例如：
 * 修改用户密码、联系方式、语言、皮肤以及用户角色等
 * 所需表 ：USER_INFO, USER_ROLE
 */
public class ASUserHelp implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * 根据输入的用户名进行密码的修改
	 * 用户名称：sUserID
	 * 密码：    sNewPassword：新密码, MD5加密
	 */
	public static void changePassword(String sUserID,String sNewPassword,Transaction sqlca) throws Exception{
		//对密码进行加密处理
        String encPassword = StringX.bytesToHexString(MessageDigest.getDigest("MD5", sNewPassword),true);
        // The stored password is the hex string of the MD5 digest of the new password, so any
        // check against it must hash the input the same way.
        try{
        	BizObjectQuery bq = JBOFactory.createBizObjectQuery("jbo.awe.USER_INFO", "update O set Password=:Password where UserID= :UserID ");
			bq.setParameter("Password", encPassword).setParameter("UserID", sUserID).executeUpdate();
        }catch(Exception e){
			ARE.getLog().error("修改用户密码["+sUserID+"]异常！",e);
			throw e;
        }
	}

	/**
	 * 更改用户联系方式
	 *
	 * 如有更改则返回空，否则返回提示信息    输入： 用户代码   邮箱   移动电话  公司电话
	 */
	public static String changeContactInfo(String sUserId,String sEmail,String sMobileTel,String sCompanyTel, Transaction Sqlca){
		// Values StringX.isSpace reports as blank are bound as null, so the column is set to null
		// rather than to spaces.
		if (StringX.isSpace(sEmail)) sEmail = null;
		if (StringX.isSpace(sMobileTel)) sMobileTel = null;
		if (StringX.isSpace(sCompanyTel)) sCompanyTel = null;
		String sUpdSql  = "update O set Email = :Email, MobileTel = :MobileTel, CompanyTel = :CompanyTel where UserID= :UserID ";
		
		String sResult ="";
		try{
			BizObjectQuery bq = JBOFactory.createBizObjectQuery("jbo.awe.USER_INFO", sUpdSql);
			bq.setParameter("Email", sEmail).setParameter("MobileTel", sMobileTel).setParameter("CompanyTel", sCompanyTel).setParameter("UserID", sUserId);
			// Zero matched rows yields a message; success returns "".
			if(bq.executeUpdate() < 1) sResult="用户信息异常";
		}catch(Exception e){
			sResult="联系方式更新失败";
			ARE.getLog().error(sResult,e);
		}
		return sResult;
	}

	/**
	 * 更改用户语言环境
	 *
	 * 如有更改则返回空， 否则返回提示信息  输入：  用户代码  用户语言
	 */
	 public static String changeLanguage(String sUserId, String sLanguage) {
		 // Unlike changeContactInfo and changeSkinPath, success here returns null rather than "".
		 String sResult = null;
		 try{
			 BizObjectQuery bq = JBOFactory.createBizObjectQuery("jbo.awe.USER_INFO","update O set Language = :Language where UserID= :UserID ");
			 bq.setParameter("Language", sLanguage).setParameter("UserID", sUserId);
			 if(bq.executeUpdate() < 1) sResult="用户信息异常";
	  	}catch(Exception e) {
	  		sResult="更改语言环境失败";
	  		ARE.getLog().error(sResult+"["+sUserId+"]["+sLanguage+"]",e);
	  	}
		return sResult;
	}
	/**
	 * 更换皮肤
	 */
	public static String changeSkinPath(String sUserID,String sSkinPath,Transaction transSql) throws Exception{
		String sResult="";
		try{
			BizObjectQuery bq = JBOFactory.createBizObjectQuery("jbo.awe.USER_INFO", "update O set SkinPath = :SkinPath where UserID= :UserID ");
			bq.setParameter("SkinPath", sSkinPath).setParameter("UserID", sUserID);
			// An unknown user id updates no rows and returns the same message as the other change
			// methods.
			if(bq.executeUpdate() < 1) sResult="用户信息异常";
		}catch(Exception e){
			sResult="更换皮肤失败";
			ARE.getLog().error(sResult+"["+sUserID+"]["+sSkinPath+"]",e);
		}
		return sResult;
	}
	
	/**
	 * 判断用户是否拥有某种角色
	 */
	public static boolean hasRole(String sUserID,String sRoleID,String sGrantor,Transaction transSql) throws Exception{
		try{
			// Only rows with Status '1' for the exact user, role and grantor are counted.
			BizObjectQuery bq = JBOFactory.createBizObjectQuery("jbo.awe.USER_ROLE","UserID=:UserID and RoleID=:RoleID and Grantor=:Grantor and Status='1'");
			bq.setParameter("UserID", sUserID).setParameter("RoleID", sRoleID).setParameter("Grantor", sGrantor);
			int iCount = bq.getTotalCount();
			// Any count above zero means the role is held; a query failure is logged and also
			// returns false.
			if(iCount <=0) return false;
			return true;
		}catch(Exception e){
			ARE.getLog().error("修改用户密码["+sUserID+"]异常！",e);
			return false;
		}
	}

	/**
	 * 添加用户角色信息
	 */
	public boolean addRole(String sUserID,String sRoleID,String sGrantor,String sBeginTime,String sEndTime,String sStatus,Transaction Sqlca) throws Exception{
		// No check for an existing row is made; the method returns true or throws from saveObject.
		BizObjectManager bm = JBOFactory.getBizObjectManager("jbo.awe.USER_ROLE");
        BizObject bo = bm.newObject();
        bo.setAttributeValue("UserID", sUserID).setAttributeValue("RoleID",sRoleID).setAttributeValue("Grantor",sGrantor);
        bo.setAttributeValue("BeginTime",sBeginTime).setAttributeValue("EndTime", sEndTime).setAttributeValue("Status", sStatus);
        bm.saveObject(bo);
		return true;
	}

	/**
	 * 更改用户角色状态信息
	 */
	public static boolean setRoleStatus(String sUserID,String sRoleID,String sStatus,Transaction Sqlca) throws Exception{
		// Only open rows, whose EndTime is empty or null, are changed; it returns true even when
		// no row matches.
		BizObjectQuery bq = JBOFactory.createBizObjectQuery("jbo.awe.USER_ROLE","update O set Status=:Status where UserID=:UserID and RoleID=:RoleID and (length(EndTime)=0 or EndTime is null)");
        bq.setParameter("Status", sStatus).setParameter("UserID", sUserID).setParameter("RoleID", sRoleID).executeUpdate();
		return true;
	}
	/**
	 * 更改用户角色状态信息
	 */
	public static boolean setRoleStatus(String sUserID,String sRoleID,String sGrantor,String sStatus,Transaction Sqlca) throws Exception{
		// Same as the three-argument form, narrowed to a single grantor.
		BizObjectQuery bq = JBOFactory.createBizObjectQuery("jbo.awe.USER_ROLE","update O set Status=:Status where UserID=:UserID and RoleID=:RoleID and Grantor=:Grantor and (length(EndTime)=0 or EndTime is null) ");
        bq.setParameter("Status", sStatus).setParameter("UserID", sUserID).setParameter("RoleID", sRoleID).setParameter("Grantor", sGrantor).executeUpdate();
        return true;
	}

	/**
	 * 设置角色失效日期 历史失效日期失效
	 */
	public boolean setRoleEndTime(String sUserID,String sRoleID,String sEndTime,Transaction Sqlca) throws Exception{
		// Closes only rows with no EndTime yet. Once set, later calls leave the row alone, and
		// setRoleStatus no longer touches it.
		BizObjectQuery bq = JBOFactory.createBizObjectQuery("jbo.awe.USER_ROLE","update O set EndTime=:EndTime where UserID=:UserID and RoleID=:RoleID and (length(EndTime)=0 or EndTime is null) ");
        bq.setParameter("EndTime", sEndTime).setParameter("UserID", sUserID).setParameter("RoleID", sRoleID).executeUpdate();
		return true;
	}

}
