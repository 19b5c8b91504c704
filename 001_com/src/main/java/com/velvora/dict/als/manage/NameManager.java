/*
 * Resolves display names for code items, users, orgs, business types, customers, document types,
 * roles, apps and menus. Most lookups go to NameCache.getName, passing a JBO class, a name
 * attribute and a key attribute; the rest delegate to other managers. Comma-separated ID lists are
 * split, resolved one by one and rejoined with commas in the same order. Customer-manager lookups
 * first query CUSTOMER_BELONG for the row with BelongAttribute '1', then resolve that user or org
 * ID to a name. getLength, isNull1 and isNull2 do plain string arithmetic and do no lookups.
 */
package com.velvora.dict.als.manage;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectQuery;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.awe.res.AppManager;
import com.velvora.awe.res.MenuManager;
import com.velvora.dict.als.cache.CodeCache;
import com.velvora.dict.als.cache.NameCache;

/**
 * <p class="detail">
 * NameManager è¿”å›ç­‰çº§ï¼Œç”¨æˆ·ï¼Œç»„ç»‡ç­‰ç­‰çš„åç§°ï¼Œè°ƒç”¨ç¼“å­˜ç±»è·å–åç§?
 * </p>
 */
public class NameManager {
	
	/**
	 * è¿”å›æŒ‡å®šç¼–ç ä»£ç é¡¹çš„åç§? 
	 * @param sCodeNo	ç¼–ç ç›®å½•ä»£å·
	 * @param sItemNo	ç¼–ç å–å€¼ç¼–å?
	 */
	public static String getItemName(String sCodeNo,String sItemNo) throws Exception{
		// The null language is passed straight on to CodeCache.
		return getItemName(sCodeNo, sItemNo, null);
	}
	
	/**
	 * è¿”å›æŒ‡å®šç¼–ç ä»£ç é¡¹çš„åç§? 
	 * @param sCodeNo	ç¼–ç ç›®å½•ä»£å·
	 * @param sItemNo	ç¼–ç å–å€¼ç¼–å?
	 * @param language	æŒ‡å®šçš„è¯­è¨?
	 */
	public static String getItemName(String sCodeNo,String sItemNo,String language) throws Exception{
		return CodeCache.getItemName(sCodeNo, sItemNo, language);
	}
	
	/**
	 * è¿”å›å¯¹è±¡åç§°(ç”¨æˆ·ã€éƒ¨é—¨ã€ä¸šåŠ¡ç±»å‹ã?åº”ç”¨ã?è§’è‰²ã?å®¢æˆ·ã€å¯¹è±¡ç±»åˆ«)
	 * @param sID	å¯¹è±¡ç¼–å·
	 * @param sType	å¯¹è±¡ç±»å‹
	 */
	public static String getName(String sID, String sType)throws Exception{
		
		// User, Org, Business and Customer are matched ignoring case, while App and Role must
		// match exactly. Role goes to getRoleNames, so it accepts a comma list. Any other type
		// returns the ID unchanged.
		if("User".equalsIgnoreCase(sType)){
			return getUserName(sID);
		}else if("Org".equalsIgnoreCase(sType)){
			return getOrgName(sID);
		}else if("Business".equalsIgnoreCase(sType)){
			return getBusinessName(sID);
		}else if("App".equals(sType)){
			return getAppName(sID);
		}else if("Role".equals(sType)){
			return getRoleNames(sID);
		}else if("Customer".equalsIgnoreCase(sType)){
			return getCustomerName(sID);
		}else return sID;
	}
	
	/**
	 * æ ¹æ®ç”¨æˆ·ç¼–å·è¿”å›ç”¨æˆ·åç§°
	 * @param sUserIDs	å¤šä¸ªç”¨æˆ·ï¼Œç”¨ï¼Œåˆ†éš”
	 */
	public static String getUserNames(String sUserIDs) throws Exception{
		// String.split drops trailing empty strings, so "U1,U2," gives two entries. An interior
		// empty entry, as in "U1,,U2", resolves to "" and gives "Name1,,Name2". An empty input
		// gives "", and a null input throws.
		String[] userIDArray = sUserIDs.split("\\,");
		String sUserNames = "";
		for (int i = 0; i < userIDArray.length; i++) {
			if(i == 0){
				sUserNames = getUserName(userIDArray[i]);
			}
			else{
				sUserNames = sUserNames + "," + getUserName(userIDArray[i]);
			}
		}
		return sUserNames;
	}
	
