package com.draviria.animaltown.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.OpenGameDb;
import com.draviria.animaltown.db.support.ShippedGameDb;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;
import com.draviria.stubserver.GameServerStandIn;

/**
 * The market's model side: buying and its "not enough" rule, selling from the inventory and
 * storing in it. The placing itself and the PURCHASE/INVENTORY calls go through the town's actors (textures).
 */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {
	@Rule
	public final OpenGameDb db = new OpenGameDb();
	private GameServerStandIn server;
	private Asset shed;

	@Before
	public void boot() throws Exception {
		server = new GameServerStandIn(0);
		server.start();
		ServerConfig.SERVER_BASE_URL = "http://127.0.0.1:" + server.getPort() + "/";
		ServerConfig.updateServerUrls();
		ServerConfig.SEND_ACTION_TO_SERVER = true;
		ShippedGameDb.hudlessUi();
		ShippedGameDb.noResources();
		// 120 silver pays for one shed at 100 and leaves 20, which aCostBeyondThePurseIsRefused
		// relies on.
		User.initializeResource(Resource.SILVER, 120);
		shed = AssetHelper.getAsset("shed");
	}

	@After
	public void release() {
		ServerConfig.SEND_ACTION_TO_SERVER = false;
		server.stop();
	}

	@Test
	public void buyingAShedPaysItsCostAndAddsItToTheTown() {
		// ShopItem.click: no jam popup when the silver covers the cost, then the purchase
		assertFalse(JamPopup.show(shed, null, 0, JamPopup.JamPopupSource.MARKET, "", ""));
		// Nothing below adds this asset to the town, so the by-id list check depends on the
		// constructor having registered it.
		UserAsset bought = new UserAsset(shed.getFirstState(), 10, 12);
		Map<Resource, Integer> cost = shed.getResourcesDifferenceForCost();
		// The cost comes back as a negative difference, so updateResourceCount subtracts it: 120 -
		// 100 = 20.
		assertEquals(Collections.singletonMap(Resource.SILVER, -100), cost);
		User.updateResourceCount(cost);
		assertEquals(20, User.getResourceCount(Resource.SILVER));
		assertEquals(Collections.singletonList(bought), UserAsset.getUserAssetsbyAssetId("shed"));
		assertEquals(1, UserAsset.getAssetStateCount(shed.getFirstState()));
	}

	@Test
	public void aCostBeyondThePurseIsRefused() {
		// Takes the first shed's 100 away, leaving 20.
		User.updateResourceCount(Resource.SILVER, -100);
		// a second shed: more than the 20 silver left, and the count is not taken below zero
		User.updateResourceCount(shed.getResourcesDifferenceForCost());
		// Applying -100 to 20 would give -80; the count stays at 20, so the whole difference is
		// refused, not clamped to zero.
		assertEquals(20, User.getResourceCount(Resource.SILVER));
	}

	@Test
	public void sellingFromTheInventoryRefundsAQuarterAndTellsTheServer() {
		// Given an explicit id so the server log can be matched on user_asset_id below.
		UserAsset stored = new UserAsset(User.getNextUserAssetOrHelperId(), shed.getLastState(), 0, 0, false);
		stored.setInventoryItem(true);
		stored.addUserAssetToInventory();
		// SellItemPopup.click for an inventory item
		Map<Resource, Integer> refund = User.getNewResourceDifferenceMap();
		// The refund is a positive difference: the resale value, which is 25 for a shed that cost
		// 100.
		refund.put(Resource.SILVER, shed.getResaleVaule());
		// The action is asserted as taken before the purse is credited and the item leaves the
		// inventory, in the popup's order.
		assertTrue(ServerApi.takeAction(ServerAction.SELL, stored, refund, false, null));
		User.updateResourceCount(refund);
		stored.removeAssetFromInventory();

		// 120 + 25 = 145.
		assertEquals("sell_percentage 25 of the 100 it cost", 145, User.getResourceCount(Resource.SILVER));
		assertEquals(0, UserAsset.getInventoryAssetCount());
		List<String> log = server.getLog();
		// Only the last log entry is checked, so earlier requests in the log don't affect this
		// test.
		String sell = log.get(log.size() - 1);
		assertTrue(sell, sell.startsWith("/assets/sell?"));
		assertTrue(sell, sell.contains("asset_id=shed") && sell.contains("user_asset_id=" + stored.id));
		assertTrue(sell, sell.contains("silver=25"));
	}

	@Test
	public void storedItemsShareOneSlotPerAsset() {
		UserAsset first = new UserAsset(shed.getLastState(), 1, 1);
		UserAsset second = new UserAsset(shed.getLastState(), 3, 1);
		UserAsset wheat = new UserAsset(AssetHelper.getAsset("wheat").getFirstState(), 5, 1);
		// Counted relative to the starting value, because occupiedSlotCount is static and may not
		// start at zero.
		int slots = InventoryCombinedPopup.occupiedSlotCount;
		// InventoryItemPopup.click: into the inventory, out of the town
		for (UserAsset ua : new UserAsset[] { first, second, wheat }) {
			ua.setInventoryItem(true);
			ua.addUserAssetToInventory();
			// Stored first, then taken out of the town, so the shed's state count drops to 0 while
			// both sheds stay in the inventory.
			ua.remove();
		}
		assertEquals(0, UserAsset.getAssetStateCount(shed.getLastState()));
		assertEquals(2, UserAsset.getInventoryAssetCount());
		// Two sheds and one wheat take two slots, because stored items of one asset share a slot.
		assertEquals(slots + 2, InventoryCombinedPopup.occupiedSlotCount);
		assertEquals(2, UserAsset.getInventoryUserAssetList(shed).size());

		// taken out (or sold) one by one: the slot frees with the last shed
		first.removeAssetFromInventory();
		assertEquals(Collections.singletonList(second), UserAsset.getInventoryUserAssetList(shed));
		// While one shed is still stored, the shed's slot stays taken.
		assertEquals(slots + 2, InventoryCombinedPopup.occupiedSlotCount);
		second.removeAssetFromInventory();
		// After the last shed leaves, the asset's inventory list is null rather than empty, and
		// its slot frees.
		assertNull(UserAsset.getInventoryUserAssetList(shed));
		assertEquals(slots + 1, InventoryCombinedPopup.occupiedSlotCount);
	}

	@Test
	public void askingWhetherAShedIsOwnedLeavesTheTownsListAlone() {
		// placed stays in the town; stored goes to the inventory and out of the town, yet both
		// stay in the by-id list.
		UserAsset placed = new UserAsset(shed.getLastState(), 1, 1);
		UserAsset stored = new UserAsset(shed.getLastState(), 3, 1);
		stored.setInventoryItem(true);
		stored.addUserAssetToInventory();
		stored.remove();
		// Shop's single-asset category check, run at each shop load
		UserAsset.getUserAssetsbyAssetAndCategory("shed", shed, shed.getAssetCategory());
		// The category check must neither drop nor reorder entries: both sheds remain, in creation
		// order.
		assertEquals(Arrays.asList(placed, stored), UserAsset.getUserAssetsbyAssetId("shed"));
	}
}
