/*
 * Maps a row of the plans table through ORMLite to a purchasable offer. Each offer has prices in
 * several in-game resources, a real-money cost, an optional sale window, and a lazily built item
 * list that also includes the items of a backed plan. Static queries pick the plans on sale at a
 * given time, or the exclusive bundle nearest to an amount. Two purchase-success paths do the same
 * work: one runs on an already loaded plan, the other looks the plan up by store product id. Both
 * tally the granted resources, close matching sale HUD icons, report PURCHASE_PLAN to the server,
 * and grant rewards only when the hacker-flag check passes. Price display goes through one
 * exchange price factory, built lazily and shared by all plans.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.captainpass.CaptainPassModel;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;
import com.draviria.animaltown.feature.mysterybox.MysteryBoxController;
import com.draviria.animaltown.feature.saleballoon.SaleBalloonBIEventManager;
import com.draviria.animaltown.feature.saleballoon.SaleBalloonController;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.ExchangePriceErrorPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.OneTimeSalePopUp;
import com.draviria.animaltown.ui.popups.SaleAssetBuyPopup;
import com.draviria.animaltown.ui.sale.BundleSaleHUDIcon;
import com.draviria.animaltown.ui.sale.BundleSalePopup;
import com.draviria.animaltown.ui.sale.MultiBundleSaleHUDIcon;
import com.draviria.animaltown.ui.sale.MultiBundleSalePopup;
import com.draviria.animaltown.ui.sale.NoDiscountBundleSaleHUDIcon;
import com.draviria.animaltown.ui.sale.NoDiscountNewBundleSalePopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.popup.ScheduledPopup;
import com.draviria.core.utility.Utility;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.db.ExchangePrice;
import com.draviria.playersegmentation.GoogleFOPSegment;
import com.draviria.util.ExchangePriceFactory;
import com.draviria.util.Utilities;
import com.draviria.workers.CustomRunnable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@DatabaseTable(tableName = "plans")
public class Plan extends VerifiableDaoEnabled<Plan, Integer> {
	/**
	 * Seconds in one day (86400). The sale queries add it to expirySaleTime, so a fixed-window
	 * sale stays listed for one extra day.
	 */
	public static final long ONE_DAY = 24 * 60 * 60;
	/**
	 * Primary key, and the only field that equals and hashCode look at.
	 */
	@DatabaseField(columnName = "plan_id", id = true )
	public int id;
	@DatabaseField
	public String name;
	@DatabaseField
	public String description;
	/**
	 * Real-money base price in dollars, as fed to the exchange price factory. getActualCost adds
	 * the backed plan's actual cost to it.
	 */
	@DatabaseField
	private double cost;
	@DatabaseField(columnName = "cost_gold")
	private int costGold;
	@DatabaseField(columnName = "cost_axe")
	private int costAxe;
	@DatabaseField(columnName = "cost_energy")
	private int costEnergy;
	@DatabaseField(columnName = "cost_silver")
	private int costSilver;
	@DatabaseField(columnName = "cost_cheer")
	private int costCheer;
	/**
	 * When above zero, getActualCost returns this value instead of cost plus any backed plan cost.
	 */
	@DatabaseField(columnName = "discount_cost")
	private double discountCost;
	
	@DatabaseField(columnName = "start_sale_time")
	public long startSaleTime;

	/**
	 * Fixed sale end in epoch seconds. getExpirySaleTime uses it only when expirySaleDuration is
	 * not positive.
	 */
	@DatabaseField(columnName = "expiry_sale_time")
	private long expirySaleTime;
	/**
	 * Sale length in minutes, counted from a start time stored in user preferences. When positive,
	 * it overrides the fixed end and keeps the plan in both sale queries whatever the fixed end
	 * is.
	 */
	@DatabaseField(columnName = "expiry_sale_duration")
	public long expirySaleDuration;
	
	@DatabaseField(columnName = "product_identification_number")
	public String productIdentificationNumber;
	
	/**
	 * Id of another plan, looked up through AssetHelper.getPlan. That plan's items are appended to
	 * this plan's items and its actual cost is added to this plan's cost.
	 */
	@DatabaseField(columnName = "backed_plan")
	private int backedPlan;

	@DatabaseField(columnName = "is_disabled_via_ab_testing")
	public boolean isDisabledViaAbTesting;

	@DatabaseField(columnName = "min_level")
	public int minLevel;
	
	@DatabaseField(columnName = "display_order")
	public int displayOrder;
	

	@DatabaseField
	public int version;
	
	@DatabaseField(columnName = "is_for_payer")
	public boolean isForPayer;
	
	@DatabaseField
	public float probability;
	
	
	/**
	 * Not stored in the table, and starts as INACTIVE. The purchase paths and checkForMultiBundle
	 * set it to PURCHASED.
	 */
	private transient SaleStatus saleStatus = SaleStatus.INACTIVE;
	
	
	public void setSaleStatus(SaleStatus status){
		saleStatus = status;
	}
	
	public SaleStatus getSaleStatus() {
		return saleStatus;
	}
	
	/**
	 * Null until the first getPlanItems call, which fills it once and reuses it afterwards.
	 */
	private transient List<PlanItem> planItems;
	
	public enum SaleStatus {
		INACTIVE,
		ACTIVE,
		PURCHASED,
		EXPIRED
	}

	/**
	 * No-argument constructor that ORMLite needs to build rows read from the table.
	 */
	public Plan() {
	}

	/**
	 * Sets only these six fields; every other column keeps its Java default of zero, false or
	 * null.
	 */
	Plan(int id, String name, String desc, double cost, int costGold, String productIdentificationNumber) {
		this.id = id;
		this.name = name;
		this.description = desc;
		this.cost = cost;
		this.costGold = costGold;
		this.productIdentificationNumber = productIdentificationNumber;
	}
	
	/**
	 * @param resource
	 *            resource whose cost is requested
	 * @return 0, if the plan has no cost for this resource
	 */
	public int getResourceCost(Resource resource) {
		int costResource = 0;

		// Any resource other than these five leaves the result at 0.
		switch (resource) {
		case GOLD:
			costResource = getCostGold();
			break;
		case SILVER:
			costResource = getCostSilver();
			break;
		case CHEER:
			costResource = getCostCheer();
			break;
		case AXE:
			costResource = getCostAxe();
			break;
		case ENERGY:
			costResource = getCostEnergy();
			break;
		}
		return costResource;
	}

	/**
	 * Checks gold, axe, silver, cheer and energy in that fixed order and returns the first with a
	 * positive cost. A plan priced in both gold and axe therefore reports GOLD. Returns null when
	 * no resource cost is set.
	 */
	public Resource getCostResource() {
		if (getCostGold() > 0)
			return Resource.GOLD;
		else if (getCostAxe() > 0)
			return Resource.AXE;
		else if (getCostSilver() > 0)
			return Resource.SILVER;
		else if (getCostCheer() > 0)
			return Resource.CHEER;
		else if( getCostEnergy() > 0)
			return Resource.ENERGY;
		return null;
	}

	/**
	 * On the first call, takes this plan's own items and appends the backed plan's getPlanItems
	 * result, which is itself built the same way down the chain. Every later call returns the
	 * cached list.
	 */
	public List<PlanItem> getPlanItems() {
		if (planItems == null) {
			planItems = AssetHelper.getPlanItemFC(this);
			Plan plan = getBackedPlan();
			if (plan != null) {
				planItems.addAll(plan.getPlanItems());
			}
		}
		return planItems;
	}

	/**
	 * Matches each item's resource id against the resource's absolute name, ignoring case. Returns
	 * the quantity of the first match only, or 0 when nothing matches.
	 */
	public int getResourceQuantity(Resource resource) {
		for(PlanItem planItem : getPlanItems()) {
			if(planItem.getDBResource().id.equalsIgnoreCase(resource.getAbsoluteName())) {
				return planItem.getQuantity();
			}
		}
		return 0;
	}
	
	/**
	 * Same first-match lookup as above, but keyed by a DbResource id. Items with the same resource
	 * after the first one are not summed.
	 */
	public int getResourceQuantity(DbResource resource) {
		for(PlanItem planItem : getPlanItems()) {
			if(planItem.getDBResource().id == resource.id) {
				return planItem.getQuantity();
			}
		}
		return 0;
	}

	@Override
	public String toString() {
		return "[Plan: name: " + name + ", desc: " + description + ", cost: "
				+ cost + "productIdentificationNumber ="
				+ productIdentificationNumber + " ]";
	}

	/**
	 * Keeps the discount plans whose sale has started by starttime and that either have a duration
	 * or a fixed end plus a day still after starttime. Example: start 1000, fixed end 5000,
	 * starttime 80000 gives 91400 > 80000, so the plan is kept. At starttime 92000 it is dropped,
	 * unless expirySaleDuration is positive.
	 */
	public static List<Plan> getSalePlans(long starttime) {
		List<Plan> allPlans = AssetHelper.getDiscountPlans();
		List<Plan> salePlans = new ArrayList<Plan>();
		for (Plan plan : allPlans) {
			if(plan.startSaleTime <= starttime && (plan.getExpirySaleTimeADayAfter() > starttime
					|| plan.expirySaleDuration > 0) ) {
				salePlans.add(plan);
			}
		}
		return salePlans;
	}

	/**
	 * Applies the same time filter as getSalePlans, but to the no-discount plans.
	 */
	public static List<Plan> getNoDiscountSalePlans(long starttime) {
		List<Plan> allPlans = AssetHelper.getNoDiscountPlans();
		List<Plan> salePlans = new ArrayList<Plan>();
		for (Plan plan : allPlans) {
			if(plan.startSaleTime <= starttime && (plan.getExpirySaleTimeADayAfter() > starttime
					|| plan.expirySaleDuration > 0) ) {
				salePlans.add(plan);
			}
		}
		return salePlans;
	}
	
	/**
	 * For duration sales, reads the start time saved under the bundle popup's preference key,
	 * defaulting to "0". When nothing is saved, the current server time is used, so the computed
	 * end moves forward on each call until a start is stored. Example: stored 1000 with duration
	 * 30 gives 1000 + 30 × 60 = 2800. A stored value that is not a number makes Long.parseLong
	 * throw.
	 */
	public long getExpirySaleTime() {
		if(expirySaleDuration > 0) {
			String key = BundleSalePopup.getPreferenceString(this);
			String storedTime = User.getUserPreferences().getString(key, "0");
			long lastTime = Long.parseLong(storedTime);
			if(lastTime == 0) {
				lastTime = Utility.getMainGame().getCurrentEpochTimeOnServer();
			}
			long timer = lastTime + (expirySaleDuration * 60);
			return timer;
		} else {
			return expirySaleTime;
		}
	}
	
	/**
	 * Uses only the fixed end and ignores expirySaleDuration; the sale queries test the duration
	 * separately.
	 */
	private long getExpirySaleTimeADayAfter() {
		return expirySaleTime + ONE_DAY;
	}
	
	/**
	 * Finds plans named "exclusive_" plus the lowercased resource id. Across all their items, it
	 * picks the item with the largest original quantity that does not exceed the amount, and
	 * returns that item's plan. Example: items of 100, 500 and 1000 with an amount of 700 give the
	 * 500 item. A SQLException is only printed, which leaves the list empty.
	 */
	public static Plan getNearestFloorPlan(DbResource resource, int resourceAmountFromPlayersExpense) {
		String exclusiveBundle = "exclusive_" + StringUtils.toLowerCase(resource.id);
		List<Plan> list = new ArrayList<Plan>();
		try {
			QueryBuilder<Plan, Integer> query = AssetHelper.getPlanDao().queryBuilder();
			query.where().eq("name", exclusiveBundle);
			list = query.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		PlanItem nearestPlanItem = null; 
		for(Plan plan : list) {
			for(PlanItem planItem : plan.getPlanItems()) {
				if(planItem.getOriginalQuantity() <= resourceAmountFromPlayersExpense
						&& (nearestPlanItem == null || nearestPlanItem.getOriginalQuantity() < planItem.getOriginalQuantity()) ) {
					nearestPlanItem = planItem;
				}
			}
		}
		// When every item is larger than the amount, the first item of the first plan found is
		// used instead.
		if(nearestPlanItem == null) {
			nearestPlanItem = list.get(0).getPlanItems().get(0);
		}
		return nearestPlanItem.getPlan();
	}
	
	
 	/**
 	 * Hash depends only on the id, matching equals, so two instances loaded separately with the
 	 * same id collide in sets and maps.
 	 */
 	@Override
	public int hashCode() {
		int result = 1;
		result = 31 * result + id;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null) {
			return false;
		}
		// Exact class match is required, so an instance of a subclass never equals a Plan.
		if (getClass() != obj.getClass()) {
			return false;
		}
		Plan other = (Plan) obj;
		if ((id != other.id)) {
			return false;
		}
		return true;
	}
	
	/**
	 * Adds analytics keys for collectable items. Because the same two keys are overwritten, the
	 * last collectable item in the list wins. A null map or null plan leaves everything unchanged.
	 */
	public static void populateExtraParamsForCollectables(HashMap<String, String> map, Plan plan) {		
		if ((map == null) || (plan == null)) {
			return;
		}
		
		for (PlanItem planItem : plan.getPlanItems()) {
			Object item = planItem.getItem();
			if (item instanceof Collectable) {
				map.put("collectable_name", ((Collectable) item).id);
				map.put("collectable_quantity", planItem.getQuantity() + "");
			}
		}
	}
	
	@SuppressWarnings("serial")
	public static class PlanException extends Exception {

		public PlanException(String string) {
			super(string);
		}
	}
	
	/**
	 * For each item that carries a collectable, adds the item's quantity to the user's current
	 * count. It sends the quantity and the new total to the server with mode "purchased", then
	 * stores the total locally. Example: a user holding 3 who buys 2 makes the server receive
	 * quantity 2 and total 5.
	 */
	public void purchaseCollectablePlan() {
		for(PlanItem planItem : getPlanItems()) {
			if(planItem.getCollectable() != null) {
				int quantity = planItem.getQuantity();
				int userCount = User.getCollectableCount(planItem.getCollectable().id);
				userCount += quantity;
				Map<String, String> extraParams = new HashMap<String, String>();
				extraParams.put("session_id", Utility.getCurrentEpochTime()+"");
				extraParams.put("mode", "purchased");
				ServerApi.takeAction(ServerAction.MINIGAME_COLLECTABLE_UPDATE, planItem.getCollectable().id, quantity, userCount, null, true, extraParams);
				User.getCollectables().put(planItem.getCollectable().id, userCount);	
			}
		}
	}
	
	/**
	 * Set to true by assetPlansPurchase when any item is a bound helper, and never cleared on this
	 * instance. The purchase paths read it to refresh the bound-helper market category and to skip
	 * the asset popup.
	 */
	private transient boolean boundHelperBuyFlag = false;
	/**
	 * Returns at once when the first argument is false. Bound-helper assets start their own
	 * purchase flow. Every other asset is added to inventory once per unit of quantity, each unit
	 * with its own ADD_SALE_ASSET action, and waitforLock is passed on to those actions.
	 */
	public void assetPlansPurchase(boolean isedgepurchase, boolean isServerupdated, boolean waitforLock) {
		if(!isedgepurchase)  {
			return;
		}
		
		int inventoryCollectableTobeAdded = 0;
		for(PlanItem planItem : getPlanItems()) {
			Object item = planItem.getItem();
			if (item instanceof Asset) {
				Asset itemAsset = (Asset) item;
				if (itemAsset.isBoundHelper()) {
					itemAsset.startPurchase();
					boundHelperBuyFlag = true;
					continue;
				}
			
				// If the inventory slots (the inventorycollectable count minus the assets already
				// held) are used up and the user has no copy of this asset in inventory, one slot
				// is queued. Example: 10 slots holding 10 assets plus a new asset type queues one
				// slot. This happens once per item, not once per unit.
				if ((User.getCollectableCount("inventorycollectable") - UserAsset.getInventoryAssetCount()) <= 0) {
					if (UserAsset.getInventoryUserAssetList(itemAsset) == null) {
						inventoryCollectableTobeAdded++;
					}
				}
				
				for(int i = 0; i < planItem.getQuantity() ; i++ ) {
					UserAsset userAsset = new UserAsset(itemAsset.getLastState(), 0, 0);
					userAsset.setInventoryItem(true);
					userAsset.addUserAssetToInventory();
					ServerApi.takeAction(ServerAction.ADD_SALE_ASSET, userAsset, null, waitforLock, null);
				}
			} 
		}
		
		// Slots are granted only if the user already has an inventorycollectable entry. The local
		// count changes only when isServerupdated is true, but the server always receives the
		// added amount and the new total.
		if (inventoryCollectableTobeAdded > 0) {
			if (User.getCollectables().containsKey("inventorycollectable")) {
				int inventoryCollectableCount = User.getCollectableCount("inventorycollectable") + inventoryCollectableTobeAdded;
				if(isServerupdated){
					User.getCollectables().put("inventorycollectable", inventoryCollectableCount);
				}
				HashMap <String,String>extras = new HashMap<String, String>();
				extras.put("collectable_sink_category", JamPopup.JamPopupSource.INVENTORY_COLLECTABLE.getName());
				ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, "inventorycollectable", inventoryCollectableTobeAdded, inventoryCollectableCount, null, waitforLock, extras);
			}
		}
	}
	
	/**
	 * Handles a completed purchase of this plan. It marks the user as a payer and closes matching
	 * bundle HUD icons. For non-edge purchases it tallies the granted resources. It then reports
	 * PURCHASE_PLAN with the sale analytics, and gives rewards only when the hacker-flag check
	 * passes. Edge purchases go through assetPlansPurchase and collectables instead.
	 */
	public void onPlanPurchaseSuccess(final boolean isedgepurchase,
			Resource purchaser,
			String purchaserId, String purchaseeItemName, String purchaseCampaignId, String purchaseActivityId) {
		Utilities.setIsPayer(User.getUserPreferences());
		User.setInAppPayerFlagAfterInAppTransaction();
		String name = null;
		// Value reported as sale_flag: 2 when a discount or progressive sale applied, otherwise 0.
		int saleFlag = 0;
		 boolean isToBeReloaded = false;
		// Looks for a bundle HUD icon whose plan is this plan or shares its product identification
		// number.
		if(KiwiGame.uiStage != null && KiwiGame.uiStage.getHUDIcon(WidgetId.BUNDLE_SALE_HUD_ICON) != null) {			
			Plan bundlePlan = ((BundleSaleHUDIcon)KiwiGame.uiStage.getHUDIcon(WidgetId.BUNDLE_SALE_HUD_ICON)).getPlan();
			if(bundlePlan != null &&  (bundlePlan.equals(this) || bundlePlan.productIdentificationNumber == productIdentificationNumber)) {
				for (PlanItem planItem : bundlePlan.getPlanItems()) {
					Object item = planItem.getItem();
					if (item instanceof DbResource) {
						if (SaleSystem.isProgressiveSaleOn()) {
							// A progressive sale counts only for resource items that carry a sale
							// percentage.
							if (planItem.getSalePercentage() > 0) {
								saleFlag = 2;
							}
						}
					}
				}
				// Payer bundles stay on the HUD after purchase. Otherwise the icon is removed, the
				// stored timer is reset to "0", the icon's plan is marked PURCHASED, the timers
				// are cleared, and SaleSystem.check runs later.
				if (!BundleSalePopup.isForPayer()) {
					KiwiGame.uiStage.removeFromHudIcons(WidgetId.BUNDLE_SALE_HUD_ICON);
					User.getUserPreferences().put(BundleSalePopup.getPreferenceString(this), "0");
					bundlePlan.setSaleStatus(SaleStatus.PURCHASED);
					isToBeReloaded = true;
					SaleSystem.clearBundleSaleTimers();
				}
			}
		}
		
		if(isBundlePlan()) {
			BundleSalePopup.onPurchaseComplete(this);
		}
		if(checkForMultiBundle(this)){
			isToBeReloaded = true;
		}
		
		// Check for No Discount Bundle Sale; its presence resets the sale flag
		if(KiwiGame.uiStage != null && KiwiGame.uiStage.IsHUDPresent(WidgetId.NO_DISCOUNT_BUNDLE_SALE_HUD_ICON)) {			
			Plan bundlePlan = ((NoDiscountBundleSaleHUDIcon)KiwiGame.uiStage.getHUDIcon(WidgetId.NO_DISCOUNT_BUNDLE_SALE_HUD_ICON)).getPlan();
			if(bundlePlan != null && (bundlePlan.equals(this) || bundlePlan.productIdentificationNumber == productIdentificationNumber)) {
				boolean bundlePurchased = false;
				for(PlanItem item : bundlePlan.getPlanItems()) {
					Object planitem = item.getItem();
					if (planitem instanceof Asset && ((Asset) planitem).isBoundHelper()) {
						bundlePurchased = true;
					}
				}
				HashMap<String, String> saleParams = new HashMap<String, String>();
				saleParams.put("sale_flag", String.valueOf(0));
				saleParams.put("group_id", GoogleFOPSegment.getUserCategory());
				// Unlike the regular bundle above, this icon is also removed for payer bundles
				// once the bundle contains a bound helper.
				if(!BundleSalePopup.isForPayer() || bundlePurchased) {
					KiwiGame.uiStage.removeFromHudIcons(WidgetId.NO_DISCOUNT_BUNDLE_SALE_HUD_ICON);
					User.getUserPreferences().put(NoDiscountNewBundleSalePopUp.getPreferenceString(this), "0");
					bundlePlan.setSaleStatus(SaleStatus.PURCHASED);
					isToBeReloaded = true;
					SaleSystem.clearBundleSaleTimers();
				}
			}
			saleFlag = 0;
		}
		
		// When a collectable is present and the purchase is an edge purchase, the method returns
		// right after the reward step, which skips the market refresh and the asset popup.
		boolean hasCollectable = false;
		for(PlanItem planItem : getPlanItems()) {
			if(planItem.getItem() instanceof Collectable) {
				hasCollectable = true;
			}
		}
		
		// Holds the resource amounts sent with PURCHASE_PLAN; on reward, it is also applied to the
		// user's counts.
		Map<Resource, Integer> purchasedResource = User.getNewResourceDifferenceMap();
		
		// Non-edge purchases treat every item as a resource and sum quantities per resource.
		// Example: two gold items of 100 and 50 give GOLD 150.
		if (!isedgepurchase) {
			for (PlanItem planItem : getPlanItems()) {
				Resource resource = planItem.getDBResource().getResource();
				int resourceReward = planItem.getQuantity();
		 
				// A sale-balloon discount counts only when its resource name equals this plan's
				// type, meaning the name segment returned by getType.
				if (SaleBalloonController.getIsDiscountActive()
						&& SaleBalloonController.getActiveDiscountResource() != null
						&& SaleBalloonController.getActiveDiscountPercentage() != 0
						&& SaleBalloonController.getActiveDiscountResource().name().equalsIgnoreCase(this.getType())
						&& planItem.getItem() != null) {
					name = SaleBalloonBIEventManager.saleName;
					saleFlag = 2;
				} else if (SaleSystem.isProgressiveSaleOn() && planItem.getSalePercentage() > 0) {
					name = SaleBalloonBIEventManager.saleName;
					saleFlag = 2;
				} else if (SaleSystem.isProgressiveSaleOn() && planItem.getSalePercentage() > 0) {
					saleFlag = 2;
				}

				// The sale name is also set when the balloon's active bundle is this plan,
				// whatever the resource.
				if (SaleBalloonController.getIsDiscountActive()) {
					if (SaleBalloonController.getActiveBundlePlan() != null
							&& SaleBalloonController.getActiveBundlePlan()
									.equals(this)) {
						name = SaleBalloonBIEventManager.saleName;
					}
				}

				if (purchasedResource.containsKey(resource)) {
					purchasedResource.put(resource,
							purchasedResource.get(resource) + resourceReward);
				} else {
					purchasedResource.put(resource, resourceReward);
				}
			}
		}
		HashMap<String, String> extraParams = new HashMap<String, String>();
		if (name != null) {
			extraParams.put("sale_name", name);
		}
		extraParams.put("sale_flag", String.valueOf(saleFlag));
		extraParams.put("group_id", GoogleFOPSegment.getUserCategory());
		
		populateExtraParamsForCollectables(extraParams, this);
		User.setInAppPayerFlagAfterInAppTransaction();
		if(isToBeReloaded)
			SaleSystem.check();
		// Called with isServerupdated true and no lock wait; for non-edge purchases it returns
		// without doing anything.
		assetPlansPurchase(isedgepurchase, true, false);
		
		boolean isPlanRewarded;
		// Rewards are withheld when the user's hacker flag reaches the configured minimum and
		// verification is enabled. The purchase is still reported, with is_plan_rewarded set to
		// false.
		if (User.hackerFlag >= GameParameter.minHackerFlagValue && GameParameter.verifyAndProcessInappTransactionEnabled) {
			isPlanRewarded = false;
		} else {
			isPlanRewarded = true;
		}
		
		extraParams.put("is_plan_rewarded", isPlanRewarded + "");
		extraParams.put("verification_enabled", GameParameter.verifyAndProcessInappTransactionEnabled + "");
		// Token made of the current milliseconds followed by the user id. The captain pass check
		// receives it with "orId" appended.
		String tokenId = Long.toString(System.currentTimeMillis()) + User.getUserId();
		ServerApi.takeAction(ServerAction.PURCHASE_PLAN,
				this,
				tokenId,
				purchaserId,
				purchaseeItemName,
				purchaseCampaignId,
				purchaseActivityId,
				purchasedResource,
				true, 
				extraParams);
		
        if(isPlanRewarded) {
        	// Collectables are granted here only for edge purchases; resources go through
        	// updateResourceCount.
        	if (hasCollectable && isedgepurchase) {
				purchaseCollectablePlan();
			}		
			CaptainPassModel.checkOnPlanPurchaseSuccess(this, false, tokenId + "orId");
			User.updateResourceCount(purchasedResource);
			MysteryBoxController.checkOnPlanPurchaseSuccess(this);
			User.blockUserAndMakeVerificationCall(false, false, false);
		} else {
			User.blockUserAndMakeVerificationCall(true, false, false);
		}

		if (hasCollectable && isedgepurchase) {
			return;
		}
				
		if (boundHelperBuyFlag) {
			KiwiGame.uiStage.market.rePopulateCategory(StringUtils
					.toLowerCase(Config.AssetCategoryName.BOUNDHELPERS.name()));
		}

		// Plans named with the captain_pass prefix never get the popup, and neither do purchases
		// that contained a bound helper. The popup is queued through CustomRunnable rather than
		// added at once.
		if (!this.name.startsWith("captain_pass") && isedgepurchase) {
			if (KiwiGame.uiStage != null && !boundHelperBuyFlag) {
				final Plan plan = this;
				CustomRunnable.setRunnable(new Runnable() {

					@Override
					public void run() {
						PopupGroup.getInstance().addPopUp(new SaleAssetBuyPopup(plan));
					}
				});
			}
		}
	}
	
	/**
	 * Entry point for a store purchase identified by product id. It looks up the plan, tracks
	 * analytics and tallies the resource items, scaled by the one-time sale extra. After that it
	 * follows the same HUD, reporting and reward steps as the instance method. An unknown product
	 * id is only logged and reported as PLAN_PURCHASE_ERROR, and nothing is granted.
	 */
	public static void onPlanPurchaseSuccess(final String orderId, String productID,
			String tokenString, String purchaserName, String purchaserId, String planId, 
			final long transactionTime, final long nonce) {

		// Replaces null inputs so the lookup, logging and payload split below never see null.
		if(productID == null) 
			productID = "-1";
		
		if(tokenString == null)
			tokenString = "";
		
		if(purchaserName == null)
			purchaserName = "";
		
		Plan plan = AssetHelper.getPlansWithProductId(productID);
		if(plan == null) {
			if (Config.DEBUG) EventLogger.IN_APP_BILLING.info("Plan purchase successful with NO PLAN_ID. Tx details: productId="+productID+", orderId="+orderId+", developerPayload="+tokenString);
			AndroidCustomLogger.getInstance().log("Plan purchase productId="+productID+", orderId="+orderId+", developerPayload="+tokenString);
			AndroidCustomLogger.getInstance().handleException(new PlanException(LogEventType.PLAN_PURCHASE_ERROR.toString()), LogEventType.PLAN_PURCHASE_ERROR);
		} else {
			int size = plan.getPlanItems().size();
			PlanItem[] planItems = plan.getPlanItems().toArray(new PlanItem[size]);

			if(KiwiGame.analyticsTracker != null)
			    KiwiGame.analyticsTracker.trackInappPurchase(orderId, plan.name, plan.name+"_"+plan.id, plan.getActualCost());
			
			Map<Resource, Integer> purchasedResource = User.getNewResourceDifferenceMap();
			int saleFlag = 0;
			boolean isNotEdgePurchase = false;
			String name = null;
			// Any item that is not a DbResource sets isNotEdgePurchase. That flag enables the
			// inventory and collectable handling further down.
			for (int i = 0; i < size; i++) {
				Object item = planItems[i].getItem();
				if (item instanceof DbResource) {
					Resource resource = planItems[i].getDBResource().getResource();
					int resourceReward = planItems[i].getQuantity();

					if (SaleBalloonController.getIsDiscountActive()
							&& SaleBalloonController.getActiveDiscountResource() != null
							&& SaleBalloonController.getActiveDiscountPercentage() != 0
							&& SaleBalloonController.getActiveDiscountResource().name().equalsIgnoreCase(plan.getType())
							&& item != null) {
						name = SaleBalloonBIEventManager.saleName;
						saleFlag = 2;
					} else if (SaleSystem.isProgressiveSaleOn()) {
						if (planItems[i].getSalePercentage() > 0) {
							saleFlag = 2;
						}
					}
					
					// Multiplies the reward by one plus the one-time sale extra. Example: a
					// quantity of 100 with an extra of 1 gives 200; with an extra of 0 it stays
					// 100.
					resourceReward *= OneTimeSalePopUp.getExtra(plan, true) + 1;

					if (purchasedResource.containsKey(resource)) {

						purchasedResource.put(resource, purchasedResource.get(resource) + resourceReward);
					} else {
						purchasedResource.put(resource, resourceReward);
					}
				} else {
					isNotEdgePurchase = true;
				}
			}
			if (SaleBalloonController.getIsDiscountActive()) {
				if (SaleBalloonController.getActiveBundlePlan() != null
						&& SaleBalloonController.getActiveBundlePlan()
								.equals(plan)) {
					name = SaleBalloonBIEventManager.saleName;
				}
			}

			HashMap<String, String> extraParams = new HashMap<String, String>();
			if (name != null) {
				extraParams.put("sale_name", name);
			}
			extraParams.put("sale_flag", String.valueOf(saleFlag));
			extraParams.put("group_id", GoogleFOPSegment.getUserCategory());
			populateExtraParamsForCollectables(extraParams, plan);
			
			// PAYER FLAG IMPLEMENTATION
			String payerFlag = User.getPreference("kiwi_payer_flag_007", "0");
			// The payer-flag event is tracked only while the stored preference still reads "0".
			if (payerFlag.equals("0")) {
				if(KiwiGame.analyticsTracker != null)
					KiwiGame.analyticsTracker.trackPayerFlag();
			}
	
			// Extracting token parts from the developer payload.
			String[] delimitedTokenParts = tokenString.split(",", -1);
			
			// The -1 limit keeps empty parts, so "a,b,,d" gives four parts. Any other count, such
			// as "a,b", replaces all four parts with empty strings.
			if(delimitedTokenParts.length != 4) {
				delimitedTokenParts = new String[4];
				delimitedTokenParts[0] = "";
				delimitedTokenParts[1] = "";
				delimitedTokenParts[2] = "";
				delimitedTokenParts[3] = "";
			}
			
			Utilities.setIsPayer(User.getUserPreferences());
			User.setInAppPayerFlagAfterInAppTransaction();
			
			///Check for Normal Bundle Sale
			boolean isToBeReloaded = false;
			boolean isCollectable = false;
			if(KiwiGame.uiStage != null && KiwiGame.uiStage.IsHUDPresent(WidgetId.BUNDLE_SALE_HUD_ICON)) {			
				// Unlike the instance path, the plan marked PURCHASED here is the purchased plan,
				// and the HUD timer preference is left unchanged.
				Plan bundlePlan = ((BundleSaleHUDIcon)KiwiGame.uiStage.getHUDIcon(WidgetId.BUNDLE_SALE_HUD_ICON)).getPlan();
				if(bundlePlan != null && (bundlePlan.equals(plan) || bundlePlan.productIdentificationNumber == plan.productIdentificationNumber)) {
					boolean bundlePurchased = false;
					for(PlanItem item : bundlePlan.getPlanItems()) {
						Object planitem = item.getItem();
						if (planitem instanceof Asset && ((Asset) planitem).isBoundHelper()) {
							bundlePurchased = true;
						}
						// isCollectable is set only when a matching bundle HUD icon is shown, so
						// the collectable grant below depends on that icon.
						if(planitem instanceof Collectable){
							isCollectable = true;
						}
					}
					if(!BundleSalePopup.isForPayer() || bundlePurchased) {
						if(KiwiGame.uiStage.getHUDIcon(WidgetId.BUNDLE_SALE_HUD_ICON) != null) {
							KiwiGame.uiStage.removeFromHudIcons(WidgetId.BUNDLE_SALE_HUD_ICON);
						}
						isToBeReloaded = true;
						plan.setSaleStatus(SaleStatus.PURCHASED);
						SaleSystem.clearBundleSaleTimers();
					}
					
				}
			}
			
			if(plan.isBundlePlan()) {
				BundleSalePopup.onPurchaseComplete(plan);
			}

			if(checkForMultiBundle(plan)) {
				isToBeReloaded = true;
			}
			
			boolean isRewardValid = true;
			// Same threshold rule as the instance path: the reward is withheld only when the
			// hacker flag reaches the minimum and verification is on.
			if(User.hackerFlag < GameParameter.minHackerFlagValue || !GameParameter.verifyAndProcessInappTransactionEnabled) {
				isRewardValid = true;
			} else {
				isRewardValid = false;
			}
				
			if(isToBeReloaded) {
				SaleSystem.check();
			}
			
			// isNotEdgePurchase is passed as the first argument, so assets go to inventory only
			// when the plan holds non-resource items.
			plan.assetPlansPurchase(isNotEdgePurchase, true, false);
			
			extraParams.put("is_plan_rewarded", isRewardValid + "");	
			extraParams.put("verification_enabled", GameParameter.verifyAndProcessInappTransactionEnabled + "");
			// Besides the order id and the four payload parts, this report carries the raw
			// payload, transaction time, nonce and billing API version tag.
			ServerApi
					.takeAction(ServerAction.PURCHASE_PLAN, plan,
							orderId, delimitedTokenParts[0],
							delimitedTokenParts[1],
							delimitedTokenParts[2],
							delimitedTokenParts[3],
							purchasedResource, purchaserName, purchaserId, planId, tokenString, transactionTime, nonce, 
							KiwiGame.appBillingManager.getBillingApiVersionTag(),true, extraParams);
			
			if(isRewardValid) {
				if (isCollectable && isNotEdgePurchase) {
					plan.purchaseCollectablePlan();
				}			
				User.updateResourceCount(purchasedResource);
				CaptainPassModel.checkOnPlanPurchaseSuccess(plan, false, orderId);
				MysteryBoxController.checkOnPlanPurchaseSuccess(plan);
				User.blockUserAndMakeVerificationCall(false, false, false);
			} else {
				User.blockUserAndMakeVerificationCall(true, false, false);
			}
			
			if (isCollectable && isNotEdgePurchase) {
				return;
			}
			if (plan.boundHelperBuyFlag) {
				KiwiGame.uiStage.market.rePopulateCategory(StringUtils
						.toLowerCase(Config.AssetCategoryName.BOUNDHELPERS
								.name()));
			}
			if (!plan.name.startsWith("captain_pass") && isNotEdgePurchase) {
				if (KiwiGame.uiStage != null && !plan.boundHelperBuyFlag) {
					final Plan verifiedPlan = plan;
					CustomRunnable.setRunnable(new Runnable() {

						@Override
						public void run() {
							PopupGroup.getInstance().addPopUp(new SaleAssetBuyPopup(verifiedPlan));
						}
					});
				}
			}
		}
	}
	
	/**
	 * A discountCost above zero is returned as it is. Otherwise cost is summed down the
	 * backed-plan chain. Example: 4.99 backed by a plan costing 2.00 gives 6.99; with a
	 * discountCost of 3.99 the result is 3.99.
	 */
	public double getActualCost() {

		if (discountCost > 0) {
			return discountCost;

		} else {
			Plan backedPlan = getBackedPlan();
			if (backedPlan != null) {
				return cost + backedPlan.getActualCost();
			}
			return cost;
		} 
	}

	public double getDiscountCost() {
		return discountCost;
	}
	
	public double getOriginalCost() {
		return cost;
	}
	
	public int getCostGold() {
		return costGold;
	}

	public int getCostAxe() {
		return costAxe;
	}

	public int getCostEnergy() {
		return costEnergy;
	}

	public int getCostSilver() {
		return costSilver;
	}
	
	public int getCostCheer() {
		return costCheer;
	}

	/**
	 * Returns the first non-zero cost among axe, cheer, gold and silver, in that order; energy is
	 * not considered. Returns 0 when all four are zero.
	 */
	public int getCost() {
		if (getCostAxe() != 0)
			return getCostAxe();
		else if (getCostCheer() != 0)
			return getCostCheer();
		else if (getCostGold() != 0)
			return getCostGold();
		else if (getCostSilver() != 0)
			return getCostSilver();
		return 0;
	}

	/**
	 * Joins the id, name, cost, silver, gold, cheer, axe and product id with no separators. A
	 * whole-number cost is written as an int, so 5.0 contributes "5".
	 */
	@Override
	public String getMD5HashString() {
		String saveString;
		if (cost % 1 != 0) {
			saveString = id + name + cost + costSilver + costGold + costCheer
					+ costAxe + productIdentificationNumber;
		} else {
			saveString = this.id + this.name + (int) this.cost +this.costSilver  + this.costGold + this.costCheer + 
					this.costAxe + this.productIdentificationNumber;
		}

		return saveString;
	}

	
	/**
	 * Looks the backed plan up by id on every call; the result is not cached.
	 */
	public Plan getBackedPlan() {
		return AssetHelper.getPlan(backedPlan);
	}
	public static String EXCLUSIVE_PREFIX = "exclusive";
	public static final String BUNDLE_PLAN_PREFIX = "bundle";
	/**
	 * For names containing "exclusive", returns the second underscore segment, otherwise the
	 * first. Example: "exclusive_gold_1" gives "gold", and "gold_pack" gives "gold".
	 */
	public String getType() {
		if(this.name.contains(EXCLUSIVE_PREFIX)) {
			return this.name.split("_")[1];
		}
		return this.name.split("_")[0];
	}
	
	
	public boolean isNonPayerBundle() {
    	// True only for non-payer plans whose name starts with bundle_sale.
    	if(!isForPayer && name != null && name.startsWith("bundle_sale")) {
            return true;
    	} else {
    		return false;
    	}
    }
	
	/**
	 * Shared by all plans and built on the first price call. disposeOnFinish clears it, so the
	 * next call rebuilds it with the current prices and country code.
	 */
	private static ExchangePriceFactory exchangePriceFactory;
	/**
	 * Maps each exchange price id to its info string, leaving the map empty when there is no list,
	 * and builds the factory for the user's country code.
	 */
	private void initializeExchangePriceFactory() {
		
		List<ExchangePrice> localizedPriceList = AssetHelper.getExchangePrices();

		Map<Integer, String> map = new HashMap<Integer, String>();

		if (localizedPriceList != null) {
			for (ExchangePrice ePrice : localizedPriceList) {
				map.put(ePrice.getId(), ePrice.getExchangePriceInfo());
			}
		}
		
		String countryCode = User.getUserPreferences().getCountryCode();

		if (Config.DEBUG) {
			EventLogger.EXCHANGE_PRICE_CONVERSION.debug("Device Country Code: "
					+ countryCode);
		}
		exchangePriceFactory = ExchangePriceFactory.getInstance(map,
				countryCode);
	}
	
	public float getDiscountCostInLocalCurrency() {
		if (exchangePriceFactory == null) {
			initializeExchangePriceFactory();
		}

		return getCostInLocalCurrency((float)discountCost);
	}
	
	public double getOriginalCostInLocalCurrency() {
		if (exchangePriceFactory == null) {
			initializeExchangePriceFactory();
		}

		return getCostInLocalCurrency((float)cost);
	}
	
	/**
	 * The factory must already exist, since this method does not build it. When no conversion is
	 * found, the dollar price is returned unchanged and, outside production, an error popup is
	 * scheduled.
	 */
	public float getCostInLocalCurrency(float price) {
		Float costLocal = exchangePriceFactory.getPriceInLocalCurrency(price);
		if (costLocal == null) {
			schedulePriceNotFoundPopup(price);
			if (Config.DEBUG) {
				EventLogger.EXCHANGE_PRICE_CONVERSION
						.debug("Local Currency Cost not found for $" + price);
			}
			return price;
		}

		if (Config.DEBUG) {
			EventLogger.EXCHANGE_PRICE_CONVERSION.debug("Local Currency for $"
					+ price + ": " + costLocal);
		}

		return costLocal;
	}
	
	public String getFormattedDiscountCost() {
		if (exchangePriceFactory == null) {
			initializeExchangePriceFactory();
		}

		return getFormattedInLocalCurrency((float)(getDiscountCost()));
	}
	
	public String getFormattedOriginalCost() {
		if (exchangePriceFactory == null) {
			initializeExchangePriceFactory();
		}

		return getFormattedInLocalCurrency((float)(getOriginalCost()));
	}
	
	/**
	 * The factory must already exist. When no format is found, the fallback is a dollar string
	 * with two decimals, so 4.99 becomes "$4.99".
	 */
	public String getFormattedInLocalCurrency(Float priceInDollar) {
		String formattedData = exchangePriceFactory.getFormattedCostInLocalCurrency(priceInDollar);
		if (formattedData == null) {
			schedulePriceNotFoundPopup(priceInDollar);
			formattedData = String.format("$%.2f", priceInDollar);
			if (Config.DEBUG) {
				EventLogger.EXCHANGE_PRICE_CONVERSION
						.debug("Formatted Cost not found for $" + priceInDollar);
			}
		} else {
			if (Config.DEBUG) {
				EventLogger.EXCHANGE_PRICE_CONVERSION
						.debug("Formatted Local Currency for $" + priceInDollar
								+ ": " + formattedData);
			}
		}
		return formattedData;
	}

	/**
	 * Does nothing when the server config is production. Any exception while scheduling or showing
	 * the popup is printed rather than thrown.
	 */
	private void schedulePriceNotFoundPopup(final double priceInDollar) {

		if (ServerConfig.isProduction()) {
			return;
		}

		try {
			PopupGroup.getInstance().schedulePopup(new ScheduledPopup() {

				@Override
				public void showPopup() {
					try {
						String popupText = "Exchange Price not found in "
								+ ExchangePriceFactory.getCurrencyCode()
								+ " for " + String.format("$%.2f", priceInDollar);
						ExchangePriceErrorPopup popup = new ExchangePriceErrorPopup(
								null, UiAsset.EVERYONE_IS_BUSY_ANNOUNCER,
								"Error!", popupText);
						PopupGroup.getInstance().addPopUp(popup);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void disposeOnFinish() {
		if (exchangePriceFactory != null) {
			exchangePriceFactory = null;
		}
		
	}

	/**
	 * Computes the discount in local currency as 100 × (original − discounted) / original.
	 * Example: 10.00 and 7.50 give 25.0.
	 */
	public float getDiscountPercent() {
		if (exchangePriceFactory == null) {
			initializeExchangePriceFactory();
		}

		float price_per = exchangePriceFactory
				.getPriceInLocalCurrency((float) getOriginalCost());
		return 100.0f
				* (price_per - exchangePriceFactory
						.getPriceInLocalCurrency((float) getDiscountCost()))
				/ price_per;

	}
	
	public int getDiscountPercentInt(){
		float discountPer = getDiscountPercent();
		int discountPerInt = (int)discountPer;
		// Rounds up only when the fraction is above 0.1, so 24.05 gives 24 and 24.2 gives 25.
		if(discountPer - discountPerInt > 0.1f) {  //Rounding Up to nearest Int
			discountPerInt++;
		}
		return discountPerInt;
	}
	
	/**
	 * Marks the first multi-bundle HUD plan that matches the given plan as PURCHASED, notifies the
	 * multi-bundle popup, and returns true so the caller reruns SaleSystem.check. Returns false
	 * when the icon is absent or nothing matches.
	 */
	public static boolean checkForMultiBundle(Plan plan) {
		if(KiwiGame.uiStage != null && KiwiGame.uiStage.getHUDIcon(WidgetId.MULTI_BUNDLE_SALE_HUD_ICON) != null) {			
			MultiBundleSaleHUDIcon multiBundleSaleHudIcon = (MultiBundleSaleHUDIcon)KiwiGame.uiStage.getHUDIcon(WidgetId.MULTI_BUNDLE_SALE_HUD_ICON);
			for(Plan purchasedPlan : multiBundleSaleHudIcon.getPlans()) {
				if(purchasedPlan.equals(plan) || purchasedPlan.productIdentificationNumber == plan.productIdentificationNumber) {
					purchasedPlan.setSaleStatus(SaleStatus.PURCHASED);
					MultiBundleSalePopup.onPurchaseComplete(plan);
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Same name test as isNonPayerBundle, but without checking isForPayer.
	 */
	public boolean isBundlePlan() {
		return this.name != null && this.name.startsWith("bundle_sale");
	}

}
