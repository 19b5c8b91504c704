/*
 * Serializable holder of a target class name, method name and named arguments, read by
 * JavaMethod.run(JavaMethodArg, ASUser). It can be turned into a string and back with the
 * ObjectConverts methods.
 */
package com.velvora.awe.util;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class JavaMethodArg implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private String className;
	
	private String methodName;
	
	/**
	 * getArgs returns this same map, so changes made by callers write straight through to the
	 * arguments that will be passed.
	 */
	public HashMap<String, Object> args = new HashMap<String, Object>(); 
	
	public JavaMethodArg() {}
	
	public JavaMethodArg(String className, String methodName) {
		this.className = className;
		this.methodName = methodName;
	}
	public JavaMethodArg(String className, String methodName, String sArgs) {
		this(className, methodName);
		// Parses the same name=value text as JavaMethod.getArgJSONObject but has no JSON branch.
		// Example: "a=1,b" gives {a:"1"}. A null sArgs throws NullPointerException.
		if(sArgs.indexOf("=")!=-1){
			String[] as = sArgs.split(",");
			for (int i = 0; i < as.length; i++) {
				String[] v = as[i].split("=");
				if(v.length>1)args.put(v[0].trim(),v[1].trim());
			}
		}
	}
	public String getClassName() {
		return className;
	}
	
	public JavaMethodArg addArg(String argName, String argValue){
		this.args.put(argName, argValue);
		return this;
	}
	
	public JavaMethodArg addArgs(Map<String, String> args) {
		// Entries from the given map overwrite existing arguments with the same name.
		this.args.putAll(args);
		return this;
	}
	
	public HashMap<String, Object> getArgs() {
		return args;
	}
	
	public void setClassName(String className) {
		this.className = className;
	}
	
	public String getMethodName() {
		return methodName;
	}
	
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public String toObjectString() throws IOException{
		return  ObjectConverts.getString(this);
	}
	public static String getUrlParameterName(){
		return "UrlParameter";
	}
	public static JavaMethodArg getJavaMethodArg(String ObjectString) throws IOException, ClassNotFoundException{
		// The cast throws ClassCastException when the decoded object is not a JavaMethodArg.
		return (JavaMethodArg) ObjectConverts.getObject( ObjectString );
	}
	
	
}
