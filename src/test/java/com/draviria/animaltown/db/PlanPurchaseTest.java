/*
 * Drives the game's billing manager against the game that OpenGameDb supplies, with a plan
 * exclusive_gold for product gold_pack_25 that grants 25 gold, added to the game DB before each
 * test. LiveSale.store sets the store's answer: null for a paid purchase, a message for a
 * cancelled one. With nothing stored, as in the first test, the purchase goes unpaid. The player
 * starts at 10 gold, so the gold count after each request shows what was granted.
 */
package com.draviria.animaltown.db;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.MainGame;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.OpenGameDb;
import com.draviria.animaltown.sale.LiveSale;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.utility.Utility;
import com.draviria.workers.CustomRunnable;

/** Buying gold with real money through the game's billing manager, the one-time offer after a cancelled buy, and purchase verification holding back a cheater's grant. */
@RunWith(RobolectricTestRunner.class)
public class PlanPurchaseTest {
	@Rule
	public final OpenGameDb db = new OpenGameDb();
	private int hackerFlag;

	@Before
	public void boot() throws Exception {
		// afterInitialize has to run before the billing manager is read from the game on the next
		// line.
		db.game.afterInitialize();
		// what KiwiGame.initialize takes from the activity at the start
		KiwiGame.appBillingManager = db.game.appBillingManager;
		// Saved so release can restore the static flag that the cheater test changes.
		hackerFlag = User.hackerFlag;
		User.userDataWrapper = new UserDataWrapper();
		User.userDataWrapper.userLevels = "1,1";
		User.initializeUserLevels();
		User.initializeResource(Resource.GOLD, 10);
		Plan plan = new Plan();
		plan.id = 900;
		plan.name = "exclusive_gold";
		plan.productIdentificationNumber = "gold_pack_25";
		// Each verifier is refreshed after its fields are set and before its row is created.
		plan.createOrUpdateVerifier();
		AssetHelper.getPlanDao().create(plan);
		// Plan item 901 grants the resource gold, quantity 25, under the plan above.
		PlanItem gold = new PlanItem(901, plan, "resource", "gold", 25);
		gold.createOrUpdateVerifier();
		AssetHelper.getPlanItemDao().create(gold);
	}

	@After
	public void release() {
		User.hackerFlag = hackerFlag;
		KiwiGame.appBillingManager = null;
		SaleSystem.disposeOnFinish();
		PopupGroup.disposeOnFinish(false);
		// isGameExited is set only while runQ drains the queue and then reset, so the static is
		// back to false for the next test.
		CustomRunnable.isGameExited = true;
		CustomRunnable.runQ();
		CustomRunnable.isGameExited = false;
	}

	@Test
	public void theStoreAnswersUnpaidSoNothingIsGranted() {
		KiwiGame.appBillingManager.requestPurchase("gold_pack_25", "shop,gold,null,null");
		// Idles the main looper so any queued store callback runs before the count is read; a
		// count still at 10 means nothing was granted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(10, User.getResourceCount(Resource.GOLD));
	}

	@Test
	public void aPaidPurchaseGrantsThePlanUnlessTheBuyerIsFlaggedAsACheater() {
		LiveSale.store(db.game, null);
		KiwiGame.appBillingManager.requestPurchase("gold_pack_25", "shop,gold,null,null");
		// Granted with no looper idle: 10 + 25 = 35.
		assertEquals(35, User.getResourceCount(Resource.GOLD));

		// At the minimum flag value the buyer counts as flagged, so the second paid purchase
		// leaves the count at 35.
		User.hackerFlag = GameParameter.minHackerFlagValue;
		KiwiGame.appBillingManager.requestPurchase("gold_pack_25", "shop,gold,null,null");
		assertEquals("a flagged buyer waits for the server's verification", 35, User.getResourceCount(Resource.GOLD));
	}

	@Test
	public void aCancelledExclusivePlanComesBackAsAOneTimeOfferThatAddsItsBonusToTheNextPurchase() throws Exception {
		Utility.setMainGame(new MainGame(), RelativePosition.TOP);
		User.setPreference(Config.APP_CREATION_TIME, "1600000000");
		// the shipped one_time_sale row, live from level 2
		User.userDataWrapper.userLevels = "1,2";
		User.initializeUserLevels();
		// The shipped sale row is activated only after the levels are raised, because it is live
		// only from level 2.
		SaleSystem.checkAndActivateFeature(AssetHelper.getFeaturesAndSale(16014));

		// The first request is cancelled, which brings the offer back; the second, paid request
		// then collects the bonus.
		LiveSale.store(db.game, "User cancelled");
		KiwiGame.appBillingManager.requestPurchase("gold_pack_25", "shop,gold,null,null");
		LiveSale.store(db.game, null);
		KiwiGame.appBillingManager.requestPurchase("gold_pack_25", "shop,gold,null,null");
		// The bonus is 20% of 25, which is 5, so the grant is 30, and 10 + 30 = 40.
		assertEquals("25 gold and the non-payer's 20% bonus", 10 + 30, User.getResourceCount(Resource.GOLD));
	}
}
