package com.draviria.animaltown.db.support;

import org.junit.rules.ExternalResource;

import com.draviria.goldrush.AndroidGame;

/** A rule around each test: the game's DBs opened as the start opens them (ShippedGameDb.open), closed after it. */
public final class OpenGameDb extends ExternalResource {
	public AndroidGame game;

	@Override
	protected void before() {
		game = ShippedGameDb.open();
	}

	@Override
	protected void after() {
		ShippedGameDb.close(game);
	}
}
