/*
 * Logs each uncaught exception with the crash logger's custom data, then passes it on.
 */
package com.draviria.game.utils;

import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;

public class ATCustomExceptionHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * Read when constructed, so it is the default installed before this handler.
	 */
	private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		AndroidCustomLogger.getInstance().handleException(e, LogEventType.UNCAUGHT_EXCEPTION);
		if (previous != null) {
			previous.uncaughtException(thread, e);
		}
	}
}
