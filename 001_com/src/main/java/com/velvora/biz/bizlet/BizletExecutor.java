package com.velvora.biz.bizlet;

import com.velvora.are.ARE;
import com.velvora.are.sql.Transaction;
import com.velvora.are.util.ASValuePool;
import com.velvora.awe.RuntimeContext;

/**
 * Runs bizlets by class name with their parameters, for a session's runtime context. The bizlets
 * it runs share its context pool.
 */
public class BizletExecutor {
	public RuntimeContext CurARC;
	private ASValuePool context = new ASValuePool();

	public BizletExecutor(RuntimeContext CurARC) {
		this.CurARC = CurARC;
	}

	public ASValuePool getContext() {
		return context;
	}

	public Object execute(Transaction Sqlca, String sBizletName, ASValuePool parameters) throws Exception {
		IBizlet bizlet = (IBizlet) Class.forName(sBizletName).newInstance();
		bizlet.init(this);
		bizlet.initAttributes(parameters);
		ARE.getLog().debug("Run bizlet[" + sBizletName + "]");
		return bizlet.run(Sqlca);
	}
}
