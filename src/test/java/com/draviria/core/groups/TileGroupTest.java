/*
 * Tests a TileGroup town: placing and deleting actors, the draw order of actors on tiles, and
 * walking between tiles. Each test gets a fresh group from buildTown. It registers an empty LAND
 * free-tile map and a tileCreator that makes Tile instances, then requests all 25 tiles so the
 * creator builds them. Tile reads the test's tiles field whenever it needs its group, so each tile
 * sees the group of the test it belongs to. The walking tests give ActionActorComponent a proxy
 * listener that writes the name of each callback it receives into heard.
 */
package com.draviria.core.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.utils.IntMap;
import com.draviria.animaltown.actors.TileActor.TileType;
import com.draviria.core.actors.ActionActorComponent;
import com.draviria.core.actors.ActionActorComponent.ActionActorState;
import com.draviria.core.actors.ActionActorInterface;
import com.draviria.core.actors.CorePlaceableActor;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.actors.ITileType;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.config.CoreConfig;

/** A 5 by 5 town of land tiles, (0,0) to (4,4). */
public class TileGroupTest {
	private TileGroup tiles;
	/**
	 * Names of the walker listener's methods, in call order; the walking tests look in it for
	 * onDestinationTileReached and onPathFailed.
	 */
	private final List<String> heard = new ArrayList<String>();

	/** A tile that finds its neighbours in this town's group. */
	class Tile extends CoreTileActor {
		/**
		 * Converts the iso coordinates to map coordinates once and stores them in the actor's x
		 * and y.
		 */
		Tile(short isoX, short isoY, ITileType type) {
			super(isoX, isoY, type);
			Vector2 at = getMapCoordsFromIsoCoords(isoX, isoY, new Vector2());
			x = at.x;
			y = at.y;
		}

		@Override
		protected TileGroup getParentTileGroup() {
			// Read on every call, so it gives whichever group buildTown last assigned.
			return tiles;
		}

		/**
		 * The drawing members return fixed values (no region, no flips, layer 0); these tests only
		 * check tile state and order.
		 */
		public TextureRegion getTextureRegion() {
			return null;
		}

		public boolean getFlipX() {
			return false;
		}

		public boolean getFlipY() {
			return false;
		}

		public int getLayer() {
			return 0;
		}
	}

	@BeforeClass
	public static void withoutNatives() {
		GdxNativesLoader.disableNativesLoading = true;
	}

	@Before
	public void buildTown() {
		tiles = new TileGroup();
		// Registered before any tile exists; the 25 tiles made below fill it, so
		// getFreeTileSize(LAND) is 25 with nothing placed.
		tiles.setFreeTileMap(TileType.LAND, new IntMap<CoreTileActor>());
		tiles.tileCreator = new TileGroup.TileCreator() {
			public CoreTileActor createTile(short isoX, short isoY, ITileType type) {
				return new Tile(isoX, isoY, type);
			}
		};
		// The result is dropped; each call with true and LAND is made only so the tile gets
		// created.
		for (int x = 0; x < 5; x++)
			for (int y = 0; y < 5; y++)
				tiles.getTileAt(x, y, true, TileType.LAND);
		// Static bounds set to the grid's edges, 0 to 4 on both axes, and set again before every
		// test.
		CoreConfig.mapStartX = CoreConfig.mapStartY = 0;
		CoreConfig.mapEndX = CoreConfig.mapEndY = 4;
	}

	private CoreTileActor tile(int x, int y) {
		return tiles.getTileAt(x, y);
	}

	private static CorePlaceableActor actor(String name, int tilesX, int tilesY) {
		return new CorePlaceableActor(name, TiledAsset.get(name + ".png", tilesX, tilesY), null, false, false);
	}

	@Test
	public void placingAnActorTakesItsTilesFromTheFreeOnesAndRemovingItGivesThemBack() {
		CorePlaceableActor house = actor("house", 2, 2);
		// A 2 by 2 footprint from (1,1) covers (1,1), (2,1), (1,2) and (2,2), so 25 - 4 = 21 tiles
		// stay free.
		assertTrue(tile(1, 1).place(house));
		assertEquals(21, tiles.getFreeTileSize(TileType.LAND));
		assertSame(house, tile(2, 2).placedActor);
		assertFalse(tiles.getFreeTileAsArrayList(TileType.LAND).contains(tile(2, 1)));

		// (2,2) is already taken by the house, so the placement is refused and the free count
		// stays at 21.
		assertFalse(tile(2, 2).place(actor("shop", 2, 2)));
		assertEquals(21, tiles.getFreeTileSize(TileType.LAND));

		house.delete();
		assertEquals(25, tiles.getFreeTileSize(TileType.LAND));
		assertTrue(tile(1, 1).isAvailable(2, 2));

		// Removing a tile also drops it from the free tiles: 25 - 1 = 24.
		tiles.removeTileAt(0, 0);
		assertNull(tile(0, 0));
		assertEquals(24, tiles.getFreeTileSize(TileType.LAND));
	}

