/*
 * Runs a trading building that sends one ShipActor out on contracts, moving it away when a
 * contract starts and home when it ends. It keeps every trader's ship in a static set. The
 * post-contract step may only advance once the ship is home. Costs and rewards are cached per
 * contract id and varied deterministically from that id and a finish count kept in user prefs, so
 * they stay the same until the count changes. Generated collectable costs are stored in prefs with
 * a timestamp and reused until an interval passes.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetProperty;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.CompleteAssetPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.TradePopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

public class TradeActor extends ContractActor {
	
	public static final String CONTRACT_INPUT_KEY = "contract_input_type_contribution";
	private static final String VARIANCE_FOR_GEM_REWARDS_KEY = "variance_for_gem_rewards";
	public static final String COMMA_DELIMITER = ",";
	/**
	 * Shared by all traders and reseeded before each use, so every draw depends only on the seed
	 * passed in, not on the clock seed.
	 */
	private static Random rand=new Random(System.currentTimeMillis());
	/**
	 * Modulus for the collectable reward bonus; it stays 3 until afterPlace reads the asset
	 * property, so with a non-negative finish count the bonus lies in 0..2 by default.
	 */
	private int VARIANCE_FOR_GEM_REWARDS = 3;
	/**
	 * Static across instances: produceCitizen adds ships, delete removes this actor's ship, and
	 * disposeOnFinish empties the set.
	 */
	private static Set<ShipActor> allShips = new HashSet<ShipActor>();
	/**
	 * Contract level to finish count, where -1 marks a level the player's XP level has not
	 * reached; the TreeMap keeps keys ascending, which fixes the order of the serialised prefs
	 * string.
	 */
	private Map<Byte, Integer> availableContractCountMap = new TreeMap<Byte, Integer>();
	/**
	 * Decoded contract input property, loaded lazily and only once per actor.
	 */
	private Map<String, String> contractInput = new HashMap<String, String>();
	/**
	 * Per-contract caches; postProcessContractCompletion drops the finished contract's entries so
	 * its next run is recomputed with the new finish count.
	 */
	private Map<Integer, Map<IGameItem, Integer>> contractCost = new HashMap<Integer, Map<IGameItem,Integer>>();
	private Map<Integer, Map<IGameItem, Integer>> contractRewards = new HashMap<Integer, Map<IGameItem,Integer>>();
	
	public TradeActor(String name, TiledAsset asset, TiledAsset asset_backup, UserAsset userAsset, TileActor baseTile, boolean associatedBaseTileFlipped) {
		super(name, asset, asset_backup, userAsset, baseTile, associatedBaseTileFlipped);
	}
	
	@Override
	public void afterPlace(UserAsset userAsset) {
		super.afterPlace(userAsset);
		// Reads the level-1 value of the variance property; the list must be non-empty and the
		// value an integer, or get(0) or parseInt throws.
		List<AssetProperty> assetPropList = AssetProperty.getValue(this.userAsset.getAsset().id, 1, VARIANCE_FOR_GEM_REWARDS_KEY);
		VARIANCE_FOR_GEM_REWARDS =  Integer.parseInt(assetPropList.get(0).value);
	}
	
	@Override
	public void initializeStateTransitions() {
		super.initializeStateTransitions();
		checkAndProduceShip();
	}
	
	public void checkAndProduceShip() {
		// A ship is produced only once the asset has left its first state. It is then placed at
		// its destination if a contract is next, or sent home if the post-contract step is next,
		// so its position matches the asset's state.
		AssetState firstState = AssetHelper.getFirstState(userAsset.getAsset());
		if (!userAsset.getState().equals(firstState) ) {
			produceCitizen(ShipActor.class);
		}
		if (AssetHelper.getActivity(Config.ActivityName.ZCONTRACT.getName()).equals(userAsset.getNextActivity()) && producedCitizenActor != null) {
			((ShipActor)producedCitizenActor).placeAtDestination();
		}
		if (AssetHelper.getActivity(Config.ActivityName.POSTCONTRACT.getName()).equals(userAsset.getNextActivity()) && producedCitizenActor != null) {
			((ShipActor)producedCitizenActor).moveToHome();
		}
	}
	
	@Override
	public boolean produceCitizen(Class cls) {
		// The ship joins the shared set only when the base class reports a new citizen, but the
		// current citizen is re-placed on its parent's base tile either way.
		boolean isProduced = super.produceCitizen(cls);
		if (isProduced) {
			allShips.add((ShipActor)producedCitizenActor);
		}
		producedCitizenActor.placeOn(producedCitizenActor.getParentAssociatedBaseTile());
		return isProduced;
	}

	@Override
	public boolean checkPreConditionsAndStartStateTransition(boolean isInstantPurchase) {
		AssetState postContractState = AssetHelper.getAssetState(userAsset.getAsset().id, Config.ActivityName.POSTCONTRACT.getName());
		// In the post-contract state the transition is refused while the ship is away, so rewards
		// wait for its return.
		if (userAsset.getState().equals(postContractState)) {
			if (!ShipActor.InternalState.AT_HOME.getName().equals(producedCitizenActor.getInternalState())) {
				return false;
			}
		}
		return super.checkPreConditionsAndStartStateTransition(isInstantPurchase);
	}

	@Override
	public void startStateTransition(Map<DbResource.Resource, Integer> resCost) {
		super.startStateTransition(resCost);
		// When the contract is the next activity, the ship leaves home as the transition starts.
		if (AssetHelper.getActivity(Config.ActivityName.ZCONTRACT.getName()).equals(userAsset.getNextActivity()) && producedCitizenActor != null) {
			((ShipActor)producedCitizenActor).moveAwayFromHome();
		}
	}
	
	@Override
	protected void updateDependentBaseTiles() {
		super.updateDependentBaseTiles();
		// Keeps the ship's base tile in step with the building, but only while the building has a
		// primary base tile.
		if (producedCitizenActor != null && getBasePrimaryTile() != null) {
			((ShipActor)producedCitizenActor).updateBaseTile();
		}
	}
	
	@Override
	protected void afterStateTransition(AssetState prevState, AssetState curState, Map<DbResource.Resource, Integer> resources, int level) {
		// Leaving a contract state sends the ship home. The contract level is read before the base
		// call, so postProcessContractCompletion gets the level just finished even if that call
		// updates it.
		if (prevState.getActivity().isContract()) {
			((ShipActor)producedCitizenActor).moveToHome();
		}
		int prevLevel = userAsset.getContractLevel();
		super.afterStateTransition(prevState, curState, resources, level);
		if (prevState.getActivity().isPostContract()) {
			postProcessContractCompletion(prevLevel);
		}
	}
	 
	@Override
	protected void showNextActivityCallout() {
		if (activityStatus != null) {
			AssetState postContractState = userAsset.getAsset().getStateFromActivity(Config.ActivityName.POSTCONTRACT);
			// With the post-contract step next, the callout shows only while the ship is at home;
			// otherwise the status is deactivated and dropped, so nothing invites a claim while
			// the ship is away.
			if (AssetHelper.getActivity(Config.ActivityName.POSTCONTRACT.getName()).equals(userAsset.getNextActivity())) {
				if (producedCitizenActor != null && ShipActor.InternalState.AT_HOME.getName().equals(producedCitizenActor.getInternalState())) {
					super.showNextActivityCallout();
					activityStatus.activate();
				} else {
					activityStatus.deactivate();
					activityStatus = null;
				}
			} else {
				super.showNextActivityCallout();
			}
		}
	}

	/**
	 * Raises the finished contract's count by one and rewrites the whole map to prefs as key,
	 * C_SEPERATOR, count, joined by P_SEPERATOR. For example, {1→2, 2→0} with contract 1 becomes 1
	 * C 3 P 2 C 0. The cached cost and rewards and the stored cost for that contract are then
	 * cleared, so its next run is generated afresh.
	 */
	private void postProcessContractCompletion(int contractId) {
		Map<Byte, Integer> countMap = getAvailableContractCountMap();
		String serialisedValue = "";
		for (Byte contract: countMap.keySet()) {
			if (contract.intValue() == contractId) {
				countMap.put(contract, countMap.get(contract)+1);
			}
			serialisedValue += (contract + Config.C_SEPERATOR + countMap.get(contract) + Config.P_SEPERATOR);
		}
		serialisedValue = serialisedValue.substring(0, serialisedValue.lastIndexOf(Config.P_SEPERATOR)); //remove extra delimiter
		IUserPrefs.CONTRACT_FINISH_COUNT_MAP.setPrefsValue(this.userAsset.id+"", serialisedValue);
		this.contractRewards.remove(contractId);
		this.contractCost.remove(contractId);
		((ShipActor)producedCitizenActor).postProcessContractCompletion(contractId);
		IUserPrefs.TRADE_CONTRACT_COST.remove(this.userAsset.id + "_" + contractId);
	}

	@Override
	public void checkAndAddContractPopUp(ContractActor actor) {
		// The passed actor is not used; the popup appears only when contracting is allowed,
		// outside edit mode and not in a neighbour's village.
		if (canContract() && !KiwiGame.gameStage.editMode && !KiwiGame.isNeighborVillage) {
			showContractPopUp();
		}
	}
	
	@Override
	public void showContractPopUp() {
		PopUp tradingPopup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.TRADING_POPUP);
		// An already open trading popup is reused; only if none is found is a new one built for
		// this actor.
		if (tradingPopup == null) {
			tradingPopup = new TradePopUp(this);
		}
		PopupGroup.getInstance().addPopUp(tradingPopup);
	}
	
	public Map<Byte, Integer> getAvailableContractCountMap() {
		// Built once from prefs and cached until clearLevelUpDependentMaps empties it; a map that
		// stays empty is rebuilt on every call. Reached levels take the stored count, with a
		// missing or -1 value read as 0, and unreached levels take the stored count or -1. For
		// example, at XP level 5 a contract needing level 8 with nothing stored maps to -1, and
		// one needing level 3 with 4 stored maps to 4.
		if (availableContractCountMap.size() == 0) {
			Map<String, String> countMap = Utility.decodeString(IUserPrefs.CONTRACT_FINISH_COUNT_MAP.getPrefsValue(this.userAsset.id+"", ""));
			// the starting level of the contract is loosely tied to the game level (Resource.Xp)
			for (AssetProperty startLvl: AssetProperty.getValues(this.userAsset.getAsset().id, "min_game_level")) {
				int minLvl = Integer.parseInt(startLvl.value);
				if (minLvl <= User.getLevel(DbResource.Resource.XP)) {
					String availableCount = countMap.get(startLvl.level+"");

					if (availableCount == null || availableCount.equals("-1")) {
						availableCount = "0";
					}
					availableContractCountMap.put((byte)startLvl.level, Integer.parseInt(availableCount));
				} else {
					String availableCount = countMap.get(startLvl.level+"");
					if (availableCount == null) {
						availableCount = "-1";
					}
					availableContractCountMap.put((byte)startLvl.level, Integer.parseInt(availableCount));
				}
			}
		}
		return availableContractCountMap;
	}

	@Override
	public  Map<IGameItem, Integer> getStateCost(AssetState aState, int levelOrContract) {
		// Only the contract state's cost goes through getContractCost; every other state uses the
		// base cost.
		if (aState.equals(userAsset.getAsset().getStateFromActivity(Config.ActivityName.ZCONTRACT))) {
			return getContractCost(levelOrContract);
		}
		return super.getStateCost(aState, levelOrContract);
	}
	
	@Override
	public Map<IGameItem, Integer> getContractCost(int contract) {
		// Computed once per contract and cached; the empty map put here is filled in place by the
		// steps below.
		if (!contractCost.containsKey(contract)) {
			contractCost.put(contract, new HashMap<IGameItem, Integer>());
			Map<IGameItem, Integer> costItemMap = contractCost.get(contract);
			Map<String, String> ingredientMap = getCostFromPreferences(contract);
			// Stored collectable costs come first, so a contract keeps the same ingredients across
			// sessions until the stored entry expires.
			if (ingredientMap.size() > 0) {
				for (String ingredient: ingredientMap.keySet()) {
					costItemMap.put(Collectable.findById(ingredient), Integer.parseInt(ingredientMap.get(ingredient)));
				}
				contractCost.put(contract, costItemMap);
			} else {
				if (contractInput.size() == 0) {
					List<AssetProperty> assetPropList = AssetProperty.getValue(this.userAsset.getAsset().id, 1, CONTRACT_INPUT_KEY);
					contractInput = Utility.decodeString(assetPropList.get(0).value);
				}
				// Collectable demand is sized against the time value of the rewards with variance.
				int timeCost = getTimeCost(contract, true);
				for (String aKey: contractInput.keySet()) {
					// Each key ending in the collectable suffix gives a grade as its second
					// U_SEPERATOR part, with "grade" removed, and its value is a percentage of
					// that time value.
					if (aKey.endsWith(Config.COLLECTABLE_SUFFIX)) {
						int level = Integer.parseInt((aKey.split(Config.U_SEPERATOR)[1]).replaceAll("grade", ""));
						int percentageAsked = Integer.parseInt(contractInput.get(aKey));
						List<Collectable> allTradeCollectables = AssetHelper.getAllCollectablesByGrade(level, User.getLevel(DbResource.Resource.XP));
						Collectable.computeNormalizedProbabilities(allTradeCollectables);
						for (int i=0; i<allTradeCollectables.size(); i++){
							// The seed is the asset id plus a product of offset grade, loop index,
							// contract and finish count. Collectables already chosen are skipped,
							// and the loop stops at the first new one, so each grade key adds at
							// most one collectable.
							Collectable nextCollectable = getNextMostProbableCollectable(allTradeCollectables, this.userAsset.id+((level+31)*(i+17)*(contract+11)*(getAvailableContractCountMap().get((byte) contract)+19)));
							int capacity = nextCollectable.getAdjustedTimeCost();
							if (costItemMap.containsKey(nextCollectable)) {
								continue;
							}
							// The count is round(percent × timeCost / (capacity × 100)), capped at
							// maxCount and at least 1. For example, 50% of 1200 with capacity 100
							// gives 60000 / 10000 = 6.
							int count = Math.round((float)(percentageAsked * timeCost)/(capacity*100));
							if (count > 0) {
								if (count <= nextCollectable.maxCount) {
									costItemMap.put(nextCollectable, count);
								} else {
									costItemMap.put(nextCollectable, nextCollectable.maxCount);
								}
							}
							else {
								costItemMap.put(nextCollectable, 1);
							}
							break;
						}
					}
				}
				// Saved with a timestamp, which also sends a contract-start event to the server.
				saveCostToPreferences(contract, costItemMap);
			}
			// Base resource costs are scaled by the contract's deviation factor, with the fraction
			// cut off by the int cast, then merged with the collectables.
			Map<IGameItem, Integer> baseContractCost = super.getContractCost(contract);
			for (IGameItem resource: baseContractCost.keySet()) {
				baseContractCost.put(resource, (int)(getDeviationForContractWithVariance(contract) * baseContractCost.get(resource)));
			}
			Map<IGameItem, Integer> finalCost = Utility.combineIGameItemMaps(costItemMap, baseContractCost);
			contractCost.put(contract, finalCost);
		}
		return contractCost.get(contract);
	}

	private Map<String, String> getCostFromPreferences(int contract) {
		// Stored form is "time,cost". An entry older than TRADE_INTRO_POPUP_INTERVAL is removed
		// and only an empty string is decoded; text without a comma is decoded whole.
		String serializedContractCost = IUserPrefs.TRADE_CONTRACT_COST.getPrefsValue(this.userAsset.id + "_" + contract, "");
		String [] costValues = serializedContractCost.split(COMMA_DELIMITER);
		String costToStore = "";
		if (costValues.length > 1) {
			// time,cost
			long timeWhenItHappened = Integer.parseInt(costValues[0]);
			if ((Utility.getCurrentEpochTime() - timeWhenItHappened) > Config.TRADE_INTRO_POPUP_INTERVAL) {
				IUserPrefs.TRADE_CONTRACT_COST.remove(this.userAsset.id + "_" + contract);
			} else {
				costToStore = costValues[1];
			}
		} else {
			costToStore = costValues[0];
		}
		return Utility.decodeString(costToStore);
	}

	private void saveCostToPreferences(int contract, Map<IGameItem, Integer> costMap) {
		String serializedContractCost = "";
		// Writes epoch seconds, a comma, then id:count pairs separated by "|", with the trailing
		// "|" trimmed.
		serializedContractCost += (Utility.getCurrentEpochTime() + ",");
		for (IGameItem item: costMap.keySet()) {
			serializedContractCost += (item.getId() + ":" + costMap.get(item) + "|");
		}
		serializedContractCost = Utility.trimLastChar(serializedContractCost);
		IUserPrefs.TRADE_CONTRACT_COST.setPrefsValue(this.userAsset.id + "_" + contract, serializedContractCost);
		logTradeContractStartBiEvent(contract);
	}

	
	public Map<IGameItem, Integer> getRewards(int contract, boolean withVariance) {
		Map<IGameItem, Integer> rewards;
		AssetState postContractState = userAsset.getAsset().getStateFromActivity(Config.ActivityName.POSTCONTRACT);
		// Rewards with variance are cached per contract; rewards without it are taken from the
		// base class on every call.
		if (withVariance) {
			if (!contractRewards.containsKey(contract)) {
				contractRewards.put(contract, getAllStateRewards(postContractState, contract));
			}
			rewards = contractRewards.get(contract);
		} else {
			rewards = super.getAllStateRewards(postContractState, contract);
		}
		return rewards;
	}
	
	@Override
	public  Map<IGameItem, Integer> getAllStateRewards(AssetState aState, int levelOrContract) {
		Map<IGameItem, Integer> stateRewards = super.getAllStateRewards(aState, levelOrContract);
		// For the post-contract state, each collectable reward gets the additive bonus from
		// getVarianceFactorForContractReward, which reads the count map initialised just below.
		if (aState.equals(userAsset.getAsset().getStateFromActivity(Config.ActivityName.POSTCONTRACT))) {
			getAvailableContractCountMap(); // just to init the map
			for (IGameItem item: stateRewards.keySet()) {
				if (item.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)) {
					stateRewards.put(item, stateRewards.get(item) + getVarianceFactorForContractReward(levelOrContract));
				}
			}
		}
		return stateRewards;
	}
	/**
	 * Sums adjusted time cost times quantity, e.g. two items of 300 plus one of 600 give 1200.
	 */
	private int getTimeCost(int contract, boolean includeVariance) {
		int timeCost = 0;
		Map<IGameItem, Integer> rewards = getRewards(contract, includeVariance);
		for (IGameItem resource: rewards.keySet()) {
			timeCost += resource.getAdjustedTimeCost()*rewards.get(resource);
		}
		return timeCost;
	}

	public int getContractDuration(int contract) {
		return getActivityDuration(userAsset.getAsset().getStateFromActivity(Config.ActivityName.ZCONTRACT), contract);
	}

	@Override
	public int getActivityDuration(AssetState aState, int levelOrContract) {
		if (aState.getActivity() != null && aState.getActivity().isContract()) {
			// A contract's duration is the base duration scaled by the deviation and cut down to a
			// multiple of 600: 0.99 × 3600 = 3564 becomes 3000. The post-contract step takes no
			// time.
			return ((int)(getDeviationForContractWithVariance(levelOrContract) * super.getActivityDuration(aState, levelOrContract)) / 600) * 600; // round down to a multiple of 600
		} else if (aState.getActivity() != null && aState.getActivity().isPostContract()) {
			return 0;
		}
		return super.getActivityDuration(aState, levelOrContract);
	}

	public double getDeviationForContractWithVariance(int contractId) {
		// The ratio of the varied to the plain reward time value, moved 10% down when the seeded
		// draw is even and 10% up otherwise. Contract 1 with count 0 seeds 18 × 19 = 342; a ratio
		// of 1.2 becomes 1.08 or 1.32. The same seed gives the same result until the finish count
		// changes.
		double varianceFactor = getTimeCost(contractId, true) / (double) getTimeCost(contractId, false);
		long numToSeed = (contractId+17)*((getAvailableContractCountMap().get((byte) contractId)+19));
		rand.setSeed(numToSeed);
		double newVariance = rand.nextInt();
		if (newVariance%2 == 0) {
			return (varianceFactor - varianceFactor/10);
		}
		return  varianceFactor + varianceFactor/10;
	}
	
	public int getVarianceFactorForContractReward(int contractId) {
		// Cube of the finish count modulo VARIANCE_FOR_GEM_REWARDS, e.g. count 2 with modulus 3
		// gives 8 % 3 = 2.
		int numToSeed = getAvailableContractCountMap().get((byte) contractId);
		return (int)(Math.pow(numToSeed, 3) % VARIANCE_FOR_GEM_REWARDS);
	}
	
	@Override
	public void delete() {
		// Removes the stored cost for every known contract level and the stored finish counts, and
		// takes the ship out of the shared set, before the base deletion.
		for (Byte key: getAvailableContractCountMap().keySet()) {
			IUserPrefs.TRADE_CONTRACT_COST.remove(this.userAsset.id + "_" + key);
		}
		IUserPrefs.CONTRACT_FINISH_COUNT_MAP.remove(this.userAsset.id+"");
		allShips.remove(producedCitizenActor);
		super.delete();
	}
	
	public static Set<ShipActor> getAllShips() {
		return allShips;
	}
	public boolean allPreConditionsCompleted(byte contract, boolean showJam) {
		boolean retValue = true;
		// While transitioning, the answer is always false. With showJam, only resource costs are
		// checked, stopping at the first one for which JamPopup.show returns true. Without it, any
		// positive collectable cost opens the completion popup and fails.
		if (!isTransitioning) {
			Map<IGameItem, Integer> costMap = getContractCost(contract);
			if (showJam) {
				for (IGameItem item: costMap.keySet()) {
					if (item.getGameItemType().equals(IGameItem.GameItemType.RESOURCE)) {
						int cost = costMap.get(item);
						if (cost > 0) {
							boolean isNotEnoughFunds = JamPopup.show(this.userAsset.getAsset(), ((DbResource)item).getResource(), costMap.get(item), JamPopup.JamPopupSource.CONTRACT_PURCHASE, "", "", false);
							if (isNotEnoughFunds) {
								retValue = false;
								break;
							}
						}
					}
				}
			} else {
				for (IGameItem item: costMap.keySet()) {
					if (item.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)) {
						int cost = costMap.get(item);
						if (cost > 0) {
							CompleteAssetPopup collectBricks = new CompleteAssetPopup(this, KiwiGame.getSkin(), contract);
							PopupGroup.getInstance().addPopUp(collectBricks);
							retValue = false;
							break;
						}
					}
				}
				
			}
		} else {
			return false;
		}
		
		return retValue;
	}
	
	public boolean isContractOn() {
		return (userAsset.getContractLevel() > 0);
	}
	
	public static void disposeOnFinish() {
		allShips.clear();
	}

	public static void clearLevelUpDependentMaps() {
		// Empties each trader's count map so it is rebuilt on next use against the current XP
		// level.
		List<UserAsset> generators = UserAsset.getUserAssetForCategory(AssetCategory.getCategory(Config.AssetCategoryName.GENERATORS));
		if (generators != null) {
			for (UserAsset generator: generators) {
				if (generator.getAsset().isTraderAsset()) {
					Map<Byte, Integer> countMap = ((TradeActor)generator.associatedActor).availableContractCountMap;
					if (countMap != null) {
						((TradeActor)generator.associatedActor).availableContractCountMap.clear();
					}
				}
			}
		}
	}
	@Override
	protected void onActivityStatusProgressBarClick() {
		// While a contract runs, these requests open the trade popup instead;
		// showActualSpeedUpPopup reaches the base speed-up directly.
		if (userAsset.getContractLevel() > 0) {
			showContractPopUp();
		} else {
			super.onActivityStatusProgressBarClick();
		}
	}

	@Override
	public void showSpeedUpPopup() {
		if (userAsset.getContractLevel() > 0) {
			showContractPopUp();
		} else {
			super.showSpeedUpPopup();
		}
	}

	public void showActualSpeedUpPopup() {
		super.showSpeedUpPopup();
	}
	
	public String getDestination(int contract) {
		return ((ShipActor)producedCitizenActor).getDestination(contract);
	}
	
	/**
	 * Weighted pick: val is 0..99 from the seeded generator, and the first collectable whose
	 * running normalizedProbability total exceeds val wins. Weights 30, 50, 20 with val 45 pick
	 * the second. If the total never passes val, the last collectable is returned.
	 */
	private static Collectable getNextMostProbableCollectable(List<Collectable> collectibles,long seed) {
		Collectable nextMostProbableCollectible=null;
		rand.setSeed(seed);
		int val=Math.abs(rand.nextInt()%100);
		int emc=0;
		for(Collectable collectible : collectibles){
			emc+=collectible.normalizedProbability;
			if(val<emc){
				nextMostProbableCollectible=collectible;
				break;
			}
		}
		if(nextMostProbableCollectible==null){
			nextMostProbableCollectible=collectibles.get(collectibles.size()-1);
			
		}
		return nextMostProbableCollectible;
	}

	private void logTradeContractStartBiEvent(int contract) {
		ServerApi.takeAction(ServerAction.TRADE_CONTRACT_START, this, contract);
	}

	public String buildBiInfoUrl(int contract) {
		// Query parameters: the contract, its finish count, non-resource costs as id:cost:owned,
		// and rewards with variance as id:count, each list comma-joined with its trailing comma
		// trimmed.
		String paramUrl = "";
		paramUrl += "&contract_in_focus=" + contract;
		paramUrl += "&finished_count=" + getAvailableContractCountMap().get((byte) contract);

		paramUrl += "&trade_contract_input=";
		Map<IGameItem, Integer> costMap = getContractCost(contract);
		for (IGameItem item: costMap.keySet()) {
			if (IGameItem.GameItemType.RESOURCE.equals(item.getGameItemType())) {
				continue;
			}
			paramUrl += item.getId() + ":" + costMap.get(item) + ":" + item.getUserCurrentQuantity() + ",";
		}
		paramUrl = Utility.trimLastChar(paramUrl) + "&";
		Map<IGameItem, Integer> rewardsMap = getRewards(contract, true);
		paramUrl += "trade_contract_output=";
		for (IGameItem item: rewardsMap.keySet()) {
			paramUrl += item.getId() + ":" + rewardsMap.get(item) + ",";
		}

		paramUrl = Utility.trimLastChar(paramUrl);
		return  paramUrl;
	}

	@Override
	protected void hideContractPopup() {
		PopUp tradePopup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.TRADING_POPUP);
		if (tradePopup != null) {
			// Sets the close payload before calling stash(true), and does nothing if no trading
			// popup is found.
			tradePopup.setEventPayloadOnClose("trade");
			tradePopup.stash(true);
		}

	}

	@Override
	protected Activity getCitizenTriggerActivity() {
		// No activity triggers citizen production here; the ship comes from checkAndProduceShip.
		return null;
	}
}