	/**
	 * æ ¹æ®å®¢æˆ·ç¼–å·è¿”å›å®¢æˆ·ç®¡æˆ·å®¢æˆ·ç»ç†åç§°
	 * @throws Exception 
	 */
	public static String getCustManageName(String sCustomerID) throws Exception{
		// A blank customer ID returns "" without running the query, and so does a customer with no
		// managing user.
		if(sCustomerID == null || "".equals(sCustomerID))
			return "";
		String sManagerUserID = getCustManageUserID(sCustomerID);
		if(sManagerUserID == null || "".equals(sManagerUserID))
			return "";
		return getUserName(sManagerUserID);
	}
	/**
	 * æ ¹æ®ç»„ç»‡ç¼–å·è¿”å›ç”¨æˆ·åç§°
	 * @param sOrgIDs	å¤šä¸ªç»„ç»‡ç¼–å·ï¼Œç”¨ï¼Œåˆ†éš”
	 */
	public static String getOrgNames(String sOrgIDs) throws Exception{
		String[] orgIDArray = sOrgIDs.split("\\,");
		String sOrgNames = "";
		for (int i = 0; i < orgIDArray.length; i++) {
			if(i == 0){
				sOrgNames = getOrgName(orgIDArray[i]);
			}
			else{
				sOrgNames = sOrgNames + "," + getOrgName(orgIDArray[i]);
			}
		}
		return sOrgNames;
	}
	/**
	 * æ ¹æ®å®¢æˆ·ç¼–å·è¿”å›å®¢æˆ·ç®¡æˆ·æœºæ„åç§°
	 * @throws Exception 
	 */
	public static String getCustManageOrgName(String sCustomerID) throws Exception{
		if(sCustomerID == null || "".equals(sCustomerID))
			return "";
		// The org ID comes from the same CUSTOMER_BELONG row rule as the managing user ID, and a
		// missing org gives "".
		String sManagerOrgID = getCustManageOrgID(sCustomerID);
		if(sManagerOrgID == null || "".equals(sManagerOrgID))
			return "";
		return getOrgName(sManagerOrgID);
	}
	
	/**
	 * è¿”å›å¯¹è±¡åç§°
	 * @param sObjectType	å¯¹è±¡ç¼–å·
	 * @return
	 * @throws Exception
	 */
	public static String getObjectName(String sObjectType) throws Exception{
		return ObjectTypeManager.getObjectTypeName(sObjectType);
	}
	
	/**
	 * è¿”å›åº”ç”¨åç§°
	 * @param sAppID	åº”ç”¨ç¼–å·
	 * @return
	 * @throws Exception
	 */
	public static String getAppName(String sAppID) throws Exception{
		return AppManager.getAppName(sAppID);
	}
	/**
	 * è¿”å›èœå•åç§°
	 * @param sMenuID èœå•ç¼–å·
	 * @return
	 * @throws Exception
	 */
	public static String getMenuName(String sMenuID) throws Exception{
		return MenuManager.getMenuName(sMenuID);
	}
	
	/**
	 * è¿”å›è§’è‰²åç§°
	 * @param sRoleID
	 * @return
	 * @throws Exception
	 */
	public static String getRoleName(String sRoleID) throws Exception{
		return RoleManager.getRoleName(sRoleID);
	}
	public static String getRoleNames(String sRoleIDs) throws Exception {
		// Unlike getUserName, RoleManager.getRoleName gets each piece with no blank check here.
		String[] roleIDArray = sRoleIDs.split("\\,");
		String sRoleNames="";
		for (int i = 0; i < roleIDArray.length; i++) {
			if(i==0){
				sRoleNames = getRoleName(roleIDArray[i]);
			}
			else {
				sRoleNames = sRoleNames +","+getRoleName(roleIDArray[i]);
			}
		}
		return sRoleNames;
	}
	/**
	 * <pre>
	 * 	å°†æ•°æ®çš„','è½¬åŒ–ä¸º'\n'
	 * </pre>
	 * @param sType ç±»å‹ sIDs æ•°æ®
	 */
	public static String getNames(String sType , String sIDs) throws Exception {
		String sNames = null;
		if("Role".equals(sType)){
			sNames = getRoleNames(sIDs);
		}
		else{
			sNames = sIDs;	
		}			
		// Every comma becomes a newline, so "A,B" becomes "A\nB". A null sIDs throws here.
		return  sNames.replaceAll(",", "\n");
	}
	/**
	 * å‡ºå£å¤„ç?
	 * ä»dataBaseé‡Œé¢è·å–çš„freezeIDï¼Œå¤„ç?length(str)/length(adjuststr)-1
	 */
	public static String getLength(String str , String adjustLength) {
		// This is integer division followed by a subtraction. For example, a length of 12 with "4"
		// gives 12/4-1, which is "2". An adjustLength of "0" throws ArithmeticException, and a
		// non-numeric one throws NumberFormatException.
		return str.length()/Integer.parseInt(adjustLength)-1+"";
	}
	
