/*
 * Renders a form page as HTML by grouping the model's field definitions and drawing each group in
 * turn. generate rebuilds the inherited datalist and filter on every call and runs the group
 * filter. It then joins the page style's head, one GenHtmlImp block per group, hidden inputs for
 * the fields the filter set aside, and the style's foot. Because filter is overwritten, getFilter
 * afterwards returns the filter built by the most recent call.
 */
package com.velvora.awe.dw.ui.invoke;

import com.velvora.awe.control.model.ParameterUtil;
import com.velvora.awe.dw.ASDataObject;
import com.velvora.awe.dw.ui.datamodel.MData;
import com.velvora.awe.dw.ui.datamodel.MDataBuilder;
import com.velvora.awe.dw.ui.page.FilterDatasByGroup;
import com.velvora.awe.dw.ui.page.GenHtml;
import com.velvora.awe.dw.ui.page.GenHtmlImp;
import com.velvora.awe.dw.ui.style.data.PageStyleData;

import java.util.ArrayList;
import java.util.Hashtable;

/***************************************************************************
 * Title: HTML翻译类接口.
 * 
 * 
 */
public class GenHtmlInvokerFilter extends GenHtmlInvoker{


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
		
		datalist = MDataBuilder.getData(asObj);
		filter = new FilterDatasByGroup(asObj.getDONO(), datalist, isShowControl);
		((FilterDatasByGroup)filter).setAsDataObject(asObj);
		// Runs before the group keys and the per-group field lists are read below.
		filter.run();
		String[][] groupInfo = filter.getGroupInfo();
		Hashtable groupDatas = filter.getGroupdatas();
		String sHtml = "";
		PageStyleData pstyle = GenHtml.getPageStyleData(asObj.getDONO(),styleId,webRootPath,asObj.getClientID());
		if(isShowControl) sHtml += pstyle.draghead;		 
		sHtml += pstyle.head;		
		
		for(int i=0;i<groupInfo.length;i++){
			ArrayList data=(ArrayList)groupDatas.get(groupInfo[i][0]);
			// The "NOGROUPSYS@" group is skipped only when it has no field list; every other group
			// key is rendered, even with a null list.
			if(data!=null ||!"NOGROUPSYS@".equals(groupInfo[i][0])){
				GenHtml html=new GenHtmlImp(asObj, data, pstyle, groupInfo[i],editstauts,webRootPath);
				// When there is only one group, its group head and foot are hidden.
				if(groupInfo.length<=1){
					html.setHidGroupHeadAndFoot(true);
				}
				sHtml += html.gen(values);
			}
		}
		
		for(int i=0;i<filter.getHiddenDatas().size();i++){
			MData hidden = (MData) filter.getHiddenDatas().get(i);
			String colName = hidden.getField(MDataBuilder.getColumnsIndex2("COLNAME")).getValue();
			// A column absent from values yields an empty value, and the value passes through
			// ParameterUtil.getSafeHtml before it goes into the attribute.
			String value = values.get(colName) ==null?"":values.get(colName).toString(); 
			sHtml += "<input type=\"hidden\" name=\""+colName+"\" value=\""+ParameterUtil.getSafeHtml(value)+"\" alstype=\"hidden\">\n";
		}
		
		sHtml += pstyle.foot;
		if(isShowControl) sHtml += pstyle.dragfoot;
				
		return sHtml;
	}

}
