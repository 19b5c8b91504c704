/*
 * Loads one business object for a form through a JBO query built from the data object's class and
 * SQL, binding named parameters taken from the data object or from the comma-separated paramstr.
 * When no object is found, a new one is created with column default values and the addCustomize
 * action runs. Otherwise the managed class is extended with the missing attributes and
 * editCustomize runs. Either way, run then fills virtual fields and stores the serialized object,
 * the validation rules and the data object name in inherited fields.
 */
package com.velvora.awe.dw.ui.htmlfactory.imp;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectClass;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.BizObjectQuery;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.lang.DataElement;
import com.velvora.awe.dw.ASDataObject;
import com.velvora.awe.dw.handler.BusinessProcessData;
import com.velvora.awe.dw.ui.actions.IDataAction;
import com.velvora.awe.dw.ui.htmlfactory.BaseInfoGenerator;
import com.velvora.awe.dw.ui.htmlfactory.CacheFunctionReflectData;
import com.velvora.awe.dw.ui.info.DefaultAction;
import com.velvora.awe.dw.ui.util.StringMatch;
import com.velvora.awe.util.ObjectConverts;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

public class DefaultInfoHtmlGenerator extends BaseInfoGenerator {
	private HttpServletRequest request;
	
	/**
	 * The constructor sends getParameters() through the base class's setParams, not the private
	 * one below. Once params is non-empty, the private setParams in run leaves it untouched.
	 */
	public DefaultInfoHtmlGenerator(ASDataObject asObj,String paramstr,String webRootPath,HttpServletRequest request)throws Exception{
		super(asObj,paramstr,webRootPath);
		this.request = request;
		// 设置查询参数 
		super.setParams(asObj.getParameters());
	}
	
	@Override
	public void run(BusinessProcessData bpData) throws Exception {
		String sJboClass = asObj.getJboClass();
		
		// 终端传入的参数
		setParams(asObj.getJboWhere());
		
		BizObjectManager bizObjectManager = JBOFactory.getFactory().getManager(sJboClass);

		// Returns null when there are no parameters or the SQL is blank, which sends control to
		// the new-object branch.
		bizObj = getSingleResult(bizObjectManager,asObj.getJboSql());
	
		if(bizObj == null){
			// The new object gets the class attributes plus any listed JBO attributes the class
			// lacks. Every attribute then takes the coldefaultvalue of the column named by its
			// upper-cased name.
			bizObj = bizObjectManager.newObject(createJBOAttributes(bizObjectManager.getManagedClass()));
			// 根据ASObject中定义的字段的默认值填充JBO
			for(int i=0;i<bizObj.getAttributeNumber();i++){
				DataElement attribute = bizObj.getAttribute(i);
				attribute.setValue(asObj.getColumnAttribute(attribute.getName().toUpperCase(), "coldefaultvalue"));
			}
			// 执行新增时的定制处理
			IDataAction actionAdd = new DefaultAction(request,null);
			actionAdd.run(new BizObject[]{bizObj}, asObj, "addCustomize", bpData);
			rules = asObj.getValidateRules();
		}else{
			DataElement[] ves = createJBOAttributes(bizObjectManager.getManagedClass());
			// For an existing object, the managed class itself is extended with the missing
			// attributes before editCustomize runs.
			bizObjectManager.getManagedClass().extend(ves);
			// 执行编辑时的定制处理
			IDataAction actionAdd = new DefaultAction(request,null);
			actionAdd.run(new BizObject[]{bizObj}, asObj, "editCustomize", bpData);
			rules = asObj.getValidateRules();
		}
		
		// Runs after the customize action, so virtual fields are set on the object as that action
		// left it.
		CacheFunctionReflectData.setVirtualFieldValues(bizObj, asObj, virtualFieldValues);
		serializedJBO = ObjectConverts.getString(bizObj);
		serializedASD = asObj.getSerializableName();
	}
	
	/**
	 * Returns new elements only for names in getJboAttributes that the class does not already
	 * have, and an empty array when all of them exist.
	 */
	private DataElement[] createJBOAttributes(BizObjectClass boclass){
		String[] attributes = asObj.getJboAttributes();
		DataElement[] attr = new DataElement[attributes.length];
		ArrayList<DataElement> result = new ArrayList<DataElement>();
		for(int i = 0;i<attributes.length;i++){
			if(boclass.indexOfAttribute(attributes[i]) ==-1){
				attr[i] = new DataElement(attributes[i]);
				result.add(attr[i]);
			}
		}
		return result.toArray(new DataElement[0]);
	}
	
	private void setParams(String sWhereCondition) throws Exception {
		// Acts only while params is still empty and the where text is non-blank.
		if (params.size() == 0 && sWhereCondition != null && sWhereCondition.trim().length() > 0) {//参数值的 传递需要特殊处理 
			if(paramstr != null && !paramstr.equals("")){
				ArrayList al = new ArrayList();
				// Placeholders such as :id are taken in order from the where text and paired by
				// position with paramstr values, with the colon stripped. For example, ID=:id and
				// T=:t with paramstr 12,A gives id=12 and t=A, and with fewer values than
				// placeholders params stays unchanged.
				al = StringMatch.getContents(al, sWhereCondition,"\\:[a-zA-Z0-9_]+");
				String[] arrParam = paramstr.split("\\,");
				if (arrParam.length >= al.size()) {
					params = new ArrayList();
					for (int i = 0; i < al.size(); i++) {
						params.add(DataElement.valueOf(al.get(i).toString().substring(1),arrParam[i]));
					}
				}		
			}
		}
	}
	
	private BizObject getSingleResult(BizObjectManager bizObjectManager,String sql) throws Exception {
		if (params.size() > 0 && sql!=null && sql.trim().length()>0) {// 通过查询方式获得结果集
			BizObjectQuery query = bizObjectManager.createQuery(sql);
			for (DataElement de : params) {
				String sName = de.getName();
				String sValue = de.getString();
				query.setParameter(sName, sValue);
			}
			// The result is stored in the bizObj field as well as returned.
			bizObj = query.getSingleResult(true);
			return bizObj;
		}
		return null;
	}
}
