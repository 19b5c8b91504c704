/*
 * Renders a ButtonItem as an HTML anchor whose nested spans hold left, center (icon and text) and
 * right parts. The click handler passes the item's action to AsButton.run. A shortcut key is shown
 * in the title and also registered by an inline AsLink.setShortcut script. When the item has no
 * icon class, getIcon falls back to the static map that initFixConfig loads from XML, so that map
 * must be loaded before rendering for the fallback to apply. The static getHtmlText builds items
 * through ItemHelp, joins their markup and may add help buttons based on configuration.
 */
package com.velvora.awe.ui.widget;

import com.velvora.are.ARE;
import com.velvora.are.lang.StringX;
import com.velvora.are.util.xml.Document;
import com.velvora.are.util.xml.Element;
import com.velvora.awe.Configure;
import com.velvora.awe.control.model.Page;
import com.velvora.awe.res.LanguageManager;
import com.velvora.awe.ui.model.ButtonItem;
import com.velvora.awe.ui.model.ItemHelp;
import com.velvora.awe.util.RandomTools;
import com.velvora.context.ASUser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

/**
 * 自定义按钮
 */

public class Button{
	private ButtonItem item;
	
	public Button(ButtonItem item){
		this.item = item;
	}
	public Button(String text, String tips, String action){
		this(text, tips, action, "", "");
	}
	public Button(String text, String tips, String action, String shortcutKey, String iconCls){
		this(text, tips, action, shortcutKey, iconCls, "");
	}
	public Button(String text, String tips, String action, String shortcutKey, String iconCls, String style){
		item = new ButtonItem(text, tips, action, shortcutKey, iconCls, style);
	}
	
	private String buttonID;
	/**
	 * Shared by every instance as the ID suffix; after 9998 is used the next call resets it, so
	 * suffixes run from 1000 to 9998.
	 */
	private static int iCount = 1000;
	public String getButtonID(){
		// The ID is generated on the first call and cached, so repeated renders of one Button
		// reuse the same anchor id.
		if(buttonID == null){
			if(iCount > 9998) iCount = 1000;
			buttonID = "B"+RandomTools.getTimeString()+RandomTools.getMathRandom()+(iCount++);
		}
		return buttonID;
	}
	
	public String getHtmlText(Page page){
		if(!item.isEnabled()){
			return "";
		}
		String id = getButtonID();
		StringBuffer html = new StringBuffer();
		StringBuffer script = null;
		html.append("<a id=\""+id+"\" title=\"");
		if(item.getTips()!=null){
			html.append(item.getTips(page));
		}
		// The shortcut key is appended in brackets to the title, e.g. tips "Save" with key "S"
		// gives title="Save[S]".
		if(!StringX.isSpace(item.getShortcutKey())){
			html.append("[");
			html.append(item.getShortcutKey());
			html.append("]");
			
			// The script buffer is created only here, so the script tag is emitted only when a
			// shortcut key is present.
			if(script == null){
				script = new StringBuffer();
			}
			script.append("AsLink.setShortcut(\""+item.getShortcutKey()+"\", function(){"+item.getAction()+"});");
		}
		html.append("\"");
		html.append(" onclick=\"AsButton.run(this, function(){");
		if(!StringX.isSpace(item.getAction())){
			html.append(item.getAction());
			html.append(";");
		}
		html.append("}, event);return false;\"");
		// Style "red" gives class "inline_button red"; a null style gives just "inline_button".
		html.append(" class=\"inline_button"+(item.getStyle()==null?"":(" "+item.getStyle()))+"\" hidefocus href=\"javascript:void(0);\">");
		html.append("<span style=\"display:none;\"></span>");
		html.append("<span class=\"left\">&nbsp;</span>");
		html.append("<span class=\"center\">");
		html.append("<span class=\"btn_icon");
		html.append(getIcon());
		html.append("\">&nbsp;</span>");
		html.append("<span class=\"btn_text\">");
		html.append(item.getText(page));
		html.append("</span>");
		html.append("</span>");
		html.append("<span class=\"right\">&nbsp;</span>");		
		html.append("</a>");
		
		if(script != null){
			html.append("<script type=\"text/javascript\">");
			html.append(script);
			html.append("</script>");
		}
		return html.toString();
	}
	public String getHtmlText(){
		return getHtmlText(null);
	}
	private String getIcon(){
		// A blank icon class is replaced by the fixIcon entry for the item's name and written back
		// into the item, so the fallback stays on it.
		if(StringX.isSpace(item.getIconCls())){
			item.setIconCls(fixIcon.get(item.getName()));
		}
		if(!StringX.isSpace(item.getIconCls())){
			return " "+item.getIconCls();
		}else{
			return "";
		}
		
	}
	
	private static HashMap<String, String> fixIcon = new HashMap<String, String>();
	public static boolean initFixConfig(InputStream is){
		try {
			Element eRoot = new Document(is).getRootElement();
			
			List<?> xList = eRoot.getChildren("icon");
			// The map is cleared only after the XML parses, so a parse failure keeps the previous
			// entries; a failure inside the loop leaves the map partly filled.
			fixIcon.clear();
			for(int i = 0; i < xList.size(); i++){
				Element icon = (Element) xList.get(i);
				fixIcon.put(icon.getAttributeValue("text"), icon.getAttributeValue("value"));
			}
			return true;
		} catch (Exception e) {
			ARE.getLog().error("init Fix button icon Error!!!",e);
			return false;
		}
	}
	
	public static String getHtmlText(String[][] sButtons, ASUser CurUser, Page CurPage, Configure CurConfig) {
		ButtonItem[] items = null;
		try {
			// If building the items throws, the exception is logged and the method returns an
			// empty string.
			items = ItemHelp.getButtonItemArray(CurUser,sButtons,CurPage.getAttribute("RightType", 10),CurPage.getPageURL());
		} catch (Exception ee) {
			ARE.getLog().error("build button items Error!!!",ee);
		} 
		
		if(items == null) return "";
		
		StringBuffer sb = new StringBuffer();
		for(ButtonItem item : items){
			sb.append(new Button(item).getHtmlText(CurPage));
		}
		
		// Help buttons render without a page, and edit help is offered only when RunMode is not
		// "Production"; a failure here is logged at debug level and the buttons built so far are
		// still returned.
		try{
			if("true".equals(CurConfig.getParameter("ShowHelpButton")))
				sb.append(new Button(LanguageManager.getSystemLanguage(CurUser.getLanguage(),"帮助"), LanguageManager.getSystemLanguage(CurUser.getLanguage(),"查看本页面的内容"), "AsDebug.showHelp()","","btn_icon_help","").getHtmlText());
			if(!"Production".equals(CurConfig.getParameter("RunMode")) && "true".equals(CurConfig.getParameter("ShowEditHelpButton")))
				sb.append(new Button(LanguageManager.getSystemLanguage(CurUser.getLanguage(),"编辑帮助"), LanguageManager.getSystemLanguage(CurUser.getLanguage(),"编辑本页面的内容"), "AsDebug.editHelp()","","btn_icon_help","").getHtmlText());	
		}catch(Exception e){
			ARE.getLog().debug(e);
		}
		
		return sb.toString();
	}
}
