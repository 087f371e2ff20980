/*
 * Runs the chat connection to Redis: run subscribes to the alliance channel on this thread.
 * Subscribe, getPastChats, unsubscribe, punsubscribe and publish each queue a task on a ten-thread
 * executor. Run and the subscribe, history and publish tasks borrow a Jedis from one shared pool
 * and return it in a finally block. Incoming messages reach IChatListener instances through the
 * single ChatPubSub, which listeners join via addListener. exitChat unsubscribes that object from
 * all channels.
 */
package com.draviria.animaltown.chat;

import com.badlogic.gdx.utils.Pool;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

public class ChatThread extends Thread {
	
	public interface IChatPublishListener {
		public void onMessageSend(String message);
		public void onMessageFailed(String message);
	}

	/**
	 * Pooled message holder; validated turns true only when a server response carries item id 1,
	 * and reset clears it for reuse.
	 */
	private static class ChatMessage implements GameServerNotifier {
		String message;
		boolean validated = false;
		public void reset(String message) {
			this.message = message;
			this.validated = false;
		}
		public boolean isValidated() {
			return validated;
		}
		@Override
		public void onGameServerResponse(GameResponse response) {
			if (response.itemId.equals("1")) {
				validated = true;
			}
		}

		@Override
		public void onGameServerRequestFailure() {
		}

		public static class ChatMessagePool extends Pool<ChatMessage> {
			@Override
			protected ChatMessage newObject() {
				return new ChatMessage();
			}
		}

		@Override
		public String updateUserAssetIdInUrl(String url) {
			return url;
		}
	}

	private static ChatMessage.ChatMessagePool pool = new ChatMessage.ChatMessagePool();
	
	/**
	 * A blocking subscribe holds one of these ten threads until it ends, so while all ten are busy
	 * new tasks wait in the executor's queue.
	 */
	ExecutorService newFixedThreadPool = Executors.newFixedThreadPool(10);
	JedisPoolConfig poolConfig;
	public JedisPool jedisPool;
	ChatPubSub pubSub; 
	
	/**
	 * Static, so it is shared across instances; getJedis sets it true when it hands out a
	 * connection, and nothing in this class resets it.
	 */
	public static boolean connected = false;
	
	List<String> pastChats;
	
	public ChatThread() {
		poolConfig = new JedisPoolConfig();
		pubSub = new ChatPubSub(); 
		jedisPool = new JedisPool(poolConfig, ServerConfig.REDIS_SERVER, ServerConfig.REDIS_PORT, 0, Config.JEDIS_AUTH);
	}
	
	public void addListener(String channel, IChatListener listener){
		pubSub.addToListenersMap(channel, listener);
	}
	
    public void run() {
    	
    	if(Config.DEBUG)
    		EventLogger.GENERAL.debug("ChatThread", "Starting Subscriber Thread");
    	
        Jedis j = null; 
        try {
            j = getJedis();
            // Jedis subscribe blocks here until the subscription ends, so the end log and the
            // return of the connection happen only after an unsubscribe.
            j.subscribe(pubSub, Config.Channels.ALLIANCE.getChannelId());
        } catch(Exception e ) {
            e.printStackTrace();
            return;
        } finally { 
            returnJedis(j);
        }
        
        if(Config.DEBUG)
    		EventLogger.GENERAL.debug("ChatThread", "Ending Subscriber Thread");
    }

    private Jedis getJedis() {
        Jedis j = jedisPool.getResource();
        // Pooled connections that are not connected are connected and authenticated before use;
        // already connected ones are returned as they are.
        if (!j.isConnected()) {
            j.connect();
            if (Config.DEBUG) {
                EventLogger.GENERAL.debug("ChatThread", "Authenticating the connection");
            }
            doAuthIfNeeded(j);
        }

        if (j!=null) {
        	connected = true;
        }

        return j;
    }

    private void returnJedis(Jedis j) {
    	if (j == null)
    		return;
        jedisPool.returnResource(j);
    }

