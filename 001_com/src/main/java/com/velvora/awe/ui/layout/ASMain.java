/*
 * Builds the HTML fragments and JSON that the main page frame prints around one Page. Labels come
 * from LanguageManager in the current user's language. init loads the user's menu list through
 * MenuManager into menus, which both toJson and the recursive getMenuHtml read, so init or
 * setMenus must run before any menu output. The setters for title, content title, content text and
 * left width return this so calls can be chained. The width they store decides the left-area and
 * border styles. The user, skin, home and exit fragments read the current user's data on each
 * call.
 */
package com.velvora.awe.ui.layout;

import com.velvora.are.util.json.JSONEncoder;
import com.velvora.awe.control.model.Page;
import com.velvora.awe.res.JspfText;
import com.velvora.awe.res.LanguageManager;
import com.velvora.awe.res.MenuManager;
import com.velvora.awe.res.model.MenuBar;
import com.velvora.awe.res.model.MenuItem;
import com.velvora.awe.res.model.SkinItem;
import com.velvora.awe.ui.widget.Button;
import com.velvora.awe.util.Escape;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * 页面主框架
 *
 */
public class ASMain {
	
	/**
	 * Flat list of the user's menu items, set by init or setMenus; toJson tolerates null, but
	 * getMenuHtml iterates it directly and needs it set.
	 */
	ArrayList<MenuItem> menus;
	
	private final Page page;
	
	private String title;
	private String contentTitle;
	private String contnetText;
	private int leftWidth;
	
	public ASMain(Page CurPage) throws Exception{

		page = CurPage;
		page.getClientID();
	}
	
	/**
	 * 初始化
	 * 
	 * @param excludes 不用在菜单中显示的模块
	 * @return
	 * @throws Exception
	 */
	public ASMain init(ArrayList<String> excludes) throws Exception{
		// A null exclude list becomes an empty one, so MenuManager always receives a list.
		if(excludes==null){
			excludes = new ArrayList<String>();
		}
		
		this.setMenus(MenuManager.getUserMenuList(page.getUser(),excludes));
		
		return this;
	}
	
	/**
	 * 获取顶部菜单的样式
	 * 
	 * @return style
	 * @throws Exception
	 */
	public String getTopStyle() throws Exception {
		// The top menu shows when the flag parameter is absent or "1"; any other value, for
		// example "0", hides it with display:none.
		if(page.getParameter("_SYSTEM_MENU_FALG")==null ||
			"1".equals(page.getParameter("_SYSTEM_MENU_FALG"))){
			
			return "";
		}else{
			return " style=\"display:none;\"";
		}
	}
	/* Title */
	
	/**
	 * 设置标题
	 * 
	 * @param title
	 * @return 对象本身
	 */
	public ASMain setTitle(String title) {
		this.title = title;
		return this;
	}
	
	/**
	 * 取标题
	 * 
	 * @return 标题
	 */
	public String getTitle() {
		return this.title;
	}
	
	/**
	 * 取左侧区域标题
	 * 
	 * @return 左侧区域标题
	 */
	public String getLeftTitle(){
		// A null title gives an empty string; otherwise the title text is wrapped in a div and
		// span.
		if(this.title == null){
			return "";
		}
		return "<div><span>"+this.title+"</span></div>";
	}

	/**
	 * 取底部左侧区域标题
	 * 
	 * @return 底部左侧区域标题
	 */
	public String getBorderTitle(){
		// The empty border div is emitted only when a title is set, so it appears together with
		// the left title block.
		if(this.title == null){
			return "";
		}
		return "<div></div>";
	}
	
	/* ContentTitle */
	
	/**
	 * 设置内容区域标题
	 * 
	 * @param contentTitle
	 * @return 对象本身
	 */
	public ASMain setContentTitle(String contentTitle) {
		this.contentTitle = contentTitle;
		return this;
	}
	
	/**
	 * 取内容区域标题
	 * 
	 * @return 内容区域标题
	 */
	public String getContentTitle() {
		return this.contentTitle;
	}

	/**
	 * 取内容区域右侧标题
	 * 
	 * @return 内容区域右侧标题
	 */
	public String getRightTitle(){
		// Same rule as the left title, applied to contentTitle.
		if(this.contentTitle == null){
			return "";
		}
		return "<div><span>"+this.contentTitle+"</span></div>";
	}
	
	/* ContentSrc */
	
	/**
	 * 设置内容区域显示文本
	 * 
	 * @param contnetText
	 * @return 对象本身
	 */
	public ASMain setContnetText(String contnetText) {
		this.contnetText = contnetText;
		return this;
	}
	
