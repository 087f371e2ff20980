/*
 * Drives the daily bonus citizen, which is always shown and responds to taps. On creation it
 * clears the "bonuspopupshown" preference. When UserDailyBonus flags a new instance, it also
 * stamps the last shown and last played times with server time and sends a daily bonus update. A
 * tap outside edit mode opens the daily bonus popup and reports a spin-wheel click to the server.
 * The report's first field carries the mini game odd only while that preference is false. No
 * activity status is ever drawn.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.popups.DailyBonusPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserDailyBonus;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.utility.Utility;

import java.util.HashMap;
import java.util.Map;

public class DailyBonusCitizenActor extends AnimationActor {


    public DailyBonusCitizenActor(String Id, TiledAsset asset, TiledAsset shadowAsset,
			UserAsset userAsset, TileActor tileActor, boolean flip) {
		super(Id, asset, shadowAsset, userAsset, tileActor, flip);
        setTouchable(Touchable.enabled);
        showAlways = true;
        
        User.setPreference("bonuspopupshown", false); // This value is set for the tracking of bonus popup click.
        
        // Both timestamps use the same server-time source before they are pushed with
        // DAILY_BONUS_UPDATE.
        if(UserDailyBonus.createDailyBonusNewInstance)
        {
            User.userDailyBonus.setLastBonusShowedTime(Utility.getMainGame().getCurrentEpochTimeOnServer());
            User.userDailyBonus.setLastAppPlayedTime(Utility.getMainGame().getCurrentEpochTimeOnServer());
            ServerApi.takeAction(ServerAction.DAILY_BONUS_UPDATE, User.userDailyBonus, null, null, true);
        }
       
	}
    
    @Override
    protected void afterStateTransition(AssetState previousState, AssetState newState, Map<DbResource.Resource, Integer> stateTransitionCostDiff, int previousLevel)
    {
        super.afterStateTransition(previousState, newState, stateTransitionCostDiff, previousLevel );
    }
    
    @Override
    public void tap(float x, float y, int touchCount)
    {
        if(!KiwiGame.gameStage.editMode)
        {
        
            // The popup opens before the click is reported, so it appears even when the report
            // carries a zero first field.
            PopupGroup.getInstance().addPopUp(new DailyBonusPopUp(this));
            int miniGameOdd = User.userDailyBonus.getMiniGameOdd();
            boolean bonusPopUpShown = User.getBooleanPreference("bonuspopupshown"); // Tracking for the bonus popup click.
            // field_1 stays 0 unless the popup has not been marked as shown. For example, a mini
            // game odd of 5 on a fresh click sends "5".
            int field1 = 0;
            if(!bonusPopUpShown) // If a fresh click
            {
                field1 = miniGameOdd;
            }
            Map<String, String> userDataForAction = new HashMap<String, String>();
            userDataForAction.put("field_1", Integer.toString(field1));
            userDataForAction.put("field_2", "click_asset" );
            // field_3 identifies the clicked asset by its asset id.
            userDataForAction.put("field_3", userAsset.getAsset().id);
            ServerApi.takeAction(ServerAction.DAILY_BONUS_SPIN_WHEEL, "SpinWheelDailyBonus", null, userDataForAction, true);
            
        }
    }

    @Override
    public void delete() 
    {
    	 super.delete();
    }

	@Override
	protected void drawActivityStatus(SpriteBatch batch, float parentAlpha) {}

}
