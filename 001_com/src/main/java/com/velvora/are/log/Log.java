/*
 * Passes messages to a java.util.logging Logger found by name: trace goes out at FINEST, debug at
 * FINE, info at INFO, warn at WARNING and error at SEVERE.
 */
package com.velvora.are.log;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The runtime's log: hands each message on to java.util.logging.
 */
public class Log {
	private final Logger logger;

	public Log(String name) {
		logger = Logger.getLogger(name);
	}

	/**
	 * The level is checked first, so a message below the logger's level is never turned into text.
	 * A null message is logged as "null".
	 */
	private void log(Level level, Object message, Throwable t) {
		if (logger.isLoggable(level))
			logger.log(level, String.valueOf(message), t);
	}

	/**
	 * Callers can test this first and skip building costly messages that would be dropped.
	 */
	public boolean isTraceEnabled() {
		return logger.isLoggable(Level.FINEST);
	}

	public boolean isDebugEnabled() {
		return logger.isLoggable(Level.FINE);
	}

	public void trace(Object message) {
		log(Level.FINEST, message, null);
	}

	public void debug(Object message) {
		log(Level.FINE, message, null);
	}

	public void debug(Object message, Throwable t) {
		log(Level.FINE, message, t);
	}

	public void info(Object message) {
		log(Level.INFO, message, null);
	}

	public void warn(Object message) {
		log(Level.WARNING, message, null);
	}

	public void warn(Object message, Throwable t) {
		log(Level.WARNING, message, t);
	}

	public void error(Object message) {
		log(Level.SEVERE, message, null);
	}

	public void error(Object message, Throwable t) {
		log(Level.SEVERE, message, t);
	}
}
