package com.draviria.animaltown.actors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.ExpansionHandler;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.OpenGameDb;
import com.draviria.animaltown.db.support.ShippedGameDb;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.NoGpu;
import com.draviria.core.assets.sound.SoundManager;
import com.draviria.core.groups.TileGroup;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.el.SharedConfig;
import com.draviria.workers.CustomRunnable;

/**
 * Exploring a mine through ExplorationActor and ExpansionHandler: a dig (MineExplorationPopup's tap on a rock,
 * after its cost) finds what an exploration quest asks for at once, otherwise a buried chest within the model's
 * 1 to 3 digs; the find is kept on the mine and its reward is what collecting the mine pays. The popup, its rocks
 * and the doobers are textures.
 */
@RunWith(RobolectricTestRunner.class)
public class ExplorationTest {
	@Rule
	public final OpenGameDb db = new OpenGameDb();
	private TileGroup town;

	@Before
	public void town() throws Exception {
		ShippedGameDb.loadedTown();
		town = ShippedGameDb.landTiles(0);
		ShippedGameDb.playerOne();
		ShippedGameDb.levelTwoPlayer();
	}

	@After
	public void release() {
		ExpansionHandler.disposeOnFinish();
		HotBalloonActor.disposeOnFinish();
		CustomRunnable.disposeOnFinish();
		PopupGroup.disposeOnFinish(false);
		SharedConfig.soundManager = null;
	}

	@Test
	public void aDigFindsWhatTheQuestAsksForAndCollectingTheMinePaysItsReward() throws Exception {
		ExplorationActor mine = mine();
		// an active exploration quest task wants a fossil from this mine
		ExpansionHandler.prioritize(AssetHelper.getAsset(Config.EXPLORATION_MINE), AssetHelper.getAssetState((short) 821), 1, 0);

		assertTrue("found at the first dig", mine.produceAsset());
		UserAsset found = mine.getExploredUserAsset();
		assertEquals("fossil", found.getAsset().id);
		assertEquals("kept on the mine", found.id, (long) mine.userAsset.getLongProperty(Config.USER_ASSET_PROPERTY_EXPLORED_ASSET));

		// the popup closes and the dig runs (a helper does it), then the mine is ready to collect
		Helper.allHelpers.add(ShippedGameDb.unbuilt(HelperActor.class));
		assertTrue(mine.checkPreConditionsAndStartStateTransition(false));
		mine.startStateTransition(null);
		mine.completeStateTransition();
		assertEquals("ready1", mine.userAsset.getState().state);
		List<AssetStateRewardCollectable> reward = mine.getCollectableRewards(mine.userAsset.getState(), 1);
		assertEquals(1, reward.size());
		assertEquals("gemcollectable", ((Collectable) reward.get(0).getReward()).id);
		assertEquals(1, reward.get(0).quantity);
	}

	@Test
	public void withoutAQuestADigFindsABuriedChestWithinThreeDigs() throws Exception {
		ExplorationActor mine = mine();
		int digs = 0;
		boolean found = false;
		while (!found && digs < 3) {
			found = mine.produceAsset();
			digs++;
		}
		assertTrue(found);
		UserAsset chest = mine.getExploredUserAsset();
		assertNotNull(chest);
		assertSame(AssetHelper.getAssetState((short) 811), chest.getState());
		assertTrue(chest.getAsset().isTreasureChestActor());

		// the mine's find is taken away once it is collected
		mine.removeExploredAsset();
		assertEquals(0L, (long) mine.userAsset.getLongProperty(Config.USER_ASSET_PROPERTY_EXPLORED_ASSET));
		assertFalse(mine.getExplorationUserasset() != null);
	}

