/*
 * Sample class-based alarm model that logs the CustomerID argument and puts a ReturnMessage entry
 * into the shared argument pool.
 */
package com.velvora.alert;

import com.velvora.are.ARE;
import com.velvora.are.util.ASValuePool;
import com.velvora.awe.util.Transaction;

/**
 * 预警处理模型--Demo实例
 *
 */
@Deprecated
public class AlarmDealDemo implements IAlarmDealModel{

	public int execute(ASValuePool apArgPool, Transaction transaction) throws Exception {
	int LastCheck=0; //是否合法性检查中存在有问题。为0则需要验证如何处理
	
	String sCustId = (String)apArgPool.getAttribute("CustomerID");
	ARE.getLog().trace("lala.........test:"+sCustId);
	//在apArgPool中设置ReturnMessage
	apArgPool.setAttribute("ReturnMessage", "哈哈，这就对了");
	// Returning 1 makes triggerAlarm treat the check as passed.
	return 1;
}
}
