/*
 * Works out the exchange rate between two currencies by reading each currency's price from
 * ERATE_INFO through the shared NameCache transaction and dividing the first price by the second.
 * With a blank date, each price comes from that currency's latest Efficientdate. Otherwise only
 * rows with exactly the given date are read. For example, prices 6.5 and 1.3 give a rate of 5.0.
 */
package com.velvora.dict.als.manage;

import com.velvora.awe.util.ASResultSet;
import com.velvora.awe.util.SqlObject;
import com.velvora.awe.util.Transaction;
import com.velvora.dict.als.cache.NameCache;

/**
 * 
 * <p class="detail">
 * ErateManager æ±‡ç‡è½¬æ¢å·¥å…·ç±?
 * </p>
 */
public class ErateManager {
	
	/**
	 * è·å–æŸä¸€æ—¥æœŸä¸¤ä¸ªå¸ç§é—´çš„æ±‡ç‡
	 * @param pCurrency1	åŸå¸ç§
	 * @param pCurrency2	å…‘æ¢å¸ç§
	 * @param pDate	å¦‚æœä¸ºç©ºå–æœ€æ–°æ—¶é—´æŸ¥è¯?
	 * @return		åŸå¸ç§?/å…‘æ¢å¸ç§çš„æ±‡ç‡
	 */
	public static double getErate(String pCurrency1, String pCurrency2, String pDate)throws Exception{
		Transaction Sqlca = NameCache.getSqlca();
		ASResultSet rs = null;
		double iRate1 = 0.0d;
		double iRate2 = 0.0d;
		double iRate3 = 1.0d;
		// Converting a currency to itself gives 1.0 without querying the table. Currency "01" has a price of 1.
		if(pCurrency1.equals(pCurrency2)){
			iRate3=1.0d;
		}else{
			if(pDate == null || pDate.equals("")){
				// COALESCE turns a null price into 1, but a currency with no row at all leaves
				// iRate1 at 0.0.
				rs = Sqlca.getASResultSet(new SqlObject("select COALESCE(price,1) from ERATE_INFO where currency = :Currency and Efficientdate = (select max(Efficientdate) from ERATE_INFO where currency = :Currency)").setParameter("Currency", pCurrency1));
				if(rs.next()){
					iRate1 = rs.getDouble(1);
				}
				// Currency "01" is forced to a price of 1.0 whatever the table holds, and this
				// override is applied only to the first currency.
				if(pCurrency1.equals("01")){
					iRate1 = 1.0d;
				}
				rs.close();
				rs = Sqlca.getASResultSet(new SqlObject("select COALESCE(price,1) from ERATE_INFO where currency = :Currency and Efficientdate = (select max(Efficientdate) from ERATE_INFO where currency = :Currency)").setParameter("Currency", pCurrency2));
				if(rs.next()){
					iRate2 = rs.getDouble(1);
				}
				rs.close();
				// If the second currency has no row, iRate2 stays 0.0 and this double division
				// yields Infinity, or NaN when both are 0.0, instead of throwing.
				iRate3 = iRate1 / iRate2;
			}else{
				if(pDate != null && !pDate.equals("")){
					// The date must match Efficientdate exactly, and there is no fallback to an
					// earlier date, so a date with no rate row gives a price of 0.0.
					rs = Sqlca.getASResultSet(new SqlObject("select COALESCE(price,1) from ERATE_INFO where currency = :Currency and Efficientdate = :Efficientdate").setParameter("Currency", pCurrency1).setParameter("Efficientdate", pDate));
					if(rs.next()){
						iRate1 = rs.getDouble(1);
					}
					if(pCurrency1.equals("01")){
						iRate1 = 1.0d;
					}
					rs.close();
					rs = Sqlca.getASResultSet(new SqlObject("select COALESCE(price,1) from ERATE_INFO where currency = :Currency and Efficientdate = :Efficientdate").setParameter("Currency", pCurrency2).setParameter("Efficientdate", pDate));
					if(rs.next()){
						iRate2 = rs.getDouble(1);
					}
					rs.close();
					iRate3 = iRate1 / iRate2;
				}
			}
		}
		return iRate3;
	}
}