	@Test
	public void actorsOnTilesAreDrawnFromTheBackOfTheTownToTheFront() {
		ObjectGroup objects = new ObjectGroup("objects");
		CorePlaceableActor front = actor("front", 1, 1), back = actor("back", 1, 1), middle = actor("middle", 2, 1);
		for (CorePlaceableActor actor : Arrays.asList(front, back, middle))
			objects.addActor(actor);
		tile(0, 0).place(front);
		tile(3, 3).place(back);
		tile(1, 2).place(middle);
		// Children are ordered back to front, higher iso coordinates first: back (3,3), then
		// middle (1,2), then front (0,0).
		assertEquals(Arrays.<Actor>asList(back, middle, front), Arrays.asList(objects.getChildren().toArray()));

		tile(4, 4).place(front);
		// Moving front to (4,4) re-sorts the children, and front now comes first.
		assertEquals(Arrays.<Actor>asList(front, back, middle), Arrays.asList(objects.getChildren().toArray()));

		objects.toFront(back);
		tile(0, 0).place(middle);
		// back stays last after toFront even though middle moved; removeFront then puts the
		// children back in tile order.
		assertSame(back, objects.getChildren().peek());
		objects.removeFront();
		assertEquals(Arrays.<Actor>asList(front, back, middle), Arrays.asList(objects.getChildren().toArray()));
	}

	private ActionActorComponent walker(CorePlaceableActor actor) {
		// Answers every listener call: booleans are true except tileLockable, floats are 1000,
		// ints are 0, and ActionActorState results are IDLE. Any other return type gets null.
		ActionActorInterface listener = (ActionActorInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ActionActorInterface.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						heard.add(method.getName());
						Class<?> type = method.getReturnType();
						if (type == boolean.class)
							return !method.getName().equals("tileLockable");
						if (type == float.class)
							return 1000f;
						if (type == int.class)
							return 0;
						return type == ActionActorState.class ? ActionActorState.IDLE : null;
					}
				});
		return new ActionActorComponent(actor, listener, actor.getBasePrimaryTile(), true, false);
	}

	@Test
	public void aWalkerTakesTheShortestWayAroundBlockedTiles() {
		// A fence along x = 2 for y 0 to 3 leaves (2,4) as the only gap. The shortest way from
		// (0,0) to (4,0) runs up 4, across 4 and down 4, which is 12 steps.
		for (int y = 0; y < 4; y++)
			tile(2, y).place(actor("fence", 1, 1));
		CorePlaceableActor helper = actor("helper", 1, 1);
		helper.setBasePrimaryTile(tile(0, 0));
		ActionActorComponent walk = walker(helper);

		walk.walkToTile(tile(4, 0));
		List<CoreTileActor> steps = new ArrayList<CoreTileActor>();
		// At most 50 ticks. Each tick must move exactly one tile in Manhattan distance and never
		// onto a tile holding an actor.
		for (int i = 0; i < 50 && walk.isWalking(); i++) {
			walk.act(1);
			CoreTileActor at = helper.getBasePrimaryTile();
			CoreTileActor last = steps.isEmpty() ? tile(0, 0) : steps.get(steps.size() - 1);
			assertEquals(1, Math.abs(at.isoX - last.isoX) + Math.abs(at.isoY - last.isoY));
			assertTrue(at.placedActor == null || at == tile(4, 0));
			steps.add(at);
		}
		assertEquals(12, steps.size());
		assertTrue(steps.contains(tile(2, 4)));
		assertSame(tile(4, 0), helper.getBasePrimaryTile());
		assertEquals(ActionActorState.REACHED, walk.getCurrentState());
		assertTrue(heard.contains("onDestinationTileReached"));
	}

	@Test
	public void aWalkerWithNoWayThroughStaysAndIsToldThePathFailed() {
		// Fences at (3,4) and (4,3) shut off the corner (4,4), so no path exists.
		tile(3, 4).place(actor("fence", 1, 1));
		tile(4, 3).place(actor("fence", 1, 1));
		CorePlaceableActor helper = actor("helper", 1, 1);
		helper.setBasePrimaryTile(tile(0, 0));
		ActionActorComponent walk = walker(helper);

		walk.walkToTile(tile(4, 4));

		// The failure is reported by walkToTile itself, before any act.
		assertTrue(heard.contains("onPathFailed"));
		assertFalse(walk.isWalking());
		walk.act(1);
		assertSame(tile(0, 0), helper.getBasePrimaryTile());
	}
}
