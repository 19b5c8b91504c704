/*
 * Runs a small bizlet through BizletExecutor by class name and checks that the parameters reach it
 * and that the value it stores in the executor's context can be read back afterwards.
 */
package com.velvora.biz.bizlet;

import static org.junit.Assert.assertEquals;

import com.velvora.TestStart;
import com.velvora.are.sql.Transaction;
import com.velvora.are.util.ASValuePool;
import com.velvora.awe.RuntimeContext;

import org.junit.Test;

public class BizletExecutorTest {

	/** Counts the code items of its CodeNo and leaves the count in the executor's context. */
	public static class CountCodes extends Bizlet {
		@Override
		public Object run(Transaction Sqlca) throws Exception {
			String sCount = Sqlca.getString("select count(*) from CODE_LIBRARY where CodeNo='"
					+ getAttribute("CodeNo") + "'");
			// The context belongs to the executor, so the test reads this value through
			// executor.getContext() once execute has returned.
			getContext().setAttribute("LastCount", sCount);
			return sCount;
		}
	}

	@Test
	public void bizletRunsByNameWithItsParameters() throws Exception {
		TestStart.start();
		BizletExecutor executor = new BizletExecutor(new RuntimeContext());
		ASValuePool parameters = new ASValuePool();
		parameters.setAttribute("CodeNo", "YesNo");
		com.velvora.awe.util.Transaction Sqlca = com.velvora.awe.util.Transaction.createTransaction("als");
		try {
			// getName() gives the nested class's binary name, with its dollar sign, and this is
			// the name the executor receives.
			assertEquals("3", executor.execute(Sqlca, CountCodes.class.getName(), parameters));
			assertEquals("3", executor.getContext().getAttribute("LastCount"));
		} finally {
			Sqlca.disConnect();
		}
	}
}
