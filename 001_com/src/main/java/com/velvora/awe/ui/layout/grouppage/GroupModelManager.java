/*
 * Loads the in-use items of one group page from AWE_GROUP_CATALOG joined to AWE_GROUP_ITEM in
 * SortNo order, and renders them as tabs or strips. The constructor runs the query, indexes rows
 * by ItemNo, calls init, adds one placeholder LinkItem per row, merges each row's Params, and
 * reads the display type. disableItem and enableItem match rows by position in itemsDB and set the
 * flag on the entry at that position in items. getItemArray and getHtmlText call fillItems, which
 * builds TabItem or StripItem objects and copies those flags by index. It then replaces items with
 * ItemHelp's result, so the flags should be set before the first fill.
 */
package com.velvora.awe.ui.layout.grouppage;

import com.velvora.are.ARE;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.JBOException;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.lang.StringX;
import com.velvora.awe.ui.model.ItemHelp;
import com.velvora.awe.ui.model.LinkItem;
import com.velvora.awe.ui.model.StripItem;
import com.velvora.awe.ui.model.TabItem;
import com.velvora.context.ASUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * tab组合页面的配置管理
 *
 */
public class GroupModelManager {

	/**
	 * TAB形式的组合页面
	 */
	public final static int TAB = 1;
	
	/**
	 * STRIP形式的组合页面
	 */
	public final static int STRIP = 2;
	
	/**
	 * 组合页面的显示方式
	 */
	private int type = TAB;
	
	/**
	 * Query rows in SortNo order; position i matches items position i until fillItems replaces
	 * items.
	 */
	private List<BizObject> itemsDB;
	/**
	 * ItemNo to row; a repeated ItemNo keeps the later row.
	 */
	private Map<String,BizObject> key_item;
	
	private List<LinkItem> items = new ArrayList<LinkItem>();
	private String groupID;
	private Map<String, String> params;
	private ASUser CurUser;
	private Set<String> defaultItems;
	
	/**
	 * init recreates params and defaultItems, which is why the constructor fills params only after
	 * calling it.
	 */
	protected void init(String groupID, ASUser CurUser) throws Exception{
		this.groupID = groupID;
		this.CurUser = CurUser;
		this.params = new HashMap<String, String>();
		defaultItems = new HashSet<String>();
	}
	
	/**
	 * 设置默认项。当ItemNo和此值相同时，为默认项
	 * 
	 * @param itemNo
	 */
	public void setDefaultItem(String itemNo){
		defaultItems.add(itemNo);
	}
	
	/**
	 * A second value for the same key is appended after "&": "a=1" then "b=2" gives "a=1&b=2".
	 */
	public void setParameter(String key, String value){
		String sTemp = params.get(key);
		if(StringX.isSpace(sTemp)){
			params.put(key, value);
		}else{
			params.put(key, sTemp+"&"+value);
		}
	}
	
	/**
	 * Appends the same value to the parameters of every loaded item, keyed by each row's ItemNo.
	 */
	public void setParameter(String value){
		for(int i=0;i<itemsDB.size();i++){
			BizObject item = itemsDB.get(i);
			try {
				setParameter(item.getAttribute("ItemNo").getString(), value);
			} catch (JBOException e) {
				ARE.getLog().error("组合页面参数设置有误！",e);
			}
		}
	}
	
	/**
	 * Leaves itemsDB, params and the other fields null until init and the row loading run, so most
	 * methods cannot be used yet.
	 */
	public GroupModelManager(){}

	/**
	 * 根据组合页面编号加载组合项
	 * 
	 * @param sGroupID
	 * @param curUser
	 * @throws Exception
	 */
	public GroupModelManager(String sGroupID, ASUser curUser) throws Exception{
		//取出数据库中的数据
		itemsDB = getItemsByGroupID(sGroupID);
		key_item = new HashMap<String, BizObject>();
		for(int i=0;i<itemsDB.size();i++){
			BizObject item = itemsDB.get(i);
			key_item.put(item.getAttribute("ItemNo").getString(), item);
		}
		
		init(sGroupID, curUser);
		
		// One placeholder per row, so enable and disable can record state by index before the real
		// items exist.
		for(int i=0;i<itemsDB.size();i++){
			items.add(new LinkItem(true, "", "", "", "","","","","",""));
		}
		//设置参数
		for(int i=0;i<itemsDB.size();i++){
			BizObject item = itemsDB.get(i);
			try {
				// A failing attribute read is logged and that item is skipped; the rest still get
				// their Params.
				setParameter(item.getAttribute("ItemNo").getString(), item.getAttribute("Params").getString());
			} catch (JBOException e) {
				ARE.getLog().error("组合页面参数配置有误！",e);
			}
		}
		
		type = getUIType(groupID);
	}
	
