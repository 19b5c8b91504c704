/*
 * Builds a RoleTable of every role in AWE_ROLE_INFO, in SortNo order, and attaches to each role
 * the menu IDs it can reach, AppIds taken from menus that have an AppIcon, and its allowed URLs;
 * the table is kept in one lazily created shared instance. Menus come both from direct grants in
 * AWE_ROLE_MENU and from rights linked to the role through AWE_RIGHT_MENU, limited to in-use menus
 * and roles with status 1. getRole(String, Transaction) repeats these steps for a single role. The
 * static lookups use the table and, while it is empty, query the database through their own
 * Transaction without filling it; getRightName always queries.
 */
package com.velvora.dict.als.cache;

import com.velvora.are.ARE;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.lang.StringX;
import com.velvora.awe.res.model.Role;
import com.velvora.awe.res.model.RoleTable;
import com.velvora.awe.util.Transaction;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 查询AWE_ROLE_INFO表中一系列属性。
 * 
 * @see com.velvora.awe.res.model.RoleTable
 * @see com.velvora.awe.res.model.Role
 */
public class AWERoleCache extends AbstractCache {
	
	private RoleTable roleTable = null;
	
	private static AWERoleCache instance = null;
	
	private AWERoleCache(){
	}

	/**
	 * 获取此缓存的单一实例
	 * 
	 * @return 实例
	 */
	public static synchronized AWERoleCache getInstance(){
		if(instance == null){
			instance = new AWERoleCache();
		}
		return instance;
	}
	
	/**
	 * 获取RoleTable表
	 * 
	 * @return RoleTable
	 * @throws Exception
	 */
	private synchronized RoleTable getRoleTable()throws Exception{
		// Lazily creates an empty table so callers never receive null; the static lookups treat an
		// empty table as not loaded.
		if(roleTable == null){
			roleTable = new RoleTable(new LinkedHashMap<String, Role>());
		}
		return roleTable;
	}

	/**
	 * The table is built outside the lock and only the swap is synchronized, so readers keep the
	 * old table during the rebuild, and a failed query leaves it in place.
	 */
	@Override
	public boolean load(Transaction Sqlca) throws Exception {
		ARE.getLog().info("[CACHE] RoleCache bulid Begin .................");
		RoleTable table = getRoleTable(Sqlca);
		synchronized(this){
			roleTable = table;
		}
		ARE.getLog().info("[CACHE] RoleCache bulid AWE_ROLE_INFO["+getRoleTable().getSize()+"] End ...................");
		return true;
	}
	
	@Override
	public synchronized void clear() throws Exception {
		// Each role's AppId, menu and URL lists are emptied before the table is, so Role objects
		// that a caller still holds become empty as well.
		if(roleTable != null){
			Role[] roles = getRoleTable().getRoles();
			for(Role item : roles){
				item.getAppIdList().clear();
				item.getMenuIdList().clear();
				item.getUrlList().clear();
			}
			getRoleTable().clear();
			roleTable = null;
		}

	}

