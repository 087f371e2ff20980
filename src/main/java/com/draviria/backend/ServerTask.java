package com.draviria.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * One request to the game server and the delivery of its answer to the request's notifier.
 */
public class ServerTask {
	// type of the jsonObject carried by replies (a GameBatchResponse of the user data)
	static volatile Type userDataWrapperType;

	final ServerRequestParam param;

	public ServerTask(ServerRequestParam param) {
		this.param = param;
	}

	/**
	 * The url to send now: the notifier may update ids in it.
	 */
	String getUrl() {
		if (param.notifier != null) {
			String url = param.notifier.updateUserAssetIdInUrl(param.url);
			if (url != null) {
				return url;
			}
		}
		return param.url;
	}

	/**
	 * Hands one JSON reply to the notifier; a reply that is not an object counts as a failure.
	 */
	void deliver(JsonElement reply) {
		if (param.notifier == null) {
			return;
		}
		if (reply == null || !reply.isJsonObject()) {
			param.notifier.onGameServerRequestFailure();
			return;
		}
		GameResponse response;
		try {
			JsonObject object = reply.getAsJsonObject();
			response = Utility.gson.fromJson(object, GameResponse.class);
			JsonElement data = object.get("jsonObject");
			if (data != null && !data.isJsonNull() && userDataWrapperType != null) {
				GameBatchResponse<?> typed = Utility.gson.fromJson(object, userDataWrapperType);
				response.jsonObject = typed.jsonObject;
			}
		} catch (JsonParseException e) {
			param.notifier.onGameServerRequestFailure();
			return;
		}
		response.action = param.action;
		param.notifier.onGameServerResponse(response);
	}

	void fail() {
		if (param.notifier != null) {
			param.notifier.onGameServerRequestFailure();
		}
	}

	static JsonElement parse(String body) throws IOException {
		try {
			return JsonParser.parseString(body);
		} catch (JsonParseException e) {
			throw new Utility.ImproperResponseException("Not JSON: " + body);
		}
	}

	/**
	 * Sends the request at once on the calling thread and delivers the answer.
	 */
	public static void takeActionWithURL(ServerAction action, GameServerNotifier notifier, String url, String batchUrlData) {
		ServerTask task = new ServerTask(new ServerRequestParam(action, url, notifier));
		JsonElement reply;
		try {
			reply = parse(Utility.readUrl(batchUrlData == null ? task.getUrl() : task.getUrl() + batchUrlData, 0, null, false));
		} catch (IOException e) {
			task.fail();
			return;
		}
		task.deliver(reply);
	}
}