	/**
	 * 取内容区域打开路径
	 * 
	 * @return 内容区域打开路径
	 */
	public String getContnetSrc() {
		// The content URL is built by Escape.getBlankJsp from the application path and the stored
		// content text.
		return Escape.getBlankJsp(page.getApplication(), contnetText);
	}
	
	/* LeftWidth */
	
	/**
	 * 设置左侧区域宽度，无法解析时为0
	 * @param sLeftWidth
	 * @return 对象本身
	 */
	public ASMain setLeftWidth(String sLeftWidth) {
		// The value is parsed as a double and truncated, so "250.7" gives 250; null or "abc" throw
		// inside the try and give 0.
		try{
			leftWidth = (int)Double.parseDouble(sLeftWidth);
		}catch(Exception e){
			leftWidth = 0;
		}
		return this;
	}
	
	/**
	 * 取左侧区域宽度
	 * 
	 * @return 左侧区域宽度
	 */
	public int getLeftWidth() {
		return this.leftWidth;
	}
	
	/**
	 * 取边框样式
	 * 
	 * @return 边框样式
	 */
	public String getBorderStyle(){
		// The border shows only when the width exceeds 10, so 0 from an unparsable width, or
		// exactly 10, hides it.
		return this.leftWidth>10?"":" style=\"display:none;\"";
	}
	
	/**
	 * 取左侧区域样式
	 * 
	 * @return 左侧区域样式
	 */
	public String getLeftStyle(){
		// A width of 200 yields style="width:200px;background-attachment:scroll;"; a width of 10
		// or less hides the left area.
		return this.leftWidth>10?" style=\"width:"+this.leftWidth+"px;background-attachment:scroll;\"":" style=\"display:none;\"";
	}
	
	/* Menu */
	/**
	 * 设置菜单
	 * 
	 * @param menus
	 */
	public void setMenus(ArrayList<MenuItem> menus){
		this.menus = menus;
	}
	
	/**
	 * 取页面上下文对象
	 * 
	 * @return 页面上下文对象
	 */
	public Page getPage(){
		return page;
	}
	
	/**
	 * 取菜单项Json数据
	 * 
	 * @return 菜单项Json数据
	 */
	public String getJson(){
		return toJson();
	}
	
	/**
	 * 取菜单项Json数据
	 * 
	 * @return 菜单项Json数据
	 */
	public String toJson(){
		// The writer collects the output in memory; an IOException is ignored and whatever was
		// written so far is returned.
		StringWriter writer = new StringWriter();
		try{
			toJson(writer);
		}catch(IOException e){
			//nothing to do
		}
		return writer.toString();
	}
	
	/**
	 * 获取菜单项Json数据
	 * 
	 * @param writer 输出流
	 * @throws IOException
	 */
	public void toJson(Writer writer) throws IOException{
		// Output shape is {"menu":{menuID:[url, urlParam, accessType, displayName]}}; a repeated
		// menu ID keeps the last item's array.
		HashMap<String,Object> main = new HashMap<String,Object>();
		
		HashMap<String,String[]> items = new HashMap<String,String[]>();
		main.put("menu", items);
		
		if(menus!=null){
			for(MenuItem menu:menus){
				items.put(menu.getMenuID(),
					new String[]{menu.getUrl(),menu.getUrlParam(),menu.getAccessType(),
							menu.getDisplayName(page.getUser().getLanguage())});
			}
		}
		
		writer.write(JSONEncoder.encode(main));
	}
	
	/**
	 * 获取 Home Button Dom
	 * 
	 * @return Home Button Dom
	 */
	public StringBuffer getHomeHtml(){
		StringBuffer sb = new StringBuffer();
		// Home reopens /Main.jsp in the top window with ToDestroyAllComponent=Y.
		sb.append("<a class=\"first\" href=\"javascript:void(0)\" onclick=\"AsControl.OpenComp('/Main.jsp','ToDestroyAllComponent=Y','_top');return false;\">&nbsp;");
		sb.append(LanguageManager.getSystemLanguage(page.getUser().getLanguage(),JspfText.Home));
		sb.append("&nbsp;</a>");
		return sb;
	}
	
	/**
	 * 获取 Out Button Dom
	 * 
	 * @return Out Button Dom
	 */
	public StringBuffer getOutHtml(){
		StringBuffer sb = new StringBuffer();
		sb.append("<a class=\"last\" href=\"javascript:void(0)\" onclick=\"sessionOut();return false;\">&nbsp;");
		sb.append(LanguageManager.getSystemLanguage(page.getUser().getLanguage(),JspfText.Exit));
		sb.append("&nbsp;</a>");
		return sb;
	}
	
