package com.draviria.core.utility;

import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.actors.ITileType;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Searches of the town's tiles for room for an actor. */
public class ActorUtility {
	private static final Random random = new Random();

	/**
	 * Tiles from (fromX, y) to (toX, y), either way, whose ground suits the given type; with
	 * checkAvailability only those where a tilesX by tilesY actor of that type fits.
	 */
	public static List<CoreTileActor> scanXForAvailableTile(int tilesX, int tilesY, int fromX, int toX, int y, boolean checkAvailability,
			ITileType type) {
		List<CoreTileActor> tiles = new ArrayList<CoreTileActor>();
		int step = toX >= fromX ? 1 : -1;
		for (int x = fromX; x != toX + step; x += step)
			addIfFree(tiles, x, y, tilesX, tilesY, checkAvailability, type);
		return tiles;
	}

	/** As scanXForAvailableTile, along the column x from fromY to toY. */
	public static List<CoreTileActor> scanYForAvailableTile(int tilesX, int tilesY, int x, int fromY, int toY, boolean checkAvailability,
			ITileType type) {
		List<CoreTileActor> tiles = new ArrayList<CoreTileActor>();
		int step = toY >= fromY ? 1 : -1;
		for (int y = fromY; y != toY + step; y += step)
			addIfFree(tiles, x, y, tilesX, tilesY, checkAvailability, type);
		return tiles;
	}

	/** A random one of the fitting tiles in the rectangle, or null when there is none. */
	public static CoreTileActor scanForAvailableTile(int tilesX, int tilesY, int fromX, int toX, int fromY, int toY, boolean checkAvailability,
			ITileType type) {
		List<CoreTileActor> tiles = new ArrayList<CoreTileActor>();
		for (int y = Math.min(fromY, toY); y <= Math.max(fromY, toY); y++)
			tiles.addAll(scanXForAvailableTile(tilesX, tilesY, fromX, toX, y, checkAvailability, type));
		return tiles.isEmpty() ? null : tiles.get(random.nextInt(tiles.size()));
	}

	private static void addIfFree(List<CoreTileActor> tiles, int x, int y, int tilesX, int tilesY, boolean checkAvailability, ITileType type) {
		CoreTileActor tile = CoreTileActor.getTileActorAt(x, y);
		if (tile == null)
			return;
		if (checkAvailability ? tile.isAvailable(tilesX, tilesY, type) : type == null || tile.getTileType().areSimilar(type))
			tiles.add(tile);
	}
}
