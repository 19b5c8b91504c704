/*
 * Renders the HTML head and foot of one group from its descriptor row, in the layout built by
 * FilterDatasByGroup. Cell 4 or 5 supplies a row-specific template, otherwise the page style's
 * default is used. The {INDEX}, {TITLE} and {DESC} placeholders are filled from cells 0 to 2, and
 * {RESOURCEPATH} and {ROOTPATH} from the web root path.
 */
package com.velvora.awe.dw.ui.page;

import com.velvora.awe.dw.ASDataObject;
import com.velvora.awe.dw.ui.style.data.PageStyleData;
import com.velvora.awe.dw.ui.util.Const;

import java.util.ArrayList;
import java.util.regex.Matcher;

/**
 *  继承自GenHtml，生成前台的组头和组尾，组体由父类的body的本身生成
 */
public class GenHtmlImp extends GenHtml {
	
	public GenHtmlImp(ASDataObject asObj, ArrayList datas,
			PageStyleData pageStyleData, String[] groupinfo, int editstatus,
			String webRootPath)throws Exception{
		super(asObj,datas,pageStyleData,groupinfo,editstatus,webRootPath);
	}

	/**
	 * 取得组尾
	 * 
	 * @return
	 */
	public String getGroupFoot() {
		if (hidGroupHeadAndFoot)
			return "";

		String sFoot = "";

		if (groupinfo[5] == null || groupinfo[5].trim().equals("")) {
			sFoot = pageStyleData.groupFoot;
		} else {
			sFoot = groupinfo[5];
		}

		// Matcher.quoteReplacement makes any $ or backslash in the values appear literally instead
		// of being read as group references.
		sFoot = sFoot.replaceAll("\\{INDEX\\}", Matcher.quoteReplacement(groupinfo[0]));
		sFoot = sFoot.replaceAll("\\{TITLE\\}", Matcher.quoteReplacement(groupinfo[1]));
		sFoot = sFoot.replaceAll("\\{DESC\\}", Matcher.quoteReplacement(groupinfo[2]));
		sFoot = sFoot.replaceAll("\\{RESOURCEPATH\\}", Matcher.quoteReplacement(Const
				.getDWControlPath(webRootPath)));
		sFoot = sFoot.replaceAll("\\{ROOTPATH\\}", Matcher.quoteReplacement(webRootPath));

		return sFoot;
	}

	/**
	 * 取得组头
	 * 
	 * @return
	 */
	public String getGroupHead() {
		if (hidGroupHeadAndFoot)
			return "";

		String sHead = "";

		if (groupinfo[4] == null || groupinfo[4].trim().equals("")) {
			sHead = pageStyleData.grouphead;
		} else {
			sHead = groupinfo[4];
		}

		sHead = sHead.replaceAll("\\{INDEX\\}", Matcher.quoteReplacement(groupinfo[0]));
		sHead = sHead.replaceAll("\\{TITLE\\}", Matcher.quoteReplacement(groupinfo[1]));
		sHead = sHead.replaceAll("\\{DESC\\}", Matcher.quoteReplacement(groupinfo[2]));
		// {SYS_EXPAND} becomes a toggle span whose groupid and id come from cell 0, so group "G1"
		// gives id "EXP_G1" for the client-side changeExpand handler.
		sHead = sHead
				.replaceAll(
						"\\{SYS_EXPAND\\}",
						Matcher.quoteReplacement("<span type=\"EXPAND\" onclick=\"try{changeExpand(this)}catch(e){};\" groupid=\""
								+ groupinfo[0] + "\" id=\"EXP_" + groupinfo[0]
								+ "\"></span>"));
		sHead = sHead.replaceAll("\\{RESOURCEPATH\\}", Matcher.quoteReplacement(Const
				.getDWControlPath(webRootPath)));
		sHead = sHead.replaceAll("\\{ROOTPATH\\}", Matcher.quoteReplacement(webRootPath));

		return sHead;
	}
}
