/*
 * Picks sale rows by id and checks what each puts on offer and what a purchase then costs. An
 * asset sale lowers the silver cost only while it runs, and the sword sales price items in AXE
 * through their alternate cost. The helper sale lists only helpers that no HelperActor in
 * Helper.allHelpers already holds. Costs are read as resource difference maps, so a cost shows as
 * a negative amount.
 */
package com.draviria.animaltown.ui.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.ShippedGameDb;
import com.draviria.animaltown.sale.LiveSale;
import com.draviria.animaltown.sale.SaleSystem;

/**
 * The premium asset sale and the sword (axe) sales: what each row puts on offer and what a purchase then
 * costs. The fountain is 20% off in an asset sale and also sold for 15 swords; the dog, a helper, for 30 swords.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetSaleTest {
	@Rule
	public final LiveSale sale = new LiveSale(3);

	@Test
	public void anAssetSaleTakesItsDiscountOffTheCostWhileItRuns() throws Exception {
		Asset fountain = AssetHelper.getAsset("fountain");
		// Before the sale the fountain costs 250 silver, shown as -250 because the map records
		// what is taken.
		assertEquals(Collections.singletonMap(Resource.SILVER, -250), fountain.getResourcesDifferenceForCost());

		// Row 16006 opens the base sale popup and lists the fountain as its only asset.
		sale.pick(16006);
		assertTrue(LiveSale.offered(BaseSalePopUp.class));
		// With the sale running, 20% off 250 gives the 200 checked below.
		assertEquals("[fountain]", ids(BaseSalePopUp.getAllValidSaleAssets()));
		// SaleItem.click -> startPurchase: the drag's purchase pays the discounted cost
		assertEquals(Collections.singletonMap(Resource.SILVER, -200), fountain.getResourcesDifferenceForCost());

		// Disposing the sale restores the full cost of 250.
		SaleSystem.disposeOnFinish();
		assertEquals("the sale is over", Collections.singletonMap(Resource.SILVER, -250), fountain.getResourcesDifferenceForCost());
	}

	@Test
	public void anAssetSwordSaleOffersWhatHasASwordPrice() throws Exception {
		sale.pick(16007);
		assertTrue(LiveSale.offered(AssetAxeSalePopup.class));
		Asset fountain = AssetHelper.getAsset("fountain");
		// The fountain is the only asset with a sword price, and buying it through the alternate
		// cost takes 15 AXE.
		assertEquals("[fountain]", ids(AssetAxeSalePopup.fetchAvailableAssets(0, 3)));
		// AssetAxeSaleItem.click -> startAlternatePurchase: the placed asset is paid in swords
		assertEquals(Collections.singletonMap(Resource.AXE, -15), fountain.getResourcesDifferenceForAlternativeCost());
	}

	@Test
	public void aHelperSwordSaleOffersOnlyHelpersThePlayerHasNot() throws Exception {
		sale.pick(16008);
		assertTrue(LiveSale.offered(HelperAxeSalePopup.class));
		// The dog is offered at 30 swords while the player has no dog.
		assertEquals("[dog]", ids(HelperAxeSalePopup.fetchAvailableHelpers(0, 3)));
		assertEquals(30, AssetHelper.getAsset("dog").getAlternateCost(Resource.AXE));

		// An unbuilt actor holds just enough state for the check: the private helper field is set
		// by reflection to a Helper with the dog's id.
		HelperActor dog = ShippedGameDb.unbuilt(HelperActor.class);
		Field helper = HelperActor.class.getDeclaredField("helper");
		helper.setAccessible(true);
		Helper hired = new Helper();
		hired.id = "dog";
		helper.set(dog, hired);
		// Adding the actor to allHelpers makes the dog owned, so the sale then offers nothing.
		Helper.allHelpers.add(dog);
		assertFalse(HelperAxeSalePopup.fetchAvailableHelpers(0, 3).iterator().hasNext());
	}

	/**
	 * Joins the ids with commas inside brackets, so a single fountain gives "[fountain]" and two
	 * assets give "[fountain,dog]".
	 */
	private static String ids(List<Asset> assets) {
		StringBuilder ids = new StringBuilder();
		for (Asset asset : assets)
			ids.append(ids.length() == 0 ? "" : ",").append(asset.id);
		return "[" + ids + "]";
	}
}
