/*
 * Checks the buy-one-get-one sale with a sale that the LiveSale rule runs, setting the sale
 * category and ratio for each test. boot saves the two game parameters and installs a market with
 * empty category lists; release restores the parameters and empties the shop's static maps, so no
 * test's setup carries into the next. The tests build popups without their layout and fill private
 * fields by reflection to reach pricing, the purchase and the unpick click.
 */
package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.ShippedGameDb;
import com.draviria.animaltown.sale.LiveSale;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.BogoItem;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.ShopItem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;

/**
 * Buy one, get one: the sale runs on a category with two gold-priced market items (the statue, 10 gold, and the
 * lantern, 6), and a pair costs the dearer one plus bogo_ratio percent of the other.
 */
@RunWith(RobolectricTestRunner.class)
public class BogoSaleTest {
	@Rule
	public final LiveSale sale = new LiveSale(3);
	/**
	 * The parameter values found at startup, kept so release can put them back after the test
	 * changes them.
	 */
	private String category;
	private int ratio;

	@Before
	public void boot() throws Exception {
		// Saved before being overwritten; the assignments below would otherwise leave decorations
		// and 50 in place for any later test in the same run.
		category = GameParameter.bogocategory;
		ratio = GameParameter.bogoratio;
		GameParameter.bogocategory = "decorations";
		GameParameter.bogoratio = 50;
		// the market without its widgets: its category lists as its first build leaves them
		KiwiGame.uiStage.market = ShippedGameDb.unbuilt(Shop.class);
		// Each market category gets an empty list, so the shop's category lookups have a list to
		// read without a built market.
		for (String market : new String[] { "townbldgs", "crops", "decorations" })
			Shop.categoryAssetsMap.put(market, new ArrayList<Asset>());
		// 20 gold is enough for the 13-gold pair, so the purchase can go through without the jam
		// popup.
		User.initializeResource(Resource.GOLD, 20);
	}

	@After
	public void release() {
		GameParameter.bogocategory = category;
		GameParameter.bogoratio = ratio;
		// Static maps that belong to the shop class, cleared so later tests start without these
		// entries.
		Shop.categoryAssetsMap.clear();
		Shop.categoryPopulatedEndLevel.clear();
	}

	@Test
	public void aPairCostsTheDearerItemAndHalfTheOtherAndGoesToTheInventory() throws Exception {
		// The sale is off until the rule picks it, so this check shows that pick is what turns it
		// on.
		assertFalse(SaleSystem.isBogoSaleOn());
		sale.pick(16010);
		assertTrue(SaleSystem.isBogoSaleOn());
		assertTrue(BogoPopup.isBogoSaleValid());

		Asset statue = AssetHelper.getAsset("statue"), lantern = AssetHelper.getAsset("lantern");
		BogoPurchasePopup pair = ShippedGameDb.unbuilt(BogoPurchasePopup.class);
		for (String[] field : new String[][] { { "assetfirst", "statue" }, { "assetsecond", "lantern" } }) {
			Field asset = BogoPurchasePopup.class.getDeclaredField(field[0]);
			asset.setAccessible(true);
			asset.set(pair, AssetHelper.getAsset(field[1]));
		}
		// The statue's 10 plus bogoratio 50 percent of the lantern's 6, which gives 3, for a total
		// of 13.
		assertEquals(10 + 3, pair.getTotalCost());

		// BOGO_PURCHASE_BUTTON: gold covers it, so no jam popup
		assertFalse(JamPopup.show(statue, Resource.GOLD, 13, JamPopup.JamPopupSource.BOGO_BUY, "", ""));
		pair.purchase(Arrays.asList(statue, lantern), true, pair.getTotalCost());
		// 20 gold minus the 13-gold pair leaves 7.
		assertEquals(7, User.getResourceCount(Resource.GOLD));
		assertNotNull(UserAsset.getInventoryUserAssetList(statue));
		assertNotNull(UserAsset.getInventoryUserAssetList(lantern));
		String sent = sale.sent("/assets/purchase_bogo?");
		// The purchase call to the server carries the pair's cost as a negative gold change.
		assertTrue(sent, sent.contains("gold=-13"));
	}

	@Test
	public void aCategoryWithOneGoldItemHasNoSale() throws Exception {
		// The sale is still switched on, but isBogoSaleValid turns this category down, so changing
		// the category alone changes the result.
		GameParameter.bogocategory = "townbldgs";
		sale.pick(16010);
		assertTrue(SaleSystem.isBogoSaleOn());
		assertFalse(BogoPopup.isBogoSaleValid());
	}

	@Test
	public void unpickingTheSecondItemKeepsTheFirstPick() throws Exception {
		Asset statue = AssetHelper.getAsset("statue"), lantern = AssetHelper.getAsset("lantern");
		BogoPopup popup = ShippedGameDb.unbuilt(BogoPopup.class);
		popup.assetFirst = statue;
		popup.assetSecond = lantern;
		BogoItem item = ShippedGameDb.unbuilt(BogoItem.class);
		item.backedAsset = lantern;
		// Sets the item's container to the popup by reflection, so that the click updates this
		// popup's picks.
		Field parentContainer = ShopItem.class.getDeclaredField("parentContainer");
		parentContainer.setAccessible(true);
		parentContainer.set(item, popup);
		BogoItem.BogoItemWrapper wrapper = ShippedGameDb.unbuilt(BogoItem.BogoItemWrapper.class);
		// Marks the lantern's wrapper as already selected, so the click below counts as unpicking
		// it.
		wrapper.setSelected(true);
		// Sets the item's parent field directly, so the item has the wrapper as its parent without
		// being added to it as a child.
		Field parent = Actor.class.getDeclaredField("parent");
		parent.setAccessible(true);
		parent.set(item, wrapper);

		// the statue and then the lantern were picked; tapping the lantern again unpicks the lantern only
		item.click(null);
		assertSame(statue, popup.assetFirst);
		assertNull(popup.assetSecond);
	}
}
