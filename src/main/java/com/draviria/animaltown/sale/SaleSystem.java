/*
 * Decides which timed features and sales to switch on for the current player, and starts them.
 * check() runs the gating tests, then takes one of two paths. The pre-program path is driven by a
 * trigger timestamp in user preferences and by per-user start times. The live-ops path is driven
 * by FeaturesAndSale records valid for the player's XP level. Both paths go through
 * checkAndActivateSpecialFeature, which handles bundle sales itself, and otherwise through
 * activateFeature, which writes the time window and extra info onto the matching FeatureClass
 * constant and reflectively calls that feature class's static checkandActivate. The enum constants
 * therefore act as shared global state that the isXxxOn queries read back, and disposeOnFinish
 * resets them with the other static state.
 */
package com.draviria.animaltown.sale;

import com.badlogic.gdx.utils.Timer;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.actors.SilverSeedActor;
import com.draviria.animaltown.actors.SpecialDebrisActor;
import com.draviria.animaltown.actors.SpinTheWheelActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.bingo.Bingo;
import com.draviria.animaltown.bingo.BingoHud;
import com.draviria.animaltown.captainpass.CaptainPassIntroPopup;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.dungeon.DungeonHud;
import com.draviria.animaltown.dungeon.DungeonPopup;
import com.draviria.animaltown.feature.bonuscenter.BonusCenterHudIcon;
import com.draviria.animaltown.feature.bonuscenter.BonusCenterPopUp;
import com.draviria.animaltown.feature.flickNwin.FlickNWinHUDIcon;
import com.draviria.animaltown.feature.flickNwin.FlickNWinPopUp;
import com.draviria.animaltown.feature.individualchallenge.IndividualChallengeHudIcon;
import com.draviria.animaltown.feature.individualchallenge.IndividualChallengePopUp;
import com.draviria.animaltown.feature.mysterybox.MysteryBoxController;
import com.draviria.animaltown.feature.mysterybox.MysteryBoxHudIcon;
import com.draviria.animaltown.feature.punch.PunchGameHUDIcon;
import com.draviria.animaltown.feature.punch.PunchPopup;
import com.draviria.animaltown.feature.raffle.RaffleHUDIcon;
import com.draviria.animaltown.feature.raffle.RafflePopup;
import com.draviria.animaltown.feature.saleballoon.SaleBalloonController;
import com.draviria.animaltown.feature.saleballoon.SaleBalloonHudIcon;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.location.StaticLocationIntroPopUp;
import com.draviria.animaltown.minigame.CrystalBall.CrystalBallHUDIcon;
import com.draviria.animaltown.minigame.CrystalBall.CrystalBallPopup;
import com.draviria.animaltown.minigame.dicegame.DiceGamePopup;
import com.draviria.animaltown.minigame.memory.MemoryGameHUDIcon;
import com.draviria.animaltown.minigame.memory.MemoryGameIntroPopUp;
import com.draviria.animaltown.minigame.threehats.GamingBoatIntroPopup;
import com.draviria.animaltown.minigame.threehats.ThreeHatsChoicePopup;
import com.draviria.animaltown.snl.SNLPopup;
import com.draviria.animaltown.ui.GenericPopup;
import com.draviria.animaltown.ui.GenericPopupBoth;
import com.draviria.animaltown.ui.GenericPopupBoth2;
import com.draviria.animaltown.ui.GenericPopupImage;
import com.draviria.animaltown.ui.GenericPopupImage2;
import com.draviria.animaltown.ui.GenericPopupText;
import com.draviria.animaltown.ui.GenericPopupText2;
import com.draviria.animaltown.ui.SurveyPopup;
import com.draviria.animaltown.ui.feature.scratchoff.ScratchOffTicketHUDIcon;
import com.draviria.animaltown.ui.feature.scratchoff.ScratchOffTicketPopup;
import com.draviria.animaltown.ui.popups.BogoHUDIcon;
import com.draviria.animaltown.ui.popups.BogoPopup;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.animaltown.ui.popups.GoldenSeedSalePopup;
import com.draviria.animaltown.ui.popups.JackpotRewardPopup;
import com.draviria.animaltown.ui.popups.LostCargoSalePopUp;
import com.draviria.animaltown.ui.popups.OneTimeSalePopUp;
import com.draviria.animaltown.ui.popups.PopupAgg;
import com.draviria.animaltown.ui.popups.PopupAggHud;
import com.draviria.animaltown.ui.popups.ProgressiveSalePopUp;
import com.draviria.animaltown.ui.popups.SilverSeedSalePopup;
import com.draviria.animaltown.ui.sale.AssetAxeSaleHUDIcon;
import com.draviria.animaltown.ui.sale.AssetAxeSalePopup;
import com.draviria.animaltown.ui.sale.BaseSaleHUDIcon;
import com.draviria.animaltown.ui.sale.BaseSalePopUp;
import com.draviria.animaltown.ui.sale.BundleSaleHUDIcon;
import com.draviria.animaltown.ui.sale.BundleSalePopup;
import com.draviria.animaltown.ui.sale.GoldenSeedSaleHUDIcon;
import com.draviria.animaltown.ui.sale.HelperAxeSaleHUDIcon;
import com.draviria.animaltown.ui.sale.HelperAxeSalePopup;
import com.draviria.animaltown.ui.sale.LostCargoSaleHudIcon;
import com.draviria.animaltown.ui.sale.MultiBundleSaleHUDIcon;
import com.draviria.animaltown.ui.sale.MultiBundleSalePopup;
import com.draviria.animaltown.ui.sale.NoDiscountBundleSaleHUDIcon;
import com.draviria.animaltown.ui.sale.NoDiscountNewBundleSalePopUp;
import com.draviria.animaltown.ui.sale.ProgressiveSaleHUDIcon;
import com.draviria.animaltown.ui.sale.SilverSeedSaleHUDIcon;
import com.draviria.animaltown.ui.sale.VideoAdsHudIcon;
import com.draviria.animaltown.ui.sale.VideoAdsPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserFeaturesAndSale;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.GameServerNotifier;

