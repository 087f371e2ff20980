/*
 * Holds the state and rules behind the raid fishing popup: what fishing, casting a net and casting
 * a cage cost, the clam ranges, weighted reward draws, kraken lifecycle reactions and the player's
 * raid points with their milestone rewards. The constructor fills everything once, from the team
 * challenge score, GameParameter strings and a metadata property file under
 * RaidConfig.raidBasePath. Kraken events and the network manager do not redraw the UI directly;
 * they raise a flag or mark data refreshed, and act(), called with the frame delta, rebuilds the
 * kraken HUD and the open kraken popup. addPoints feeds the quest system and then pays every
 * milestone threshold crossed by the new total.
 */
package com.draviria.animaltown.feature.Raid;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.ItemReward;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.ChallengeTask;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.piebaker.EnergyRefillPopUp;
import com.draviria.animaltown.playerrating.ui.LeaderboardPopup;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.animaltown.util.EnergySystem;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.PropertyFileAsset;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Plain model object with no UI of its own; every popup it opens goes through PopupGroup, and it
 * calls back into the owning RaidFishingPopup only from act() and the energy refill popup.
 */
public class RaidPopupModel {
	/**
	 * Preference key under which the last kraken id handed out by generateKrakenId is stored, both
	 * locally and on the server.
	 */
	public static String USER_KARKKEN_MAX_ID = "user_karkken_max_id";
	/**
	 * Seeded from the team challenge score; addPoints and incrementPoints raise it, and milestone
	 * checks compare old and new values of it.
	 */
	long userPoints = 0;
	/**
	 * Inclusive clam bounds for a cage cast (cage fields) and a net cast (net fields), parsed from
	 * "min-max" strings in initializeClamRange.
	 */
	int cageClamsMin = 0;
	int cageClamsMax = 0;
	int netClamsMin = 0;
	int netClamsMax = 0;

	/**
	 * Three kraken happiness thresholds taken from the first three entries of a
	 * semicolon-separated parameter.
	 */
	private int[] mileStones = new int[3];
	/**
	 * Set by kraken events and refreshKrakenHUD, cleared by act() after the HUD is rebuilt.
	 */
	private boolean refreshUi = false;
	/**
	 * Cost amount, item and buy-button asset for one fishing action, parsed from
	 * GameParameter.fishingCostString; stay 0 and null if parsing fails.
	 */
	int fishingCost = 0;
	IGameItem fishingCostType = null;
	UiAsset fishingCostAsset = null;
	
	int netCost = 0;
	IGameItem netCostType = null;
	UiAsset netCostAsset = null;
	
	int cageCost = 0;
	IGameItem cageCostType = null;
	UiAsset cageCostAsset = null;
    /**
     * Pixel offsets read from metadata entries written as "x,y".
     */
    public int krakenExpressionXOffset = 0;
    public int krakenExpressionYOffset = 0;
    public int krakenCongratsExpressionXOffset = 0;
    public int krakenCongratsExpressionYOffset = 0;
    public int krakenCongratsContainerExpressionXOffset = 0;
    public int krakenCongratsContainerExpressionYOffset = 0;
    public int krakenHudExpressionXOffset = 0;
    public int krakenHudExpressionYOffset = 0;
	public int chatBoxYOffset = 0;
	public int chatBoxXOffset = 0;
	/**
	 * Read by every analytics parameter map below for its id, so it must be assigned before any
	 * cost is deducted or reward granted.
	 */
	public Quest challengeQuest;
	
	public static final String META_FILE_NAME = "metadata.txt";
	/**
	 * Initializers run in this order and each reads only its own parameters;
	 * getUserPointsFromChallenge needs a TeamChallenge registered under the first challenge
	 * quest's id, or construction fails.
	 */
	public RaidPopupModel(RaidFishingPopup scene) {
		this.raidPopup = scene;
		userPoints = getUserPointsFromChallenge();
		initializeTCPointsMileStones();
		initializePlans();
		initializeDPM();
		initializeClamRange();
		initializeKrakenExpressionMS();
	}