	private static RoleTable getRoleTable(Transaction Sqlca)throws Exception{
		RoleTable table = new RoleTable(new LinkedHashMap<String, Role>());
		String filter = "select RoleID,RoleName,RoleStatus from O Order by SortNo";
		List<BizObject> roleList = JBOFactory.createBizObjectQuery("jbo.awe.AWE_ROLE_INFO",filter).getResultList(false);
		for(BizObject bo : roleList){
			// All roles are loaded whatever their status; only the menu joins below filter on
			// RoleStatus.
			table.addRole(new Role(bo.getAttribute("RoleID").getString(), bo.getAttribute("RoleName").getString(),bo.getAttribute("RoleStatus").getString()));
		}
		
		ARE.getLog().info("[CACHE] RoleCache get AWE_ROLE_INFO["+table.getSize()+"] End ...................");
		//信贷业务专员角色特殊授权贷后系统新增AppId
		Role specialRole = table.getRole("800");
		// Applied only when that role row exists, and before any menu-based AppIds are added.
		if(specialRole != null){
			specialRole.addAppId("ALS7");
		}
		///////////
		// AWE_ROLE_MENU交叉获取ROLE中菜单权限和AppId
		///////////
		filter = "select O.RoleID,O.MenuID,mi.AppIcon from O,jbo.awe.AWE_ROLE_INFO ri,jbo.awe.AWE_MENU_INFO mi where O.RoleID=ri.RoleId and O.MenuID=mi.MenuID and mi.IsInUse=:IsInUse and ri.RoleStatus=:RoleStatus order by O.RoleID,mi.SortNo";
		// Ordering by RoleID and then menu SortNo gives each role its menu IDs in menu order.
		List<BizObject> roleMenuList = JBOFactory.createBizObjectQuery("jbo.awe.AWE_ROLE_MENU", filter).setParameter("IsInUse", "1").setParameter("RoleStatus", "1").getResultList(false);
		for(BizObject bo : roleMenuList){
			// The join with AWE_ROLE_INFO means the RoleID was also returned by the first query,
			// so this lookup relies on both reads seeing the same roles.
			table.getRole(bo.getAttribute("RoleID").getString()).addMenuId(bo.getAttribute("MenuID").getString());
			// A menu with a non-empty AppIcon is also recorded as an AppId, using its MenuID.
			if(!StringX.isEmpty((bo.getAttribute("AppIcon").getString()))){
				table.getRole(bo.getAttribute("RoleID").getString()).addAppId(bo.getAttribute("MenuID").getString());
			}
		}
		
		ARE.getLog().info("[CACHE] RoleCache get AWE_ROLE_MENU["+roleMenuList.size()+"] End ...................");
		
		///////////
		// AWE_RIGHT_MENU交叉获取ROLE中菜单权限和AppId
		///////////
		filter = "select ri.RoleID,O.MenuID,mi.AppIcon from O,jbo.awe.AWE_ROLE_RIGHT rr,jbo.awe.AWE_ROLE_INFO ri,jbo.awe.AWE_MENU_INFO mi where O.RightID=rr.RightID and rr.RoleID=ri.RoleID and O.MenuID=mi.MenuID and mi.IsInUse=:IsInUse and ri.RoleStatus=:RoleStatus order by ri.RoleID,mi.SortNo";
		// Works like the query above but reaches menus through rights granted to the role; a menu
		// granted both directly and through a right is passed to addMenuId twice, and Role decides
		// what that does.
		List<BizObject> rightMenuList = JBOFactory.createBizObjectQuery("jbo.awe.AWE_RIGHT_MENU", filter).setParameter("IsInUse", "1").setParameter("RoleStatus", "1").getResultList(false);
		for(BizObject bo : rightMenuList){
			table.getRole(bo.getAttribute("RoleID").getString()).addMenuId(bo.getAttribute("MenuID").getString());
			if(!StringX.isEmpty((bo.getAttribute("AppIcon").getString()))){
				table.getRole(bo.getAttribute("RoleID").getString()).addAppId(bo.getAttribute("MenuID").getString());
			}
		}
		
		ARE.getLog().info("[CACHE] RoleCache get AWE_RIGHT_MENU["+rightMenuList.size()+"] End ...................");

		///////////
		// AWE_ROLE_URL获得ROLE中允许访问的URLs
		///////////
		filter = "select RoleID,URL from O order by RoleID";
		List<BizObject> urlList = JBOFactory.createBizObjectQuery("jbo.awe.AWE_ROLE_URL", filter).getResultList(false);
		for(BizObject bo : urlList){
			Role role = table.getRole(bo.getAttribute("RoleID").getString());
			// This query has no join, so rows whose RoleID is not in the table are skipped, and
			// URLs are not filtered by role status.
			if(role != null){
				role.addUrl(bo.getAttribute("URL").getString());
			}
		}
		
		ARE.getLog().info("[CACHE] RoleCache get AWE_ROLE_URL["+urlList.size()+"] End ...................");

		return table;
	}

