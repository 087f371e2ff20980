package com.draviria.animaltown.billing.amazon;

import android.app.Activity;
import android.os.Handler;

import com.draviria.billing.BaseInAppPurchaseClient;

/**
 * The Amazon Appstore purchase client. Amazon's billing service cannot be reached from this build,
 * so, as the base client does, every purchase request is answered as failed: nothing is paid and
 * nothing is granted.
 */
public class ApplicationAmazonInAppPurchaseClient extends BaseInAppPurchaseClient {

	public ApplicationAmazonInAppPurchaseClient(Activity activity, Handler handler, String publicKey) {
		super(activity, handler, publicKey);
	}
}
