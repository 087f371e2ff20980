/*
 * Writes debug text to files in the app's local storage. Diff data goes to one overwritten file
 * per user id. A shared expansion debug file can be appended to, reset or read back.
 */
package com.draviria.crashreport;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

public class DiffDataSender {
	private static final String EXPANSION_DEBUG_FILE = "debug/expansion_debug.txt";

	public static void saveDiffDataLocal(String userId, String diffData) {
		// Null diff data leaves any earlier file untouched.
		if (diffData != null) {
			Gdx.files.local("debug/diff_" + userId + ".txt").writeString(diffData, false);
		}
	}

	public static synchronized void saveExpansionDebugData(String data) {
		Gdx.files.local(EXPANSION_DEBUG_FILE).writeString(data, true);
	}

	public static synchronized void refreshExpansionDebugFile(String data) {
		Gdx.files.local(EXPANSION_DEBUG_FILE).writeString(data == null ? "" : data, false);
	}

	public static synchronized String getExpansionDebugData() {
		FileHandle file = Gdx.files.local(EXPANSION_DEBUG_FILE);
		return file.exists() ? file.readString() : "";
	}
}
