/*
 * Purchase requests go to the attached billing client, which later calls back onPurchaseSuccessful
 * or onPurchaseFailed. A successful purchase is stored as a PlanPurchaseTransaction only when
 * local logging is on; a failure is only logged. handleActivityResult and getBillingApiVersionTag
 * answer false and null while no client is set.
 */
package com.draviria.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.draviria.db.PlanPurchaseTransaction;

import java.sql.SQLException;

/**
 * Receives the outcome of the purchases asked of the app store's billing client.
 */
public abstract class BaseAppBillingManager {
	private static final String TAG = "BillingManager";
	private BaseInAppPurchaseClient inAppPurchaseClient;

	public BaseInAppPurchaseClient getBaseInAppPurchaseClient() {
		return inAppPurchaseClient;
	}

	public void setInAppPurchaseClient(BaseInAppPurchaseClient client) {
		inAppPurchaseClient = client;
	}

	/**
	 * Precondition: a client has been set and not cleared by onActivityDestroy.
	 */
	public boolean requestPurchase(String productId, String developerPayload) {
		return inAppPurchaseClient.requestPurchase(productId, developerPayload);
	}

	/**
	 * Keeps the purchase until the game server has recorded it, when transactions are logged.
	 */
	public void onPurchaseSuccessful(String productId, String orderId, String devPayload, String packageName, String purchaseToken,
			String notificationId, long purchaseTime, long nonce) {
		// The flag is set through BaseInAppPurchaseClient.setIfLogTransactionsLocally; while it is
		// off, no purchase is kept.
		if (!BaseInAppPurchaseClient.logTransactionsLocally) {
			return;
		}
		PlanPurchaseTransaction transaction = new PlanPurchaseTransaction();
		transaction.orderId = orderId;
		transaction.planId = productId;
		transaction.packageName = packageName;
		transaction.purchaseToken = purchaseToken;
		transaction.notificationId = notificationId;
		transaction.purchaseTime = purchaseTime;
		transaction.nonce = nonce;
		try {
			PlanPurchaseTransaction.store(transaction);
		} catch (SQLException e) {
			// A storage failure is only logged: the purchase is then not kept, and nothing here
			// retries it.
			Log.e(TAG, "Cannot keep purchase " + orderId, e);
		}
	}

	public void onPurchaseFailed(String productId, String orderId, String failureReason) {
		Log.w(TAG, "Purchase of " + productId + " failed: " + failureReason);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return inAppPurchaseClient != null && inAppPurchaseClient.handleActivityResult(requestCode, resultCode, data);
	}

	public String getBillingApiVersionTag() {
		return inAppPurchaseClient == null ? null : inAppPurchaseClient.getBillingApiVersionTag();
	}

	public void onActivityCreate(Activity activity, Handler handler) {
	}

	public void onActivityStart() {
	}

	public void onActivityResume() {
	}

	public void onActivityDestroy() {
		// Later calls find no client; a new one must be set before requestPurchase.
		inAppPurchaseClient = null;
	}
}
