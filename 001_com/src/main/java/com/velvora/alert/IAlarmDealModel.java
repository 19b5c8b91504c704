package com.velvora.alert;

import com.velvora.are.util.ASValuePool;
import com.velvora.awe.util.Transaction;

/**
 * 如果用类方式实现需要去实现这个接口
 *
 */
@Deprecated
public interface IAlarmDealModel {
	/**
	 * 执行具体预警处理类的方法
	 * @param apArgPool 参数池
	 * @param transaction 数据库操作对象
	 * @return 检查结果，为0表示检查发现问题，其他值表示检查通过
	 * @throws Exception
	 */
	public int execute(ASValuePool apArgPool,Transaction transaction) throws Exception;
}
