/*
 * Mutable public-field record holding one key entry and its hit tally.
 */
package com.velvora.awe.dw.ui.keyfilter;

public class TradeKey {
	public String key;// 交易码
	public String value;
	public String title;
	public String dono;
	public String colName;
	/**
	 * Starts at zero, since no constructor sets it.
	 */
	public int hitCount;// 命中次数
}
