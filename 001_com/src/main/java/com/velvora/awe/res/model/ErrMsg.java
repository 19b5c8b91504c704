/*
 * Holds one error message: its number, category, text and separate English text. The constructor
 * stores all four through the setters. getText passes the stored text and a language code to
 * LanguageManager for conversion, while the English text is only kept and returned as it is.
 */
package com.velvora.awe.res.model;

import com.velvora.awe.res.LanguageManager;

import java.io.Serializable;

/**
 * 错误消息对象
 */
public class ErrMsg implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	/**消息号*/
	private String no;
	/**消息分类*/
	private String type;
	/**消息文本*/
	private String text;
	/**英文的消息文本*/
	private String enText;

	/**
	 * Parameters map in order to number, category, text and English text, and none is checked for
	 * null.
	 */
	public ErrMsg(String sID,String sType,String sText,String sEnText) {
		setNo(sID);
		setType(sType);
		setText(sText);
		setEnText(sEnText);
	}
	
	/**
     * 设置：消息号
     */
	public void setNo(String No) {
		this.no = No;
	}

	/**
     * 获取：消息号
     */
	public String getNo() {
		return no;
	}

	/**
     * 取得：消息分类
     */
	public String getType() {
		return type;
	}

	/**
     * 设置：消息分类
     */
	public void setType(String type) {
		this.type = type;
	}

	/**
     * 取得：按语言转换后的消息文本
     */
	public String getText(String language) {
		return LanguageManager.getMessageLanguage(language,this.text);
	}
	/**
     * 设置：消息文本
     */
	public void setText(String text) {
		this.text = text;
	}

	/**
     * 获取：英文的消息文本
     */
	public String getEnText() {
		return enText;
	}

	/**
     * 设置：英文的消息文本
     */
	public void setEnText(String enText) {
		this.enText = enText;
	}


}
