/*
 * Singleton handler for game-server replies about trail sweeper maps. It parses the JSON text
 * carried in response.itemId and takes one of two paths. A map-state list updates every map's
 * state, then the group state, and then sets the data-received flag. Any other payload is one
 * map's detail: it assigns an obstacle and rewards to each node, then sets the map's display
 * rewards, and finally marks the map as loaded. Any exception is caught and printed, so updates
 * already applied before the failure stay in place.
 */
package com.draviria.animaltown.feature.trailsweeper;

import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMap;
import com.draviria.animaltown.ui.trailsweeper.TrailSweeper;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrailSweeperMapNotifier implements GameServerNotifier {

	private TrailSweeperMapNotifier(){
		
	}
	
	private static TrailSweeperMapNotifier tNotifier = null;
	/**
	 * Lazily creates the single instance; synchronized so concurrent first calls cannot create
	 * two.
	 */
	public static synchronized TrailSweeperMapNotifier getInstance(){
		if(tNotifier==null)
			tNotifier = new TrailSweeperMapNotifier();
		return tNotifier;
	}
	
	@Override
	public void onGameServerResponse(GameResponse response) {
		// The JSON payload arrives in the itemId field; a null payload is ignored without any
		// update.
		String responseData = response.itemId;
		if(responseData!=null){
			try {
				JSONObject jsonObject = new JSONObject(responseData);
				// Tests the raw text, not the key, so the key name appearing anywhere in the
				// payload selects this branch.
				if(responseData.contains("map_state_data")){
					JSONArray mapState = jsonObject.getJSONArray("map_state_data");
					for (int i = 0; i < mapState.length(); i++) {
						// Upper-casing lets lowercase server states match the enum constant names.
						// valueOf throws on an unknown name, which stops the loop and skips
						// updateGroupState and the flag.
						String mapType = mapState.getJSONObject(i).getString("map_state").toUpperCase();
						int entryId = mapState.getJSONObject(i).getInt("entry_id");
						int mapFrequency =  mapState.getJSONObject(i).getInt("map_completed_frequency");
						TrailSweeper.getInstance().updateMapState(mapState.getJSONObject(i).getString("map_id"), TrailSweeperMap.MapState.valueOf(mapType),entryId,mapFrequency);
					}

					// Runs only after every map has been updated, so group state is derived from
					// the complete set.
					TrailSweeper.getInstance().updateGroupState();
					TrailSweeper.isMapDataReceived = true;
				}else{
					String mapId=jsonObject.getString("map_id");
					JSONArray jsonArr = jsonObject.getJSONArray("nodes");
					JSONArray displayRewards = jsonObject.getJSONArray("display_rewards");

					for(int i = 0; i < jsonArr.length(); i++) {
						JSONObject nodeObj = jsonArr.getJSONObject(i);
						JSONArray rewardArr = nodeObj.getJSONArray("rewards");
						// A fresh map for each node. A reward_type of "resource" (any case) is
						// looked up in DbResource, and any other type in Collectable. A repeated
						// reward id keeps the last quantity.
						Map<IGameItem,Integer> rewardMap = new HashMap<IGameItem,Integer>();
						for(int j = 0; j < rewardArr.length(); j++) {
							JSONObject rewardObj = rewardArr.getJSONObject(j);
							if( rewardObj.getString("reward_type").equalsIgnoreCase("resource"))
								rewardMap.put(DbResource.findById(rewardObj.getString("reward")), rewardObj.getInt("quantity"));
							else
								rewardMap.put(Collectable.findById(rewardObj.getString("reward")), rewardObj.getInt("quantity"));
						}

						TrailSweeper.getInstance().assignObstacleAndRewardToNodeAndMap(nodeObj.getString("node_id"),
								nodeObj.getString("node_state"),nodeObj.getString("obstacle_id"),nodeObj.getInt("quantity"),rewardMap);
					}

					//Assigning mapRewards from server
					Map<IGameItem,Integer> mapReward = new HashMap<IGameItem, Integer>();
					// Same lookup rule as for node rewards, but the stored value is display_order,
					// not quantity.
					for(int i = 0; i < displayRewards.length(); i++){
						JSONObject rewardObj = displayRewards.getJSONObject(i);
						if(rewardObj.getString("reward_type").equalsIgnoreCase("resource"))
							mapReward.put(DbResource.findById(rewardObj.getString("reward")), rewardObj.getInt("display_order"));
						else
							mapReward.put(Collectable.findById(rewardObj.getString("reward")), rewardObj.getInt("display_order"));
					}


					TrailSweeper.getInstance().setMapReward(mapId,mapReward);
					// Marked loaded only after the nodes and rewards are assigned; a parse failure
					// earlier leaves the map unmarked.
					TrailSweeper.getInstance().setMapLoaded(mapId, true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public String updateUserAssetIdInUrl(String url) {
		return url;
	}

	@Override
	public void onGameServerRequestFailure() {
		// Failures are only logged; no state is changed.
		System.out.println("failed");
		
	}

}