	/**
	 * 获取 UserInfo Dom
	 * 
	 * @return UserInfo Dom
	 */
	public StringBuffer getUserHtml(){
		// Organization and user name are read-only inputs, while email, mobile and office phone
		// are editable inputs with the ids email, mobile and comptel, read by the saveUserInfo
		// button's client code.
		StringBuffer sb = new StringBuffer();
		sb.append("<a href=\"javascript:void(0)\" onclick=\"return false;\">&nbsp;");
		sb.append(LanguageManager.getSystemLanguage(page.getUser().getLanguage(),JspfText.Mine));
		sb.append("&nbsp;</a>");
		sb.append("<ul>");
		sb.append("<table>");
		sb.append("<tr>");
		sb.append("<td align=\"right\">");
		sb.append(LanguageManager.getSystemLanguage(page.getUser().getLanguage(),JspfText.Organization));
		sb.append("：</td>");
		sb.append("<td>");
		sb.append("<input readonly value=\"");
		// User values sit inside double-quoted attributes, so they are escaped first.
		sb.append(encodeAttribute(page.getUser().getOrgName()));
		sb.append("\" />");
		sb.append("</td>");
		sb.append("</tr>");
		sb.append("<tr>");
		sb.append("<td align=\"right\">");
		sb.append(LanguageManager.getSystemLanguage(page.getUser().getLanguage(),JspfText.User));
		sb.append("：</td>");
		sb.append("<td>");
		sb.append("<input readonly value=\"");
		sb.append(encodeAttribute(page.getUser().getUserName()));
		sb.append("\" />");
		sb.append("</td>");
		sb.append("</tr>");
		sb.append("<tr>");
		sb.append("<td align=\"right\">Email：</td>");
		sb.append("<td>");
		sb.append("<input id=\"email\" value=\"");
		sb.append(encodeAttribute(page.getUser().getEmail()));
		sb.append("\" />");
		sb.append("</td>");
		sb.append("</tr>");
		sb.append("<tr>");
		sb.append("<td align=\"right\">");
		sb.append(LanguageManager.getSystemLanguage(page.getUser().getLanguage(),JspfText.Cell_phone));
		sb.append("：</td>");
		sb.append("<td>");
		sb.append("<input id=\"mobile\" value=\"");
		sb.append(encodeAttribute(page.getUser().getMobileTel()));
		sb.append("\" />");
		sb.append("</td>");
		sb.append("</tr>");
		sb.append("<tr>");
		sb.append("<td align=\"right\">");
		sb.append(LanguageManager.getSystemLanguage(page.getUser().getLanguage(),JspfText.Office_phone));
		sb.append("：</td>");
		sb.append("<td>");
		sb.append("<input id=\"comptel\" value=\"");
		sb.append(encodeAttribute(page.getUser().getCompanyTel()));
		sb.append("\" />");
		sb.append("</td>");
		sb.append("</tr>");
		sb.append("<tr>");
		sb.append("<td colspan=\"2\" align=\"center\">");
		sb.append(new Button(LanguageManager.getSystemLanguage(page.getUser().getLanguage(),JspfText.Save),
				"","saveUserInfo()","","noneIcon").getHtmlText());
		sb.append(new Button(LanguageManager.getSystemLanguage(page.getUser().getLanguage(),JspfText.Password),
				"","AsControl.PopPage('/AppMain/ModifyPassword.jsp','PasswordState=0','dialogHeight=480px;dialogWidth=800px;resizable=no;scrollbars=no;status:yes;maximize:no;help:no;');","","noneIcon").getHtmlText());
		sb.append("</td>");
		sb.append("</tr>");
		sb.append("<tr>");
		sb.append("<td align=\"right\">");
		sb.append(LanguageManager.getSystemLanguage(page.getUser().getLanguage(),JspfText.Language));
		sb.append("：");
		sb.append("</td>");
		sb.append("<td class=\"lang\">");
		// One link per key of the fixed language map: the key is passed to changeLang and the map
		// value is the visible label.
		for(String lang:LanguageManager.getFixLanguages().keySet()){
			sb.append("<a href=\"javascript:void(0);\" onclick=\"changeLang('"+lang+"');return false;\">");
			sb.append(LanguageManager.getFixLanguages().get(lang));
			sb.append("</a>");
		}
		sb.append("</td>");
		sb.append("</tr>");
		sb.append("</table>");
		sb.append("</ul>");
		return sb;
	}
	