	public Quest getRaidQuest() {
		return Quest.getFirstChallengeQuest();
	}

	/**
	 * Anything that is not a Collectable is cast to DbResource, so another IGameItem type throws
	 * ClassCastException; only the energy resource gets a name built from its camel name plus the
	 * refill text.
	 */
	public String getRewardItemName(IGameItem reward) {
		if (reward instanceof Collectable) {
			return reward.getName();
		} else if (((DbResource) reward).getResource() == DbResource.Resource.ENERGY) {
			return DbResource.Resource.ENERGY.getCamelName() + " " + UiText.ENERGY_REFILL.getText();
		} else {
			return reward.getName();
		}
	}
	
	public void initializeKrakenExpressionMS(){
		// Expects "a;b;c", e.g. "10;20;30" gives {10, 20, 30}; fewer than three entries throws
		// ArrayIndexOutOfBoundsException and a non-number throws NumberFormatException.
		String krakenExpressionMileStones = GameParameter.krakenHappinessMileStones;
        String[] mSArray = krakenExpressionMileStones.split(";");
        mileStones[0] = Integer.parseInt(mSArray[0]);
        mileStones[1] = Integer.parseInt(mSArray[1]);
        mileStones[2] = Integer.parseInt(mSArray[2]);
        
        // Each metadata entry is read twice, once per coordinate; "12,-4" yields X 12 and Y -4. A
        // missing or malformed entry makes construction fail.
        krakenExpressionXOffset = Integer.parseInt(getMetadata("kraken_expression_offsets").split(",")[0]);
        krakenExpressionYOffset = Integer
                .parseInt(getMetadata("kraken_expression_offsets").split(",")[1]);
        
        krakenHudExpressionXOffset = Integer.parseInt(getMetadata("kraken_hud_expression_offsets").split(",")[0]);
        krakenHudExpressionYOffset = Integer
                .parseInt(getMetadata("kraken_hud_expression_offsets").split(",")[1]);

        
        krakenCongratsExpressionXOffset = Integer.parseInt(getMetadata("kraken_congrats_expression_offsets").split(",")[0]);
        krakenCongratsExpressionYOffset = Integer
                .parseInt(getMetadata("kraken_congrats_expression_offsets").split(",")[1]);
        krakenCongratsContainerExpressionXOffset = Integer
                .parseInt(getMetadata("kraken_congrats_container_expression_offsets").split(",")[0]);
        krakenCongratsContainerExpressionYOffset = Integer
                .parseInt(getMetadata("kraken_congrats_container_expression_offsets").split(",")[1]);
  
        chatBoxXOffset = Integer.parseInt(getMetadata("chatbox_offsets").split(",")[0]);
        chatBoxYOffset = Integer
                .parseInt(getMetadata("chatbox_offsets").split(",")[1]);
        }
	
	/**
	 * Returns the internal array, so a caller writing into it changes the model's thresholds.
	 */
	public int[] getKrakenExpressionMS(){
		return mileStones;
	}
	
	private void initializeTCPointsMileStones() {
		// Each ItemReward's itemQuantity acts as a point threshold in checkMileStones.
		pointsMileStone = AssetHelper.getItemRewards("raid");
	}

	public String getProgressBarText() {
		// Current energy over the collectable's cap, e.g. 35 and a maxCount of 50 give "35/50".
		long energayAmount = User.getCollectableCount("energy_collectable");
		return energayAmount + "/" + AssetHelper.getCollectableById("energy_collectable").maxCount;
	}

	private void updateRaidKrakenPopupIfVisible() {
		// Refreshes the kraken popup only when it is currently open; the cast assumes whatever is
		// registered under that id is a RaidKrakenPopup.
		RaidKrakenPopup krack = (RaidKrakenPopup) PopupGroup.getInstance().findPopUp(WidgetId.RAID_KRAKEN_POPUP);
		if (krack != null) {
			krack.refresh();
		}
	}

