/*
 * Gson fills it from one reply in ServerTask.deliver, and the request's notifier then receives it.
 */
package com.draviria.backend;

import java.util.HashMap;
import java.util.Map;

/**
 * One server reply: {"itemId":"...", "jsonObject":{...}, "sourceResources":{source:{resource:n}},
 * "sourceTypeRewards":{source:{type:{id:n}}}}, all members optional. action is the request's.
 */
public class GameResponse {
	public String itemId;
	/**
	 * Being transient, Gson skips it; deliver stamps the request's action on after parsing.
	 */
	public transient ServerAction action;
	public Object jsonObject;
	/**
	 * Both maps start empty, so a reply without these members leaves empty maps rather than null.
	 */
	private Map<String, Map<String, Integer>> sourceResources = new HashMap<String, Map<String, Integer>>();
	private HashMap<String, HashMap<String, HashMap<String, Integer>>> sourceTypeRewards = new HashMap<String, HashMap<String, HashMap<String, Integer>>>();

	public Map<String, Map<String, Integer>> getSourceResources() {
		return sourceResources;
	}

	public HashMap<String, HashMap<String, HashMap<String, Integer>>> getSourceTypeRewards() {
		return sourceTypeRewards;
	}
}
