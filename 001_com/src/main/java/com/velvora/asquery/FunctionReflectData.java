/*
 * Computes a virtual field of a business object by calling a static String method named in text
 * such as CodeManager.getItemName('Status', Flag). parseStaticFunction splits the text into class,
 * method and argument strings, reading unquoted arguments from the object's attributes.
 * getVirtualFieldValue then loads the class and invokes the method through reflection. Short class
 * names are resolved in com.velvora.dict.als.manage.
 */
package com.velvora.asquery;

import com.velvora.are.jbo.BizObject;
import com.velvora.awe.dw.ui.util.StringMatch;
import com.velvora.dict.als.manage.CodeManager;
import com.velvora.dict.als.manage.NameManager;

import java.lang.reflect.Method;

public class FunctionReflectData {
	private String reflectClassName = ""; //反射目标的类名
	private String reflectFunctionName = ""; //反射目标的约定命名方法
	private String reflectParameters = ""; //反射目标方法的入参
	private String[] reflectParameterArray; //反射目标方法的入参数组
	/**
	 * Every parameter is typed String, so only methods whose parameters are all String can be
	 * found.
	 */
	private Class<?>[] reflectParamTypes = null;
	
	public String getReflectClassName()
	{
		return reflectClassName;
	}
	
	public String getReflectFunctionName()
	{
		return reflectFunctionName;
	}	
		
	public String getReflectParameters()
	{
		return reflectParameters;
	}
	
	public Class<?>[] getReflectParamTypes()
	{
		return reflectParamTypes;
	}
	
	/**
	 * Any exception, including a malformed expression, an unknown class or method, or a non-String
	 * return, is printed and swallowed. The value assigned so far is returned, which is the empty
	 * string when nothing was assigned.
	 */
	public static String getVirtualFieldValue(BizObject bizObj,String actualNameFunction)
	{
		String result = "";//存放返回值
		try {
			FunctionReflectData data = new FunctionReflectData();
			data.parseStaticFunction(bizObj, actualNameFunction);
			Class<?> c = Class.forName(data.reflectClassName);
			// NameManager.getItemName and the CodeManager lookups are first called directly. The
			// reflective call below still runs and, when it succeeds, replaces this result.
			if(c == NameManager.class && "getItemName".equals(data.reflectFunctionName)){
				String sItemName = NameManager.getItemName(data.reflectParameterArray[0], data.reflectParameterArray[1]);
				result = sItemName.replaceAll("'", "&acute;");
			}
			if(c == CodeManager.class){
				if("getItemName".equals(data.reflectFunctionName)){
					result = CodeManager.getItemName(data.reflectParameterArray[0], data.reflectParameterArray[1]);
				}else if("getItemNames".equals(data.reflectFunctionName)){
					result = CodeManager.getItemNames(data.reflectParameterArray[0], data.reflectParameterArray[1]);
				}
			}
			Method m = c.getMethod(data.reflectFunctionName, data.reflectParamTypes);
			// 无入参时，按方法声明的参数个数决定调用方式
			if(data.reflectParameters.equals("")){
				// The joined text is empty when the only argument resolved to an empty string; a
				// method with parameters then receives one "" argument.
				if(m.getParameterTypes()!=null&&m.getParameterTypes().length!=0){
					result = (String) m.invoke(c,"");
				}else{
					result = (String) m.invoke(c);
				}
			}else{
				// Static methods ignore the receiver, so passing the Class object works only for
				// static targets. The array is spread as the argument list.
				result = (String) m.invoke(c, (Object[])data.reflectParameterArray);	
			}		
		} catch (Exception e) {
			e.printStackTrace();	
		}	
		return result;
	}
	
	/**
	 * Fills the fields from text of the form Class.method(arg, ...). With null text nothing is
	 * set, and the later Class.forName on the empty name fails. Text without ( throws here.
	 */
	private void parseStaticFunction(BizObject bizObj, String function) throws Exception
	{
		if(function == null) return;
		
		int iDot2 = function.indexOf("(");
		// The class name ends at the last dot before the first (, so dots inside the arguments do
		// not matter; a.b.C.m(x) gives class a.b.C and method m.
		int iDot = function.substring(0,iDot2).lastIndexOf(".");
		reflectClassName = function.substring(0, iDot);
		if (reflectClassName.indexOf(".") == -1){
			reflectClassName = "com.velvora.dict.als.manage."+ reflectClassName;
		}
		
		reflectFunctionName = function.substring(iDot+1, iDot2);
		// Takes the bracketed part matched by the pattern, then drops its first and last
		// characters. Commas inside quoted literals still split arguments.
		function = StringMatch.getContent(function, "\\([\\w\\W]+?\\)");
		function = function.substring(1,function.length()-1);
		String[] tmp = function.split("\\,");
		reflectParamTypes = new Class[tmp.length];

		reflectParameterArray = new String[reflectParamTypes.length];
		int i = 0;
		reflectParameters = null;
		for(i = 0; i < tmp.length; i++)
		{
			reflectParamTypes[i] = String.class;
			tmp[i] = tmp[i].trim();
			// Quoted literals lose their first and last character. Anything else is read as an
			// attribute name of bizObj, and a null value becomes "".
			if(tmp[i].startsWith("\"") || tmp[i].startsWith("'")){
				tmp[i] = tmp[i].substring(1, tmp[i].length()-1);
			}else{
				if(bizObj.getAttribute(tmp[i]).getValue() == null)
				{
					tmp[i] = "";
				}else{
					tmp[i] = bizObj.getAttribute(tmp[i]).getString();
				}
			}
			reflectParameterArray[i] = tmp[i];
			if (reflectParameters == null)
				reflectParameters = tmp[i];
			else
				reflectParameters = reflectParameters + "," + tmp[i];
		}
		
	}
}
