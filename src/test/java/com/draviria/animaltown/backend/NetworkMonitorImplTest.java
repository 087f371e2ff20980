package com.draviria.animaltown.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.KiwiGame;
import com.draviria.backend.ConnectionErrorType;
import com.draviria.backend.ServerAction;
import com.draviria.backend.ServerRequestParam;
import com.draviria.backend.ServerSyncManager;
import com.draviria.backend.ServerTask;
import com.draviria.stubserver.GameServerStandIn;
import com.draviria.workers.CustomRunnable;

/** A server that stops answering: the game records the connection error, holds the request, and clears both on retry. */
@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorImplTest {
	private final ServerSyncManager sync = new ServerSyncManager();

	@After
	public void release() {
		sync.onDestroy();
		KiwiGame.connectionErrorType = ConnectionErrorType.NO_ERROR;
		// drop the queued popup work: no UI here to show it on
		CustomRunnable.isGameExited = true;
		CustomRunnable.runQ();
		CustomRunnable.isGameExited = false;
	}

	@Test
	public void anUnansweredRequestBlocksTheGameUntilTheRetry() throws Exception {
		// an error left by an earlier test's late calls would end the wait below at once
		KiwiGame.connectionErrorType = ConnectionErrorType.NO_ERROR;
		GameServerStandIn server = new GameServerStandIn(0);
		server.start();
		int port = server.getPort();
		server.stop();

		NetworkMonitorImpl monitor = new NetworkMonitorImpl();
		ServerSyncManager.initNetworkConfig(monitor, 10, 2, false, null);
		sync.execute(new ServerTask(new ServerRequestParam(ServerAction.PURCHASE, "http://127.0.0.1:" + port + "/purchase?", null)));
		for (int i = 0; i < 500 && !monitor.isConnectionError(); i++)
			Thread.sleep(10);

		assertEquals(ConnectionErrorType.SERVER_NO_RESPONSE, KiwiGame.connectionErrorType);
		assertEquals("the unanswered request is kept for the retry", 1, sync.pendingActions());

		// ConnectionErrorPopup's retry
		monitor.hideConnectionErrorPopup();
		assertFalse(monitor.isConnectionError());
		sync.resume(false);
		for (int i = 0; i < 500 && sync.pendingActions() > 0; i++)
			Thread.sleep(10);
		assertEquals(0, sync.pendingActions());
	}
}
