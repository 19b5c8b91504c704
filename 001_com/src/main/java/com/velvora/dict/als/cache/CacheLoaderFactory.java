/*
 * Reads cache definitions from an XML stream into a static, ordered map, then builds or rebuilds
 * each cache by creating its loader class through reflection. It also reads today's "D" rows from
 * the JSP runtime table to find application servers, checks each server through the monitor
 * client, and either reports its status or asks it to reload its caches. getInstance must have
 * been given the configuration stream before loadAll or reloadAll can find any definitions,
 * because until then the map is empty.
 */
package com.velvora.dict.als.cache;

import com.velvora.are.ARE;
import com.velvora.are.jbo.JBOException;
import com.velvora.are.util.StringFunction;
import com.velvora.are.util.xml.Document;
import com.velvora.are.util.xml.Element;
import com.velvora.awe.common.monitor.MonitorSOAPClient;
import com.velvora.awe.util.SqlObject;
import com.velvora.awe.util.Transaction;
import com.velvora.dict.als.cache.loader.AbstractLoader;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CacheLoaderFactory {
	/**
	 * Set by the first getInstance call, and only then; streams passed on later calls are never
	 * read.
	 */
	private static CacheLoaderFactory instance = null;
	
	//默认为als
	private static String dataSource = "als";
	//定义的缓冲区
	private static Map<String, CacheDefine> cachesList = new LinkedHashMap<String, CacheDefine>();
	
	//构造函数
	private CacheLoaderFactory(){
	}
	
	//初始化函数
	private void init(InputStream in){
		// Any failure, such as a parse error or a non-numeric size, is logged and swallowed.
		// Definitions parsed before the failure stay in the map, and later ones are lost.
		try{
			Document doc = new Document(in);
	        Element eRoot = doc.getRootElement();
	        if (eRoot.getAttributeValue("dbname") != null) {
	        	setDataSource(eRoot.getAttributeValue("dbname"));
	        }
	        List<?> xList = eRoot.getChildren("cache");
	        for (int i = 0; i < xList.size(); i++) {
	        	Element cache = (Element)xList.get(i);
				String name = cache.getAttributeValue("name");
				// A cache element with no name or no loadClass is skipped without a log entry.
				if (name == null || name.equals("")) continue;
				
				String loadClass = cache.getAttributeValue("loadClass");
				if (loadClass == null || loadClass.equals("")) continue;

				String sSize = cache.getAttributeValue("size");
				int size = 100;
				if (sSize != null && !sSize.equals("")) size = Integer.parseInt(sSize);

				String sExpireTime = cache.getAttributeValue("expireTime");
				// The XML value is in seconds and is stored in milliseconds; the default is
				// 10*60*1000 = 600000 ms. For example "30" gives 30 * 1000L = 30000; the long
				// factor keeps the multiplication from overflowing int.
				long  expireTime = 10 * 60 * 1000;
				if (sExpireTime != null && !sExpireTime.equals("")) expireTime = Integer.parseInt(sExpireTime) * 1000L;
				
				cachesList.put(name,new CacheDefine(name,loadClass,size,expireTime));
			}
		} catch (Exception e) {
			ARE.getLog().error("CacheLoaderFactory init Error!!!",e);
			e.printStackTrace();
		}
	}
	
	//加载所有缓存
	public static void loadAll() throws Exception{
		// Keys are copied to an array first. An exception from one loader ends the loop, so the
		// caches after it stay unloaded.
		String[] keys = cachesList.keySet().toArray(new String[0]);
		for(int i=0;i<keys.length;i++){
			CacheDefine cache = cachesList.get(keys[i]);
			AbstractLoader  loader = getLoader(cache.getLoadClass());
			loader.load(cache);
			ARE.getLog().info("[CACHE] Load Cache["+cache.getName()+"]["+cache.getLoadClass()+"]["+cache.getSize()+"]["+cache.getExpireTime()+"] .......... Success!"+StringFunction.getNow());
		}
	}
	
	//重置所有缓存
	public static void reloadAll() throws Exception{
		String[] keys = cachesList.keySet().toArray(new String[0]);
		for(int i=0;i<keys.length;i++){
			reload(keys[i]);
		}
	}
	
	//重置指定缓存
	public static void reload(String key) throws Exception{
		CacheDefine cache = cachesList.get(key);
		if (cache != null) {
			// A fresh loader object is created on every call, so instance fields of a loader do
			// not carry over between calls.
			AbstractLoader  loader = getLoader(cache.getLoadClass());
			loader.reload(cache);
			ARE.getLog().info("[CACHE] ReLoad Cache["+cache.getName()+"]["+cache.getLoadClass()+"]["+cache.getSize()+"]["+cache.getExpireTime()+"] .......... Success!"+StringFunction.getNow());
		} else {
			ARE.getLog().warn("[CACHE] ReLoad Cache[" + key + "]没有定义！");
		}
		
	}
	
	//获取单例，首次调用时初始化
	public static synchronized CacheLoaderFactory getInstance(InputStream in){
		// Synchronized, so when calls race only one of them parses a stream.
		if (instance == null){
			instance = new CacheLoaderFactory();
			instance.init(in);
		}
		return instance;
	}
	
    //返回CacheLoader
	public static AbstractLoader  getLoader(String sClassName) throws Exception {
		Class<?> tClass = null;
        AbstractLoader  loader = null;
        try {
            // The named class must have an accessible no-argument constructor and extend
            // AbstractLoader. Any failure, including a wrong type, is rethrown as a plain
            // Exception that carries the class name.
            tClass = Class.forName(sClassName);
            loader = (AbstractLoader )tClass.newInstance();
        } catch (Exception e) {
        	throw new Exception("getCacheLoader["+sClassName+"]加载出错:" + e);
        }
        return loader;
	}
	
	public static Map<String, CacheDefine> getCachesList(){
		return cachesList;
	}

	public static String getDataSource(){
		return dataSource;
	}

	/**
	 * A static value, so it changes the default database for every later getAppServerList() and
	 * reloadAllServer() call.
	 */
	public static void setDataSource(String dataSource){
		CacheLoaderFactory.dataSource = dataSource;
		ARE.getLog().info("[CACHE] CacheLoaderFactory getDataSource=["+getDataSource()+"]");
	}
	
	public static ArrayList<String> getAppServerList() {
		return getAppServerList(getDataSource());
	}
	
	public static ArrayList<String> getAppServerList(String db) {
		ArrayList<String> list = new ArrayList<String>();
		ArrayList<String> rlist = new ArrayList<String>();
		
		Transaction Sqlca = null;
        try {
        	Sqlca = Transaction.createTransaction(db);
            // Selects rows of type D whose JRTerm is today's date as yyyy/MM/dd. The text before
            // the first "@@" in ServerId is used as the server key.
            SqlObject tsql = new SqlObject("select ServerId from "+SqlObject.getTable("jbo.awe.AWE_JSP_RUNTIME")+" where JRType=:JRType and JRTerm=:JRTerm" );
            tsql.setParameter("JRType","D").setParameter("JRTerm", new java.text.SimpleDateFormat("yyyy/MM/dd").format(new java.util.Date()));
            String[] aStr = Sqlca.getStringArray(tsql);
            for (int i=0;i<aStr.length;i++) {
            	String[] aServerIdParts = aStr[i].split("@@");
            	// list removes duplicate server keys, and rlist collects the labelled status text
            	// that is returned. Both branches add to both lists, so each key is checked only
            	// once.
            	if (!list.contains(aServerIdParts[0])) {
            		// An exception here, including one from a null status, leaves the loop through
            		// the outer catch, and the entries gathered so far are still returned.
            		if (MonitorSOAPClient.getServerStatus(aServerIdParts[0]).equals("ok")) {
            			ARE.getLog().info("[CACHE] AppServer URL=["+aStr[i]+"]["+aServerIdParts[0]+"]");
	            		list.add(aServerIdParts[0]);
	            		rlist.add(aServerIdParts[0] + ":状态正常");
            		} else {
            			ARE.getLog().info("[CACHE] AppServer URL=["+aStr[i]+"]["+aServerIdParts[0]+"]");
	            		list.add(aServerIdParts[0]);
	            		rlist.add(aServerIdParts[0] + ":未启动或异常");
            		}
            	}
            }
        } catch (Exception e) {
            // After a rollback the finally block still calls commit; the nested finally makes sure
            // disConnect runs even if that commit throws.
            if (Sqlca != null) {
                try {
                    Sqlca.rollback();
                } catch (JBOException e1) {
                	e1.printStackTrace();
                }
            }
        } finally {
            if (Sqlca != null) {
                try {
                    try {
                        Sqlca.commit();
                    } finally {
                        Sqlca.disConnect();
                    }
                    Sqlca = null;
                } catch (Exception e) {
                	e.printStackTrace();
                }
            }
        }
        return rlist;
	}
	
	public static ArrayList<String> reloadAllServer() {
		return reloadAllServer(getDataSource());
	}

	/**
	 * Only servers that answer "ok" are sent "reloadcache". A failure for one server is logged and
	 * the loop moves on to the next. The returned list holds the keys of the servers that were
	 * sent the request.
	 */
	public static ArrayList<String> reloadAllServer(String db) {
		ArrayList<String> list = new ArrayList<String>();
		
		Transaction Sqlca = null;
        try {
        	Sqlca = Transaction.createTransaction(db);
            SqlObject tsql = new SqlObject("select ServerId from "+SqlObject.getTable("jbo.awe.AWE_JSP_RUNTIME")+" where JRType=:JRType and JRTerm=:JRTerm" );
            tsql.setParameter("JRType","D").setParameter("JRTerm", new java.text.SimpleDateFormat("yyyy/MM/dd").format(new java.util.Date()));
            String[] aStr = Sqlca.getStringArray(tsql);
            for (int i=0;i<aStr.length;i++) {
            	String[] aServerIdParts = aStr[i].split("@@");
            	// The list holds only servers that were reloaded, so a key whose status was not
            	// "ok" can be checked again if it appears in a later row.
            	if (!list.contains(aServerIdParts[0])) {
            		try {
            			if (MonitorSOAPClient.getServerStatus(aServerIdParts[0]).equals("ok")) {
	            			MonitorSOAPClient.getResponse(aServerIdParts[0], "reloadcache");
	            			list.add(aServerIdParts[0]);
            			}
            		} catch (Exception e) {
            			ARE.getLog().error("[CACHE] ReLoad AppServer["+aServerIdParts[0]+"] Error!",e);
            		}
            	}
            }
        } catch (Exception e) {
        	ARE.getLog().error("[CACHE] reloadAllServer Error!",e);
            if (Sqlca != null) {
                try {
                    Sqlca.rollback();
                } catch (JBOException e1) {
                	e1.printStackTrace();
                }
            }
        } finally {
            if (Sqlca != null) {
                try {
                    try {
                        Sqlca.commit();
                    } finally {
                        Sqlca.disConnect();
                    }
                    Sqlca = null;
                } catch (Exception e) {
                	e.printStackTrace();
                }
            }
        }
        return list;
	}
}
