package com.draviria.animaltown.db.support;

import java.util.Arrays;
import java.util.List;

import org.junit.rules.ExternalResource;

import com.draviria.goldrush.AndroidGame;
import com.draviria.stubserver.GameServerStandIn;

/**
 * A rule around each test: the game's DBs opened and its server calls linked to a stand-in of its own
 * (ShippedGameDb.openLinkedTo); after the test the calls still on their way reach it, then all is released.
 */
public final class LinkedGame extends ExternalResource {
	public GameServerStandIn server;
	public AndroidGame game;
	private boolean linked;

	@Override
	protected void before() throws Exception {
		server = new GameServerStandIn(0);
		game = ShippedGameDb.openLinkedTo(server);
		linked = true;
	}

	/** The link's end, for a test to release its own state after it (the calls' answers may touch it). */
	public void unlink() throws InterruptedException {
		if (linked)
			ShippedGameDb.unlink(server);
		linked = false;
	}

	@Override
	protected void after() {
		try {
			unlink();
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		ShippedGameDb.release(game);
	}

	/** The first call the stand-in got that starts with path and holds each part (most calls go from the sync thread). */
	public String sent(String path, String... parts) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (String entry : server.getLog())
				if (entry.startsWith(path) && holdsAll(entry, parts))
					return entry;
			Thread.sleep(50);
		}
		throw new AssertionError(path + " " + Arrays.toString(parts) + " not sent: " + server.getLog());
	}

	private static boolean holdsAll(String entry, String... parts) {
		for (String part : parts)
			if (!entry.contains(part))
				return false;
		return true;
	}

	/** The calls to path the stand-in got, once it has count of them. */
	public List<String> sentAll(String path, int count) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			List<String> log = server.getLog();
			log.removeIf(entry -> !entry.startsWith(path));
			if (log.size() >= count)
				return log;
			Thread.sleep(50);
		}
		throw new AssertionError(path + " x" + count + " not sent: " + server.getLog());
	}
}
