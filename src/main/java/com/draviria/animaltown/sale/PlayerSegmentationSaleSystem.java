/*
 * Decides, from the user's segment actions and a local list of activations recorded on the server,
 * whether player-segmentation features and sales should be scheduled, started or ended on the home
 * village. check() gates on user state, a once-per-session flag and location, then queues one
 * runnable per valid feature/sale through KiwiGame.setRunnable. With no recorded activations each
 * runnable schedules first-time activations; otherwise it replays the recorded start times.
 * Entries are added to and removed from activatedFeatureAndSales and the local server list
 * together, and disposeOnFinish resets all static state.
 */
package com.draviria.animaltown.sale;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserFeaturesAndSale;
import com.draviria.animaltown.util.Utility;
import com.draviria.crashreport.AndroidCustomLogger;

import java.util.ArrayList;
import java.util.List;

public class PlayerSegmentationSaleSystem extends SaleSystem {

    /**
     * Set true once check() has queued its runnables, and check() returns early while it stays
     * true; cleared through the setter or disposeOnFinish.
     */
    private static boolean checkingFirstTimeForSession = false;

    /**
     * Filled by updateActivatedFeaturesAndSales and by first-time activation; whether it is empty
     * decides PLAY_SEG_EXPIRED versus LIVE_OPS and which path check() takes.
     */
    private static List<UserFeaturesAndSale> activatedFeaturesAndSalesOnServer = new ArrayList<UserFeaturesAndSale>();
    /**
     * Limits the re-run of check() from the server-data path to once, until disposeOnFinish clears
     * it.
     */
    private static boolean called = false;


    /**
     * Passing false lets the next check() run again in the same session.
     */
    public static void setActivatingPlayerSegmentationSalesForFirstTimeInSession(boolean activatingForFirstTime) {
        checkingFirstTimeForSession = activatingForFirstTime;
    }

    /**
     * A null or empty array is ignored. Entries are appended without checking ids, so repeated
     * calls can hold duplicates, and getUserFeatureAndSale returns the first match.
     */
    public static void updateActivatedFeaturesAndSales(UserFeaturesAndSale[] featuresAndSales) {
        if(featuresAndSales == null || featuresAndSales.length <= 0)
            return;

        for (UserFeaturesAndSale userFeaturesAndSale : featuresAndSales) {
            activatedFeaturesAndSalesOnServer.add(userFeaturesAndSale);
        }
    }

    /**
     * The order of tests sets precedence: pre-program first, then a non-empty segment list, then
     * recorded activations. For example, an empty segment list with one recorded entry gives
     * PLAY_SEG_EXPIRED.
     */
    public static UserState getUserState() {
        if(isPreProgramUser())
            return UserState.PRE_PROGRAM;
        else if(User.userSegmentAction != null && !User.userSegmentAction.isEmpty())
            return UserState.PLAY_SEG_ON;
        else {
            if(!activatedFeaturesAndSalesOnServer.isEmpty())
                return UserState.PLAY_SEG_EXPIRED;//features/sales were already started
            else
                return UserState.LIVE_OPS;
        }

    }

    /**
     * Add/Remove the sales system for player segmentation users on default location
     */
    public static void check() {

        // Only PLAY_SEG_ON and PLAY_SEG_EXPIRED continue; getUserState is evaluated again for each
        // comparison and for the log line.
        if(!(getUserState() == UserState.PLAY_SEG_ON || getUserState() == UserState.PLAY_SEG_EXPIRED)) {
            EventLogger.PLAYER_SEGMENTATION.info("player segmentation sale system: user state not segment related "+getUserState().toString());
            return;
        }

        //runs only once per session until the flag is reset
        if(checkingFirstTimeForSession)
            return;

        //only if we are on home location and not neighbour
        if(Config.CURRENT_LOCATION != GameLocation.DEFAULT || KiwiGame.isVisitingNeighbor || KiwiGame.isNeighborVillage) {
            return;
        }

        //get only valid features and sales
        List<FeaturesAndSale> validFeaturesAndSale = AssetHelper.getValidFeaturesAndSale();

        EventLogger.PLAYER_SEGMENTATION.info("player segmentation sale system: check called");
        // The branch is chosen once, before any runnable runs, so every runnable queued in this
        // call uses the same method even if earlier runnables add entries to the list.
        if(activatedFeaturesAndSalesOnServer.isEmpty()) {
            //need to activate features and sales for first time.
            for(final FeaturesAndSale featuresAndSale : validFeaturesAndSale) {

                // One runnable per valid feature/sale; each captures its own final loop variable.
                KiwiGame.setRunnable(new Runnable() {
                    @Override
                    public void run() {
                        checkAndActivatePlayerSegmentationFeatureForFirstTime(featuresAndSale);
                    }
                });
            }
        }
        else {

            for(final FeaturesAndSale featuresAndSale : validFeaturesAndSale) {
                KiwiGame.setRunnable(new Runnable() {
                    @Override
                    public void run() {
                        checkAndActivatePlayerSegmentationFeatureFromServerData(featuresAndSale);
                    }
                });
            }
        }

        // Set once the runnables are queued, not once they have run, so a second call made before
        // they execute still returns early.
        checkingFirstTimeForSession = true;
    }