import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaleSystem {
    /**
     * Receives a record only from the first-time pre-program activation, for each trigger whose
     * start offset is not negative; disposeOnFinish clears it.
     */
    public static List<UserFeaturesAndSale> activatedFeatureAndSales = new ArrayList<UserFeaturesAndSale>();
    /**
     * Stays 0 until getPreProgramTriggerLevel parses the game parameter, and keeps its previous
     * value when the parameter key is not "level".
     */
    public static int preProgramTriggerLevel;
    /**
     * Together with the test console flag, this makes isAllsaleEnabled true, which skips the
     * time-window check and forces a one-hour-either-side window.
     */
    public static boolean enableAllSale = false;
    /**
     * Once true, check() returns without activating anything; setCheckedAtGameStart sets it, and
     * disposeOnFinish clears it.
     */
    public static boolean checkedAtGameStart;

    static long levelFiveReachedTime;
    long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
    /**
     * Cache of the "pre_programmed_sale" preference (epoch seconds, 0 meaning never triggered),
     * reloaded by isPreProgramUser and setTriggerTimeStamp on each call.
     */
    static long preProgramTriggerReachedTime;
    /**
     * Name of the static no-argument method that activateFeature looks up by reflection on each
     * feature class.
     */
    private static String FEATURE_TRIGGER_METHOD_NAME = "checkandActivate";

    /**
     * Maps features to the place their mini-game popup is reached from; created lazily by
     * activateFeature, filled once while empty, and cleared by disposeOnFinish so it is refilled
     * in the next session.
     */
    static Map<FeatureClass, GenericMiniGamePopup.POPUP_REACHABLE_SOURCE> gamingBoatFeatureInfoMap = null;

    /**
     * Integer.parseInt throws if the parameter value is not a number, so the value must be numeric
     * whenever the key is "level".
     */
    private static void init() {
        if (GameParameter.preProgramTriggerParamKey.equalsIgnoreCase("level")) {
            preProgramTriggerLevel = Integer.parseInt(GameParameter.preProgramTriggerParamValue);
        }
    }

    /**
     * Parses the game parameter again on every call rather than caching it, so a changed parameter
     * takes effect on the next call.
     */
    public static int getPreProgramTriggerLevel() {
        init();
        return preProgramTriggerLevel;
    }

    /**
     * Returns at once during an ad pause; the remaining work is handed to KiwiGame.setRunnable.
     */
    public static void check() {
        if (KiwiGame.adPause)
            return;
        KiwiGame.setRunnable(new Runnable() {
            @Override
            public void run() {
                if (Config.DEBUG) {
                    EventLogger.FEATURE_AND_SALE.debug(Thread.currentThread().getName() + "Sale System check");
                }
                // Nothing activates at game start once checked, while visiting a neighbor, during
                // a forced guided task, or below XP level 2.
                if (checkedAtGameStart || KiwiGame.isVisitingNeighbor || KiwiGame.isNeighborVillage ||
                        KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask()
                        || User.currentLevelMap.get(DbResource.Resource.XP).level < 2) {
                    return;
                }
                // Player segmentation is checked first, and checkAndActivateFeature later reads
                // its user state to hold back features not marked for both groups.
                PlayerSegmentationSaleSystem.check();
                //check preprogram
                if (isPreProgramUser()) {
                    // Pre-program users get their own stored start times plus the records flagged
                    // for both groups; live-ops records are not looked at on this path.
                    activateUserPreProgramSale();
                    activateSalesValidForBoth();
                }
                else {//check for live ops
                    // Each record is passed through checkAndActivateFeature, which repeats the
                    // time, level, quest, version and install-time tests before activating.
                    List<FeaturesAndSale> liveOpsFeaturesAndSales = AssetHelper.getValidFeaturesAndSaleForLiveOps(User.getLevel(DbResource.Resource.XP));
                    for (FeaturesAndSale featuresAndSale : liveOpsFeaturesAndSales) {
                        if (Config.DEBUG) {
                            EventLogger.FEATURE_AND_SALE.debug(Thread.currentThread().getName() + "Activating feature and sale for live ops user:" + featuresAndSale.featureName);
                        }
                        checkAndActivateFeature(featuresAndSale);
                    }
                }
                // Runs on both paths after activation, so the HUD and popup checks see any feature
                // that was just switched on.
                alternateActivateFeature();
            }
        }, false);
    }

    /**
     * Only acts at the default location; anywhere else none of these popups or icons are checked.
     */
    public static void alternateActivateFeature() {
        if(Config.CURRENT_LOCATION != GameLocation.DEFAULT)
            return;
        //check jack pot
        if (!isPreProgramUser())
            JackpotRewardPopup.check();

        //check 'is sale time' balloon
        SaleBalloonController.checkAndShowHUDIcon();
        // With the earlier call, the jackpot check runs for live-ops users always and for
        // pre-program users only when showJackpotToPreProgUser is set.
        if (isPreProgramUser() && GameParameter.showJackpotToPreProgUser) {
            JackpotRewardPopup.check();
        }

        GamingBoatIntroPopup.checkAndShowGamingBoat();
        refreshMarketFeaturedSection();
        RafflePopup.check();
        BonusCenterPopUp.check();

        IndividualChallengePopUp.check();
        StaticLocationIntroPopUp.check();

        //delay the google plus
        Timer timerGooglePlus = Timer.instance();
        // libGDX Timer takes its delay in seconds, so googlePlusDelay is a delay in seconds before
        // processPlusOne runs.
        timerGooglePlus.scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                KiwiGame.deviceApp.processPlusOne();
            }
        }, GameParameter.googlePlusDelay);
    }

    /**
     * Refreshes only the featured category of the market, then resets that section's style.
     */
    public static void refreshMarketFeaturedSection() {
        List<String> list = new ArrayList<String>();
        list.add(Config.AssetCategoryName.FEATUREDS.getName());
        KiwiGame.uiStage.market.refreshWidget(list);
        KiwiGame.uiStage.market.resetStyleFeaturedSection();
    }

    /**
     * Either the flag or the test console makes every sale eligible regardless of its configured
     * window.
     */
    public static boolean isAllsaleEnabled() {
        return enableAllSale || Config.isTestConsoleEnabled;
    }

    //sales to be activated for both pre program and live ops users
    public static void activateSalesValidForBoth() {
        // Uses the same checkAndActivateFeature tests as the live-ops path, so these records are
        // still limited by window, level, quest, version and install time.
        List<FeaturesAndSale> list = AssetHelper.getValidFeaturesAndSaleForAll(User.getLevel(DbResource.Resource.XP));
        for (FeaturesAndSale featuresAndSale : list) {
            if (Config.DEBUG) {
                EventLogger.FEATURE_AND_SALE.debug(Thread.currentThread().getName() + "Activating feature and sale for valid for all:" + featuresAndSale.featureName);
            }
            checkAndActivateFeature(featuresAndSale);
        }
    }

    /**
     * Called from setTriggerTimeStamp after a level timestamp is recorded; the work runs inside
     * KiwiGame.setRunnable.
     */
    public static void activateUserPreProgramesFirstTime() {
        KiwiGame.setRunnable(new Runnable() {
            @Override
            public void run() {
                if (Config.DEBUG) {
                    EventLogger.FEATURE_AND_SALE.debug(Thread.currentThread().getName() + "Sale System level check");
                }
                if (Config.DEBUG) {
                    EventLogger.FEATURE_AND_SALE.debug(Thread.currentThread().getName() + "Trigger pre Program sale and feature first time");
                }

                // Records are chosen by the configured pre-program trigger level, not by the
                // player's current level; the per-record level match happens in
                // activatePreProgramFeatureAndSaleFirstTime.
                List<FeaturesAndSale> liveOpsFeaturesAndSales = AssetHelper.getValidFeaturesAndSaleForPreProgram(SaleSystem.getPreProgramTriggerLevel());
                for (FeaturesAndSale featuresAndSale : liveOpsFeaturesAndSales) {
                    if (Config.DEBUG) {
                        EventLogger.FEATURE_AND_SALE.debug(Thread.currentThread().getName() + "Setting pre Program sale and feature first time:" + featuresAndSale.featureName);
                    }
                    activatePreProgramFeatureAndSaleFirstTime(featuresAndSale);
                }
                // The gaming boat check runs again after activation so newly started mini-games
                // can show their entry.
                GamingBoatIntroPopup.checkAndShowGamingBoat();
                SaleSystem.activateSalesValidForBoth();

            }
        }, false);
    }

    /**
     * A user counts as pre-program from the stored trigger time until preProgramDuration days
     * later; a stored 0 means never triggered, so the result is false.
     */
    public static boolean isPreProgramUser() {

        preProgramTriggerReachedTime = User.getLongPreference("pre_programmed_sale");
        long currentTime = Utility.getCurrentEpochTimeOnServer();

        // Converts days to seconds; for example, 3 days gives 3 × 86400 = 259200 seconds after the
        // trigger time.
        long preProgramDuration = GameParameter.preProgramDuration * 24L * 60L * 60L;

        boolean isPreProgramUser = false;

        // Example: trigger at 1000 with a 259200-second duration is pre-program for current times
        // up to 260199 and not from 260200 on.
        if (preProgramTriggerReachedTime != 0) {
            if (currentTime < preProgramTriggerReachedTime + preProgramDuration) {
                isPreProgramUser = true;
            } else {
                isPreProgramUser = false;
            }
        }

        // Writes the "is_pre_program" preference only when it differs from the computed result, so
        // repeated calls store nothing when the state is unchanged.
        boolean temp = User.getBooleanPreference("is_pre_program", false);
        if (temp != isPreProgramUser) {
            User.setPreference("is_pre_program", isPreProgramUser);
        }

        return isPreProgramUser;

    }

    /**
     * Handles only records without fixed start or end times; those with a fixed calendar window go
     * through checkAndActivateFeature instead.
     */
    public static void activatePreProgramFeatureAndSaleFirstTime(FeaturesAndSale featuresAndSale) {

        long currentEpochTime = Utility.getCurrentEpochTimeOnServer();

        long startTime = featuresAndSale.getSpecialTime("startTime");
        long endTime = featuresAndSale.getSpecialTime("endTime");

        // Returns early for records that have either special time set.
        if (startTime != 0 || endTime != 0) {
            return;
        }

        // Users who have not reached the trigger, or whose pre-program period is over, get nothing
        // here.
        if (!isPreProgramUser())
            return;

        int minUserLevel = featuresAndSale.minLevel;

        if (User.getLevel(DbResource.Resource.XP) < minUserLevel)
            return;

        String triggerLevelString = featuresAndSale.triggerLevel;

        // triggerLevel is a comma-separated list of XP levels, for example "5,10"; each entry must
        // parse as an integer, and only the first entry equal to the player's current level is
        // used.
        String levels[] = triggerLevelString.split(",");

        for (int i = 0; i <= levels.length - 1; i++) {
            int requiredLevel = Integer.parseInt(levels[i]);
            if (User.getLevel(DbResource.Resource.XP) == requiredLevel) {
                long deltaTime = featuresAndSale.getDeltaTime();
                // Start is now plus the configured offset, and end is start plus the delta. For
                // example, offset 3600 and delta 7200 give start = now+3600 and end = now+10800.
                startTime = featuresAndSale.getLeveltriggerOffsetTime() + currentEpochTime;
                endTime = deltaTime + startTime;
                long delta = startTime - currentEpochTime;
                // A non-negative offset is stored on the server and in activatedFeatureAndSales as
                // a per-user start time; a negative offset is neither stored nor recorded.
                if (delta >= 0) {
                    SaleSystemNetwork.setSalestartTime(featuresAndSale, delta);

                    UserFeaturesAndSale userFeaturesAndSale = new UserFeaturesAndSale();
                    userFeaturesAndSale.setFeaturesAndSaleId(featuresAndSale.id);
                    userFeaturesAndSale.setStartTime(startTime);
                    activatedFeatureAndSales.add(userFeaturesAndSale);
                }

                // Activates now only when the offset is 0 or less and the window has not already
                // ended; a positive offset waits for activateUserPreProgramSale to find the stored
                // start time later.
                if (currentEpochTime >= startTime && currentEpochTime < endTime) {
                    EventLogger.PLAYER_SEGMENTATION.info("sale system: activating feature/sale id " + featuresAndSale.id);
                    if (!checkAndActivateSpecialFeature(featuresAndSale, startTime, endTime, true))
                        activateFeature(featuresAndSale, startTime, endTime, true);
                }
                // Stops after the first matching level, so duplicate levels in the list trigger
                // once.
                break;
            }
        }
    }

    /**
     * Applies to live-ops records and records for both groups, testing in turn the window, minimum
     * level, segmentation state, quest, app version and install time before activating.
     */
    public static void checkAndActivateFeature(FeaturesAndSale featuresAndSale) {

        boolean appVersionValid = true;
        boolean installTimeValid = false;

        long currentEpochTime = Utility.getCurrentEpochTimeOnServer();

        long startTime = featuresAndSale.getSpecialTime("startTime");
        long endTime = featuresAndSale.getSpecialTime("endTime");

        // The window is half-open, [startTime, endTime); a record whose times are both 0 never
        // passes unless all sales are enabled.
        if (!(startTime <= currentEpochTime && currentEpochTime < endTime)) {

            if (isAllsaleEnabled())
                ;
            else {
                // A silver seed record outside its window also has its progress counters reset,
                // both locally and on the server.
                if (featuresAndSale != null && featuresAndSale.featureName.contains("silver_seed")) {
                    User.setPreference(SilverSeedSalePopup.SILVER_SEED_FEATURE_ACTIVE_STATUS, "false");
                    User.setPreference(SilverSeedActor.CURRENT_MAX_AXE_PAYOUT_COUNT, 0);
                    User.setPreference(SilverSeedActor.CURRENT_MISSED_AXE_REWARD_COUNT, 0);
                    User.setPreference(SilverSeedSalePopup.SILVER_SEED_EVENT_USER_INITIAL_LEVEL, 0);
                    ServerApi.addUserPreferencesOnServer(SilverSeedActor.CURRENT_MAX_AXE_PAYOUT_COUNT, "0", true);
                    ServerApi.addUserPreferencesOnServer(SilverSeedActor.CURRENT_MISSED_AXE_REWARD_COUNT, "0", true);
                    ServerApi.addUserPreferencesOnServer(SilverSeedSalePopup.SILVER_SEED_EVENT_USER_INITIAL_LEVEL, "0", true);
                }
                return;
            }
        }

        int minUserLevel = featuresAndSale.minLevel;
        if (User.getLevel(DbResource.Resource.XP) < minUserLevel) {
            return;
        }

        // Records not flagged for both groups are skipped for users in the pre-program
        // segmentation state, unless all sales are enabled.
        if (featuresAndSale.activateForBoth == 0 && !isAllsaleEnabled()
                && PlayerSegmentationSaleSystem.getUserState() == PlayerSegmentationSaleSystem.UserState.PRE_PROGRAM) {
            return;
        }

        // Check for being part of any quest
        String requiredQuests = featuresAndSale.quest;
        // An empty or null quest means there is no quest requirement.
        if (requiredQuests != null && !requiredQuests.equalsIgnoreCase("")) {
            if (!Quest.isActiveQuest(requiredQuests))
                return;
        }

        // no listed app version means every version is valid
        String[] allCurrentAppVersion = featuresAndSale.appVersion.split(",");
        // Any listed version that matches the stored app version after trimming passes. For
        // example, "1.2, 1.3" passes for 1.3, and an empty list gives a single empty entry that is
        // skipped, leaving the version valid.
        for (String currentAppVersion : allCurrentAppVersion) {
            if (currentAppVersion.equalsIgnoreCase("")) continue;
            if (User.getUserPreferences().getAppVersion().equals(currentAppVersion.trim())) {
                appVersionValid = true;
                break;
            }
            appVersionValid = false;
        }

        // Passes when the install time is at or after installAfterTime, or at or before
        // installBeforeTime. For example, with installAfterTime 0, any non-negative install time
        // passes.
        if (Long.parseLong(User.getPreference(Config.APP_CREATION_TIME)) >= featuresAndSale.getSpecialTime("installAfterTime")
                || Long.parseLong(User.getPreference(Config.APP_CREATION_TIME)) <= featuresAndSale.getSpecialTime("installBeforeTime")) {
            installTimeValid = true;
        }

        // With all sales enabled, the configured window is replaced by one hour either side of the
        // current server time.
        if (SaleSystem.isAllsaleEnabled()) {
            startTime = Utility.getCurrentEpochTimeOnServer() - 3600;
            endTime = Utility.getCurrentEpochTimeOnServer() + 3600;
        }

        // Bundle sales are handled by checkAndActivateSpecialFeature; only when it returns false
        // does the generic activateFeature run.
        if (appVersionValid && installTimeValid)
            if (!checkAndActivateSpecialFeature(featuresAndSale, startTime, endTime, true))
                activateFeature(featuresAndSale, startTime, endTime, true);
    }

    /**
     * Walks the user's stored per-feature start times. Each end time is the start time plus the
     * record's delta; windows in progress are activated, and ended ones have their end reported to
     * the server.
     */
    private static void activateUserPreProgramSale() {
        long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
        for (UserFeaturesAndSale uFAndS : User.userFeaturesAndSales) {
            long startTime = uFAndS.getStartTime();
            FeaturesAndSale featuresAndSale = AssetHelper.getFeaturesAndSale(uFAndS.getFeaturesAndSaleId());
            if (featuresAndSale != null) {
                long endTime = startTime + featuresAndSale.getDeltaTime();
                // Example: start 1000, delta 7200, so the window is [1000, 8200); a current time
                // of 8200 falls to the end-time branch only once it exceeds 8200.
                if (startTime <= currentEpochTime && currentEpochTime < endTime) {
                    if (Config.DEBUG) {
                        EventLogger.FEATURE_AND_SALE.debug(Thread.currentThread().getName() + " Activating User feature and sale:" + featuresAndSale.id);
                    }
                    if (!checkAndActivateSpecialFeature(featuresAndSale, startTime, endTime, true))
                        activateFeature(featuresAndSale, startTime, endTime, true);

                } else if (Utility.getCurrentEpochTimeOnServer() > endTime) {
                    if (Config.DEBUG) {
                        EventLogger.FEATURE_AND_SALE.debug(Thread.currentThread().getName() + " Deactivating User feature and sale:" + featuresAndSale.id);
                    }
                    // The end is sent to the server only when the current time is strictly past
                    // the end time.
                    SaleSystemNetwork.setSaleEndTime(featuresAndSale);
                }
            }
        }
    }

    /**
     * Only the spin wheel and scratch-off records have extra handling here; other names do
     * nothing.
     */
    private static void deactivateFeature(FeaturesAndSale featuresAndSale) {
        if (featuresAndSale.featureName.equals("spin_wheel")) {
            SpinTheWheelActor.place();
        }
        if (featuresAndSale.featureName.equals("scratchoff_ticket_sale")) {
            ScratchOffTicketPopup.checkandActivate();
        }
    }

    /**
     * Returns the first stored record with the given id, or null when there is none.
     */
    private static UserFeaturesAndSale getUserFeatureAndSale(int featurenSaleId) {
        for (UserFeaturesAndSale uFAndS : User.userFeaturesAndSales) {
            if (uFAndS.getFeaturesAndSaleId() == featurenSaleId) {
                return uFAndS;
            }
        }
        return null;
    }

    /**
     * Returns true only when the feature's static checkandActivate was invoked without throwing.
     * Any exception, including an unknown feature name from valueOf, resets the constant through
     * dispose and returns false.
     */
    public static boolean activateFeature(FeaturesAndSale featuresAndSale, long startTime, long endTime, boolean checkPayer) {

        FeatureClass featureClass = null;
        try {
            if (!isLocationSupported(featuresAndSale))
                return false;

            featureClass = FeatureClass.valueOf(featuresAndSale.featureName);

            // A constant with a nonzero start or end time is treated as already running and is not
            // triggered again until dispose resets it.
            if (featureClass.getStartTime() != 0 || featureClass.getEndTime() != 0)
                return false;

            // checkPayer is false only on the QA console path, which bypasses the payer targeting.
            if (checkPayer && !checkPayerFlagValidation(featuresAndSale))
                return false;

            // Only live-ops users get the gaming boat reachable-source override; pre-program users
            // keep the constant's current source, hud by default.
            if (!isPreProgramUser()) {
                if (gamingBoatFeatureInfoMap == null)
                    gamingBoatFeatureInfoMap = new HashMap<FeatureClass, GenericMiniGamePopup.POPUP_REACHABLE_SOURCE>();
                // Fills the map only while it is empty, so the game parameter is parsed once per
                // session unless disposeOnFinish clears it.
                if (gamingBoatFeatureInfoMap.size() == 0) {
                    initializeGamingBoatFeaturesList();
                }

                GenericMiniGamePopup.POPUP_REACHABLE_SOURCE popupReachableSource = gamingBoatFeatureInfoMap.get(FeatureClass.valueOf(featuresAndSale.featureName));
                if (popupReachableSource != null)
                    FeatureClass.valueOf(featuresAndSale.featureName).setPopupReachableSource(popupReachableSource);
            }
            // The window must be written onto the constant before checkandActivate runs, because
            // isFeatureOn reads these fields.
            setFeatureClassProperties(featuresAndSale, startTime, endTime);
            Class triggerClass = FeatureClass.valueOf(featuresAndSale.featureName).getFeatureClass();
            if (Config.DEBUG)
                EventLogger.FEATURE_AND_SALE.info("Feature Class : " + triggerClass);

            // getDeclaredMethod finds only methods declared on that class itself, not inherited
            // ones, and invoke(null) works only for a static method; otherwise the exception is
            // caught below.
            Method method = triggerClass.getDeclaredMethod(FEATURE_TRIGGER_METHOD_NAME);
            method.invoke(null);

            return true;
        } catch (Exception e) {
            // Undoes any properties already set, so a failed start does not leave the constant
            // looking active.
            if (featureClass != null)
                featureClass.dispose();
        }
        return false;
    }

    /**
     * The parameter is a comma-separated list of "featureName:SOURCE" pairs; entries without
     * exactly one colon are skipped.
     */
    private static void initializeGamingBoatFeaturesList() {

        String featuresAndSalesForGamingBoat = GameParameter.featuresAndSalesForGamingBoat;
        if (featuresAndSalesForGamingBoat == null)
            return;
        String[] entries = featuresAndSalesForGamingBoat.split(",");

        if (entries == null || entries.length == 0)
            return;

        for (String entries1 : entries) {
            String[] entryA = entries1.split(":");
            if (entryA.length == 2) {
                // Enum valueOf throws for a name that is not a constant, and the exception
                // propagates to the catch in activateFeature.
                FeatureClass featureClass = FeatureClass.valueOf(entryA[0]);
                if (featureClass != null) {
                    GenericMiniGamePopup.POPUP_REACHABLE_SOURCE popupReachableSource = GenericMiniGamePopup.POPUP_REACHABLE_SOURCE.valueOf(entryA[1]);
                    if (popupReachableSource != null) {
                        gamingBoatFeatureInfoMap.put(featureClass, popupReachableSource);
                    }
                }
            }
        }

    }

    /**
     * Also normalizes a null supportedLocation to "" on the record itself.
     */
    public static boolean isLocationSupported(FeaturesAndSale featuresAndSale) {

        if (featuresAndSale.supportedLocation == null) {
            featuresAndSale.supportedLocation = "";
        }

        // An empty location list means the default location only: it is true there and false at
        // every other location.
        if (Config.CURRENT_LOCATION.equals(GameLocation.DEFAULT) && featuresAndSale.supportedLocation.equals(""))
            return true;
        else if (!Config.CURRENT_LOCATION.equals(GameLocation.DEFAULT) && featuresAndSale.supportedLocation.equals(""))
            return false;
        // Otherwise the current location's name must appear, ignoring case, anywhere in the list.
        // For example, "default" matches GameLocation.DEFAULT.
        if (featuresAndSale.supportedLocation.toLowerCase().contains(Config.CURRENT_LOCATION.name().toLowerCase()))
            return true;
        return false;
    }

    //test code
    public static void forceActivateFromQAConsole(List<Integer> ids) {
        // Each listed id gets a window of one hour either side of now, and payer checks are
        // skipped.
        for (int i : ids) {
            FeaturesAndSale featuresAndSale = AssetHelper.getFeaturesAndSale(i);
            long startTime = Utility.getCurrentEpochTimeOnServer() - 3600;
            long endTime = Utility.getCurrentEpochTimeOnServer() + 3600;
            if (!checkAndActivateSpecialFeature(featuresAndSale, startTime, endTime, false))
                activateFeature(featuresAndSale, startTime, endTime, false);
        }
        GamingBoatIntroPopup.checkAndShowGamingBoat();
    }

    /**
     * Copies the record's window, extra info and payer flag onto the enum constant; since each
     * constant exists once, this state is shared by every reader of that constant.
     */
    public static void setFeatureClassProperties(FeaturesAndSale featuresAndSale, long startTime, long endTime) {
        FeatureClass.valueOf(featuresAndSale.featureName).setStartTime(startTime);
        FeatureClass.valueOf(featuresAndSale.featureName).setEndTime(endTime);
        FeatureClass.valueOf(featuresAndSale.featureName).setExtraInfo(featuresAndSale.extraInfo);
        FeatureClass.valueOf(featuresAndSale.featureName).setExtraInfo2(featuresAndSale.extraInfo2);
        FeatureClass.valueOf(featuresAndSale.featureName).setIsPayer(featuresAndSale.isPayer);
    }

    /**
     * Matches every name containing "bundle_sale", including the nodiscount and multi bundle
     * constants.
     */
    public static boolean isSpecialFeatureAndSale(FeaturesAndSale featuresAndSale) {
        if (featuresAndSale.featureName.contains("bundle_sale")) {
            return true;
        }

        return false;
    }

    /**
     * Returns true when the record is a bundle sale that this method handled, even if nothing was
     * shown because of the payer flag or an active bundle. It returns false for unsupported
     * locations and non-bundle records, so the caller falls back to activateFeature.
     */
    public static boolean checkAndActivateSpecialFeature(FeaturesAndSale featuresAndSale, long startTime, long endTime, boolean checkPayer) {

        if (!isLocationSupported(featuresAndSale))
            return false;

        if (!isSpecialFeatureAndSale(featuresAndSale))
            return false;

        if (checkPayer && !checkPayerFlagValidation(featuresAndSale))
            return true;

        if (featuresAndSale.featureName.contains("multi_bundle_sale")) {
            // Only one multi bundle runs at a time; a second one is absorbed here without
            // starting.
            if (MultiBundleSalePopup.getIsBundleSaleOn())//already another bundle active
                return true;
            if (MultiBundleSalePopup.checkandActivate(featuresAndSale.extraInfo, endTime, featuresAndSale)) {
                setFeatureClassProperties(featuresAndSale, startTime, endTime);
            }
            return true;
        } else {
            // Plain and nodiscount bundles share BundleSalePopup's single active flag and its
            // checkandActivate.
            if (BundleSalePopup.getIsBundleSaleOn())//already another bundle active
                return true;
            if (featuresAndSale.featureName.contains("bundle_sale") && !featuresAndSale.featureName.contains("multi_bundle_sale")) {
                if (BundleSalePopup.checkandActivate(featuresAndSale.extraInfo, endTime, featuresAndSale)) {
                    setFeatureClassProperties(featuresAndSale, startTime, endTime);
                }
                return true;
            }
        }

        return false;
    }

    /**
     * Any payer value other than 0, 1 or 2 fails validation.
     */
    private static boolean checkPayerFlagValidation(FeaturesAndSale featuresAndSale) {
        // payer_status: 0 non payers only, 1 everyone, 2 in-app payers only.
        int isPayer = featuresAndSale.isPayer;
        switch (isPayer) {
            case 0:
                if (!User.isInAppPayer()) {
                    return true;
                }
                break;
            case 1:
                return true;
            case 2:
                if (User.isInAppPayer()) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Searches the valid records in order and returns the first with the id, or null.
     */
    public static FeaturesAndSale getFeatureFromId(int id) {
        List<FeaturesAndSale> allFeatures = AssetHelper.getValidFeaturesAndSale();
        for (FeaturesAndSale f : allFeatures) {
            if (f.id == id) {
                return f;
            }
        }
        return null;
    }

    //bundle sale
    public static void clearBundleSaleTimers() {
        // Name matching by "bundle_sale" also resets the multi and nodiscount constants, but only
        // BundleSalePopup's flag is cleared.
        FeatureClass[] all = FeatureClass.values();
        for (FeatureClass f : all) {
            if (f.name().contains("bundle_sale")) {
                f.dispose();
            }
        }
        BundleSalePopup.setIsBundleSaleOn(false);
    }

    //Multi bundle sale
    public static void clearMulitBundleSaleTimers() {
        // Resets only the multi bundle constants and the multi bundle flag.
        FeatureClass[] all = FeatureClass.values();
        for (FeatureClass f : all) {
            if (f.name().contains("multi_bundle_sale")) {
                f.dispose();
            }

        }
        MultiBundleSalePopup.setIsBundleSaleOn(false);
    }

    public static boolean isResourceSaleOn() {
        long currentTime = Utility.getCurrentEpochTimeOnServer();
        // The resource sale window is [start, end). Within it, the result is false only when a
        // best discounted item exists with 0% off; with no such item, it is true.
        if ((currentTime - GameParameter.resourceSaleStartTime) >= 0 && (currentTime - GameParameter.resourceSaleEndTime) < 0) {
            PlanItem bestSaleItem = PlanItem.getBestDiscountedItem();
            if (bestSaleItem != null) {
                if (bestSaleItem.getSalePercentage() == 0) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    //Holiday
    public static boolean isHolidayOn() {
        // Same half-open window test, applied to the holiday start and end parameters.
        long currentTime = Utility.getCurrentEpochTimeOnServer();
        if ((currentTime - GameParameter.holidayStartTime) >= 0 && (currentTime - GameParameter.holidayEndTime) < 0) {
            return true;
        }
        return false;
    }


    public static boolean isSpinTheWheelOn() {
        return false;
    }

    public static boolean isTapjoySaleOn() {
        return false;
    }

    /**
     * This and the similar queries below are true only while the constant's window and payer flag
     * pass isFeatureOn.
     */
    public static boolean isThreeDoorOn() {
        if (!FeatureClass.three_hats.isFeatureOn()) {
            return false;
        } else return true;
    }

    public static boolean isProgressiveSaleOn() {
        if (!FeatureClass.progressive_sale.isFeatureOn()) {
            return false;
        } else return true;
    }

    public static boolean isMiniGameOn() {
        if (!FeatureClass.memory_mini_game.isFeatureOn()) {
            return false;
        } else return true;
    }

    /**
     * Besides the feature window, this needs a bogo category parameter that names an existing
     * asset category.
     */
    public static boolean isBogoSaleOn() {
        long currentTime = Utility.getCurrentEpochTimeOnServer();
        if (!FeatureClass.bogo_sale.isFeatureOn()) {
            return false;
        }

        if (GameParameter.bogocategory == null || GameParameter.bogocategory == "") {
            return false;
        }

        if (AssetHelper.getAssetCategory(GameParameter.bogocategory) == null) {
            return false;
        }

        return true;

    }

    public static boolean isAssetSaleOn() {
        if (!FeatureClass.premium_asset_helper_sale.isFeatureOn()) {
            return false;
        } else return true;
    }

    public static boolean isGoldenSeedSaleOn() {
        if (!FeatureClass.golden_seed.isFeatureOn()) {
            return false;
        } else return true;
    }

    public static boolean isSilverSeedSaleOn() {
        if (!FeatureClass.silver_seed.isFeatureOn()) {
            return false;
        } else return true;
    }

    public static boolean isLostCargoOn() {
        if (!FeatureClass.lost_cargo.isFeatureOn()) {
            return false;
        } else return true;
    }

    /**
     * Returns false whenever the asset sale feature is off, before BaseSalePopUp is asked for
     * valid sale assets.
     */
    public static boolean isAnyAssetOnSale() {
        if (!isAssetSaleOn()) {
            return false;
        }
        List<Asset> validSales = BaseSalePopUp.getAllValidSaleAssets();
        if (validSales == null || validSales.size() != 0)
            return true;
        return false;
    }

    public static void setCheckedAtGameStart(boolean checkedAtGameStart) {
        SaleSystem.checkedAtGameStart = checkedAtGameStart;
    }

    /**
     * Resets every constant whose HUD class is the given class. For example,
     * BundleSaleHUDIcon.class resets bundle_sale, bundle_sale_1 and bundle_sale_2. Constants
     * without a HUD class never match.
     */
    public static void clearSaleSystemTimers(Class<?> triggerClass) {
        FeatureClass[] all = FeatureClass.values();
        for (FeatureClass f : all) {
            if (null != f.getHudClass() && null != f.getHudClass() && f.getHudClass().equals(triggerClass)) {
                f.dispose();
            }

        }
        // Also removes the class from PopupAgg's popup control.
        PopupAgg.removePopupControl(triggerClass);
    }

    /**
     * Resets all static state and every FeatureClass constant, so a later check() starts as if the
     * game had just launched.
     */
    public static void disposeOnFinish() {
        if (gamingBoatFeatureInfoMap != null) {
            gamingBoatFeatureInfoMap.clear();
            EventLogger.GAMING_BOAT.info("Gaming Boat: cleared gamingBoatFeatureInfoMap hashmap");
        }
        FeatureClass[] all = FeatureClass.values();
        for (FeatureClass f : all) {
            f.dispose();
        }
        enableAllSale = false;
        BundleSalePopup.setIsBundleSaleOn(false);
        MultiBundleSalePopup.setIsBundleSaleOn(false);
        // Clearing this lets check() run its activation again.
        checkedAtGameStart = false;
        activatedFeatureAndSales.clear();
    }

    /**
     * Builds a readable report for testing: the pre-program status, then each stored feature that
     * has not yet ended, with hours until it starts.
     */
    public static String testPreProgram() {
        String str = "Is Pre Program User:- " + (SaleSystem.isPreProgramUser() ? "true" : "false") + "\n";
        // isPreProgramUser is called twice here, and each call may rewrite the "is_pre_program"
        // preference.
        if (!SaleSystem.isPreProgramUser())
            return str;
        long currentTime = Utility.getCurrentEpochTimeOnServer();

        //check preprogram
        for (UserFeaturesAndSale uFAndS : User.userFeaturesAndSales) {
            long startTime = uFAndS.getStartTime();
            FeaturesAndSale featuresAndSale = AssetHelper.getFeaturesAndSale(uFAndS.getFeaturesAndSaleId());
            if (featuresAndSale != null) {
                // Stored entries whose end has passed are left out of the report.
                long endTime = startTime + featuresAndSale.getDeltaTime();
                if (currentTime > endTime) {
                    continue;
                }
                // The difference is divided as a float. For example, 5400 s shows 1.5Hrs, and
                // any negative difference shows SALE IS ON.
                float time = (startTime - currentTime) / 3600f;
                String timeString = time + "Hrs";
                if (time < 0)
                    timeString = "SALE IS ON";
                String extraInfo = "";
                if (featuresAndSale.extraInfo != null)
                    extraInfo = featuresAndSale.extraInfo;
                String str2 = "ID: " + featuresAndSale.id + "    " + featuresAndSale.featureName + "     Starts in : " + timeString + "\nInfo:-" + extraInfo + "\n";
                str = str + str2;
            }

        }
        return str;
    }

    /**
     * Ends the sale by setting the in-memory end time to 0 and copying the stored start value into
     * the stored end, which makes the window empty; an SQLException while saving is only printed.
     */
    @Deprecated
    public static void disableSale() {
        GameParameter.saleEndTime = 0;
        GameParameter startGameParameter = AssetHelper.getGameParameter(GameParameter.GameParam.SALE_START_TIME.getKey());
        if (startGameParameter != null) {
            GameParameter endGameParameter = AssetHelper.getGameParameter(GameParameter.GameParam.SALE_END_TIME.getKey());
            if (endGameParameter != null) {
                endGameParameter.value = startGameParameter.value;
                try {
                    endGameParameter.update();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Thin wrappers that send pre-program timestamps and sale start or end times to the server
     * without callbacks.
     */
    public static class SaleSystemNetwork {

        /**
         * Records the pre-program trigger at most once: when a timestamp is already stored, it
         * returns before contacting the server.
         */
        public static void setTriggerTimeStamp(int level) {
            preProgramTriggerReachedTime = User.getLongPreference("pre_programmed_sale");

            if (preProgramTriggerReachedTime != 0)
                return;

            long currentTime = Utility.getCurrentEpochTimeOnServer();

            // The timestamp is stored only when the level equals the trigger level; other levels
            // still report their level time and run the first-time activation.
            if (level == SaleSystem.getPreProgramTriggerLevel()) {
                preProgramTriggerReachedTime = currentTime;
                User.setPreference("pre_programmed_sale", Long.toString(preProgramTriggerReachedTime));
            }
            ServerApi.SalesAndFeatureServerApi.setLevelTimeStamp(level, currentTime, null, null);

            // At a non-trigger level, the first-time activation finds no pre-program user and
            // activates only the records valid for both groups.
            SaleSystem.activateUserPreProgramesFirstTime();
        }

        public static void getTriggerTimeStamp(int level, GameServerNotifier notifier) {
            ServerApi.SalesAndFeatureServerApi.getLevelTimeStamp(level, notifier, null);
        }

        /**
         * delta is the number of seconds from now until the sale starts, as computed in
         * activatePreProgramFeatureAndSaleFirstTime.
         */
        public static void setSalestartTime(FeaturesAndSale featuresAndSale, long delta) {
            ServerApi.SalesAndFeatureServerApi.setSalestartTime(featuresAndSale, delta, null, null);
        }

        public static void setSaleEndTime(FeaturesAndSale featuresAndSale) {
            ServerApi.SalesAndFeatureServerApi.setSaleEndTime(featuresAndSale, null, null);
        }
    }

    /**
     * Each constant pairs a feature class with an optional HUD class and holds that feature's
     * runtime window, extra info and payer flag. Constant names must equal the records'
     * featureName strings, because lookups use valueOf.
     */
    public enum FeatureClass {
        //Name(Class,Class)
        lost_cargo(LostCargoSalePopUp.class, LostCargoSaleHudIcon.class),
        golden_seed(GoldenSeedSalePopup.class, GoldenSeedSaleHUDIcon.class),
        silver_seed(SilverSeedSalePopup.class, SilverSeedSaleHUDIcon.class),
        progressive_sale(ProgressiveSalePopUp.class, ProgressiveSaleHUDIcon.class),
        helper_axe_sale(HelperAxeSalePopup.class, HelperAxeSaleHUDIcon.class),
        asset_axe_sale(AssetAxeSalePopup.class, AssetAxeSaleHUDIcon.class),
        scratchoff_ticket_sale(ScratchOffTicketPopup.class, ScratchOffTicketHUDIcon.class),
        premium_asset_helper_sale(BaseSalePopUp.class, BaseSaleHUDIcon.class),
        memory_mini_game(MemoryGameIntroPopUp.class, MemoryGameHUDIcon.class),
        bogo_sale(BogoPopup.class, BogoHUDIcon.class),
        bundle_sale(BundleSalePopup.class, BundleSaleHUDIcon.class),
        bundle_sale_1(BundleSalePopup.class, BundleSaleHUDIcon.class),
        bundle_sale_2(BundleSalePopup.class, BundleSaleHUDIcon.class),
        nodiscount_bundle_sale_1(NoDiscountNewBundleSalePopUp.class, NoDiscountBundleSaleHUDIcon.class),
        nodiscount_bundle_sale_2(NoDiscountNewBundleSalePopUp.class, NoDiscountBundleSaleHUDIcon.class),
        three_hats(ThreeHatsChoicePopup.class, null),
        dice_game(DiceGamePopup.class, null),
        crystal_ball(CrystalBallPopup.class, CrystalBallHUDIcon.class),
        special_debris(SpecialDebrisActor.class, null),
        punch_mini_game(PunchPopup.class, PunchGameHUDIcon.class),
        bonus_center(BonusCenterPopUp.class, BonusCenterHudIcon.class),
        raffle_mini_game(RafflePopup.class, RaffleHUDIcon.class),
        flick_n_win_mini_game(FlickNWinPopUp.class, FlickNWinHUDIcon.class),
        mystery_box(MysteryBoxController.class, MysteryBoxHudIcon.class),
        pie_baker(PieBakerActor.class, null),
        one_time_sale(OneTimeSalePopUp.class, null),
        captain_pass(CaptainPassIntroPopup.class, null),
        individual_challenge(IndividualChallengePopUp.class, IndividualChallengeHudIcon.class),
        video_ads(VideoAdsPopUp.class, VideoAdsHudIcon.class),
        sale_balloon(SaleBalloonController.class, SaleBalloonHudIcon.class),
        generic_popup(GenericPopup.class, null),
        generic_popup_text(GenericPopupText.class, null),
        generic_popup_image(GenericPopupImage.class, null),
        generic_popup_both(GenericPopupBoth.class, null),
        generic_popup_text2(GenericPopupText2.class, null),
        generic_popup_image2(GenericPopupImage2.class, null),
        generic_popup_both2(GenericPopupBoth2.class, null),
        multi_bundle_sale_1(MultiBundleSalePopup.class, MultiBundleSaleHUDIcon.class),
        survey_popup(SurveyPopup.class, null),
        snl_popup(SNLPopup.class, null),
        dungeon_feature(DungeonPopup.class, DungeonHud.class),
        popup_agg(PopupAgg.class, PopupAggHud.class),
        bingo(Bingo.class, BingoHud.class);

        private String extraInfo;
        private String extraInfo2;
        private int isPayer;
        private long startTime;
        private long endTime;
        private Class clazz;
        private Class hudClazz;
        private Object[] argumentListForConstructor;
        /**
         * Defaults to hud and is restored to hud by dispose; activateFeature may override it from
         * the gaming boat map.
         */
        private GenericMiniGamePopup.POPUP_REACHABLE_SOURCE popupReachableSource = GenericMiniGamePopup.POPUP_REACHABLE_SOURCE.hud;

        FeatureClass(Class clazz) {
            this.clazz = clazz;
        }

        FeatureClass(Class clazz, Class hudClazz) {
            this.clazz = clazz;
            this.hudClazz = hudClazz;
        }

        public void setArgumentListForConstructor(Object[] o) {
            this.argumentListForConstructor = o;
        }

        public Object[] getArgumentListForConstructor() {
            return argumentListForConstructor;
        }

        public void setPopupReachableSource(GenericMiniGamePopup.POPUP_REACHABLE_SOURCE popupReachableSource) {
            this.popupReachableSource = popupReachableSource;
        }

        public GenericMiniGamePopup.POPUP_REACHABLE_SOURCE getPopupReachableSource() {
            return popupReachableSource;
        }

        public int getIsPayer() {
            return isPayer;
        }

        public void setIsPayer(int isPayer) {
            this.isPayer = isPayer;
        }

        public void setExtraInfo(String extraInfo) {
            this.extraInfo = extraInfo;
        }

        public void setExtraInfo2(String extraInfo) {
            this.extraInfo2 = extraInfo;
        }

        public String getExtraInfo() {
            return this.extraInfo;
        }

        public String getExtraInfo2() {
            return this.extraInfo2;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public long getStartTime() {
            return this.startTime;
        }

        public long getEndTime() {
            return this.endTime;
        }

        public Class getFeatureClass() {
            return clazz;
        }

        public Class getHudClass() {
            return hudClazz;
        }

        /**
         * Returns the first constant, in declaration order, whose feature class is the given
         * class. For example, BundleSalePopup.class gives bundle_sale rather than bundle_sale_1.
         */
        public static FeatureClass getFCByPC(Class clazz) {
            FeatureClass[] all = FeatureClass.values();
            for (FeatureClass f : all) {
                if (f.clazz == clazz)
                    return f;
            }
            return null;
        }

        /**
         * Zeroing both times marks the constant inactive for isFeatureOn and lets activateFeature
         * start it again; the payer flag and constructor arguments are kept.
         */
        public void dispose() {
            this.endTime = 0;
            this.startTime = 0;
            this.extraInfo = "";
            this.extraInfo2 = "";
            this.popupReachableSource = GenericMiniGamePopup.POPUP_REACHABLE_SOURCE.hud;
        }

        public boolean isFeatureOn() {
            long currentTime = Utility.getCurrentEpochTimeOnServer();
            // A constant with either time at 0 is always off.
            if (startTime != 0 && endTime != 0) {

                // Unlike the activation checks, both ends are inclusive. For example, start 1000
                // and end 4600 are still on at 4600.
                if (!(startTime <= currentTime && currentTime <= endTime)) {
                    return false;
                }

                // payer_status: 0 non payers only, 1 everyone, 2 in-app payers only.
                switch (isPayer) {
                    // Uses the same payer rules as checkPayerFlagValidation; any other payer value
                    // leaves the feature off.
                    case 0:
                        if (!User.isInAppPayer())
                            return true;
                        break;
                    case 1:
                        return true;
                    case 2:
                        if (User.isInAppPayer())
                            return true;
                        break;

                }
            }
            return false;
        }
    }
}
