/*
 * Provides one shared class loader that records each class name passed to customLoadClass, then
 * returns the class already loaded by this loader or falls back to Class.forName. The instance is
 * created lazily under the class lock, which also sets useDynamic.
 */
package com.velvora.awe.dw;

import java.util.ArrayList;
import java.util.List;

public class RSAClassLoader extends ClassLoader {
	/**
	 * Each name is kept once; access is guarded by locking the list itself.
	 */
	private static List<String> myLoadClasses = new ArrayList<String>();
	private static RSAClassLoader myClassLoader = null;
	private static boolean useDynamic = false;
	
	private static byte classBytes[]= new byte[]{ /* KEY_PLACEHOLDER */ };

	public static boolean isUseDynamic(){
		return useDynamic;
	}
	private RSAClassLoader(){
		super();
	}
	
	public static synchronized RSAClassLoader getClassLoader(){
		if (myClassLoader == null){
			initClassLoader();
		}
		return myClassLoader;
	}
	
	private static synchronized void initClassLoader(){
		myClassLoader = new RSAClassLoader();
		useDynamic = true;
	}
	
	public Class customLoadClass(String className) throws ClassNotFoundException {
		synchronized (myLoadClasses) {
			if (!myLoadClasses.contains(className)){
				myLoadClasses.add(className);
			}
		}
		
		return loadClass(className, true);
	}
	
	public Class loadClass(String className, boolean resolve) throws ClassNotFoundException{
		Class clasz = null; 
		
		//判断类是否加载，加载直接返回
		clasz = findLoadedClass(className);
		if (clasz != null){
			return clasz;
		}
		//尝试从基础模块中读取类
		if(clasz==null){  
			// Class.forName uses the loader that defined this class, not this instance.
			clasz = Class.forName(className);
		}  
		
		if(resolve && clasz != null) {  
			resolveClass(clasz); 	
		}  
		
		return clasz;  
		
	}
}
