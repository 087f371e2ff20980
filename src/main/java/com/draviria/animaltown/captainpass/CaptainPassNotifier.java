/*
 * Receives the server's pass verification replies and forwards each reply's order id and status to
 * CaptainPassModel.planVerificationResponse, using one shared instance for the requests.
 */
package com.draviria.animaltown.captainpass;

import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;

import org.json.JSONObject;

public class CaptainPassNotifier implements GameServerNotifier{
	
	private static CaptainPassNotifier cpNotifier;
	
	public static CaptainPassNotifier getInstance() {
		if(cpNotifier == null) {
			cpNotifier = new CaptainPassNotifier();
		}
		return cpNotifier;
	}

	@Override
	public void onGameServerResponse(GameResponse response) {
		Object resp = response.itemId;

		// After disposeOnFinish clears the singleton, late replies are dropped. A reply that is
		// not JSON or lacks either key is printed and ignored.
		if(cpNotifier == null) {
			return;
		}
		JSONObject jsonObj;
		String orderId = null;
		int verificationStatus = -10;
		try {
			jsonObj = new JSONObject((String)resp);
			verificationStatus = jsonObj.getInt("verificationStatus");
			orderId = jsonObj.getString("orderId");
			CaptainPassModel.planVerificationResponse(orderId, verificationStatus);
		} catch (Exception e) {
			e.printStackTrace();;
		}
	}

	@Override
	public void onGameServerRequestFailure() {
	}

	@Override
	public String updateUserAssetIdInUrl(String url) {
		return url;
	}
	
	public static void disposeOnFinish(Boolean isLocationSwitched) {
		if (!isLocationSwitched) {
			cpNotifier = null;
		}
	}
}
