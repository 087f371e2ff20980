/*
 * Runs a time-limited sale balloon offer. checkandActivate either shows a HUD countdown icon for a
 * discount that is already running, or, while the sale_balloon feature is on, downloads assets and
 * places a bird actor, gated by the sale window and a seen counter kept in preferences. The active
 * discount lives in two user preferences: a sale string, which is either a bundle feature name or
 * "resourceId:percent", and an end time in server epoch seconds. saveActiveDiscount writes both
 * locally and to the server, and the getters parse them back for the shop, the bundle popup and
 * the expiry notification. checkandActivate sets the static assetCitizen and citizenFlippable, and
 * the later timer tasks read them, so it has to run first.
 */
package com.draviria.animaltown.feature.saleballoon;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Timer;
import com.draviria.Log.Log;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.SaleBalloonBirdActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.notifications.NotificationEventType;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.sale.BundleSalePopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.ActionActorComponent;
import com.draviria.core.assets.GameAssetManager;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.Iterator;
import java.util.List;

public class SaleBalloonController {
    /**
     * Citizen whose sprites draw the balloon bird. It is resolved from the name in the sale's
     * extraInfo2, and placeBalloonActorInUIThread does nothing while it is null.
     */
    public static Citizen assetCitizen;

    public static String assetSubfolder = "ui/sale_balloon/";
    public static String assetUrlTail = assetSubfolder + "sale_balloon.zip";

    /**
     * Key for the active sale string. It holds a bundle feature name, or "resourceId:percent" for
     * a resource sale, and reads as null when nothing has been saved.
     */
    public static String SALEBALLOON_ACTIVE_DISCOUNT_PREFERENCE = "SALEBALLOON_ACTIVE_SALE";
    public static String SALEBALLOON_NUMBER_OF_TIMES_SEEN="saleballoon_number_of_times_seen";
    /**
     * Key for the end time, stored as a decimal string. A missing value reads as "0", which counts
     * as not active and lies outside any sale window.
     */
    public static String SALEBALLOON_ACTIVE_DISCOUNT_END_TIME_PREFERENCE = "saleballoon_active_sale_end_time";
    public static String SALEBALLOON_LAST_SEEN_TIME = "saleballoon_last_seen_time";

    public static String saleBalloonFeatureType = "saleballoon";
    public static String citizenAssetFolder = "citizens/";
    public static boolean citizenFlippable = false;

    private static String MARKER_FILE_NAME = "marker.txt";

    /**
     * Returns the sale_balloon feature flag, or false when the balloon is suppressed for the
     * current sale window. The citizen fields are filled before any branch because the
     * asynchronous download and placement tasks read them later.
     */
    public static boolean checkandActivate(){
        Long discount_end_time = Long.parseLong(User.getPreference(SALEBALLOON_ACTIVE_DISCOUNT_END_TIME_PREFERENCE, "0"));
        long lastSeenTime=Long.parseLong(User.getPreference(SaleBalloonController.SALEBALLOON_LAST_SEEN_TIME, "0"));

        String citizenName = SaleBalloonController.getCitizenName();
        citizenFlippable = SaleBalloonController.getCitizenFlippable();
        assetCitizen = AssetHelper.getCitizen(citizenName);

        //The discount is currently active, hence show relevant hudIcon
        if(SaleBalloonController.getIsDiscountActive() ){
            // The icon counts down to the stored end time. In this branch no bird is placed.
            KiwiGame.uiStage.initializeHudInUIThread(SaleBalloonHudIcon.class, new Class[]{long.class}, new Object[]{discount_end_time});
        }
        //The discount is not currently active, hence check if it's eligible for sale_baloon, place the relevant bird actor
        else if(SaleSystem.FeatureClass.sale_balloon.isFeatureOn()){

            long saleStartTime=SaleSystem.FeatureClass.sale_balloon.getStartTime();
            long saleEndTime=SaleSystem.FeatureClass.sale_balloon.getEndTime();

            int numberOfTimesSeen=User.getIntPreference(SaleBalloonController.SALEBALLOON_NUMBER_OF_TIMES_SEEN);

            //a). A discount ending inside the current sale window means this sale was already consumed..
            //b). If the lastSeen time is not in range of the current sale, the seen counter is reset..
             boolean saleConsumed=false;
             // Both bounds are exclusive. For a window from 1000 to 2000, a discount ending at
             // 1500 marks this window's sale as consumed, while one ending exactly at 2000 does
             // not.
             if(discount_end_time>saleStartTime && discount_end_time<saleEndTime){
                 saleConsumed=true;
             }
            // A last sighting outside the window, including the default 0, means a new sale. The
            // counter is reset and the balloon is placed without checking the consumed flag or the
            // limit.
            if(lastSeenTime<=saleStartTime || lastSeenTime>=saleEndTime){
                User.setPreference(SaleBalloonController.SALEBALLOON_NUMBER_OF_TIMES_SEEN, 0);
            }else{
                // For example, with saleBalloonAppearLimit 3 and a counter of 3 the balloon stays
                // hidden and the method returns false. The counter is only read here, never
                // incremented.
                if( saleConsumed  || ( numberOfTimesSeen >= GameParameter.saleBalloonAppearLimit )){
                    if(Config.DEBUG) { Gdx.app.log("SaleBalloonWheelPopup.java:", "Not showing balloon:"+"saleConsumed="+saleConsumed+"numberOfTimesSeen="+numberOfTimesSeen );}
                    return false;
                }
            }

            // Returns at once; the actor is placed later by timer tasks.
            downloadAssetsAndPlaceActor();
        }
        // In the discount-active branch this still reports the feature flag, so it can be false
        // while the HUD icon is being shown.
        return SaleSystem.FeatureClass.sale_balloon.isFeatureOn();

    }

