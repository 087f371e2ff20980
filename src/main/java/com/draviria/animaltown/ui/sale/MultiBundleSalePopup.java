/*
 * Shows a full-screen sale popup that offers two plan bundles side by side under a countdown, and
 * holds the static logic that decides whether such a sale is active, counts purchases per sale
 * instance and grants a slot reward after a purchase. checkandActivate compares the sale end with
 * server time and stores the parent feature in originalFeature. It also stores the feature in use
 * in feature, which may become a child feature. It then places a HUD icon and schedules this popup
 * or a single-bundle popup. The constructor, planList and getReward all read feature, so it must
 * be set before they run. Purchase counts live in user preferences under the two key constants and
 * are mirrored to the server.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.Reward;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.minigame.SlotProbabilityModel;
import com.draviria.animaltown.ui.AssetRewardPopup;
import com.draviria.animaltown.ui.GenericPopupBoth;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.popup.ScheduledPopup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.core.utility.Size;
import com.draviria.core.utility.Utility;
import com.draviria.events.EventManager;
import com.draviria.workers.CustomRunnable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements TimerListener so that the countdown's end expires every shown plan and closes the
 * popup.
 */
public class MultiBundleSalePopup extends PopUp implements TimerListener {
	/**
	 * Used both as the popup id and as the preference key that stores the instance id of the last
	 * sale the user bought from.
	 */
	public static String MULTI_BUNDLE_SALE_POPUP_ID = "multi_bundle_sale";
	/**
	 * Preference key for the parent purchase count; with "child" appended it holds the child
	 * feature's count.
	 */
	public static String MULTI_BUNDLE_COUNT = "multi_bundle_count";
	
	/**
	 * Feature the popup and reward lookups read; checkandActivate may replace it with the child
	 * feature, while originalFeature keeps the parent.
	 */
	public static FeaturesAndSale feature;
	public static FeaturesAndSale originalFeature;
	private static boolean isBundleSaleOn;
	protected Container infoContainer;
	protected Label titleLabel;
	private List<Plan> planBundles;
	private long endEpochTime;

	/**
	 * Null means the popup opened on its own or from the HUD; getExtraParams tells those apart.
	 */
	private String saleBalloonSource = null;
	
	/**
	 * Layout must run before content because initializeContent adds the bundle windows into
	 * infoContainer. planBundles needs at least two entries, since the content reads indexes 0 and
	 * 1.
	 */
	public MultiBundleSalePopup(WidgetId widgetId, List<Plan> planBundles, long currentEpochTime, long endEpochTime, String saleBalloonSource) {
		super(UiAsset.BACKGROUND_FULLSCREEN, widgetId);
		this.planBundles = planBundles;
		this.endEpochTime = endEpochTime;
		this.saleBalloonSource = saleBalloonSource;
		
		initializeLayout();
		initializeContent();
	}

	public MultiBundleSalePopup(List<Plan> planBundles, long currentEpochTime, long endEpochTime, String saleBalloonSource){
		this(WidgetId.MULTI_BUNDLE_SALE_POPUP, planBundles, currentEpochTime, endEpochTime, saleBalloonSource);
	}

	@Override
	public Map<String, String> getExtraParams(boolean isClosePopup) {
		HashMap<String, String> data = new HashMap<String, String>();
		// Example: with a null source and the HUD clicked, sub_type is "hud"; with a null source
		// and no click it is "auto"; otherwise the given source is sent as is.
		String subType = (saleBalloonSource == null ? (getIsHudClicked() ? "hud" : "auto"): saleBalloonSource);
		data.put("sub_type", subType);
		return data;	
	}

