/*
 * Routes Redis pub/sub callbacks to listeners registered per channel name. Listeners are added and
 * removed under the object's lock. Each message or subscribe callback looks up the list for its
 * channel and forwards the call to every listener in it. Channels with no list are ignored.
 * Unsubscribe callbacks drop map entries whose keys contain the given text.
 */
package com.draviria.animaltown.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import redis.clients.jedis.JedisPubSub;

public class ChatPubSub extends JedisPubSub {
    
    private Map<String, ArrayList<IChatListener>> chatlistenersmap = new HashMap<String, ArrayList<IChatListener>>();
    
    public synchronized void addToListenersMap(String channel, IChatListener listener){
    	// Creates the list lazily on the first listener for a channel; adding the same listener
    	// twice makes it receive each message twice.
    	if(chatlistenersmap.get(channel)==null){
    		chatlistenersmap.put(channel, new ArrayList<IChatListener>());
    	}
    	chatlistenersmap.get(channel).add(listener);
    }
    
    public synchronized void removeFromListenersMap(String channel, IChatListener listener){
    	if(chatlistenersmap.get(channel)!=null){
    		chatlistenersmap.get(channel).remove(listener);
    	}
    }
    @Override
    public void onMessage(String channel, String message) {
        if (chatlistenersmap.get(channel) != null) {
            for(IChatListener listener : chatlistenersmap.get(channel)){
            	listener.onMessage(channel, message);
            }
        }
    }

    @Override
    public void onPMessage(String pattern, String channel, String message) {
    	// Looks up by the concrete channel, not the pattern, so only listeners registered under
    	// that exact channel name are called.
    	if (chatlistenersmap.get(channel) != null) {
    		for(IChatListener listener : chatlistenersmap.get(channel)){
            	listener.onPMessage(pattern, channel, message);
            }
        }
    }

    @Override
    public void onPUnsubscribe(String pattern, int subscribedChannels) {
    	// Keys are collected first and removed afterwards, since removing from the map while
    	// iterating its key set would throw ConcurrentModificationException; matching is a plain
    	// substring test, so pattern team drops team1 and myteam alike.
    	ArrayList<String> toRemove = new ArrayList<String>();
        for(String key: chatlistenersmap.keySet()){
        	if(key.contains(pattern)){
        		toRemove.add(key);
        	}
        }
        for(String key: toRemove){
        	chatlistenersmap.remove(key);
        }
    }

    @Override
    public void onPSubscribe(String pattern, int subscribedChannels) {
    }

    @Override
    public void onSubscribe(String channel, int subscribedChannels) {
    	if (chatlistenersmap.get(channel) != null) {
            for(IChatListener listener : chatlistenersmap.get(channel)){
            	listener.onSubscribe(channel, subscribedChannels);
            }            
        }
    }

    @Override
    public void onUnsubscribe(String channel, int subscribedChannels) {
    	if (chatlistenersmap.get(channel) != null) {
            for(IChatListener listener : chatlistenersmap.get(channel)){
            	listener.onUnsubscribe(channel, subscribedChannels);
            }            
        }
    	ArrayList<String> toRemove = new ArrayList<String>();
    	for(String key: chatlistenersmap.keySet()){
        	if(key.contains(channel)){
        		toRemove.add(channel);
        	}
        }
        for(String key: toRemove){
        	chatlistenersmap.remove(key);
        }
    }
    

}
