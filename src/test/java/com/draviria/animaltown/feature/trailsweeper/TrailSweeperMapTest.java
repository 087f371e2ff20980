package com.draviria.animaltown.feature.trailsweeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.LinkedGame;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMap;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMap.MapState;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperNode;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperObstacle;
import com.draviria.animaltown.ui.trailsweeper.TSNodeImage.TSNodeState;
import com.draviria.animaltown.ui.trailsweeper.TrailSweeper;
import com.draviria.animaltown.ui.trailsweeper.TrailSweeperConfig;
import com.draviria.backend.GameResponse;
import com.draviria.backend.ServerAction;
import com.draviria.workers.CustomRunnable;

/**
 * The Trail Sweeper's maps as the server deals them (TrailSweeper and TrailSweeperMapNotifier, below the map
 * popups): the trail ts_forest1 of nodes n1 -> n2 (KiwiGame.sql).
 */
@RunWith(RobolectricTestRunner.class)
public class TrailSweeperMapTest {
	private static final String NODES = "{'map_id':'ts_forest1','nodes':["
			+ "{'node_id':'ts_forest1_n1','node_state':'occupied','obstacle_id':'rock','quantity':3,"
			+ "'rewards':[{'reward_type':'resource','reward':'silver','quantity':20}]},"
			+ "{'node_id':'ts_forest1_n2','node_state':'initialized','obstacle_id':'rock','quantity':5,"
			+ "'rewards':[{'reward_type':'collectable','reward':'inventorycollectable','quantity':1}]}],"
			+ "'display_rewards':[{'reward_type':'resource','reward':'gold','display_order':1}]}";
	@Rule
	public final LinkedGame linked = new LinkedGame();

	@Before
	public void boot() throws Exception {
		GameParameter.initializeOnCreate();
	}

	@After
	public void release() throws InterruptedException {
		linked.unlink();
		GameParameter.trailSweeperEnabled = false;
		// the maps are the game DB's cached rows: the nodes a test's deal put on them go with the test
		for (TrailSweeperMap map : TrailSweeper.getInstance().getTrailSweeperMaps())
			map.setNodeList(null);
		TrailSweeper.disposeOnFinish();
		TrailSweeper.updateActiveMap(null);
		CustomRunnable.disposeOnFinish();
	}

	/** With the shipped trail_sweeper_enabled, at the town's load (UserAssetRenderer) the cart asks the server for the player's maps. */
	@Test
	public void theCartAsksTheServerForThePlayersMaps() throws Exception {
		assertTrue(GameParameter.trailSweeperEnabled);
		TrailSweeper.checkAndPlaceCart();

		for (int i = 0; i < 100 && !TrailSweeper.isMapDataReceived; i++)
			Thread.sleep(50);
		assertTrue("the map list was not taken in", TrailSweeper.isMapDataReceived);
		String sent = linked.server.getLog().get(1);
		assertTrue(sent, sent.startsWith("/trailsweeper/get_map_list?") && sent.contains("gs_level=0"));
	}

