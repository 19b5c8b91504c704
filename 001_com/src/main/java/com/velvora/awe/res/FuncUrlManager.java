/*
 * Checks whether a user may open a URL: a registered URL is allowed only if one of the user's
 * roles lists it.
 */
package com.velvora.awe.res;

import com.velvora.context.ASUser;
import com.velvora.dict.als.cache.AWEFuncHrefCache;
import com.velvora.dict.als.manage.RoleManager;

import java.util.ArrayList;

public class FuncUrlManager {

	// 未登记的地址不受控，直接放行
	public static boolean hasFuncUrl(ASUser user, String sUrl) throws Exception {
		if(!existUrl(sUrl)){
			return true;
		}
		ArrayList<String> roleIdList = user.getRoleTable();
		for(String sRoleID : roleIdList){
			ArrayList<String> urlList = RoleManager.getRole(sRoleID).getUrlList();
			// This is an exact string match, and the first role that grants the URL ends the
			// search, so a user with no roles is refused any registered URL.
			if(urlList.contains(sUrl)){
				return true;
			}
		}
		return false;
	}

	public static boolean existUrl(String sUrl) throws Exception {
		return AWEFuncHrefCache.getInstance().getHrefTable().existHref(sUrl);
	}

}
