package com.velvora.dict.als.manage;

import com.velvora.are.lang.StringX;
import com.velvora.dict.als.cache.CodeCache;
import com.velvora.dict.als.object.Code;
import com.velvora.dict.als.object.Item;

/**
 * <p class="detail">
 * CodeManager è¿”å›ç¼–ç é¡¹ç›®çš„å€¼æˆ–è€…åç§°ï¼Œè°ƒç”¨ç¼“å­˜æœºåˆ?
 * </p>
 */
public class CodeManager{
	
	/**
	 * è¿”å›æŒ‡å®šç¼–ç ä»£ç é¡¹çš„åç§? 
	 * @param sCodeNo	ç¼–ç ç›®å½•ä»£å·
	 * @param sItemNo	ç¼–ç å–å€¼ç¼–å?
	 */
	public static String getItemName(String sCodeNo,String sItemNo) throws Exception{
		// Passes a null language, leaving the language choice to CodeCache.
		return getItemName(sCodeNo, sItemNo,null);
	}
	
	/**
	 * è¿”å›æŒ‡å®šç¼–ç ä»£ç é¡¹çš„åç§? 
	 * @param sCodeNo	ç¼–ç ç›®å½•ä»£å·
	 * @param sItemNo	ç¼–ç å–å€¼ç¼–å?
	 * @param language	æŒ‡å®šçš„è¯­è¨?
	 */
	public static String getItemName(String sCodeNo,String sItemNo,String language) throws Exception{
		return CodeCache.getItemName(sCodeNo, sItemNo, language);
	}
	
	/**
	 * è¿”å›æŒ‡å®šç¼–ç çš„åç§?
	 * @param sCodeNo	ç¼–ç ç›®å½•ä»£å·
	 */
	public static String getCodeName(String sCodeNo)throws Exception{
		Code code = CodeCache.getCode(sCodeNo);
		// An unknown code number comes back as the number itself rather than null, so callers
		// always have something to show.
		if(code==null) return sCodeNo;
		return code.getCodeName();
	}
	
	/**
	 * è¿”å›ç”±å¤šä¸ªç¼–ç ä»£ç é¡¹ç›®ç»„æˆçš„åç§°ï¼Œç”¨ï¿½?ï¿½ï¼‰åˆ†éš”
	 * @param sCodeNo		ç¼–ç ç›®å½•ä»£å·
	 * @param sItemNos		å¤šä¸ªç¼–ç ä»£ç é¡¹ï¼Œç”¨ï¼Œåˆ†éš”
	 */
	public static String getItemNames(String sCodeNo,String sItemNos, String language) throws Exception{
		// sItemNos must not be null. String.split drops trailing empty entries, so "A,B," yields
		// two entries but "A,,B" yields three.
		String[] itemNos = sItemNos.split("\\,");
		String sItemNames = "";
		for(int i=0;i<itemNos.length;i++){
			// The comma is added before every entry after the first, even a blank one, so
			// positions stay aligned: "A, ,B" gives "nameA,,nameB".
			if(i!=0) sItemNames +=",";
			// Entries for which StringX.isSpace is true are not looked up and add nothing between
			// their commas.
			if(!StringX.isSpace(itemNos[i])) sItemNames += getItemName(sCodeNo,itemNos[i], language);
		}
		return sItemNames;
	}
	
	/**
	 * è¿”å›ç”±å¤šä¸ªç¼–ç ä»£ç é¡¹ç›®ç»„æˆçš„åç§°ï¼Œç”¨ï¿½?ï¿½ï¼‰åˆ†éš”
	 * @param sCodeNo		ç¼–ç ç›®å½•ä»£å·
	 * @param sItemNos		å¤šä¸ªç¼–ç ä»£ç é¡¹ï¼Œç”¨ï¼Œåˆ†éš”
	 */
	public static String getItemNames(String sCodeNo,String sItemNos) throws Exception{
		// Null language, as in the two-argument getItemName.
		return getItemNames(sCodeNo, sItemNos, null);
	}
	
	/**
	 * è¿”å›æŒ‡å®šç¼–ç ç›®å½•çš„ä»£ç é¡¹æ•°ç»„
	 * @param sCodeNo		ç¼–ç ç›®å½•ä»£å·
	 */
	public static Item[] getItems(String sCodeNo) throws Exception{
		return CodeCache.getItems(sCodeNo);
	}
	
	/**
	 * è¿”å›æŒ‡å®šç¼–ç çš„æŒ‡å®šä»£ç é¡¹
	 * @param sCodeNo		ç¼–ç ç›®å½•ä»£å·
	 * @param sItemNo		ç¼–ç ä»£ç é¡¹ä»£å?
	 */
	public static Item getItem(String sCodeNo, String sItemNo) throws Exception{
		return CodeCache.getItem(sCodeNo, sItemNo);
	}
	
	/**
	 * è¿”å›æŒ‡å®šç¼–ç çš„ä»£ç æŒ‡å®šå¤šä¸ªä»£ç å€¼çš„å¤šä¸ªä»£ç é¡¹åç§°ç»? <p>
	 * itemno1,itemno2,itemno3,...... <p>
	 * @param sCodeNo		ç¼–ç ç›®å½•ä»£å·
	 */
	public static String[] getItemArray(String sCodeNo) throws Exception{
		// Null language, leaving the choice to CodeCache.
		return getItemArray(sCodeNo, null);
	}
	
	public static String[] getItemArray(String sCodeNo, String language) throws Exception{
		return CodeCache.getItemArray(sCodeNo, language);
	}
	
	public static String[] getItemArrayFromSql(String sSql) throws Exception{
		return CodeCache.getItemArrayFromSql(sSql);
	}
}