	protected void initializeLayout() {
		infoContainer = new Container(InsetSize.SHOP_SCROLL_WINDOW, UiAsset.INSET_NINE_PATCH_IMAGE);
		// Centres a 700 by 340 scaled panel in the popup; the two 350-wide bundle windows are laid
		// into it.
		infoContainer.setWidth(AssetConfig.scale(700));
		infoContainer.setHeight(AssetConfig.scale(340));
		infoContainer.setX((getWidth() - infoContainer.getWidth())/2);
		infoContainer.setY((getHeight() - infoContainer.getHeight())/2);
		addActor(infoContainer);

		int initTitleWidth = (int)AssetConfig.scale(400);

		// The title text is the feature's extraInfo2 in upper case, so feature must be non-null
		// when the popup is built.
		titleLabel = (Label)initTitleAndCloseButton(feature.extraInfo2.toUpperCase(), initTitleWidth, (int)getWidth(), UiAsset.CLOSE_BUTTON_SQUARE, LabelStyleName.BOLD_48_CUSTOM_WHITE, false, new boolean[] {true}).findActor(POPUP_TITLE);
		// Added to infoContainer before the bundle windows, so it takes the row's first cell.
		final VerticalContainer content = new VerticalContainer();
		
		Container container = new Container();
		container.setBackground(UiAsset.SALE_TIMER_LARGE);
		TimerLabel timerLabel = new TimerLabel(this.endEpochTime, "", false, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE), this, false);
		timerLabel.setTruncateSpace(false);
		timerLabel.setShowMinutes(true);
		// The timer counts down to endEpochTime and calls endTimer on this popup when it finishes.
		container.add(timerLabel).expand().center().padLeft(AssetConfig.scale(45));
		// The negative top pad lifts the timer badge well above the centred panel.
		this.add(container).expand().center().padTop(-AssetConfig.scale(580));

