/*
 * Builds the HTML for a single-record form from the data object, a business object and virtual
 * field values, then appends client scripts. getHtmlResult runs the shared generator and sets the
 * row-count placeholder from the business object's state. It then adds validation and key-filter
 * script, fills the serialized placeholders and writes the display field list, keeping those
 * fields in displayFields for getDisplayFields. bizObj starts as null and must be set before
 * getHtmlResult is called, since its state is read there.
 */
package com.velvora.awe.dw.ui.htmlfactory;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.lang.DataElement;
import com.velvora.awe.dw.ASDataObject;
import com.velvora.awe.dw.ui.invoke.GenHtmlInvoker;
import com.velvora.awe.dw.ui.invoke.GenHtmlInvokerFilter;
import com.velvora.awe.dw.ui.keyfilter.jsgenerate.IKeyFilterBuilder;
import com.velvora.awe.dw.ui.keyfilter.jsgenerate.KeyFilterBuilder;
import com.velvora.awe.dw.ui.util.Const;
import com.velvora.awe.dw.ui.validator.client.IVaildateJSCode;
import com.velvora.awe.dw.ui.validator.client.JQueryForm;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * 从最原始的界面生成类
 * 如果传界面类的时候，不传入一些部件，使用默认的部件
 * 
 * 
 */
public abstract class BaseInfoGenerator implements InfoHtmlGenerator{
	/**
	 * Initial value of inputStatus, passed to the generator as is until setInputStatus changes it.
	 */
	public static final int DEFAULT_STATUS=-10;
	
	protected BizObject bizObj=null;
	protected String[] displayFields;
	protected int inputStatus=DEFAULT_STATUS;
	public String getWebRootPath() {
		return webRootPath;
	}
	@Override
	public void setWebRootPath(String webRootPath) {
		this.webRootPath = webRootPath;
	}
	protected ASDataObject asObj;
	/**补充form的属性
	 * 
	 */
	protected String formName ="myiframe0";
	
	/**
	 * Values for the {SERIALIZED_JBO} and {SERIALIZED_ASD} placeholders; while they stay empty,
	 * both placeholders are simply removed from the output.
	 */
	protected String serializedJBO ="";
	protected String serializedASD ="";
	public Hashtable getVirtualFieldValues() {
		return virtualFieldValues;
	}
	protected Hashtable virtualFieldValues = new Hashtable();
	protected String webRootPath;
	public int getInputStatus() {
		return inputStatus;
	}
	@Override
	public void setInputStatus(int inputStatus) {
		this.inputStatus = inputStatus;
	}
	public String[] getDisplayFields() {
		return displayFields;
	}
	public BizObject getBizObj() {
		return bizObj;
	}
	public Vector getRules() {
		return rules;
	}
	public void setParams(List<DataElement> params) {
		this.params = params;
	}
	protected Vector rules;
	/**传入来的一些字符串类型的参数
	 * 
	 */
	protected List<DataElement> params;
	/**传入来的一些字符串类型的参数
	 * 
	 */
	protected String paramstr;
	protected String[][] replaceArr;
/**
 * 
 * @param asObj 数据源对象
 * @param paramstr 参数字符串
 * @param webRootPath web根的路径
 * @throws Exception
 * 
 */
public   BaseInfoGenerator(ASDataObject asObj,String paramstr,String webRootPath)throws Exception{
	this.paramstr= paramstr;
	this.asObj=asObj;
	this.webRootPath = webRootPath;
}
	@Override
	public String getHtmlResult() throws Exception {
		return getHtmlResult("");
	}
/*
 * 界面的外观id
 */
	@Override
	public String getHtmlResult(String styleId) throws Exception {
		GenHtmlInvoker invoker = new GenHtmlInvokerFilter();
		// State 2 turns on default-value filling here and makes {dwrowcount} 0 below; any other
		// state gives 1.
		this.asObj.setNeedFillDefaultValue(bizObj.getState()==2);
			
			String sResult = invoker.generate(asObj,styleId, bizObj, virtualFieldValues,inputStatus, false,webRootPath);
			if(bizObj.getState()!=2)
				sResult =sResult.replaceAll("\\{dwrowcount\\}", "1");
			else
				sResult =sResult.replaceAll("\\{dwrowcount\\}", "0");
				
		
	    	IVaildateJSCode validCode = new JQueryForm(asObj, asObj.getValidateTagList());
			// formName.substring(8) takes what follows the eight-character prefix, so the default
			// "myiframe0" gives _user_validator[0]; a name shorter than eight characters would
			// throw. This script tag is closed only after the key-filter code is appended below.
			sResult+="<script> _user_validator["+formName.substring(8)+"] = "+validCode.generate(webRootPath,formName, rules);
			  IKeyFilterBuilder keyFilter=new KeyFilterBuilder();
			  sResult +=keyFilter.getResult(Const.getDWControlPath(webRootPath)+"/AutoComplete.jsp", asObj.getDONO())+"</script>";
			
			sResult=sResult.replaceAll("\\{SERIALIZED_JBO\\}", serializedJBO);
			sResult=sResult.replaceAll("\\{SERIALIZED_ASD\\}", serializedASD);
			if(replaceArr!=null) {
				for (int i = 0; i < replaceArr.length; i++) {
				}
			}
			// Read only after generate, which collects the fields it emitted.
			displayFields = invoker.getDisplayFields();

			StringBuffer sCode = new StringBuffer();
			if (displayFields != null) {
				for (int i = 0; i < displayFields.length; i++) {
					sCode.append(",'" + displayFields[i] + "'");
				}
			}						
				
			// substring(1) drops the comma put before the first name; with no display fields the
			// list stays empty.
			sResult += "\n<script>" + "DisplayFields["+formName.substring(8)+"] = [" + (sCode.length() > 0 ? sCode.substring(1) : "") + "];\n"
					+ "DisplayDONO='" + asObj.getDONO() + "';\n" + "</script>";
		
		return sResult;
	}

}
