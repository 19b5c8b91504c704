/*
 * Test fetch that prints every key/value pair of the parameter table to standard output between a
 * start banner and an end banner, then returns a fixed success message.
 */
package com.velvora.awe.dw.ui.actions;

import java.util.Hashtable;
import java.util.Iterator;

public class TestRemoteFetch implements IAmarRemoteFetch {

	@Override
	public String getResult(Hashtable params) throws Exception {
		System.out.println("远程获取测试开始");
		// 显示参数列表
		Iterator it = params.keySet().iterator();
		while (it.hasNext()) {
			String sKey = it.next().toString();
			String sValue= params.get(sKey).toString();
			System.out.println("["+sKey+"] = "+sValue);
		}
		System.out.println("远程获取测试结束");
		return "测试成功";
	}

}
