/*
 * Singleton server callback that reads a comma-separated list of segment action ids from the JSON
 * in the response's itemId. It then clears the AssetHelper feature/sale tables, stores the parsed
 * list on User, clears the player-segmentation session flag and runs SaleSystem.check().
 */
package com.draviria.animaltown.sale;

import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerSegmentationUserNotifier implements GameServerNotifier {

	private static PlayerSegmentationUserNotifier psNotifier;

    private PlayerSegmentationUserNotifier() {}

    public static synchronized PlayerSegmentationUserNotifier getInstance() {
        if (psNotifier == null) {
            psNotifier = new PlayerSegmentationUserNotifier();
        }
        return psNotifier;
    }

    @Override
    public void onGameServerResponse(GameResponse response) {
        String json = response.itemId;
        List<Integer> userSegmentAction = new ArrayList<Integer>();

    	try {
    		// An empty string produces an empty list that is still stored, so getUserState stops
    		// returning PLAY_SEG_ON.
    		if(!json.equals("")) {
    			JSONObject jObj = new JSONObject(json);
        		// getString throws JSONException when the key is missing, and the catch then skips
        		// everything below, so the caches and User stay unchanged.
        		String actionString = jObj.getString("userSegmentAction");
                actionString = actionString.trim();
                if(!actionString.equals(""))
                {
                    // Example: " 3, ,7 " trims to "3, ,7" and yields [3, 7]. A non-numeric id
                    // throws NumberFormatException, which the generic catch absorbs before any
                    // state changes.
                    String[] ids = actionString.split(",");
                    for (String id : ids)
                    {
                        id = id.trim();
                        if(!id.equals(""))
                            userSegmentAction.add(Integer.parseInt(id));
                    }
                }
    		}

            // The three tables are cleared before the new list is stored and the check runs.
            AssetHelper.decisionMapForTable.clear();
            AssetHelper.featuresAndSales.clear();
            AssetHelper.featureRewardListMap.clear();

            User.userSegmentAction = userSegmentAction;

            // Clearing the flag lets the player-segmentation check run again within this session.
            PlayerSegmentationSaleSystem.setActivatingPlayerSegmentationSalesForFirstTimeInSession(false);
            SaleSystem.check();

            EventLogger.PLAYER_SEGMENTATION.info("Player segmentation user notifier called");
    	} catch (JSONException e) {
            System.out.println("Player segmentation user notifier json exception");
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
