/*
 * Keeps an in-memory list of key filter entries loaded through the
 * jbo.ui.system.DATAOBJECT_KEYFILTER manager and answers prefix lookups against it. getInstance
 * hands out one shared object. getCacheOutput loads the list through resetCache when it finds the
 * list empty. It then keeps the entries matching the data object, column and typed prefix, sorts
 * them and returns at most topView of them.
 */
package com.velvora.awe.dw.ui.keyfilter;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.BizObjectQuery;
import com.velvora.are.jbo.JBOFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TradeKeySearch {
	private static TradeKeySearch instance = null;
	/**
	 * Sorting happens before this cut, so the first ten entries in IntComparator order are the
	 * ones kept.
	 */
	private int topView = 10;// 查询的顶部显示条数
	private ArrayList cacheAll = new ArrayList();// 缓存实例数据
	private ArrayList cacheOutput;// 输出前导数据

	/**
	 * 重置TradeKey在内存中的缓存
	 */
	public void resetCache() throws Exception {
		JBOFactory factory = JBOFactory.getFactory();
		// 创建JBO对象管理器
		BizObjectManager manager = factory.getManager("jbo.ui.system.DATAOBJECT_KEYFILTER");
		// 创建查询实例，输入参数为sql的where部分
		BizObjectQuery query = manager.createQuery("1=1");
		// 执行查询，返回JBO对象列表
		List sl = (List) query.getResultList(false);
		if (sl == null)
			return;
		TradeKey tradeKey;
		BizObject tempObj;
		for (int i = 0; i < sl.size(); i++) {
			tempObj = (BizObject) sl.get(i);
			tradeKey = new TradeKey();
			// The 1=1 where clause loads every row, and each row's five columns are copied as
			// strings into one TradeKey.
			tradeKey.key = tempObj.getAttribute("TRADEKEY").getString();
			tradeKey.value = tempObj.getAttribute("TRADEVALUE").getString();
			tradeKey.title = tempObj.getAttribute("TITLE").getString();
			tradeKey.dono = tempObj.getAttribute("DONO").getString();
			tradeKey.colName = tempObj.getAttribute("COLNAME").getString();
			cacheAll.add(tradeKey);
		}
	}

	/**
	 * 获得所有的前导数据
	 * 
	 * @param key
	 *            表示前导输入的字符串
	 * @return ArrayList对象
	 */
	public synchronized ArrayList getCacheOutput(String dono,String colName,String key) {
		cacheOutput = new ArrayList();
		// A null key gives an empty list, while an empty key matches every entry for the given
		// dono and column.
		if(key==null)return cacheOutput;
		if (cacheAll == null || cacheAll.size() == 0) {
			try {
				// A failed load is only printed, so the caller gets an empty list instead of an
				// exception.
				resetCache();
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("刷新交易码缓存失败！");
			}
		}
		int iKeyLength = key.length();
		if (cacheAll != null) {
			for (int i = 0; i < cacheAll.size(); i++) {
				String sCurTradeIndex = ((TradeKey) cacheAll.get(i)).key;
				boolean condition = true;
				if(key.equals("")){
					condition= ((TradeKey) cacheAll.get(i)).dono.equals(dono) && ((TradeKey) cacheAll.get(i)).colName.equalsIgnoreCase(colName);
				}
				else {
					// The prefix match is case-sensitive but the column match ignores case. For
					// key "10", entry "1001" matches, while "1" fails the length test before
					// substring is reached.
					condition = sCurTradeIndex.length() >= iKeyLength && sCurTradeIndex.substring(0, iKeyLength).equals(key) && ((TradeKey) cacheAll.get(i)).dono.equals(dono) && ((TradeKey) cacheAll.get(i)).colName.equalsIgnoreCase(colName);
				}
				if(condition)cacheOutput.add(cacheAll.get(i));
			}
		}
		Collections.sort(cacheOutput, new IntComparator());
		ArrayList cacheOutput2 = new ArrayList();
		for (int i = 0; i < cacheOutput.size(); i++) {
			if (i >= topView)
				break;
			cacheOutput2.add(cacheOutput.get(i));
		}
		return cacheOutput2;
	}

	/**
	 * 获取本类实例对象
	 * 
	 * @return TradeKeySearch
	 */
	public static synchronized TradeKeySearch getInstance(String dono,String colName) {
		// Creation runs under the class lock, so concurrent first calls share one object.
		if (instance == null) {
			instance = new TradeKeySearch();
		}
		return instance;
	}

}