    /**
     * The end moment is inclusive here (<=), while getIsDiscountActive uses a strict < comparison.
     */
    public static void checkAndShowHUDIcon() {

       String sale_balloon_sale_on=User.getPreference(SaleBalloonController.SALEBALLOON_ACTIVE_DISCOUNT_PREFERENCE,null);
       long currentServerTimeEpoch=Utility.getCurrentEpochTimeOnServer();
        Long discount_end_time = Long.parseLong(User.getPreference(SALEBALLOON_ACTIVE_DISCOUNT_END_TIME_PREFERENCE, "0"));

       if(sale_balloon_sale_on!=null && currentServerTimeEpoch<=discount_end_time){
           KiwiGame.uiStage.initializeHudInUIThread(SaleBalloonHudIcon.class, new Class[]{long.class}, new Object[]{discount_end_time});
       }
    }

    /**
     * Acts only for resource sales; a bundle sale string yields no resource, so nothing is
     * refreshed.
     */
    public static void refreshShopForActiveSale() {
        DbResource.Resource resource=SaleBalloonController.getActiveDiscountResource();
        if(resource!=null){
            WidgetId assetId= ActiveModeHud.getResourceButton(resource );
            KiwiGame.uiStage.market.refreshResourceTab(assetId);
        }
    }

    /**
     * A resource sale with a nonzero percent opens the market on that resource's shop. Otherwise
     * the stored string is treated as a bundle feature name and a BundleSalePopup is shown with
     * the time from now to the end. clickSource is passed through to both.
     */
    public static void openShopOrBundlePopup(String clickSource) {
        String discount_end_time = User.getPreference(SALEBALLOON_ACTIVE_DISCOUNT_END_TIME_PREFERENCE, null);
        DbResource.Resource resource=SaleBalloonController.getActiveDiscountResource();
        int  discountPercent=getActiveDiscountPercentage();

        if(resource!=null && discountPercent!=0){
            long discount_end_time_epochTime=Long.parseLong(discount_end_time);
            // The market is added as a popup first, then its resource tab is refreshed, then the
            // resource shop is initialised with the click source.
            PopupGroup.getInstance().addPopUp(KiwiGame.uiStage.market);
            SaleBalloonController.refreshShopForActiveSale();
            KiwiGame.uiStage.market.initResourceShop(resource ,  clickSource);
        }
        else{
            FeaturesAndSale featureAndSale=SaleBalloonController.getActiveFeatureAndSaleByBalloonSale();
            long discountEndTime = Long.parseLong(discount_end_time);

            if(featureAndSale!=null){
                Plan plan=SaleBalloonController.getPlanForFeatureAndSale(featureAndSale);
                if(plan!=null){
                    long timeNow=Utility.getCurrentEpochTimeOnServer();
                    // Nothing opens when the feature name or its plan cannot be found.
                    PopupGroup.getInstance().addPopUp(new BundleSalePopup(plan, timeNow, discountEndTime, featureAndSale, clickSource));
                }
            }
        }
    }

