/*
 * Static entry points for the pie baker challenge: they bind the first challenge quest to
 * PieCalculator, PieBakerProperties and PieBakerPopup, and the iso actor only routes taps into
 * them. initialize binds a new challenge quest once. showPieBakerPopup then either opens the popup
 * or, while the GUE is pending, fires the GUE quest instead. Temporary cherry and energy boosts
 * are mirrored into PiePlate state and popup timers, and purchases adjust resources and
 * collectables through User together with minigame info maps. Shared static state (the cached GUE
 * flag, the engage start time and the upgrade item list) lives until disposeOnFinish clears it for
 * the next challenge.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.ChallengeTask;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.piebaker.PieBakerEnergyItem;
import com.draviria.animaltown.feature.piebaker.PieBakerHelperItem;
import com.draviria.animaltown.feature.piebaker.PieBakerPopup;
import com.draviria.animaltown.feature.piebaker.PieBakerProperties;
import com.draviria.animaltown.feature.piebaker.PieBakerSocialProperties;
import com.draviria.animaltown.feature.piebaker.PieBakerSpecialItem;
import com.draviria.animaltown.feature.piebaker.PieCalculator;
import com.draviria.animaltown.feature.piebaker.PiePlate;
import com.draviria.animaltown.feature.piebaker.UpgradeItem;
import com.draviria.animaltown.playerrating.ui.ChallengeHudContainer;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class PieBakerActor extends AnimationActor {
    /**
     * Built lazily by getUpgradeItemList from the collectables of the pie baker grade, in display
     * order. disposeOnFinish sets it back to null so the next challenge rebuilds it.
     */
    public static List<UpgradeItem> upgradeItemList;
    /**
     * Maps display order to collectable id, and TreeMap iteration gives ascending display order.
     * The same instance is cleared and refilled on each fetch.
     */
    private static Map<Integer, String> sortedItemList = new TreeMap<Integer, String>();
    /**
     * Shared generator for the cherry recurrence time picked in resetCherry.
     */
    public static Random random = new Random();
    /**
     * Preference key whose value is checked for the current challenge quest id, and also the
     * target of the game event sent by showPieBakerGUE.
     */
    public static String PIE_BAKER_GUE = "pie_baker_gue";
    public static String PIE_BAKER_ENERGY_GUE = "pie_baker_energy_gue";
    /**
     * Set to the current epoch time each time the popup is requested, and cleared by
     * disposeOnFinish.
     */
    public static long pieEngageStartTime = 0L;
    /**
     * Cached result of isPieBakerGUEActive: 0 means not yet checked, -1 means the popup opens
     * directly, and 1 means the GUE runs instead.
     */
    public static int isPieBakerGueActive = 0;

    public enum TempBoostType {
        CHERRY,
        ENERGY
    }

    public enum PieUpgradeItem {
        BEN,
        TAD,
        ABERNATHY,
        DOUBLE_CHERRY,
        ITEMS
    }

    /**
     * The body runs only when a challenge quest exists, differs from the bound pieBakerQuest, and
     * has a PIE_BAKER ChallengeTask as its first task, so repeated calls for the same quest do
     * nothing. The first task is cast to ChallengeTask, so it must be one. The quest is bound
     * before the properties, calculator and popup are initialised. With isFresh the team
     * challenges are repopulated; otherwise the ZOOMED_ASSET preference is emptied.
     */
    public static void initialize(boolean isFresh) {
        Quest challengeQuest = Quest.getFirstChallengeQuest();
        if (challengeQuest != null && (PieCalculator.pieBakerQuest == null||!PieCalculator.pieBakerQuest.id.equals(challengeQuest.id))) {
            ChallengeTask challangeTask = (ChallengeTask) challengeQuest.getQuestTasks().get(0);
            if (challangeTask.getType().equals(ChallengeTask.ChallengeType.PIE_BAKER)) {
                PieCalculator.pieBakerQuest = challengeQuest;
                PieBakerProperties.initialize(getPieBakerAssetId());
                PieBakerSocialProperties.initialize();
                PieCalculator.initialize();
                PieBakerPopup.getInstance();
                if (isFresh) {
                    User.populateTeamChallenges(User.userDataWrapper.teamChallenges, true);
                } else {
                    User.getUserPreferences().put(GameParameter.GameParam.ZOOMED_ASSET.name(), "");
                }
            }
        }
    }

    /**
     * Needs a first challenge quest, which is dereferenced without a null check; the id comes from
     * that quest's limited challenge asset.
     */
    public static String getPieBakerAssetId(){
        Quest challengeQuest = Quest.getFirstChallengeQuest();
        return AssetHelper.getChallengeById(challengeQuest.id).getLimitedChallengeAsset().id;
    }

    /**
     * Reads the field directly, so the list must already have been built through
     * getUpgradeItemList.
     */
    public static void refreshUi() {
        for (UpgradeItem item : upgradeItemList) {
            item.refreshUi();
        }
    }

    /**
     * Records the source and engage start time and zeroes the game pause duration before choosing
     * what to show. When isPieBakerGUEActive returns -1 the popup is queued. Otherwise the source
     * is overwritten with "auto" and the GUE quest is shown instead of the popup.
     */
    public static void showPieBakerPopup(String source) {
        PieBakerPopup.popupSource = source;
        resetGamePauseDuration();
        PieBakerActor.pieEngageStartTime =  Utility.getCurrentEpochTime();
        if(isPieBakerGUEActive() == -1) {
            PopupGroup.getInstance().addPopUp(PieBakerPopup.getInstance());
        } else {
            PieBakerPopup.popupSource = "auto";
            showPieBakerGUE();
        }
    }

    public static void resetGamePauseDuration() {
        KiwiGame.pauseDuration = 0l;
    }

    /**
     * Evaluates once and caches the result until disposeOnFinish resets it to 0. The result is -1
     * if the PIE_BAKER_GUE preference contains the current challenge quest id, or if there is no
     * challenge quest. Otherwise the preference is emptied, every upgrade item count is removed
     * through resetBoosts, and the result is 1. Because of these side effects, the first call for
     * a new challenge changes saved data.
     */
    public static int isPieBakerGUEActive(){
        if(isPieBakerGueActive == 0) {
            String pieBakerGueQuest = User.getUserPreferences().getString(PIE_BAKER_GUE, "");
            Quest challengeQuest = Quest.getFirstChallengeQuest();
            if (challengeQuest != null) {
                if (pieBakerGueQuest.contains(challengeQuest.id)) {
                    isPieBakerGueActive = -1;
                } else {
                    User.getUserPreferences().put(PIE_BAKER_GUE, "");
                    resetBoosts();
                    isPieBakerGueActive = 1;
                }
            } else {
                isPieBakerGueActive = -1;
            }

        }
        return isPieBakerGueActive;
    }

    /**
     * Lazy getter; the list is kept until disposeOnFinish clears it or setUpgradeItemList replaces
     * it.
     */
    public static List<UpgradeItem> getUpgradeItemList() {
        if(upgradeItemList == null) {
            upgradeItemList = fetchUpgradeItems();
        }
        return upgradeItemList;
    }

    public static void setUpgradeItemList(List<UpgradeItem> upgradeItemList) {
        PieBakerActor.upgradeItemList = upgradeItemList;
    }

    public PieBakerActor(String name, TiledAsset asset, TiledAsset dummyAsset, UserAsset userAsset, TileActor reference, boolean isLoading) {
        super(name, asset, dummyAsset, userAsset, reference, isLoading);
    }

    /**
     * In edit mode or in a neighbour's village the base tap behaviour applies. Otherwise pending
     * challenge GUE quests take priority and open the challenge info tab. Only when none are
     * pending does an active pie baker quest open the popup.
     */
    @Override
    public void tap (float x, float y, int count) {
        if(KiwiGame.gameStage.editMode || KiwiGame.isNeighborVillage){
            super.tap(x, y, count);
            return;
        }
        ActiveModeHud activeModeHud = KiwiGame.uiStage.activeModeHud;
        if (activeModeHud != null && activeModeHud.challengeHud != null && !ChallengeHudContainer.getActiveChallengeGUEQuests().isEmpty()) {
            activeModeHud.challengeHud.click(WidgetId.HUD_CHALLENGE_BUTTON, WidgetId.CHALLENGE_INFO_TAB);
        } else if(PieCalculator.pieBakerQuest != null && PieCalculator.pieBakerQuest.isActiveQuest()){
            PieBakerActor.showPieBakerPopup(Config.POPUP_SOURCE_ISO_ASSET);
        }
    }

    /**
     * Returns the first match in Quest.activeQuests order, or null when none matches.
     */
    public static Quest getPieBakerGUEInActiveQuest(){
        for(Quest quest : Quest.activeQuests){
            if(quest.isPieBakerGUEQuest()){
                return quest;
            }
        }
        return null;
    }

    /**
     * Same scan as above, matching the energy GUE quest instead.
     */
    public static Quest getEnergyGUEInActiveQuest(){
        for(Quest quest : Quest.activeQuests){
            if(quest.isEnergyGUEQuest()){
                return quest;
            }
        }
        return null;
    }

    /**
     * Does nothing when no pie baker GUE quest is active.
     */
    public static void showPieBakerGUE(){
        Quest quest = getPieBakerGUEInActiveQuest();
        if(quest != null){
            // Inspecting Pie Baker as part of challenge.
            QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, PIE_BAKER_GUE) ;
            quest.checkAndShowPopupDesc();
        }
    }

    /**
     * Clears the cherry timing and plate position, where -1 marks no position. It then picks the
     * next recurrence as a random value in [0, cherryFrequency); nextInt throws if cherryFrequency
     * is not positive.
     */
    public static void resetCherry(){
        PieBakerProperties.timeSinceLastCherry = 0f;
        PieBakerProperties.cherryDisplayStartTime = 0L;
        PiePlate.cherryX = -1;
        PiePlate.cherryY = -1;
        PiePlate.cherryState = PiePlate.CherryState.PLAIN;
        PieBakerProperties.cherryRecurrenceTime = random.nextInt(PieBakerProperties.cherryFrequency);
    }

    /**
     * The popup timer is restarted to end at start plus remaining time, so a boost started at 1000
     * with 300 remaining ends at 1300. A CHERRY boost switches the plate to particles; an ENERGY
     * boost marks it active and adds the glow.
     */
    public static void addTempBoost(TempBoostType type, long boostStartTime, long boostRemainingTime){
        switch(type){
            case CHERRY:
                PieBakerProperties.cherryTempBoostStartTime = boostStartTime;
                PiePlate.cherryState = PiePlate.CherryState.CHERRY_PARTICLES;
                PieBakerPopup.getInstance().restartCherryBoostTimer(PieBakerProperties.cherryTempBoostStartTime + boostRemainingTime);
            break;
            case ENERGY:
                PiePlate.energyBoostState = PiePlate.EnergyBoostState.BOOST_ACTIVE;
                PieBakerProperties.energyTempBoostStartTime = boostStartTime;
                PiePlate.addGlow();
                PieBakerPopup.getInstance().restartEnergyBoostTimer(PieBakerProperties.energyTempBoostStartTime + boostRemainingTime);
            break;
        }
    }

    /**
     * Replays each boost saved in PieCalculator.boostList, using its applied time as the start and
     * its duration as the remaining time. Nothing happens when the list is null.
     */
    public static void addLastSessionBoostContainers(){
        if (PieCalculator.boostList != null){
            for(PieCalculator.TempPieBoost boost: PieCalculator.boostList){
                addTempBoost(boost.type, boost.appliedTime, boost.duration);
            }
        }

    }

    /**
     * Substrings are matched in a fixed order and the first hit wins, so an id containing "gus" is
     * BEN even if it also contains the double prefix. The last test uses the sub type of the pie
     * baker quest's first task: with sub type "apple", the id "double_apple" gives DOUBLE_CHERRY.
     * Anything else is ITEMS. pieBakerQuest must be set.
     */
    public static PieUpgradeItem getItemType(String itemString) {
        ChallengeTask challengeTask = (ChallengeTask) PieCalculator.pieBakerQuest.getQuestTasks().get(0);
        if (itemString.contains("gus"))
            return PieUpgradeItem.BEN;
        else if (itemString.contains("carson"))
            return PieUpgradeItem.TAD;
        else if (itemString.contains("ruby"))
            return PieUpgradeItem.ABERNATHY;
        else if (itemString.contains("double_" + challengeTask.getSubType()))
            return PieUpgradeItem.DOUBLE_CHERRY;
        return PieUpgradeItem.ITEMS;
    }

    /**
     * All three helper types share PieBakerHelperItem, and every slot uses the size of
     * PIE_BAKER_SLOT1.
     */
    private static UpgradeItem getUpgradeItem(Collectable itemCollectable) {
        UpgradeItem upgradeItem = null;
        PieUpgradeItem itemType = getItemType(itemCollectable.id);
        switch (itemType) {
            case BEN:
            case TAD:
            case ABERNATHY:
                upgradeItem = new PieBakerHelperItem(UiAsset.PIE_BAKER_SLOT1.getWidth(), UiAsset.PIE_BAKER_SLOT1.getHeight(), itemCollectable);

                break;
            case DOUBLE_CHERRY:
                upgradeItem = new PieBakerSpecialItem(UiAsset.PIE_BAKER_SLOT1.getWidth(), UiAsset.PIE_BAKER_SLOT1.getHeight(), itemCollectable);
                break;
            case ITEMS:
                upgradeItem = new PieBakerEnergyItem(UiAsset.PIE_BAKER_SLOT1.getWidth(), UiAsset.PIE_BAKER_SLOT1.getHeight(), itemCollectable);
                break;
            default:
                break;
        }
        return upgradeItem;
    }

    /**
     * The rotation centre comes from the container's own position and size. The glow starts hidden
     * until the caller shows it, and takes no touch: the plate or item under it does.
     */
    public static Container addGlowImage(float x, float y, float w, float h, float angulerVelocityRatio, Container parent) {
        Container glowcontainer = new Container(w, h);
        parent.addActor(glowcontainer);
        PopUp.addRotatingImage(glowcontainer, angulerVelocityRatio, glowcontainer.getX() + glowcontainer.getWidth() / 2, glowcontainer.getY() + glowcontainer.getHeight() / 2);
        glowcontainer.setVisible(false);
        glowcontainer.setTouchable(Touchable.disabled);
        return glowcontainer;
    }
    
    /**
     * Collectables of the pie baker grade are keyed by display order, then each id is looked up
     * again as a pie baker collectable and turned into an item. When two collectables share a
     * display order only the later one is kept, so the item list can be shorter than the
     * collectable list.
     */
    public static List<UpgradeItem> fetchUpgradeItems() {
        List<Collectable> upgradeItemCollectableList;

        // Get by challenge item grade
        upgradeItemCollectableList = AssetHelper.getCollectableFromGrade(Config.PIE_BAKER_ITEM_GRADE);

        sortedItemList = sortCollectablesInDisplayOrder(upgradeItemCollectableList);

        List<UpgradeItem> ulist = new ArrayList<UpgradeItem>(upgradeItemCollectableList.size());
        for (Map.Entry<Integer, String> entry : sortedItemList.entrySet()) {
            UpgradeItem upgradeitem= getUpgradeItem(AssetHelper.getPieBakerCollectableById(entry.getValue()));
            ulist.add(upgradeitem);
        }

        return ulist;
    }

    /**
     * Clears and refills the shared static map and returns that same instance, so the caller's
     * assignment does not create a new map.
     */
    private static Map<Integer, String> sortCollectablesInDisplayOrder(List<Collectable> colList){
        sortedItemList.clear();
        for (Collectable c : colList)
                sortedItemList.put(c.getDisplayOrder(), c.id);
        return sortedItemList;
    }

    /**
     * Spends one energy resource, credits the energy collectable up to its max count
     * and records the minigame info for the purchase.
     */
    public static void deductRefillAndCreditEnergy(String source, String refillSource, String position){
        // The credit is the collectable's full maxCount, while the resource difference is -1
        // energy.
        String energyCollectableId = "energy_collectable";
        int increaseCount = Collectable.findById(energyCollectableId).maxCount;
        DbResource.Resource resource = DbResource.Resource.ENERGY;
        Map<DbResource.Resource, Integer> resDiffMap = User.getNewResourceDifferenceMap();
        resDiffMap.put(resource, -1);
        // The defaults describe a refill. The challenge branches below overwrite category and
        // minigame_id and add item keys, and the pie baker branch wins over the
        // tower_type_mini_game source check.
        Map<String, String> deprecatedMinigameInfo = new HashMap<String, String>();
        deprecatedMinigameInfo.put("session_id", Utility.getCurrentEpochTime()+"");
        deprecatedMinigameInfo.put("minigame_source", source);
        deprecatedMinigameInfo.put("minigame_id", position);
        deprecatedMinigameInfo.put("category", "refill");
        deprecatedMinigameInfo.put("sub_category", refillSource);
        if(PieCalculator.pieBakerQuest != null){
            deprecatedMinigameInfo.put("category", "challenge");
            deprecatedMinigameInfo.put("minigame_id", "team");
            deprecatedMinigameInfo.put("item_type_3", "pie_baker");
            deprecatedMinigameInfo.put("position", PieCalculator.pieBakerQuest.id);
            deprecatedMinigameInfo.put("item_type_5", energyCollectableId);
        }else if(source.equals("tower_type_mini_game")){
            deprecatedMinigameInfo.put("category", "challenge");
            deprecatedMinigameInfo.put("minigame_id", "team");
            deprecatedMinigameInfo.put("item_type_3", "pearl_diver");
            if (Quest.getFirstChallengeQuest() != null && Quest.getFirstChallengeQuest().id != null){
                deprecatedMinigameInfo.put("position", Quest.getFirstChallengeQuest().id);
            } else {
                deprecatedMinigameInfo.put("position", "");
            }
            deprecatedMinigameInfo.put("item_type_5", energyCollectableId);
        }
        deprecatedMinigameInfo.put("mode", "purchased");
        deprecatedMinigameInfo.put("activity_type", "invest");
        // The same resDiffMap is handed to the collectable credit and then applied by
        // updateResourceCount. After that, updateMainPopup may start an energy boost.
        User.addCollectableCountFromMinigame(AssetHelper.getCollectableById(energyCollectableId), increaseCount, true, resDiffMap, deprecatedMinigameInfo);
        User.updateResourceCount(resDiffMap);
        updateMainPopup();
    }

    /**
     * Starts an energy boost only while none is running. The plate and popup timer get the current
     * server time and energyBoostDuration, and PieCalculator is given the same boost type.
     */
    public static void updateMainPopup(){
        if(PiePlate.energyBoostState == PiePlate.EnergyBoostState.PLAIN){
            long currentTime = Utility.getCurrentEpochTimeOnServer();
            PieBakerActor.addTempBoost(TempBoostType.ENERGY, currentTime, PieBakerProperties.energyBoostDuration);
            PieCalculator.addTempBoost(new PieCalculator.TempPieBoost(TempBoostType.ENERGY));
        }
    }

    /**
     * Acts only when the player holds at least cost of the resource. The cost is stored as a
     * negative difference (cost 5 gives -5), the refill collectable is credited by refillQty, and
     * the resources are updated. Otherwise the jam popup is shown with the resource and cost, and
     * nothing changes. The pie baker quest must be bound, because its id is read directly.
     */
    public static void updateResources(Collectable refillCollectable, int refillQty, DbResource.Resource resource, int cost){
        Map<DbResource.Resource, Integer> resDiffMap = User.getNewResourceDifferenceMap();
        if(User.getResourceCount(resource) >= cost) {
            resDiffMap.put(resource, 0-cost);
            Map<String, String> deprecatedMinigameInfo = new HashMap<String, String>();
            deprecatedMinigameInfo.put("session_id", Utility.getCurrentEpochTime()+"");
            // Overwritten with "team" below while a pie baker quest is bound.
            deprecatedMinigameInfo.put("minigame_id", "team_challenge");
            deprecatedMinigameInfo.put("minigame_source", PieCalculator.pieBakerQuest.id);
            deprecatedMinigameInfo.put("mode", "purchased");
            deprecatedMinigameInfo.put("activity_type", "invest");
            deprecatedMinigameInfo.put("collectable_id", refillCollectable.id);
            if(PieCalculator.pieBakerQuest != null){
                deprecatedMinigameInfo.put("category", "challenge");
                deprecatedMinigameInfo.put("minigame_id", "team");
                deprecatedMinigameInfo.put("item_type_3", "pie_baker");
                deprecatedMinigameInfo.put("position", PieCalculator.pieBakerQuest.id);
                deprecatedMinigameInfo.put("item_type_5", refillCollectable.id);
            }
            User.addCollectableCountFromMinigame(AssetHelper.getCollectableById(refillCollectable.id), refillQty, resDiffMap, deprecatedMinigameInfo);
            User.updateResourceCount(resDiffMap);
        } else {
            // Not enough of the resource
            JamPopup.show(null, resource, cost, JamPopup.JamPopupSource.PIE_BAKER, "","");
        }
    }
    /**
     * True only when the first challenge quest's first task is PIE_BAKER, that quest is active,
     * and the GUE check returns -1.
     */
    public static boolean isPieBakingStarted(){
        Quest challengeQuest = Quest.getFirstChallengeQuest();
        boolean isActivePieBaker = false;
        if(challengeQuest != null){
            ChallengeTask challangeTask = (ChallengeTask)challengeQuest.getQuestTasks().get(0);
            if(challangeTask.getType().equals(ChallengeTask.ChallengeType.PIE_BAKER)){
                if(challengeQuest.isActiveQuest()) {
                    isActivePieBaker = true;
                }
            }
        }
        // The GUE check runs only when a pie baker is active, and its first run has one-time side
        // effects.
        return isActivePieBaker && isPieBakerGUEActive() == -1;
    }

    /**
     * Builds the item list if needed, then removes the whole current count of every upgrade item's
     * collectable. A NegativeCountException is printed and the loop moves on to the next item.
     */
    public static void resetBoosts() {
        List<UpgradeItem> upgradeItemList = getUpgradeItemList();
        for(UpgradeItem upgradeItem : upgradeItemList){
            int count = User.getCollectableCount(upgradeItem.collectable.id);
            if(count > 0) {
                try {
                    User.reduceCollectableCount(upgradeItem.collectable, count, true);
                } catch (User.NegativeCountException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the cached GUE flag, engage time and item list to their start values so the next
     * challenge evaluates them afresh.
     */
    public static void disposeOnFinish() {
        isPieBakerGueActive = 0;
        pieEngageStartTime = 0L;
        upgradeItemList = null;
    }

}