	/**
	 * Deferred: the HUD is rebuilt on the next act() call rather than here.
	 */
	public void refreshKrakenHUD() {
		refreshUi = true;
	}

	public String getEnergyTimerText() {
		// An empty timer text means no countdown is running, so no label is shown at all.
		if (EnergySystem.getInstance().getTimerText().equals("")) {
			return "";
		} else {
			return "More in: " + EnergySystem.getInstance().getTimerText();
		}
	}

	/**
	 * Any exception while loading the file or reading the key is replaced by a RuntimeException
	 * naming the key; the original exception is not attached as its cause.
	 */
	public String getMetadata(String key) {
		try {
			return PropertyFileAsset.get(RaidConfig.raidBasePath + META_FILE_NAME).getProperty(key);
		} catch (Exception e) {
            throw new RuntimeException("key:"+key + " not found in metadata file");
		}
	}

	/**
	 * Polled every frame. dataUsed() runs even when only the local flag triggered, so a network
	 * refresh arriving in the same frame is consumed by this single rebuild.
	 */
	public void act(float delta) {
		if (refreshUi || RaidNetworkManager.getInstance().dataRefreshed()) {
			raidPopup.initializeKrakenHud(true);
			updateRaidKrakenPopupIfVisible();
			RaidNetworkManager.getInstance().dataUsed();
			refreshUi = false;
		}
	}
	private void initializeClamRange() {
		// "5-15" gives min 5 and max 15 for cages; the net range below is parsed the same way. A
		// string without "-" throws ArrayIndexOutOfBoundsException.
		String clamsRange = GameParameter.raidCagePointsRange;
		String[] points = clamsRange.split("-");
		cageClamsMin = Integer.parseInt(points[0]);
		cageClamsMax = Integer.parseInt(points[1]);

		clamsRange = GameParameter.raidNetPointsRange;
		points = clamsRange.split("-");
		netClamsMin = Integer.parseInt(points[0]);
		netClamsMax = Integer.parseInt(points[1]);
	}

	public HashMap<Long, UserKraken> getUserKrakens() {
		return RaidNetworkManager.getInstance().getUserKrakenMap(); 
	}

	public void incrementPoints(int fishPoints) {
		userPoints += fishPoints;
	}

	public void resetUserPoints() {
		userPoints = 0;
	}

	/**
	 * Repeats weighted draws until one gives a non-kraken reward, or a kraken that resolves
	 * through AssetHelper and passes krakenQualifiedToBeAwarded; the loop has no other exit.
	 */
	public FeatureReward selectReward() {
		FeatureReward reward;
        // draw again until the reward is not a kraken, or is a kraken that can still be awarded
		do {
	        int index = dpm.getNextIndex();
	        reward = featuredRewards.get(index);
	        if(isRewardKraken(reward)) {
	    		Kraken krakenReward = AssetHelper.getKrakenById(reward.imagename);
	    		if(krakenReward != null && krakenQualifiedToBeAwarded(krakenReward))
					break;
	    	} else {
				break;
			}
		}while (true);
		return reward;
	}

	/**
	 * age is in minutes, so it is turned into seconds: now 1,000,000 and age 30 give 1,001,800,
	 * which must lie before the quest's userEndTime minus the generation margin. The network
	 * manager must also still allow another kraken.
	 */
	private boolean krakenQualifiedToBeAwarded(Kraken krakenReward) {
		return ((Utility.getCurrentEpochTimeOnServer() + krakenReward.age * 60 < Quest.getFirstChallengeQuest().getSpecialTime("userEndTime")- GameParameter.krakenGenerationMinTimeMargin) && RaidNetworkManager.getInstance().moreKrakenAllowed());
	}
	public boolean isRewardKraken(FeatureReward reward) {
		// Any non-empty image name containing "kraken" counts as a kraken reward, whatever else
		// the name holds.
		return reward != null && reward.imagename != null && !"".equals(reward.imagename) && reward.imagename.contains("kraken");
	}
	
