/*
 * Caches code lists as flat String arrays of alternating code and title, keyed by lookup key, and
 * keeps them for as long as the class is loaded. A key is run as a query when it starts with
 * "select " and contains " from " after position 7. It is split as an inline list when it starts
 * with "codetable:". Any other key is treated as a code number in the system code library. Nothing
 * is ever removed from the cache, so code data changed after the first load is not seen.
 */
package com.velvora.awe.dw.ui.datamodel;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.awe.dw.ui.util.BizObjectSort;

import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public class CodeLibraryCache {
	/**
	 * Maps each key to its array and is filled lazily by getData.
	 */
	private static Hashtable data = new Hashtable();
	private CodeLibraryCache() {
	}
	/**
	 * Throws when the class name is null or empty.
	 */
	private static BizObjectManager getBizObjectManager(String className) throws Exception{
		JBOFactory factory = JBOFactory.getFactory();
		if(className!=null&&!className.equals("")){
			return factory.getManager(className);
		}else{
			throw new Exception("ARE缺少属性Jbo_Code_Class");
		}
	}
	/**
	 * Reads attributes 1 and 2 of each object as code and title. An empty list yields the single
	 * pair {"",""}, and a row that throws leaves its two slots null.
	 */
	private static String[] List2StringArray(List list){
		if(list==null) return new String[]{"",""};
		int iSize = list.size();
		if(iSize==0) return new String[]{"",""};
		if(list==null||iSize<=0) return new String[]{"",""};
		String[] result = new String[iSize*2];
		for(int i=0;i<iSize;i++){
			BizObject bizobj = (BizObject)list.get(i);
			try {
				result[i*2] = bizobj.getAttribute(1).getValue().toString();
				result[i*2+1] = bizobj.getAttribute(2).getValue().toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * Takes the last two attributes of each row, so the query's final two columns must be code,
	 * then title.
	 */
	private static String[] SqlList2StringArray(List list){
		if(list==null) return new String[]{"",""};
		int iSize = list.size();
		if(iSize==0) return new String[]{"",""};
		if(list==null||iSize<=0) return new String[]{"",""};
		String[] result = new String[iSize*2];
		for(int i=0;i<iSize;i++){
			BizObject bizobj = (BizObject)list.get(i);
			try {
				result[i*2] = bizobj.getAttribute(bizobj.getAttributeNumber()-2).getValue().toString();
				result[i*2+1] = bizobj.getAttribute(bizobj.getAttributeNumber()-1).getValue().toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	private static synchronized String[] getDataByKey(String key)  throws Exception{
		BizObjectManager manager = null;
		List list = null;
		// The check is case-insensitive: in "SELECT a,b FROM t", " from " is found at index 10,
		// which is greater than 7.
		if (key.toLowerCase().startsWith("select ") && key.toLowerCase().indexOf(" from ")>7) {//SQL语句形式
			manager = getBizObjectManager("jbo.ui.codemap.CODE_LIBRARY");
	    	list = manager.createQuery(key).getResultList(false);
			return SqlList2StringArray(list);
		}
		else if(key.toLowerCase().startsWith("codetable:")) {//codetable配置形式
			// Dropping the 10-character prefix, "codetable:1,Yes,2,No" yields
			// {"1","Yes","2","No"}, already in code/title order.
			String sValue = key.substring(10);
			return sValue.split("\\,");
		}
		else{//一般的框架表数据
			manager = getBizObjectManager("jbo.ui.system.CODE_LIBRARY");
			// Only rows marked in use are kept, and they are sorted by SORTNO before flattening.
			list = manager.createQuery("CODENO=:codeno and ISINUSE='1'").setParameter("codeno", key).getResultList(false);
			Collections.sort(list, new BizObjectSort(new String[]{"SORTNO"}));
			return List2StringArray(list);
		}
	}
    public static String[] getData(String key)  {
    	// A failed load stores nothing and is rethrown as a RuntimeException, so the next call
    	// retries.
    	if(!data.containsKey(key)){
    		try {
				data.put(key, getDataByKey(key));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
    	}
        return (String[])data.get(key);
    }    
}
