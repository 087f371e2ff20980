/*
 * Runs the state behind the crystal ball minigame: tickets, their purchase, reward draws and
 * fortune texts. Tickets are a user collectable. Each change is applied locally and reported to
 * the server as a MINIGAME_COLLECTABLE_UPDATE action, with analytics extras. The constructor fixes
 * the game mode, loads the ticket plans, builds a weighted draw over the featured rewards and
 * derives the paying resource from the plans. Its order matters, because the resource needs the
 * plans to exist. First-time flags kept as user preferences let special game modes grant one free
 * ticket or one fixed reward.
 */
package com.draviria.animaltown.minigame.CrystalBall;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.popups.FeatureRewardsTestHelper;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.backend.ServerAction;
import com.draviria.core.utility.Utility;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrystalBallModel implements FeatureRewardsTestHelper.IReward {
    /**
     * A stored value that is missing, empty or "true" counts as first time. Once used, the
     * preference is set to "false" locally and on the server.
     */
    private static String USER_FIRST_TICKET_KEY = "crystal_ball_user_first_ticket";
    private static String USER_FIRST_TIME_REWARD_KEY = "crystal_ball_user_first_time_reward";

    /**
     * Built from featuredRewards in list order, so an index from dpm selects the matching entry of
     * featuredRewards.
     */
    DistributedProbabilityModel dpm;
    List<FeatureReward> featuredRewards;
    /**
     * Read once in the constructor. getGameMode instead re-reads GameParameter on every call.
     */
    CrystalBallGameMode gameMode;

    private List<Plan> plans = null;
    private int ticketCount = 0;
    int previousShownFortuneId = -1;
    /**
     * Derived lazily from the first plan. It stays null while there are no plans.
     */
    DbResource.Resource resource = null;

    CrystalBallPopup parentPopup;
    /**
     * Server epoch time when the model was built. It is sent as session_id when a ticket is
     * consumed.
     */
    long sessionId;

    public CrystalBallModel(CrystalBallPopup parent) {
        parentPopup = parent;
        initializeGameMode();
        // Plans must load before getResource below, or the resource would stay null.
        initializePlans();
        initializeDPM();
        getResource();
        sessionId = Utility.getMainGame().getCurrentEpochTimeOnServer();
    }

    private void initializeGameMode() {
        gameMode = CrystalBallGameMode.fromInteger(GameParameter.crystalBallGameMode);
    }

    public long getSessionId(){
        return sessionId;
    }

    /**
     * Subtracts one ticket locally, then reports a delta of -1 with the new count. If the
     * reduction throws NegativeCountException, the stack trace is printed and no server action is
     * sent.
     */
    public void consumeTicket() {
        try {
            Map<String,String> extraParams = new HashMap<>();
            extraParams.put("session_id",sessionId+"");
            extraParams.put("minigame_source",parentPopup.getMinigameSource());
            extraParams.put("minigame_id",CrystalBallConfig.minigame_id);
            extraParams.put("category",CrystalBallConfig.category);
            extraParams.put("mode","used");
            User.reduceCollectableCount(AssetHelper.getCollectableById(Config.CRYSTALBALL_COLLECTABLE_ID), 1, null, false, null);
            ServerApi.takeAction(ServerAction.MINIGAME_COLLECTABLE_UPDATE, Config.CRYSTALBALL_COLLECTABLE_ID, -1, User.getCollectableCount(Config.CRYSTALBALL_COLLECTABLE_ID), null, true, extraParams);
        } catch (User.NegativeCountException e) {
            e.printStackTrace();
        }
    }

    public int getTicketCount(){
        // On the first call the flag is cleared, on the server and locally, before anything else.
        // A free ticket is added only in the two FIRST_PLAY_FREE modes. The count is read
        // afterwards, so it already includes that ticket.
        if(isFirstTicket()) {
            ServerApi.addUserPreferencesOnServer(USER_FIRST_TICKET_KEY,"false", true);
            User.setPreference(USER_FIRST_TICKET_KEY,"false");
            if(gameMode == CrystalBallGameMode.FIRST_PLAY_FREE_FIXED_REWARD || gameMode == CrystalBallGameMode.FIRST_PLAY_FREE_PROBABILITY_REWARD){
                awardFreeFortuneTicket();
            }
        }
        ticketCount = User.getCollectableCount(Config.CRYSTALBALL_COLLECTABLE_ID);
        return ticketCount;
    }

    /**
     * Runs the shared feature-reward test popups with this model and its draw. The parameters are
     * fixed: 50 gold required and 10 tickets.
     */
    public String testCrystalBall(){
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("quantity_required", "50");
        params.put("resourceType", "gold");
        params.put("no_of_tickets", "10");
        String eventPrefix = FeatureRewardsTestHelper.testFeatureRewardPopUps(this, this.dpm, null, "", params);
        return eventPrefix;
    }

    public DbResource.Resource getResource() {
        // Only the first plan decides the resource. For example, a first plan with gold cost 0
        // gives AXE, and one with gold cost 40 gives GOLD. The result then applies to every plan.
        if(resource == null && plans!=null && plans.size() > 0){
            if (plans.get(0).getCostGold() > 0) {
                resource = DbResource.Resource.GOLD;
            } else {
                resource = DbResource.Resource.AXE;
            }
        }
        return resource;
    }

    public List<Plan> getPlans() {
        return plans;
    }

    private void initializePlans() {
        plans = AssetHelper.getPlansWithName("crystalball_ticket");
        // Only logs the problem. plans stays null or empty, so getResource returns null
        // afterwards.
        if(plans == null || plans.size() == 0){
            AndroidCustomLogger.getInstance().handleException(new Exception("Unreachable Code: plans for crystal ball are not" +
                    "addded in : " + Config.LOCALE_CODE), LogEventType.SCRATCH_OFF);
        }
    }

    /**
     * Removes the user's whole current ticket count with the source expired. A count of zero
     * reduces by zero.
     */
    public static void clearAllCrystalBallTickets(){
        try {
            Map<String,String> extraParams = new HashMap<>();
            extraParams.put("minigame_source","expired");
            extraParams.put("minigame_id", CrystalBallConfig.minigame_id);
            int crystalTicketCount = User.getCollectableCount(Config.CRYSTALBALL_COLLECTABLE_ID);
            User.reduceCollectableCountFromMinigame(AssetHelper.getCollectableById(Config.CRYSTALBALL_COLLECTABLE_ID), crystalTicketCount, null, true, extraParams);
        } catch (User.NegativeCountException e) {
            e.printStackTrace();
        }
    }

    public static CrystalBallGameMode getGameMode(){
        return CrystalBallGameMode.fromInteger(GameParameter.crystalBallGameMode);
    }

    /**
     * Any resource other than GOLD, including null, is charged the plan's axe cost.
     */
    public int getCost( Plan plan, DbResource.Resource resource) {
        if(resource == DbResource.Resource.GOLD){
            return plan.getCostGold();
        }else{
            return plan.getCostAxe();
        }
    }

    public String getFortuneText(){
        // Cycles through the fortunes using the stored index. The default -1 becomes 0 on the
        // first call. With 5 fortunes, a stored 4 becomes 5, which equals the size and wraps to 0.
        // The new index is saved before returning, so the next call shows the following fortune.
        previousShownFortuneId = Integer.parseInt(IUserPrefs.SHOWN_FORTUNE_ID.getPrefsValue("", "-1"));
        previousShownFortuneId++;
        if(previousShownFortuneId == FortuneText.fortuneTexts.size()){
            previousShownFortuneId = 0;
        }
        IUserPrefs.SHOWN_FORTUNE_ID.setPrefsValue("", "" + previousShownFortuneId);
        return FortuneText.getFortune(previousShownFortuneId);
    }

    @Override
    public List<FeatureReward> getRewards(){
        // Fetched again on every call. The model's own draw uses the list cached by initializeDPM.
        return AssetHelper.getFeaturedRewards("crystal_ball");
    }

    private void initializeDPM(){
        featuredRewards = getRewards();
        List<Float> probabilityList = new ArrayList<>();
        // Each reward's probability is copied in order, so that weights and rewards stay aligned
        // by index.
        for(FeatureReward featureReward : featuredRewards){
            probabilityList.add(featureReward.probability);
        }
        dpm = new DistributedProbabilityModel(probabilityList, true);
    }

    public static boolean isFirstReward(){
        String userTickets = User.getPreference(USER_FIRST_TIME_REWARD_KEY, "");
        if(userTickets == null || "".equals(userTickets) || "true".equals(userTickets)){
            return true;
        }else{
            return false;
        }
    }

    public static boolean isFirstTicket(){
        String userTickets = User.getPreference(USER_FIRST_TICKET_KEY, "");
        if(userTickets == null || "".equals(userTickets) ||  "true".equals(userTickets)){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public FeatureReward getFeatureReward(){
        // The first-reward flag is used up in every mode. Only the two FIXED_REWARD modes return
        // the fixed reward. Other modes fall through to a weighted draw and never get a fixed
        // reward later.
        if(isFirstReward()){
            ServerApi.addUserPreferencesOnServer(USER_FIRST_TIME_REWARD_KEY,"false", true);
            User.setPreference(USER_FIRST_TIME_REWARD_KEY,"false");
            if(gameMode == CrystalBallGameMode.FIRST_PLAY_FREE_FIXED_REWARD || gameMode == CrystalBallGameMode.FIRST_PLAY_PAID_FIXED_REWARD){
                return freeFixedReward();
            }
        }
        return featuredRewards.get(dpm.getNextIndex());
    }

    private FeatureReward freeFixedReward(){
        String rewardString;
        // The free-play parameter is used for FIRST_PLAY_FREE_FIXED_REWARD. Any other mode, in
        // practice FIRST_PLAY_PAID_FIXED_REWARD, uses the paid-play one.
        if(gameMode == CrystalBallGameMode.FIRST_PLAY_FREE_FIXED_REWARD){
            rewardString = GameParameter.crystalBallFirstFreeplayFixedReward;
        }else{
            rewardString = GameParameter.crystalBallFirstPaidplayFixedReward;
        }
        // Expects type:name:quantity. For example, "resource:gold:50" gives rewardType resource,
        // reward gold and quantity 50. Fewer than three tokens throws
        // ArrayIndexOutOfBoundsException, and a non-numeric quantity throws NumberFormatException.
        String[] rewardTokens = rewardString.split(":");
        String rewardType = rewardTokens[0];
        String rewardName = rewardTokens[1];
        String quantity = rewardTokens[2];
        FeatureReward freeFixedReward = new FeatureReward();
        freeFixedReward.reward = rewardName;
        freeFixedReward.rewardType = rewardType;
        freeFixedReward.quantity = Integer.parseInt(quantity);
        freeFixedReward.featureType = "crystal_ball";
        return freeFixedReward;
    }

    /**
     * Charges the selected plan's cost in the model's single resource and grants the quantity of
     * the plan's first item. It returns the new ticket count, or -1 when the player cannot pay.
     * For example, with a cost of 50 gold and 40 gold held, the jam popup is shown and -1 is
     * returned.
     */
    public int checkAndPurchase(Plan selectedPlan ) {
        Map<DbResource.Resource, Integer> resourceChanges = User.getNewResourceDifferenceMap();

        int cost = getCost(selectedPlan, resource);
        int purchasedTickets = ((PlanItem) selectedPlan.getPlanItems().get(0)).getQuantity();
        if (User.getResourceCount(resource) >= cost) {
            // The negative cost goes into the difference map. The server action and
            // updateResourceCount both use this same map.
            resourceChanges.put(resource, (0 - cost));

            int newCount = User.getCollectableCount(Config.CRYSTALBALL_COLLECTABLE_ID)+ purchasedTickets;

            Map<String, String> extraParams = new HashMap<>();
            extraParams.put("session_id", ""+ Utility.getCurrentEpochTime());
            extraParams.put("minigame_source", parentPopup.getMinigameSource());
            extraParams.put("minigame_id", CrystalBallConfig.minigame_id);
            extraParams.put("category",CrystalBallConfig.category);
            extraParams.put("mode","purchased");
            extraParams.put("activity_type","invest");
            extraParams.put("item_type_1", purchasedTickets+"");

            // The server is told the purchased amount and the resulting total before the local
            // collectable and resource counts are updated.
            ServerApi.takeAction(ServerAction.MINIGAME_COLLECTABLE_UPDATE, Config.CRYSTALBALL_COLLECTABLE_ID, purchasedTickets, newCount, resourceChanges, true, extraParams);

            User.getCollectables().put(Config.CRYSTALBALL_COLLECTABLE_ID, newCount);
            User.updateResourceCount(resourceChanges);
            return newCount;
        }else{
            JamPopup.show(null, resource, cost, JamPopup.JamPopupSource.CRYSTAL_BALL, "", "");
            return -1;
        }
    }

    private void awardFreeFortuneTicket(){
        // Increments the local ticket count first, then reports +1 with the new total and no
        // resource change.
        int newCollectableCount = User.getCollectableCount(Config.CRYSTALBALL_COLLECTABLE_ID) + 1;
        User.getCollectables().put(Config.CRYSTALBALL_COLLECTABLE_ID, newCollectableCount);
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("session_id", ""+ Utility.getCurrentEpochTime());
        extraParams.put("minigame_source", parentPopup.getMinigameSource());
        extraParams.put("minigame_id", CrystalBallConfig.minigame_id);
        extraParams.put("category",CrystalBallConfig.category);
        extraParams.put("mode","freeticket");
        ServerApi.takeAction(ServerAction.MINIGAME_COLLECTABLE_UPDATE, Config.CRYSTALBALL_COLLECTABLE_ID, 1, newCollectableCount, null, true, extraParams);
    }

	@Override
    public FeatureReward getFeatureReward(String round) {
        return getFeatureReward();
    }

    @Override
    public List<FeatureReward> getRewards(String round) {
        return featuredRewards;
    }
}