	/**
	 * A sink: the wishing stone asks for its own cost (400 silver, with no sink quest task), which the tap's
	 * ExploreSinkerPopUp takes once the player has it; its helper tends it, and the wish granted pays 2 gold when
	 * collected. The popups are textures.
	 */
	@Test
	public void aSinkTakesItsCostAndGrantsItsWish() throws Exception {
		UserAsset ua = new UserAsset(AssetHelper.getAssetState((short) 18201), 6, 6);
		SinkActor stone = placed(new SinkActor("wishing_stone", null, null, ua, (TileActor) town.getTileAt(6, 6, true), false));
		assertEquals(Collections.singletonMap(Resource.SILVER, 400), stone.resourceCostMap);

		User.initializeResource(Resource.SILVER, 500);
		assertTrue(stone.checkAndShowJamPopUp());
		Helper.allHelpers.add(ShippedGameDb.unbuilt(HelperActor.class));
		stone.deductCostsAndStartStateTransition();
		assertEquals(100, User.getResourceCount(Resource.SILVER));
		stone.startStateTransition(null);
		assertEquals(20, stone.getActivityDuration());
		stone.completeStateTransition();
		assertEquals("granted", stone.userAsset.getState().state);
		Map<IGameItem, Integer> wish = stone.getAllStateRewards(stone.userAsset.getState(), 1);
		assertEquals(1, wish.size());
		assertEquals(Resource.GOLD, ((DbResource) wish.keySet().iterator().next()).getResource());
		assertEquals(2, (int) wish.values().iterator().next());
	}

	/** A sink quest task's own cost (3 gold) is paid once: its wish granted, the next wish costs the stone's 400 silver alone. */
	@Test
	public void aSinkTaskDoneLeavesOnlyTheNextWishesCost() throws Exception {
		UserAsset ua = new UserAsset(AssetHelper.getAssetState((short) 18201), 6, 6);
		SinkActor stone = placed(new SinkActor("wishing_stone", null, null, ua, (TileActor) town.getTileAt(6, 6, true), false));
		stone.populateSinkParams(ua.getState().state, "gold:3", "", "granted", new QuestTask("wish_t1", null, "sink", 0, 1, 0, "", ""));
		assertEquals(Collections.singletonMap(Resource.GOLD, 3), stone.resourceCostMap);
		User.initializeResource(Resource.GOLD, 3);
		Helper.allHelpers.add(ShippedGameDb.unbuilt(HelperActor.class));
		stone.deductCostsAndStartStateTransition();
		stone.startStateTransition(null);
		stone.completeStateTransition();
		assertEquals(Collections.singletonMap(Resource.SILVER, 400), stone.resourceCostMap);
	}

	/**
	 * The hot balloon, a sink: idle, its draw sets it off by itself to its start state, taking the trip's sword,
	 * and a helper is sent; the helper there, the trip (its tend, 30 s) charges its sword and the balloon rises; the trip over, it is at
	 * rest and landed, and its last state pays one of its rewards, drawn by probability.
	 */
	@Test
	public void theHotBalloonFliesByItselfAndLandsWithOneOfItsRewards() throws Exception {
		HotBalloonActor balloon = balloon();
		UserAsset ua = balloon.userAsset;
		balloon.draw(NoGpu.batch(), 1);
		assertEquals("flying", ua.getState().state);
		assertEquals("its sword taken", 9, User.getResourceCount(Resource.AXE));

		SharedConfig.soundManager = new SoundManager();
		// where its picture in flight goes
		KiwiGame.gameStage.activeModeGroup = new Group();
		balloon.helperReached(null, null);
		assertEquals(Collections.singletonMap(Resource.AXE, -1), balloon.getResourceCostMap(-1));
		assertEquals("rises", Config.ANIMATION_SPEED_Y, balloon.getSpeedY(), 0);
		assertEquals(30, balloon.getActivityDuration());
		balloon.completeStateTransition();
		assertEquals("landed", ua.getState().state);
		assertEquals("at rest", 0, balloon.getSpeedY(), 0);

		List<String> drawn = new ArrayList<String>();
		for (int i = 0; i < 20; i++)
			for (Map.Entry<IGameItem, Integer> reward : balloon.getAllStateRewards(ua.getState(), 1).entrySet())
				drawn.add(((DbResource) reward.getKey()).getResource() + ":" + reward.getValue());
		assertEquals("one reward a landing", 20, drawn.size());
		assertTrue(drawn.toString(), Arrays.asList("SILVER:50", "GOLD:2", "AXE:3").containsAll(drawn));
	}

