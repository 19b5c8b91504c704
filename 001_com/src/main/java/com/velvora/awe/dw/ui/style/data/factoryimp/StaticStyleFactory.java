/*
 * Builds the HTML fragments one page style needs and returns them in a PageStyleData, all from
 * fixed strings except two snippets read from disk. getPageStyleData fills head, foot, drag head
 * and foot, group head and foot, and two group-body templates. The modeId goes into the skin
 * paths, and clientID goes into a frame name. Placeholders in braces such as {ROOTPATH}, {INDEX}
 * and {TITLE}, and the LOOP, SUBLOOP and COLUMN markers, are left in the text for the caller to
 * fill. The head and drag parts are filled only when Configure.getInstance() returns null, and the
 * drag parts come through getCodeFromFile.
 */
package com.velvora.awe.dw.ui.style.data.factoryimp;

import com.velvora.awe.Configure;
import com.velvora.awe.dw.ui.style.data.PageStyleData;
import com.velvora.awe.dw.ui.style.data.StyleFactory;
import com.velvora.awe.dw.ui.util.Const;
import com.velvora.awe.dw.ui.util.PublicFuns;

import java.io.File;

/**
 * StyleFactory whose style is built in code rather than loaded, so every call builds a fresh
 * PageStyleData from the same templates.
 */
public class StaticStyleFactory extends StyleFactory{

