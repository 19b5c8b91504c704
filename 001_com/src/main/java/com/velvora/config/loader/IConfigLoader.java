package com.velvora.config.loader;

import com.velvora.are.sql.Transaction;
import com.velvora.are.util.ASValuePool;

/**
 * Loads one system configuration; etc/SysConfig.properties names the loader of each.
 */
public interface IConfigLoader {
	ASValuePool loadConfig(Transaction Sqlca) throws Exception;
}
