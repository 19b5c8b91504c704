/*
 * Builds the key-filter script for a data window by walking its cached catalog columns and
 * concatenating one generated snippet per visible, auto-complete column.
 */
package com.velvora.awe.dw.ui.keyfilter.jsgenerate;

import com.velvora.awe.dw.datamodel.CatalogModel;
import com.velvora.awe.dw.datamodel.LibraryModel;
import com.velvora.dict.als.cache.AWEDataWindowCache;

import java.util.List;

/**
 * 完成了IKeyFilterBuilder接口的实现类，本类可完成动态Js脚本的生成。
 *
 */
public class KeyFilterBuilder implements IKeyFilterBuilder{

	public String getResult(String searchUrl,String dono)throws Exception{
		String sResult = "";
		
		/*容错处理*/
		if(dono.toLowerCase().indexOf("select ") > -1 && dono.toLowerCase().indexOf("from ") > -1)
			return "";
		 
		CatalogModel objCatalogModel = AWEDataWindowCache.getInstance().getCatalogModel(dono);
		// An unknown dono or a catalog without a column list also yields "".
		if(objCatalogModel != null){
			List<LibraryModel> list = objCatalogModel.getLibraryList();
			if(list != null){
				for(int i = 0;i < list.size();i ++){
					LibraryModel obj = list.get(i);
					
					/* 可见且开启自动完成的字段生成按键过滤脚本，编辑样式为2时使用下拉框的生成方式 */
					if("1".equals(obj.getColVisible()) && "1".equals(obj.getIsAutoComplete())){
						IGenerator generator = null;
						if(obj.getColEditsTyle() != null && obj.getColEditsTyle().equals("2"))
							generator = new GeneratorSelect();
						else
							generator = new GeneratorImp();
						// The uppercase column name serves as both the column name and the input
						// element's id.
						sResult += generator.genInputKeyFilter(searchUrl, dono, obj.getColName().toUpperCase(), obj.getColName().toUpperCase());
					}
				}
			}
		}
		return sResult;
	}

}
