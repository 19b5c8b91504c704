/*
 * Fills the values of virtual fields, whose column definitions hold a static call such as
 * Class.method(args) instead of a table column. For each virtual field marked in use, the call
 * text is parsed into a class, a method and String arguments taken from quoted literals or from
 * the business object's attributes. Item-name lookups on NameManager and CodeManager are called
 * directly with the user's language added. Any other method is found and invoked by reflection,
 * and each result is stored in the given table under the field name.
 */
package com.velvora.awe.dw.ui.htmlfactory;

import com.velvora.are.jbo.BizObject;
import com.velvora.awe.dw.ASDataObject;
import com.velvora.awe.dw.ui.util.StringMatch;
import com.velvora.dict.als.manage.CodeManager;
import com.velvora.dict.als.manage.NameManager;

import java.lang.reflect.Method;
import java.util.Hashtable;

public  class CacheFunctionReflectData{
	private String reflectClassName="";
	private String reflectFunctionName="";
	private String reflectParameters="";
	private String[] reflectParameterArray;
	private Class<?>[] reflectParamTypes = null;
	
	public  String getReflectClassName() {
		return reflectClassName;
	}

	public  String getReflectFunctionName() {
		return reflectFunctionName;
	}
	
	
	public  String getReflectParameters() {
		return reflectParameters;
	}

	public  Class<?>[] getReflectParamTypes() {
		return reflectParamTypes;
	}

	
	/**
	 * 设置虚拟字段的值。
	 * 注意，目前仅支持静态方法形式的虚拟字段方式。
	 * @param bizObj
	 * @param asObj
	 * @param virtualFieldValues
	 * @throws Exception
	 */
	public static void setVirtualFieldValues(BizObject bizObj, ASDataObject asObj, Hashtable<Object, Object> virtualFieldValues)throws  Exception {
		String[] aVirtualField = asObj.getVirtualFields();
		// Nothing is filled when the data object has no virtual fields or no target table is
		// given.
		if(aVirtualField == null || virtualFieldValues==null)
			return;
		for (int i = 0; i < aVirtualField.length; i++) {
			if(asObj.getColumn(aVirtualField[i]) != null && "1".equals(asObj.getColumn(aVirtualField[i]).getAttribute("ISINUSE"))){
				String sCacheFunction = asObj.getColumnAttribute(aVirtualField[i],"colactualname");
				CacheFunctionReflectData data = new CacheFunctionReflectData();
				data.parseStaticFunction(bizObj,sCacheFunction);
				Class c = Class.forName(data.reflectClassName);
				if(c == NameManager.class && "getItemName".equals(data.reflectFunctionName)){
					// These direct calls use only the first two parsed arguments plus the user's
					// language, so the call text must give at least two arguments.
					String sItemName = NameManager.getItemName(data.reflectParameterArray[0], data.reflectParameterArray[1], asObj.getCurPage().getUser().getLanguage());
					// Single quotes become &acute; here, while CodeManager results are stored as
					// returned.
					virtualFieldValues.put(aVirtualField[i], sItemName.replaceAll("'", "&acute;"));
					continue;
				}
				if(c == CodeManager.class){
					if("getItemName".equals(data.reflectFunctionName)){
						virtualFieldValues.put(aVirtualField[i], CodeManager.getItemName(data.reflectParameterArray[0], data.reflectParameterArray[1], asObj.getCurPage().getUser().getLanguage()));
						continue;
					}
					if("getItemNames".equals(data.reflectFunctionName)){
						virtualFieldValues.put(aVirtualField[i], CodeManager.getItemNames(data.reflectParameterArray[0], data.reflectParameterArray[1], asObj.getCurPage().getUser().getLanguage()));
						continue;
					}
				}

				
				// getMethod needs a public method taking exactly one String per parsed argument,
				// and the result is cast to String, so the method must return one or null. For a
				// static method, invoke ignores the receiver it is given.
				Method m = c.getMethod(data.reflectFunctionName,data.reflectParamTypes);
				String result = "";
				// reflectParameters is empty when a single argument resolved to an empty string,
				// such as an attribute with a null value.
				if(data.reflectParameters.equals("")){
					if(m.getParameterTypes()!=null&&m.getParameterTypes().length!=0){
						result = (String)m.invoke(c,"");//如果传递过来的参数是空值,且支持传递参数的情况下,可以对函数传递空值
					}
					else{
						result = (String)m.invoke(c);
					}
				}
				else
					result = (String)m.invoke(c,(Object[])data.reflectParameterArray);
				virtualFieldValues.put(aVirtualField[i],result);
			}
		}
		return;
	}
	
	
	/**
	 * 解析静态方法形式的CacheFunction
	 * @param bizObj
	 * @param function
	 * @throws Exception
	 */
	private void parseStaticFunction(BizObject  bizObj, String function) throws Exception
	{
		// Example: "CodeManager.getItemName('YesNo',Flag)" gives class
		// com.velvora.dict.als.manage.CodeManager and method getItemName. Its arguments are YesNo
		// and the string value of attribute Flag.
		if(function==null)return;
		int iDot2=function.indexOf("(");
		int iDot=function.substring(0, iDot2).lastIndexOf(".");
		this.reflectClassName = function.substring(0, iDot);
		// A name without a dot is taken as a class in com.velvora.dict.als.manage.
		if(this.reflectClassName.indexOf(".")==-1)
			this.reflectClassName = "com.velvora.dict.als.manage."+this.reflectClassName;
		this.reflectFunctionName = function.substring(iDot+1, iDot2);	
		function = StringMatch.getContent(function, "\\([\\w\\W]+?\\)");
		function = function.substring(1, function.length()-1);
		// Arguments are split on every comma and trimmed. A quoted literal therefore cannot
		// hold a comma.
		String[] tmp = function.split("\\,");
		// Every argument is typed as String, whatever the target method declares.
		this.reflectParamTypes = new Class[tmp.length];
		this.reflectParameterArray = new String[reflectParamTypes.length];
		this.reflectParameters = null;
		for (int i = 0; i < tmp.length; i++) {
			this.reflectParamTypes[i] = String.class;
			tmp[i] = tmp[i].trim();
			// An unquoted token names an attribute of bizObj and is replaced by its string value,
			// or by an empty string when that value is null. A quoted token loses its first and
			// last characters.
			if(!tmp[i].startsWith("\"") && !tmp[i].startsWith("'")){
				if(bizObj.getAttribute(tmp[i]).getValue()==null){
					tmp[i] = "";
				}
				else{
					tmp[i] = bizObj.getAttribute(tmp[i]).getString();
				}
			}
			else
				tmp[i] = tmp[i].substring(1, tmp[i].length()-1);
			this.reflectParameterArray[i] = tmp[i];
			// Built up as the resolved values joined by commas, e.g. YesNo,1.
			if(this.reflectParameters == null)	this.reflectParameters=tmp[i];
			else this.reflectParameters+=","+tmp[i];
		}
	}


}