	/**
	 * nextInt(max - min + 1) + min keeps both bounds reachable: range 5-15 gives nextInt(11) + 5,
	 * i.e. 5 to 15. If max < min the bound is zero or negative and Random throws
	 * IllegalArgumentException. getLotOfClams works the same on the cage range.
	 */
	public int getSomeClams(){
		return (new Random()).nextInt( netClamsMax - netClamsMin + 1) + netClamsMin;
	}

	public int getLotOfClams(){
		return (new Random()).nextInt( cageClamsMax - cageClamsMin + 1) + cageClamsMin;
	}

	/**
	 * Probabilities are added in list order, so the index returned by dpm.getNextIndex() points
	 * straight back into featuredRewards; the two lists must not be reordered separately.
	 */
	private void initializeDPM() {
		featuredRewards = AssetHelper.getFeaturedRewards("raid_feature");
        List<Float> rewardProbabilityList = new ArrayList<Float>();
        for(FeatureReward reward:featuredRewards){
        	rewardProbabilityList.add(reward.probability);
        }
        dpm = new DistributedProbabilityModel(rewardProbabilityList, true);
    }

	public int getFishingCost() {
		return fishingCost;
	}
	
	public UiAsset getFishingAsset() {
		return fishingCostAsset;
	}
	
	public DbResource.Resource getResource() {
		return DbResource.Resource.GOLD;
	}

	public int getCageCost() {
		return cageCost;
	}

	/**
	 * The first call for a user seeds the counter at userId * 1,000,000, so user 42 gets
	 * 42,000,001, then 42,000,002, and so on. Each new value is saved locally and pushed to the
	 * server before being returned, so ids keep increasing across sessions.
	 */
	public long generateKrakenId() {
		String max_USER_KARKKEN_MAX_ID_String = User.getPreference(USER_KARKKEN_MAX_ID);
		if(max_USER_KARKKEN_MAX_ID_String==null){
			max_USER_KARKKEN_MAX_ID_String = ""+Long.parseLong(User.getUserId())*1000000;
		}
		long max_USER_KARKKEN_MAX_ID_Long = Long.parseLong(max_USER_KARKKEN_MAX_ID_String);
		max_USER_KARKKEN_MAX_ID_Long++;
		User.setPreference(USER_KARKKEN_MAX_ID, ""+max_USER_KARKKEN_MAX_ID_Long);
		ServerApi.addUserPreferencesOnServer(USER_KARKKEN_MAX_ID, ""+max_USER_KARKKEN_MAX_ID_Long, true);
		return max_USER_KARKKEN_MAX_ID_Long;
	}

	public UiAsset getCageAsset() {
		return cageCostAsset;
	}
	
	public int getNetCost() {
		return netCost;
	}
	
	public UiAsset getNetAsset() {
		return netCostAsset;
	}

	RaidFishingPopup raidPopup;
	DistributedProbabilityModel dpm;
	List<FeatureReward> featuredRewards;
	List<ItemReward> pointsMileStone;


	/*** Cost and assets handling code based on asset cost string ***/
	public IGameItem getFishingIGameItem() {
		return fishingCostType;
	}

