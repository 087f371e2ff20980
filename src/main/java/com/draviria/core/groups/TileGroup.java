package com.draviria.core.groups;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.IntMap;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.actors.CorePlaceableActor;
import com.draviria.core.actors.ITileType;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.config.CoreConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * All iso tiles of the town by coordinate, which of them are free per tile type, and the tiles
 * shadowed by tall actors. Tiles are made on demand by the game's tile creator.
 */
public class TileGroup extends Group {

	public interface TileCreator {
		CoreTileActor createTile(short isoX, short isoY, ITileType tileType);
	}

	public TileCreator tileCreator;

	private IntMap<CoreTileActor> cache = new IntMap<CoreTileActor>();
	private final Map<ITileType, IntMap<CoreTileActor>> freeTiles = new HashMap<ITileType, IntMap<CoreTileActor>>();
	private final Map<CoreTileActor, List<CorePlaceableActor>> dirtyTileMap = new HashMap<CoreTileActor, List<CorePlaceableActor>>();
	private final Map<CorePlaceableActor, List<CoreTileActor>> dirtyTilePlaceableActorMap = new HashMap<CorePlaceableActor, List<CoreTileActor>>();
	private final Random random = new Random();
	private ITileType defaultTileType;
	private boolean active = true;

	/** Forgets every tile, to build the town again. */
	public void initCache() {
		cache = new IntMap<CoreTileActor>();
		for (IntMap<CoreTileActor> map : freeTiles.values())
			map.clear();
		dirtyTileMap.clear();
		dirtyTilePlaceableActorMap.clear();
	}

	public IntMap<CoreTileActor> getCache() {
		return cache;
	}

	/** While inactive the group answers no hits. */
	public void activate(boolean active) {
		this.active = active;
	}

	public void setDefaultTileType(ITileType tileType) {
		defaultTileType = tileType;
	}

	public void setFreeTileMap(ITileType tileType, IntMap<CoreTileActor> map) {
		freeTiles.put(tileType, map);
	}

	public CoreTileActor getTileAt(int isoX, int isoY) {
		return cache.get(CoreConfig.getUniqueCoordinate(isoX, isoY));
	}

	public CoreTileActor getTileAt(int isoX, int isoY, boolean create) {
		return getTileAt(isoX, isoY, create, defaultTileType);
	}

	/** The tile; with create a missing one is made, free, of the given type. */
	public CoreTileActor getTileAt(int isoX, int isoY, boolean create, ITileType tileType) {
		CoreTileActor tile = getTileAt(isoX, isoY);
		if (tile == null && create && tileCreator != null) {
			tile = tileCreator.createTile((short) isoX, (short) isoY, tileType != null ? tileType : defaultTileType);
			cache.put(CoreConfig.getUniqueCoordinate(isoX, isoY), tile);
			setTileFree(tile, true);
		}
		return tile;
	}

	/** Takes the tile out of the town: it is neither found nor free any more. */
	public void removeTileAt(int isoX, int isoY) {
		CoreTileActor tile = cache.remove(CoreConfig.getUniqueCoordinate(isoX, isoY));
		if (tile != null)
			setTileFree(tile, false);
	}

	/** The tile whose diamond holds the map point (x, y). */
	public CoreTileActor getTileAt(float x, float y) {
		float halfWidth = TiledAsset.getTileWidth() / 2f;
		float halfHeight = TiledAsset.getTileHeight() / 2f;
		float a = (x - halfWidth) / halfWidth;
		float b = (y - halfHeight) / halfHeight;
		return getTileAt(Math.round((a + b) / 2), Math.round((b - a) / 2));
	}

	/** As getTileAt(x, y), for touchable tiles of an active group. */
	public CoreTileActor hit(float x, float y, boolean touchable) {
		if (!active)
			return null;
		CoreTileActor tile = getTileAt(x, y);
		if (tile != null && touchable && tile.getTouchable() != Touchable.enabled)
			return null;
		return tile;
	}

	/** The same search as hit, by testing every tile's diamond in turn. */
	public CoreTileActor hitOld(float x, float y, boolean touchable) {
		float halfWidth = TiledAsset.getTileWidth() / 2f;
		float halfHeight = TiledAsset.getTileHeight() / 2f;
		for (CoreTileActor tile : cache.values()) {
			float dx = Math.abs(x - tile.x - halfWidth) / halfWidth;
			float dy = Math.abs(y - tile.y - halfHeight) / halfHeight;
			if (dx + dy <= 1 && (!touchable || tile.getTouchable() == Touchable.enabled))
				return tile;
		}
		return null;
	}

	public void setTileFree(CoreTileActor tile, boolean free) {
		IntMap<CoreTileActor> map = freeTiles.get(tile.getTileType());
		if (map == null)
			return;
		int key = CoreConfig.getUniqueCoordinate(tile.isoX, tile.isoY);
		if (free)
			map.put(key, tile);
		else
			map.remove(key);
	}

	public List<CoreTileActor> getFreeTileAsArrayList(ITileType tileType) {
		List<CoreTileActor> list = new ArrayList<CoreTileActor>();
		IntMap<CoreTileActor> map = freeTiles.get(tileType);
		if (map != null) {
			for (CoreTileActor tile : map.values())
				list.add(tile);
		}
		return list;
	}

	public int getFreeTileSize(ITileType tileType) {
		IntMap<CoreTileActor> map = freeTiles.get(tileType);
		return map == null ? 0 : map.size;
	}

	public CoreTileActor getRandomFreeTile(ITileType tileType) {
		List<CoreTileActor> list = getFreeTileAsArrayList(tileType);
		return list.isEmpty() ? null : list.get(random.nextInt(list.size()));
	}

	/** Tiles shadowed by tall actors, with the actors shadowing each. */
	public Map<CoreTileActor, List<CorePlaceableActor>> getDirtyTileMap() {
		return dirtyTileMap;
	}

	/** The shadowed tiles of each actor. */
	public Map<CorePlaceableActor, List<CoreTileActor>> getDirtyTilePlaceableActorMap() {
		return dirtyTilePlaceableActorMap;
	}

	@Override
	public void clear() {
		super.clear();
		initCache();
	}
}