	/**
	 * Returns a new PageStyleData on each call and keeps no state between calls; webRootPath is
	 * used only to find the two drag snippet files, and clientID only to name the hidden save
	 * frame.
	 */
	public PageStyleData getPageStyleData(String modeId, String webRootPath, String clientID) throws Exception {
		PageStyleData pageStyleData = null;
		pageStyleData = new PageStyleData();
		// The mode id doubles as the style's id, name and description.
		pageStyleData.modeid = modeId;
		pageStyleData.modeName = modeId;
		pageStyleData.modeDesc = modeId;
		pageStyleData.head = "";
		// Head links and scripts are added only when Configure.getInstance() is null; otherwise
		// head stays the empty string set just above, so callers must accept an empty head.
		if(Configure.getInstance()==null){
			StringBuffer sbHead = new StringBuffer();
			// {ROOTPATH} is left in the URL for the caller to replace, while modeId is joined in
			// now, so modeId "blue" gives
			// "{ROOTPATH}/Frame/page/resources/skins/blue/css/dw/info.css".
			sbHead.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"{ROOTPATH}/Frame/page/resources/skins/"+modeId+"/css/dw/info.css\">");
			sbHead.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"{ROOTPATH}/Frame/page/resources/skins/"+modeId+"/css/dw/info_pradio.css\">");
			sbHead.append("<script src=\"{ROOTPATH}/Frame/resources/js/jquery/jquery-1.4.4.min.js\"></script>");
			sbHead.append("<script src=\"{ROOTPATH}/Frame/resources/js/jquery/plugins/jquery-datepicker-1.7.3.js\"></script>");
			sbHead.append("<script src=\"{ROOTPATH}/Frame/resources/js/jquery/plugins/jquery_datepicker_config.js\"></script>");			
			sbHead.append("<script src=\"{ROOTPATH}/Frame/resources/js/jquery/jquery.validate.js\"></script>");	
			sbHead.append("<script src=\"{ROOTPATH}/Frame/page/js/dw/as_dw_common.js\"></script>");
			pageStyleData.head = sbHead.toString();
		}
		// The foot is built whatever Configure returns; its hidden inputs carry {SERIALIZED_JBO},
		// {SERIALIZED_ASD} and {dwrowcount} placeholders, and the rest start with empty values.
		StringBuffer sbFoot = new StringBuffer();
		sbFoot.append("<input type=\"hidden\" name=\"SERIALIZED_JBO\" id=\"SERIALIZED_JBO\" value=\"{SERIALIZED_JBO}\" alstype=\"else\">");
		sbFoot.append("<input type=\"hidden\" name=\"SERIALIZED_ASD\" id=\"SERIALIZED_ASD\" value=\"{SERIALIZED_ASD}\" alstype=\"else\">");
		sbFoot.append("<input type=\"hidden\" name=\"POST_EVENTS\" id=\"POST_EVENTS\" value=\"\" alstype=\"else\">");	
		sbFoot.append("<input type=\"hidden\" name=\"SYS_FORMID\" id=\"SYS_FORMID\" value=\"\" alstype=\"else\">");	
		sbFoot.append("<input type=\"hidden\" name=\"SYS_ACTION\" id=\"SYS_ACTION\" value=\"\" alstype=\"else\">");	
		sbFoot.append("<input type=\"hidden\" name=\"SYS_BPDATA\" id=\"SYS_BPDATA\" value=\"\" alstype=\"else\">");
		sbFoot.append("<input type=\"hidden\" name=\"SYS_SAVETMP\" id=\"SYS_SAVETMP\" value=\"\" alstype=\"else\">");
		sbFoot.append("<input type=\"hidden\" name=\"UPDATED_FIELD\" id=\"UPDATED_FIELD\" value=\"\" alstype=\"else\">");
		sbFoot.append("<input type=\"hidden\" name=\"dwrowcount\" id=\"dwrowcount\" value=\"{dwrowcount}\" alstype=\"else\">");
		// The frame name includes clientID, so clientID "c1" gives WINDOW_SAVE_IFRAME_c1, which
		// keeps the names apart when several clients share one page.
		sbFoot.append("<iframe name=\"WINDOW_SAVE_IFRAME_" + clientID + "\" width=\"0\" height=\"0\" frameborder=\"0\"></iframe>");
		pageStyleData.foot = sbFoot.toString();
		pageStyleData.draghead= "";
		// Like head, the drag head stays empty unless Configure.getInstance() is null; when it is,
		// a fixed stylesheet link comes first and the file snippet is appended after it.
		if(Configure.getInstance()==null){
			pageStyleData.draghead = "<link rel=\"stylesheet\" type=\"text/css\" href=\"{ROOTPATH}/Frame/page/resources/dwdesigner/info_control.css\">";
			// An empty html argument makes getCodeFromFile read webRootPath +
			// "/Frame/page/resources/dwdesigner/control_head.htm", and a missing file adds
			// nothing.
			pageStyleData.draghead+=getCodeFromFile("",pageStyleData.modeid,webRootPath,"control_head");
		}
		pageStyleData.dragfoot = "";
		if(Configure.getInstance()==null){
			// Reads control_foot.htm from the same folder as control_head.htm, and gives "" when
			// the file is absent.
			pageStyleData.dragfoot = getCodeFromFile("",pageStyleData.modeid,webRootPath,"control_foot");	
		}
		// Group header: {INDEX} ties the expand span "imgexpand{INDEX}" to the body table
		// "@SysSub{INDEX}" that showHideFields toggles, so these ids must match the {GROUPID} id
		// used in the group bodies.
		StringBuffer sbGroupHead = new StringBuffer();	
		sbGroupHead.append("<div id=\"A_Group_{INDEX}\">");
		sbGroupHead.append("<table class=\"info_data_tablecommon info_group_table\" width='100%'>");
		sbGroupHead.append("<tr> <td class=\"info_group_backgourd_l\" width='10'>&nbsp;</td>");
		// The span starts with expand="1", and the title cell's onclick passes the same span, so
		// clicking either the icon or the title toggles the group.
		sbGroupHead.append("<td class=\"info_group_backgourd_2 info_group_backgourd_3\"  width='10'>{SYS_EXPAND}<span id=\"imgexpand{INDEX}\" class=\"info_group_expand\" expand=\"1\" onclick=\"showHideFields(this,'@SysSub{INDEX}')\">&nbsp;</span></td>");
		sbGroupHead.append("<td class=\"info_group_backgourd_2\" width='100%' onclick=\"showHideFields(document.getElementById('imgexpand{INDEX}'),'@SysSub{INDEX}')\"><span class=\"info_group_title\" id=\"Group_{INDEX}\" style=\"width:100%\"><span id=\"Title_{INDEX}\">{TITLE}</span></span>");
		if(Configure.getInstance()==null){
		}
		sbGroupHead.append("</td>");
		sbGroupHead.append("<td class=\"info_group_backgourd_r\"></td>");
		sbGroupHead.append("</tr>");
		sbGroupHead.append("</table>");
		pageStyleData.grouphead = sbGroupHead.toString();
		// Closes the div "A_Group_{INDEX}" opened at the start of grouphead, so the two are always
		// used as a pair around a group body.
		pageStyleData.groupFoot = "</div>";
		// One-column group body: the three LOOP markers split it into two sections, each ending in
		// a row. The first section holds one field per full-width row, wrapped in COLUMN_START and
		// COLUMN_END markers named by {NAME}. The second section is a row whose SUBLOOP part
		// repeats one label and input cell pair.
		StringBuffer sbGroupBody1 = new StringBuffer();	
		sbGroupBody1.append("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\"  id=\"@SysSub{GROUPID}\">");
		sbGroupBody1.append("<tr> <td class=\"info_2side_border\" >");
		sbGroupBody1.append("<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" bgcolor=\"#FFFFFF\" class=\"table_line\">");
		sbGroupBody1.append("<!--LOOP-->  ");
		sbGroupBody1.append("<tr>");
		sbGroupBody1.append("<td width=\"100%\" colspan=\"2\" class=\"borderLRB\">\t\t");
		sbGroupBody1.append("<!--COLUMN_START:{NAME}-->");
		sbGroupBody1.append("<div id=\"A_div_{INDEX}\">\t\t\t");
		sbGroupBody1.append("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\t\t\t  ");
		sbGroupBody1.append("<tr>");
		// The asterisk sits inside REQUIRED and DELETED tags, which keeps the required marker in
		// the text for the caller to keep or strip.
		sbGroupBody1.append("<td class=\"info_td_left{EVEN}\"><span id=\"div_{INDEX}\" style=\"cursor:default;width:150px;padding-left:4px\"><span id=\"Title_{INDEX}\" title=\"{TIPS}\">{TITLE}</span> <REQUIRED style=\"color:#ff0000\"><DELETED>*</DELETED></REQUIRED></span></td>\t\t\t\t");
		sbGroupBody1.append("<td class=\"info_td_right{EVEN}\">{INPUT}<span id=\"Unit_{INDEX}\">{UNIT}</span><span id=\"Tips_{INDEX}\" class=\"info_input_tips\">{TIPS}</span> {EXTEND}</td>\t\t\t  ");
		sbGroupBody1.append("</tr>\t\t\t");
		sbGroupBody1.append("</table>\t\t");
		sbGroupBody1.append("</div>\t");
		sbGroupBody1.append("<!--COLUMN_END:{NAME}-->");
		sbGroupBody1.append("</td>  ");
		sbGroupBody1.append("</tr>");
		sbGroupBody1.append("<!--LOOP-->");
		sbGroupBody1.append("<tr>");
		sbGroupBody1.append("<td width=\"100%\" colspan=\"2\" class=\"borderLRB\">\t\t");
		sbGroupBody1.append("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\t\t\t  ");
		sbGroupBody1.append("<tr>");
		sbGroupBody1.append("<!--SUBLOOP-->");	
		sbGroupBody1.append("<td>");
		sbGroupBody1.append("<div id=\"A_div_{INDEX}\">\t\t\t");
		sbGroupBody1.append("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\t\t\t  ");
		sbGroupBody1.append("<tr>");
		// Extra info_td_left_column{COLINDEX} and info_td_right_column{COLINDEX} classes let each
		// repeated SUBLOOP cell take its own column styling.
		sbGroupBody1.append("<td class=\"info_td_left{EVEN} info_td_left_column{COLINDEX}\"><span id=\"div_{INDEX}\" style=\"cursor:default;padding-left:4px\"><span id=\"Title_{INDEX}\" title=\"{TIPS}\">{TITLE}</span> <REQUIRED style=\"color:#ff0000\"><DELETED>*</DELETED></REQUIRED></span></td>\t\t\t\t");
		sbGroupBody1.append("<td class=\"info_td_right{EVEN} info_td_right_column{COLINDEX}\">{INPUT}<span id=\"Unit_{INDEX}\">{UNIT}</span><span id=\"Tips_{INDEX}\" class=\"info_input_tips\">{TIPS}</span></td>\t\t\t  ");
		sbGroupBody1.append("</tr>\t\t\t");
		sbGroupBody1.append("</table>\t\t");
		sbGroupBody1.append("</div>\t\t\t");
		sbGroupBody1.append("</td>");
		sbGroupBody1.append("<!--SUBLOOP-->");
		sbGroupBody1.append("</tr>\t\t\t");
		sbGroupBody1.append("</table>\t\t");
		sbGroupBody1.append("</td>  ");
		sbGroupBody1.append("</tr>");
		sbGroupBody1.append("<!--LOOP-->");
		sbGroupBody1.append("</table>");
		sbGroupBody1.append("</td>");
		sbGroupBody1.append("</tr>");
		// A closing row of fixed 13 pixel height draws the group's bottom border from the left and
		// right line classes.
		sbGroupBody1.append("<tr><td height=\"13\" valign=\"top\"><table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">");
		sbGroupBody1.append("  <tr>");
		sbGroupBody1.append("    <td width=\"50%\" align=\"left\" valign=\"top\"  class=\"info_bottom_line_left\"></td>");
		sbGroupBody1.append(" ");
		sbGroupBody1.append("    <td width=\"50%\" align=\"right\" valign=\"top\"  class=\"info_bottom_line_right\" ></td>");
		sbGroupBody1.append("  </tr>");
		sbGroupBody1.append("</table>");
		sbGroupBody1.append("</td></tr>");
		
		sbGroupBody1.append("</table>");

		pageStyleData.groupBody1 = sbGroupBody1.toString();
		// Two-column group body: its first LOOP section puts two fields side by side at 50% width
		// each, using numbered placeholders {NAME0}/{INDEX0} and {NAME1}/{INDEX1}. The second
		// section is one full-width field. The third section holds the same SUBLOOP cells as the
		// one-column body.
		StringBuffer sbGroupBody2 = new StringBuffer();	
		sbGroupBody2.append("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\"  id=\"@SysSub{GROUPID}\">");
		sbGroupBody2.append("<tr> <td class=\"info_2side_border\" >");
		sbGroupBody2.append("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" class=\"table_line\" bgcolor=\"#FFFFFF\" >");
		sbGroupBody2.append("<!--LOOP-->  ");
		sbGroupBody2.append("<tr>    ");
		// Both cells in this row share one {EVEN} placeholder, so a pair of fields gets the same
		// alternating row style.
		sbGroupBody2.append("<td width=\"50%\" class=\"info_mid_line\"><!--COLUMN_START:{NAME0}-->\t\t<div id=\"A_div_{INDEX0}\" height=\"100%\">\t\t\t<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\t\t\t  <tr>\t\t\t\t<td  class=\"info_td_left{EVEN}\"><span id=\"div_{INDEX0}\" style=\"cursor:default;width:150px;padding-left:4px\"><span id=\"Title_{INDEX0}\" title=\"{TIPS0}\">{TITLE0}</span> <REQUIRED0 style=\"color:#ff0000\"><DELETED0>*</DELETED0></REQUIRED0></span></td>\t\t\t\t");
		sbGroupBody2.append("<td class=\"info_td_right{EVEN}\">{INPUT0}<span id=\"Unit_{INDEX0}\">{UNIT0}</span><span id=\"Tips_{INDEX0}\" class=\"info_input_tips\">{TIPS0}</span> {EXTEND0}</td>\t\t\t ");
		sbGroupBody2.append(" </tr>\t\t\t");
		sbGroupBody2.append(" </table>\t\t");
		sbGroupBody2.append(" </div><!--COLUMN_END:{NAME0}-->\t</td>\t");
		sbGroupBody2.append(" <td width=\"50%\">\t\t");
		sbGroupBody2.append(" <!--COLUMN_START:{NAME1}--><div id=\"A_div_{INDEX1}\" height=\"100%\">\t\t\t");
		sbGroupBody2.append(" <table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\t\t\t  ");
		sbGroupBody2.append(" <tr>\t\t\t\t");
		sbGroupBody2.append(" <td class=\"info_td_left{EVEN}\"><span id=\"div_{INDEX1}\" style=\"cursor:default;width:150px;padding-left:4px\"><span id=\"Title_{INDEX1}\" title=\"{TIPS1}\">{TITLE1}</span> <REQUIRED1 style=\"color:#ff0000\"><DELETED1>*</DELETED1></REQUIRED1></span></td>\t\t\t\t");
		sbGroupBody2.append(" <td class=\"info_td_right{EVEN}\">{INPUT1}<span id=\"Unit_{INDEX1}\">{UNIT1}</span><span id=\"Tips_{INDEX1}\" class=\"info_input_tips\">{TIPS1}</span> {EXTEND1}</td>\t\t\t  ");
		sbGroupBody2.append(" </tr>\t\t\t");
		sbGroupBody2.append(" </table>\t\t");
		sbGroupBody2.append(" </div><!--COLUMN_END:{NAME1}-->\t</td> ");
		sbGroupBody2.append("  </tr><!--LOOP-->  ");
		sbGroupBody2.append("  <tr>\t");
		// This full-width section lets a single field span both columns, with the unnumbered
		// placeholders used by the one-column body.
		sbGroupBody2.append("  <td width=\"100%\" colspan=\"2\">\t\t<!--COLUMN_START:{NAME}-->");
		sbGroupBody2.append("  <div id=\"A_div_{INDEX}\">\t\t\t");
		sbGroupBody2.append("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\t\t\t  ");
		sbGroupBody2.append("<tr>\t\t\t\t");
		sbGroupBody2.append("<td  class=\"info_td_left{EVEN}\"><span id=\"div_{INDEX}\" style=\"cursor:default;width:150px;padding-left:4px\"><span id=\"Title_{INDEX}\" title=\"{TIPS}\">{TITLE}</span> <REQUIRED style=\"color:#ff0000\"><DELETED>*</DELETED></REQUIRED></span></td>\t\t\t\t");
		sbGroupBody2.append("<td class=\"info_td_right{EVEN}\">{INPUT}<span id=\"Unit_{INDEX}\">{UNIT}</span><span id=\"Tips_{INDEX}\" class=\"info_input_tips\">{TIPS}</span> {EXTEND}</td>\t\t\t  ");
		sbGroupBody2.append("</tr>\t\t\t");
		sbGroupBody2.append("</table>\t\t");
		sbGroupBody2.append("</div><!--COLUMN_END:{NAME}-->\t");
		sbGroupBody2.append("</td>  ");
		sbGroupBody2.append("</tr><!--LOOP-->");
		sbGroupBody2.append("  <tr>\t");
		sbGroupBody2.append("  <td width=\"100%\" colspan=\"2\">\t\t");
		sbGroupBody2.append("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\t\t\t  ");
		sbGroupBody2.append("<tr>\t\t\t\t");
		sbGroupBody2.append("<!--SUBLOOP-->");	
		sbGroupBody2.append("<td>");
		// Unlike the one-column SUBLOOP cell, this cell is also wrapped in COLUMN_START and
		// COLUMN_END markers for {NAME}.
		sbGroupBody2.append("<!--COLUMN_START:{NAME}-->");
		sbGroupBody2.append("<div id=\"A_div_{INDEX}\">\t\t\t");
		sbGroupBody2.append("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\t\t\t  ");
		sbGroupBody2.append("<tr>");
		sbGroupBody2.append("<td  class=\"info_td_left{EVEN} info_td_left_column{COLINDEX}\"><span id=\"div_{INDEX}\" style=\"cursor:default;padding-left:4px\"><span id=\"Title_{INDEX}\" title=\"{TIPS}\">{TITLE}</span> <REQUIRED style=\"color:#ff0000\"><DELETED>*</DELETED></REQUIRED></span></td>\t\t\t\t");
		sbGroupBody2.append("<td class=\"info_td_right{EVEN} info_td_right_column{COLINDEX}\">{INPUT}<span id=\"Unit_{INDEX}\">{UNIT}</span><span id=\"Tips_{INDEX}\" class=\"info_input_tips\">{TIPS}</span></td>\t\t\t  ");
		sbGroupBody2.append("</tr>\t\t\t");
		sbGroupBody2.append("</table>\t\t");
		sbGroupBody2.append("</div><!--COLUMN_END:{NAME}-->\t");
		sbGroupBody1.append("</div>\t\t\t");
		sbGroupBody2.append("</td>");
		sbGroupBody2.append("<!--SUBLOOP-->");
		sbGroupBody2.append("</tr>\t\t\t");
		sbGroupBody2.append("</table>\t\t");
		sbGroupBody2.append("</td>  ");
		sbGroupBody2.append("</tr><!--LOOP-->");
		sbGroupBody2.append("</table>");
		sbGroupBody2.append("</td>");
		sbGroupBody2.append("</tr>");
		sbGroupBody2.append("<tr><td  height=\"13\" valign=\"top\"><table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">");
		sbGroupBody2.append("  <tr>");
		sbGroupBody2.append("    <td width=\"50%\" align=\"left\" valign=\"top\"  class=\"info_bottom_line_left\"></td>");
		sbGroupBody2.append(" ");
		sbGroupBody2.append("    <td width=\"50%\" align=\"right\" valign=\"top\"  class=\"info_bottom_line_right\" ></td>");
		sbGroupBody2.append("  </tr>");
		sbGroupBody2.append("</table>");
		sbGroupBody2.append("</td>");
		sbGroupBody2.append("</tr>");
		sbGroupBody2.append("</table>");
		pageStyleData.groupBody2 = sbGroupBody2.toString();
		return pageStyleData;
	}
	/**
	 * Saves nothing: the style comes only from the code above, so changes made to a PageStyleData
	 * are not kept by this factory.
	 */
	public void savePageStyleData(PageStyleData pageStyleData) throws Exception{
		
	}
	/**
	 * Resolves a file path, either a default designer file named by filename or a template path in
	 * html, and returns the file's body through PublicFuns.getBodyFromFile.
	 */
	private String getCodeFromFile(String html,String modeId,String webRootPath,String filename) throws Exception{
		String sFileName = "";
		// With null or empty html the path is fixed: webRootPath "/web" and filename
		// "control_foot" give "/web/Frame/page/resources/dwdesigner/control_foot.htm".
		if(html==null || html.equals("")){
			sFileName = webRootPath+"/Frame/page/resources/dwdesigner/"+filename+".htm";
		}else{
			// Otherwise {ROOTPATH}, {RESOURCEPATH} and {MODEID} in html are replaced in that
			// order, so "{ROOTPATH}/x/{MODEID}.htm" with "/web" and "blue" becomes
			// "/web/x/blue.htm".
			sFileName = html.replaceAll("\\{ROOTPATH\\}", webRootPath);
			sFileName = sFileName.replaceAll("\\{RESOURCEPATH\\}", Const.getDWControlPath(webRootPath));
			sFileName = sFileName.replaceAll("\\{MODEID\\}", modeId);
		}
		File file = new File(sFileName);
		// A missing file is not an error; the caller gets an empty string and its output simply
		// lacks that snippet.
		if(file.exists()){
			return PublicFuns.getBodyFromFile(file);
		}
		return "";
	}
}