	public List<BizObject> getItemsByGroupID(String groupID) throws JBOException{
		BizObjectManager m = JBOFactory.getFactory().getManager("jbo.awe.AWE_GROUP_CATALOG");
		// Both catalog and item must have IsInUse '1'. Item attributes are aliased Item_Attr1 to
		// Item_Attr5, so the fill methods read Item_Attr1 as custom tab HTML and Item_Attr2 as
		// strip height.
		String ql = 
			"select O.GroupID,O.GroupName,O.ClassifyID,O.DisplayType,O.DefaultPage, O.Attribute1,O.Attribute2,O.Attribute3,O.Attribute4,O.Attribute5, "+
			"item.ItemNo,item.ItemName,item.SortNo,item.URL,item.Params,item.CheckMethod, "+
			"item.Attribute1 as v.Item_Attr1,item.Attribute2 as v.Item_Attr2,item.Attribute3 as v.Item_Attr3, item.Attribute4 as v.Item_Attr4,item.Attribute5 as v.Item_Attr5 "+
			"from O,jbo.awe.AWE_GROUP_ITEM item "+
			"where O.GroupID = :GroupID and O.GroupID = item.GroupID  "+
			"and O.IsInUse = '1' and item.IsInUse = '1' order by item.SortNo";
		
		return m.createQuery(ql).setParameter("GroupID",groupID).getResultList(false);
	}
	
	/**
	 * 根据groupID获取组合页面的UI类型
	 * 
	 * @return 1：TAB显示  2：STRIP显示
	 */
	public int getUIType(String groupID) throws Exception{
		BizObjectManager m = JBOFactory.getFactory().getManager("jbo.awe.AWE_GROUP_CATALOG");
		
		BizObject catalog = m.createQuery("GroupID = :GroupID")
			.setParameter("GroupID",groupID).getSingleResult(false);
		
		// A missing catalog row aborts with the group ID in the message.
		if(catalog==null){
			throw new Exception("GroupID = "+groupID+"的时候找不到记录！");
		}
		
		// A null DisplayType means TAB. Otherwise "2" gives STRIP, and a non-numeric value throws
		// NumberFormatException.
		if(catalog.getAttribute("DisplayType").isNull()){
			return TAB;
		}
		
		String displayType = catalog.getAttribute("DisplayType").getString();
		return Integer.parseInt(displayType);
	}
	
	/**
	 * 创建tab项
	 * 
	 * @throws Exception
	 */
	protected void fillItems() throws Exception{
		switch (type) {
		case TAB:
			fillTabItems(groupID, params, CurUser);
			break;
		case STRIP:
			fillStripItems(groupID, params, CurUser);
			break;
		// Any other type leaves items unchanged, so output uses the placeholders.
		default:
			break;
		}
	}
	
	private void fillTabItems(String groupID, Map<String, String> params,ASUser CurUser) throws Exception{
		// 读取数据库信息，填充具体的数据
		TabItem[] tabTempItems = new TabItem[itemsDB.size()];
		
		for(int i=0;i<itemsDB.size();i++){
			BizObject obj = itemsDB.get(i);
			String text = obj.getAttribute("ItemName").getString();
			String href = obj.getAttribute("URL").getString();
			String tabHTML = obj.getAttribute("Item_Attr1").getString();
			
			// The parameter string is the merged value for this row's ItemNo, or null if none.
			TabItem item = new TabItem(text, href, params.get(obj.getAttribute("ItemNo").getString()));
			item.setEnabled(items.get(i).isEnabled());
			
			// Custom HTML applies only when Item_Attr1 is non-null and not blank after trimming.
			if(!obj.getAttribute("Item_Attr1").isNull() && !"".equals(tabHTML.trim())){
				//动态代码
				item.setHtml(tabHTML);
			}
			
			tabTempItems[i] = item;
		}
		// ItemHelp processes the array with the user's context, and its result becomes the new
		// items list.
		TabItem[] tabItems = ItemHelp.getTabItemArray(CurUser,tabTempItems);
		int length = tabItems.length;
		
		this.items = new ArrayList<LinkItem>(length);
		for(int i=0;i<length;i++){
			items.add(tabItems[i]);
		}
	}
	
