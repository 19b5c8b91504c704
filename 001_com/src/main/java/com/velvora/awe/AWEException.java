/*
 * Application exception that carries a message number alongside optional message text, and
 * getMessage prefers that text over the standard cause-based message. When built from a cause
 * alone, the number is picked from the cause's message, type or error code. Text is then looked up
 * through ErrMsgManager when that number is marked as having detail text. The other constructors
 * take the number, and optionally the text, straight from the caller.
 */
package com.velvora.awe;

import com.velvora.are.AREException;
import com.velvora.are.jbo.JBOClassNotFoundException;
import com.velvora.are.jbo.JBOException;
import com.velvora.awe.res.ErrMsgManager;

import java.io.IOException;
import java.sql.SQLException;

public class AWEException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Set by every constructor, so it holds null only when a caller passes null.
	 */
	private String messsageNo;

	/**
	 * Stays null unless a constructor or parseMessageNo sets it, and null makes getMessage fall
	 * back to the superclass message.
	 */
	private String messsageText = null;

	public AWEException(Throwable cause) {
		super(cause);
		// parseMessageNo may already set messsageText for JBO and ARE causes, before the lookup
		// below can replace it.
		setMesssageNo(parseMessageNo(cause));
		try{
			// A failed lookup is printed and ignored, so construction does not fail here and any
			// text from parseMessageNo is kept.
			if(ErrMsgManager.isDetailText(messsageNo)){
				this.messsageText = ErrMsgManager.getErrMsgText(messsageNo);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public AWEException(String messageNo, Throwable cause) {
		super(cause);
		setMesssageNo(messageNo);
	}

	public AWEException(String messageNo, String message, Throwable cause) {
		super(cause);
		setMesssageNo(messageNo);
		messsageText = message;
	}

	public AWEException(String messageNo, String message) {
		setMesssageNo(messageNo);
		messsageText = message;
	}

	public String getMesssageNo() {
		return messsageNo;
	}

	public void setMesssageNo(String messsageNo) {
		this.messsageNo = messsageNo;
	}

	public String getMessage(){
		if(messsageText!=null) return messsageText;
		return super.getMessage();
	}

	private String parseMessageNo(Throwable e) {
		String sMessageNo = "AWES0001";//unknown
		// The cause must be non-null because its message is read here, and a message of exactly
		// NoRight wins over every type check below.
		if(e.getMessage()!=null && e.getMessage().equals("NoRight"))return "AWES0002";
		if (e instanceof JBOClassNotFoundException || e instanceof JBOException) {
			// Both matched types are cast to JBOException so their error code and message can be
			// read the same way.
			JBOException e1 = (JBOException) e;
			sMessageNo = e1.getErrorCode();
			messsageText = e1.getMessage();
		} else if (e instanceof AREException) {
			AREException e1 = (AREException) e;
			sMessageNo = e1.getErrorCode();
			messsageText = e1.getMessage();
		}else if (e instanceof StringIndexOutOfBoundsException) {
			sMessageNo = "AJES0105";//StringIndexOutOfBoundsException
		}else if (e instanceof ClassNotFoundException) {
			sMessageNo = "AJES0104";//ClassNotFoundException
		}else if (e instanceof SQLException) {
			sMessageNo = "AJES0103";//SQLException
		}else if (e instanceof IOException) {
			sMessageNo = "AJES0102";//IOException
		}else if (e instanceof NullPointerException) {
			sMessageNo = "AJES0101";//NullPointerException
		}
		// A cause that matches none of the branches keeps the default number set at the top.
		return sMessageNo;
	}
}
