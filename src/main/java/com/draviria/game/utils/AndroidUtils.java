/*
 * Android helpers for opening a URI in another app and logging heap sizes.
 */
package com.draviria.game.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class AndroidUtils {

	public static void launchUriInGame(String url, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Starting an activity from a context that isn't an Activity requires a new task,
		// otherwise Android refuses the start.
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.w("AndroidUtils", "No activity for " + url);
		}
	}

	public static void logMemoryStats() {
		Runtime runtime = Runtime.getRuntime();
		// Integer division truncates to whole kilobytes; for example, 3,500,000 bytes used logs
		// 3417K.
		Log.i("AndroidUtils", "memory used=" + (runtime.totalMemory() - runtime.freeMemory()) / 1024 + "K total="
				+ runtime.totalMemory() / 1024 + "K max=" + runtime.maxMemory() / 1024 + "K native="
				+ android.os.Debug.getNativeHeapAllocatedSize() / 1024 + "K");
	}
}
