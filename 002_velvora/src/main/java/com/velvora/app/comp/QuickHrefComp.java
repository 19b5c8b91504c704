/*
 * Reads, filters, reorders, adds and deletes a user's quick links. Both finders load the user's
 * rows with IsInUse '1', ordered by SortNo and then QuickId. filterRight then drops links that
 * none of the user's roles can reach and renames each kept link with the menu's display name.
 * saveSort writes the SortNo those finders order by. addQuicks creates type '01' rows, and
 * findQuickMenus returns only rows of that type.
 */
package com.velvora.app.comp;

import com.velvora.app.bos.QuickHrefBos;
import com.velvora.are.bm.BizObjectComp;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.JBOException;
import com.velvora.are.jbo.JBOTransaction;
import com.velvora.are.jbo.QueryResult;
import com.velvora.are.lang.DataElement;
import com.velvora.are.lang.json.Json;
import com.velvora.awe.res.MenuManager;
import com.velvora.awe.util.FormatHelp;
import com.velvora.awe.util.JsonHelp;
import com.velvora.context.ASUser;
import com.velvora.dict.als.manage.RoleManager;

import java.util.ArrayList;
import java.util.List;

public class QuickHrefComp extends BizObjectComp<QuickHrefBos> {

	public QuickHrefComp() {
		super(new QuickHrefBos());
	}
	
	/**
	 * 查找该用户所有快捷菜单
	 * 
	 * @param jts 事务
	 * @param userId 用户id
	 * @return 该用户的所有快捷菜单列表
	 * @throws Exception 
	 */
	public List<BizObject> findAll(JBOTransaction jts, String userId) throws Exception {
		return findAll(jts, new ASUser(userId));
	}
	
	/**
	 * Unlike findQuickMenus, this returns links of every QuickType.
	 */
	public List<BizObject> findAll(JBOTransaction jts, ASUser user) throws Exception {
		List<BizObject> l = bos().findObjects(jts, QueryResult.limit(),
				"select QuickId, QuickName, QuickType, QuickParams, Remark from O" +
				" where ForUser = :ForUser and IsInUse = '1' order by SortNo, QuickId",
				DataElement.valueOf("ForUser", user.getUserID())); //有效
		
		return filterRight(l, user);
	}
	
	public List<BizObject> findQuickMenus(JBOTransaction jts, ASUser user) throws Exception {
		List<BizObject> l = bos().findObjects(jts, QueryResult.limit(),
				"select QuickId, QuickName, QuickParams, Remark from O" +
				" where ForUser = :ForUser and IsInUse = '1' and QuickType='01' order by SortNo, QuickId",
				DataElement.valueOf("ForUser", user.getUserID())); //有效
		
		return filterRight(l, user);
	}
	
	/**
	 * 过滤掉无权限的
	 * 
	 * @param l 快捷菜单
	 * @param user 用户
	 * @return 快捷菜单
	 * @throws Exception
	 */
	private List<BizObject> filterRight(List<BizObject> l, ASUser user) throws Exception {
		// A link is kept when any of the user's roles lists its QuickParams among the role's menu
		// ids. The inner loop does not stop at a match, so the name is set once per matching role.
		// A user with no roles loses every link.
		ArrayList<String> roleIdList = user.getRoleTable();
		// Removals are collected and applied after the loop, because removing from l while
		// iterating over it would throw ConcurrentModificationException. The list passed in is
		// itself changed and returned.
		List<BizObject> lDel = new ArrayList<BizObject>();
		
		for (BizObject bo : l) {
			boolean isRight = false;
			for (String sRoleID : roleIdList) {
				if (RoleManager.getRole(sRoleID).getMenuIdList().contains(bo.getString("QuickParams"))) {
					bo.setAttributeValue("QuickName", MenuManager.getMenuItem(
							bo.getString("QuickParams")).getDisplayName()); //显示
					isRight = true;
				}
			}
			if (!isRight) {
				lDel.add(bo);
			}
		}
		for (BizObject del : lDel) {
			l.remove(del);
		}
		return l;
	}
	
	/**
	 * 删除快捷菜单
	 * 
	 * @param jts 事务
	 * @param quickId 菜单id
	 * @throws JBOException 
	 */
	public void deleteQuick(JBOTransaction jts, String quickId) throws JBOException {
		// The row is deleted by QuickId alone, whatever its ForUser value.
		bos().deleteObjects(jts, "delete from O where QuickId =:QuickId",
				DataElement.valueOf("QuickId", quickId));
	}
	
	/**
	 * 保存快捷菜单排序
	 * 
	 * @param jts 事务
	 * @param quickIds 菜单id
	 * @throws JBOException
	 */
	public void saveSort(JBOTransaction jts, String quickIds) throws JBOException {
		if (quickIds == null) {
			return;
		}
		String pattern = "0000";
		// Each id's zero-based position in the @-separated string is formatted with the four-digit
		// pattern and stored as SortNo. For "A@B@C", A gets position 0, B gets 1 and C gets 2.
		String[] sQuicks = quickIds.split("@");
		for (int i = 0; i < sQuicks.length; i++) {
			bos().updateObjects(jts, "update O set SortNo = :SortNo where QuickId = :QuickId",
					DataElement.valueOf("SortNo", FormatHelp.formatLong(pattern, i)),
					DataElement.valueOf("QuickId", sQuicks[i]));
		}
	}
	
	/**
	 * 添加快捷菜单
	 * 
	 * @param jts 事务
	 * @param joMenuIdNames 菜单id和名称
	 * @param sUserId 用户id
	 * @return 保存完成后的菜单json
	 * @throws JBOException
	 */
	public Json addQuicks(JBOTransaction jts, Json joMenuIdNames, String sUserId) throws JBOException {
		Json hrefArray = Json.createArray();
		// Empty input returns an empty array without creating a manager or touching the database.
		if(joMenuIdNames.size() == 0){
			return hrefArray;
		}
		
		// Each element must be a Json object with id and name. Every row is saved through this one
		// manager in the caller's transaction. The saved list is then turned into a Json array of
		// QUICKID, QUICKNAME and QUICKPARAMS.
		BizObjectManager m = bos().createManager(jts);
		List<BizObject> list = new ArrayList<BizObject>();
		for (int i = 0; i < joMenuIdNames.size(); i++) {
			Json menuIdName = (Json) joMenuIdNames.getValue(i);
			BizObject bo = m.newObject();
			bo.setAttributeValue("QuickParams", menuIdName.getString("id"));
			bo.setAttributeValue("QuickName", menuIdName.getString("name"));
			bo.setAttributeValue("QUICKTYPE", "01"); //01-快捷菜单
			bo.setAttributeValue("ISINUSE", "1"); //有效
			bo.setAttributeValue("ForUser", sUserId);
			m.saveObject(bo);
			list.add(bo);
		}
		
		hrefArray = JsonHelp.list2JsonArray(list, new String[] { "QUICKID", "QUICKNAME", "QUICKPARAMS" });
		return hrefArray;
	}

}