    /**
     * Polls for two asset sets: the citizen's zip and the shared balloon zip. The first check runs
     * after 5 seconds and repeats every 5 seconds until both are present. An exception stops the
     * polling, because the catch block does not reschedule.
     */
    public static void downloadAssetsAndPlaceActor() {
            Timer.schedule(new Timer.Task() {

                @Override
                public void run() {
                    try {
                        String saleBalloonAssetFolder = citizenAssetFolder + assetCitizen.id;
                        String urlZipPath = saleBalloonAssetFolder + ".zip";
                       // The shared folder already ends in "/", so only the citizen folder gets
                       // one appended. The shared check runs only when the citizen assets are
                       // already present.
                       if (SaleballoonAssetsDownloader.checkAssets(saleBalloonAssetFolder + "/", "", urlZipPath)
                                && SaleballoonAssetsDownloader.checkAssets(assetSubfolder, "", assetUrlTail)
                        ) {
                            SaleBalloonController.placeBalloonActorInUIThread();
                            cancel();
                            if (Config.DEBUG) { Gdx.app.log("SaleBalloonController.java:", "Schedule to place saleballoon");}
                        } else {
                            // Rescheduling the same task instance keeps polling without creating
                            // new tasks.
                            Timer.schedule(this, 5);
                        }
                    } catch (Exception e) {
                        if (Config.DEBUG) {Gdx.app.log("SaleBalloonWheelPopup.java:", "Exception:" + e.getMessage());}
                    }


                }

            }, 5);
        }

