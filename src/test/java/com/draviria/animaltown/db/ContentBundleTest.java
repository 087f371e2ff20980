/*
 * Boots only what the market needs to rebuild its decorations list: a main game, user levels from
 * the string "1,3", a HUD-less UI stage, and a market built without its widgets, plus an empty
 * decorations category. The one test refreshes that category, then reads each asset's
 * showInShopFlag through shown. The @After step clears the market's static maps and the bundle
 * state so the next test starts empty.
 */
package com.draviria.animaltown.db;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.MainGame;
import com.draviria.animaltown.db.support.OpenGameDb;
import com.draviria.animaltown.db.support.ShippedGameDb;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.utility.Utility;

/**
 * Themed content: a content bundle's market items show only while the bundle is live. (Its popup and HUD icon
 * come only from ContentBundle.checkAndShowPopup, which nothing calls.)
 */
@RunWith(RobolectricTestRunner.class)
public class ContentBundleTest {
	@Rule
	public final OpenGameDb db = new OpenGameDb();

	@Before
	public void boot() throws Exception {
		Utility.setMainGame(new MainGame(), RelativePosition.TOP);
		User.userDataWrapper = new UserDataWrapper();
		// The levels string has to be set before initializeUserLevels reads it.
		User.userDataWrapper.userLevels = "1,3";
		User.initializeUserLevels();
		KiwiGame.uiStage = ShippedGameDb.hudlessUiStage();
		KiwiGame.uiStage.market = ShippedGameDb.unbuilt(Shop.class);
		// the market's category list as its first build leaves it
		Shop.categoryAssetsMap.put("decorations", new ArrayList<Asset>());
	}

	@After
	public void release() {
		// These maps are static and outlive the test, so without clearing them the next test's
		// market would start from this one's lists.
		Shop.categoryAssetsMap.clear();
		Shop.categoryPopulatedEndLevel.clear();
		ContentBundle.disposeOnFinish();
	}

	@Test
	public void aBundlesItemsShowInTheMarketOnlyWhileItIsLive() {
		// Refreshes only the decorations category, up to level 3 plus the market's visibility
		// margin; this call sets the flags asserted below.
		KiwiGame.uiStage.market.refreshAssetsMap(Collections.singletonList("decorations"), 3 + Config.MARKET_ASSET_VISIBILITY_LEVEL);
		assertTrue(ContentBundle.isLiveBundle("bc_spring"));
		assertTrue(shown("tulips"));
		assertFalse("not begun", ContentBundle.isLiveBundle("bc_winter"));
		assertFalse(shown("snowman"));
		// bench is the control case, shown while the item of a bundle that is not live stays
		// hidden.
		assertTrue(shown("bench"));
	}

	/**
	 * An id missing from the list also reads false, so a missing asset and a hidden one look the
	 * same here.
	 */
	private static boolean shown(String id) {
		for (Asset asset : Shop.categoryAssetsMap.get("decorations"))
			if (asset.id.equals(id))
				return asset.showInShopFlag;
		return false;
	}
}
