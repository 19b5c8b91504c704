/*
 * Applies list-page edits, parsed from the request data string, to business objects. The
 * constructor turns that string into rows of named columns. Except on delete, checkData runs the
 * object's validation rules over every posted cell and gathers one error text per rule, listing
 * the rows that failed. fillData maps each row onto an already loaded or a newly created BizObject
 * and converts values by column format or attribute type. It also records each changed attribute's
 * previous value in originalValues.
 */
package com.velvora.awe.dw.ui.list;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectKey;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.JBOException;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.lang.DataElement;
import com.velvora.awe.dw.ui.info.DefaultAction;
import com.velvora.awe.dw.ui.validator.ValidateRule;
import com.velvora.awe.dw.ui.validator.server.ServerValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class ListAction extends DefaultAction {

	ListUpdateInfo updatedObjects; // updata 对象

	public ListAction(HttpServletRequest request, String data) throws Exception {
		super(request);
		// Each occurrence of the marker sequence is turned back into the &amp; entity before the
		// string is parsed.
		data=data.replaceAll("⊙≌□","&amp;");
		updatedObjects = ListUpdateInfo.getListUpdateInfo(data);
	};

	protected boolean checkData(String action) throws Exception {
		// With no posted rows there is nothing to check, so validation passes.
		if(updatedObjects==null || updatedObjects.getRows()==null)return true;
		if (action.equals("delete"))
			// 如果是删除的话则不用校验数据
			return true;
		boolean sResult = true;
		rules = asObj.getValidateRules();
		if (rules != null) {
			sv = new ServerValidator(rules, request);
			// Rules form the outer loop, so failures of one rule on rows 1 and 3 build a single
			// text: the rule's errmsg followed by ",第1行,第3行".
			for (int i = 0; i < rules.size(); i++) {
				ValidateRule rule = (ValidateRule) rules.get(i);
				for (int k = 0; k < updatedObjects.getRows().length; k++) {
					Row row = updatedObjects.getRows()[k];
					if (row == null || row.getCols() == null)continue;
					for (int j = 0; j < row.getCols().length; j++) {
						Col col = row.getCols()[j];
						String sColName = col.getName();
						String sValue = col.getValue();
						// Only cells whose column name equals the rule's controlto, ignoring case,
						// are validated, and the whole row is passed along for rules that read
						// other columns.
						if (sColName.equalsIgnoreCase(rule.getControlto())) {
							if (!sv.singleValidate(rule, sValue, row)) {
								sResult = false;
								if (sv.ErrInfo.containsKey(rule.getName())) {
									String sInfo = (String) sv.ErrInfo.get(rule.getName());
									sInfo += ",第" + (k + 1) + "行";
									sv.ErrInfo.put(rule.getName(), sInfo);
								} else {
									sv.ErrInfo.put(rule.getName(), rule.getErrmsg() + ",第" + (k + 1) + "行");
								}
							}
						}
					}
				}
			}
		}
		return sResult;
	};
	
	/**
	 * Builds one DataElement per extended attribute name, each set to null, so new objects carry
	 * those attributes empty. A null name list makes fillData fall back to the plain newObject.
	 */
	private DataElement[] extendFields(String extendFields[]) {
		if (extendFields == null)
			return null;
		DataElement result[] = new DataElement[extendFields.length];
		for (int i = 0; i < extendFields.length; i++) {
			String extendField = extendFields[i];
			result[i] = new DataElement(extendField);
			result[i].setNull();
		}

		return result;
	}

	protected void fillData() throws Exception {
		if(updatedObjects==null || updatedObjects.getRows()==null)return;
		BizObjectManager bom = JBOFactory.getFactory().getManager(asObj.getJboClass());
		ArrayList objlist = new ArrayList();
		// Loaded objects keep their positions in the list, so a row index below their count
		// addresses the object at that position.
		if (bizObjects != null) {
			for (int i = 0; i < bizObjects.length; i++) {
				objlist.add(bizObjects[i]);
			}
		}
        for(int k=0;k<updatedObjects.getRows().length;k++){
            Map<String,Object> originalValue = new HashMap<String,Object>();
            Row row = updatedObjects.getRows()[k];
            if(row==null || row.getCols()==null) continue;
            BizObject obj = null;
            // A row whose index is past the loaded objects is a new record, and its object is
            // appended after the existing ones in row order.
            if (bizObjects != null && row.getIndex() < bizObjects.length) {
				obj = bizObjects[row.getIndex()];
			} else {			
				DataElement extendFields[] = extendFields(asObj.getExtendAttributes());
				if (extendFields == null)
					obj = bom.newObject();
				else
					obj = bom.newObject(extendFields);
				objlist.add(obj);
			}
    		for(int j=0;j<row.getCols().length;j++){
    			Col col = row.getCols()[j];
    			String sColName = col.getName();
    			String sValue = col.getValue();
    			// Posted columns that are not attributes of the object are ignored.
    			int iIndex = obj.indexOfAttribute(sColName);
    			if (iIndex > -1) {
    				String sOldValue = "";
    				if(!obj.getAttribute(iIndex).isNull()) sOldValue=obj.getAttribute(iIndex).getString();
    				// Format 6 stores the entered amount times 10000 as a long: "1,234" loses its
    				// comma and becomes 12340000. Text that is not an integer makes parseLong
    				// throw, which ends fillData.
    				if("6".equals(asObj.getColumnAttribute(sColName,"COLCHECKFORMAT"))){
    					sValue=sValue.replaceAll("\\,","");
    					if (sValue.trim().length() == 0) {
    						// The previous value is captured before setAttributeValue overwrites
    						// it and is keyed by the upper-case column name. A blank entry clears
    						// the attribute.
    						if(!obj.getAttribute(iIndex).isNull()) originalValue.put(sColName.toUpperCase(), obj.getAttribute(sColName).getValue());
    						obj.setAttributeValue(sColName, null);
    					} 
    					else {
    						if((Long.parseLong(sValue)*10000) != obj.getAttribute(sColName).getLong()) originalValue.put(sColName.toUpperCase(), obj.getAttribute(sColName).getValue());
    						obj.setAttributeValue(sColName, Long.parseLong(sValue)*10000);
    					}
                    }
    				else if("7".equals(asObj.getColumnAttribute(sColName,"COLCHECKFORMAT"))){
    					sValue=sValue.replaceAll("\\,","");
    					if (sValue.trim().length() == 0){
    						if(!obj.getAttribute(iIndex).isNull()) originalValue.put(sColName.toUpperCase(), obj.getAttribute(sColName).getValue());
    						obj.setAttributeValue(sColName, null);
    					} 
    					else {
    						if(Double.parseDouble(sValue)*10000.0 != obj.getAttribute(sColName).getDouble()) originalValue.put(sColName.toUpperCase(), obj.getAttribute(sColName).getValue());
    						obj.setAttributeValue(sColName, Double.parseDouble(sValue)*10000.0);
    					}
                    }
    				else if(obj.getAttribute(iIndex).getType() == DataElement.INT || obj.getAttribute(iIndex).getType() == DataElement.LONG || obj.getAttribute(iIndex).getType() == DataElement.DOUBLE){
    					sValue=sValue.replaceAll("\\,","");
    					if (sValue.trim().length() == 0){
    						if(!obj.getAttribute(iIndex).isNull()) originalValue.put(sColName.toUpperCase(), obj.getAttribute(sColName).getValue());
    						obj.setAttributeValue(sColName, null);
    					} 
    					else {
    						if(obj.getAttribute(iIndex).getType() == DataElement.INT){
    							if(Integer.parseInt(sValue) != obj.getAttribute(sColName).getInt()) originalValue.put(sColName.toUpperCase(), obj.getAttribute(sColName).getValue());
                        	}
                        	else if(obj.getAttribute(iIndex).getType() == DataElement.LONG){
                        		if(Long.parseLong(sValue) != obj.getAttribute(sColName).getLong()) originalValue.put(sColName.toUpperCase(), obj.getAttribute(sColName).getValue());
    						}
                        	else {
                        		if(Double.parseDouble(sValue) != obj.getAttribute(sColName).getDouble()) originalValue.put(sColName.toUpperCase(), obj.getAttribute(sColName).getValue());
    						}
    						obj.setAttributeValue(sColName, sValue);
    					}
    				}else {
    					// A blank primary key column becomes null instead of an empty string.
    					// Other text counts as changed only when it differs from the old string
    					// form, where a null attribute reads as empty.
    					if (isPrimaryKey(obj, sColName) && sValue.equals("")) {
    						if(!obj.getAttribute(iIndex).isNull()) originalValue.put(sColName.toUpperCase(), obj.getAttribute(sColName).getValue());
    						obj.setAttributeValue(sColName, null);
					    }else {
						    if(!sValue.equals(sOldValue)) originalValue.put(sColName.toUpperCase(), obj.getAttribute(sColName).getValue());
    						obj.setAttributeValue(sColName, sValue);
    					}
    				} 
    			}
            }
            // Every processed row gets an entry here, which is an empty map when nothing changed.
            originalValues.put(obj, originalValue);
        }
        // bizObjects is replaced by the combined list, so later steps see the new objects as well.
        bizObjects = (BizObject[])objlist.toArray(new BizObject[0]);
        return;
    }
	
	/**
	 * Compares the name case-insensitively with each key attribute. An object without a key has no
	 * primary key columns.
	 */
	private boolean isPrimaryKey(BizObject bizobj, String colname) throws JBOException {
		BizObjectKey keys = bizobj.getKey();
		if (keys == null)
			return false;
		for (int i = 0; i < keys.getAttributes().length; i++) {
			if (keys.getAttribute(i).getName().equalsIgnoreCase(colname))
				return true;
		}
		return false;
	}
}
