package com.velvora.awe.dw.ui.invoke;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.lang.DataElement;
import com.velvora.awe.dw.ASDataObject;
import com.velvora.awe.dw.ui.datamodel.MData;
import com.velvora.awe.dw.ui.datamodel.MDataBuilder;
import com.velvora.awe.dw.ui.page.FilterDatas;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/***************************************************************************
 * JBO页面转换类对外方法.
 * 
 * 
 */
public abstract class GenHtmlInvoker {
	/**
	 * 数据模型
	 */
	protected FilterDatas filter;
	protected String[] displayFields;
	protected ArrayList datalist;
	
	
	public String[] getDisplayFields(){
		if(displayFields!=null){
			return displayFields;
		}else{
			if(datalist!=null){
				displayFields=new String[datalist.size()];
				for(int i=0;i<datalist.size();i++){
					displayFields[i]=((MData)datalist.get(i)).getField(MDataBuilder.getColumnsIndex2("colname")).getValue();
				}
				return displayFields;
			}else{
				return null;
			}
			
		}
	}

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
	public abstract String generate(
			ASDataObject asObj,
			String styleId,
			Hashtable values,
			int editstauts,
			boolean isShowControl,
			String webRootPath) throws Exception;
	/***************************************************************************
	 * 执行方法.
	 * 
	 * @param asObj
	 *            ASDataObject 模型对象
	 * @param styleId
	 *            String 样式ID
	 * @param obj
	 *            JBOObject 数据对象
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
			BizObject obj,
			Hashtable virtualFieldValues,
			int editstauts,
			boolean isShowControl,
			String webRootPath) throws Exception {
		return generate(asObj, styleId, bizObj2Hashtable(obj, virtualFieldValues),
				editstauts, isShowControl, webRootPath);
	}
	
	public String generate(ASDataObject asObj, String styleId, Hashtable values,String webRootPath)
		throws Exception {
		return generate(asObj, styleId, values, -10, false, webRootPath);
	}

	public FilterDatas getFilter() throws Exception {
		return filter;
	}
	public void setFilter(FilterDatas filter) throws Exception{
		this.filter=filter;
	} 
	
	/**
	 * 转换将BizObject转换为Hashtable
	 * @param obj
	 * @param virtualFieldValues
	 * @return
	 * @throws Exception
	 */
	public static Hashtable bizObj2Hashtable(BizObject obj,Hashtable virtualFieldValues) throws Exception{
		Hashtable hashvalues = new Hashtable();
		if (obj != null) {
			DataElement[] attributes = obj.getAttributes();
			for (int i = 0; i < attributes.length; i++) { 
				String sValue = attributes[i].getString();
				if (sValue == null)
					sValue = "";

				
				hashvalues.put(attributes[i].getName().toUpperCase(), sValue);
			}
		}
		if(virtualFieldValues!=null){
			Iterator it = virtualFieldValues.keySet().iterator();
			while(it.hasNext()){
				String sKey = it.next().toString();
				hashvalues.put(sKey.toUpperCase(), virtualFieldValues.get(sKey));
			}
		}
		
		return hashvalues;
	}
	
}
