package com.draviria.animaltown.chat;

import java.util.List;

/**
 * Receives what ChatPubSub gets from a subscribed chat channel.
 */
public interface IChatListener {
	void onMessage(String channel, String message);

	void onPMessage(String pattern, String channel, String message);

	void onSubscribe(String channel, int subscribedChannels);

	void onUnsubscribe(String channel, int subscribedChannels);

	void onReceivingPastChats(String channel, List<String> pastChats);
}