		infoContainer.add(content).expand().left();
	}
	
	/**
	 * With no feature set, the sale is treated as meant for payers; otherwise isPayer must be
	 * positive.
	 */
	public static boolean isForPayer() {
		if(feature == null){
			return true;
		}
		return (feature.isPayer > 0);
	}
	
	/**
	 * Each window receives the widget id of its buy button, which InfoWindow.click maps back to a
	 * plan index.
	 */
	private void initBundleContainer(WidgetId widgetId, Plan planBundle) {
		final InfoWindow saleContainer = new InfoWindow(InsetSize.SHOP_SCROLL_WINDOW_HALF, UiAsset.INSET_NINE_PATCH_IMAGE, widgetId, planBundle);
		infoContainer.add(saleContainer).right();
	}
		
	@Override
	protected void pushRequiredTextureAssets() {
	}
	
	protected void initializeContent() {
		// BUY_NOW belongs to the first plan and BUY_NOW2 to the second; InfoWindow.click depends
		// on this pairing.
		initBundleContainer(WidgetId.BUY_NOW, planBundles.get(0));
		initBundleContainer(WidgetId.BUY_NOW2, planBundles.get(1));
	}

	
	@Override
	public String popupWidgetName() {
		return widgetId.getName();
	}

	@Override
	public void click(IWidgetId widgetId) {
		// Only the close button is handled here; the buy buttons are routed to InfoWindow.
		switch ((WidgetId) widgetId) {
			case CLOSE_BUTTON:
				// Requests the ad for a sale the user did not convert, before the popup is
				// stashed.
				KiwiGame.deviceApp.fetchAd(AdPlacement.SALE_NONCONVERT);
				stash(true);
				break;
			default:
				break;
		}
	}

	/**
	 * One bundle card: discount badge, item icons, struck-through original price, sale price and a
	 * buy button, plus an optional mystery gift.
	 */
	private class InfoWindow extends Container implements IClickListener{
		public InfoWindow(Size size, BaseUiAsset backgroundAsset, WidgetId widgetId, Plan planBundle) {
			super(size, backgroundAsset);
			// Swaps the inherited listener for this window so its buy button clicks reach this
			// click method instead of the popup's.
			removeListener();
			setListener(this);
			addListener(this.getListener());
			setWidth(AssetConfig.scale(350));
			setHeight(AssetConfig.scale(170));
			setX((getWidth() - this.getWidth())/2);
			setY((getHeight() - this.getHeight())/2);
			init(widgetId, planBundle);
		}
		
		@Override
		public void click(IWidgetId widgetId) {
			// Clicks on any other widget id fall through the switch and do nothing.
			switch ((WidgetId) widgetId) {
				case BUY_NOW:
					onPurchase(planBundles.get(0));
					break;
				case BUY_NOW2:
					onPurchase(planBundles.get(1));
					break;
			}
		}

		private void init(final WidgetId widgetId, Plan planBundle) {
			// If the discount percent is fractional, the int cast drops the fraction; for example
			// 33.7 shows as 33.
			Group saleGroup = IconSaleGroup.getIconSaleGroup((int)(planBundle.getDiscountPercent()), " ", LabelStyleName.BOLD_20_WHITE, LabelStyleName.BOLD_10_WHITE, 0, UiAsset.SALE_BUBBLE1);
			saleGroup.setX(AssetConfig.scale(40));
			saleGroup.setY(AssetConfig.scale(270));
			addActor(saleGroup);
			
			add(new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_22_LIGHT_YELLOW, false))).padTop(AssetConfig.scale(50));
			row();
			
			VerticalContainer container = new VerticalContainer((int)(UiAsset.BACKGROUND_FULLSCREEN.getWidth()/2 - AssetConfig.scale(0)), (int)getHeight());
			this.add(container).padTop(AssetConfig.scale(-30));
			Container innerContainer = new Container();
			List<PlanItem> planItems = planBundle.getPlanItems();
			for(PlanItem planItem : planItems){
				// Items whose original quantity is zero or negative get no icon.
				if (planItem.getOriginalQuantity() <= 0) {
					continue;
				}
				SmallBundleItem item = null;
				// Asset and DbResource items use different SmallBundleItem constructors, so the
				// item's type picks the icon.
				Object dbAsset = planItem.getItem();
				if(dbAsset instanceof Asset){
					item =  new SmallBundleItem((Asset)dbAsset, planItem.getOriginalQuantity());
				}
				else if(dbAsset instanceof DbResource){
					item =  new SmallBundleItem((DbResource)dbAsset, planItem.getOriginalQuantity());
				}
				
				innerContainer.add(item).space(13);
			}
			container.add(innerContainer).expandX().padTop(AssetConfig.scale(60));
			intializeCostDescription(container, planBundle);
			row();
			// The button carries the window's widget id, which is how click tells the first bundle
			// from the second.
			Cell<TransformableButton> cell = addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, widgetId, UiText.BUY_NOW.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP));
			cell.bottom().expandY().padBottom(AssetConfig.scale(2));
			cell.getWidget().getCells().get(0).padBottom(AssetConfig.scale(0)).padLeft(AssetConfig.scale(0));
			// Set again after the button is added so this window stays the listener for its
			// clicks.
			setListener(this);
			
			/*
			 Reward img
			 */
			if(feature != null && feature.reward != null && !feature.reward.isEmpty()){
				String reward = getReward(planBundle);
				if(getReward(planBundle) != null && !reward.isEmpty()){
					TextureAssetImage mysteryGift = new TextureAssetImage(UiAsset.MYSTERY_GIFT);
					mysteryGift.setX(AssetConfig.scale(70));
					mysteryGift.setY(AssetConfig.scale(250));
					addActor(mysteryGift);
				}
			}
			
		}
	
		/**
		 * Builds the "worth" line with the original cost crossed out, then the "on sale for" line
		 * with the discounted cost and an exclamation mark.
		 */
		private void intializeCostDescription(Container contentContainer, Plan planBundle) {
			Container innerContainer = new Container();
			contentContainer.add(innerContainer).expand().bottom().padTop(0);
			
			Container madeofContainer = new Container();
			innerContainer.add(madeofContainer).bottom().padTop(0).padBottom(AssetConfig.scale(15));

			madeofContainer.add(new IntlLabel(IntlTranslation.getTranslation(UiText.WORTH.getText()) + "  ", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_22_LIGHT_YELLOW, false)));
			
			// A plain Group puts the cross-mark image on top of the price label at the same
			// origin, so the old price looks struck through.
			Group group = new Group();
			group.setWidth(UiAsset.SALE_CROSS_MARK2.getWidth());
			group.setHeight(UiAsset.SALE_CROSS_MARK2.getHeight());
			// The negative left pad pulls the struck price close to the "worth" label.
			madeofContainer.add(group).padLeft(-AssetConfig.scale(60)).padTop(AssetConfig.scale(16));
			
			Label priceLabel = new Label(" " + planBundle.getFormattedOriginalCost(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_22_LIGHT_YELLOW, true));
			
			TextureAssetImage crossMark= new TextureAssetImage(UiAsset.SALE_CROSS_MARK2); 
			group.addActor(priceLabel);
			group.addActor(crossMark);
			
			madeofContainer.row();
			madeofContainer.add(new IntlLabel(UiText.ON_SALE_FOR.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_22_LIGHT_YELLOW, false), true)).padLeft(AssetConfig.scale(5)).padTop(-AssetConfig.scale(10));
			
			Label saleCost = new Label(planBundle.getFormattedDiscountCost() + "!", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_22_LIGHT_YELLOW, true));
			madeofContainer.add(saleCost).padLeft(AssetConfig.scale(5)).padTop(-AssetConfig.scale(10));

		}
	}

	@Override
	public void endTimer() {
		markPlanAsExpired();
	}
	
	private void markPlanAsExpired() {
		// Every plan shown here is marked expired, not just one of them.
		stash(false);
		for (Plan planBundle : planBundles) {
			planBundle.setSaleStatus(Plan.SaleStatus.EXPIRED);
		}
	}

	private void onPurchase(Plan planBundle) {
		// Closing with "market" as the payload tells the close handling the user left for a
		// purchase.
		setEventPayloadOnClose("market");

		// A null source is logged as "sale" here, unlike getExtraParams, which uses "hud" or
		// "auto".
		String saleBalloonSourceL = saleBalloonSource == null ? "sale" :saleBalloonSource;  
		Map<String, String> params = new HashMap<String, String>();
		params.put(DbResource.Resource.ENERGY.getName(), User.getResourceCount(DbResource.Resource.ENERGY) + "");
		// Logs a begin-transaction event with the user's current resource counts and a transaction
		// id of the form name_id, before the purchase request.
		EventManager.logBeginTransactionEvent( User.getLevel(DbResource.Resource.XP), 
				User.getResourceCount(DbResource.Resource.GOLD), User.getResourceCount(DbResource.Resource.SILVER), User.getResourceCount(DbResource.Resource.AXE), 
				User.getResourceCount(DbResource.Resource.CHEER), User.getResourceCount(DbResource.Resource.XP), User.getResourceCount(DbResource.Resource.HAPPINESS), "", 
				"inapp", "bundle", planBundle.name+"_"+planBundle.id, saleBalloonSourceL, params);
		purchasePlanBundle(planBundle);
		stash(true);
	}
	
	/** 
	 * Records the bundle's resources, then requests the market purchase,
	 * or completes the purchase directly when market purchases are disabled.
	 */
	public void purchasePlanBundle(Plan planBundle) {
		List<PlanItem> planItems = planBundle.getPlanItems();
	
		// Stores each resource item's quantity under its resource; a second item with the same
		// resource overwrites the first.
		Map<DbResource.Resource, Integer> resourceDifferenceMap = User.getNewResourceDifferenceMap();
		boolean hasAsset = false;
		for(PlanItem planItem : planItems){
			Object dbAsset = planItem.getItem();
			if(dbAsset instanceof DbResource){
				resourceDifferenceMap.put(planItem.getDBResource().getResource(), planItem.getQuantity());
			}else if(dbAsset instanceof Asset){
				// Any asset item sets hasAsset, which is passed on to onPlanPurchaseSuccess when
				// the market is off.
				hasAsset = true;
			}
		}
		if(KiwiGame.appBillingManager != null && Config.MARKET_PURCHASE_ENABLED){
			// The source string sent with the request is the bundle-sale source name followed by
			// three commas.
			KiwiGame.appBillingManager.requestPurchase(planBundle.productIdentificationNumber, JamPopup.JamPopupSource.BUNDLESALE.getName() +",,,");			
		}
		
		// With the market enabled but no billing manager, neither branch runs and no purchase
		// starts.
		if (!Config.MARKET_PURCHASE_ENABLED) {
			planBundle.onPlanPurchaseSuccess(hasAsset, null, null, null, null, null);
		}		
	}
	

	public static void setIsBundleSaleOn(boolean on) {
		isBundleSaleOn = on;
	}
	
	public static boolean getIsBundleSaleOn() {
		return isBundleSaleOn;
	}
	
	@Override
	public void notifyTimerUpdate() {
	}

	
	/**
	 * Returns true when a sale popup or icon was set up or is already pending, and false when the
	 * sale has ended, both limits are reached, or the child's plan is missing.
	 */
	public static boolean checkandActivate(String planName, final long endEpochTime, FeaturesAndSale toolTipFeature) {
		// Users who have not bought yet see the sale end multiBundleDelta earlier
		long epoch = endEpochTime;
		if(!userHasPurchased(toolTipFeature)){
			epoch = endEpochTime - GameParameter.multiBundleDelta;
		}
		// Server time is used so the comparison does not depend on the device clock.
		final long curEpochTime = Utility.getMainGame().getCurrentEpochTimeOnServer();
		if (epoch > curEpochTime) {
			feature = toolTipFeature;
			// originalFeature keeps the parent even after feature is switched to the child below;
			// instance ids and child lookups depend on it.
			originalFeature = feature;
			// The parent's purchase limit for this sale instance is reached, so the child feature
			// is tried instead.
			if (limitReached()) {
				if (childLimitReached()) {
					// With both limits reached, only the HUD icon is placed and no popup is
					// offered.
					KiwiGame.uiStage.initializeHudInUIThread(MultiBundleSaleHUDIcon.class, new Class[] { List.class, long.class }, new Object[] { planList(), epoch });
					return false;
				} else {
					toolTipFeature = getChild();
					feature = toolTipFeature;
					// A child that is not a multi-bundle sale gets the single-bundle popup. A
					// multi-bundle child falls through to the code below with feature now pointing
					// at the child, so planList reads the child's plans.
					if (!isChildMultiBundle()) {
						KiwiGame.uiStage.initializeHudInUIThread(MultiBundleSaleHUDIcon.class, new Class[] { List.class, long.class }, new Object[] { planList(), epoch });
						// A bundle popup that is already showing or queued counts as success,
						// which avoids opening a duplicate.
						if (PopupGroup.getInstance().findPopUp(WidgetId.BUNDLE_SALE_POPUP) != null || PopupGroup.getInstance().findScheduledPopup(WidgetId.BUNDLE_SALE_POPUP) != null) {
							return true;
						}
						// The child's extraInfo names the single plan to offer; if no plan
						// matches, the method returns false.
						List<Plan> planList = AssetHelper.getPlanByID(toolTipFeature.extraInfo, GenericDbHelper.DbType.GAME_DB);
						if(planList == null || planList.size() == 0) {
							return false;
						}
						final Plan plan = planList.get(0);
						PopupGroup.getInstance().schedulePopup( new ScheduledPopup() {
							@Override 
							public void showPopup(){
								// This popup receives the unadjusted endEpochTime, while the HUD
								// icon receives the possibly earlier epoch.
								PopupGroup.getInstance().addPopUp(new BundleSalePopup(plan, curEpochTime, endEpochTime, MultiBundleSalePopup.getChild(), "auto"));
							}
						});
						return true;
					}
				}
			}
			KiwiGame.uiStage.initializeHudInUIThread(MultiBundleSaleHUDIcon.class, new Class[] { List.class, long.class }, new Object[] { planList(), epoch });
			// Schedules this popup only when none is showing or queued, so repeated calls do not
			// stack copies.
			if (PopupGroup.getInstance().findPopUp(WidgetId.MULTI_BUNDLE_SALE_POPUP) == null && PopupGroup.getInstance().findScheduledPopup(WidgetId.MULTI_BUNDLE_SALE_POPUP) == null) {
				// Copied into a final local so the anonymous ScheduledPopup can read it.
				final long endTime = epoch;
				PopupGroup.getInstance().schedulePopup( new ScheduledPopup() {
					@Override
					public void showPopup(){
						PopupGroup.getInstance().addPopUp(new MultiBundleSalePopup(planList(), curEpochTime, endTime, "auto"));
					}
				});
			}
			setIsBundleSaleOn(true);
			return true;
		}
		return false;
	}
	
	public static List<Plan> planList(){
		List<Plan> planBundles = new ArrayList<Plan>();
		// Example: extraInfo "p1;p2" looks up p1 and p2 in order; a name with no matching plan is
		// skipped, so the list can be shorter than the names.
		String[] multiBundles = feature.extraInfo.split(";");
		for (String planName : multiBundles){
			List<Plan> plans = AssetHelper.getPlanByID(planName, GenericDbHelper.DbType.GAME_DB);
			if(plans == null || plans.isEmpty()) {
				continue;
			}
			Plan plan1 = plans.get(0);
			planBundles.add(plan1);
		}
		return planBundles;
	}
	
	public static boolean userHasPurchased(FeaturesAndSale toolTipFeature) {
		// Compares the stored sale instance id with this feature's id; an empty stored value does
		// not match a real instance id.
		return User.getUserPreferences().getString(MULTI_BUNDLE_SALE_POPUP_ID, "").equals(toolTipFeature.getInstanceId());
	}
	
	public static boolean limitReached() {
		// True only when the stored instance matches the current one and the stored count is at
		// least multiBundleCount; for example a limit of 2 with a stored count of "2" is reached.
		return User.getUserPreferences().getString(MULTI_BUNDLE_SALE_POPUP_ID, "").equals(getInstanceId()) && Integer.parseInt(User.getUserPreferences().getString(MULTI_BUNDLE_COUNT, "0")) >= GameParameter.multiBundleCount;
	}
	
	public static FeaturesAndSale getChild() {
		// The "child" property must hold a numeric feature id; Integer.parseInt throws on a
		// missing or non-numeric value.
		return AssetHelper.getFeaturesAndSaleById(Integer.parseInt(originalFeature.getPropMap().get("child")));
	}
	
	public static int getChildMaxPurchaseCount() {
		String count = (String) originalFeature.getPropMap().get("child_purchase_count");
		// A missing child_purchase_count yields 0, so childLimitReached becomes true as soon as
		// the stored instance matches.
		return count == null ? 0: Integer.parseInt(count);
	}
	
	public static int getChildPurchaseCount() {
		// The child count lives under "multi_bundle_count" with "child" appended and defaults to
		// "0".
		return Integer.parseInt(User.getUserPreferences().getString(MULTI_BUNDLE_COUNT+"child", "0"));
	}
	
	public static boolean isChildMultiBundle() {
		// Matches any child whose feature name contains "multi_bundle".
		return getChild().featureName.contains("multi_bundle");
	}

	public static boolean childLimitReached() {
		return User.getUserPreferences().getString(MULTI_BUNDLE_SALE_POPUP_ID, "").equals(getInstanceId()) && getChildPurchaseCount() >= getChildMaxPurchaseCount();
	}
	
	public static void onPurchaseComplete(Plan plan) {
		// Resets the HUD timer on every purchase; a reward is granted only if the feature lists
		// rewards.
		MultiBundleSaleHUDIcon.resetTimer();
		if (feature.reward != null && !feature.reward.isEmpty()) {
			String rewardId = getReward(plan);
			reward(rewardId, feature, plan);
		}
	}
	
	public static void reward(String rewardId, FeaturesAndSale feature2, Plan plan2){
		if(rewardId == null || rewardId.isEmpty()){
			return;
		}
		// The values are packed into the runnable's input list, and run reads them back by
		// position: id, feature, plan.
		List<Object> params = new ArrayList<Object>();
		params.add(rewardId);
		params.add(feature2);
		params.add(plan2);
		CustomRunnable.setRunnable(new CustomRunnable(params) {
			@Override
			public void run() {
				String slotRewardId = (String) intputObjList.get(0);
				FeaturesAndSale featuresAndSale = (FeaturesAndSale) intputObjList.get(1);
				Plan planL = (Plan) intputObjList.get(2);

				// The reward id must be numeric; it selects a slot payout.
				SlotPayout slotReward = SlotProbabilityModel.getReward(Integer.parseInt(slotRewardId)); 
				// Resource payouts are logged with their quantity and shown in a generic popup,
				// but only when a popup definition exists.
				if(slotReward.isResource()){
					User.logGenericEvent("bundle_reward", slotReward.reward, "resource", featuresAndSale.featureName, planL.name, null, slotReward.quantity, null);

					GenericPopupBoth object = null;
					PopupDefinition popupDefinition = AssetHelper.getInstance(PopupDefinition.class, WidgetId.MULTI_BUNLDE_RESOURCE_REWARD.name());
					if (popupDefinition != null) {
						object = new GenericPopupBoth(WidgetId.MULTI_BUNLDE_RESOURCE_REWARD);
						object.miniGame = featuresAndSale.featureName;
						object.reward = new Reward();
						object.reward.itemId = slotReward.reward;
						object.reward.quantity = slotReward.quantity;
						object.miniGameId = planL.name;
						object.initData(popupDefinition);
						PopupGroup.getInstance().addPopUp(object);
					}

				}else if(slotReward.isAsset()){
					// For asset payouts the quantity field is used as the slot asset key, and the
					// logged quantity is always 1.
					Asset asset = AssetHelper.getAsset(AssetHelper.getSlotAsset(slotReward.quantity).asset);
					User.logGenericEvent("bundle_reward", asset.id, "asset", featuresAndSale.featureName, planL.name, null, 1, null);
					
					AssetRewardPopup popup = AssetRewardPopup.getInstance(WidgetId.MULTI_BUNLDE_ASSET_REWARD,
							asset, AssetHelper.getInstance(PopupDefinition.class, WidgetId.MULTI_BUNLDE_ASSET_REWARD.name()));
					PopupGroup.getInstance().addPopUp(popup);
				}
			}
		});
	}
	
	/**
	 * Rewards and plan names are paired by position. Example: extraInfo "p1;p2" with reward
	 * "r1;r2" gives r2 for p2. With reward "r1" only, p1 gets r1 and p2 gets null.
	 */
	public static String getReward(Plan plan){
		String rewardId = null;
		String[] rewards = feature.reward.split(";");
		String[] multiBundles = feature.extraInfo.split(";");
	
		if(plan.name.equals(multiBundles[0])) {
			rewardId = rewards[0];
		}
		if (rewards.length > 1) {
			if (plan.name.equals(multiBundles[1])) {
				rewardId = rewards[1];
			}
		}	
		return rewardId;
	}
	
	public static String getInstanceId() {
		// "inactive" stands in when no sale was activated, so it will not match a real stored
		// instance.
		if (originalFeature == null) {
			return "inactive";
		}
		// The start and end times are joined as text; the return type rules out a numeric sum.
		return originalFeature.startTime + originalFeature.endTime;
	}
	
	public static void updatePurchaseCount() {
		String saleCount = MULTI_BUNDLE_COUNT;
		// Once the parent limit is reached for this instance, later purchases count toward the
		// child key instead.
		if(MultiBundleSalePopup.limitReached()){
			saleCount += "child";
		}
		// Same instance: the stored count is read, incremented and saved both locally and on the
		// server, for example "1" becomes "2".
		if (User.getUserPreferences().getString(MULTI_BUNDLE_SALE_POPUP_ID, "").equals(getInstanceId())) {
			int sCount = Integer.parseInt(User.getUserPreferences().getString(saleCount, "0"));
			User.getUserPreferences().put(saleCount, ""+(sCount+1));
			ServerApi.addUserPreferencesOnServer(saleCount, "" + (sCount+1), true);
		} else {
			// A new instance is recorded and its counts restarted. limitReached was false on this
			// path, so saleCount is still the plain key here.
			User.getUserPreferences().put(MULTI_BUNDLE_SALE_POPUP_ID, getInstanceId());
			ServerApi.addUserPreferencesOnServer(MULTI_BUNDLE_SALE_POPUP_ID, getInstanceId(), true);
			
			/* Reset child sale count to 0 */
			User.getUserPreferences().put(saleCount + "child", "0");
			ServerApi.addUserPreferencesOnServer(saleCount + "child", "0", true);
			
			User.getUserPreferences().put(saleCount, "1");
			ServerApi.addUserPreferencesOnServer(saleCount, "1", true);
		}
	}
	
}
