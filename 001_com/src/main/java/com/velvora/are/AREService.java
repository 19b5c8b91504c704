package com.velvora.are;

/**
 * A service the runtime starts and stops, such as JBO.
 */
public interface AREService {

	void init() throws AREException;

	void shutdown();
}
