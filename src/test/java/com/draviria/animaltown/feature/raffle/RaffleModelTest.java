package com.draviria.animaltown.feature.raffle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.MainGame;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.FeatureMetaData;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.ShippedGameDb;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.goldrush.AndroidGame;

/** J39: buying raffle tickets with the shipped raffle_ticket plan, in a running 60-minute raffle with two prizes. */
@RunWith(RobolectricTestRunner.class)
public class RaffleModelTest {
	private AndroidGame game;

	@Before
	public void boot() throws Exception {
		game = ShippedGameDb.open();
		FeatureMetaData prizes = new FeatureMetaData();
		prizes.id = 930;
		prizes.featureType = "raffle_mini_game";
		prizes.featureIdentifier = 3;
		prizes.featureSubType = "raffle_mini_game_1";
		prizes.value = "shed:10,bench:25";
		AssetHelper.getFeatureMetaDataDao().create(prizes);
		FeaturesAndSale row = new FeaturesAndSale();
		row.featureName = "raffle_mini_game";
		row.extraInfo = "duration:60";
		row.extraInfo2 = "raffle_id:3";
		long now = Utility.getCurrentEpochTimeOnServer();
		SaleSystem.setFeatureClassProperties(row, now - 600, now + 86400);
		KiwiGame.uiStage = ShippedGameDb.hudlessUiStage();
		com.draviria.core.utility.Utility.setMainGame(new MainGame(), RelativePosition.TOP);
		for (Resource res : Resource.values())
			User.initializeResource(res, 0);
		User.initializeResource(Resource.GOLD, 10);
	}

	@After
	public void release() {
		User.getCollectables().remove("raffleticketcollectable");
		RaffleModel.disposeOnFinish(false);
		KiwiGame.uiStage = null;
		com.draviria.core.utility.Utility.setMainGame(null, RelativePosition.TOP);
		User.disposeOnFinish();
		ShippedGameDb.close(game);
	}

	@Test
	public void ticketsArePaidInGoldAndAddedToThePlayersTickets() {
		RaffleModel raffle = new RaffleModel();
		assertEquals(1, raffle.getCurrentRaffleModuloID());
		assertEquals(Float.valueOf(25), raffle.getRaffleAssetsData().get("bench"));
		Plan pack = raffle.getPlans().get(0);

		assertTrue(raffle.checkAndPurchase(pack, 1L, "hud", "raffle"));
		assertEquals(6, User.getResourceCount(Resource.GOLD));
		assertEquals(5, User.getCollectableCount("raffleticketcollectable"));
		// tickets placed on a prize are no longer free to place
		raffle.updateAssetTicketCount(2);
		assertEquals(3, raffle.getTicketCount());
	}
}