	/**
	 * 根据权限项ID获取权限名称
	 * 
	 * @param sRightID
	 *            权限ID
	 * @return 权限名称
	 * @throws Exception
	 */
	public static String getRightName(String sRightID)throws Exception{
		Transaction Sqlca = getSqlca();
		try{
			// Rights are not cached, so each call queries and disconnects its own Transaction.
			return getRightName(sRightID, Sqlca);
		}finally{
			if(Sqlca != null){
				Sqlca.disConnect();
			}
		}
	}
	
	/**
	 * 根据权限项ID获取权限名称
	 * 
	 * @param sRightID
	 *            权限ID
	 * @param Sqlca
	 * @return 权限名称
	 * @throws Exception
	 */
	public static String getRightName(String sRightID,Transaction Sqlca)throws Exception{
		BizObject bo = JBOFactory.createBizObjectQuery("jbo.awe.AWE_RIGHT_INFO","select RightName from O where RightID=:RightID").setParameter("RightID", sRightID).getSingleResult(false);
		if(bo == null){
			// An unknown ID comes back unchanged; for example, R99 returns R99.
			return sRightID;
		}else{
			return bo.getAttribute("RightName").getString();
		}

	}
	
	/**
	 * 获取角色列表
	 * 
	 * @return Role数组
	 * @throws Exception
	 */
	public static Role[] getRoles() throws Exception {
		RoleTable table = getInstance().getRoleTable();
		if(table.getRoleMap().isEmpty()){
			Transaction Sqlca = getSqlca();
			try{
				// The fresh table is returned but not stored, so each call made while the cache is
				// empty rebuilds it in full.
				table = getRoleTable(Sqlca);
			}finally{
				if(Sqlca != null){
					Sqlca.disConnect();
				}
			}
		}
		
		return table.getRoles();
	}

	/**
	 * 根据角色项ID获取角色名称
	 * 
	 * @param sRoleId
	 *            角色ID
	 * @return 角色名称
	 * @throws Exception
	 */
	public static String getRoleName(String sRoleId) throws Exception {
		RoleTable table = getInstance().getRoleTable();
		if(table.getRoleMap().isEmpty()){
			Transaction Sqlca = getSqlca();
			try{
				// With an empty cache, a missing role yields the ID itself from the single-row
				// query; the cached path leaves that case to RoleTable.getRoleName.
				return getRoleName(sRoleId, Sqlca);
			}finally{
				if(Sqlca != null){
					Sqlca.disConnect();
				}
			}
		}
		
		return table.getRoleName(sRoleId);
	}
	
	/**
	 * 根据角色项ID获取角色名称
	 * 
	 * @param sRoleId
	 *            角色ID
	 * @param Sqlca
	 * @return 角色名称
	 * @throws Exception
	 */
	public static String getRoleName(String sRoleId, Transaction Sqlca) throws Exception {
		BizObject bo = JBOFactory.createBizObjectQuery("jbo.awe.AWE_ROLE_INFO","select RoleName from O where RoleID=:RoleID").setParameter("RoleID", sRoleId).getSingleResult(false);
		if(bo == null){
			return sRoleId;
		}else{
			return bo.getAttribute("RoleName").getString();
		}

	}

	/**
	 * 根据角色项ID获取角色
	 * 
	 * @param sRoleId
	 *            角色ID
	 * @return 角色
	 * @throws Exception
	 */
	public static Role getRole(String sRoleId) throws Exception {
		RoleTable table = getInstance().getRoleTable();
		if(table.getRoleMap().isEmpty()){
			Transaction Sqlca = getSqlca();
			try{
				// With an empty cache, only the requested role is built, through the per-role
				// queries.
				return getRole(sRoleId, Sqlca);
			}finally{
				if(Sqlca != null){
					Sqlca.disConnect();
				}
			}
		}
		
		return table.getRole(sRoleId);
	}
	