	private void fillStripItems(String groupID, Map<String, String> params,ASUser CurUser) throws Exception{
		
		StripItem[] stripTempItems = new StripItem[itemsDB.size()];
		for(int i=0;i<itemsDB.size();i++){
			BizObject obj = itemsDB.get(i);
			String text = obj.getAttribute("ItemName").getString();
			String href = obj.getAttribute("URL").getString();
			String height = obj.getAttribute("Item_Attr2").getString();
			
			// Height defaults to "50%" unless Item_Attr2 holds a non-blank value.
			StripItem item = new StripItem(text, href, params.get(obj.getAttribute("ItemNo").getString()),"50%");
			if(!obj.getAttribute("Item_Attr2").isNull() && !"".equals(height.trim())){
				// 设置高度
				item.setHeight(height);
			}
			item.setEnabled(items.get(i).isEnabled());
			stripTempItems[i] = item;
		}
		
		StripItem[] stripItems = ItemHelp.getStripItemArray(CurUser,stripTempItems);
		int length = stripItems.length;
		this.items = new ArrayList<LinkItem>(length);
		for(int i=0;i<length;i++){
			this.items.add(stripItems[i]);
		}
	}
	
	/**
	 * Only the first row with this ItemNo is changed; an unknown ItemNo changes nothing.
	 */
	public void disableItem(String sItemNo) throws JBOException{
		for(int i=0;i<itemsDB.size();i++){
			BizObject item = itemsDB.get(i);
			if(item.getAttribute("ItemNo").getString().equals(sItemNo)){
				items.get(i).setEnabled(false);
				break;
			}
		}
	}
	public void enableItem(String sItemNo) throws Exception{
		for(int i=0;i<itemsDB.size();i++){
			BizObject item = itemsDB.get(i);
			if(item.getAttribute("ItemNo").getString().equals(sItemNo)){
				items.get(i).setEnabled(true);
				break;
			}
		}
	}
	
	private String getDefaultItemName() throws Exception{
		for(BizObject item:itemsDB){
			// DefaultPage comes from the catalog, so it is the same on every row; the item whose
			// ItemNo equals it supplies the name.
			if(!item.getAttribute("DefaultPage").isNull() && 
				item.getAttribute("DefaultPage").getString().equals(item.getAttribute("ItemNo").getString())){
				return item.getAttribute("ItemName").getString();
			}
		}
		return null;
	}

	private String[] getDefaultStripName() throws Exception{
		String[] defs = new String[1];
		// Reads DefaultPage from the first row, so at least one row must be loaded.
		String defaultPages = itemsDB.get(0).getAttribute("DefaultPage").getString();
		if(defaultPages==null){
			return null;
		}
		// Without "@" one name is returned, which is null when no ItemNo matches. "A@C" returns
		// the names of items A and C, and an unknown number throws.
		if(defaultPages.indexOf("@")<0){
			defs[0] = getDefaultItemName();
			return defs;
		}else{
			List<String> def = new ArrayList<String>();
			String[] itemNos = defaultPages.split("@");
			for(String itemNo:itemNos){
				BizObject item = key_item.get(itemNo);
				if(item==null){
					throw new Exception("对不起！默认项配置有误！");
				}
				def.add(item.getAttribute("ItemName").getString());
			}
			return def.toArray(new String[0]);
		}
	}
	
	public Map<String, BizObject> getKeyItems(){
		return this.key_item;
	}
	
	/**
	 *  返回项的详细信息
	 * 
	 * @return List<LinkItem> items
	 */
	public List<LinkItem> getItems(){
		
		return items;
	}
	
