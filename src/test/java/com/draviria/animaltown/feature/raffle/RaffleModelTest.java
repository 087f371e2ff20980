/*
 * Buys raffle tickets through RaffleModel on the game database that the OpenGameDb rule opens,
 * starting with 10 gold. The boot makes the raffle_mini_game row live, and release takes the
 * tickets and the model away so the next test starts with neither. The test buys the first plan,
 * then places tickets on a prize to see how many stay free.
 */
package com.draviria.animaltown.feature.raffle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.OpenGameDb;
import com.draviria.animaltown.db.support.ShippedGameDb;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

/** Buying raffle tickets with the shipped raffle_ticket plan, in the shipped raffle (60-minute rounds), from its first round. */
@RunWith(RobolectricTestRunner.class)
public class RaffleModelTest {
	@Rule
	public final OpenGameDb db = new OpenGameDb();

	@Before
	public void boot() throws Exception {
		FeaturesAndSale row = AssetHelper.getFeaturesAndSaleByFeatureName("raffle_mini_game");
		long now = Utility.getCurrentEpochTimeOnServer();
		// The feature's window opens 600 seconds before the server's current time and closes 86400
		// seconds after it, so the model sees a live raffle ten minutes in, which the test expects
		// to be round 1.
		SaleSystem.setFeatureClassProperties(row, now - 600, now + 86400);
		ShippedGameDb.hudlessUi();
		ShippedGameDb.noResources();
		// A known starting balance lets the test read the pack's price off the drop: 10 to 6 is 4
		// gold.
		User.initializeResource(Resource.GOLD, 10);
	}

	@After
	public void release() {
		User.getCollectables().remove("raffleticketcollectable");
		// The model is disposed through a static call, so it is released here even if an assertion
		// failed.
		RaffleModel.disposeOnFinish(false);
	}

	@Test
	public void ticketsArePaidInGoldAndAddedToThePlayersTickets() {
		RaffleModel raffle = new RaffleModel();
		assertEquals(1, raffle.getCurrentRaffleModuloID());
		assertEquals(Float.valueOf(10), raffle.getRaffleAssetsData().get("fountain"));
		Plan pack = raffle.getPlans().get(0);

		assertTrue(raffle.checkAndPurchase(pack, 1L, "hud", "raffle"));
		assertEquals(6, User.getResourceCount(Resource.GOLD));
		// The first plan gives 5 tickets for the 4 gold taken above.
		assertEquals(5, User.getCollectableCount("raffleticketcollectable"));
		// tickets placed on a prize are no longer free to place
		raffle.updateAssetTicketCount(2);
		// 5 tickets bought, 2 placed on a prize, 3 left to place.
		assertEquals(3, raffle.getTicketCount());
	}
}