	private static Role getRole(String sRoleId, Transaction Sqlca) throws Exception {
		String filter = "select RoleID,RoleName,RoleStatus from O where RoleID=:RoleID";
		BizObject bo = JBOFactory.createBizObjectQuery("jbo.awe.AWE_ROLE_INFO",filter).setParameter("RoleID", sRoleId).getSingleResult(false);
		if(bo == null) return null;
		
		// The role is built whatever its status, but the menu joins below require status 1, so an
		// inactive role gets its URLs and, for 800, the extra AppId, but no menu IDs.
		Role role = new Role(bo.getAttribute("RoleID").getString(),bo.getAttribute("RoleName").getString(),bo.getAttribute("RoleStatus").getString());
		//信贷业务专员角色特殊授权贷后系统新增AppId
		if ("800".equals(sRoleId)) {
			role.addAppId("ALS7");
		}
		///////////
		// AWE_ROLE_MENU交叉获取ROLE中菜单权限和AppId
		///////////
		filter = "select O.RoleID,O.MenuID,mi.AppIcon from O,jbo.awe.AWE_ROLE_INFO ri,jbo.awe.AWE_MENU_INFO mi where O.RoleID=ri.RoleId and O.MenuID=mi.MenuID and mi.IsInUse=:IsInUse and ri.RoleStatus=:RoleStatus and O.RoleID=:RoleID order by O.RoleID,mi.SortNo";
		// These three queries mirror the full load, each narrowed to the requested RoleID.
		List<BizObject> list = JBOFactory.createBizObjectQuery("jbo.awe.AWE_ROLE_MENU", filter).setParameter("IsInUse", "1").setParameter("RoleStatus", "1").setParameter("RoleID", sRoleId).getResultList(false);
		for(BizObject boTemp : list){
			role.addMenuId(boTemp.getAttribute("MenuID").getString());
			if(!StringX.isEmpty(boTemp.getAttribute("AppIcon").getString())){
				role.addAppId(boTemp.getAttribute("MenuID").getString());
			}
		}
		///////////
		// AWE_RIGHT_MENU交叉获取ROLE中菜单权限和AppId
		///////////
		filter = "select ri.RoleID,O.MenuID,mi.AppIcon from O,jbo.awe.AWE_ROLE_RIGHT rr,jbo.awe.AWE_ROLE_INFO ri,jbo.awe.AWE_MENU_INFO mi where O.RightID=rr.RightID and rr.RoleID=ri.RoleID and O.MenuID=mi.MenuID and mi.IsInUse=:IsInUse and ri.RoleStatus=:RoleStatus and ri.RoleID=:RoleID order by ri.RoleID,mi.SortNo";
		List<BizObject> rightList = JBOFactory.createBizObjectQuery("jbo.awe.AWE_RIGHT_MENU", filter).setParameter("IsInUse", "1").setParameter("RoleStatus", "1").setParameter("RoleID", sRoleId).getResultList(false);
		for(BizObject boRight : rightList){
			role.addMenuId(boRight.getAttribute("MenuID").getString());
			if(!StringX.isEmpty(boRight.getAttribute("AppIcon").getString())){
				role.addAppId(boRight.getAttribute("MenuID").getString());
			}
		}
		///////////
		// AWE_ROLE_URL获得ROLE中允许访问的URLs
		///////////
		filter = "select RoleID,URL from O where RoleID=:RoleID order by RoleID";
		List<BizObject> urlList = JBOFactory.createBizObjectQuery("jbo.awe.AWE_ROLE_URL", filter).setParameter("RoleID", sRoleId).getResultList(false);
		for(BizObject boURL : urlList){
			role.addUrl(boURL.getAttribute("URL").getString());
		}

		return role;
	}

	

}
