/*
 * Holds one shared constant, EXPORT_MAX_NUM, set to 10000.
 */
package com.velvora.asquery.engine;

public class EngineConstants {
	public static final int EXPORT_MAX_NUM = 10000;
}
