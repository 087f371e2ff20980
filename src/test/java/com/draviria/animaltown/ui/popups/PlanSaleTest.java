/*
 * Drives the live sale rows by id and then buys packs through the billing manager, checking the
 * resource counts that result. sale.store sets the store's answer for the purchases that follow:
 * null lets a purchase through, while a message such as "User cancelled" fails it until the answer
 * is changed. SaleSystem.disposeOnFinish ends whatever sale is running, which is how the first
 * test checks that quantities return to normal.
 */
package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.LiveSale;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.user.User;

/**
 * Sales on the money-bought resource packs: the progressive sale adds a pack's sale percentage to the packs its
 * row names, and the one-time offer after a cancelled pack (its first bonus: db/PlanPurchaseTest) pays once.
 * The market's pack tiles ask the store as ShopPlanItem does.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanSaleTest {
	@Rule
	public final LiveSale sale = new LiveSale(3);

	/**
	 * Gold starts at 0 in each test, so every count below is exactly what the purchases credited.
	 */
	@Before
	public void boot() throws Exception {
		User.initializeResource(Resource.GOLD, 0);
	}

	@Test
	public void aProgressiveSaleAddsItsPercentageToTheNamedPack() throws Exception {
		// Before any sale the named pack holds 100 and the other pack holds 25.
		PlanItem named = AssetHelper.getPlansWithProductId("exclusive_gold_2").getPlanItems().get(0);
		PlanItem other = AssetHelper.getPlansWithProductId("exclusive_gold_1").getPlanItems().get(0);
		assertEquals(100, named.getQuantity());

		sale.pick(16009);
		assertTrue(LiveSale.offered(ProgressiveSalePopUp.class));
		assertEquals("the tab it clears after a buy", "gold", ProgressiveSalePopUp.SaleType);
		// The row adds 40 to the 100, that is 40%, and the other pack keeps its 25 because the row
		// does not name it.
		assertEquals(140, named.getQuantity());
		assertEquals(25, other.getQuantity());

		sale.store(null);
		KiwiGame.appBillingManager.requestPurchase("exclusive_gold_2", "shop,gold,null,null");
		// The purchase credits the sale quantity of 140, not the base quantity of 100.
		assertEquals(140, User.getResourceCount(Resource.GOLD));
		String sent = sale.sent("/plans/purchase?");
		// sent returns the request logged under that path, which here carries the sale flag.
		assertTrue(sent, sent.contains("sale_flag=2"));

		SaleSystem.disposeOnFinish();
		// Once the sale is disposed, the pack is back to its base quantity.
		assertEquals("over", 100, named.getQuantity());
	}

	@Test
	public void theOneTimeOfferPaysItsBonusOnlyOnce() throws Exception {
		sale.activate(16014);
		// The first attempt fails in the store, and that cancelled pack is what brings the
		// one-time offer.
		sale.store("User cancelled");
		KiwiGame.appBillingManager.requestPurchase("exclusive_gold_1", "shop,gold,null,null");
		sale.store(null);
		KiwiGame.appBillingManager.requestPurchase("exclusive_gold_1", "shop,gold,null,null");
		// 25 gold plus 20% of 25, which is 5, gives 30.
		assertEquals("25 and the non-payer's 20%", 30, User.getResourceCount(Resource.GOLD));
		sale.sent("&key=one_time_sale_claimed");

		KiwiGame.appBillingManager.requestPurchase("exclusive_gold_1", "shop,gold,null,null");
		// The third purchase pays the plain 25 with no bonus, so 30 + 25 = 55.
		assertEquals(55, User.getResourceCount(Resource.GOLD));
	}

	@Test
	public void aCancelledEnergyPackBringsNoOffer() throws Exception {
		User.initializeResource(Resource.ENERGY, 0);
		sale.activate(16014);
		sale.store("User cancelled");
		KiwiGame.appBillingManager.requestPurchase("exclusive_energy_1", "shop,energy,null,null");
		sale.store(null);
		KiwiGame.appBillingManager.requestPurchase("exclusive_energy_1", "shop,energy,null,null");
		// The one paid energy purchase credits 30 and nothing more, which is what the test expects
		// when no offer follows.
		assertEquals(30, User.getResourceCount(Resource.ENERGY));
	}
}
