package com.draviria.animaltown;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.SnapshotArray;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.groups.TileGroup;
import com.draviria.events.EventManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records taps made during the first-user-experience flow, together with the item tapped. Drags
 * are not recorded. Taps are buffered and sent to the events server in batches.
 */
public class FUEEventHandler {
	private static final int DEFAULT_FUE_BI_EVENT_BATCH_SIZE = 10; // default batch size is 10
	
	protected static final int DEFALUT_FLUID_STAGE_ISO_X = 50;
	protected static final int DEFALUT_FLUID_STAGE_ISO_Y = 50;
	protected static final int DEFALUT_FIXED_STAGE_ISO_X = -50;
	protected static final int DEFALUT_FIXED_STAGE_ISO_Y = -50;

	/**
	 * Stays 0 until setBatchSize is called. While it is 0, log flushes after every event, because
	 * the size is always >= 0.
	 */
	private int mBatchSize; // Batch size in which FUE events data will be flushed to the server
	
	private boolean mWasDragged;
	private boolean mTouchDownEventCapturedInFixedStage;
	private boolean mTouchUpEventCapturedInFixedStage;
	private Vector2 mTmpScreenCoords = new Vector2();
	
	private ArrayList<FUEEventItem> mEventsToLog  = new ArrayList<FUEEventItem>(DEFAULT_FUE_BI_EVENT_BATCH_SIZE);
	/**
	 * One reused item. log stores a clone, so resetting this item does not change events already
	 * buffered.
	 */
	private FUEEventItem mEventItem = new FUEEventItem();
	
	public void onTouchDown(Stage stage, int screenX, int screenY) {
		// IMP : Note please keep this function as much optimized as possible
		// Do not do any memory allocations here
		if(!KiwiGame.isFueActive()){
			return;
		}
		
		mTouchUpEventCapturedInFixedStage = false; 

		stage.screenToStageCoordinates(mTmpScreenCoords.set(screenX, screenY));

		// Cleared before the focus checks, so an early return never leaves the previous tap's item
		// name in place.
		mEventItem.reset();
		mEventItem.setCoords((int)mTmpScreenCoords.x, (int)mTmpScreenCoords.y);
		
		SnapshotArray touchFocuses = ReflectionUtils.getTouchFocusArr(stage); 
		if(touchFocuses == null){
			return;
		}else if(touchFocuses.size == 0){
			return;
		}
		
		touchFocuses.begin();
		Stage.TouchFocus touchFocus = (Stage.TouchFocus) touchFocuses.get(0);
		touchFocuses.end();

		Actor actor = (Actor) ReflectionUtils.getFocusField(touchFocus, ReflectionUtils.LISTENER_ACTOR);
		String itemName = actor.getName();
		// An unnamed actor falls back to its texture file name. If it has none, the touch is not
		// recorded.
		if(itemName == null || itemName.equals("")){
			if(actor instanceof TextureAssetImage){
				TextureAsset asset = ((TextureAssetImage)actor).getAsset();
				if(asset != null && asset.getFileName() != null && !asset.getFileName().equals("")){
					itemName = asset.getFileName();
				}else{
					return;
				}
			}else{
				return;
			}
		}else{
			if(itemName.equals("a")){
				if(actor instanceof PlaceableActor){
					PlaceableActor placeable = (PlaceableActor)actor;
					UserAsset userAsset = placeable.userAsset;
					if(userAsset != null && userAsset.getAsset() != null && userAsset.getAsset().id != null && !userAsset.getAsset().id.equals("")){
						itemName = userAsset.getAsset().id;
					}
				}
			}
		}
		
		mEventItem.setClickedItem(itemName);
		// Make a note of the fact that an event was captured in FixedStage
		if(stage instanceof FixedStage){
			mTouchDownEventCapturedInFixedStage = true;
		}
	}
	
	public void onTouchDrag(Stage stage, int mouseXOnScreen, int mouseYOnScreen){
		// IMP : Note please keep this function as much optimized as possible
		// Do not do any memory allocations here
		if(!KiwiGame.isFueActive()){
			return;
		}
		
		// Any drag cancels recording of the current tap until the flags are reset.
		mWasDragged = true;
	}

