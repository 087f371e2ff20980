package com.draviria.json;

import com.google.gson.Gson;

/**
 * Reads the JSON texts the server sends inside its replies.
 */
public class JsonWrapper {
	private static final JsonWrapper instance = new JsonWrapper();
	private final Gson gson = new Gson();

	public static JsonWrapper getInstance() {
		return instance;
	}

	public <T> T fromJson(String json, Class<T> type) {
		return gson.fromJson(json, type);
	}
}
