/*
 * Supplies the modes JSON resource path and a per-item parser that the generic base loader uses to
 * build StyleModel objects. Upper-case keys such as MODEID and MODENAME are copied one to one, and
 * only GROUPBODY2 is altered.
 */
package com.velvora.awe.ow.cache.fileloader;

import com.velvora.are.lang.json.Json;
import com.velvora.awe.dw.datamodel.StyleModel;

/**
 * css样式模板解析对象
 *
 */
public class AWEStyleModeFileLoader extends AWEBaseFileLoader<StyleModel> {

	@Override
	public String getFilePath() {
		return "ow/awe_do_modes.json";
	}

	@Override
	public StyleModel parse(Json item) {
		StyleModel model = new StyleModel();
		model.setColCount(item.getString("COLCOUNT"));
		model.setStyleId(item.getString("MODEID"));
		model.setGroupHead(item.getString("GROUPHEAD"));
		model.setGroupFoot(item.getString("GROUPFOOT"));
		model.setGroupBody1(item.getString("GROUPBODY1"));
		
		//去除GROUPBODY2中的&nbsp;，为空时取空串
		String GROUPBODY2 = item.getString("GROUPBODY2");
		// A missing GROUPBODY2 becomes "" instead of null, and "a&nbsp;b" is stored as "ab".
		GROUPBODY2 = GROUPBODY2 != null ? GROUPBODY2.replace("&nbsp;", "") : "";
		model.setGroupBody2(GROUPBODY2);
		
		model.setStyleName(item.getString("MODENAME"));
		model.setHtmlHead(item.getString("HTMLHEAD"));
		model.setHtmlFoot(item.getString("HTMLFOOT"));
		model.setStyleDesc(item.getString("MODEDESC"));
		return model;
	}

}
