/*
 * Builds a JQueryForm for one data object, keeping its DONO and tag maps and collecting the
 * lower-cased names of columns whose COLTYPE is Number.
 */
package com.velvora.awe.dw;

import com.velvora.awe.dw.ui.validator.client.JQueryForm;
import com.velvora.awe.dw.datamodel.TagMap;

import java.util.List;

public class OWJQueryForm extends JQueryForm {
	/**    
	 * 构造函数    
	 */
	public OWJQueryForm(ASDataObject asObj,List<TagMap> tagMapList) {
		super();
		this.dono = asObj.getDONO();
		this.tagMapList = tagMapList;
		for(int i=0;i<asObj.Columns.size();i++){
			String coltype = asObj.getColumnAttribute(i, "COLTYPE");
			String colname = asObj.getColumnAttribute(i, "COLNAME").toLowerCase();
			// equalsIgnoreCase also accepts NUMBER or number, and a null COLTYPE is skipped.
			if("Number".equalsIgnoreCase(coltype)){
				this.numberFileds.add(colname);
			}
		}
		
	}
}
