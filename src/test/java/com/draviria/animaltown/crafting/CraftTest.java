package com.draviria.animaltown.crafting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.LinkedGame;
import com.draviria.animaltown.db.support.ShippedGameDb;
import com.draviria.animaltown.snl.SNLPopupTest;
import com.draviria.animaltown.ui.common.VerticalButtonView;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;

/**
 * Crafting through CraftActor's rules: the workshop's recipes, the chosen recipe's time and inputs standing in
 * for the craft state's, the start the CraftPopup's craft button makes (sent with the recipe), and the harvest that
 * yields the recipe's output. The popup, its tiles and the doobers are textures.
 */
@RunWith(RobolectricTestRunner.class)
public class CraftTest {
	@Rule
	public final LinkedGame linked = new LinkedGame();

	@Before
	public void town() throws Exception {
		ShippedGameDb.loadedTown();
		ShippedGameDb.landTiles(0);
		ShippedGameDb.levelTwoPlayer();
		Helper.allHelpers.add(ShippedGameDb.unbuilt(HelperActor.class));
	}

	@Test
	public void breadIsCraftedForItsRecipesTimeAndInputsAndHarvestedAsBread() throws Exception {
		ServerConfig.SEND_ACTION_TO_SERVER = true;
		CraftActor workshop = workshop(702, null);
		assertTrue(workshop.isCraftState());
		Map<String, Integer> recipes = new HashMap<String, Integer>();
		for (AssetCraftitem recipe : workshop.getAllCraftitems())
			recipes.put(recipe.getCraftitem().id, recipe.getAssetLevel());
		assertEquals(new HashSet<String>(Arrays.asList("bread", "coins")), recipes.keySet());

		// CraftPopup's craft button on the bread tab: a free helper takes the job
		Craftitem bread = AssetHelper.getCraftitem("bread");
		assertTrue(workshop.beginCraftingItem(bread));
		assertEquals("the recipe's time, not the state's 60 s", 120, workshop.getActivityDuration());
		assertEquals(items("woodcollectable", 3, "silver", 20), ids(workshop.getStateCost(workshop.userAsset.getState(), 1)));

		// the helper arrives: the start is sent with the recipe
		workshop.startStateTransition(null);
		linked.sent("", "craftitem=bread&craftitem_name=breadcollectable");
		assertEquals("bread", workshop.userAsset.getCraftitem());
		workshop.completeStateTransition();
		AssetState done = workshop.userAsset.getState();
		assertEquals(703, done.id);
		assertEquals("two loaves (collecting them pops doobers: textures)", items("breadcollectable", 2, null, 0),
				ids(workshop.getAllStateRewards(done, 1)));
	}

	/** CraftPopup's bread recipe short of its wood: the tile's gold buy pays the wood's price (2 gold each) for it, and CRAFT then starts the recipe. */
	@Test
	public void woodARecipeLacksIsBoughtWithGoldAndTheRecipeStarts() throws Exception {
		ServerConfig.SEND_ACTION_TO_SERVER = true;
		User.initializeResource(Resource.GOLD, 20);
		User.initializeResource(Resource.SILVER, 20);
		SNLPopupTest.FontlessSkin.install();
		try {
			CraftActor workshop = workshop(702, null);
			CraftPopup popup = new CraftPopup(workshop);
			VerticalButtonView buy = (VerticalButtonView) popup.findActor(WidgetId.GOLD_BUY_BUTTON.getName());
			buy.getListener().getClickListener().click(WidgetId.GOLD_BUY_BUTTON);
			assertEquals(14, User.getResourceCount(Resource.GOLD));
			assertEquals(3, User.getCollectableCount("woodcollectable"));
			linked.sent("/collectables/update", "collectable_id=woodcollectable", "diff_count=3", "gold=-6");

			popup.click(WidgetId.CRAFT_BUTTON);
			assertEquals("the recipe took the wood", 0, User.getCollectableCount("woodcollectable"));
			assertEquals("bread", workshop.getCraftitem().id);
		} finally {
			SNLPopupTest.FontlessSkin.uninstall();
		}
	}

	@Test
	public void aReloadedWorkshopKeepsItsRecipeOnlyWhileCraftingOrDone() throws Exception {
		// as the town's load sets it up: the user asset's saved recipe
		CraftActor done = workshop(703, "coins");
		assertEquals("coins pay silver", items("silver", 50, null, 0), ids(done.getAllStateRewards(done.userAsset.getState(), 1)));

		CraftActor unsaved = workshop(703, null);
		assertEquals("no recipe kept: the workshop's first one", items("breadcollectable", 2, null, 0),
				ids(unsaved.getAllStateRewards(unsaved.userAsset.getState(), 1)));
		assertFalse(unsaved.canBeUpgraded());
	}

	private static CraftActor workshop(int stateId, String savedRecipe) {
		UserAsset ua = new UserAsset(AssetHelper.getAssetState((short) stateId), 10, 12);
		ua.setCraftitem(savedRecipe);
		CraftActor actor = new CraftActor("workshop", null, null, ua,
				(TileActor) KiwiGame.gameStage.baseTileGroup.getTileAt(10, 12, true), false);
		// off screen: it shows no status callout (a picture)
		actor.setViewportVisible(false);
		actor.initializeStateTransitions();
		return actor;
	}

	private static Map<String, Integer> items(String a, int qa, String b, int qb) {
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put(a, qa);
		if (b != null)
			map.put(b, qb);
		return map;
	}

	private static Map<String, Integer> ids(Map<IGameItem, Integer> items) {
		Map<String, Integer> byId = new HashMap<String, Integer>();
		for (Map.Entry<IGameItem, Integer> item : items.entrySet())
			byId.put(item.getKey().getId(), item.getValue());
		return byId;
	}
}
