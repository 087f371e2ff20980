// Stand-in for Google Play Games' GamesActivityResultCodes: the result code the callers test for.
package com.google.android.gms.games;

public final class GamesActivityResultCodes {
	public static final int RESULT_RECONNECT_REQUIRED = 10001;
}