	/**
	 * 将文本编码为HTML属性值
	 * 
	 * @param value 文本
	 * @return 编码后的文本
	 */
	private static String encodeAttribute(Object value){
		// String.valueOf turns null into the text "null". Each of & < > " ' becomes an entity, so
		// a"b<c becomes a&quot;b&lt;c.
		String s = String.valueOf(value);
		StringBuilder out = new StringBuilder(s.length());
		for(int i=0;i<s.length();i++){
			char c = s.charAt(i);
			switch(c){
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}
	
	/**
	 * 获取 SkinLis Dom
	 * 
	 * @return SkinLis Dom
	 */
	public StringBuffer getSkinHtml(){
		StringBuffer sb = new StringBuffer();
		ArrayList<SkinItem> skins = SkinItem.getFixSkins();
		// The skin menu is emitted only when there are at least two skins; otherwise an empty
		// buffer is returned.
		if(skins!=null && skins.size()>=2){
			sb.append("<a href=\"javascript:void(0)\" onclick=\"return false;\">&nbsp;");
			sb.append(LanguageManager.getSystemLanguage(page.getUser().getLanguage(),JspfText.Skin));
			sb.append("&nbsp;</a>");
			sb.append("<ul>");
			for(SkinItem item:skins){
				sb.append("<li>");
				sb.append("<a skinPath=\""+item.getPath()+"\"");
				// The skin whose path equals the user's current skin path gets Ayes.gif and a
				// highlight color; every other skin gets A.gif. Both image URLs are the
				// application path plus the skin path.
				if(item.getPath().equals(page.getUser().getSkin().getPath())){
					sb.append(" style=\"background-image: url("+page.getApplication()+item.getPath()+"/Ayes.gif);color:#6192b8;\"");
				}else{
					sb.append(" style=\"background-image: url("+page.getApplication()+item.getPath()+"/A.gif);\"");
				}
				sb.append(" onmouseover=\"overSkin(this)\"");
				sb.append(" onmouseout=\"outSkin(this)\"");
				sb.append(" href=\"javascript:void(0);\" onclick=\"saveSkin(this);return false;\">");
				sb.append(item.getDisplayName(page.getUser().getLanguage()));
				sb.append("</a>");
				sb.append("</li>");
			}
			sb.append("</ul>");
		}
		return sb;
	}
	
	/**
	 * 获取 Menu Dom
	 * 
	 * @return Menu Dom
	 */
	public StringBuffer getMenuHtml(){
		// A null parent selects the top-level bars, where the recursion starts.
		return getMenuHtml(null);
	}
	
	/**
	 * 获取 Menu Dom
	 * 
	 * @param parent 父节点
	 * @return Menu Dom
	 */
	private StringBuffer getMenuHtml(final MenuBar parent){
		// 计算有哪些Parent
		Set<MenuBar> set = new HashSet<MenuBar>();
		
		// Each menu walks up its ancestors until it reaches the bar whose parent is the requested
		// parent, compared by reference, and adds that bar. The set drops repeats: for menus A>B>C
		// and A>B>D with parent null, both add A. The call for A then yields {B}, and the call for
		// B yields {C, D}. Menus outside that parent add nothing.
		for(MenuItem menu:menus){
			MenuBar bar = menu;
			while(bar!=null){
				if(bar.getParent()==parent){
					set.add(bar);
					break;
				}
				bar = bar.getParent();
			}
		}
		
		StringBuffer sb = new StringBuffer();
		// A bar with no descendants among the menus produces no nested ul.
		if(set.isEmpty()){
			return sb;
		}
		
		MenuBar[] items = set.toArray(new MenuBar[0]);
		// The HashSet has no fixed order, so bars are sorted by getSortNo before output.
		Arrays.sort(items, new Comparator<MenuBar>(){
			public int compare(MenuBar o1, MenuBar o2) {
				return o1.getSortNo().compareTo(o2.getSortNo());
			}
		});
		
		sb.append("<ul>");
		for(MenuBar item:items){
			sb.append("<li>");
			sb.append("<a mid=\""+item.getMenuID()+"\">");
			sb.append(item.getDisplayName(page.getUser().getLanguage()));
			sb.append("</a>");
			// Recursing with this bar as parent nests its children's list inside its li.
			sb.append(getMenuHtml(item));
			sb.append("</li>");
		}
		sb.append("</ul>");
		return sb;
	}
}
