/*
 * Turns a harvest into one weighted random reward instead of the whole reward list. The first
 * actor of each asset builds, at its own level, a DistributedProbabilityModel from the harvest
 * state's resource and collectable reward probabilities, together with a parallel reward list.
 * Both are kept in static maps shared by all actors of that asset. On harvest, getAllStateRewards
 * draws an index, redraws while it lands on a collectable the user already holds at its maximum
 * and another reward can still be won, and shows the result in a popup. When the test console is
 * enabled, each draw also simulates many draws and reports cost, rewards and payout.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GoldenSeedRewardPopup;
import com.draviria.animaltown.ui.popups.ProbabilityTestConsole;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class GoldenSeedActor extends AnimationActor{

	/**
	 * Keyed by Asset, so all user assets of one asset type share the model built at the first
	 * instance's level.
	 */
	public static Map<Asset, DistributedProbabilityModel> probabilityModels = new HashMap<Asset, DistributedProbabilityModel>();
	public static Map<AssetState, List<Reward>> rewardsMap = new HashMap<AssetState, List<Reward>>();
	private static Random random = new Random();
	public static String GOLDEN_SEED_ASSET_PREFIX = "wt_golden_seed";
	public static String GAMEPARAM_GOLDEN_SEED_ASSETS_PREFIX = "golden_seed_sale_assets_bundle";
	
	public GoldenSeedActor(String name, TiledAsset originalAsset, TiledAsset actualAsset, UserAsset userAsset,
			TileActor baseTile, boolean isHorizontallyFlipped) {
		super(name, originalAsset, actualAsset, userAsset, baseTile, isHorizontallyFlipped);
	}
	
	@Override
	public void initializeStateTransitions() {
		super.initializeStateTransitions();
		
		initializeProbabilityModel();
	}
	
	private void initializeProbabilityModel() {
		// initialize probability model once per asset
		if (probabilityModels.containsKey(userAsset.getAsset())) {
			// Already built by an earlier instance of the same asset, whatever its level.
			return;
		}
		AssetState aState = userAsset.getAsset().getStateFromActivity(Config.ActivityName.HARVEST);
		List<AssetStateReward> rewardsList = aState.getAllRewards(userAsset.getLevel());
		List<AssetStateRewardCollectable> collectableRewards = aState.getRewardCollectables(userAsset.getLevel());
		List<Float> probabilities = new ArrayList<Float>();
		List<Reward> stateRewards = new ArrayList<Reward>();
		// Probabilities and rewards are appended in the same order, resources first and then
		// collectables, so model index i always names stateRewards entry i.
		for (AssetStateReward	assetStateReward : rewardsList) {
			probabilities.add(assetStateReward.probability);
			stateRewards.add(new Reward(assetStateReward.getDbResource(), assetStateReward.quantity));
		}
		for (AssetStateRewardCollectable assetStateReward : collectableRewards) {
			probabilities.add(assetStateReward.getProbability());
			stateRewards.add(new Reward((Collectable) assetStateReward.getReward(), assetStateReward.quantity));
		}
		probabilityModels.put(userAsset.getAsset(), new DistributedProbabilityModel(probabilities, true));
		rewardsMap.put(aState, stateRewards);
	}
	
	@Override
	public Map<IGameItem, Integer> getAllStateRewards(AssetState aState, int level) {
		if(aState.getActivity().isHarvest()) {
			HashMap<IGameItem, Integer> hashMap = new HashMap<IGameItem, Integer>();
			
			Reward rewardItem = getNextReward(aState);
			// canRedraw is false when no reward with positive weight is unmaxed; the first draw is
			// then kept even if it is a maxed collectable, which keeps the loop from spinning.
			boolean canRedraw = hasDrawableReward(aState);
			// redraw while the drawn collectable is already at its max count
			while (canRedraw && isMaxedCollectable(rewardItem)) {
				rewardItem = getNextReward(aState);
			}
			hashMap.put(rewardItem.item, rewardItem.quantity);
			// The popup is queued on every harvest, as part of this reward calculation.
			PopupGroup.getInstance().addPopUp(new GoldenSeedRewardPopup(rewardItem.item, rewardItem.quantity, WidgetId.GOLDEN_SEED_REWARD_POPUP));
			
			return hashMap;
		}
			
		return super.getAllStateRewards(aState, level);
	}
	
	private boolean isMaxedCollectable(Reward reward) {
		// Resources are never treated as maxed; a collectable counts as maxed once the user's
		// count reaches its maxCount.
		return reward.item.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)
				&& User.getCollectableCount(reward.item.getId()) >= ((Collectable) reward.item).maxCount;
	}
	
	private boolean hasDrawableReward(AssetState aState) {
		List<Reward> allRewards = rewardsMap.get(aState);
		Iterator<Float> it = probabilityModels.get(userAsset.getAsset()).getProbabilityDist().iterator();
		for (int i = 0; i < allRewards.size() && it.hasNext(); i++) {
			// Example: gold with weight 0.5 and a maxed collectable with weight 0.5 give true, so
			// redraws continue until gold comes up; a zero-weight reward never counts.
			if (it.next() > 0 && !isMaxedCollectable(allRewards.get(i))) return true;
		}
		return false;
	}
	
	/**
	 * Returns the game item type implied by the given item id.
	 */
	public IGameItem.GameItemType getGameItemType(String id) {
		// A plain substring test on the id: any id containing collectable is treated as a
		// collectable, and all others as resources.
		if (id.contains("collectable"))
			return IGameItem.GameItemType.COLLECTABLE;
		return IGameItem.GameItemType.RESOURCE;
	}
	
	public String[] effectiveCostIncurred() {
		float cost = 0.0f;
		float qty = 0;
		DbResource.Resource resourceType = null;
		
		List<AssetCost> allCosts = userAsset.getAsset().getCosts();
		// Each positive cost overwrites the previous one, so only the last positive cost entry of
		// the asset is used.
		for(AssetCost assetCost : allCosts) {
			if(assetCost.quantity <= 0) continue;
			qty = assetCost.quantity;
			
			resourceType = assetCost.getResource();
		}
		
		// gold is valued at 0.625 (1/1.6) per unit
		if (resourceType != null) switch (resourceType) {
		case GOLD:
			cost = qty*0.625f;
			break;
		case AXE:
			cost = qty;
			break;
			

		default:
			break;
		}
		
		
		// Value of all test plays, truncated to int, e.g. 8 gold at 0.625 is 5.0, and 1000 tests
		// give 5000; it is returned as text and parsed back in calculatePayout.
		int costPerTest = (int) (cost * ProbabilityTestConsole.getTestCount());
		
		
		String result1 = "" + "Cost for single Game Play : " + (resourceType == null ? "" : resourceType.name()) + ":  " + (qty) + "\n";
		result1 += "Cost for Total test Game Play : " + (resourceType == null ? "" : resourceType.name()) + ":  " + (qty * ProbabilityTestConsole.getTestCount()) + "\n";

		//this one is simulation cost
		String result2 = "" + costPerTest;
		
		
		return new String[] {result1, result2};
		
	}
	
	/**
	 * map holds draw counts by reward index. Counts times quantities are summed per item id, so
	 * duplicate items merge, and gold and axe totals are valued like the cost to give payout over
	 * cost.
	 */
	public String calculatePayout(HashMap<Integer, Integer> map, List<Reward> stateRewards) {
		
		String[] costData = effectiveCostIncurred();
		
		int costPerTest = Integer.parseInt(costData[1]);
		int expectedPayout = 0;
		
		String result = "";
		result += costData[0];
		
		HashMap<String, Integer> rewardOutputMap = new HashMap<String, Integer>();;
		for(int i=0 ; i < stateRewards.size() ; i++ ) {
			int currentRewardOccurence = map.get(i) == null?0:map.get(i) ;
			
			Reward currentStateReward = stateRewards.get(i);
			
			int quantityForCurrentRewardOccurence = currentRewardOccurence * currentStateReward.quantity;
			
			if ( rewardOutputMap.get(currentStateReward.item.getId()) == null ) {
				rewardOutputMap.put(currentStateReward.item.getId(), quantityForCurrentRewardOccurence);
			} else {
				int temp = rewardOutputMap.get(currentStateReward.item.getId());
				rewardOutputMap.put(currentStateReward.item.getId(), temp + quantityForCurrentRewardOccurence);
			}
				
		}
		
		String temp = " Total Reward Recieved in Test Play :- \n";
		for ( String key : rewardOutputMap.keySet() ) {
			
			int quantity = rewardOutputMap.get(key);
			IGameItem.GameItemType gameItemType = getGameItemType(key);
			DbResource.Resource resourceType = null;
			switch(gameItemType)
			{
					case RESOURCE:
					DbResource resource = DbResource.findById(key);
					resourceType = resource == null ? null : resource.getResource();
					break;
					
					case COLLECTABLE:
					Collectable.findById(key);
					break;
					default:
					break;
			}
			temp += key + "   " + quantity + "\n";
			if(resourceType == null) continue;
			switch (resourceType) {
			case GOLD:
				// The compound assignment truncates each added value to int, e.g. 3 gold adds 1
				// rather than 1.875.
				expectedPayout += quantity*0.625f;
				break;
				
			case AXE:
				expectedPayout += quantity;
				break;
				



			default:
				break;
			}
		}

		result += temp;
		// Float division, so a zero test cost yields Infinity or NaN instead of an exception.
		result += "Expected Payout :-  " + (expectedPayout*1.0f/costPerTest) + "\n";
		return result;
	}
	
	public void checkAndShowTestPopUp(DistributedProbabilityModel test, List<Reward> stateRewards) {
		if (!Config.isTestConsoleEnabled) return;
		String  result = "Test Initialted for Asset ID : " + userAsset.getAsset().id + "\n";
		result += "Test Run Count:- " + ProbabilityTestConsole.getTestCount() + "\n";
		Iterator<Float> it = test.getProbabilityDist().iterator();
		int k = 0;
		while( it.hasNext()){
			// k accumulates the weights as an int, and each addition is truncated.
			float a = it.next();
			k += a;
		}
		
		HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
		for(int i=0 ; i<ProbabilityTestConsole.getTestCount() ; i++ ) {
			int nextIndex = test.getNextIndex();
			if ( map.get(nextIndex) == null ) {
				map.put(nextIndex, 1);
			} else {
				int c = map.get(nextIndex);
				map.put(nextIndex, c + 1);
			}
		}
		result += calculatePayout(map, stateRewards);
		result += Utility.getFixedString("id") + "    " + Utility.getFixedString("reward.") + "    " + Utility.getFixedString("prob.") + "    " + Utility.getFixedString("quantity") + " \n";
		for ( int i = 0; i < stateRewards.size() ; i++ ) {
			
			int currentRewardOccurence = map.get(i) == null?0:map.get(i) ;
			// Integer share of draws scaled by k, e.g. 250 of 1000 draws with k = 100 gives 25.
			int prob = currentRewardOccurence * k / ProbabilityTestConsole.getTestCount();
			Reward r = stateRewards.get(i);
			
			result += Utility.getFixedString( i+"" ) + "    " + Utility.getFixedString( r.item.getName()+"" ) + "    " 
							+ Utility.getFixedString( "" + prob ) + "    " + Utility.getFixedString( "" + r.quantity ) + " \n";
			
		}
		
		PopupGroup.getInstance().addPopUp(new ProbabilityTestConsole(result));
		
	}
	
	private Reward getNextReward(AssetState aState) {
		DistributedProbabilityModel probabilityModel = probabilityModels.get(userAsset.getAsset());
		List<Reward> allRewards = rewardsMap.get(aState);
		int rewardItemIndex = probabilityModel.getNextIndex();
		
		//if there is some error, get the reward at random
		if (rewardItemIndex < 0) {
			rewardItemIndex = random.nextInt(allRewards.size());
		}
		
		// Runs on every draw, including each redraw, and returns at once unless the test console
		// is enabled.
		checkAndShowTestPopUp(probabilityModel, allRewards);
		
		
		return allRewards.get(rewardItemIndex);
	}
	
	/**
	 * Clearing both maps makes the next actor rebuild its model at its own level.
	 */
	public static void disposeOnFinish() {
		probabilityModels.clear();
		rewardsMap.clear();
	}
	
	/**
	 * Pairs one reward item with the quantity granted when its index is drawn.
	 */
	private class Reward {
		IGameItem item;
		Integer quantity;
		
		public Reward(IGameItem item, int quantity) {
			this.item = item;
			this.quantity = quantity;
		}
	}
	
}
