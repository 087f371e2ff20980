package com.draviria.animaltown;

import com.draviria.animaltown.actors.TileActor;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.actors.ITileType;
import com.draviria.core.groups.TileGroup;

/**
 * Makes the game's own tile actors for the base tile group.
 */
public class GameTileCreator implements TileGroup.TileCreator {

	@Override
	public CoreTileActor createTile(short isoX, short isoY, ITileType tileType) {
		return new TileActor(isoX, isoY, tileType);
	}
}
