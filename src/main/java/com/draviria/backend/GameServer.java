package com.draviria.backend;

import java.io.IOException;

public class GameServer {

	/**
	 * GETs the new-user url and returns the server's JSON answer, or null when there is none.
	 */
	public static String generateUserId(String url) {
		try {
			return Utility.readUrl(url, 0, null, false);
		} catch (IOException e) {
			return null;
		}
	}
}
