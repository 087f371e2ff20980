package com.draviria.animaltown.db.support;

import org.junit.rules.ExternalResource;

import com.draviria.goldrush.AndroidGame;

/**
 * A rule around each test: the game's DBs opened as the start opens them (ShippedGameDb.open); after the test the town
 * and the player it set up go and the DBs close (ShippedGameDb.release).
 */
public final class OpenGameDb extends ExternalResource {
	public AndroidGame game;

	@Override
	protected void before() {
		game = ShippedGameDb.open();
	}

	@Override
	protected void after() {
		ShippedGameDb.release(game);
	}
}
