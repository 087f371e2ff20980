/*
 * Places breakable cargo objects on free river tiles and hands out one random reward when a cargo
 * is harvested. generate works out how many cargos are missing below GameParameter.LostCargoSize,
 * places each one on a tile, and registers it with the server and with UserAssetRenderer's shared
 * list. preCheck wipes that list once it grows past the limit. Before a break step,
 * allPreConditionsCompleted checks the user's resources: it shows a jam popup when they fall
 * short, and otherwise deducts them only if the transition starts. Harvest rewards come from a
 * per-asset probability model that is built lazily and kept in static maps shared by every
 * instance until disposeOnFinish clears them. When the test console is enabled, each draw also
 * runs a sampling simulation and shows payout figures.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.Config.ActivityName;
import com.draviria.animaltown.Config.AssetCategoryName;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.actors.TileActor.TileType;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.crafting.IGameItem.GameItemType;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Asset.ActorClass;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.JamPopup.JamPopupSource;
import com.draviria.animaltown.ui.popups.LostCargoRewardPopUp;
import com.draviria.animaltown.ui.popups.ProbabilityTestConsole;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * generate creates instances through Asset.place with ActorClass.LOSTCARGOACTOR, and every
 * instance shares the static fields below.
 */
public class LostCargoActor extends AnimationActorwithoutStatus {

	/**
	 * Keyed by Asset, so all actors of one asset share a single model, built from the level of
	 * whichever actor drew first; entries stay until disposeOnFinish.
	 */
	public static Map<Asset, DistributedProbabilityModel> probabilityModels = new HashMap<Asset, DistributedProbabilityModel>();
	private static Random random = new Random();
	/**
	 * Its position in a rewardsMap list matches the index that the asset's probability model
	 * returns.
	 */
	private class Reward{		// class used to store item with the quantity 
		IGameItem item;
		Integer quantity;
		public Reward(IGameItem _item, int _quantity) {
			item = _item;
			quantity = _quantity;
		}
	}
	/**
	 * Filled lazily by allPreConditionsCompleted or by effectiveCostIncurred; getStateCost reads
	 * its own local list instead.
	 */
	private List<AssetStateCost> assetStateCost=null;    // Cost to pass each break activity 
	/**
	 * Keyed by the harvest AssetState; each list holds resource rewards first and then
	 * collectables, in the same order as the model's probabilities.
	 */
	public static Map<AssetState, List<Reward>> rewardsMap = new HashMap<AssetState, List<Reward>>();
	
	/**
	 * After the first generate call this holds the number of cargos still to create, not the fixed
	 * limit.
	 */
	public static int LostCargoSize=5;
	public static int  presentCargos=0;
	/**
	 * Axe count for the callout; stays 3 unless getstateCostAxe finds an AXE cost.
	 */
	public int callOutAxeCost=3;
	public boolean isUserActive=false;
	/**
	 * Lets tap keep only one cargo active by deactivating the previously selected one.
	 */
	public static LostCargoActor lastSelectedActor=null;
	
	public LostCargoActor(String name, TiledAsset asset, TiledAsset fallbackAsset,UserAsset uAsset, TileActor baseTile, boolean isFlipped) {
		super(name, asset, fallbackAsset,uAsset, baseTile, isFlipped);
		  
	}
	
