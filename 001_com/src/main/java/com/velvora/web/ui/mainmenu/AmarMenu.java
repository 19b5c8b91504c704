/*
 * Builds a menu tree, sorted by sort number, from a user's flat list of menu items, and renders it
 * as HTML, as a tree view or as JSON. Each constructor that takes a user passes its item list,
 * fetched from MenuManager when not given, to initMenu. initMenu walks every item's parent chain,
 * links each node to its parent and turns the roots into nested maps. The menus list is the state
 * all output methods read; the no-argument constructor leaves it null, so both genMenuBar methods
 * return an empty string.
 */
package com.velvora.web.ui.mainmenu;

import com.velvora.are.util.json.JSONEncoder;
import com.velvora.awe.res.MenuManager;
import com.velvora.awe.res.model.MenuBar;
import com.velvora.awe.res.model.MenuItem;
import com.velvora.context.ASUser;
import com.velvora.web.ui.OHTMLTreeView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class AmarMenu implements Serializable{
	private static final long serialVersionUID = 1; 
	
	// Each map holds id, name and children (a list of the same maps, empty for leaves), plus url,
	// param and type when its node is a MenuItem.
	private ArrayList<HashMap<String,Object>> menus;
	
	public AmarMenu(){
	}

	public AmarMenu(ArrayList<MenuItem> menuItems,ASUser user){
		initMenu(menuItems, user);
	}
	
	public AmarMenu(ASUser user,ArrayList<String> excludeMenuID) throws Exception{
		this(MenuManager.getUserMenuList(user,excludeMenuID),user);
	}
	
	public AmarMenu(ASUser user,String sAppModule,ArrayList<String> excludeMenuID) throws Exception{
		this(MenuManager.getUserMenuList(user, sAppModule, excludeMenuID),user);
	}

	public AmarMenu(ASUser user,String sAppModule) throws Exception{
		this(MenuManager.getUserMenuListAll(user,sAppModule),user);
	}
	
	private void initMenu(ArrayList<MenuItem> menuItems,ASUser user){
		ArrayList<MenuNode> roots = new ArrayList<MenuNode>();
		
		// An ancestor shared by several items ends up as one entry; a later put replaces its node,
		// which loses nothing because children are linked only in the next loop.
		HashMap<MenuBar, MenuNode> temps = new HashMap<MenuBar, MenuNode>();
		for(Iterator<MenuItem> iter = menuItems.iterator();iter.hasNext();){
			MenuBar bar = iter.next();
			// Climbing the parent chain also adds ancestor bars, so the parent lookup in the
			// linking loop finds a node.
			while(bar!=null){
				temps.put(bar, new MenuNode(bar));
				bar = bar.getParent();
			}
		}
		
		Set<MenuBar> entitys = temps.keySet();
		for(MenuBar bar : entitys){
			if(bar.getParent()==null){
				roots.add(temps.get(bar));
			}else{
				temps.get(bar.getParent()).children.add(temps.get(bar));
			}
		}
		menus = getMenus(roots,user);
	}
	
	public String genMenuBar(String id){
		if(menus==null) return "";
		StringBuffer part = new StringBuffer();
		part.append("<ul id=\""+id+"\" class=\"menu_bar\">");
		int rootMenuCount = menus.size();
		if(rootMenuCount>0){
			for(int i=0;i<rootMenuCount;i++){
				part.append(showMenuItem(menus.get(i),0,i==rootMenuCount-1));
			}
		}else{
			part.append("<li>&nbsp;</li>");
		}
		// The more_menu item with an empty sublist is appended after the roots whatever their
		// count.
		part.append("<li class=\"more_menu\"><a href=\"javascript:void(0);\" onmouseover=\"showMenu(this, event);\"><span>&nbsp;</span></a><ul></ul></li>");
		part.append("</ul>");
		return part.toString();
	}
	
	// Recursive; leave is the depth, written as that many menu_index spans. For a root with two
	// children, both children get leave 1 and only the second gets class last.
	private StringBuffer showMenuItem(HashMap<String, Object> menuNode,int leave,boolean last){
		StringBuffer part = new StringBuffer();
		if(menuNode==null){
			return part;
		}
		ArrayList<HashMap<String, Object>> children = (ArrayList<HashMap<String, Object>>) menuNode.get("children");
		part.append("<li"+(last?" class=\"last\"":"")+"><a href=\"#this\" hidefocus onmouseover=\"showMenu(this, event);\"");
		if(menuNode.get("url")!=null){
			// The name has backslashes doubled and single quotes escaped so it stays inside the
			// quoted JavaScript string argument.
			part.append(" onclick=\"openMenu('"+String.valueOf(menuNode.get("name")).replace("\\", "\\\\").replace("'", "\\'")+"', '"+menuNode.get("url")+"', '"+menuNode.get("param")+"', '"+menuNode.get("type")+"');return false;\"");
		}
		if(children.size()>0){
			part.append(" class=\"menu_folder\"");
		}
		part.append(">");
		for(int i=0;i<leave;i++){
			part.append("<span class=\"menu_index\"></span>");
		}
		part.append("<span class=\"menu_icon\" >&nbsp;</span><span>");
		part.append(menuNode.get("name"));
		part.append("</span></a>");
		if(children.size()>0){
			part.append("<ul>");
			for(int j=0;j<children.size();j++){
				part.append(showMenuItem(children.get(j),leave+1,j == children.size()-1));
			}
			part.append("</ul>");
		}
		part.append("</li>");
		return part;
	}
	
	public String genMenuBar(){
		if(menus==null) return "";
		StringBuffer part = new StringBuffer();
		for(HashMap<String, Object> item : menus){
			part.append(showMenuItem(item));
		}
		return part.toString();
	}
	
	@SuppressWarnings("unchecked")
	private String showMenuItem(HashMap<String, Object> menuNode){
		StringBuffer part = new StringBuffer("<li>");
		part.append("<a hidefocus href=\"javascript:void(0);\" onclick=\"return false;\"");
		part.append(" menuid=\""+menuNode.get("id")+"\"");
		if(menuNode.get("url")!=null){
			part.append(" url=\""+menuNode.get("url")+"\"");
			part.append(" param=\""+menuNode.get("param")+"\"");
			part.append(" AccessType=\""+menuNode.get("type")+"\"");
		}
		part.append("><span>");
		part.append(menuNode.get("name"));
		part.append("</span></a>");
		ArrayList<HashMap<String, Object>> children = (ArrayList<HashMap<String, Object>>) menuNode.get("children");
		if(children.size()>0){
			part.append("<ul>");
			for (HashMap<String, Object> item : children) {
				part.append(showMenuItem(item));
			}
			part.append("</ul>");
		}
		part.append("</li>");
		return part.toString();
	}
	
	// Top-level items go under parent id root; i is incremented before each call, so their order
	// numbers start at 1.
	public void fillMenu(OHTMLTreeView treeView){
		int i=0;
		for(HashMap<String, Object> item : menus){
			i++;
			fillMenu(treeView, item, "root", i);
		}
	}
	
	@SuppressWarnings("unchecked")
	private void fillMenu(OHTMLTreeView treeView,HashMap<String, Object> item,String sParentID,int iOrder){
		ArrayList<HashMap<String, Object>> children = (ArrayList<HashMap<String, Object>>)item.get("children");
		// Nodes with children become folders and pass their own id and a 1-based order to their
		// children; childless nodes become pages.
		if(children.size()>0){
			treeView.insertFolder((String)item.get("id"), sParentID,(String)item.get("name"), "", "", iOrder);
			for(int i=0;i<children.size();i++){
				fillMenu(treeView, children.get(i), (String)item.get("id"), i+1);
			}
		}else{
			treeView.insertPage((String)item.get("id"), sParentID,(String)item.get("name"), "", "", iOrder);
		}
	}
	
	public String getMenuJson(){
		return JSONEncoder.encode(menus);
	}
	
	// Sorts a copy of the nodes and recurses into each node's children, so siblings are sorted at
	// every level; an empty list returns an empty list, which ends the recursion.
	private ArrayList<HashMap<String,Object>> getMenus(ArrayList<MenuNode> menuNodes,ASUser user){
		ArrayList<HashMap<String,Object>> menus = new ArrayList<HashMap<String,Object>>();
		MenuNode[] menuNodeArray = menuNodes.toArray(new MenuNode[0]);
		Arrays.sort(menuNodeArray);
		for (MenuNode node : menuNodeArray) {
			HashMap<String,Object> menu = new HashMap<String,Object>();
			menus.add(menu);
			menu.put("id", node.bar.getMenuID());
			menu.put("name", node.bar.getDisplayName(user.getLanguage()));
			// Other bars get no url key, so the render methods add no click target for them.
			if(node.bar instanceof MenuItem){
				MenuItem item = (MenuItem) node.bar;
				menu.put("url", item.getUrl());
				menu.put("param", item.getUrlParam());
				menu.put("type", item.getAccessType());
			}
			menu.put("children", getMenus(node.children,user));
		}
		return menus;
	}
}