	public void onTouchUp(Stage stage, int mouseXOnScreen, int mouseYOnScreen) {
		// IMP : Note please keep this function as much optimized as possible
		// Do not do any memory allocations here
		if(!KiwiGame.isFueActive()){
			return;
		}
		
		if(mWasDragged){
			if(mTouchDownEventCapturedInFixedStage){
				reset();
			}
			
			if(stage instanceof FluidStage){
				reset();
			}
			
			return;
		}
		
		if(mTouchDownEventCapturedInFixedStage){ // Which means current TouchDown event was triggered in FixedStage, so current TouchUp event must be triggered in the same Fixedstage
			if(stage instanceof FixedStage){
				mEventItem.setStageName(stage.getClass().getSimpleName());
				
				log();
				reset();

				// Set after reset, so a FluidStage touch-up that follows before the next
				// touch-down is not logged a second time.
				mTouchUpEventCapturedInFixedStage = true;
			}
		}else if(!mTouchUpEventCapturedInFixedStage){ // Previous TouchDown event was never captured, get item name data in FluidStage, if current TouchUp event is triggered in FluidStage
			if(stage instanceof FluidStage){
				mEventItem.setStageName(stage.getClass().getSimpleName());
				
				log();
				reset();
			}
		}
	}

	public void onGamePause(){
		// During Game pause, flush the buffer containing all meta data related to FUE events.
		flush();
	}

	public void setFUEQuestID(String fueQuestId){
		mEventItem.setFueQuestId(fueQuestId);
	} 
	
	public void setTileGroup(TileGroup tileGroup){
		mEventItem.setTileGroup(tileGroup);
	} 

	private void reset(){
		mWasDragged = false;
		mTouchDownEventCapturedInFixedStage = false;
		mTouchUpEventCapturedInFixedStage = false;
	}

	private void log(){
		if(Config.DEBUG)
			Gdx.app.log(getClass().getSimpleName(), mEventItem.toString());

		mEventsToLog.add(mEventItem.clone());

		// Flushes as soon as the buffer reaches the batch size. With the default of 10, the tenth
		// logged tap sends the batch.
		if(mEventsToLog.size() >= mBatchSize){
			flush();
		}
	}

	/**
	 * Does nothing when the buffer is empty. Events from FixedStage get the default -50,-50
	 * coordinates, and FluidStage events use the item's iso coordinates.
	 */
	private void flush(){
		if(mEventsToLog.size() == 0){
			return;
		}

		Vector2 itemOnFixedStageCoordinates = new Vector2(DEFALUT_FIXED_STAGE_ISO_X, DEFALUT_FIXED_STAGE_ISO_Y); // Default fixedStageCoordinates

		JSONObject batch = new JSONObject();
		JSONArray events = new JSONArray();

		try {
			batch.put("creation_time", User.getUserPreferences().getString("kiwi_creation_time_007"));

			batch.put("events", events);
			
			for(FUEEventItem eventItem : mEventsToLog){
				JSONObject event = new JSONObject();
				events.put(event);
				
				event.put("item_id", eventItem.getClickedItem());
				event.put("fue_quest_id", eventItem.getFueQuestId());
				if(eventItem.getStageName().contains("Fluid"))
					itemOnFixedStageCoordinates = eventItem.getIsoCoords();
				else
					itemOnFixedStageCoordinates.set(DEFALUT_FIXED_STAGE_ISO_X, DEFALUT_FIXED_STAGE_ISO_Y);
				event.put("isoX", (int)itemOnFixedStageCoordinates.x);
				event.put("isoY", (int)itemOnFixedStageCoordinates.y);
			}			
		} catch (JSONException e) {
			// A JSON error does not stop the send. The partly built batch is still sent and the
			// buffer is cleared.
			e.printStackTrace();
		}

		// Send the batched FUE touch events
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", User.getUserPreferences().getString("kiwi_user_id_007"));
		params.put("json", batch.toString());

		EventManager.logEvent(ServerConfig.EVENTS_BATCH_SERVER_URL, User.getUserPreferences(), "fue_interact_touch", params);

		mEventsToLog.clear();
	}

	public void setBatchSize(){
		// Falls back to 10 when the game parameter gives no value.
		mBatchSize = GameParameter.GameParam.FUE_BI_EVENT_BATCH_SIZE.getIntValue(DEFAULT_FUE_BI_EVENT_BATCH_SIZE);
	}
}
