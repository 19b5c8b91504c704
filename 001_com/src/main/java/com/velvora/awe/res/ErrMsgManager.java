/*
 * Looks up message text by number in ErrMsgCache for a language and fills its placeholders with
 * MessageFormat. checkRight must run before getText, because it stores the user whose language is
 * used. setMsgNo and setArgs supply the number and the "@"-separated arguments.
 */
package com.velvora.awe.res;

import com.velvora.are.lang.StringX;
import com.velvora.awe.res.model.ErrMsg;
import com.velvora.awe.util.IJavaMethodRight;
import com.velvora.context.ASUser;
import com.velvora.dict.als.cache.ErrMsgCache;

import java.text.MessageFormat;

public class ErrMsgManager implements IJavaMethodRight{
	
	private String msgNo;
	
	private Object[] args;
	
	private ASUser user;

	@Override
	public boolean checkRight(ASUser user){
		this.user=user;
		return true;
	}
	
	public void setMsgNo(String msgNo){
		this.msgNo=msgNo;
	}
	
	public void setArgs(String args){
		if(StringX.isSpace(args)){
			return;
		}
		// Example: "a@b" gives {"a","b"}, which fill {0} and {1}.
		this.args=args.split("@");
	}
	
	public String getText() throws Exception{
		String sText=getErrMsgText(msgNo,user.getLanguage());
		if(args!=null){
			sText=MessageFormat.format(sText,args);
		}
		return sText;
	}
	
	public static String getErrMsgText(String sMsgNo) throws Exception{
		// Passes a null language on to the message item.
		return getErrMsgText(sMsgNo,null);
	}
	
	public static String getErrMsgText(String sMsgNo,String language) throws Exception{
		ErrMsg item = ErrMsgCache.getMessage(sMsgNo);
		if(item!=null){
			return item.getText(language);
		}
		// An unknown number returns a text containing the number instead of null.
		return "信息代码【"+sMsgNo+"】无详情";
	}

	public static boolean isDetailText(String sMsgNo) throws Exception{
		ErrMsg item = ErrMsgCache.getMessage(sMsgNo);
		if(item!=null){
			return true;
		}
		return false;
	}
}
