package com.draviria.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

/**
 * The game's link to an app store's billing. On this device the store's purchase screen is closed
 * by the player without paying: every purchase request is answered, on the handler's thread, as
 * cancelled by the user.
 */
public class BaseInAppPurchaseClient {
	public static final String USER_CANCELLED = "User cancelled";
	public static BaseAppBillingManager appBillingManager;
	public static boolean TO_FALLBACK_ON_OLD_GOOGLE_IAP_V2_API = false;
	static boolean logTransactionsLocally;
	private static String marketPublicKey;

	protected final Activity activity;
	protected final Handler handler;

	public BaseInAppPurchaseClient(Activity activity, Handler handler, String publicKey) {
		this.activity = activity;
		this.handler = handler;
		marketPublicKey = publicKey;
	}

	public static void setMarketPublicKey(String publicKey) {
		marketPublicKey = publicKey;
	}

	public static void setIfLogTransactionsLocally(boolean log) {
		logTransactionsLocally = log;
	}

	public boolean requestPurchase(final String productId, String developerPayload) {
		Log.i("InAppPurchase", "Purchase screen closed for " + productId);
		handler.post(new Runnable() {
			@Override
			public void run() {
				appBillingManager.onPurchaseFailed(productId, null, USER_CANCELLED);
			}
		});
		return false;
	}

	/**
	 * Results of purchase screens; none is ever opened here.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public String getBillingApiVersionTag() {
		return TO_FALLBACK_ON_OLD_GOOGLE_IAP_V2_API ? "iap_v2" : "iap_v3";
	}
}