	/**
	 * Each cost string is "<id>:<count>". Ids containing Config.COLLECTABLE_SUFFIX resolve to a
	 * collectable and use the energy buy button; other ids resolve to a DbResource whose button
	 * asset is "<ABSOLUTE NAME>_BUY_BUTTON" in upper case. All three are parsed in one try block,
	 * so a failure in one leaves it and every later cost at 0 and null, and only a log entry
	 * records it.
	 */
	private void initializePlans() {
		try {
			String[] costTypeAndCount = GameParameter.fishingCostString.split(":");
			if(costTypeAndCount[0].contains(Config.COLLECTABLE_SUFFIX)) {
				fishingCostType = AssetHelper.getCollectableById(costTypeAndCount[0]);
				fishingCostAsset = UiAsset.getAssetByName("ENERGY_BUY_BUTTON");
			} else {
				fishingCostType = AssetHelper.getDbResource(costTypeAndCount[0]);
				fishingCostAsset = UiAsset.getAssetByName(StringUtils.toUpperCase(StringUtils.toLowerCase(AssetHelper.getDbResource(costTypeAndCount[0]).getResource().getAbsoluteName())) + "_BUY_BUTTON");
			}

			fishingCost = Integer.parseInt(costTypeAndCount[1]);

			costTypeAndCount = GameParameter.netCostString.split(":");
			if(costTypeAndCount[0].contains(Config.COLLECTABLE_SUFFIX)) {
				netCostType = AssetHelper.getCollectableById(costTypeAndCount[0]);
				netCostAsset = UiAsset.getAssetByName("ENERGY_BUY_BUTTON");
			} else {
				netCostType = AssetHelper.getDbResource(costTypeAndCount[0]);
				netCostAsset = UiAsset.getAssetByName(StringUtils.toUpperCase(StringUtils.toLowerCase(AssetHelper.getDbResource(costTypeAndCount[0]).getResource().getAbsoluteName()))+"_BUY_BUTTON");
			}
			netCost = Integer.parseInt(costTypeAndCount[1]);

			costTypeAndCount = GameParameter.cageCostString.split(":");
			if(costTypeAndCount[0].contains(Config.COLLECTABLE_SUFFIX)) {
				cageCostType = AssetHelper.getCollectableById(costTypeAndCount[0]);
				cageCostAsset = UiAsset.getAssetByName("ENERGY_BUY_BUTTON");
			} else {
				cageCostType = AssetHelper.getDbResource(costTypeAndCount[0]);
				cageCostAsset = UiAsset.getAssetByName(StringUtils.toUpperCase(StringUtils.toLowerCase(AssetHelper.getDbResource(costTypeAndCount[0]).getResource().getAbsoluteName()))+"_BUY_BUTTON");
			}
			cageCost = Integer.parseInt(costTypeAndCount[1]);
		}catch (Exception e) {
			EventLogger.RAID.error("incorrect fishing/feeding plans",e);
		}

	}

	public boolean useResource(Plan plan) {

		return false;
	}
	
	/**
	 * Collectables are reduced by a count; resources are reduced through a map holding the negated
	 * cost with a count of 0. Fishing is tagged "fishing", while net and cage casts below are
	 * tagged "kraken".
	 */
	public void deductIGameItemOnFishing(){
		if(fishingCostType instanceof  Collectable){
			User.reduceIGameItemCount((Collectable) fishingCostType, fishingCost, null, getCollectableDeductedParamMap("fishing"));
		} else{
			HashMap<DbResource.Resource, Integer> resourceMap = new HashMap<>();
			resourceMap.put(((DbResource) fishingCostType).getResource(), -fishingCost);
			User.reduceIGameItemCount(((DbResource)fishingCostType), 0, resourceMap, getResourceDeductedParamMap("fishing"));
		}
	}

	/**
	 * session_id is the current epoch time, so every call starts a new session value; resource
	 * maps carry a "category", the collectable deduction map does not.
	 */
	public Map<String, String> getResourceDeductedParamMap(String subCategory) {
		Map<String, String> valueMap = new HashMap<>();
		valueMap.put("session_id", ""+com.draviria.core.utility.Utility.getCurrentEpochTime());
		valueMap.put("minigame_source", challengeQuest.id);
		valueMap.put("minigame_id", "team_challenge");
		valueMap.put("category", "minigame");
		valueMap.put("subcategory", subCategory);
		return valueMap;
	}

