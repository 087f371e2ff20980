/*
 * An animated actor that sends the player to the game location its asset belongs to. The location
 * is looked up once from the asset and then cached. switchLocation does nothing in edit mode. When
 * the inspect task accepts the asset it saves a per-asset clicked flag, and it switches only if
 * the portal's location differs from the current one.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.AssetInspectTask;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TiledAsset;

import java.util.Map;

public class PortalActor extends AnimationActor{

    /**
     * Combined with the asset id to give one preference key per portal.
     */
    public static String PORTAL_CLICKED_PREF_STRING = "is_portal_clicked";
    public static String PORTAL_PREFIX = "portal";
    private GameLocation location;
    public PortalActor(String name, TiledAsset asset, TiledAsset dummyAsset, UserAsset userAsset, TileActor reference, boolean isLoading) {
        super(name, asset, dummyAsset, userAsset, reference, isLoading);
    }

    public GameLocation getLocation() {
        if(location == null) {
            location = GameLocation.getPortalLocation(userAsset.getAsset());
        }
        return location;
    }

    @Override
    protected void afterStateTransition(AssetState prevState, AssetState nextState, Map<DbResource.Resource, Integer> transitionCost, int constructionWorkers) {
        super.afterStateTransition(prevState, nextState, transitionCost, constructionWorkers);
    }

    public void switchLocation(){
        if(KiwiGame.gameStage.editMode){
            return;
        } else if(AssetInspectTask.notifyAction(userAsset.getAsset())) {
            boolean assetClicked = true;
            User.getUserPreferences().put(PORTAL_CLICKED_PREF_STRING + userAsset.getAsset().id, assetClicked);
        }
        // A portal leading to the location already shown causes no switch.
        if(getLocation() != Config.CURRENT_LOCATION){
            KiwiGame.deviceApp.switchLocation(getLocation());
        }
    }

    @Override
    public void tap(float x, float y, int count) {
        super.tap(x, y, count);
    }

}
