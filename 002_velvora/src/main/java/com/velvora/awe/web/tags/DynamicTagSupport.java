/*
 * Base class for tags that accept arbitrary attributes. The container hands each attribute to
 * setDynamicAttribute, which stores it in params, and subclasses later copy params onto a target
 * object by reflection through setObjectValues. doStartTag runs checkParentTag and then
 * myDoStartTag. doEndTag runs myDoEndTag and then releaseAttrs. Subclasses override these hooks
 * rather than the public methods, and exceptions from the hooks reach the container as
 * JspTagException.
 */
package com.velvora.awe.web.tags;

import com.velvora.are.ARE;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.DynamicAttributes;

/**
 * 使用DynamicAttributes接口实现动态属性的标签基类
 */
public class DynamicTagSupport extends BodyTagSupport implements DynamicAttributes {
	/**
	 * 串行版本号
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 存放标签动态属性
	 */
	protected Map<String,Object> params = new HashMap<String,Object>();
	
	/**
	 * 设置动态属性实现
	 * 
	 * @exception JspException
	 */
	public void setDynamicAttribute(String uri, String paramName, Object paramValue) throws JspException {
		// Blank names and null values are dropped, so params never holds a null value. The
		// namespace uri is not used.
		if(paramName==null || paramName.trim().length() ==0){
			return;
		}
		if(paramValue == null){
			return;
		}
		// releaseAttrs sets params to null, so the map is rebuilt on the first attribute after the
		// tag is reused.
		if(params==null){
			params = new HashMap<String,Object>();
		}
		params.put(paramName, paramValue);
	}

	/**
	 * do start标记
	 * 
	 * @exception JspTagException
	 */
	public int doStartTag() throws JspTagException{
		// Runs before myDoStartTag, so a subclass can resolve its parent tag for use in the start
		// hook. It sits outside the try, so its exceptions are not wrapped.
		checkParentTag();
		try{
			return myDoStartTag();
		}catch(Exception e){
			throw new JspTagException("标签ow生成出错",e);
		}
	}
	
	/**
	 * 检查当前对象的父标签，若不符合要求的请重写此方法
	 * 
	 * @exception JspTagException
	 */
	protected void checkParentTag() throws JspTagException {
		
	}

	/**
	 * do start 标记实现
	 * 
	 * @exception Exception
	 */
	protected int myDoStartTag() throws Exception {
		return EVAL_BODY_INCLUDE;
	}

	/**
	 * do end 标记
	 * 
	 * @exception JspTagException
	 */
	public int doEndTag() throws JspTagException{
		int result = 0;
		try{
			// releaseAttrs is reached only when myDoEndTag returns normally. If myDoEndTag throws,
			// the fields keep their values.
			result = myDoEndTag();
			releaseAttrs();
			return result;
		}catch(Exception e){
			throw new JspTagException(e);
		}
	}
	
	/**
	 * do end 标记实现
	 * 
	 * @exception Exception
	 */
	protected int myDoEndTag() throws Exception {
		return 0;
	}
	/**
     * 释放此标签使用过的资源<br>
     * 注意：继承此类重写此方法后在方法结束前一定要调用以便调用父类的此方法
     */
	protected void releaseAttrs(){
		params = null;
	}
	
	/**
	 * 设置对象属性的使用帮助方法
	 * 
	 * @param obj
	 * @param params
	 * @throws JspException
	 */
	public static void setObjectValues(Object obj,Map<String,Object> params) throws JspException{
		// A null map sets nothing. Keys are applied one at a time in HashMap order, so a failing
		// key stops the loop with some earlier keys already set.
		if(params==null) return;
		Iterator it = params.keySet().iterator();
		while(it.hasNext()){
			String sKey =it.next().toString();
			setObjectValue(obj,sKey, params.get(sKey));
		}
	}
	
	/**
	 * 设置对象属性的使用帮助方法
	 * 
	 * @param obj
	 * @param paramName
	 * @param paramValue
	 * @throws JspException
	 */
	public static void setObjectValue(Object obj,String paramName,Object paramValue) throws JspException{
        try{
        	Class clazz = obj.getClass();
    		// The setter name is built by upper-casing the first letter, e.g. pageSize gives
    		// setPageSize. If there is no public one-argument method of that name, the value is
    		// silently ignored.
    		Method method = getMethod(clazz,"set"+paramName.substring(0,1).toUpperCase()+paramName.substring(1));
    		if(method==null){
    			return;
    		}
    		ARE.getLog(DynamicTagSupport.class).info("param_type:"+method.getParameterTypes()[0].getClass());
    		if( paramValue.getClass() == method.getParameterTypes()[0].getClass()){
                method.invoke(obj,paramValue);
                return;
            }else if(paramValue.getClass()==String.class){
            	//字符串实参按基本类型参数进行转换
                if("int".equals(method.getParameterTypes()[0].getName())){
                    // A String such as "20" is parsed for an int, float, double or long setter.
                    // Text that does not parse throws NumberFormatException, which the catch below
                    // turns into a JspException.
                    method.invoke(obj, Integer.parseInt(paramValue.toString()));
                    return;
                }else if("float".equals(method.getParameterTypes()[0].getName())){
                    method.invoke(obj, Float.parseFloat(paramValue.toString()));
                    return;
                }else if("double".equals(method.getParameterTypes()[0].getName())){
                    method.invoke(obj,Double.parseDouble(paramValue.toString()));
                    return;
                }else if("long".equals(method.getParameterTypes()[0].getName())){
                    method.invoke(obj,Long.parseLong(paramValue.toString()));
                    return;
                }
            }
        	//其他类型不尝试类型转换
            method.invoke(obj,paramValue);
        }catch(Exception e){
        	// Every failure is logged and rethrown as a JspException that names the attribute.
        	// This includes invoke rejecting an argument of the wrong type.
        	ARE.getLog(DynamicTagSupport.class).error(e);
            throw new JspException("标签属性"+paramName+"设置错误",e);
        }
	}
	
	/**
	 * 查找对象中指定名称且只有一个参数的方法<br>
	 * 若有多个同名的方法，取找到的第一个
	 * 
	 * @param clazz
	 * @param curMethodName
	 * @return
	 * @throws Exception
	 */
	private static Method getMethod(Class clazz,String curMethodName)throws Exception{
        // getMethods returns public methods, including inherited ones, in no fixed order. With
        // overloaded one-argument setters, which one is picked is therefore not fixed. Overloads
        // with other parameter counts are skipped.
        Method methods[] = clazz.getMethods();
        for (Method method : methods) {
			String methodName = method.getName();

			if (curMethodName.equals(methodName)) {
				Class[] parameterTypes = method.getParameterTypes();
				if (parameterTypes.length == 1) {
					return method;
				}
			}
		}
		return null;
    }
	
}