	public String getViewType(){
		// Type 1 gives "tab"; every other value gives "strip".
		return type==1?"tab":"strip";
	}
	
	/**
	 * 获取 Tab Strip 显示方式的字符串
	 * 
	 * @return String[][]
	 * <Table>
	 * 		<TR><TD>true|false</TD><TD>显示名称</TD><TD>URL</TD><TD>参数</TD><TD>strip项的高度</TD></TR>
	 * </Table>
	 */
	public String[][] getItemArray() throws Exception{
		fillItems();

		// Each row holds enabled flag, text, href, param and height, with height "" for non-strip
		// items.
		String[][] tabstrip = new String[items.size()][5];
		for(int i=0;i<items.size();i++){
			LinkItem item = items.get(i);
			if("Strip".equals(item.getType())){
				StripItem stripItem = (StripItem)item;
				tabstrip[i] = new String[]{String.valueOf(stripItem.isEnabled()),stripItem.getText(),stripItem.getHref(),stripItem.getParam(),stripItem.getHeight()};
			}else{
				tabstrip[i] = new String[]{String.valueOf(item.isEnabled()),item.getText(), item.getHref(), item.getParam(),""};
			}
		}
		
		return tabstrip;
	}
	
	/**
	 * 获取 Tab Strip 显示方式的html
	 * 
	 * @return html text
	 */
	public String getHtmlText() throws Exception{
		
		fillItems();
		
		StringBuilder sb = new StringBuilder();
		sb.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"Frame/page/resources/css/strip.css\">");
		sb.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"Frame/page/resources/css/tabs.css\">");
		sb.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"./"+CurUser.getSkin().getPath()+"/css/tabs.css\">");
		sb.append("<script type=\"text/javascript\" src=\"Frame/resources/js/tabstrip-1.0.js\"></script>");
		
		sb.append("<body leftmargin=\"0\" topmargin=\"0\" style=\"overflow:auto;overflow-x:visible;overflow-y:visible;\">");
		sb.append("<div id=\"window1\" style=\"vertical-align:middle;padding:0;border:0px solid #F00;position:absolute; height:100%;width: 100%; overflow:hidden\">");
		sb.append("</div></body>");
		sb.append("<script type=\"text/javascript\">");
		
		String _sView = getViewType();
		
		sb.append("var tabCompent = new TabStrip(\"T01\", \"TabStrip页面\", \""+_sView+"\", \"#window1\");");
		
		String _first = null;
		String _script = "";
		// Only enabled items are added, but ids use the list index, so they keep original
		// positions. The first enabled id becomes the selection, and with none enabled the script
		// selects 'null'.
		for(int i=0;i<items.size();i++){
			LinkItem item  = items.get(i);
			if(item.isEnabled()){
				if(_first==null){
					_first = "TS"+i;
				}
				// A blank href gives the item no click script.
				if(StringX.isSpace(item.getHref())){
					_script = "";
				}else{
					_script = "AsControl.OpenComp('"+item.getHref()+"', '"+item.getParam()+"', 'TabContentFrame')";
				}
				sb.append("tabCompent.addDataItem(\"TS"+i+"\", \""+item.getName()+"\", \""+_script+"\", true, false");
				if("Strip".equals(item.getType())){
					StripItem stripItem = (StripItem)item;
					// Strip items pass their height as an extra argument.
					sb.append(", '"+stripItem.getHeight()+"'");
				}
				sb.append(");");
			}
		}
		sb.append("tabCompent.setSelectedItem('"+_first+"');");
		sb.append("tabCompent.init();");
		// Defines addTabStripItem on the page so client code can add items later, keyed by the
		// escaped title.
		sb.append("function addTabStripItem(sTitle, sUrl, sParas){");
		sb.append("var script = !sUrl ? \"\" : \"AsControl.OpenView('\"+sUrl+\"', '\"+sParas+\"', 'TabContentFrame')\";");
		sb.append("tabCompent.addItem(\"TS\"+escape(sTitle), sTitle, script, true, true, true);}");
		
		sb.append("</script>");
		
		return sb.toString();
	}
}