    /**
     * Handles only negative numeric trigger levels. A null or empty level is skipped, and a
     * non-numeric one makes parseInt throw NumberFormatException.
     */
    public static void checkAndActivatePlayerSegmentationFeatureForFirstTime(FeaturesAndSale featuresAndSale) {

        if (featuresAndSale.triggerLevel == null || featuresAndSale.triggerLevel.equals(""))
            return;
        int triggerLevel = Integer.parseInt(featuresAndSale.triggerLevel);
        if(triggerLevel >= 0)
            return;//only negative trigger levels are handled here

        EventLogger.PLAYER_SEGMENTATION.info("Player segmentation sale system: Activating sales/features for first time is :"+featuresAndSale.id);

        long nowInMilliSeconds = Utility.getCurrentEpochTimeOnServer();
        long dealtime = featuresAndSale.getDeltaTime();
        // Example: now 1,000,000, offset 60,000 and delta 3,600,000 give start 1,060,000, end
        // 4,660,000 and a notification delay of 60,000.
        long startTime = nowInMilliSeconds + featuresAndSale.getLeveltriggerOffsetTime();
        long endTime =   startTime + dealtime;
        // This always equals the offset, so the block below runs only for a positive offset.
        long timeForNotificationMilliSeconds = startTime - nowInMilliSeconds;

        // Only future starts are scheduled and recorded in both lists. A zero or negative offset
        // records nothing but can still activate below.
        if(timeForNotificationMilliSeconds > 0) {
            SaleSystemNetwork.setSalestartTime(featuresAndSale, timeForNotificationMilliSeconds);

            //keep a copy of activated feature/sale.
            UserFeaturesAndSale userFeaturesAndSale = new UserFeaturesAndSale();
            userFeaturesAndSale.setFeaturesAndSaleId(featuresAndSale.id);
            userFeaturesAndSale.setStartTime(startTime);
            activatedFeatureAndSales.add(userFeaturesAndSale);
            activatedFeaturesAndSalesOnServer.add(userFeaturesAndSale);

            EventLogger.PLAYER_SEGMENTATION.info("Player segmentation sale system: Keep a copy of activated feature/sale");
        }

        //if it is ongoing sales/feature start right away
        if(nowInMilliSeconds >= startTime && nowInMilliSeconds < endTime) {
            System.out.println("Activating player segmentation features/sales with id"+featuresAndSale.id);
            // activateFeature runs only when checkAndActivateSpecialFeature returns false.
            if(!checkAndActivateSpecialFeature(featuresAndSale, startTime, endTime, true))
                activateFeature(featuresAndSale, startTime, endTime, true);
        }
    }

