/*
 * Config loader for scorecard templates; loadConfig returns null without querying the transaction.
 */
package com.velvora.biz.scorecard;

import com.velvora.are.sql.Transaction;
import com.velvora.are.util.ASValuePool;
import com.velvora.config.loader.IConfigLoader;

public class ScoreCardTemplateLoader implements IConfigLoader {

	@Override
	public ASValuePool loadConfig(Transaction Sqlca) throws Exception {
		return null;
	}

}