	@Override
	public void initializeStateTransitions() {
		super.initializeStateTransitions();
	}
	@Override
	protected boolean allPreConditionsCompleted() {     // Harvest activity does not need to play while Break activity is needed to be play
		// In the break branch the method always returns false; if the step can start,
		// checkPreConditionsAndStartStateTransition below starts it itself.
		if (canTransition && !isTransitioning && userAsset.getNextActivity().isBreak()) {
			assetStateCost = AssetHelper.getAssetStateCostFC(userAsset.getState(), 0);			// update asset cost required for unlocking break activity 
			Map<IGameItem, Integer> costForState = getStateCost(userAsset.getState(), 0);      
			boolean isResourceImsufficient = false;                // track whether  resources in the account are sufficient to unlock thr break activity 
			int requiredRes=0;
			DbResource resource = null;
			// Stops at the first cost the user cannot cover, so resource and requiredRes name that
			// shortfall; e.g. a cost of 3 AXE with 2 in stock shows the jam popup for AXE and 3.
			for (AssetStateCost stateCost : assetStateCost) {
                 requiredRes=stateCost.quantity;
				resource = stateCost.getDbResourceType();

				if (User.getResourceCount(resource.getResource()) < stateCost.quantity) {    // Resource are insufficient  to unlock  break activity 
					isResourceImsufficient = true;
					break;
				}
			}
			if (!isResourceImsufficient) {        // when resources cover the requirement
				Set<IGameItem> keySet = costForState.keySet();
				// The negative amounts only stage the deduction; they are applied when the
				// transition actually starts, so a refused start costs nothing.
				Map<Resource, Integer> newResourceDifferenceMap = User.getNewResourceDifferenceMap();
				for (IGameItem iGameItem : keySet) {
					int itemQuantity = costForState.get(iGameItem); 
					if (iGameItem.getGameItemType().equals(GameItemType.RESOURCE)) {
						newResourceDifferenceMap.put(((DbResource) iGameItem).getResource(), -itemQuantity);   //  Update metric in  resources 
					}
				}
				boolean canStart = checkPreConditionsAndStartStateTransition(false);
				if (canStart) {
					User.updateResourceCount(newResourceDifferenceMap);
				}
			} else {
			   JamPopup.show(this.userAsset.getAsset(), resource.getResource(), requiredRes, JamPopupSource.LOST_CARGO,"","" );
			}
			return false;  
		} else {
			return super.allPreConditionsCompleted();
		}
	}
	
	private void initializeProbabilityModel() {                  // prepare probability model to get each reward(resources)from the Harvest activity
		// Built only once per asset; later calls return at once, even if this actor's level
		// differs.
		if (probabilityModels.containsKey(userAsset.getAsset())) {
			return;
		}
		AssetState assetState = userAsset.getAsset().getStateFromActivity(ActivityName.HARVEST);      
		List<AssetStateReward> assetStateRewards = assetState.getAllRewards(this.userAsset.getLevel()); 
		List<AssetStateRewardCollectable> collectableRewards = assetState.getRewardCollectables(this.userAsset.getLevel());
		List<Float> probalities = new ArrayList<Float>();
		List<Reward> allRewards = new ArrayList<Reward>();		
		// Resources are added before collectables; the model's indices rely on this order.
		for (AssetStateReward assetStateReward : assetStateRewards) {
			probalities.add(assetStateReward.probability);
			allRewards.add(new Reward(assetStateReward.getDbResource(), assetStateReward.quantity));
		}
		for (AssetStateRewardCollectable assetStateRewardCollectable : collectableRewards) {
			probalities.add(assetStateRewardCollectable.getProbability());
			allRewards.add(new Reward((Collectable) assetStateRewardCollectable.getReward(), assetStateRewardCollectable.quantity));
		}
		probabilityModels.put(this.userAsset.getAsset(), new DistributedProbabilityModel(probalities, true));
		rewardsMap.put(assetState, allRewards);
	}
	
	@Override
	public Map<IGameItem, Integer> getAllStateRewards(AssetState aState, int level) {
		// Harvest grants exactly one drawn item instead of the full reward table; every other
		// state uses the parent's rewards.
		if (aState.getActivity().isHarvest()) {
			Map<IGameItem, Integer> rewardMap = new HashMap<IGameItem, Integer>();
			Reward nextReward = getNextReward(aState);
			// Redraws until the reward is a resource or a collectable below its maxCount, as long as
			// such a reward exists.
			while (isMaxedCollectable(nextReward) && hasAvailableReward(rewardsMap.get(aState))) {
				nextReward = getNextReward(aState);
			}
			// If every reward is a maxed collectable, the loop never redraws and that maxed
			// collectable is still granted.
			rewardMap.put(nextReward.item, nextReward.quantity);
			// Removing the harvested cargo lowers the count that generate subtracts from the
			// limit, leaving room for a new cargo.
			if(UserAssetRenderer.lostCargoAssetList.size()>0) {
				UserAssetRenderer.lostCargoAssetList.remove(userAsset);
			}
			PopupGroup.getInstance().addPopUp(
					new LostCargoRewardPopUp(nextReward.item, nextReward.quantity, WidgetId.LOST_CARGO_REWARD_POPUP,
							this.userAsset.x, this.userAsset.y));
			return rewardMap;
		}
		return super.getAllStateRewards(aState, level);
	}

