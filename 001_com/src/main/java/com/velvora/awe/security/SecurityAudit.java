/*
 * Authenticates a logon user and records the result, and separately records role grants and
 * revocations along with their audit trail. An instance wraps one LogonUser. isLogonSuccessful
 * runs LogonValidate and then afterLogonValidate, which updates the cached UserMarkInfo counters,
 * may lock the account and writes a failure record. isValidateSuccessful checks the stored
 * password against the rule manager through the same cached UserMarkInfo. The static
 * logRoleChangeInfo changes USER_ROLE rows and passes a per-cell outcome matrix to insertLogInfo,
 * which writes matching audit rows. Error message and code are instance state set by the last
 * failing check.
 */
package com.velvora.awe.security;

import com.velvora.are.ARE;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.BizObjectQuery;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.awe.security.pwdrule.PasswordRuleManager;
import com.velvora.awe.util.Transaction;
import com.velvora.context.ASUser;
import com.velvora.dict.als.manage.NameManager;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class SecurityAudit {
    /**
     * The user every instance method reads IDs, names and password from; it is fixed by the
     * constructor.
     */
    private LogonUser user;
    /**
     * Lazily loaded by getUserMarkInfo and shared by the logon and password checks, so their
     * updates accumulate on one object before each save.
     */
    private UserMarkInfo userMakInfo;

    /**
     * Holds the message from the most recent failed check; it stays null until one fails.
     */
    private String errorMessage;
    /**
     * Holds the code from the most recent failed check; it stays 0 until one fails.
     */
    private int errorCode;

    /**
     * Loads the mark info on the first call only, using that call's transaction; later calls
     * return the cached object and ignore sqlca.
     */
    public UserMarkInfo getUserMarkInfo(Transaction sqlca){
        if(userMakInfo == null){
            userMakInfo = new UserMarkInfo(sqlca, user.getUserId());
        }
        return userMakInfo;
    }

    /**
     * Passes a null transaction, which matters only if this is the first load.
     */
    public UserMarkInfo getUserMarkInfo(){
        return getUserMarkInfo(null);
    }

    /**
     * Sets the user's status to '0' in USER_INFO, which is the value unLockUser reverses.
     */
    private void lockUser(Transaction sqlca) throws Exception{
        BizObjectQuery bq = JBOFactory.createBizObjectQuery("jbo.awe.USER_INFO","update O set status = '0' where userID =:UserID");
        bq.setParameter("UserID",user.getUserId()).executeUpdate();
    }

    /**
     * Static, so an account can be reactivated by ID without a SecurityAudit instance; it sets
     * status back to '1'.
     */
    public static void unLockUser(Transaction sqlca, String userID) throws Exception {
        BizObjectQuery bq = JBOFactory.createBizObjectQuery("jbo.awe.USER_INFO","update O set status = '1' where userID = :UserID");
        bq.setParameter("UserID",userID).executeUpdate();
    }

    /**
     * Checks the candidate password against prm's rules for this user and copies prm's message and
     * code on rejection; no password is stored here.
     */
    public boolean modifyPassword(String password,PasswordRuleManager prm) throws Exception{
        boolean isChangeSucc = true;
        if (!prm.isAccept(user, password)) {
            isChangeSucc = false;
            setErrorMessage(prm.getErrorMessage());
            setErrorCode(prm.getErrorCode());
        }
        return isChangeSucc;
    }

    public SecurityAudit(LogonUser user){
        this.user = user;
    }

    /**
     * Delegates the credential check to LogonValidate and turns its code into a message through
     * SecurityAuditConstants. afterLogonValidate then runs on both outcomes. If any exception
     * occurs it is logged, and the flag as set so far is returned.
     */
    public boolean isLogonSuccessful(Transaction sqlca, PasswordRuleManager pwm ,String request) {
        boolean isSucc = true;
        try{
            LogonValidate validate = new LogonValidate();
            if(!validate.isLogonSuccessful(user, pwm, sqlca)){
                isSucc = false;
                setErrorMessage(SecurityAuditConstants.getMessageByCode(validate.getErrorCode()));
                setErrorCode(validate.getErrorCode());
            }
            
            // This must follow validation because the bookkeeping branches on isSucc and stores
            // the error code just set.
            afterLogonValidate(isSucc, sqlca,request);
        }catch(Exception e){
        	ARE.getLog().error("Logon error", e);
        }
        
    	return isSucc;
    }

    /**
     * Same check with a null transaction.
     */
    public boolean isLogonSuccessful(PasswordRuleManager pwm ,String request) {
        return isLogonSuccessful(null, pwm, request);
    }

    /**
     * Same check with a null transaction.
     */
    public boolean isValidateSuccessful(PasswordRuleManager pwm) {
        return isValidateSuccessful(null, pwm);
    }

    /**
     * Checks the stored password rather than a logon attempt. A missing update date counts as a
     * first logon; otherwise the current password is rechecked against pwm. The result is written
     * into the mark info, and that object is saved either way.
     */
    public boolean isValidateSuccessful(Transaction sqlca, PasswordRuleManager pwm) {
        boolean isSucc = true;
        try{
            UserMarkInfo markInfo = getUserMarkInfo(sqlca);
            String passWordUpdateDate = markInfo.getPassWordUpdateDate();

            // A null date or one shorter than five characters is treated as never changed, so the
            // rule check is skipped and the first-logon code is reported instead.
            if(passWordUpdateDate==null||passWordUpdateDate.length()<5){
                setErrorMessage(SecurityAuditConstants.getMessageByCode(SecurityAuditConstants.CODE_USER_FIRST_LOGON));
                isSucc = false;
                setErrorCode(SecurityAuditConstants.CODE_USER_FIRST_LOGON);
                markInfo.setPasswordState(String.valueOf(SecurityAuditConstants.CODE_USER_FIRST_LOGON));
                markInfo.setPasswordMessage(getErrorMessage());
                ARE.getLog().debug(getErrorMessage());
            }else if(!pwm.isAccept(user, user.getUserPassword())){
                setErrorMessage(pwm.getErrorMessage());
                isSucc = false;
                setErrorCode(pwm.getErrorCode());
                markInfo.setPasswordState(String.valueOf(pwm.getErrorCode()));
                markInfo.setPasswordMessage(pwm.getErrorMessage());
                ARE.getLog().debug(pwm.getErrorMessage());
            }

            // Saved even on success, in which case state and message are left as loaded.
            markInfo.saveMarkInfo(sqlca);
        }catch(Exception e){
        	ARE.getLog().error("validate password error",e);
        }

    	return isSucc;
    }

    /**
     * Appends one row to USER_FAILEDLIST for the failed attempt, combining the user, the current
     * time, the request fields and the error message set by isLogonSuccessful.
     */
    private void logFailedMessage(Transaction sqlca, LogonUser user,String request) throws Exception {
        // The request holds up to four comma-separated fields: remote address, remote host,
        // server name and server port. Missing fields are left empty.
        String[] requestMessage = java.util.Arrays.copyOf(request.split(","), 4);
        BizObjectManager bm = JBOFactory.getBizObjectManager("jbo.sys.USER_FAILEDLIST");
        BizObject bo = bm.newObject();
        bo.setAttributeValue("LogonTime", getCurrentTime());
        bo.setAttributeValue("UserID", user.getUserId());
        bo.setAttributeValue("UserName", user.getUserName());
        bo.setAttributeValue("RemoteAddr", requestMessage[0]);
        bo.setAttributeValue("RemoteHost", requestMessage[1]);
        bo.setAttributeValue("ServerName", requestMessage[2]);
        bo.setAttributeValue("ServerPort", requestMessage[3]);
        // This is the message set just before afterLogonValidate ran, so it describes this
        // attempt's failure.
        bo.setAttributeValue("ErrorMessage", getErrorMessage());
        bm.saveObject(bo);
    }

    /**
     * Updates the cached mark info after a logon attempt and saves it. A failure increments the
     * error counter, may lock the account and writes a failed-logon row. A success increments the
     * visit count, rotates the sign-in times and resets the error counter.
     */
    private void afterLogonValidate(boolean isSucc, Transaction sqlca,String request) throws Exception {
        UserMarkInfo markInfo = getUserMarkInfo(sqlca);
        if(!isSucc){
        	
            int logonErrorTimes = markInfo.getLogonErrorTimes();
            int maxErrorTimes = SecurityOptionManager.getAllowFailedTimes(sqlca);
            // A limit of 0 disables locking. Example with a limit of 5 and 4 stored failures: 4 +
            // 1 >= 5, so this fifth failure locks the account.
            if((maxErrorTimes != 0) && (logonErrorTimes + 1) >= maxErrorTimes){
            	ARE.getLog().warn("尝试登录次数过多，将锁定用户");
                lockUser(sqlca);
            }
            // The failure row is written whether or not the lock was applied.
            logFailedMessage(sqlca, user, request);
            markInfo.setPasswordState(String.valueOf(getErrorCode()));
            markInfo.setPasswordMessage(getErrorMessage());
            // The increment is stored after the lock decision, which used the old value plus one.
            markInfo.setLogonErrorTimes(logonErrorTimes+1);
        }else{
            // On success the visit count goes up by one and the stored state becomes the
            // logon-success code and its message.
            int logonTimes = markInfo.getVisitTimes();
            String curSignInTime = markInfo.getCurSignInTime();
            markInfo.setVisitTimes(logonTimes + 1);
            // The previous current sign-in time is copied to the last sign-in time before setCurSignInTime
            // overwrites it. Swapping these steps would lose the previous value.
            markInfo.setLastSignInTime(curSignInTime);

            markInfo.setPasswordState(String.valueOf(SecurityAuditConstants.CODE_LOGON_SUCC));
            markInfo.setPasswordMessage(SecurityAuditConstants.getMessageByCode(SecurityAuditConstants.CODE_LOGON_SUCC));

            // The new sign-in time is taken only after the old one has been copied to the last
            // sign-in time.
            markInfo.setCurSignInTime(getCurrentTime());
            // A successful logon clears the failure streak, so only consecutive failures reach the
            // lock limit.
            markInfo.setLogonErrorTimes(0);
        }
        
        // Both branches reach this save, so the counter changes persist in either case.
        markInfo.saveMarkInfo(sqlca);
    }
    
	 /**
	  * Applies a role change and returns a status message. action is matched case-insensitively
	  * against Add, Del and Update; any other value does no database work and returns "UNDEFIND".
	  * Both ID lists use "@" as the separator. On any exception the changes made so far are not
	  * reversed here, and "UNDEFIND" is returned.
	  */
	 public static String logRoleChangeInfo(Transaction sqlca,ASUser asUser,String userIDList,String rolesIDList,String action) {
		 
		 String optionMessage ="UNDEFIND";
		 
		 // Null lists become empty strings, which then yield a single empty ID instead of an empty
		 // array.
		 if (userIDList == null) {
			 userIDList = "";
		 }
		 if (rolesIDList == null) {
			 rolesIDList = "";
		 }
		 if ("Add".equalsIgnoreCase(action)
		       || "Del".equalsIgnoreCase(action)
		       || "UPDATE".equalsIgnoreCase(action)){
			 
			 String [] userIDs = null;
			 String [] roleIDs = null;
			 // A list without "@" becomes a one-element array; for example "U1" gives ["U1"],
			 // while "U1@U2" gives ["U1","U2"].
			 if(userIDList.indexOf("@")!=-1){
				 userIDs = userIDList.split("@");
			 }else{
				 userIDs = new String[]{userIDList};
			 }
			 if(rolesIDList.indexOf("@")!=-1){
				 roleIDs = rolesIDList.split("@");
			 }else{
				 roleIDs = new String[]{rolesIDList};
			 }
			 
             String selectUserRoleSQL = "select * from O where UserID=:UserID and RoleID=:RoleID";
             String updateUserRoleSQL = "update O set status='1', updateUser=:UpdateUser, updateTime=:UpdateTime where userID=:UserID and roleID=:RoleID";
             String deleteRoleSQL = "delete from O where userID=:UserID and RoleID=:RoleID";
             
             // Records, per role i and user j, whether a row was updated ("update") or absent on
             // delete ("Empty"); insertLogInfo reads it to choose which audit text to write.
             String[][] updateFlag = new String[roleIDs.length][userIDs.length];
             HashSet oldRoleIDs = new HashSet();
             HashSet deleteRoleIDs = new HashSet();
             String[] deleteRoles = null;
             
             try{
            	 BizObjectManager bm = JBOFactory.getBizObjectManager("jbo.awe.USER_ROLE");
            	 if ("UPDATE".equalsIgnoreCase(action)){
                     // UPDATE works on the first user ID only and treats roleIDs as that user's
                     // complete new role set.
                     List<BizObject> list = bm.createQuery("select roleID from O where userID=:UserID").setParameter("UserID", userIDs[0]).getResultList(false);
                     for (BizObject bo : list) {
                     	oldRoleIDs.add(bo.getAttribute("roleID").getString());
                     }
                    
                     // The removal works on a copy because oldRoleIDs is still needed below to
                     // decide between update and insert.
                     deleteRoleIDs = (HashSet) oldRoleIDs.clone();
                     // Example: with old roles {A,B} and requested A@C, B is deleted, A is updated
                     // and C is inserted.
                     for(int i = 0; i < roleIDs.length; i++) {
                         if (deleteRoleIDs.contains(roleIDs[i])) { 
                         	deleteRoleIDs.remove(roleIDs[i]);
                         }
                     }
                     // Role "800" is never removed by UPDATE, even when it is missing from the
                     // requested list.
                     if (deleteRoleIDs.contains("800")) {
                         deleteRoleIDs.remove("800");
                     }
                     deleteRoles = new String[deleteRoleIDs.size()];
                     Iterator iter = deleteRoleIDs.iterator();
                     for (int mm = 0; iter.hasNext(); mm++) {
                     	deleteRoles[mm] = (String)iter.next();

                     }
                     // Deletes run before the updates and inserts, so rows for the requested roles
                     // are not affected.
                     for (int i = 0; i < deleteRoles.length; i++) {
                     	bm.createQuery(deleteRoleSQL).setParameter("UserID",userIDs[0]).setParameter("RoleID",deleteRoles[i]).executeUpdate();
                     }
                     // Roles the user already had are reactivated and flagged "update"; new
                     // non-empty roles get a fresh active row.
                     for (int i = 0; i < roleIDs.length; i++) {
                         if (oldRoleIDs.contains(roleIDs[i])) {
                        	 bm.createQuery(updateUserRoleSQL).setParameter("UpdateUser", asUser.getUserID()).setParameter("UpdateTime", getCurrentTime())
                        	 											.setParameter("UserID", userIDs[0]).setParameter("RoleID", roleIDs[i]).executeUpdate();
                         	updateFlag[i][0] = "update";
                         } else if (roleIDs[i].length() > 0 ){
                         	BizObject bo = bm.newObject();
                         	
                         	bo.setAttributeValue("UserID", userIDs[0]);
                         	bo.setAttributeValue("RoleID", roleIDs[i]);
                         	bo.setAttributeValue("Grantor", asUser.getUserID());
                         	bo.setAttributeValue("BeginTime", getCurrentTime());
                         	bo.setAttributeValue("Status", "1");
                         	bo.setAttributeValue("InputUser", asUser.getUserID());
                         	bo.setAttributeValue("InputOrg", asUser.getOrgID());
                         	bo.setAttributeValue("InputTime", getCurrentTime());
                         	
                         	bm.saveObject(bo);
                         	
                         }	
                     }
                 }
            	
            	// Each user-role pair is deleted only if a row exists; a missing pair is flagged
            	// "Empty" so no audit row is written for it.
            	if("DEL".equalsIgnoreCase(action)){
            		for(int i=0; i<roleIDs.length; i++) {
            			for (int j=0; j<userIDs.length; j++) {
            				int icount = bm.createQuery(selectUserRoleSQL).setParameter("UserID",userIDs[j]).setParameter("RoleID", roleIDs[i]).getTotalCount();
            				if (icount > 0) {
            					bm.createQuery(deleteRoleSQL).setParameter("UserID",userIDs[j]).setParameter("RoleID",roleIDs[i]).executeUpdate();
            				} else {
            					updateFlag[i][j] = "Empty";
            				}		
            			}
            		}
            	}
            	// Each existing pair is reactivated and flagged "update"; a missing pair with a
            	// non-empty role is inserted, and its flag stays null.
            	if("ADD".equalsIgnoreCase(action)){
            		for (int i=0 ; i<roleIDs.length; i++) {
            			for (int j=0; j<userIDs.length; j++) {
            				int icount = bm.createQuery(selectUserRoleSQL).setParameter("UserID",userIDs[j]).setParameter("RoleID",roleIDs[i]).getTotalCount();
            				if (icount > 0) {
            					bm.createQuery(updateUserRoleSQL).setParameter("UpdateUser",asUser.getUserID()).setParameter("UpdateTime",getCurrentTime()).setParameter("UserID",userIDs[j]).setParameter("RoleID",roleIDs[i]).executeUpdate();
            					updateFlag[i][j] = "update";
            				} else if (roleIDs[i].length() > 0 ) {
            					BizObject bo = bm.newObject();
            					
            					bo.setAttributeValue("UserID", userIDs[j]);
            					bo.setAttributeValue("RoleID", roleIDs[i]);
            					bo.setAttributeValue("Grantor", asUser.getUserID());
            					bo.setAttributeValue("BeginTime", getCurrentTime());
            					bo.setAttributeValue("Status", "1");
            					bo.setAttributeValue("InputUser", asUser.getUserID());
            					bo.setAttributeValue("InputOrg", asUser.getOrgID());
            					bo.setAttributeValue("InputTime", getCurrentTime());
            					
            					bm.saveObject(bo);
            				}
            			}
            		}
            	}
            	// Audit rows are written only after all changes succeed, using the flags and the
            	// list of deleted roles; deleteRoles is null unless the action is UPDATE.
            	insertLogInfo(sqlca, asUser, userIDs, roleIDs, deleteRoles, updateFlag, action);
            	// The return value changes to the fixed success text only when no exception was
            	// thrown above.
            	optionMessage = "角色操作成功";
             }catch(SQLException e){ 
            	 ARE.getLog().error("数据库异常", e); 
             }catch(Exception e){ 
            	 ARE.getLog().error("数据库异常", e); 
             }
		 }
		 return optionMessage;
         
	 }
	 /**
	  * Writes one LOG_AUDITINFO row per change that logRoleChangeInfo made, each with a readable
	  * remark and an equivalent SQL text. Nothing is written unless the role-change option is
	  * enabled. Display names are resolved through NameManager before any row is built.
	  */
	 private static void insertLogInfo(Transaction sqlca,ASUser asUser,String[] userIDs,String[] roleIDs,
			 String[] deleteRoles,String[][] updateFlag,String action) throws Exception{
		 
		 String[] userNames = new String[userIDs.length];
		 String[] roleNames = new String[roleIDs.length];
		 String[] deleteRolesName = null;
		 // When this option is off, the method returns without writing anything and without
		 // looking up names.
		 if(SecurityOptionManager.isRoleChangeSign(sqlca)){
                for(int i=0; i<userIDs.length; i++) {
                    userNames[i] = NameManager.getUserName(userIDs[i]);
                }

                for(int i=0; i<roleIDs.length; i++) {
                    roleNames[i] = NameManager.getRoleName(roleIDs[i]);
                }
                if (deleteRoles != null  && deleteRoles.length > 0) {
                    deleteRolesName = new String[deleteRoles.length];
                    for (int i = 0; i < deleteRoles.length; i++) {
                    	deleteRolesName[i] = NameManager.getRoleName(deleteRoles[i]);
                    }
                }
                BizObjectManager bm = JBOFactory.getBizObjectManager("jbo.sys.LOG_AUDITINFO");
                // Template carrying the fields shared by every audit row; each saved row starts
                // from it through setValue, and the template itself is never saved.
                BizObject boTemp = bm.newObject().setAttributeValue("AuditType", "UserRoleChange")
		                                   .setAttributeValue("ChangeUserID", asUser.getUserID())
		                                   .setAttributeValue("ChangeUserName", asUser.getUserName());	
                // This mirrors the UPDATE branch of logRoleChangeInfo, so only the first user is
                // referenced.
                if ("UPDATE".equalsIgnoreCase(action)){
                	// deleteRoles is non-null here because the UPDATE branch always builds it;
                	// when it is empty the loop does not run, so deleteRolesName is not read.
                	for (int i = 0; i < deleteRoles.length; i++){
		        		BizObject bo = bm.newObject();
		        		bo.setValue(boTemp);

		        		bo.setAttributeValue("UserID", userIDs[0]);
		        		bo.setAttributeValue("UserName", userNames[0]);
		        		bo.setAttributeValue("BeginTime", getCurrentTime());
		        		bo.setAttributeValue("Remark", "删除用户【" + userNames[0] + "】的角色【" + deleteRolesName[i] + "】");
		        		bo.setAttributeValue("RunSql", "delete from user_role where userID='" + userIDs[0] + "' and roleID='" + deleteRoles[i] + "'");

		        		bm.saveObject(bo);
                	}
                	 for(int i = 0; i < roleIDs.length; i++) {
                         if (roleIDs[i].length() > 0 ){
                        	 BizObject bo = bm.newObject();
            	             bo.setValue(boTemp);

                        	 // Only column 0 is read because UPDATE set flags for the first user
                        	 // only.
                        	 if ("update".equals(updateFlag[i][0])){
                        		 bo.setAttributeValue("UserID", userIDs[0]);
			        	         bo.setAttributeValue("UserName", userNames[0]);
			        	         bo.setAttributeValue("BeginTime", getCurrentTime());
			        	         bo.setAttributeValue("Remark", "更新用户【" + userNames[0] + "】的角色【" + roleNames[i] + "】");
			        	         bo.setAttributeValue("RunSql", "update user_role set status='1', updateUser='" + asUser.getUserID() + "', updateTime='" + getCurrentTime() + "'" + " where userID='" + userIDs[0] + "' and roleID='" + roleIDs[i] + "'");
			        	         bm.saveObject(bo);

                         	} else {
                         		bo.setAttributeValue("UserID", userIDs[0]);
			        	         bo.setAttributeValue("UserName", userNames[0]);
			        	         bo.setAttributeValue("BeginTime", getCurrentTime());
			        	         bo.setAttributeValue("Remark", "给用户【" + userNames[0] + "】赋予角色【" + roleNames[i] + "】");
			        	         bo.setAttributeValue("RunSql", "insert into USER_ROLE(UserID,RoleID,Grantor,BeginTime,Status,InputUser,InputOrg,InputTime) values('" + userIDs[0] + "','" + roleIDs[i] + "','" + asUser.getUserID() + "','" + getCurrentTime() + "','1','" + asUser.getUserID() + "','" + asUser.getOrgID() + "','" + getCurrentTime() + "')");

                         		bm.saveObject(bo);
			        	  }
                         }	
                     }
                }
                // Skips empty role IDs and pairs flagged "Empty", so only rows that were actually
                // deleted are logged.
                if("DEL".equalsIgnoreCase(action)){
                	for (int i = 0; i < roleIDs.length; i++){
                		if (roleIDs[i].length() > 0 ) {
                			for (int j = 0; j < userIDs.length; j++){
                				if (!"Empty".equals(updateFlag[i][j])) {
                    		        BizObject bo = bm.newObject();
   		                            bo.setValue(boTemp);

   		                            bo.setAttributeValue("UserID", userIDs[j]);
   		                            bo.setAttributeValue("UserName", userNames[j]);
   		                            bo.setAttributeValue("BeginTime", getCurrentTime());
   		                            bo.setAttributeValue("Remark", "删除用户【" + userNames[j] + "】的角色【" + roleNames[i]
										+ "】");
   		                            bo.setAttributeValue("RunSql", "delete from user_role where userID='" + userIDs[j] + "' and roleID='" + roleIDs[i] + "'");

   		                            bm.saveObject(bo);
			        		}
                			}
                		}
                	}
                }
                // A pair flagged "update" is logged as a reactivation; any other flag is logged as
                // a grant with the insert text.
                if("ADD".equalsIgnoreCase(action)){
                	for (int i = 0; i < roleIDs.length; i++){
                		if (roleIDs[i].length() > 0 ){
                			for (int j = 0; j < userIDs.length; j++){
               		        	BizObject bo = bm.newObject();
	     	                    bo.setValue(boTemp);
	     	                   if ("update".equals(updateFlag[i][j])) {
	     	                	    bo.setAttributeValue("UserID", userIDs[j]);
		     	            		bo.setAttributeValue("UserName", userNames[j]);
		     	            		bo.setAttributeValue("BeginTime", getCurrentTime());
		     	            		bo.setAttributeValue("Remark", "更新用户【" + userNames[j] + "】的角色【"+ roleNames[i] + "】");
		     	            		bo.setAttributeValue("RunSql", "update user_role set status='1', updateUser='"+ asUser.getUserID() + "', updateTime='" + getCurrentTime() + "'" + " where userID='" + userIDs[j] + "' and roleID='" + roleIDs[i] + "'");
		     	            		
		     	            		bm.saveObject(bo);
		     	            		
	     	                   } else {
	     	                	    bo.setAttributeValue("UserID", userIDs[j]);
		     	            		bo.setAttributeValue("UserName", userNames[j]);
		     	            		bo.setAttributeValue("BeginTime", getCurrentTime());
		     	            		bo.setAttributeValue("Remark", "给用户【" + userNames[j] + "】赋予角色【"+ roleNames[i] + "】");
	     	            			bo.setAttributeValue("RunSql", "insert into USER_ROLE(UserID,RoleID,Grantor,BeginTime,Status,InputUser,InputOrg,InputTime) values('" + userIDs[j] + "','" + roleIDs[i] + "','" + asUser.getUserID() + "','" + getCurrentTime() + "','1','" + asUser.getUserID() + "','" + asUser.getOrgID() + "','" + getCurrentTime() + "')");
	     	            			
	     	            		bm.saveObject(bo);
	     	                }
                			}
                		}
                	}
                }
            }
		 }
	 
	/**
	 * Returns the local time formatted as year/month/day hour:minute:second with a 24-hour clock.
	 * Each call gets a fresh SimpleDateFormat, so no instance is shared across threads.
	 */
	protected static String getCurrentTime(){
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(Calendar.getInstance().getTime());
	}
	/**
	 * Same as getCurrentTime but formats the date only.
	 */
	protected static String getCurrentDay(){
		return new SimpleDateFormat("yyyy/MM/dd").format(Calendar.getInstance().getTime());
	}
	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * Returns 0 until a check has stored a code.
	 */
	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
}
