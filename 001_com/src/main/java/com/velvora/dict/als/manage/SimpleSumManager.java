/*
 * Counts the DOC_ATTACHMENT rows for one document number and returns the count as a string.
 */
package com.velvora.dict.als.manage;

import com.velvora.are.jbo.JBOFactory;

/**
 * 
 * <p class="detail">
 * simpleSumManager æ˜¯æ˜“æŸ¥è¯¢çš„èšåˆå‡½æ•°å·¥å…·ç±»
 * </p>
 * <p class="detail">
 * å°†ä¸€äº›å¸¸ç”¨çš„æ“ä½œé›†åˆåœ°ä¸?èµ·ï¼Œåœ¨ä¸å½±å“æ•ˆç‡çš„æƒ…å†µæŠ½å‡ºï¼šç›´æ¥åœ¨è¯¥ç±»ä¸­æ”¶é›†ï¿??
 * </p>
 */
public class SimpleSumManager {

	public static String getAttachmentSum(String pDocNo) throws Exception{
		String sCount = "0";
		// The query text is only a where clause with DocNo bound as a parameter, so three matching
		// rows return "3".
		int iCount = JBOFactory.createBizObjectQuery("jbo.sys.DOC_ATTACHMENT", "DocNo = :DocNo")
												.setParameter("DocNo", pDocNo)
												.getTotalCount();
		sCount = String.valueOf(iCount);
		
		return sCount;
	}
}
