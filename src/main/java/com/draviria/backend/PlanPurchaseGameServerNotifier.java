package com.draviria.backend;

import android.util.Log;

import com.draviria.db.PlanPurchaseTransaction;

/**
 * Receives the server's answers to plan purchases: the answer's itemId is the order id the server
 * has recorded, whose local transaction is then marked processed.
 */
public class PlanPurchaseGameServerNotifier implements GameServerNotifier {
	public static PlanPurchaseGameServerNotifier planPurchaseGameServerNotifier = new PlanPurchaseGameServerNotifier();

	@Override
	public void onGameServerResponse(GameResponse response) {
		if (response.itemId != null && response.itemId.length() > 0) {
			PlanPurchaseTransaction.markProcessed(response.itemId);
		}
	}

	@Override
	public void onGameServerRequestFailure() {
		Log.w("PlanPurchase", "Plan purchase not recorded by the server");
	}

	@Override
	public String updateUserAssetIdInUrl(String url) {
		return url;
	}
}
