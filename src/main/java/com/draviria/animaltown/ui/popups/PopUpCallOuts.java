/*
 * Static entry points that put popups on screen through the shared PopupGroup. Most of them first
 * look up an existing instance by its WidgetId and either re-add it or activate it, and only build
 * a new one when the lookup returns null. New instances are often built from fixed asset, quest,
 * citizen, level, challenge or season ids. The daily bonus path works in two steps: a deactivated
 * instance is created first, then a timer task hands a runnable to CustomRunnable, and that
 * runnable later shows the same instance through showBonus.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.playerrating.UserSeason;
import com.draviria.animaltown.playerrating.ui.SeasonEndRewardPopup;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.quest.ExpiredQuestPopUp;
import com.draviria.animaltown.ui.quest.LimitedTimeQuestPopUp;
import com.draviria.animaltown.ui.quest.QuestIcon;
import com.draviria.animaltown.ui.quest.QuestIntro;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserChallenge;
import com.draviria.backend.ConnectionErrorType;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.workers.CustomRunnable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

public class PopUpCallOuts {

    /**
     * Schedules a one-shot TimerTask with zero delay on the shared game timer; the task only
     * registers a runnable that calls showBonus, so the popup is shown whenever CustomRunnable
     * runs it, not on the timer thread itself.
     */
    public static void initializeBonusPopUpTimer() {
        TimerTask task = new TimerTask() {
            public void run() {
                try {
                    CustomRunnable.setRunnable(new Runnable() {
                        @Override
                        public void run() {
                            showBonus();
                        }
                    });
                    // Cancels this task, and purge then drops cancelled tasks from the shared
                    // timer's queue so they do not pile up across calls.
                    this.cancel();

                    KiwiGame.getTimerObject().purge();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };

        // The popup is created and registered before the task is scheduled, so showBonus can find
        // this instance by DAILY_BONUS_POPUP instead of building a second one.
        createBonusPopUp();
        KiwiGame.getTimerObject().schedule(task, 0L);
    }

    /**
     * Adds the popup to the group and then deactivates it, leaving it registered but not active
     * until showBonus adds it again.
     */
    private static void createBonusPopUp() {
        DailyBonusPopUp popUp = new DailyBonusPopUp(null);
        PopupGroup.getInstance().addPopUp(popUp);
        popUp.deactivate();
    }

    /**
     * Re-adds the instance registered by createBonusPopUp when there is one; otherwise it builds a
     * fresh one, so this also works if the timer path never ran.
     */
    public static void showBonus() {
        DailyBonusPopUp popUp = (DailyBonusPopUp) PopupGroup.getInstance().findPopUp(WidgetId.DAILY_BONUS_POPUP);
        if (popUp == null) {
            popUp = new DailyBonusPopUp(null);
        }
        PopupGroup.getInstance().addPopUp(popUp);
    }

    public static void showSettings() {
        SettingsPopUp popUp = (SettingsPopUp) PopupGroup.getInstance().findPopUp(WidgetId.SETTINGS_POPUP);
        if (popUp == null) {
            popUp = new SettingsPopUp();
        }
        PopupGroup.getInstance().addPopUp(popUp);
    }

    /**
     * Returns false both when no settings popup has been registered and when one exists but is not
     * visible.
     */
    public static boolean isSettingsActive() {
        SettingsPopUp popUp = (SettingsPopUp) PopupGroup.getInstance().findPopUp(WidgetId.SETTINGS_POPUP);
        if (popUp == null) {
            return false;
        }
        if (popUp.isVisible()) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing if the settings popup was never created.
     */
    public static void stashSettings() {
        SettingsPopUp popUp = (SettingsPopUp) PopupGroup.getInstance().findPopUp(WidgetId.SETTINGS_POPUP);
        if (popUp != null) {
            popUp.stash();
        }
    }

    @Deprecated
    public static void showLionPopUp() {
        // Reuses any registered inspectable popup, whatever asset it was built for; a new one is
        // built only for the "lion_statue" asset, and a failed lookup or constructor is printed
        // and leaves nothing added.
        InspectableAssetPopup popUp = (InspectableAssetPopup) PopupGroup.getInstance().findPopUp(WidgetId.INSPECTABLE_ASSET_POPUP);
        if (popUp != null) {
            PopupGroup.getInstance().addPopUp(popUp);
        } else {
            try {
                Asset lionAsset = AssetHelper.getAsset("lion_statue");
                PopupGroup.getInstance().addPopUp(new InspectableAssetPopup(lionAsset));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Deprecated
    public static void showQuestIntroPopUp() {
        // A newly built intro always uses the quest "008_lighting_the_spot" with the flag true;
        // any exception is printed and no popup is added.
        QuestIntro questIntroPopup = (QuestIntro) PopupGroup.getInstance().findPopUp(WidgetId.QUEST_INTRO_POPUP);
        if (questIntroPopup != null) {
            PopupGroup.getInstance().addPopUp(questIntroPopup);
        } else {
            try {
                Quest vikingQuest_01 = AssetHelper.getInstance(Quest.class, "008_lighting_the_spot");
                PopupGroup.getInstance().addPopUp(new QuestIntro(vikingQuest_01, true, KiwiGame.getSkin()));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void showFueIntroPopUp() {
        // Do not show the FUE intro popup once the user is above XP level 1
        if (User.getLevel(DbResource.Resource.XP) > 1) {
            return;
        }

        FUEIntroPopUp fueIntroPopup = (FUEIntroPopUp) PopupGroup.getInstance().findPopUp(WidgetId.WELCOME_SCREEN_POP_UP);
        if (fueIntroPopup != null) {
            PopupGroup.getInstance().addPopUp(fueIntroPopup);
        } else {
            PopupGroup.getInstance().addPopUp(new FUEIntroPopUp());
        }
    }

    /**
     * Unlike most methods here, an existing instance is reactivated rather than re-added to the
     * group; a new one is built with the value 3 and level 1003, and any exception is printed and
     * nothing is added.
     */
    public static void showXPPopup() {
        XpPopUpAsync xpPopUpAsync = (XpPopUpAsync) PopupGroup.getInstance().findPopUp(WidgetId.XP_POPUP);
        if (xpPopUpAsync != null) {
            xpPopUpAsync.activate();
        } else {
            try {
                Map<DbResource.Resource, Integer> rewardMap = new HashMap<DbResource.Resource, Integer>();
                rewardMap.put(DbResource.Resource.GOLD, 10);
                rewardMap.put(DbResource.Resource.CHEER, 10);
                rewardMap.put(DbResource.Resource.SILVER, 10);
                AssetHelper.getAssetsForCategory("houses");
                Level vildLevel = AssetHelper.getLevel(1003);
                PopupGroup.getInstance().addPopUp(new XpPopUpAsync(Integer.valueOf(3), vildLevel));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Deprecated
    public static void showGameUpdateOptionalPopup() {
        // Reuses the registered instance or adds a new no-argument one; no lookup failure can skip
        // the add.
        GameUpdateOptionalPopup gameUpdateOptionalPopup = (GameUpdateOptionalPopup) PopupGroup.getInstance().findPopUp(WidgetId.GAME_UPDATE_POPUP_OPTIONAL);
        if (gameUpdateOptionalPopup != null) {
            PopupGroup.getInstance().addPopUp(gameUpdateOptionalPopup);
        } else {
            PopupGroup.getInstance().addPopUp(new GameUpdateOptionalPopup());
        }
    }

    @Deprecated
    public static void NotEnoughHappinessPopup() {
        NotEnoughHappinessPopup notEnoughHappiness = (NotEnoughHappinessPopup) PopupGroup.getInstance().findPopUp(WidgetId.NOT_ENOUGH_HAPPINESS_POPUP);
        if (notEnoughHappiness != null) {
            PopupGroup.getInstance().addPopUp(notEnoughHappiness);
        } else {
            PopupGroup.getInstance().addPopUp(new NotEnoughHappinessPopup());
        }
    }

    @Deprecated
    public static <T extends PopUp> void showGenericPopup(Class<T> popup, WidgetId popUpId) {
        PopUp genericPopup = (PopUp) PopupGroup.getInstance().findPopUp(popUpId);
        if (genericPopup != null) {
            PopupGroup.getInstance().addPopUp(genericPopup);
        } else {
            try {
                // Class.newInstance needs an accessible no-argument constructor; if it throws, the
                // error is printed and the method returns without adding anything.
                genericPopup = popup.newInstance();
            }
            catch (Exception e) {
                e.printStackTrace();
                return;
            }
            PopupGroup.getInstance().addPopUp(genericPopup);
        }
    }

    @Deprecated
    public static void NewHelperPopUp() {
        NewAnimalHelperPopup newHelperPopup = (NewAnimalHelperPopup) PopupGroup.getInstance().findPopUp(WidgetId.NEW_ANIMAL_HELPER_POPUP);
        if (newHelperPopup != null) {
            PopupGroup.getInstance().addPopUp(newHelperPopup);
        } else {
            // A new helper popup is always built for the "bear" helper.
            Helper helperData = AssetHelper.getHelper("bear");
            PopupGroup.getInstance().addPopUp(new NewAnimalHelperPopup(helperData));
        }
    }

    @Deprecated
    public static void limitedQuestPopUp() {
        LimitedTimeQuestPopUp limitedTimeQuestPopUp = (LimitedTimeQuestPopUp) PopupGroup.getInstance().findPopUp(WidgetId.LIMITED_TIME_QUEST_POPUP);
        if (limitedTimeQuestPopUp != null) {
            PopupGroup.getInstance().addPopUp(limitedTimeQuestPopUp);
        } else {
            // If the quest lookup returns null, no popup is added at all.
            Quest limitedTimeQuest = AssetHelper.getInstance(Quest.class, "260_first_things");
            if (limitedTimeQuest != null) {
                PopupGroup.getInstance().addPopUp(new LimitedTimeQuestPopUp(limitedTimeQuest));
            }
        }
    }

    @Deprecated
    public static void expiredQuestPopUp() {
        ExpiredQuestPopUp expiredQuestPopUp = (ExpiredQuestPopUp) PopupGroup.getInstance().findPopUp(WidgetId.EXPIRED_QUEST_POPUP);
        if (expiredQuestPopUp != null) {
            PopupGroup.getInstance().addPopUp(expiredQuestPopUp);
        } else {
            // The icon is built from the same quest that the popup shows, and both are skipped
            // when the lookup returns null.
            Quest expiredQuest = AssetHelper.getInstance(Quest.class, "LE030_01_seeded_and_impeded");
            if (expiredQuest != null) {
                PopupGroup.getInstance().addPopUp(new ExpiredQuestPopUp(expiredQuest, new QuestIcon(expiredQuest, KiwiGame.getSkin())));
            }
        }
    }

    @Deprecated
    public static void showCompleteAssetPopUp() {
        CompleteAssetPopup completeAssetPopup = (CompleteAssetPopup) PopupGroup.getInstance().findPopUp(WidgetId.COMPLETE_BUILDING_POPUP);
        if (completeAssetPopup != null) {
            completeAssetPopup.activate();
        } else {
            // Takes the first placed actor whose name contains "sw_rain"; if none matches, house
            // stays null and is passed into the new popup as null.
            List<PlaceableActor> actors = KiwiGame.gameStage.placeableActorsList;
            PlaceableActor house = null;
            for (PlaceableActor ac : actors) {
                if (ac.getName().contains("sw_rain")) {
                    house = ac;
                    break;
                }
            }
            PopupGroup.getInstance().addPopUp(new CompleteAssetPopup(house, KiwiGame.getSkin(), (byte) 0));
        }
    }

    @Deprecated
    public static void showConnectionErrorPopUp() {
        // An existing instance is reactivated as is, so its error type stays whatever it was built
        // with; only a new one gets NETWORK.
        ConnectionErrorPopup connectionErrorPopup = (ConnectionErrorPopup) PopupGroup.getInstance().findPopUp(WidgetId.GAME_CONNECTION_ERROR_POPUP);
        if (connectionErrorPopup != null) {
            connectionErrorPopup.activate();
        } else {
            PopupGroup.getInstance().addPopUp(new ConnectionErrorPopup(ConnectionErrorType.NETWORK));
        }
    }

    @Deprecated
    public static void showNewCitizenPopUp() {
        NewCitizenPopup newCitizenPopup = (NewCitizenPopup) PopupGroup.getInstance().findPopUp(WidgetId.NEW_ANIMAL_CITIZEN_POPUP);
        if (newCitizenPopup != null) {
            newCitizenPopup.activate();
        } else {
            // Both the citizen and the building asset are looked up by fixed ids each time a new
            // popup is built.
            Citizen citizen = AssetHelper.getCitizen("wt_chicken");
            Asset asset = AssetHelper.getAsset("wt_chicken_coop_building");
            PopupGroup.getInstance().addPopUp(new NewCitizenPopup(citizen, asset));
        }
    }

    public static void showChallengeRewards() {
        // No lookup for an existing popup: every call adds a new congratulations popup for the
        // "challenge_pearl_diving_3" challenge.
        UserChallenge userChallenge = UserChallenge.getUserChallengebyId("challenge_pearl_diving_3");
        PopupGroup.getInstance().addPopUp(new CongratulationsPopUp(userChallenge));
    }

    public static void showSeasonRewards() {
        // Every call adds a new reward popup for the season with id "s1".
        UserSeason userSeason = UserSeason.getUserSeasonById("s1");
        PopupGroup.getInstance().addPopUp(new SeasonEndRewardPopup(userSeason));
    }

    /**
     * Creation is deferred through KiwiGame.setRunnable, so the popup is only built when that
     * runnable runs; plan is final so the anonymous class can capture it.
     */
    public static void showOneTimeSale(final Plan plan) {
        KiwiGame.setRunnable(new Runnable() {

            @Override
            public void run() {
                PopupGroup.getInstance().addPopUp(new OneTimeSalePopUp(plan));
            }
        });
    }

    public static void showVideoAdsCheckLaterPopup() {
        // Always adds a fresh instance without checking for one already registered.
        VideoAdsCheckLaterPopup videoAdsPopup = new VideoAdsCheckLaterPopup();
        PopupGroup.getInstance().addPopUp(videoAdsPopup);
    }
}