	/**
	 * An idle balloon whose only helper is busy elsewhere waits without raising EVERYONE'S BUSY (no one tapped
	 * it; a popup would hold the town still, the helper's work with it), and sets off by itself once the helper is free.
	 */
	@Test
	public void theHotBalloonWaitsQuietlyForItsBusyHelper() throws Exception {
		HotBalloonActor balloon = balloon();
		HelperActor beaver = Helper.allHelpers.get(0);
		Helper.assignHelper(beaver, mine());
		for (int i = 0; i < 100; i++)
			balloon.draw(NoGpu.batch(), 1);
		assertNull(PopupGroup.getInstance().findPopUp(WidgetId.EVERYONE_BUSY_POPUP));
		assertEquals("idle", balloon.userAsset.getState().state);

		// the beaver's work done (Helper.freeHelper), the next frame sends it to the balloon
		Helper.assignedHelpers.remove(beaver);
		balloon.draw(NoGpu.batch(), 1);
		assertEquals("flying", balloon.userAsset.getState().state);
		assertEquals("its sword taken", 9, User.getResourceCount(Resource.AXE));
	}

	/**
	 * The river boat is on sale in the market's Expeditions beside the mine (its id holds exploration_boat, for
	 * which ExplorationActor opens BoatExplorationPopup); a search finds a buried chest within 1 to 3, kept on the
	 * boat, and the boat's trip ends ready to collect it.
	 */
	@Test
	public void theRiverBoatInExpeditionsFindsABuriedChestAndComesBackToCollect() throws Exception {
		Asset boat = null;
		for (Asset asset : AssetCategory.getAllAssets(Config.AssetCategoryName.EXPLORATIONASSETS))
			if (asset.id.contains(Config.EXPLORATION_RIVER_BOAT))
				boat = asset;
		assertNotNull("in Expeditions", boat);
		assertEquals(300, boat.getResourceQuantity(Resource.SILVER));
		ExplorationActor actor = explorer(boat.getFirstState());
		assertEquals("idle", actor.userAsset.getState().state);
		int digs = 0;
		while (!actor.produceAsset() && ++digs < 3)
			;
		assertTrue(actor.getExploredUserAsset().getAsset().isTreasureChestActor());

		Helper.allHelpers.add(ShippedGameDb.unbuilt(HelperActor.class));
		assertTrue(actor.checkPreConditionsAndStartStateTransition(false));
		actor.startStateTransition(null);
		actor.completeStateTransition();
		assertEquals("ready1", actor.userAsset.getState().state);
	}

	/** A sink on the ground, off screen, as the town's load sets it up. */
	private <T extends SinkActor> T placed(T sink) {
		sink.setViewportVisible(false);
		sink.initializeStateTransitions();
		sink.initializeSinkParams();
		return sink;
	}

	/** An idle hot balloon on the ground, off screen, with the town's one helper and 10 swords. */
	private HotBalloonActor balloon() throws Exception {
		UserAsset ua = new UserAsset(AssetHelper.getAssetState((short) 18211), 7, 7);
		HotBalloonActor balloon = placed(new HotBalloonActor("hotballoon", null, null, ua, (TileActor) town.getTileAt(7, 7, true), false));
		Helper.allHelpers.add(ShippedGameDb.unbuilt(HelperActor.class));
		User.initializeResource(Resource.AXE, 10);
		return balloon;
	}

	/** An idle mine on the ground, off screen, as the town's load sets it up. */
	private ExplorationActor mine() {
		return explorer(AssetHelper.getAssetState((short) 801));
	}

	private ExplorationActor explorer(AssetState idle) {
		UserAsset ua = new UserAsset(idle, 5, 5);
		ExplorationActor explorer = new ExplorationActor(idle.getAsset().id, null, null, ua, (TileActor) town.getTileAt(5, 5, true), false);
		explorer.setViewportVisible(false);
		explorer.initializeStateTransitions();
		return explorer;
	}
}
