/*
 * Picks or activates bundle_sale rows and checks the bundle each offers, its prices, the items a
 * paid purchase grants, and when a multi bundle stops being shown. Purchases follow the store
 * answer set by sale.store, and the first call made before any answer is set grants nothing. The
 * multi bundle timing depends on two GameParameter statics. The test changes them and restores
 * them in finally, so later tests see the DB's values.
 */
package com.draviria.animaltown.ui.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.db.support.ShippedGameDb;
import com.draviria.animaltown.sale.LiveSale;
import com.draviria.animaltown.sale.SaleSystem.FeatureClass;
import com.draviria.animaltown.user.User;

/**
 * Bundle sales: a bundle_sale row offers the plan its extra_info names, one bundle at a time, and the popup's
 * buy asks the store for the bundle; multi bundles end early for players who have not bought.
 */
@RunWith(RobolectricTestRunner.class)
public class BundleSaleTest {
	@Rule
	public final LiveSale sale = new LiveSale(3);

	@Before
	public void boot() throws Exception {
		// The player starts at zero resources, which the unpaid check of 0 gold relies on.
		ShippedGameDb.noResources();
	}

	@Test
	public void aLiveBundleSaleOffersItsBundleAndHoldsBackASecondOne() throws Exception {
		FeaturesAndSale starter = sale.activate(16003);
		assertTrue(BundleSalePopup.getIsBundleSaleOn());
		// While the row is active, the feature's end time is the row's own endTime.
		assertEquals(starter.getSpecialTime("endTime"), FeatureClass.bundle_sale.getEndTime());
		Plan plan = bundle("bundle_sale_starter");
		// The starter bundle's price falls from $1.99 to $0.99.
		assertEquals("$1.99", plan.getFormattedOriginalCost());
		assertEquals("$0.99", plan.getFormattedDiscountCost());

		sale.pick(16005);
		// A second bundle row picked while the first runs is held back, so its feature keeps a
		// start time of 0.
		assertEquals("one bundle at a time", 0, FeatureClass.nodiscount_bundle_sale_1.getStartTime());
	}

	@Test
	public void buyingTheBundleGrantsItsItemsOnceTheStoreHasBeenPaid() throws Exception {
		sale.activate(16003);
		// The popup is built without its view, and its private planBundle is set by reflection to
		// the plan the purchase then asks the store for.
		BundleSalePopup popup = ShippedGameDb.unbuilt(BundleSalePopup.class);
		Field plan = BundleSalePopup.class.getDeclaredField("planBundle");
		plan.setAccessible(true);
		plan.set(popup, bundle("bundle_sale_starter"));

		// No store answer has been set yet, so this purchase grants nothing.
		popup.purchasePlanBundle();
		assertEquals("unpaid", 0, User.getResourceCount(Resource.GOLD));

		sale.store(null);
		popup.purchasePlanBundle();
		// Once the store has been paid, the starter bundle grants 20 gold and 500 silver.
		assertEquals(20, User.getResourceCount(Resource.GOLD));
		assertEquals(500, User.getResourceCount(Resource.SILVER));
		// The purchase request sent to the server names the bundle's plan.
		assertTrue(sale.sent("/plans/purchase?").contains("bundle_sale_starter"));
	}

	@Test
	public void aMultiBundleEndsEarlyForThoseWhoHaveNotBoughtAndStopsAtItsPurchaseLimit() throws Exception {
		int delta = GameParameter.multiBundleDelta, count = GameParameter.multiBundleCount;
		try {
			// The last 1800 seconds, half an hour, are where non-buyers stop seeing the bundle,
			// and 2 is the purchase limit.
			GameParameter.multiBundleDelta = 1800;
			GameParameter.multiBundleCount = 2;
			FeaturesAndSale row = sale.pick(16004);
			assertTrue(MultiBundleSalePopup.getIsBundleSaleOn());
			assertEquals(2, MultiBundleSalePopup.planList().size());
			// The picked row runs past now, which the assertion message describes as an hour.
			assertTrue("picked for an hour", FeatureClass.multi_bundle_sale_1.getEndTime() > now());

			// its last half hour: only a buyer still sees it, until the second purchase
			long end = now() + 900;
			// An end time 900 seconds away falls inside that last half hour, so a player who has
			// not bought gets false.
			assertFalse(MultiBundleSalePopup.checkandActivate(row.extraInfo, end, row));
			// One counted purchase makes the player a buyer, so the same check turns true.
			MultiBundleSalePopup.updatePurchaseCount();
			assertTrue(MultiBundleSalePopup.userHasPurchased(row));
			assertTrue(MultiBundleSalePopup.checkandActivate(row.extraInfo, end, row));
			// The second purchase reaches the limit of 2, after which the bundle is no longer
			// shown.
			MultiBundleSalePopup.updatePurchaseCount();
			assertFalse("no child bundle follows", MultiBundleSalePopup.checkandActivate(row.extraInfo, end, row));
			// The purchase count of 2 is also sent to the server.
			sale.sent("&key=multi_bundle_count&val=2");
		} finally {
			// Restores the DB's delta and count even when an assertion above fails.
			GameParameter.multiBundleDelta = delta;
			GameParameter.multiBundleCount = count;
		}
	}

	private static long now() {
		// Server time in epoch seconds, the same clock that the end times are compared with.
		return com.draviria.animaltown.util.Utility.getCurrentEpochTimeOnServer();
	}

	private static Plan bundle(String name) {
		// Takes the first plan the game DB holds under that id.
		return AssetHelper.getPlanByID(name, GenericDbHelper.DbType.GAME_DB).get(0);
	}
}