    /**
     * When no recorded entry matches the id, the getSpecialTime defaults go unused and only the
     * final once-only re-run applies.
     */
    public static void checkAndActivatePlayerSegmentationFeatureFromServerData(FeaturesAndSale featuresAndSale) {

        EventLogger.PLAYER_SEGMENTATION.info("Player segmentation sale system: Activating/Deactivating feature/sale using server data");

        long nowInMilliSeconds = Utility.getCurrentEpochTimeOnServer();
        long startTime = featuresAndSale.getSpecialTime("startTime");
        long endTime = featuresAndSale.getSpecialTime("endTime");

        UserFeaturesAndSale userFeatureAndSale = getUserFeatureAndSale(featuresAndSale.id);
        if (userFeatureAndSale != null) {
            // The recorded start overrides the default times, and the end is that start plus the
            // delta.
            startTime = userFeatureAndSale.getStartTime();
            endTime = startTime + featuresAndSale.getDeltaTime();

            // In the expired state, entries that have not started are cancelled and removed from
            // both lists. Entries that have started are reported through handleException and then
            // fall through to the normal window handling.
            if (getUserState() == UserState.PLAY_SEG_EXPIRED){
                 if(nowInMilliSeconds < startTime) {
                    //deactivate this future feature/sale
                    System.out.println("Deactivating features/sales through player segmentation with id"+featuresAndSale.id);
                    SaleSystemNetwork.setSaleEndTime(featuresAndSale);
                    activatedFeatureAndSales.remove(userFeatureAndSale);
                    activatedFeaturesAndSalesOnServer.remove(userFeatureAndSale);
                    return;
                }
                else {
                    System.out.println("Not deactivating features/sales through player segmentation with id"+featuresAndSale.id+" startTime = "+startTime+"currentTime = "+nowInMilliSeconds);
                    AndroidCustomLogger.getInstance().handleException(new Exception("PLAY_SEG_EXPIRED featuresAndSale : " + featuresAndSale.id));
                }
            }
            if(startTime <= nowInMilliSeconds && nowInMilliSeconds < endTime) {
                EventLogger.PLAYER_SEGMENTATION.info("Player segmentation sale system: Activating features/sales with id"+featuresAndSale.id);
                if(!checkAndActivateSpecialFeature(featuresAndSale, startTime, endTime, true))
                    activateFeature(featuresAndSale, startTime, endTime, true);
            }
            //deactivate once the end time has passed
            else if(Utility.getCurrentEpochTimeOnServer() > endTime) {
                EventLogger.PLAYER_SEGMENTATION.info("Player segmentation sale system: Deactivating features/sales with id"+featuresAndSale.id);
                SaleSystemNetwork.setSaleEndTime(featuresAndSale);
                activatedFeatureAndSales.remove(userFeatureAndSale);
                activatedFeaturesAndSalesOnServer.remove(userFeatureAndSale);
            }
        }
        // Once removals empty the list, getUserState no longer returns PLAY_SEG_EXPIRED. With
        // segment actions present it returns PLAY_SEG_ON, and the single re-run of check() then
        // takes the first-time path.
        if(activatedFeaturesAndSalesOnServer.isEmpty() && !called) {

            //note:- this is the first time user is opening after pre-program end
            called = true;
            System.out.println("First app init after pre-program end. Calling player segmentation check again");
            activatePlayerSegmentationSales();
        }

    }


    /**
     * The flag must be cleared first, because check() returns early while it is true.
     */
    private static void activatePlayerSegmentationSales() {
        setActivatingPlayerSegmentationSalesForFirstTimeInSession(false);
        check();
    }

    /**
     * Linear search by id that returns the first match, or null when none is found.
     */
    private static UserFeaturesAndSale getUserFeatureAndSale(int featureAndSaleID) {
        if (activatedFeaturesAndSalesOnServer == null)
            return null;

        for (UserFeaturesAndSale userFeaturesAndSale : activatedFeaturesAndSalesOnServer) {
            if (userFeaturesAndSale.getFeaturesAndSaleId() == featureAndSaleID)
                return userFeaturesAndSale;
        }
        return null;
    }
    
	/**
	 * Clears the session flag, the re-run guard and the recorded list, so the next session starts
	 * with LIVE_OPS or PLAY_SEG_ON state and the first-time path.
	 */
	public static void disposeOnFinish() {
        checkingFirstTimeForSession = false;
        called = false;
        activatedFeaturesAndSalesOnServer.clear();
	}

    /**
     * getUserState tests these states in the order PRE_PROGRAM, PLAY_SEG_ON, PLAY_SEG_EXPIRED,
     * LIVE_OPS; getValue exposes each state's number.
     */
    public static enum UserState {
        LIVE_OPS(0),//user is the one on which system is switched off
        PRE_PROGRAM(1),//user in on pre-program,
        PLAY_SEG_ON(2),//player segmentation is up and running for user
        PLAY_SEG_EXPIRED(3);//player segmentation has expired and features/sales not completely over
        private int value;
        UserState(int value) {
                this.value = value;
            }
        public int getValue() {
                return value;
            }
    }
}
