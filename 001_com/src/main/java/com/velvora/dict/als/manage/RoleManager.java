/*
 * Wraps AWERoleCache to give role names, role models, all roles and right names. It also gathers
 * every URL a user can reach through their roles. For each role ID in the user's role table, it
 * appends the URLs of the role's apps, then its menu items, then the role's own URL list. The
 * result therefore follows role order and may hold duplicates.
 */
package com.velvora.dict.als.manage;

import com.velvora.awe.res.model.MenuItem;
import com.velvora.awe.res.model.Role;
import com.velvora.context.ASUser;
import com.velvora.dict.als.cache.AWEAppCache;
import com.velvora.dict.als.cache.AWEMenuCache;
import com.velvora.dict.als.cache.AWERoleCache;

import java.util.ArrayList;

/**
 * æ ¹æ®è§’è‰²ç¼–å·ï¼Œå¾—åˆ°å¯¹åº”çš„è§’è‰²åç§?
 */
public class RoleManager {

	/**
	 * æ ¹æ®è§’è‰²ç¼–å·ï¼Œå¾—åˆ°å¯¹åº”çš„è§’è‰²åç§?
	 * @param sRoleID è§’è‰²ç¼–å·
	 */
	public static String getRoleName(String sRoleID)throws Exception{
		return AWERoleCache.getRoleName(sRoleID);
	}
	
	/**
	 * æ ¹æ®è§’è‰²ç¼–å·ï¼Œå¾—åˆ°å¯¹åº”çš„è§’è‰²æ¨¡å?
	 * @param sRoleID è§’è‰²ç¼–å·
	 */
	public static Role getRole(String sRoleID)throws Exception{
		return AWERoleCache.getRole(sRoleID);
	}
	
	/**
	 * è¿”å›æ‰€æœ‰å­˜åœ¨çš„è§’è‰²å¼•ç”¨æ•°ç»?
	 */
	public static Role[] getRoles()throws Exception{
		return AWERoleCache.getRoles();
	}
	
	/**
	 * æ ¹æ®æƒé™ç¼–å·è·å–æƒé™èœå•åç§°
	 * @throws Exception 
	 */
	public static String getRightName(String sRightID)throws Exception{
		return AWERoleCache.getRightName(sRightID);
	}
	/**
	 * pageç”¨æ¥æ”¶é›†æ‰?æœ‰çš„url,ä½¿usrç±»ä¸­æœ‰è®¿é—®çš„å®Œæ•´è®¿é—®è·¯å¾„ï¼ˆuserç±»ç”¨æ¥æ„å»?servertabletï¼‰ï¼?
	 * æ¯æ¬¡è¯·æ±‚è¯¥ç±»é¿å…åœ¨userç±»ä¸­å¤šæ¬¡é‡å¤æ”¶é›†ï¼?
	 * @param user
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<String>  getUserUrlList(ASUser user)throws Exception{
		ArrayList<String> urlList =new ArrayList<String>();
		ArrayList<String> roleIdList = user.getRoleTable();
		for(String sRoleID : roleIdList){
			ArrayList<String> appIdList = getRole(sRoleID).getAppIdList();
			for(String sAppID:appIdList){
				urlList.add(AWEAppCache.getAppItem(sAppID).getUrl());
			}
			ArrayList<String> menuIdList = getRole(sRoleID).getMenuIdList();
			for(String sMenuID :menuIdList){
				// Menu IDs with no cached item are skipped, while app IDs are used with no such
				// check.
				MenuItem item=AWEMenuCache.getMenuItem(sMenuID);
				if(item == null) continue;
				urlList.add(item.getUrl());
			}
			// The role's own extra URLs are appended after its app and menu URLs.
			urlList.addAll(getRole(sRoleID).getUrlList()) ;
		}
		return urlList;
	}
}
