/*
 * Holds the five audit values of an AppContext. Each getter returns what its setter last stored,
 * or null if it was never set. Nothing is checked when a value is set.
 */
package com.velvora.are.security;

/**
 * An AppContext whose values are set one by one.
 */
public class DefaultAppContext implements AppContext {
	/**
	 * Every field starts as null and can be set again at any time.
	 */
	private String operator;
	private String serverAddress;
	private String clientAddress;
	private String application;
	private String additionalInfo;

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getServerAddress() {
		return serverAddress;
	}

	public void setServerAddress(String serverAddress) {
		this.serverAddress = serverAddress;
	}

	public String getClientAddress() {
		return clientAddress;
	}

	public void setClientAddress(String clientAddress) {
		this.clientAddress = clientAddress;
	}

	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public String getAdditionalInfo() {
		return additionalInfo;
	}

	public void setAdditionalInfo(String additionalInfo) {
		this.additionalInfo = additionalInfo;
	}
}
