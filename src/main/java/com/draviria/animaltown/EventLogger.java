/*
 * Enum constants serve as log tags that route debug, info and error messages to the libGDX
 * application logger when Gdx.app exists, and to Log otherwise. Each tag's name is built lazily
 * from GENERAL, any parent tags and its own name.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.Gdx;
import com.draviria.Log.Log;

public enum EventLogger {
	GENERAL,
	GAME_START,
	KIWI_GAME,
	ANDROID_GAME,
	/**
	 * Passing GAME_START nests this tag under it, so its name becomes
	 * "GENERAL|GAME_START|INIT_USER_DATA".
	 */
	INIT_USER_DATA(GAME_START),
	DATABASE,
	INIT_DATABASE(GAME_START),
	K_LIFECYCLE,
	A_LIFECYCLE,
	SERVER_CALL,
	PREFERENCES,
	DOWNLOADS,
	ASSETS,
	DIFF_REQUESTS,
	QUESTS,
	HEAP_MEMORY,
	VIDEO_MEMORY, PURCHASE, EXCEPTION_HANDLER_BREADCRUMB, LOADING, POPUP, GAME_END, FEATURE_AND_SALE,CDN_DB_DOWNLOAD,BGS_DIFF_SERVICE
	,DATA_FETCHER, PATH_FINDER, SALE, IN_APP_BILLING, RAID,TAPJOY_EVENT, EXIT_GAME, GARBAGE_COLLECTOR, PURCHASE_VERIFICATION, PIE_BAKER, USER_ASSET_RENDER, GAMING_BOAT, PLAYER_SEGMENTATION, TRAILSWEEPER,EXCHANGE_PRICE_CONVERSION;

	private EventLogger[] includedLogTags;
	private String combinedName;

	private EventLogger( EventLogger... includedLogTags) {
		this.includedLogTags = includedLogTags;
	}

	public void trace(String msg) {
		try {
			// Throwing and catching a private exception captures the caller's stack trace, which
			// is then logged at error level.
			throw new TraceException();
		} catch (TraceException e) {
			error(msg, e);
		}
	}

	public void debug(String logMsg) {
		// Config.DEBUG gates this output, while the overload taking an Exception logs regardless.
		if (Config.DEBUG) {
			if(Gdx.app != null)
				Gdx.app.debug(getName(), logMsg);
			else
				Log.d(getName(), logMsg);
		}
	}

	public void debug(String logMsg, Object param) {
		if (Config.DEBUG) {
			debug(logMsg + param);
		}
	}

	public void info(String logMsg) {
		if(Gdx.app != null)
			Gdx.app.log(getName(), logMsg);
		else
			Log.i(getName(), logMsg);
	}

	public void error(String msg, Throwable e) {
		if(Gdx.app != null)
			Gdx.app.error(getName(), msg, e);
		else {
			// Without Gdx.app, a Throwable that is not an Exception is not logged, and neither is
			// its message.
			if (e instanceof Exception) Log.e(getName(), msg, (Exception) e);
		}
	}

	public void debug(String msg, Exception e) {
		if(Gdx.app != null)
			Gdx.app.debug(getName(), msg, e);
		else
			Log.d(getName(), msg, e);
	}

	private static class TraceException extends RuntimeException {
	}

	public String getName() {
		// The name is cached after the first call; a plain tag such as DATABASE gives
		// "GENERAL|DATABASE".
		if (combinedName == null) {
			combinedName = "";
			if (includedLogTags != null) {
				for (int i = 0; i < includedLogTags.length; i++) {
					combinedName += includedLogTags[i].name() + "|";
				}
				combinedName += name();
			} else {
				combinedName = name();
			}
			combinedName = GENERAL.name() + "|" + combinedName;
		}

		return combinedName;
	}
}
