/*
 * Builds page style data from the style list held by AWEDataWindowCache instead of querying the
 * database, filling {CLIENTID} into the head, foot and group parts. Unlike the parent lookup it
 * ignores dono, leaves the drag parts empty and reads no control files; saving still goes through
 * the inherited savePageStyleData.
 */
package com.velvora.awe.dw.ui.style.data.factoryimp;

import com.velvora.are.lang.StringX;
import com.velvora.awe.dw.datamodel.StyleModel;
import com.velvora.awe.dw.ui.style.data.PageStyleData;
import com.velvora.dict.als.cache.AWEDataWindowCache;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 
 * 从数据库缓存中获取样式数据的实现类
 *
 */
public class DBCacheStyleFactory extends JBOStyleFactory {
	
	public PageStyleData getPageStyleData(String modeId,String webRootPath,String clientID) throws Exception{
		StyleModel styleModel = getStyleModel(modeId);
		if(styleModel == null) return null;
		
		PageStyleData pageStyleData = new PageStyleData();
		
		pageStyleData.modeid = styleModel.getStyleId();
		pageStyleData.modeName = styleModel.getStyleName();
		pageStyleData.modeDesc = styleModel.getStyleDesc();
		
		pageStyleData.head = styleModel.getHtmlHead().replaceAll("\\{CLIENTID\\}", clientID);
		
		pageStyleData.foot =styleModel.getHtmlFoot().replaceAll("\\{CLIENTID\\}", clientID);
		
		pageStyleData.draghead ="";
		
		pageStyleData.dragfoot = "";
		
		pageStyleData.grouphead = styleModel.getGroupHead().replaceAll("\\{CLIENTID\\}", clientID);	
		
		pageStyleData.groupFoot =	styleModel.getGroupFoot().replaceAll("\\{CLIENTID\\}", clientID);	
		
		pageStyleData.groupBody1 = styleModel.getGroupBody1().replaceAll("\\{CLIENTID\\}", clientID);
		
		pageStyleData.groupBody2 = styleModel.getGroupBody2().replaceAll("\\{CLIENTID\\}", clientID);
		
		pageStyleData.groupBodyParser = styleModel.getGroupBodyParser();
		
		return pageStyleData;
	}
	/**
	 * An empty modeId falls back to "default"; the first style with a matching id wins, and no
	 * match gives null, which getPageStyleData passes on.
	 */
	private StyleModel getStyleModel(String modeId){
		if(StringX.isEmpty(modeId))
			modeId = "default";
		ArrayList<StyleModel> list =AWEDataWindowCache.getInstance().getStyleList();
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			StyleModel styleModel = (StyleModel) iterator.next();
			if(styleModel.getStyleId().equals(modeId))
				return styleModel;
		}
		return null;
	}
}