	/**
	 * è¯¥é¡µé¢ä»£è¡¨str1çš„å¤„ç†ï¼Œ
	 * @param str 
	 */
	public static String isNull1(String str) {
		// Returns "1" only for a non-null, non-empty string, and "0" otherwise.
		if(str!=null&&!str.equals(""))
			return "1";
		else
			return "0";
	}
	/**
	 * str1 str2 ä¸¤ç§åœºæ™¯ä¹‹ä¸€ï¼Œå…¶ä¸­å¦‚æœä»£è¡¨str1ï¼Œåˆ™é»˜è®¤ä¸º0;<br>
	 * éœ€è¦æ³¨æ„çš„æ˜¯str2è¶…è¿‡å®é™…é•¿åº¦ï¼Œ1/0æ€§èƒ½æœ‰é—®é¢˜<br>
	 */
	public static String isNull2(String str1 , String str2) {
		if(str1 == null){
			str1 = "";
		}
		if(str2 == null){
			str2 = "";
		}
		// Trace: "ab" and "cd" make "abcd", and 4/2-1 gives "1". An empty str1 with "cd" gives
		// 2/2-1, which is "0". An empty or null str2 passes a length of 0, so getLength throws
		// ArithmeticException.
		String str = str1 + str2;
		return getLength(str,str2.length()+"");
	}
	
	/**
	 * æ ¹æ®ç”¨æˆ·ç¼–å·è¿”å›ç”¨æˆ·åç§°
	 * @param sUserID	ç”¨æˆ·ç¼–å·
	 */
	public static String getUserName(String sUserID)throws Exception{
		if(sUserID == null || "".equals(sUserID))
			return "";
		// The arguments are the JBO class, the attribute returned as the name, the key attribute
		// and the key value.
		return NameCache.getName("jbo.sys.USER_INFO","UserName","UserID",sUserID);
	}
	
	/**
	 * æ ¹æ®éƒ¨é—¨ç¼–å·è¿”å›éƒ¨é—¨åç§°
	 * @param sOrgID	éƒ¨é—¨ç¼–å·
	 */
	public static String getOrgName(String sOrgID) throws Exception{
		if(sOrgID == null || "".equals(sOrgID))
			return "";
		return NameCache.getName("jbo.sys.ORG_INFO", "OrgName", "OrgID", sOrgID);
	}
	
	/**
	 * æ ¹æ®å®¢æˆ·ç¼–å·è¿”å›å®¢æˆ·åç§°
	 * @param sCustomerID	å®¢æˆ·ç¼–å·
	 */
	public static String getCustomerName(String sCustomerID) throws Exception{
		// Unlike getUserName and getOrgName, this passes blank or null IDs on to NameCache as
		// given.
		return NameCache.getName("jbo.app.CUSTOMER_INFO", "CustomerName", "CustomerID", sCustomerID);
	}
	
	/**
	 * æ ¹æ®ä¸šåŠ¡ç±»å‹ç¼–å·è¿”å›ä¸šåŠ¡ç±»å‹åç§°
	 * @param sTypeNo	ä¸šåŠ¡ç±»å‹ç¼–å·
	 */
	public static String getBusinessName(String sTypeNo) throws Exception{
		return NameCache.getName("jbo.app.BUSINESS_TYPE", "TypeName", "TypeNo", sTypeNo);
	}
	
	/**
	 * æ ¹æ®å•æ®ç±»å‹ç¼–å·è¿”å›å•æ®ç±»å‹åç§°
	 * @throws Exception 
	 */
	public static String getFomatDocType(String typeNo) throws Exception {
		return NameCache.getName("jbo.app.FORMATDOC_TYPE", "TYPETITLE", "TYPENO",typeNo );
	}
	
	/**
	 * æ ¹æ®å®¢æˆ·ç¼–å·è¿”å›å®¢æˆ·ç®¡æˆ·å®¢æˆ·ç»ç†
	 * @throws Exception 
	 */
	public static String getCustManageUserID(String sCustomerID) throws Exception{
		if(sCustomerID == null || "".equals(sCustomerID))
			return "";
		// Only the customer's row with BelongAttribute '1' is read. When getSingleResult finds
		// none, the method returns "".
		BizObjectQuery bq = JBOFactory.createBizObjectQuery("jbo.app.CUSTOMER_BELONG", "select UserID from O where BelongAttribute = '1' and CustomerID =:CustomerID");
		BizObject bo = 	bq.setParameter("CustomerID", sCustomerID).getSingleResult(false);
		return bo == null ? "" : bo.getAttribute("UserID").getString();
	}
	/**
	 * æ ¹æ®å®¢æˆ·ç¼–å·è¿”å›å®¢æˆ·ç®¡æˆ·æœºæ„
	 * @throws Exception 
	 */
	public static String getCustManageOrgID(String sCustomerID) throws Exception{
		if(sCustomerID == null || "".equals(sCustomerID))
			return "";
		BizObjectQuery bq = JBOFactory.createBizObjectQuery("jbo.app.CUSTOMER_BELONG", "select OrgID from O where BelongAttribute = '1' and CustomerID =:CustomerID");
		BizObject bo = 	bq.setParameter("CustomerID", sCustomerID).getSingleResult(false);
		return bo == null ? "" : bo.getAttribute("OrgID").getString();
	}
}
