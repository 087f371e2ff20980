package com.draviria.core.actors;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.core.assets.ISpriteCacheAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.groups.TileGroup;
import com.draviria.core.utility.Utility;

import java.util.List;
import java.util.Random;

/**
 * One iso tile of the town. Tile (isoX, isoY) covers the box of one tile diamond whose bottom
 * left corner is at ((isoX - isoY) * w/2, (isoX + isoY) * h/2); a placed actor occupies its
 * primary tile and the tiles up to tilesX - 1 further in x and tilesY - 1 further in y. Tiles are
 * drawn from a sprite cache, not as actors.
 */
public abstract class CoreTileActor extends Actor implements ISpriteCacheAsset {
	protected static Random random = new Random();

	public short isoX;
	public short isoY;
	public float x;
	public float y;
	public CorePlaceableActor placedActor;
	private ITileType tileType;
	private boolean tileDirty;

	public CoreTileActor(short isoX, short isoY, ITileType tileType) {
		this.isoX = isoX;
		this.isoY = isoY;
		this.tileType = tileType;
		setName(isoX + "_" + isoY);
	}

	public static CoreTileActor getTileActorAt(int isoX, int isoY) {
		return Utility.getMainGame().getFluidStage().baseTileGroup.getTileAt(isoX, isoY);
	}

	/** Takes the tile out of the town. */
	public static void removeTileActorAt(int isoX, int isoY) {
		Utility.getMainGame().getFluidStage().baseTileGroup.removeTileAt(isoX, isoY);
	}

	/** Bottom left corner of the tile's box in map coordinates, written into coords. */
	public static Vector2 getMapCoordsFromIsoCoords(int isoX, int isoY, Vector2 coords) {
		return coords.set((isoX - isoY) * TiledAsset.getTileWidth() / 2f, (isoX + isoY) * TiledAsset.getTileHeight() / 2f);
	}

	/**
	 * The tile nearest to center, ring by ring from startRadius out, on which a tilesX by tilesY
	 * actor of the given type could stand; center itself when none is found.
	 */
	public static CoreTileActor findClosestFreeTileWithDimension(CoreTileActor center, int startRadius, int tilesX, int tilesY, ITileType type) {
		int maxRadius = Math.max(CoreConfig.mapEndX - CoreConfig.mapStartX, CoreConfig.mapEndY - CoreConfig.mapStartY) + 1;
		for (int r = startRadius; r <= maxRadius; r++) {
			for (int dx = -r; dx <= r; dx++) {
				for (int dy = -r; dy <= r; dy++) {
					if (Math.max(Math.abs(dx), Math.abs(dy)) != r)
						continue;
					CoreTileActor tile = getTileActorAt(center.isoX + dx, center.isoY + dy);
					if (tile != null && tile.isAvailable(tilesX, tilesY, type))
						return tile;
				}
			}
		}
		return center;
	}

	@Override
	public float getX() {
		return x;
	}

	@Override
	public float getY() {
		return y;
	}

	public CorePlaceableActor getPlaceableActor() {
		return placedActor;
	}

