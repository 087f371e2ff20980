package com.draviria.animaltown.sale;

import java.util.Collections;
import java.util.HashSet;

import android.os.Handler;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.MainGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.billing.ApplicationBillingManager;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.ShippedGameDb;
import com.draviria.animaltown.ui.popups.PopupAgg;
import com.draviria.animaltown.ui.popups.PopupControl;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ConnectionErrorType;
import com.draviria.backend.NetworkMonitor;
import com.draviria.billing.BaseInAppPurchaseClient;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.utility.Utility;
import com.draviria.goldrush.AndroidGame;
import com.draviria.stubserver.GameServerStandIn;
import com.draviria.workers.CustomRunnable;

/**
 * A player at an XP level in the shipped game, its server calls going to the stand-in, to whom the sale tests give
 * the shipped features_and_sales rows. The town's HUD stage is left unbuilt (textures), with no icons: new ones are only queued.
 */
public final class LiveSale {
	public final GameServerStandIn server = new GameServerStandIn(0);
	public final AndroidGame game;
	private final NetworkMonitor monitor = KiwiGame.networkMonitor;

	public LiveSale(int xpLevel) throws Exception {
		server.start();
		game = ShippedGameDb.open();
		ShippedGameDb.linkTo(game, server);
		// the shipped store client (an earlier test's may be left on the billing manager)
		ApplicationBillingManager.getInstance().setInAppPurchaseClient(null);
		game.afterInitialize();
		KiwiGame.appBillingManager = game.appBillingManager;
		User.getUserId();
		Utility.setMainGame(new MainGame(), RelativePosition.TOP);
		// the sale tiles' icons, as KiwiGame.initialize names them (nothing is loaded)
		UiAsset.initialize();
		KiwiGame.uiStage = ShippedGameDb.hudlessUiStage();
		KiwiGame.uiStage.hudList = new HashSet<Container>();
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
	public void store(final String failure) {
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

	public void release() throws InterruptedException {
		// the calls still on their way, then the link's end: nothing of this test reaches the next one
		for (int i = 0; i < 100 && KiwiGame.serverSyncManager.pendingActions() > 0; i++)
			Thread.sleep(50);
		KiwiGame.serverSyncManager.onDestroy();
		server.stop();
		ServerConfig.SEND_ACTION_TO_SERVER = false;
		KiwiGame.connectionErrorType = ConnectionErrorType.NO_ERROR;
		// no connection-error popups for what later tests send with no server
		KiwiGame.networkMonitor = monitor;
		AssetHelper.featuresAndSales.clear();
		SaleSystem.disposeOnFinish();
		PopupAgg.disposeOnFinish(false);
		PopupGroup.disposeOnFinish(false);
		CustomRunnable.isGameExited = true;
		CustomRunnable.runQ();
		CustomRunnable.isGameExited = false;
		KiwiGame.appBillingManager.setInAppPurchaseClient(null);
		KiwiGame.appBillingManager = null;
		KiwiGame.uiStage = null;
		Utility.setMainGame(null, RelativePosition.TOP);
		User.userDataWrapper = null;
		User.resetUserId();
		User.disposeOnFinish();
		ShippedGameDb.close(game);
	}
}
