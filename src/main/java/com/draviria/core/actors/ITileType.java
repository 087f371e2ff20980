package com.draviria.core.actors;

/** Kind of ground a tile is; the game's tile types say which kinds may stand in for others. */
public interface ITileType {
	boolean areSimilar(ITileType other);
}
