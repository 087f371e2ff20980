package com.draviria.animaltown.db.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.ShopItem;

/** The market lists the shipped assets: its categories, the assets each level unlocks, their state chains and prices. */
@RunWith(RobolectricTestRunner.class)
public class AssetHelperTest {
	@Rule
	public final OpenGameDb db = new OpenGameDb();

	@Test
	public void marketListsTheShippedAssetsWithTheirStatesAndCosts() {
		List<String> categories = new ArrayList<String>();
		for (AssetCategory category : AssetHelper.getAllAssetCategoriesForMarket())
			categories.add(category.id);
		assertEquals("display_order -1 keeps a category out", Arrays.asList("townbldgs", "crops", "decorations", "boundhelpers", "featureds",
				"slots", "boostbuildings", "houses", "craftbuildings", "explorationassets", "generators", "item_sinkers", "balloons"), categories);

		// the shop's first fill: every category from level 0 up to the player's level 1
		Map<String, Integer> populatedUpTo = new HashMap<String, Integer>();
		for (String category : categories)
			populatedUpTo.put(category, 0);
		Map<String, SortedSet<Asset>> unlocked = AssetHelper.getCategoryAssetsWithinLevel(populatedUpTo, 1);
		assertEquals("[shed, forge, helper_wardrobe]", ids(unlocked.get("townbldgs")));
		assertShopItem(unlocked.get("townbldgs").first(), 101, 102, 100);
		assertShopItem(unlocked.get("crops").first(), 201, 202, 10);
		// the bench has only its 'last' state, which then is its first
		assertShopItem(unlocked.get("decorations").first(), 301, 301, 50);

		// level 2 adds only what it unlocks
		Map<String, SortedSet<Asset>> atLevel2 = AssetHelper.getCategoryAssetsWithinLevel(
				Collections.singletonMap("townbldgs", 1), 2);
		assertEquals("[well]", ids(atLevel2.get("townbldgs")));
	}

	/** The shed's states' rewards at level 1, in one query: its construct state's xp and happiness, its built state's silver and xp. */
	@Test
	public void theShedsStatesRewardsComeInOneQuery() {
		AssetState construct = AssetHelper.getAssetState((short) 101), built = AssetHelper.getAssetState((short) 102);
		Map<AssetState, List<AssetStateReward>> rewards = AssetHelper.getRewardsForAssetStates(Arrays.asList(construct, built), 1, GenericDbHelper.DbType.GAME_DB);
		assertEquals(2, rewards.get(construct).size());
		assertEquals(20, rewards.get(built).get(0).quantity);
	}

	/** The winter town: the sleigh that goes there, and the town's edge and market under the location's prefix. */
	@Test
	public void theWinterTownHasItsSleighItsEdgeAndItsMarket() {
		assertTrue(AssetHelper.showSleigh());
		assertEquals("sleigh", AssetHelper.getAsset(Config.SLEIGH_ASSET_ID).id);
		Config.CURRENT_LOCATION = GameLocation.WINTER;
		try {
			assertEquals(4, AssetHelper.getAssetStateForFirstBorder().size());
			assertEquals("[loc_winter_snowman]", ids(AssetHelper.getCategoryAssetsWithinLevel(Arrays.asList("decorations"), 0, 5)));
			assertTrue(GameLocation.WINTER.isSupported(AssetHelper.getAsset("loc_winter_cloud_left")));
		} finally {
			Config.CURRENT_LOCATION = GameLocation.DEFAULT;
		}
	}

	private static void assertShopItem(Asset asset, int firstState, int lastState, int silver) {
		assertEquals(asset.id, firstState, asset.getFirstState().id);
		assertEquals(asset.id, lastState, asset.getLastState().id);
		assertEquals(asset.id, silver, ShopItem.getAssetCostWithoutDiscount(asset).quantity);
	}

	private static String ids(Collection<Asset> assets) {
		List<String> ids = new ArrayList<String>();
		for (Asset asset : assets)
			ids.add(asset.id);
		return ids.toString();
	}
}