	public Map<String, String> getCollectableDeductedParamMap(String subCategory) {
		Map<String, String> valueMap = new HashMap<>();
		valueMap.put("session_id", ""+com.draviria.core.utility.Utility.getCurrentEpochTime());
		valueMap.put("minigame_source", challengeQuest.id);
		valueMap.put("minigame_id", "team_challenge");
		valueMap.put("subcategory", subCategory);
		return valueMap;
	}

	/**
	 * Awarded collectables put the subcategory under "field_4" instead of "subcategory".
	 */
	public Map<String, String> getCollectableAwardedParamMap(String subCategory) {
		Map<String, String> valueMap = new HashMap<>();
		valueMap.put("session_id", ""+com.draviria.core.utility.Utility.getCurrentEpochTime());
		valueMap.put("minigame_source", challengeQuest.id);
		valueMap.put("minigame_id", "team_challenge");
		valueMap.put("field_4", subCategory);
		return valueMap;
	}

	public Map<String, String> getResourceAwardedParamMap(String subCategory) {
		Map<String, String> valueMap = new HashMap<>();
		valueMap.put("session_id", ""+com.draviria.core.utility.Utility.getCurrentEpochTime());
		valueMap.put("minigame_source", challengeQuest.id);
		valueMap.put("minigame_id", "team_challenge");
		valueMap.put("category", "minigame");
		valueMap.put("subcategory", subCategory);
		return valueMap;
	}
	public void logCollectableUsedEvent() {


	}

	public void logResourceUsedEvent() {

	}

	public void deductIGameItemOnCastingNet(){
		if(netCostType instanceof  Collectable){
			User.reduceIGameItemCount((Collectable) netCostType, netCost, null, getCollectableDeductedParamMap("kraken"));
		} else{
			HashMap<DbResource.Resource, Integer> resourceMap = new HashMap<>();
			resourceMap.put(((DbResource) netCostType).getResource(), -netCost);
			User.reduceIGameItemCount(((DbResource)netCostType), 0, resourceMap, getResourceDeductedParamMap("kraken"));
		}
	}
	
	public void deductIGameItemOnCastingCage(){
		if(cageCostType instanceof  Collectable){
			User.reduceIGameItemCount((Collectable) cageCostType, cageCost, null, getCollectableDeductedParamMap("kraken"));
		} else{
			HashMap<DbResource.Resource, Integer> resourceMap = new HashMap<>();
			resourceMap.put(((DbResource) cageCostType).getResource(), -cageCost);
			User.reduceIGameItemCount(((DbResource)cageCostType), 0, resourceMap, getResourceDeductedParamMap("kraken"));
		}
	}

	/**
	 * Uses >=, so a balance exactly equal to the cost is enough; the net and cage checks below
	 * follow the same rule.
	 */
	public boolean userCanFish() {
		return (User.getIGameItemCount(fishingCostType) >= fishingCost);
	}

	public boolean userCanCastNet() {
		return (User.getIGameItemCount(netCostType) >= netCost);
	}
	
	public boolean userCanCastCage() {
		return (User.getIGameItemCount(cageCostType) >= cageCost);
	}
	
	/**
	 * A collectable cost opens the energy refill shop for the raid feature; a resource cost opens
	 * the jam popup with the full fishing cost, not just the missing amount. The cage and net
	 * variants below differ only in which cost they pass.
	 */
	public void onUserCantFish(){
		if( fishingCostType instanceof Collectable){
			PopupGroup.getInstance().addPopUp(new EnergyRefillPopUp("raid_feature", EnergyRefillPopUp.EnergyRefillShopSource.ENERGY_ITEM.name() , raidPopup, ""));
		}
		else{
			JamPopup.show(null, ((DbResource)fishingCostType).getResource(), fishingCost, JamPopup.JamPopupSource.RAID_FEATURE, "", "");
		}
	}

	public void onUserCantCastCage(){
		if( cageCostType instanceof Collectable) {
			PopupGroup.getInstance().addPopUp(new EnergyRefillPopUp("raid_feature", EnergyRefillPopUp.EnergyRefillShopSource.ENERGY_ITEM.name(), raidPopup, ""));
		}else{
			JamPopup.show(null, ((DbResource)cageCostType).getResource(), cageCost, JamPopup.JamPopupSource.RAID_FEATURE, "", "");
		}
	}

