/*
 * Builds a player who can buy: the billing manager of the OpenGameDb game is handed to KiwiGame,
 * levels 1 and 2 are set, every resource starts at 10, and sale row 16002 is activated with a
 * window from 0 to Long.MAX_VALUE, all before populateCaptainPassData reads them. The single test
 * starts a purchase, runs the main looper so the store's reply is handled, and checks that the
 * gold, the pass feature map and the pass status are left unchanged. The teardown clears the
 * static model, the sales, the billing manager and the feature data.
 */
package com.draviria.animaltown.captainpass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.user.UserFeatureMetaData;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.OpenGameDb;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.user.User;

/** Buying the Captain Pass goes to the store; the store answers unpaid, so no pass and no upfront reward. */
@RunWith(RobolectricTestRunner.class)
public class CaptainPassTest {
	@Rule
	public final OpenGameDb db = new OpenGameDb();

	@Before
	public void boot() throws Exception {
		db.game.afterInitialize();
		KiwiGame.appBillingManager = db.game.appBillingManager;
		User.userDataWrapper = new UserDataWrapper();
		User.userDataWrapper.userLevels = "1,2";
		User.initializeUserLevels();
		// Every resource starts at 10, so any reward granted or gold spent would move the gold
		// count away from the 10 that the test checks.
		for (Resource res : Resource.values())
			User.initializeResource(res, 10);
		// the shipped captain_pass row, its plan and its rewards
		SaleSystem.setFeatureClassProperties(AssetHelper.getFeaturesAndSale(16002), 0, Long.MAX_VALUE);
		// An empty array, not null, is in place before populateCaptainPassData runs; release sets
		// it back to null.
		User.userFeatureMetaDatas = new UserFeatureMetaData[0];
		CaptainPassModel.populateCaptainPassData();
	}

	@After
	public void release() {
		CaptainPassModel.disposeOnFinish(false);
		SaleSystem.disposeOnFinish();
		KiwiGame.appBillingManager = null;
		User.userFeatureMetaDatas = null;
	}

	@Test
	public void theStoreAnswersUnpaidSoNoPassIsGranted() {
		// The status is read before the purchase so that it can be compared afterwards.
		int offered = CaptainPassModel.captainPassStatus;
		new CaptainPassModel(true).checkAndPurchasePass("hud");
		// Idling the main looper runs the store's reply, which is posted to it, before the asserts
		// read the result.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(10, User.getResourceCount(Resource.GOLD));
		assertTrue(CaptainPassModel.captainPassFeatureDataMap.isEmpty());
		assertEquals("still offered, not bought", offered, CaptainPassModel.captainPassStatus);
	}
}
