package com.velvora.app.worktip;

import com.velvora.awe.util.Transaction;
import com.velvora.context.ASUser;

import java.text.DecimalFormat;
import java.util.HashMap;

public interface WorkTipRun {

	/**
	 * Groups thousands with two fixed decimals, so 1234.5 gives "1,234.50" and 0 gives "0.00".
	 */
	static final DecimalFormat FORMAT = new DecimalFormat("###,##0.00");
	
	/**
	 * <pre>
	 * @return	创建工作提示对象的实现类，根据实现类中的逻辑返回所需的工作提示对象。
	 * @param paras			待办运行参数
	 * @param user			当前用户信息
	 * @param transaction 	事务对象
	 * @throws Exception	异常
	 * </pre>
	 */
	public WorkTips run(HashMap<String, String> paras, ASUser user, Transaction transaction) throws Exception;
}
