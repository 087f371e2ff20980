package com.draviria.backend;

import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Sends the queued requests on its own thread, in order. Unless single-url mode is on, requests go
 * to the batch url: GET batch?user_id=..&batch_size=n&r0=.. (each r the url-encoded request url),
 * answered by a JSON array of n replies; in forced batch mode they are held and go out together
 * when released. A request without an answer is retried; when it still gets none, sending stops
 * and the network monitor is told, until resume().
 */
public class ServerSyncManager {
	private static final int MAX_BATCH_SIZE = 20;

	static NetworkMonitor networkMonitor;
	static int retryDelayMillis = 250;
	static int maxAttempts = 2;
	static boolean batchingEnabled;
	private static String ownBatchUrl;
	private static volatile String batchUrl;
	private static volatile String batchUserId;

	private static class Unit {
		final List<ServerTask> tasks;
		final boolean batched;

		Unit(List<ServerTask> tasks, boolean batched) {
			this.tasks = tasks;
			this.batched = batched;
		}
	}

	private final Object lock = new Object();
	private final LinkedList<Unit> ready = new LinkedList<Unit>();
	private List<ServerTask> held = new ArrayList<ServerTask>();
	private boolean singleURLMode;
	private boolean forcedBatchMode;
	private boolean paused;
	private boolean destroyed;
	// only the send thread reads and writes it
	private boolean errorReported;

	public static void initNetworkConfig(NetworkMonitor monitor, int retryDelay, int attempts, boolean batching, String url) {
		networkMonitor = monitor;
		retryDelayMillis = retryDelay;
		maxAttempts = attempts;
		batchingEnabled = batching;
		ownBatchUrl = url;
		batchUrl = url;
	}

	/**
	 * Batches go to the given user's batch url; a null url means the game's own.
	 */
	public static void setBatchParams(String userId, String url) {
		batchUserId = userId;
		batchUrl = url == null ? ownBatchUrl : url;
	}

	public static void setUserDataWrapperType(Type type) {
		ServerTask.userDataWrapperType = type;
	}

	public ServerSyncManager() {
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				sendLoop();
			}
		}, "ServerSync");
		worker.setDaemon(true);
		worker.start();
	}

	public void execute(ServerTask task) {
		synchronized (lock) {
			if (singleURLMode || !batchingEnabled) {
				ready.add(new Unit(Collections.singletonList(task), false));
				lock.notifyAll();
			} else {
				held.add(task);
				if (!forcedBatchMode || held.size() >= MAX_BATCH_SIZE) {
					releaseHeld();
				}
			}
		}
	}

	private void releaseHeld() {
		if (!held.isEmpty()) {
			ready.add(new Unit(held, true));
			held = new ArrayList<ServerTask>();
			lock.notifyAll();
		}
	}

	public void setSingleURLMode(boolean on) {
		synchronized (lock) {
			singleURLMode = on;
		}
	}

	/**
	 * While on, requests are held; turning it off releases them.
	 */
	public void setForcedBatchMode(boolean on) {
		synchronized (lock) {
			forcedBatchMode = on;
			if (!on) {
				releaseHeld();
			}
		}
	}

	public void flushPendingActions(boolean force) {
		synchronized (lock) {
			if (force || !forcedBatchMode) {
				releaseHeld();
			}
		}
	}

	public void forceSync() {
		flushPendingActions(true);
	}

	/**
	 * Starts sending again after a connection error; the unanswered requests are sent again, or
	 * with resend false reported to their notifiers as failed.
	 */
	public void resume(boolean resend) {
		Unit dropped = null;
		synchronized (lock) {
			if (paused && !resend && !ready.isEmpty()) {
				dropped = ready.removeFirst();
			}
			paused = false;
			lock.notifyAll();
		}
		if (dropped != null) {
			deliver(dropped, null);
		}
	}

	public int pendingActions() {
		synchronized (lock) {
			int count = held.size();
			for (Unit unit : ready) {
				count += unit.tasks.size();
			}
			return count;
		}
	}

	public void onDestroy() {
		synchronized (lock) {
			destroyed = true;
			lock.notifyAll();
		}
	}

	/**
	 * What a request that got no answer is reported as.
	 */
	protected ConnectionErrorType getNoAnswerErrorType() {
		return ConnectionErrorType.SERVER_NO_RESPONSE;
	}

	private void sendLoop() {
		while (true) {
			Unit unit;
			synchronized (lock) {
				while (!destroyed && (paused || ready.isEmpty())) {
					try {
						lock.wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				if (destroyed) {
					return;
				}
				unit = ready.getFirst();
			}
			JsonElement reply = null;
			boolean answered = false;
			for (int attempt = 1; !answered && attempt <= maxAttempts; attempt++) {
				try {
					reply = send(unit);
					answered = true;
				} catch (Utility.ImproperResponseException e) {
					answered = true;
				} catch (IOException e) {
					if (attempt < maxAttempts) {
						sleep(retryDelayMillis);
					}
				}
			}
			if (!answered) {
				synchronized (lock) {
					paused = true;
				}
				if (networkMonitor != null) {
					errorReported = true;
					networkMonitor.blockOnConnectionError(getNoAnswerErrorType());
				}
				continue;
			}
			synchronized (lock) {
				ready.removeFirst();
			}
			// the server answers again: the error this manager reported no longer stands
			if (errorReported) {
				errorReported = false;
				networkMonitor.hideConnectionErrorPopup();
			}
			deliver(unit, reply);
		}
	}

	private static void sleep(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private JsonElement send(Unit unit) throws IOException {
		if (!unit.batched) {
			return ServerTask.parse(Utility.readUrl(unit.tasks.get(0).getUrl(), 0, null, false));
		}
		StringBuilder url = new StringBuilder(batchUrl).append("user_id=").append(batchUserId).append("&batch_size=").append(unit.tasks.size());
		try {
			for (int i = 0; i < unit.tasks.size(); i++) {
				url.append("&r").append(i).append('=').append(URLEncoder.encode(unit.tasks.get(i).getUrl(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		JsonElement reply = ServerTask.parse(Utility.readUrl(url.toString(), 0, null, false));
		if (!reply.isJsonArray() || reply.getAsJsonArray().size() != unit.tasks.size()) {
			throw new Utility.ImproperResponseException("Batch reply does not match its " + unit.tasks.size() + " requests");
		}
		return reply;
	}

	/**
	 * Hands the replies to the notifiers; a null reply fails every request of the unit.
	 */
	private void deliver(Unit unit, JsonElement reply) {
		for (int i = 0; i < unit.tasks.size(); i++) {
			ServerTask task = unit.tasks.get(i);
			try {
				if (reply == null) {
					task.fail();
				} else if (unit.batched) {
					task.deliver(((JsonArray) reply).get(i));
				} else {
					task.deliver(reply);
				}
			} catch (RuntimeException e) {
				AndroidCustomLogger.getInstance().handleException(e, LogEventType.SERVER_SYNC_MANAGER);
			}
		}
	}
}