	/**
	 * A map the server has in progress is the player's current one; its node data puts the obstacles and rewards on
	 * the trail; resetting the map tells the server and unloads it.
	 */
	@Test
	public void aMapInProgressIsDealtAndResetThroughTheServer() throws Exception {
		reply("{'map_state_data':[{'map_id':'ts_forest1','map_state':'in_progress','entry_id':2,'map_completed_frequency':0}]}");
		TrailSweeper trails = TrailSweeper.getInstance();
		TrailSweeperMap map = trails.getTrailSweeperMap("ts_forest1");
		assertTrue(TrailSweeper.isMapDataReceived);
		assertEquals(MapState.IN_PROGRESS, map.getCurrentMapState());
		assertTrue(trails.isMapInProgress(map));

		reply(NODES);
		assertTrue(trails.isMapLoaded("ts_forest1"));
		assertEquals(2, map.getNodeList().size());
		TrailSweeperNode start = map.getOccupiedNode();
		assertEquals("ts_forest1_n1", start.getNodeId());
		assertEquals("rock", start.getObstacle().getObstacleId());
		assertEquals(3, start.getObstacleQuantity());
		assertEquals(Collections.singletonMap("silver", 20), ids(start.getRewardMap()));
		TrailSweeperNode next = map.getNodeList().get(1);
		assertEquals(TSNodeState.INITIALIZED, next.getState());
		assertEquals(Collections.singletonMap("inventorycollectable", 1), ids(next.getRewardMap()));
		assertEquals(Collections.singletonMap("gold", 1), ids(map.getRewardMap()));

		trails.resetMap(map, true, "cart", false);

		assertEquals(MapState.ACTIVATED, map.getCurrentMapState());
		assertFalse(trails.isMapLoaded("ts_forest1"));
		assertEquals(4, map.getIncrementedEntryId());
		String sent = linked.sent("/trailsweeper/reset_map?");
		for (String part : new String[] { "map_id=ts_forest1", "map_state=activated", "is_map_completed=true", "entry_id=3",
				"no_of_obstacles=0", "current_nodes=ts_forest1_n2", "current_obstacles=rock," })
			assertTrue(sent, sent.contains(part));
	}

	/**
	 * The trail as the stand-in deals it to the cart's player: the start's one child is the final node, one contract of
	 * the general store packs what its obstacle asks, and the art the map draws for the obstacle ships (its ground,
	 * and the obstacle itself once tapped).
	 */
	@Test
	public void theDealtTrailEndsOneStoreContractAfterTheStart() throws Exception {
		TrailSweeper.checkAndPlaceCart();
		for (int i = 0; i < 100 && !TrailSweeper.isMapDataReceived; i++)
			Thread.sleep(50);
		ServerApi.takeTrailSweeperAction(ServerAction.MINIGAME_INIT, Collections.singletonMap("map_id", "ts_forest1"),
				TrailSweeperMapNotifier.getInstance());
		TrailSweeper trails = TrailSweeper.getInstance();
		for (int i = 0; i < 100 && !trails.isMapLoaded("ts_forest1"); i++)
			Thread.sleep(50);

		TrailSweeperNode next = trails.getTrailSweeperNode(trails.getTrailSweeperMap("ts_forest1").getOccupiedNode().getChildNodes());
		assertTrue(next.isFinalNode());
		TrailSweeperObstacle obstacle = next.getObstacle();
		String[] asked = obstacle.getCollectableInfo().split(":");
		AssetStateRewardCollectable packed = AssetHelper.getAsset(TrailSweeperConfig.TRAILSWEEPER_GENERAL_STORE_ASSET)
				.getStateFromActivity(Config.ActivityName.POSTCONTRACT).getRewardCollectables(1).get(0);
		assertEquals(asked[0], ((Collectable) packed.getReward()).getId());
		assertTrue(packed.quantity >= next.getObstacleQuantity() * Integer.parseInt(asked[1]));
		for (String art : new String[] { TrailSweeperConfig.ASSET_FOLDER_TRAILSWEEPER_BIOME + obstacle.getBiomeImage(),
				TrailSweeperConfig.ASSET_FOLDER_TRAILSWEEPER_OBSTACLE + obstacle.getObstacleId() + ".png" })
			assertTrue(art, Gdx.files.internal(art).exists());
	}

	/** The server's answer as the notifier gets it. */
	private static void reply(String json) {
		GameResponse response = new GameResponse();
		response.itemId = json.replace('\'', '"');
		TrailSweeperMapNotifier.getInstance().onGameServerResponse(response);
	}

	private static Map<String, Integer> ids(Map<IGameItem, Integer> items) {
		Map<String, Integer> amounts = new HashMap<String, Integer>();
		for (Map.Entry<IGameItem, Integer> item : items.entrySet())
			amounts.put(item.getKey().getId(), item.getValue());
		return amounts;
	}
}
