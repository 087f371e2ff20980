package com.draviria.json;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Reads the JSON texts the server sends inside its replies.
 */
public class JsonWrapper {
	private static final JsonWrapper instance = new JsonWrapper();
	/** The game's objects on screen (libGDX types, actors) are never on the wire. */
	public static final Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
		public boolean shouldSkipField(FieldAttributes field) {
			return false;
		}

		public boolean shouldSkipClass(Class<?> type) {
			return type.getName().startsWith("com.badlogic.") || Actor.class.isAssignableFrom(type);
		}
	}).create();

	public static JsonWrapper getInstance() {
		return instance;
	}

	public <T> T fromJson(String json, Class<T> type) {
		return gson.fromJson(json, type);
	}
}