	public void onUserCantCastNet(){
		if(netCostType instanceof Collectable ) {
			PopupGroup.getInstance().addPopUp(new EnergyRefillPopUp("raid_feature", EnergyRefillPopUp.EnergyRefillShopSource.ENERGY_ITEM.name(), raidPopup, ""));
		}
		else{
			JamPopup.show(null, ((DbResource)netCostType).getResource(), netCost, JamPopup.JamPopupSource.RAID_FEATURE, "", "");
		}
	}


	/**
	 * Only requests a HUD rebuild; no kraken status changes here.
	 */
	public void onKrakenSubmerged() {
		refreshUi = true;
	}

	/**
	 * Fed enough (appetite <= current feed) means satisfied. Otherwise the kraken turns
	 * unsatisfied only after more than raidDiffWaitInterval seconds past its end time, e.g. end
	 * 1000, now 1100, interval 60 gives 100 > 60; within the interval it is set to WAITING
	 * locally, with no network update.
	 */
	public void onKrakenJustExpired(UserKraken uKraken) {
		Kraken kraken = AssetHelper.getKrakenById(uKraken.getKrakenId());
		if(kraken.appetite <= uKraken.getCurrentFeed()){
			onKrakenSatisfied(uKraken);
		}else{
			if((com.draviria.core.utility.Utility.getMainGame().getCurrentEpochTimeOnServer() - uKraken.getEndTime())>GameParameter.raidDiffWaitInterval){
				onKrakenUnSatisfied(uKraken);
			}else{
				uKraken.setStatus(UserKrakenStatus.WAITING);
			}
		}
		refreshUi = true;
	}
	
	public void onKrakenSatisfied(UserKraken uKraken){
		RaidNetworkManager.getInstance().updateStatus(uKraken, UserKrakenStatus.SATISFIED, true);
		refreshUi = true;
	}

	/**
	 * Besides the status change, the server is told to expire this user kraken.
	 */
	public void onKrakenUnSatisfied(UserKraken uKraken){
		RaidNetworkManager.getInstance().updateStatus(uKraken, UserKrakenStatus.UNSATISFIED, true);
		ServerApi.expireKraken(uKraken.getUser_kraken_id());
		refreshUi = true;
	}

	public void onKrakenFound(Kraken krakenReward) {}

	public TextureAssetImage getRewardImage(String rewardName) {
		return getRewardImage(AssetHelper.getIGameItem(rewardName));
	}

	/**
	 * Non-collectables are cast to DbResource and their image is looked up by the lower-cased
	 * resource id.
	 */
	public TextureAssetImage getRewardImage(IGameItem reward) {
		if (reward instanceof Collectable) {
			return new TextureAssetImage(((Collectable) reward).getDooberTextureAsset());
		} else {
			return new TextureAssetImage(LeaderboardPopup.getRewardAsset(((DbResource) reward).getId().toLowerCase()));
		}
	}

	// winning status 1 gets the top and the common reward, 2 only the common one
	public static RaidReward[] getUserRewardForKraken(String krakenId, int userWinningStatus) {
		// Any status other than the two RaidConfig values returns null; for the top contributor
		// the top reward comes first, followed by the common one.
		Kraken kraken = AssetHelper.getKrakenById(krakenId);
		if (userWinningStatus == RaidConfig.userMaxContributorStatus) {
			return new RaidReward[]{getRaidRewardFromString(kraken.rewardTop), getRaidRewardFromString(kraken.rewardAll)};
		} else if (userWinningStatus == RaidConfig.userContributorStatus) {
			return new RaidReward[]{getRaidRewardFromString(kraken.rewardAll)};
		}
		return null;
	}

