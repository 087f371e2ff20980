package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.actors.SilverSeedActor;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.LiveSale;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.snl.SNLPopupTest;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

/**
 * The golden-seed and silver-seed sales: while one runs its seeds are featured in the market and the sale is in
 * the offers hub; the silver-seed sale keeps the player's level at its start and its sword counters, on the server
 * too, and clears them once its row has ended. The seeds' harvest draw ends in a reward popup (textures).
 */
@RunWith(RobolectricTestRunner.class)
public class SeedSaleTest {
	@Rule
	public final LiveSale sale = new LiveSale(3);

	@Test
	public void goldenSeedsAreFeaturedWhileTheirSaleRuns() throws Exception {
		Asset seed = new Asset();
		seed.id = "wt_golden_seed_pumpkin";
		sale.pick(16012);
		assertTrue(LiveSale.offered(GoldenSeedSalePopup.class));
		assertTrue(seed.isActiveFeaturedAsset());

		SaleSystem.disposeOnFinish();
		assertFalse(seed.isActiveFeaturedAsset());
	}

	/** Each variant of the harvest's reward popup adds its plant button to the popup built once: one title. */
	@Test
	public void theRewardPopupsVariantsBuildThePopupOnce() throws Exception {
		SNLPopupTest.FontlessSkin.install();
		try {
			IGameItem gold = DbResource.findById("gold");
			assertEquals(1, titles(new GoldenSeedRewardBase(gold, 5, WidgetId.GOLDEN_SEED_REWARD_POPUP)));
			assertEquals(1, titles(new GoldenSeedRewardExtend(gold, 5, WidgetId.GOLDEN_SEED_REWARD_POPUP)));
		} finally {
			SNLPopupTest.FontlessSkin.uninstall();
		}
	}

	private static int titles(GoldenSeedRewardPopup popup) {
		int n = 0;
		for (Actor child : popup.getChildren())
			if (WidgetId.TITLE_STACK.getName().equals(child.getName()))
				n++;
		return n;
	}

	@Test
	public void theSilverSeedSaleKeepsTheStartLevelAndClearsItsCountersWhenOver() throws Exception {
		FeaturesAndSale row = sale.pick(16013);
		assertTrue(LiveSale.offered(SilverSeedSalePopup.class));
		assertEquals("true", User.getPreference(SilverSeedSalePopup.SILVER_SEED_FEATURE_ACTIVE_STATUS));
		assertEquals("3", User.getPreference(SilverSeedSalePopup.SILVER_SEED_EVENT_USER_INITIAL_LEVEL));
		sale.sent("&key=silverSeedEventUserInitialLevel&val=3");

		// the next session, a level higher: the start level stays
		SaleSystem.disposeOnFinish();
		User.userDataWrapper.userLevels = "1,4";
		User.initializeUserLevels();
		SaleSystem.forceActivateFromQAConsole(java.util.Collections.singletonList(row.id));
		assertEquals("3", User.getPreference(SilverSeedSalePopup.SILVER_SEED_EVENT_USER_INITIAL_LEVEL));

		// a later session: the row has ended
		User.setPreference(SilverSeedActor.CURRENT_MAX_AXE_PAYOUT_COUNT, 2);
		FeaturesAndSale ended = new FeaturesAndSale();
		ended.id = 82;
		ended.featureName = "silver_seed";
		ended.startTime = "2020/01/01 00:00:00";
		ended.endTime = "2021/01/01 00:00:00";
		AssetHelper.getFeaturesAndSaleDao().create(ended);
		SaleSystem.checkAndActivateFeature(ended);
		assertEquals("false", User.getPreference(SilverSeedSalePopup.SILVER_SEED_FEATURE_ACTIVE_STATUS));
		assertEquals("0", User.getPreference(SilverSeedActor.CURRENT_MAX_AXE_PAYOUT_COUNT));
		assertEquals("0", User.getPreference(SilverSeedSalePopup.SILVER_SEED_EVENT_USER_INITIAL_LEVEL));
		sale.sent("key=current_max_axe_payout_count&val=0");
	}
}
