/*
 * Holds one request or reply: a system head naming the service, the user and the response, an
 * application head with list settings, and a JSON body. Both heads are created with the message,
 * so getters never return null for them; the body starts as an empty object unless a body is
 * passed in. The static factories build replies with a fixed response code and a message.
 */
package com.velvora.are.bm;

import com.velvora.are.lang.json.Json;

/**
 * The message every .serv request and reply carries: {sysHead, appHead, body}.
 */
public class ServiceMessage<T> {
	private SysHead sysHead = new SysHead();
	private AppHead appHead = new AppHead();
	/**
	 * Can become null through setBody or the constructor; only the heads are guaranteed.
	 */
	private Json body;

	/** A message with an empty body object. */
	public ServiceMessage() {
		this(Json.createObject());
	}

	public ServiceMessage(Json body) {
		this.body = body;
	}

	/** A message with response code 0 and an empty message. */
	public static <T> ServiceMessage<T> getOKMessage() {
		return getOKMessage("");
	}

	public static <T> ServiceMessage<T> getOKMessage(String message) {
		// Code "0" marks success.
		return response("0", message);
	}

	/** A message with response code 99 and an empty message. */
	public static <T> ServiceMessage<T> getFailedMessage() {
		return getFailedMessage("");
	}

	public static <T> ServiceMessage<T> getFailedMessage(String message) {
		// Code "99" marks failure.
		return response("99", message);
	}

	/**
	 * Each call builds a new message with an empty body, so callers may fill the body without
	 * affecting other replies.
	 */
	private static <T> ServiceMessage<T> response(String code, String message) {
		ServiceMessage<T> sm = new ServiceMessage<T>();
		sm.sysHead.setResponseCode(code);
		sm.sysHead.setResponseMessage(message);
		return sm;
	}

	public SysHead getSysHead() {
		return sysHead;
	}

	public AppHead getAppHead() {
		return appHead;
	}

	public Json getBody() {
		return body;
	}

	public void setBody(Json body) {
		this.body = body;
	}

	/** Which service is called, for whom, and how it answered. */
	public static class SysHead {
		private String serviceCode;
		private String serviceName;
		private String userId;
		private String orgId;
		private String clientLocale;
		private String responseCode;
		private String responseMessage;

		public String getServiceCode() {
			return serviceCode;
		}

		public void setServiceCode(String serviceCode) {
			this.serviceCode = serviceCode;
		}

		public String getServiceName() {
			return serviceName;
		}

		public void setServiceName(String serviceName) {
			this.serviceName = serviceName;
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getOrgId() {
			return orgId;
		}

		public void setOrgId(String orgId) {
			this.orgId = orgId;
		}

		public String getClientLocale() {
			return clientLocale;
		}

		public void setClientLocale(String clientLocale) {
			this.clientLocale = clientLocale;
		}

		public String getResponseCode() {
			return responseCode;
		}

		public void setResponseCode(String responseCode) {
			this.responseCode = responseCode;
		}

		public String getResponseMessage() {
			return responseMessage;
		}

		public void setResponseMessage(String responseMessage) {
			this.responseMessage = responseMessage;
		}
	}
}
