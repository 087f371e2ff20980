/*
 * Singleton server callback that reads the "data" array from the response JSON. It copies each
 * entry's level_reached_at value into SaleSystem.preProgramTriggerReachedTime and into the
 * "pre_programmed_sale" user preference.
 */
package com.draviria.animaltown.sale;

import com.draviria.animaltown.user.User;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesUserNotifier implements GameServerNotifier {

	private static SalesUserNotifier sNotifier;

    private SalesUserNotifier() {}

    public static synchronized SalesUserNotifier getInstance() {
        if (sNotifier == null) {
            sNotifier = new SalesUserNotifier();
        }
        return sNotifier;
    }

    @Override
    public void onGameServerResponse(GameResponse response) {

        String json = response.itemId;
        // An empty response returns without changing any state.
        if(json.equals(""))
           return;

    	try {
    		JSONObject jObj = new JSONObject(json);
    		JSONArray jsonArray = jObj.getJSONArray("data");
            // Each entry overwrites both values, so the last entry wins; with two entries, the
            // second one's value is kept.
            for(int i=0; i<jsonArray.length(); i++) {
            	JSONObject jsonObj = jsonArray.getJSONObject(i);
                // parseInt fails on values outside the int range. The catch below absorbs that
                // failure, and values stored from earlier entries remain.
                SaleSystem.preProgramTriggerReachedTime = Integer.parseInt(jsonObj.getString("level_reached_at"));
                User.setPreference("pre_programmed_sale", Long.toString(SaleSystem.preProgramTriggerReachedTime));
            }
    	} catch (JSONException e) {
    		e.printStackTrace();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    @Override
    public void onGameServerRequestFailure() {

    }

	@Override
	public String updateUserAssetIdInUrl(String url) {

		return url;
	}

}
