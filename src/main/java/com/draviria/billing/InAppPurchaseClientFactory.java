/*
 * One shared factory; the appstore argument is not used, so every store gets the base client,
 * whose purchase requests all come back as cancelled by the user.
 */
package com.draviria.billing;

import android.app.Activity;
import android.os.Handler;

public class InAppPurchaseClientFactory {
	private static final InAppPurchaseClientFactory instance = new InAppPurchaseClientFactory();

	public static InAppPurchaseClientFactory getInstance() {
		return instance;
	}

	/**
	 * The billing client for the build's app store.
	 */
	public BaseInAppPurchaseClient createIAPClient(String appstore, Activity activity, Handler handler, String publicKey) {
		return new BaseInAppPurchaseClient(activity, handler, publicKey);
	}
}