    private void doAuthIfNeeded(Jedis j) {
        j.auth("REDIS_AUTH_PASSWORD");
    }

    public void subscribe(final String id) {
    	
    	newFixedThreadPool.submit(new Runnable() {
    		
    		@Override
    		public void run() {
    			Jedis j = null; 
    	        try {
    	            j = getJedis();
    	            j.subscribe(pubSub, id);
    	        } catch(Exception e ) {
    	            e.printStackTrace();
    	        } finally { 
    	            returnJedis(j);
    	        }
    		}
    	});
    }
    
    public void getPastChats(final String channel, final IChatListener listener) {
    	
    	newFixedThreadPool.submit(new Runnable() {
    		
    		@Override
    		public void run() {
    			Jedis j = null; 
    	        try {
    	            j = getJedis();
    	            TeamChallenge.getFirstTeamChallenge();
    	            // Reads the list stored under the alliance channel id, not the channel
    	            // argument, which is only passed back to the listener; lpush in publish puts
    	            // new entries at the head, so indices 0 to chatWindowSize minus 1 are the
    	            // newest, e.g. 0 to 19 for a window of 20.
    	            pastChats = j.lrange(Config.Channels.ALLIANCE.getChannelId(), 0l, GameParameter.chatWindowSize - 1);
    	            listener.onReceivingPastChats(channel, pastChats);
    	        } catch(Exception e ) {
    	            e.printStackTrace();
    	        } finally { 
    	            returnJedis(j);
    	        }
    		}
    	});
    }
    
    public void unsubscribe(final String channel) {
    	
    	newFixedThreadPool.submit(new Runnable() {
    		
    		@Override
    		public void run() {
    			try {
    				pubSub.unsubscribe(channel);
    	        } catch(Exception e ) {
    	            e.printStackTrace();
    	        }
    		}
    	});
    }
    
    public void punsubscribe(final String famId) {
    	newFixedThreadPool.submit(new Runnable() {
    		
    		@Override
    		public void run() {
    			try {
    				pubSub.punsubscribe(famId);
    	        } catch(Exception e ) {
    	            e.printStackTrace();
    	        }
    		}
    	});
    	
    }
    
    public void publish(final String message, final String id, final boolean saveMessage, final IChatPublishListener chatPublishListener) {
    	
    	newFixedThreadPool.submit(new Runnable() {
    		
    		@Override
    		public void run() {
    			ChatMessage chatMessage = pool.obtain();
    			if (chatMessage == null) {
    				return;
    			}
    			chatMessage.reset(message);
    			pool.free(chatMessage);
    			Jedis j = null;
    			try {
    				j = getJedis();
    				// Messages are sent as server epoch time, user id and text joined by colons,
    				// e.g. 1000:42:hi for text hi.
    				String xmlMessage = Utility.getCurrentEpochTimeOnServer() + ":" + User.getUserId()+ ":" + message;
    				j.publish(id, xmlMessage);
    				IUserPrefs.LAST_CHAT_MESSAGE.setPrefsValue("", xmlMessage);
    				// The saved list keeps the newest chatServerHistorySize entries, e.g. indices
    				// 0 to 99 for a size of 100.
    				if (saveMessage) {
    					j.lpush(id, xmlMessage); //Save the message in the list
    					j.ltrim(id, 0, GameParameter.chatServerHistorySize - 1);//Trim the list to the configured history size
    				}
    				// Reached only after publish and any save succeed; on an exception the error
    				// is printed and neither listener method is called.
    				chatPublishListener.onMessageSend(message);
    			} catch(Exception e) {
    				e.printStackTrace();
    			} finally { 
    				returnJedis(j);
    			}
    		}
    	});
    }
    
    public void exitChat() {
    	try { 
			// Unsubscribing from all channels ends a blocking subscribe on this object, letting
			// the thread waiting in it return its connection to the pool.
			if(pubSub.isSubscribed()) {
				pubSub.unsubscribe();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
