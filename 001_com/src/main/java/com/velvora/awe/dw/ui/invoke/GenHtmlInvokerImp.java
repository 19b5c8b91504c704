/*
 * Renders a form page as HTML, either from a filter supplied beforehand through setFilter or, when
 * none is set, from the model's full field list as one ungrouped block. The output is the page
 * style's head, the rendered blocks and the style's foot. The drag head and drag foot are added
 * around them only when isShowControl is true.
 */
package com.velvora.awe.dw.ui.invoke;

import com.velvora.awe.dw.ASDataObject;
import com.velvora.awe.dw.ui.datamodel.MDataBuilder;
import com.velvora.awe.dw.ui.page.GenHtml;
import com.velvora.awe.dw.ui.page.GenHtmlImp;
import com.velvora.awe.dw.ui.style.data.PageStyleData;

import java.util.ArrayList;
import java.util.Hashtable;

public class GenHtmlInvokerImp extends GenHtmlInvoker{


	/***************************************************************************
	 * 执行方法.
	 * 
	 * @param asObj
	 *            ASDataObject 模型对象
	 * @param styleId
	 *            String 样式ID
	 * @param values
	 *            Hashtable 数据值
	 * @param editstauts
	 *            int 页面目标状态
	 * @param isShowControl
	 *            boolean 是否显示控制界面，true为显示，false不显示
	 * @param webRootPath
	 *            String
	 * @return String 生成的HTML
	 * @throws Exception
	 */
	public String generate(
			ASDataObject asObj,
			String styleId,
			Hashtable values,
			int editstauts,
			boolean isShowControl,
			String webRootPath) throws Exception {
		
		String sHtml = "";
		PageStyleData pstyle = GenHtml.getPageStyleData(asObj.getDONO(),styleId,webRootPath,asObj.getClientID());
		if(isShowControl) sHtml += pstyle.draghead;
		sHtml += pstyle.head;
		
		if(filter!=null){
			for(int i=0;i<filter.getGroupInfo().length;i++){
				ArrayList data=(ArrayList)filter.getGroupdatas().get(filter.getGroupInfo()[i][0]);
				// A group is rendered if it has a field list, if controls are shown, or if its key
				// is not "NOGROUPSYS@", so an empty no-group block appears only in control mode.
				if(data!=null || isShowControl ||!"NOGROUPSYS@".equals(filter.getGroupInfo()[i][0])){
					GenHtml html=new GenHtmlImp(asObj, data, pstyle, filter.getGroupInfo()[i],editstauts,webRootPath);
					sHtml += html.gen(values);
				}
			}	
		}
		else{
			datalist = MDataBuilder.getData(asObj);
			//无分组时使用空的分组信息
			String[] groupInfo = new String[11];
			// All eleven group entries are null here.
			GenHtml html=new GenHtmlImp(asObj, datalist, pstyle, groupInfo,editstauts,webRootPath);
			sHtml += html.gen(values);
		}
		
		sHtml += pstyle.foot;
		if(isShowControl) sHtml += pstyle.dragfoot;
	
		return sHtml;
	
	}		
		
}
