/*
 * Reads and updates security settings rows through the jbo.sys.SECURITY_AUDIT business object:
 * password validity days (item 0301), active password rules, allowed failed logins (0401) and the
 * on/off state of item 0501. setRulesState updates one item, reads its name back to build a
 * remark, then writes a history row to jbo.sys.LOG_AUDITINFO. The no-argument overloads pass a
 * null transaction. They turn any exception into a logged error plus a default of 0 or an empty
 * map.
 */
package com.velvora.awe.security;

import com.velvora.are.ARE;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.util.DataConvert;
import com.velvora.awe.util.Transaction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
    * 用于管理安全设置策略的类， 包括将设置策略置于“不使用”
    */
public class SecurityOptionManager{
	
	/**
	 * A read failure returns 0, the same as a missing or disabled 0301 row, so callers cannot tell
	 * the two apart.
	 */
	public static int getPWDLimitDays() {
		try {
			return getPWDLimitDays(null);
		} catch (Exception e) {
			ARE.getLog().error("读取密码有效天数出错", e);
			return 0;
		}
	}

	public static int getPWDLimitDays(Transaction sqlca) throws Exception {
		int limitDays = 0;
		
		BizObjectManager bm = JBOFactory.getBizObjectManager("jbo.sys.SECURITY_AUDIT");
		// Only an active row counts, so setting 0301 to 'N' makes this return 0.
		BizObject bo = bm.createQuery("select itemValue from O where isInUse='Y' and itemNo='0301'")
				.getSingleResult(false);
		if(bo != null){
			limitDays = bo.getAttribute("itemValue").getInt();
		}
		
		return limitDays;
	}
	
	
	/**
	 * 设置规则使用状态，并记录变更历史
	 * @param sqlca
	 * @param itemNo
	 * @param itemValue
	 * @param isInUse
	 * @param changeUserId
	 * @param changeUserName
	 * @throws Exception
	 */
	public static void setRulesState(Transaction sqlca, String itemNo, String itemValue, String isInUse, 
			 String changeUserId, String changeUserName) throws Exception {
		
		// The update matches ITEMNO alone; if no row matches, nothing changes, but a history row
		// is still written.
		String updateSQL = "update O set ISINUSE=:IsInUse, itemValue=:ItemValue  where ITEMNO=:ItemNo";
		String getItemNameSQL = "select ItemName from O where ItemNo=:ItemNo";
		String itemName = null;
		String remark = null;
		
		BizObjectManager bm = JBOFactory.getBizObjectManager("jbo.sys.SECURITY_AUDIT");
		bm.createQuery(updateSQL)
			.setParameter("IsInUse", isInUse)
			.setParameter("ItemValue", itemValue)
			.setParameter("ItemNo", itemNo)
			.executeUpdate();
		
		// The name is read after the update; it stays null if the item does not exist, and the
		// remark then contains "null".
		BizObject bo = bm.createQuery(getItemNameSQL)
			.setParameter("ItemNo", itemNo)
			.getSingleResult(false);
		if(bo != null){
			itemName = bo.getAttribute("ItemName").getString();
		}
		
		// isInUse is compared case-insensitively; a value other than Y or N leaves remark null.
		if("N".equalsIgnoreCase(isInUse)) {
			remark = "停止使用【" + itemName + "】规则";
		}else if("Y".equalsIgnoreCase(isInUse)) {
			// For items 0101, 0301 and 0401 the remark records the new value, e.g. itemNo "0301"
			// with value "90" logs a change to 90; other items only log being switched on.
			if(itemNo.trim().equals("0101") || itemNo.trim().equals("0301") || itemNo.trim().equals("0401")){
				remark = "修改【" + itemName + "】规则值为:  " + itemValue;
			}else{
				remark =  "开启【" + itemName + "】规则";
			}
		}
		BizObjectManager bm1 = JBOFactory.getBizObjectManager("jbo.sys.LOG_AUDITINFO");
		BizObject bo1 = bm1.newObject();
		//记录规则变更历史
		bo1.setAttributeValue("AuditType", "SecurityChange");
		bo1.setAttributeValue("ChangeUserID", changeUserId);
		bo1.setAttributeValue("ChangeUserName", changeUserName);
		bo1.setAttributeValue("BeginTime",SecurityAudit.getCurrentTime());
		bo1.setAttributeValue("Remark", remark);
		bo1.setAttributeValue("Remark2", itemNo);
		// RunSql is only stored as a text record of the update, with the values written inline; it
		// is not executed here.
		bo1.setAttributeValue("RunSql", "update security_audit set ISINUSE='" + isInUse + "', itemValue='" + itemValue + "'" + " where ITEMNO='" + itemNo + "'");
		bm1.saveObject(bo1);
	};
	
	/**
	 * 返回当前正在使用的所有规则ID和值
	 * @param sqlca
	 * @return
	 * 返回使用Map对象，Key表示规则ID，Value表示规则值。
	 */
	public static Map<String,String> getRules(Transaction sqlca) throws Exception {
		Map<String,String> rulesMap = new HashMap<String,String>();
		
		// Keys are itemNo and values are itemValue; a repeated itemNo keeps the last row returned.
		List<BizObject> list = JBOFactory.createBizObjectQuery("jbo.sys.SECURITY_AUDIT", "select itemNo, itemValue from O where isInUse='Y' and codeType='PasswordRules'")
			.getResultList(false);
		for(BizObject bo : list){
			rulesMap.put(bo.getAttribute("itemNo").getString(), bo.getAttribute("itemValue").getString());
		}
		
		return rulesMap;
	};

	/**
	 * A failure returns an empty map, the same result as having no active password rules.
	 */
	public static Map<String,String> getRules() {
		try {
			return getRules(null);
		} catch (Exception e) {
			ARE.getLog().error("读取密码规则出错", e);
			return new HashMap<String,String>();
		}
	}
	
	/**
	 * 返回当前允许登录失败的次数
	 * @param sqlca
	 * @return
	 * @throws Exception
	 */
	public static int getAllowFailedTimes(Transaction sqlca) throws Exception{
		int times = 0;
		
		// Unlike 0301, this row is read whatever its isInUse flag; a missing row gives 0.
		BizObject bo = JBOFactory.createBizObjectQuery("jbo.sys.SECURITY_AUDIT", "select itemValue from O where itemno='0401'").getSingleResult(false);
		if(bo != null){
			times = DataConvert.toInt(bo.getAttribute("itemValue").getString());
		}
		
		return times;
	}
	
	/**
	 * 返回规则0501当前是否启用，true表示启用，false表示未启用
	 * @param sqlca
	 * @return
	 * @throws Exception
	 */
	public static boolean isRoleChangeSign(Transaction sqlca) throws Exception{
		boolean isSign = false;
		
		// The result reflects the row's isInUse flag rather than its value; a missing row gives
		// false.
		BizObject bo = JBOFactory.createBizObjectQuery("jbo.sys.SECURITY_AUDIT", "select isInUse from O where itemno='0501'").getSingleResult(false);
		if(bo != null){
			isSign = bo.getAttribute("isInUse").getString().equalsIgnoreCase("Y");
		}
		
		return isSign;
	}
}
