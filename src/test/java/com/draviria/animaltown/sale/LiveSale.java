package com.draviria.animaltown.sale;

import java.util.Collections;
import java.util.HashSet;

import android.os.Handler;

import org.junit.rules.ExternalResource;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.billing.ApplicationBillingManager;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.ShippedGameDb;
import com.draviria.animaltown.ui.popups.PopupAgg;
import com.draviria.animaltown.ui.popups.PopupControl;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ConnectionErrorType;
import com.draviria.billing.BaseInAppPurchaseClient;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.goldrush.AndroidGame;
import com.draviria.stubserver.GameServerStandIn;
import com.draviria.workers.CustomRunnable;

/**
 * A player at an XP level in the shipped game, its server calls going to the stand-in, to whom the sale tests give
 * the shipped features_and_sales rows: a rule around each test. The town's HUD stage is left unbuilt (textures), with no icons: new ones are only queued.
 */
public final class LiveSale extends ExternalResource {
	private final int xpLevel;
	public GameServerStandIn server;
	public AndroidGame game;

	public LiveSale(int xpLevel) {
		this.xpLevel = xpLevel;
	}

	@Override
	protected void before() throws Exception {
		server = new GameServerStandIn(0);
		game = ShippedGameDb.openLinkedTo(server);
		// the shipped store client (an earlier test's may be left on the billing manager)
		ApplicationBillingManager.getInstance().setInAppPurchaseClient(null);
		game.afterInitialize();
		KiwiGame.appBillingManager = game.appBillingManager;
		// the sale tiles' icons, as KiwiGame.initialize names them (nothing is loaded)
		UiAsset.initialize();
		ShippedGameDb.hudlessUi().hudList = new HashSet<Container>();
		User.userDataWrapper = new UserDataWrapper();
		User.userDataWrapper.userLevels = "1," + xpLevel;
		User.initializeUserLevels();
		User.setPreference(Config.APP_CREATION_TIME, "1600000000");
		SaleSystem.disposeOnFinish();
	}

	/** A shipped row live now, switched on as SaleSystem.check does for it. */
	public FeaturesAndSale activate(int id) {
		SaleSystem.checkAndActivateFeature(AssetHelper.getFeaturesAndSale(id));
		return AssetHelper.getFeaturesAndSale(id);
	}

	/** A shipped row that is not live now, switched on as the QA console's feature picker does. */
	public FeaturesAndSale pick(int id) {
		SaleSystem.forceActivateFromQAConsole(Collections.singletonList(id));
		return AssetHelper.getFeaturesAndSale(id);
	}

	/** The store answers purchases as paid from now on (the shipped billing answers unpaid), or as failed with the reason given. */
	public void store(String failure) {
		store(game, failure);
	}

	/** The game's store answers purchases as paid from now on, or as failed with the reason given. */
	public static void store(final AndroidGame game, final String failure) {
		KiwiGame.appBillingManager.setInAppPurchaseClient(new BaseInAppPurchaseClient(game, new Handler(), "key") {
			private int order;

			@Override
			public boolean requestPurchase(String productId, String developerPayload) {
				if (failure != null) {
					appBillingManager.onPurchaseFailed(productId, null, failure);
					return false;
				}
				appBillingManager.onPurchaseSuccessful(productId, "order-" + ++order, developerPayload, game.getPackageName(), "token", null,
						System.currentTimeMillis(), order);
				return true;
			}
		});
	}

	/** Whether the offers hub (PopupAgg) holds a tile for the popup class. */
	public static boolean offered(Class<?> popup) {
		for (PopupControl tile : PopupAgg.thumbnails)
			if (tile.getPopupClass() == popup)
				return true;
		return false;
	}

	/** The first call the stand-in got that holds the text (the game sends most calls from its sync thread). */
	public String sent(String text) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (String entry : server.getLog())
				if (entry.contains(text))
					return entry;
			Thread.sleep(50);
		}
		throw new AssertionError(text + " not sent: " + server.getLog());
	}

	@Override
	protected void after() {
		try {
			ShippedGameDb.unlink(server);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		KiwiGame.connectionErrorType = ConnectionErrorType.NO_ERROR;
		AssetHelper.featuresAndSales.clear();
		SaleSystem.disposeOnFinish();
		PopupAgg.disposeOnFinish(false);
		PopupGroup.disposeOnFinish(false);
		CustomRunnable.isGameExited = true;
		CustomRunnable.runQ();
		CustomRunnable.isGameExited = false;
		KiwiGame.appBillingManager.setInAppPurchaseClient(null);
		KiwiGame.appBillingManager = null;
		ShippedGameDb.release(game);
	}
}