	/**
	 * True only for a collectable the user already holds at or above its maxCount; a resource
	 * never counts as maxed.
	 */
	private boolean isMaxedCollectable(Reward reward) {
		return reward.item.getGameItemType().equals(GameItemType.COLLECTABLE) && User.getCollectableCount(reward.item.getId()) >= ((Collectable) reward.item).maxCount;
	}

	/**
	 * True if at least one reward can still be granted; an empty list gives false.
	 */
	private boolean hasAvailableReward(List<Reward> rewards) {
		for (Reward reward : rewards) {
			if (!isMaxedCollectable(reward)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Any id that does not contain the text "collectable" is treated as a resource.
	 */
	public GameItemType getGameItemType(String val) {               // Differentiate between the collectables  and resources
		if (val.contains("collectable")) {
			return GameItemType.COLLECTABLE;
		} else {
			return GameItemType.RESOURCE;
		}
	}
	
	/**
	 * assetStateCost is filled in by allPreConditionsCompleted, or here from the break state. Only the last cost entry is
	 * valued: gold at 0.625 per unit (8 gold is worth 5) and axes one to one.
	 */
	public String[] effectiveCostIncurred() {                                            // calculate effective Cost Incurred 
		float costquantity = 0;         // quantity of resource required for the break activity 
		DbResource resource = null;
		float valueincost = 0;          // break cost converted into gold value

		// If the break step has not run yet, the cost is read from the asset's break state.
		if (assetStateCost == null) {
			assetStateCost = AssetHelper.getAssetStateCostFC(AssetHelper.getAssetState(userAsset.getAsset().id,
					Config.ActivityName.BREAK.getName()), 0);
		}
		for (AssetStateCost stateCost : assetStateCost) {
			costquantity = stateCost.quantity;
			resource = stateCost.getDbResourceType();
		}
		switch (resource.getResource()) {
		case GOLD:      // break requires gold resource 
			valueincost = costquantity * 0.625f;
			break;
		case AXE:
			valueincost = costquantity;    // 1 axe for 1 gold 
			break;
		default:
			break;
		}

		// The cast truncates; e.g. 8 gold per play over 100 test runs gives 8 * 0.625 * 100 = 500.
		int totalcost = (int) (valueincost * ProbabilityTestConsole.getTestCount());        // find total cost incurred 

		String costInfo = "Cost for single Game Play : " + resource.id + ":  "
				+ costquantity + "\n";

		costInfo = costInfo + "Cost for Total test Game Play : " + resource.id + ":  "
				+ (costquantity * ProbabilityTestConsole.getTestCount())
				+ "\n";

		// Index 0 is the readable cost text; index 1 is the total cost as a decimal string, which
		// calculatePayout parses back.
		return new String[] { costInfo, "" + totalcost };
	}

	/**
	 * For each item id, sums draw count times quantity over the sampled runs, values gold and axes
	 * as effectiveCostIncurred does, and reports payout divided by total cost.
	 */
	public String calculatePayout(HashMap<Integer, Integer> poolMap,List<Reward> rewardArray) { 
		String[] effectiveCost = effectiveCostIncurred();
		int totalcost = Integer.parseInt(effectiveCost[1]);
		int totalPayout = 0;
		int rewardamount;
		int count;
		String enhancedInfo = "" + effectiveCost[0];
		HashMap<String, Integer> totalItems = new HashMap<String, Integer>(); 
		for (int index = 0; index < rewardArray.size(); index++) {

			// poolMap only holds indices that were drawn, so a missing index counts as zero draws.
			count = (poolMap.get(index) == null ? 0 : poolMap.get(index)); 

			Reward currentReward = rewardArray.get(index);
			rewardamount = count * currentReward.quantity; 

			// Rewards that share an id are added together; e.g. two gold entries drawn 4 times at
			// 5 and 2 times at 10 make 40.
			if(totalItems.get(currentReward.item.getId()) == null){
				totalItems.put(currentReward.item.getId(), rewardamount);
			}else{
				int totalAmount = totalItems.get(currentReward.item.getId());
				totalItems.put(currentReward.item.getId(), totalAmount+rewardamount);
			}
		}

		String innerEnhanceInfo = " Total Reward Recieved in Test Play :- \n";
		for(String id: totalItems.keySet()){  
			
			DbResource resource = null;
			int mappedAmount = totalItems.get(id);
			GameItemType itemType = getGameItemType(id);

			switch (itemType) {
			case RESOURCE:
				resource = DbResource.findById(id);
				break;
			case COLLECTABLE:
				Collectable.findById(id);
				break;
			}

			innerEnhanceInfo = innerEnhanceInfo + id + "   " + mappedAmount + "\n";
			// Collectables leave resource null, so they are listed but add nothing to the payout.
			if(resource==null){
				continue;
			}
			switch (resource.getResource()) {
			case GOLD:
				// The cast is applied to the running sum at each step; e.g. 16 gold adds 10, and 5
				// gold adds 3 (3.125 truncated).
				totalPayout = (int) (totalPayout + (mappedAmount * 0.625f));
				break;
			case AXE:
				totalPayout += mappedAmount;
				break;
			}
		}
		enhancedInfo = enhancedInfo  + innerEnhanceInfo;
		// Float division, so a total cost of 0 gives Infinity or NaN rather than an exception.
		enhancedInfo = enhancedInfo + "Expected Payout :-  "+ totalPayout * 1.0f / totalcost + "\n";

		return enhancedInfo;   // finally calculated payout
	}

	/**
	 * Called on every reward draw, so a harvest that redraws shows one console per draw.
	 */
	public void checkAndShowTestPopUp(DistributedProbabilityModel distributedProbabilityModel, List<Reward> rewardArray) { 
		if(!Config.isTestConsoleEnabled){
			return;
		}
		
		String testConsoleText = "Test Initialted for Asset ID : "+userAsset.getAsset().id+"\n";
		testConsoleText = testConsoleText + "Test Run Count:- " + ProbabilityTestConsole.getTestCount() + "\n";

		int rewardProbEffectiveSum = 0;     // total sum of probabilities of all the rewards without scaling up to 100
		// The compound assignment truncates to int after each addition, dropping any fraction;
		// e.g. 30, 50 and 20 sum to 100.
		for (float prob : distributedProbabilityModel.getProbabilityDist()) { 
			rewardProbEffectiveSum += prob;
		}
		HashMap<Integer, Integer> poolMap = new HashMap<Integer, Integer>(); 
		for (int i = 0; i < ProbabilityTestConsole.getTestCount(); i++) { 
			int index = distributedProbabilityModel.getNextIndex();   // assign each reward in sampling test
			if (poolMap.get(index) == null) { // to keep track of number of counts each reward obtained in sampling test play
				poolMap.put(index, 1);
			} else {
				int currentObtainedCout = poolMap.get(index);
				poolMap.put(index, currentObtainedCout + 1);
			}
		}
		
		testConsoleText = testConsoleText+ calculatePayout(poolMap,rewardArray);
		
		testConsoleText = testConsoleText + Utility.getFixedString("id") + "    " + Utility.getFixedString("reward.") + "    " + Utility.getFixedString("prob.") + "    "
				+ Utility.getFixedString("quantity") + " \n";
		for (int index = 0; index < rewardArray.size(); index++) {
			
			// Rescales the observed frequency to the probability total using integer math; e.g. an
			// index drawn 62 times in 200 runs with a sum of 100 gives 62 * 100 / 200 = 31.
			int expectedCount = (poolMap.get(index) == null ? 0 : poolMap.get(index)) * rewardProbEffectiveSum / ProbabilityTestConsole.getTestCount();  //   scale up everything to 100 probabilities
			Reward currentReward = rewardArray.get(index);

			testConsoleText = testConsoleText 
					+ Utility.getFixedString("" + index) + "    " 
					+ Utility.getFixedString("" + currentReward.item.getName()) + "    " 
					+ Utility.getFixedString("" + expectedCount) + "    " 
					+ Utility.getFixedString("" + currentReward.quantity) + " \n";
		}
		
		PopupGroup.getInstance().addPopUp(new ProbabilityTestConsole(testConsoleText));  //Add new Popup  
	}

	private Reward getNextReward(AssetState aState) {     //  finds next item(can be either a collectable and a resource)
		initializeProbabilityModel();                     //  using the probability model
		DistributedProbabilityModel distribution = probabilityModels.get(userAsset.getAsset());
		List<Reward> allRewards = rewardsMap.get(aState);
		// A negative index falls back to a uniform pick over all rewards.
		int index = distribution.getNextIndex();
		if(index<0){
			index = random.nextInt(allRewards.size());
		}
		// The index is already chosen, so the test sampling never changes which reward this call
		// returns.
		checkAndShowTestPopUp(distribution,allRewards);
		return allRewards.get(index);
	}
	

	/**
	 * Empties the shared static caches; until this is called, models built from earlier data keep
	 * being reused.
	 */
	public static void disposeOnFinish(){
		lastSelectedActor = null;
		probabilityModels.clear();
		rewardsMap.clear();
		lastSelectedActor = null;
	}
	
	@Override
	public Map<IGameItem, Integer> getStateCost(AssetState aState, int level) {			// calculate cost to unlock break activity
		Map<IGameItem, Integer> costForState = new HashMap<IGameItem, Integer>();
		// Costs come from the actor's current state, not from aState; they are returned only when
		// aState is the break activity, and any other state gets an empty map.
		List<AssetStateCost> assetStateCost = AssetHelper.getAssetStateCostFC(userAsset.getState(), 0);
		if (aState.getActivity().id.equals(Config.ActivityName.BREAK.getName())) {
			for (AssetStateCost stateCost : assetStateCost) {
				// putAll makes a later entry for the same item replace an earlier one instead of
				// adding to it.
				costForState.putAll(stateCost.getRequiredGameItems());
			}
		}
		return costForState;
	}

	public int getstateCostAxe(){		// calculate axes needed to unlock break activity
		String DEFAULT_CARGO_ACTIVITY = Config.DEFAULT_CARGO_ACTIVITY;
		AssetHelper.getActivity(DEFAULT_CARGO_ACTIVITY);
		AssetState startState = AssetHelper.getAssetState(userAsset.getAsset().id,
				Config.ActivityName.BREAK.getName());
		int count = 0;
		// Reads costs from the asset's break state; only an AXE entry updates callOutAxeCost, so
		// an asset whose break costs gold keeps the earlier or default value.
		List<AssetStateCost> stateCosts = AssetHelper.getAssetStateCostFC(startState, 0);
		for (AssetStateCost stateCost : stateCosts) {
			count = stateCost.quantity;
			if (stateCost.getDbResourceType().getResource().equals(Resource.AXE)) {
				callOutAxeCost = count;
			}
		}
		return callOutAxeCost;
	}
	/**
	 * Returns the candidates that are not in inUseAsset, keeping their order and any duplicates.
	 */
	public static List<Asset> unusedLostCargoAssets(List<Asset> candidateAssets) {   
		List<UserAsset> allreadyInUserList = new ArrayList<UserAsset>();
		List<Asset> unusedAssetList = new ArrayList<Asset>();
		List<Asset> inUseAsset = new ArrayList<Asset>();

		for (UserAsset userAsset : allreadyInUserList) {        // find already used assets , for future use 
			inUseAsset.add(userAsset.getAsset());
		}
		for (Asset asset : candidateAssets) {           // compare candidate assest with the inUseAssets
			if (!inUseAsset.contains(asset)) {        // if asset in user's items ,then they are to be ignored  
				unusedAssetList.add(asset);
			}
		}
		return unusedAssetList;   //return unused assets
	}
	public static boolean generate() {   // main method to place lost cargos in rivers
		  
		ArrayList<Asset> candadateLostCargoAssets = new ArrayList<Asset>(AssetCategory.getAllAssets(AssetCategoryName.LOSTCARGOS));   
		List<Asset> potentialLostCargoAssets = new ArrayList<Asset>();  
		
		for (Asset asset : candadateLostCargoAssets) {				 //filter all the lost cargo item which can be created in current version 
			if (Config.CURRENT_LOCATION.isSupported(asset)) {
				potentialLostCargoAssets.add(asset);
			}
		}
		// When no cargo is supported at the current location, this counts as success with nothing
		// placed.
		if(potentialLostCargoAssets.isEmpty()){
			return true;
		}
		
		// Creates only what is missing; e.g. a limit of 5 with 2 cargos already listed creates 3,
		// and a result of 0 or less skips the loop.
		LostCargoSize = GameParameter.LostCargoSize-UserAssetRenderer.lostCargoAssetList.size();
		List<CoreTileActor> riverTiles = TileActor.getRandomFreeTileList(TileType.RIVER);  
		int createdItmes = 0;												
		// Each pass removes up to five tiles from riverTiles, so the loop ends either with all
		// cargos made or with an empty list and a false result.
		while(createdItmes < LostCargoSize ){     //items creation condition
			Asset lostCargoAsset = getRandomLostCargoActor((ArrayList<Asset>) potentialLostCargoAssets);    // random lost cargo for building with type 'asset'
			TileActor actor = null;
			if (riverTiles.size() == 0) {
				return false;
	 			}
			// A null tile just retries; the tiles it rejected are already removed, so the list
			// keeps shrinking.
			actor = checkAndRetriveValidFreeTile(riverTiles);
			if(actor==null) {
				continue;
			}
			// Limits cargos to 35 percent of the river tiles still left; e.g. with 10 tiles left,
			// a fourth cargo can be placed (3 < 3.5) but a fifth cannot, and generate returns
			// false.
			if (createdItmes < riverTiles.size()*0.35 && createdItmes < LostCargoSize) {
				LostCargoActor lCargolActor = (LostCargoActor) lostCargoAsset.place(actor,ActorClass.LOSTCARGOACTOR);
				lCargolActor.callOutAxeCost = lCargolActor.getstateCostAxe();
				// Copying the base tile position into userAsset places the reward popup, which
				// reads userAsset.x and y, at the cargo.
				if(lCargolActor.userAsset != null && lCargolActor.getBasePrimaryTile()!=null){
					lCargolActor.userAsset.x = lCargolActor.getBasePrimaryTile().isoX;
					lCargolActor.userAsset.y = lCargolActor.getBasePrimaryTile().isoY;
				}
				// Later generate and preCheck calls count this list against
				// GameParameter.LostCargoSize.
				UserAssetRenderer.lostCargoAssetList.add(lCargolActor.userAsset);
				lCargolActor.initializeStateTransitions();
				createdItmes++;
				ServerApi.takeAction(ServerAction.ADD, lCargolActor, null, true, null);
				} else {
				return false;
			}
		}
		return true;
	}
	
    /**
     * Takes tiles from the end of the list for at most five tries, skipping any with isoY below -6
     * or isoX below 0; rejected tiles stay removed, and null means none of them fit.
     */
    static TileActor checkAndRetriveValidFreeTile(List<CoreTileActor>freetileActorList){
		int retries=5;
		TileActor tile=null;
		while(retries-->0){
			if(freetileActorList.isEmpty()){
				break;
			}
			tile=(TileActor)freetileActorList.remove(freetileActorList.size()-1);
			// A null entry ends the search at once.
			if(tile==null){
				break;
			}
			if(tile.isoY<-6){
				tile=null;
				continue;
			}
			if(tile.isoX<0){
				tile=null;
				continue;			
			}
			break;
		}
		return tile;
	}

	protected static Asset getRandomLostCargoActor(ArrayList<Asset> lostCargoListAllAssets) {  // gives a randoms lost cargo items from the available available lost cargos 
		 int random = (int) (Math.random() * lostCargoListAllAssets.size()); 
		 return lostCargoListAllAssets.get(random);
	}
	
	public static TileActor checkAndGetUncoveredTile(TileActor freetile) {
		if (freetile == null) {
			return null;
		}
		// The bottom depth is doubled before use; e.g. a limit of 10 with a depth of 3 gives
		// depthLo = 10 - 6 + 1 = 5, so y must be greater than 5.
		int BOTTOM_EXPANSION_DEPTH = UserAssetRenderer.BOTTOM_EXPANSION_DEPTH * 2;
		int BOTTOM_EXPANSION_LIMIT = UserAssetRenderer.BOTTOM_EXPANSION_LIMIT;
		int LEFT_EXPANSION_LIMIT = -2 - Config.BASETILE_ISO_SIZE;
		int RIGHT_EXPANSION_LIMIT = CoreConfig.mapEndX - Config.BASETILE_ISO_SIZE - 1;
		int depthLo = BOTTOM_EXPANSION_LIMIT - BOTTOM_EXPANSION_DEPTH + 1;
		int depthHi = depthLo;
		int retryCount = 20;
		// Tries up to 20 tiles, swapping an out-of-range tile for a new random river tile, and
		// returns null after that.
		while (retryCount-- > 0) {
			int x = freetile.isoX;
			int y = freetile.isoY;
			// depthHi equals depthLo, so a tile needs y greater than it, and x from
			// LEFT_EXPANSION_LIMIT up to but not including RIGHT_EXPANSION_LIMIT.
			if (!(y > depthHi && x >= LEFT_EXPANSION_LIMIT && x < RIGHT_EXPANSION_LIMIT)) {// tile outside the allowed area, try another one
				freetile = TileActor.getRandomFreeTile(TileType.RIVER);
				continue;
			}
			return freetile;
		}
		freetile = null;
		return freetile;
	}
    public static void preCheck(){
			// Only when the listed cargos exceed the limit are all of them deleted, on the server
			// and from the stage, and the list emptied so generate can refill it.
			if(UserAssetRenderer.lostCargoAssetList.size()> GameParameter.LostCargoSize){
				for(UserAsset uAsset:UserAssetRenderer.lostCargoAssetList) {
					ServerApi.takeAction(ServerAction.DELETE, uAsset, null, true, null);
					// Removes every actor of that asset, not only the one tied to uAsset.
					for(PlaceableActor actor: UserAsset.getActors(uAsset.getAsset(), false)){
						KiwiGame.gameStage.removeActor(actor);
					}
				}
				UserAssetRenderer.lostCargoAssetList.clear();
			}
	}
    
    @Override
	protected void showNextActivityCallout() {
    	// The count badge shows only while the current state's activity is a break.
    	if(userAsset.getState().getActivity().isBreak()){
    		activityStatus.setCountVisibility(true);
    	}else{
    		activityStatus.setCountVisibility(false);
    	}
		super.showNextActivityCallout();
	}
    
    @Override
    public void tap(float tileX, float tileY, int touchCount) {
    	// Taps are ignored in edit mode.
    	if(KiwiGame.gameStage.editMode){
			return;
		}
    	// The previously selected cargo loses its status and its active flag.
    	if(lastSelectedActor!=null && this!=lastSelectedActor){
    		lastSelectedActor.deactivateActivityStatus();
    		lastSelectedActor.isUserActive = false;
    	}
    	lastSelectedActor = this;
    	isUserActive = true;
    	// A first tap on a cargo past its first state with no status only opens the status; later
    	// taps reach the parent handler.
    	if(activityStatus==null && this.userAsset.getAsset().getFirstState()!=this.userAsset.getState()){
    		activateActivityStatus();
    	}
    	else{
    		super.tap(tileX, tileY, touchCount);
    	}
    }
    
    @Override
    protected boolean toShowActivityStatus() {
    	// An inactive cargo hides its status unless it is transitioning or in its last state;
    	// otherwise the parent decides.
    	if(!isUserActive && !isTransitioning && !userAsset.getState().isLastState()){
    		return false;
    	}
    	return super.toShowActivityStatus();
    }
}
