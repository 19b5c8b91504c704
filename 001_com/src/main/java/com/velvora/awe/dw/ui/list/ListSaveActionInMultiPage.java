/*
 * Applies a list page's edited rows to business objects. checkData parses the request's
 * updated-field text into rows and runs the view's validation rules on each edited cell. fillData
 * then copies each cell into an existing or newly created object, converting numbers, and records
 * the prior values of changed attributes. checkData must run before fillData, because it is what
 * sets the row data that fillData reads; without it fillData returns at once. The objects, rules,
 * validator and original-value map are inherited from the parent action.
 */
package com.velvora.awe.dw.ui.list;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectKey;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.JBOException;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.jbo.JBOTransaction;
import com.velvora.are.lang.DataElement;
import com.velvora.awe.dw.ui.info.InfoActionInMultiPage;
import com.velvora.awe.dw.ui.multipage.ListRequest;
import com.velvora.awe.dw.ui.multipage.MultiPageRequest;
import com.velvora.awe.dw.ui.validator.ValidateRule;
import com.velvora.awe.dw.ui.validator.server.ServerValidatorWithoutRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class ListSaveActionInMultiPage extends InfoActionInMultiPage {
	
	/**
	 * Parsed edited rows, set only by checkData; while it is null, fillData does nothing.
	 */
	private ListUpdateInfo updatedObjects;
	/**
	 * The request model cast to its list form, set in checkData.
	 */
	private ListRequest listModel;

	public ListSaveActionInMultiPage(HttpServletRequest request,MultiPageRequest model,JBOTransaction tx){
		super(request,model,tx);
	}
	
	@Override
	protected void fillData() throws Exception	{
		if(updatedObjects == null) return;
		BizObjectManager manager = JBOFactory.getFactory().getManager(asObj.getJboClass());
		// Starts with the loaded objects in their order, so new objects appended below come after
		// them and existing positions stay the same in the final array.
		ArrayList<BizObject> bizObjectList = new ArrayList<BizObject>();
		if(bizObjects!=null){
			for(int i=0;i<bizObjects.length;i++){
				bizObjectList.add(bizObjects[i]);
			}
		}
	    for (int k = 0; k < updatedObjects.getRows().length; k++) 
	    {
	    	Map<String,Object> originalValue = new HashMap<String,Object>();
	      Row row = updatedObjects.getRows()[k];
	      if ((row == null) || (row.getCols() == null))
	        continue;
	      //判断如果原来的实体对象不存在则新增一个
	      BizObject obj = null;
	      // A row whose index falls inside the loaded array updates that object; any other index,
	      // or no loaded objects at all, creates a new object, e.g. with 3 loaded objects a row
	      // with index 5 becomes the fourth element.
	      if(bizObjects != null && row.getIndex()<bizObjects.length)
	  	  		obj = bizObjects[row.getIndex()];
	      else{
	    	  obj=manager.newObject();
			  bizObjectList.add(obj);
		  }
      	  
	      
	      for (int j = 0; j < row.getCols().length; j++) 
	      {
	        Col col = row.getCols()[j];
	        String sColName = col.getName();
	        String sValue = col.getValue();

	        // Columns the object has no attribute for are skipped without effect.
	        int iIndex = obj.indexOfAttribute(sColName);
	        if(iIndex > -1){
	        	// A null attribute reads as an empty old value, so writing an empty string over
	        	// null is not recorded as a change.
	        	String sOldValue = "";
	        	if(!obj.getAttribute(iIndex).isNull())
	        		sOldValue = obj.getAttribute(iIndex).getString();
	        	// For this check format, commas are stripped and the value is stored multiplied by
	        	// 10000, e.g. "1,234" becomes 12340000; a blank value clears the attribute, and
	        	// text that is not a whole number makes parseLong throw out of fillData.
	        	if("6".equals(asObj.getColumnAttribute(sColName,"COLCHECKFORMAT"))){
	        		sValue=sValue.replaceAll("\\,", "");
	            	if(sValue.trim().length()==0){
						if(!obj.getAttribute(iIndex).isNull())
				        	originalValue.put(sColName.toUpperCase(), obj.getAttribute(sColName).getValue());
	            		obj.setAttributeValue(sColName, null);
	            	}else{
	            		if(Long.parseLong(sValue)*10000 != obj.getAttribute(sColName).getLong())
				        	originalValue.put(sColName.toUpperCase(), obj.getAttribute(sColName).getValue());
	            		obj.setAttributeValue(sColName, Long.parseLong(sValue)*10000);
					}
	        	}else if("7".equals(asObj.getColumnAttribute(sColName,"COLCHECKFORMAT"))){
	        		sValue=sValue.replaceAll("\\,", "");
	            	if(sValue.trim().length()==0){
						if(!obj.getAttribute(iIndex).isNull())
				        	originalValue.put(sColName.toUpperCase(), obj.getAttribute(sColName).getValue());
	            		obj.setAttributeValue(sColName, null);
	            	}else{
	            		if(Double.parseDouble(sValue)*10000 != obj.getAttribute(sColName).getDouble())
				        	originalValue.put(sColName.toUpperCase(), obj.getAttribute(sColName).getValue());
	            		obj.setAttributeValue(sColName, Double.parseDouble(sValue)*10000);
	            	}
	        	}else if(obj.getAttribute(iIndex).getType() == DataElement.INT || obj.getAttribute(iIndex).getType() == DataElement.LONG || obj.getAttribute(iIndex).getType()==DataElement.DOUBLE){
	        		sValue=sValue.replaceAll("\\,", "");
	        		if(sValue.trim().length()==0){
	        			if(!obj.getAttribute(iIndex).isNull())
				        	originalValue.put(sColName.toUpperCase(), obj.getAttribute(sColName).getValue());
	        			obj.setAttributeValue(sColName, null);
		        	}else{
		        		if(obj.getAttribute(iIndex).getType() == DataElement.INT){
		        			if(Integer.parseInt(sValue) != obj.getAttribute(sColName).getInt())
					        	originalValue.put(sColName.toUpperCase(), obj.getAttribute(sColName).getValue());
		        		}else if(obj.getAttribute(iIndex).getType() == DataElement.LONG){
		        			if(Long.parseLong(sValue) != obj.getAttribute(sColName).getLong())
					        	originalValue.put(sColName.toUpperCase(), obj.getAttribute(sColName).getValue());
		        		}else{
		        			if(Double.parseDouble(sValue) != obj.getAttribute(sColName).getDouble())
					        	originalValue.put(sColName.toUpperCase(), obj.getAttribute(sColName).getValue());
		        		}
			        	obj.setAttributeValue(sColName, sValue);
		        	}
	        	}else{
	        		// An empty value on a key column becomes null rather than an empty string; on
	        		// any other column the empty string is stored as is.
	        		if(isPrimaryKey(obj,sColName) && sValue.equals("") )
	        		{
	        			if(!obj.getAttribute(iIndex).isNull())
				        	originalValue.put(sColName.toUpperCase(), obj.getAttribute(sColName).getValue());
	        			obj.setAttributeValue(sColName, null);
	        		}else{
	        			if(!sValue.equals(sOldValue))
				        	originalValue.put(sColName.toUpperCase(), obj.getAttribute(sColName).getValue());
        				obj.setAttributeValue(sColName, sValue);
	        		}
	        	
	        	}
	        }
	      }
	      // Stored even when empty and keyed by the object, so each edited row's object gets a map
	      // of upper-cased column names to their values from before this fill.
	      originalValues.put(obj,originalValue);
	    }
	    // Replaces the inherited array so that later steps also see the newly created objects.
	    bizObjects = bizObjectList.toArray(new BizObject[0]);
	}
	
	@Override
	@SuppressWarnings("unchecked")
	protected boolean checkData(String action) throws Exception{
		listModel = (ListRequest)model;
		updatedObjects = ListUpdateInfo.getListUpdateInfo(listModel.getUpdatedFields());
		// No edits means nothing to check, which counts as passing.
		if(updatedObjects == null || updatedObjects.getRows() == null)
			return true;
		//如果是删除操作时，不进行数据校验
		if(action.equals("delete"))
			return true;
		boolean bResult = true;
		//从asd中获取校验规则
	    rules = asObj.getValidateRules();
		if(rules != null)
		{
			//校验数据
			validator = new ServerValidatorWithoutRequest(rules);
			// Each rule is checked against every edited cell whose column name matches its target
			// column, ignoring case, so one rule can fail on several rows.
			for (int i = 0; i < rules.size(); i++) 
			{
				ValidateRule rule = (ValidateRule)rules.get(i);
			    for (int k = 0; k < updatedObjects.getRows().length; k++) 
			    {
			      Row row = updatedObjects.getRows()[k];
			      if ((row == null) || (row.getCols() == null))
			        continue;
			      for (int j = 0; j < row.getCols().length; j++) 
			      {
			        Col col = row.getCols()[j];
			        String sColName = col.getName();
			        String sValue = col.getValue();
			        //与需要校验的字段进行校验
			        if(sColName.equalsIgnoreCase(rule.getControlto()) && !validator.singleValidate(rule,sValue,row)){
			        	bResult = false;
			        	// Failures of one rule are joined into a single message that gets the
			        	// 1-based position of each failing row in the edited list appended (not
			        	// the row's own index), e.g. failures on the first and third edited rows
			        	// add 1 and then 3.
			        	if(validator.ErrInfo.containsKey(rule.getName()))
			        	{
			        		String sInfo = (String) validator.ErrInfo.get(rule.getName());
			        		sInfo += ",第" + (k+1) + "行";
			        		validator.ErrInfo.put(rule.getName(), sInfo);
			        	}else{
			        		validator.ErrInfo.put(rule.getName(),rule.getErrmsg()+",第" + (k+1) + "行");
			        	}
			        }
			      }
			    }
			}
		}
		// False if any cell failed any rule; the messages are left in validator.ErrInfo.
		return bResult;
	}

	/**
	 * Matches the column name against the object's key attributes, ignoring case; an object
	 * without a key has no key columns.
	 */
	private boolean isPrimaryKey(BizObject bizobj, String colname) throws JBOException {
		BizObjectKey keys=bizobj.getKey();
		if(keys==null)return false;
		for(int i=0;i<keys.getAttributes().length;i++){
			if(keys.getAttribute(i).getName().equalsIgnoreCase(colname))return true;
		}
		return false;
	}


}