	/**
	 * Same "<id>:<count>" format as the cost strings; an id containing Config.COLLECTABLE_SUFFIX
	 * gives a collectable reward, any other id a DbResource reward.
	 */
	public static RaidReward getRaidRewardFromString(String rewardString) {
		String[] rewardTypeAndCount = rewardString.split(":");
		if (rewardTypeAndCount[0].contains(Config.COLLECTABLE_SUFFIX)) {
			Collectable collectable = AssetHelper.getCollectableById(rewardTypeAndCount[0]);
			return new RaidReward(collectable, Integer.parseInt(rewardTypeAndCount[1]));
		}
		DbResource dbResource = AssetHelper.getDbResource(rewardTypeAndCount[0]);
		return new RaidReward(dbResource, Integer.parseInt(rewardTypeAndCount[1]));
	}

	/**
	 * Takes thresholds in the half-open range (oldPoints, userPoints]: thresholds 100, 250, 500
	 * with old 90 and new 260 yield 100 and 250. A threshold equal to oldPoints was already paid
	 * earlier and is excluded.
	 */
	public List<ItemReward> checkMileStones(long oldPoints, long userPoints) {
		List<ItemReward> rewards = new ArrayList<ItemReward>();
		for (ItemReward r : pointsMileStone) {
			if (r.itemQuantity > oldPoints && r.itemQuantity <= userPoints) {
				rewards.add(r);
			}
		}
		return rewards;
	}

	/**
	 * Resources go through both updateResourceCount and addResourceCountFromMinigame; collectables
	 * through one call. A single popup is shown after all crossed milestones are paid, and none
	 * when nothing was crossed.
	 */
	private void checkAndRewardMileStone(long oldPoints, long userPoints) {
		List<ItemReward> rewards = checkMileStones(oldPoints, userPoints);
		if (rewards.size() > 0) {
			for (ItemReward r : rewards) {
				IGameItem itemReward = AssetHelper.getIGameItem(r.itemRewardName);
				if (itemReward instanceof Collectable) {
					User.addCollectableCountFromMinigame((Collectable) itemReward, r.getRewardAdditionFactor(), null, getCollectableAwardedParamMap("milestone"));
				} else {
					HashMap<DbResource.Resource, Integer> resourceMap = new HashMap<>();
					resourceMap.put(((DbResource)itemReward).getResource(), r.getRewardAdditionFactor());
					User.updateResourceCount(resourceMap);
					User.addResourceCountFromMinigame(resourceMap, getResourceAwardedParamMap("milestone"));
				}
			}
			showMileStonesPopup();
		}

	}

	public void showMileStonesPopup() {
		// The popup receives the full milestone list, not only the ones just reached.
		MileStonesPopup mp = new MileStonesPopup(pointsMileStone, this);
		PopupGroup.getInstance().addPopUp(mp);
	}

	/**
	 * Reads this user's score from the team challenge keyed by the first challenge quest's id; the
	 * user id string must parse as a long.
	 */
	public long getUserPointsFromChallenge() {
		TeamChallenge team = TeamChallenge.teamChallenges.get(Quest.getFirstChallengeQuest().id);
		return team.getUserScore(Long.parseLong(User.getUserId()));
	}

	/**
	 * Does nothing without a challenge quest. The quest's first task must be a ChallengeTask, and
	 * its type in lower case is the event target. Unlike incrementPoints, this path also notifies
	 * quests and pays milestones.
	 */
	public void addPoints(int points) {
		Quest raidQuest = Quest.getFirstChallengeQuest();
		if (raidQuest != null) {
			ChallengeTask questTask = (ChallengeTask) raidQuest.getQuestTasks().get(0);
			QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, StringUtils.toLowerCase(questTask.getType().toString()), points);
			long oldPoints = userPoints;
			userPoints = (userPoints + points);
			checkAndRewardMileStone(oldPoints, userPoints);
		}
	}

	public long getUserPoints() {
		return userPoints;
	}

}
