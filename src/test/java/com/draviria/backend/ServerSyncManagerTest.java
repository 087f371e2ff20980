/*
 * Runs the game's sync manager against a local HTTP server that answers 200 with whatever body the
 * test sets. Each test sends a quest-skip task whose notifier puts the response or "failure" on a
 * queue, and counts every URL lookup as one send attempt. The three tests cover a server that is
 * down (two attempts, the task kept, then delivered once the server returns on the same port and
 * the manager resumes), no network at all, and a reply that is not JSON. Teardown destroys the
 * manager, stops the server and resets the static error state.
 */
package com.draviria.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import android.content.Context;
import android.net.ConnectivityManager;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.NetworkMonitorImpl;
import com.draviria.workers.CustomRunnable;
import com.sun.net.httpserver.HttpServer;

/**
 * The sync manager as the game builds it (AndroidServerSyncManager, NetworkMonitorImpl, 250 ms and 2 attempts)
 * against a server that is down or answers with the body the test gives.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerSyncManagerTest {
	/**
	 * Requests that reached any server in this test, summed across a restart.
	 */
	private final AtomicInteger requests = new AtomicInteger();
	/**
	 * Callbacks arrive on other threads; a blocking queue lets the test wait for them with a
	 * timeout.
	 */
	private final LinkedBlockingQueue<Object> notified = new LinkedBlockingQueue<Object>();
	private final NetworkMonitor monitor = new NetworkMonitorImpl();
	private final AtomicInteger attempts = new AtomicInteger();
	/**
	 * Volatile because the server's handler thread reads it while a test may set it.
	 */
	private volatile String body = "{\"itemId\":\"7\"}";
	private HttpServer server;
	private ServerSyncManager manager;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port, which task() reads back when it builds the URL.
		server = serve(0);
		ServerSyncManager.initNetworkConfig(monitor, 250, 2, false, null);
		manager = new AndroidServerSyncManager(RuntimeEnvironment.getApplication(), null);
	}

	private HttpServer serve(int port) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			requests.incrementAndGet();
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// The length passed here gives a fixed-length response of exactly the body's bytes.
			exchange.sendResponseHeaders(200, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			exchange.close();
		});
		server.start();
		return server;
	}

	@After
	public void stop() {
		manager.onDestroy();
		server.stop(0);
		// The error type is static, so without this reset the next test would start with an error.
		KiwiGame.connectionErrorType = ConnectionErrorType.NO_ERROR;
		// drops the error popup work the monitor handed to the render thread
		CustomRunnable.disposeOnFinish();
	}

	@Test
	public void anUnansweredRequestIsRetriedReportedAndKeptUntilResumed() throws Exception {
		// The port is kept so the restarted server can take the same address the task's URL
		// already holds.
		int port = server.getAddress().getPort();
		server.stop(0);

		manager.execute(task("/quests/skip?quest_id=q1"));
		awaitConnectionError();
		// Longer than the 250 ms interval, so a third attempt would have shown in the count.
		Thread.sleep(400);

		assertEquals(2, attempts.get());
		assertEquals(ConnectionErrorType.SERVER_NO_RESPONSE, KiwiGame.connectionErrorType);
		// The failed task is kept in the manager rather than dropped or reported as a failure.
		assertEquals(1, manager.pendingActions());
		assertTrue(notified.isEmpty());

		server = serve(port);
		manager.resume(true);

		Object reply = notified.poll(5, TimeUnit.SECONDS);
		assertTrue(String.valueOf(reply), reply instanceof GameResponse);
		assertEquals("7", ((GameResponse) reply).itemId);
		assertEquals(ServerAction.QUEST_SKIP, ((GameResponse) reply).action);
		// One request: the first server was down for both attempts, so only the resumed send
		// reached a server.
		assertEquals(1, requests.get());
		assertEquals(0, manager.pendingActions());
		assertFalse("the answered retry leaves the game blocked", monitor.isConnectionError());
	}

	@Test
	public void withoutAConnectionTheErrorIsANetworkError() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the manager reports NETWORK instead of SERVER_NO_RESPONSE.
		Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
		server.stop(0);

		manager.execute(task("/quests/skip?quest_id=q1"));
		awaitConnectionError();

		assertEquals(ConnectionErrorType.NETWORK, KiwiGame.connectionErrorType);
	}

	@Test
	public void aReplyThatIsNotJsonIsAFailureOfThatRequest() throws Exception {
		// The server still answers 200, so only the body's parsing can fail.
		body = "<html><body>502 Bad Gateway</body></html>";

		manager.execute(task("/quests/skip?quest_id=q1"));

		assertEquals("failure", notified.poll(5, TimeUnit.SECONDS));
		// A reply that cannot be read is not retried.
		assertEquals(1, requests.get());
		assertFalse(monitor.isConnectionError());
		// No second callback follows the failure.
		assertNull(notified.poll(300, TimeUnit.MILLISECONDS));
	}

	private ServerTask task(String path) {
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
		return new ServerTask(new ServerRequestParam(ServerAction.QUEST_SKIP, url, new GameServerNotifier() {
			@Override
			public void onGameServerResponse(GameResponse response) {
				notified.add(response);
			}

			@Override
			public void onGameServerRequestFailure() {
				notified.add("failure");
			}

			@Override
			public String updateUserAssetIdInUrl(String url) {
				// the manager asks for the url on every attempt to send it
				attempts.incrementAndGet();
				// The URL is returned unchanged.
				return url;
			}
		}));
	}

	private void awaitConnectionError() throws InterruptedException {
		// Waits up to 100 × 50 ms, about 5 seconds, for the monitor to report the error.
		for (int i = 0; i < 100 && !monitor.isConnectionError(); i++)
			Thread.sleep(50);
		assertTrue("no connection error reported", monitor.isConnectionError());
	}
}
