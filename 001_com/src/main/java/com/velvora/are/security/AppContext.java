package com.velvora.are.security;

/**
 * Who did an operation, from where, in which application: what an audit records.
 */
public interface AppContext {

	String getOperator();

	String getServerAddress();

	String getClientAddress();

	String getApplication();

	String getAdditionalInfo();
}
