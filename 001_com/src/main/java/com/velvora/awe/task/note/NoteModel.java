/*
 * Holds one task note as a mutable bean: a title and a body, and, for both the sender and the
 * receiver, an e-mail address, a mobile number and a user id. Every field starts null, and the
 * setters store values exactly as given, without any check. Code that reads a note must therefore
 * handle any of these fields being null or empty.
 */
package com.velvora.awe.task.note;

/**
 * A note for a task: its text and the sender's and receiver's addresses.
 */
public class NoteModel {
	private String title;
	private String body;
	private String sendMail;
	private String sendMobile;
	private String sendUserId;
	private String receiveMail;
	private String receiveMobile;
	private String receiveUserId;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getSendMail() {
		return sendMail;
	}

	public void setSendMail(String sendMail) {
		this.sendMail = sendMail;
	}

	public String getSendMobile() {
		return sendMobile;
	}

	public void setSendMobile(String sendMobile) {
		this.sendMobile = sendMobile;
	}

	public String getSendUserId() {
		return sendUserId;
	}

	public void setSendUserId(String sendUserId) {
		this.sendUserId = sendUserId;
	}

	public String getReceiveMail() {
		return receiveMail;
	}

	public void setReceiveMail(String receiveMail) {
		this.receiveMail = receiveMail;
	}

	public String getReceiveMobile() {
		return receiveMobile;
	}

	public void setReceiveMobile(String receiveMobile) {
		this.receiveMobile = receiveMobile;
	}

	public String getReceiveUserId() {
		return receiveUserId;
	}

	public void setReceiveUserId(String receiveUserId) {
		this.receiveUserId = receiveUserId;
	}
}
