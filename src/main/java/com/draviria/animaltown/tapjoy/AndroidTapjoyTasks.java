/*
 * Connects game events to the Tapjoy SDK. Level changes report a completed action taken from a
 * level-to-action map, and offer-wall requests build a TJPlacement named after the resource. Each
 * of these paths also stamps a pipe-delimited Tapjoy user id. Each entry point skips its SDK work
 * until other code sets the public tapjoyIntialize flag. Referral and payer fields are loaded
 * lazily by initializeValues and cached on the instance. The class is its own placement listener,
 * so content returned for a request is shown as soon as it is ready.
 */
package com.draviria.animaltown.tapjoy;

import android.content.Context;

import com.draviria.Log.Log;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.events.EventManager;
import com.draviria.util.UserPreference;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.util.Map;
import java.util.Random;

public class AndroidTapjoyTasks implements ITapjoyTasks, TJPlacementListener {
    Context ctx;
    String utmSource;
    String utmCampaign;
    String utmMedium;
    String utmContent;
    String payerFlag;
    boolean isFirstTime;
    public boolean tapjoyIntialize = false;

    public AndroidTapjoyTasks(Context ctx){
        this.ctx = ctx;
    }
    /**
     * Loads the cached fields only while utmSource is null, so if the stored utm_source is itself
     * null, every field is read again on the next call.
     */
    public void initializeValues() {
        if(utmSource == null){
            utmSource = User.getReferrerPreference("utm_source");
            utmCampaign = User.getReferrerPreference("utm_campaign");
            utmMedium = User.getReferrerPreference("utm_medium");
            utmContent = User.getReferrerPreference("utm_content");
            payerFlag = User.getPreference("kiwi_payer_flag_007");
            isFirstTime = KiwiGame.deviceApp.isFirstTimePlay();
        }
    }


    @Override
    public void notifyOnLevelChange(int level) {
        Log.d("TAPJOY", "current level: "+level);
        if(!tapjoyIntialize){
            return;
        }
        // The config string is fetched and parsed on every level change, so a changed asset value
        // takes effect without restarting.
        String levelMap = AssetHelper.getTapjoyLevelPpaMapString();
        Map<Integer,String> map = TapjoyConfig.getTapjoyLevelPpaMap(levelMap);
        Log.d("TAPJOY", "getting levelPPA map string: "+TapjoyConfig.TAPJOY_LEVEL_PPA_MAP+" - got "+levelMap);
        // Only listed levels fire; with the string "5,abc,10,def", level 10 completes action "def"
        // and level 7 does nothing.
        if(map.keySet().contains(level)){
            Log.d("TAPJOY", "current level: "+level+", ppa - "+map.get(level));
            Tapjoy.actionComplete(map.get(level));
            EventManager.logTapjoyEventNotification(TapjoyConfig.TAPJOY_LEVEL_UPDATE_EVENT, map.get(level), level);
        }
    }



    @Override
    public void displayTapjoyOfferWall(DbResource.Resource resourceType,String enganType) {
        if(!tapjoyIntialize){
            return;
        }
        initializeValues();
        String currency = TapjoyConfig.currencyMap.get(ServerConfig.usedServer).get(resourceType);
        // The user id is set before the placement is created, so the request carries this
        // engagement type.
        setTapjoyUserId(enganType);
        String placementName = resourceType.getAbsoluteName();
        // On non-production servers the lowercased server name is appended, so a server constant
        // DEV turns placement name X into Xdev.
        if(!ServerConfig.isProduction()) placementName = placementName + StringUtils.toLowerCase(ServerConfig.usedServer.name());
        TJPlacement placement = new TJPlacement(ctx,placementName,this);
        // When the SDK is not yet connected the placement is dropped without a retry.
        if (Tapjoy.isConnected()){
            placement.requestContent();
        }else{
            Log.d("Tapjoy","Tapjoy SDK must finish connecting before requesting content.");
        }
    }

    @Override
    public void displayTapjoyFeatureWall(String questId) {
        // Only returning players get the wall, and only for quest ids in the configured list.
        if(KiwiGame.deviceApp.isFirstTimePlay() == false && AssetHelper.getQuestIdForTapjoyWall().contains(questId)){
            displayTapjoyFeatureWall();
        }
    }

    @Override
    public void displayTapjoyFeatureWall() {
        if(!tapjoyIntialize){
            return;
        }
        Map<DbResource.Resource,String> map = TapjoyConfig.currencyMap.get(ServerConfig.usedServer);
        String[] currencyArray = map.values().toArray(new String[map.size()]);
        String currency =  currencyArray[(new Random()).nextInt(currencyArray.length)];
        // The label ends in "|||", which adds empty slots to the joined user id after the
        // engagement type.
        setTapjoyUserId("tapjoy_feature_wall"+"|||");

    }

    @Override
    public void setTapjoyUserId(String enganType) {
        if(!tapjoyIntialize){
            return;
        }
        initializeValues();
        UserPreference preference = KiwiGame.deviceApp.getPreference();
        // Twelve values are joined with "|" in a fixed order, and string concatenation turns any
        // null field into the text "null".
        Tapjoy.setUserID(User.getUserId()+ "|" + User.getLevel(DbResource.Resource.XP)+ "|" + payerFlag+ "|" + enganType+ "|" + isFirstTime+ "|" + utmSource+ "|"  + utmCampaign+ "|"  + utmMedium+ "|" + utmContent+ "|"  + preference.getADID()+ "|" + preference.getIsLimitTrackingEnabled()+ "|" + preference.getGooglePlayServicesVersion());

    }
    public void onRequestSuccess(TJPlacement placement) {
        Log.d("Tapjoy","Connection established");
    }

    public void onRequestFailure(TJPlacement placement, TJError error) {
        Log.d("Tapjoy","Not able to connect to server");
    }

    public void onContentReady(TJPlacement placement){
        Log.d("Tapjoy","Content ready");
        // The content is shown immediately and KiwiGame.adPause is set, and nothing in this class
        // clears the flag again.
        placement.showContent();
        KiwiGame.adPause = true;
    }

    public void onContentShow(TJPlacement placement){
        Log.i("Tapjoy","Content shown");
    }

    public void onContentDismiss(TJPlacement placement){
        Log.d("Tapjoy","Content dismissed");

    }

    public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId){

    }

    public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {

    }
}