    /**
     * Placement waits saleBalloonActorDelayBeforeAppearance seconds, truncated to a whole number,
     * on the libGDX Timer.
     */
    public static void placeBalloonActorInUIThread() {
        if (assetCitizen != null) {
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    try {
                        // Scans every child of the bird group. If a balloon bird is already there,
                        // repeated calls do not add a second one.
                        boolean ownerTimedCardActorPresent=false;
                        Iterator<Actor> iter = KiwiGame.gameStage.getBirdGroup().getChildren().iterator();
                        while (iter.hasNext()) {
                            Actor currentActor = iter.next();
                            if (currentActor instanceof SaleBalloonBirdActor) {
                                ownerTimedCardActorPresent = true;
                            }
                        }
                        if(ownerTimedCardActorPresent) return;

                        SpriteAnimation spriteAnimation=SpriteAnimation.getAnimation(assetCitizen, ActionActorComponent.ActionType.WALK_DOWNLEFT);
                        // The WALK_DOWNLEFT asset is passed for both texture arguments. The actor
                        // stays for saleBalloonActorTimeOnStage.
                        SaleBalloonBirdActor citizenActor = new SaleBalloonBirdActor(assetCitizen, spriteAnimation.getAsset(false), spriteAnimation.getAsset(false), false, GameParameter.saleBalloonActorTimeOnStage, citizenFlippable);
                        KiwiGame.gameStage.getBirdGroup().addActor(citizenActor);

                        // Logs the appearance at the actor's iso position, with fractions
                        // truncated to long.
                        SaleBalloonBIEventManager.logBalloonAppeared((long) citizenActor.getIsoPosition().x, (long) citizenActor.getIsoPosition().y);

                    } catch (Exception e) {
                        if (Config.DEBUG) { Gdx.app.log("SaleBalloonWheelPopup.java:", "SaleBalloon Exception:" + e.getMessage()); }
                    }
                }
            }, (long) GameParameter.saleBalloonActorDelayBeforeAppearance);
        }
    }

    /**
     * The marker file shows the zip was already unpacked. Otherwise a download is requested and
     * false is returned so the caller can try again later.
     */
    protected static boolean checkAndDownloadAssets(String assetFolder, String urlZipPath) {
        String resourceMarkerAsset = assetFolder +  "/" + MARKER_FILE_NAME;
        if(GameAssetManager.assetResolver.exists(resourceMarkerAsset, false, true)){
            return true;
        }else{
            downloadFeatureAssets(urlZipPath);
            return false;
        }
    }
    static void downloadFeatureAssets(String urlZipPath) {
        // The zip path is handed to the asset manager's missing-asset handler.
        TextureAsset.getAssetManager().getMissingAssetHandler().onMissingAsset(urlZipPath);
    }

       /**
        * Returns the FeaturesAndSale whose name equals the stored sale string, or null when none
        * matches, including when nothing is stored.
        */
       static  FeaturesAndSale getActiveFeatureAndSaleByBalloonSale() {
        String feature_and_sale_active=User.getPreference(SaleBalloonController.SALEBALLOON_ACTIVE_DISCOUNT_PREFERENCE, null);
        FeaturesAndSale featureAndSale=SaleBalloonController.getFeaturesAndSale(feature_and_sale_active);
        return featureAndSale;
    }

    /**
     * Non-null only when the stored string has exactly two colon-separated parts.
     */
    public static  DbResource.Resource getActiveDiscountResource(){
        String active_sale=User.getPreference(SaleBalloonController.SALEBALLOON_ACTIVE_DISCOUNT_PREFERENCE, null);
        return SaleBalloonController.getResourceFromDelimiterString(active_sale);
    }

    /**
     * Returns 0 for no discount or a bundle sale; openShopOrBundlePopup and
     * scheduleNotificationForActiveSale use 0 to pick the bundle path.
     */
    public static int getActiveDiscountPercentage() {
        String active_sale=User.getPreference(SaleBalloonController.SALEBALLOON_ACTIVE_DISCOUNT_PREFERENCE, null);
        return SaleBalloonController.getResourceQuantityFromDelimiterString(active_sale);
    }

    public static Plan getActiveBundlePlan() {
        FeaturesAndSale featureAndSale=SaleBalloonController.getActiveFeatureAndSaleByBalloonSale();
        if(featureAndSale!=null){
            return SaleBalloonController.getPlanForFeatureAndSale(featureAndSale);
        }
        return null;
    }

    public static long getActiveDiscountEndTime(){
        Long discount_end_time = Long.parseLong(User.getPreference(SALEBALLOON_ACTIVE_DISCOUNT_END_TIME_PREFERENCE, "0"));
        return discount_end_time;
    }

    /**
     * Active means a sale string is saved and server time is strictly before the end time.
     */
    public static boolean getIsDiscountActive(){
        boolean isDiscountActive=false;
        if(User.getPreference(SaleBalloonController.SALEBALLOON_ACTIVE_DISCOUNT_PREFERENCE, null)!= null
                && Utility.getCurrentEpochTimeOnServer() < SaleBalloonController.getActiveDiscountEndTime()){
            isDiscountActive=true;
        }
        return isDiscountActive;
    }

    /**
     * For example, featureName "gems", a resource sale and 20 percent are stored as "gems:20",
     * while a bundle sale stores the name unchanged. Writes locally first, because
     * scheduleNotificationForActiveSale reads the values back from preferences.
     */
    public static void saveActiveDiscount(String featureName,boolean isResourceSale ,int resourcePercent, long discountEndTime){
        String durationIn = ""+discountEndTime;
        if(isResourceSale){
            featureName=featureName+":"+resourcePercent;
        }
        User.setPreference(SALEBALLOON_ACTIVE_DISCOUNT_PREFERENCE, featureName);
        User.setPreference(SALEBALLOON_ACTIVE_DISCOUNT_END_TIME_PREFERENCE, durationIn);
        ServerApi.addUserPreferencesOnServer(SALEBALLOON_ACTIVE_DISCOUNT_PREFERENCE,featureName,   true);
        ServerApi.addUserPreferencesOnServer(SALEBALLOON_ACTIVE_DISCOUNT_END_TIME_PREFERENCE,durationIn,   true);
        scheduleNotificationForActiveSale();
    }

    /**
     * Fills the UiText template: ? becomes the percent or the bundle's local price, # the resource
     * name, and & the lead time in minutes. Integer division turns 300 seconds into 5 and 90 into
     * 1. The message stays empty when neither sale kind resolves.
     */
    static void scheduleNotificationForActiveSale() {
        DbResource.Resource resource=SaleBalloonController.getActiveDiscountResource();
        long discount_duration_time=SaleBalloonController.getActiveDiscountEndTime();
        int  discountPercent=getActiveDiscountPercentage();

        int alertInSecondsBeforeSaleEnds=GameParameter.saleBalloonNotificationTimeBeforeSaleEnd;
        String notificationMessage="";

        if(resource!=null && discountPercent!=0){
            String resourceName = resource.getName();
            notificationMessage= UiText.SALE_BALLOON_NOTIFICATION_RESOURCESALE_TEXT.getText()
                    .replace("?", ""+discountPercent)
                    .replace("#", resourceName).replace("&", ""+alertInSecondsBeforeSaleEnds/60);
        }else {
            FeaturesAndSale featureAndSale=SaleBalloonController.getActiveFeatureAndSaleByBalloonSale();

            if(featureAndSale!=null){
                Plan plan=SaleBalloonController.getPlanForFeatureAndSale(featureAndSale);
                if(plan!=null){
                    notificationMessage=UiText.SALE_BALLOON_NOTIFICATION_BUNDLESALE_TEXT.getText()
                            .replace("?", ""+plan.getDiscountCostInLocalCurrency())
                            .replace("&", ""+alertInSecondsBeforeSaleEnds/60);
                }
            }
        }

        // Both epochs are cast to int before subtracting. For example, end 10000, now 9000 and
        // alert 300 give a delay of 700 seconds.
        int delayInSeconds=(int) discount_duration_time - (int) Utility.getCurrentEpochTimeOnServer() - alertInSecondsBeforeSaleEnds;
        Log.d("sale_balloon notification debug log", Integer.toString(delayInSeconds));
        // The current server epoch, cast to int, is passed as the trigger value.
        int triggerInSeconds = (int)Utility.getCurrentEpochTimeOnServer();
        KiwiGame.atNotificationManager.scheduleGamePlayNotification(notificationMessage, NotificationEventType.SALE_BALLOON_SALE_EXPIRATION, "sale_balloon", delayInSeconds, triggerInSeconds);
    }

    static String getCitizenName(){
        // extraInfo2 has the form "citizenName:flag". Any other part count leaves the name null.
        String split[]  = SaleSystem.FeatureClass.sale_balloon.getExtraInfo2().split(":");
        String citizenName=null;
        if(split.length==2){
            citizenName=split[0];
        }
        return citizenName;
    }

    static boolean getCitizenFlippable(){
        boolean citizenFlip=false;
        // For example, "name:true" gives true. Boolean.parseBoolean ignores case and returns false
        // for any other text.
        String split[]  = SaleSystem.FeatureClass.sale_balloon.getExtraInfo2().split(":");
        if(split.length==2){
            String citizenFlippable=split[1];
            citizenFlip=Boolean.parseBoolean(citizenFlippable);
        }
        return citizenFlip;
    }

    static DbResource.Resource getResourceFromDelimiterString(String saleValue) {
        if (saleValue == null || saleValue.length() == 0) return null;
        DbResource.Resource resource = null;

        // For example, "r1:20" looks up resource id "r1". Strings without exactly one colon give
        // null.
        String[] split = saleValue.split(":");
        if (split.length == 2){
            resource = DbResource.findById(split[0]).getResource();
        }

        return resource;
    }

    /**
     * For example, "r1:20" gives 20. A non-numeric second part makes Integer.parseInt throw
     * NumberFormatException.
     */
    static int getResourceQuantityFromDelimiterString(String saleValue){
        if (saleValue == null || saleValue.length() == 0) return 0;

        int quantity = 0;

        String[] split = saleValue.split(":");
        if (split.length == 2){
            quantity = Integer.parseInt(split[1]);
        }

        return quantity;
    }

    /**
     * Linear scan that returns the first entry whose featureName equals the argument.
     */
    static FeaturesAndSale getFeaturesAndSale(String featureSaleName) {
        List<FeaturesAndSale> allBundleSaleTimes = AssetHelper.getFeaturesAndSale();
        Iterator<FeaturesAndSale> iterator = allBundleSaleTimes.iterator();
        while (iterator.hasNext()) {
            FeaturesAndSale featureAndSale = iterator.next();
            if (featureAndSale.featureName.equals(featureSaleName)) {
                return featureAndSale;
            }
        }
        return null;
    }

    static Plan getPlanForFeatureAndSale(FeaturesAndSale featureAndSale){
        // The plan id is read from featureAndSale.extraInfo. When several plans come back, the
        // first is used.
        List<Plan> plans=AssetHelper.getPlanByID(featureAndSale.extraInfo,  GenericDbHelper.DbType.GAME_DB);
        if(plans!=null && plans.size()!=0){
            return plans.get(0);
        }
        return null;
    }

 }