	/** Distance to another tile, in tiles. */
	public float distanceFrom(CoreTileActor tile) {
		int dx = tile.isoX - isoX;
		int dy = tile.isoY - isoY;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	public ITileType getTileType() {
		return tileType;
	}

	public void setTileType(ITileType tileType) {
		this.tileType = tileType;
	}

	/** Depth of the tile: tiles with a larger sum lie further back. */
	public int getZOrder() {
		return isoX + isoY;
	}

	public boolean isTileDirty() {
		return tileDirty;
	}

	public void setTileDirty(boolean tileDirty) {
		this.tileDirty = tileDirty;
	}

	protected TileGroup getParentTileGroup() {
		return Utility.getMainGame().getFluidStage().baseTileGroup;
	}

	public CoreTileActor getNextTile(int dx, int dy) {
		return getParentTileGroup().getTileAt(isoX + dx, isoY + dy);
	}

	public CoreTileActor getNextTileActorOnXAxis() {
		return getNextTile(1, 0);
	}

	public CoreTileActor getNextTileActorOnXAxis(int steps) {
		return getNextTile(steps, 0);
	}

	public CoreTileActor getNextTileActorOnYAxis() {
		return getNextTile(0, 1);
	}

	public CoreTileActor getNextTileActorOnYAxis(int steps) {
		return getNextTile(0, steps);
	}

	public CoreTileActor getPrevTileActorOnXAxis() {
		return getNextTile(-1, 0);
	}

	public CoreTileActor getPrevTileActorOnXAxis(int steps) {
		return getNextTile(-steps, 0);
	}

	public CoreTileActor getPrevTileActorOnYAxis() {
		return getNextTile(0, -1);
	}

	public CoreTileActor getPrevTileActorOnYAxis(int steps) {
		return getNextTile(0, -steps);
	}

	/** Extra condition a tile puts on actors of the given type; any type by default. */
	public boolean checkPreConditionforAvailability(int sizeX, int sizeY, ITileType type) {
		return true;
	}

	/** Whether a sizeX by sizeY actor fits here: every tile of the footprint exists and is free. */
	public boolean isAvailable(int sizeX, int sizeY) {
		return isAvailable(null, sizeX, sizeY, null);
	}

	public boolean isAvailable(int sizeX, int sizeY, ITileType type) {
		return isAvailable(null, sizeX, sizeY, type);
	}

	public boolean isAvailable(CorePlaceableActor actor) {
		return isAvailable(actor, actor.getTilesX(), actor.getTilesY(), actor.getTileType());
	}

	/** As isAvailable(sizeX, sizeY, type), where tiles held by actor itself count as free. */
	public boolean isAvailable(CorePlaceableActor actor, int sizeX, int sizeY, ITileType type) {
		for (int i = 0; i < sizeX; i++) {
			for (int j = 0; j < sizeY; j++) {
				CoreTileActor tile = getNextTile(i, j);
				if (tile == null || (tile.placedActor != null && tile.placedActor != actor))
					return false;
				if (type != null && !tile.checkPreConditionforAvailability(sizeX, sizeY, type))
					return false;
			}
		}
		return true;
	}

	/** Whether the actor may walk over this tile: it is free, its own, or on a walkable actor. */
	public boolean isWalkable(CorePlaceableActor actor) {
		return placedActor == null || placedActor == actor || placedActor.isWalkable();
	}

	/** Whether the actor on destTileActor is of the same kind as the one here. */
	public boolean hasSameCategoryPlaced(CoreTileActor destTileActor) {
		return false;
	}

	/**
	 * Puts actor on the footprint starting at this tile; false when a tile of it is missing or taken. Whether the
	 * actor may stand on these tiles' type is the caller's check (an actor's canPlaceOn; a border cloud takes any).
	 */
	public boolean place(CorePlaceableActor actor) {
		// an actor that walks over the tiles (a citizen, a critter) stands on one without taking it
		if (actor instanceof ActionActorInterface && !((ActionActorInterface) actor).tileLockable()) {
			actor.setBasePrimaryTile(this);
			move(actor);
			return true;
		}
		if (!isAvailable(actor, actor.getTilesX(), actor.getTilesY(), null))
			return false;
		actor.beforePlace();
		actor.clearBaseTiles();
		TileGroup group = getParentTileGroup();
		List<CoreTileActor> tiles = actor.getAllBaseTiles();
		for (int i = 0; i < actor.getTilesX(); i++) {
			for (int j = 0; j < actor.getTilesY(); j++) {
				CoreTileActor tile = getNextTile(i, j);
				tile.placedActor = actor;
				group.setTileFree(tile, false);
				tiles.add(tile);
			}
		}
		actor.setBasePrimaryTile(this);
		move(actor);
		return true;
	}

	/** Moves actor so that it stands on this tile, without taking the tiles. */
	public void move(CorePlaceableActor actor) {
		actor.setPosition(x + actor.getXOffset(), y + actor.getYOffset());
		actor.resetZIndex();
	}

	/** Frees this tile of its actor. */
	public void release() {
		placedActor = null;
		getParentTileGroup().setTileFree(this, true);
	}

	/** A tap on the ground; the game's tiles react to it. */
	public void tap(float x, float y, int count) {
	}
}
