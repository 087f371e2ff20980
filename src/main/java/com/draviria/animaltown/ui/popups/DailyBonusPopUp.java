/*
 * Shows the daily bonus spin-the-wheel popup. It filters the user's rewards and their
 * probabilities down to daily-bonus entries, builds the wheel widget from them, draws a five-day
 * streak meter and adds a gold-priced button for buying more spins. The wheel calls back through
 * ISpinTheWheel when a spin lands, and the popup then credits resources or collectables locally
 * and reports the spin to the server. Closing with unused spins goes through a ConfirmationPopUp,
 * whose answer comes back to onConfirmation. The constructor's order matters: rewards must exist
 * before the wheel is built, and the wheel and spin plans must exist before the day bar and buy
 * button are added.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.DailyBonusCitizenActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.ISpinTheWheel;
import com.draviria.animaltown.ui.SpinTheWheelWidget;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.HorizontalButtonViewNew;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserDailyBonus;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.progressbar.ProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DailyBonusPopUp extends PopUp implements ISpinTheWheel, ActionCompleteListener, ConfirmationPopUp.IConfirmation {
	/**
	 * These are static, so each new construction overwrites the citizen and the popup reached
	 * through getDailyBonusInstance.
	 */
	static DailyBonusCitizenActor bonusCitizenActor;
	static DailyBonusPopUp dailyBonusPopUp;
	public SpinTheWheelWidget spinTheWheelWidget;
	List<FeatureReward> rewards;
	int todayIndex = 0;
	int dayCount;
	private ProgressBar progressBar;
	/**
	 * These are the plans named spin_wheel. Only the first one is used, for both the button label
	 * and purchases, so the list must not be empty.
	 */
	protected List<Plan> plans = null;
	
	

	public DailyBonusPopUp(DailyBonusCitizenActor citizenActor) {
		super(UiAsset.BACKGROUND_LARGE, WidgetId.DAILY_BONUS_POPUP);
		bonusCitizenActor = citizenActor;
		initializeRewards();
		initializeBackgroundAndAddSpinWheelWidget();
		initializeNewContents();
		updateUserDailyBonus();
		dailyBonusPopUp = this;
		UserDailyBonus.dailyBonusRewarded =true;
	}

	private void initializeRewards() {
		rewards = getRewards();
	}

	/**
	 * Returns the most recently constructed popup, or null before any has been built.
	 */
	static DailyBonusPopUp getDailyBonusInstance(){
		if(dailyBonusPopUp != null)
			return dailyBonusPopUp;
		else
			return null;
	}
	/**
	 * Keeps only the rewards whose featureType contains daily_bonus, in the user's list order.
	 */
	private List<FeatureReward> getRewards() {
		List<FeatureReward> rewards = new ArrayList<FeatureReward>();
		for(FeatureReward reward : User.userDailyBonus.getRewards()){
			if(reward.featureType.contains("daily_bonus"))
				rewards.add(reward);
		}

		return rewards;

	}

	private void initializeContents() {
	}

	private void updateUserDailyBonus() {
	}

	/**
	 * Applies the same daily_bonus filter in the same order as getRewards, so each probability
	 * lines up with the reward at the same index on the wheel.
	 */
	private DistributedProbabilityModel getProbabilityModel() {
		List<FeatureReward> items = User.userDailyBonus.getRewards();
		List<Float> probabilities = new ArrayList<Float>();
		for(FeatureReward reward : items){
			if(reward.featureType.contains("daily_bonus"))
				probabilities.add(reward.probability);
		}	
			return new DistributedProbabilityModel(probabilities,true);	
	}

	private void initializeBackgroundAndAddSpinWheelWidget() {
		addWindowBackGround();

		spinTheWheelWidget = new SpinTheWheelWidget(WidgetId.SPIN_THE_WHEEL_WIDGET,rewards,getProbabilityModel(),User.userDailyBonus.getSpinCount(),this);
		spinTheWheelWidget.setX(AssetConfig.scale(200));
		spinTheWheelWidget.setY(AssetConfig.scale(50));
		addActor(spinTheWheelWidget);
		
		initTitleAndCloseButton(UiText.DAILY_BONUS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_40_CUSTOM_WHITE), UiAsset.CLOSE_BUTTON, true);
		
		
	}

	private void addWindowBackGround() {
		// This runs from the constructor before initializeNewContents assigns dayCount, so
		// dayCount is still 0 here and todayIndex becomes 1.
		todayIndex = dayCount > 0 ? dayCount : 1;
		Container container = new Container(InsetSize.BACKGROUND_FULLSCREEN_WINDOW2,UiAsset.INSET_NINE_PATCH_IMAGE);
		container.setHeight(AssetConfig.scale(330));
		container.setWidth(AssetConfig.scale(665));
		// Centres the 665-wide frame horizontally, then shifts it 5 scaled units to the left.
		container.setX(((getWidth() - container.getWidth())/2) + AssetConfig.scale(-5));
		container.setY(AssetConfig.scale(40));
		addActor(container);

	}

	private void initializeNewContents() {
		plans = AssetHelper.getPlansWithName("spin_wheel");
		// Once the popup has been closed before (stash sets this preference), the wheel starts
		// with zero spins instead of the count passed in at construction.
		if(User.getBooleanPreference("bonuspopupshown"))
			spinTheWheelWidget.updateSpinCount(0);
		dayCount = User.userDailyBonus.getMiniGameOdd();
		initializeDayCountBar();

		addMainButton();
	}
	
	private void initializeDayCountBar(){
		VerticalContainer container = new VerticalContainer();

		int displayDay;
		int n = User.userDailyBonus.getMiniGameOdd();
		// The headline shows the next day's spin number, capped at 5: an n of 2 gives 3, and an n
		// of 7 gives 5.
		displayDay = n<5?(n+1):5;
	
		String text = UiText.DAILY_BONUS_TEXT.getText()+" "+displayDay+" "+ UiText.DAILY_BONUS_SPIN.getText();
		this.addLabel(text, skin.getStyle(LabelStyleName.NORMAL_22_WHITE.getName(), Label.LabelStyle.class)).expandY().top().padTop(AssetConfig.scale(-130)).padLeft(AssetConfig.scale(250));
			
		Group progressGroup = new Group();
		// Adds day labels from Day 5+ down to Day 1. Days up to n use the description style and
		// the rest use the day style. Each tick mark's y is (i-1)*47-106 scaled, so Day 1 sits at
		// -106 and Day 5 at 82.
		for(int i=5;i>0;i--){
			String displayText;
			if(i==5){
				 displayText = UiText.DAY.getText()+" "+i+"+";
			}else
				displayText = UiText.DAY.getText()+" "+i;
			
			String fontName = i <= n ? LabelStyleName.BONUS_POPUP_DESCRIPTION.getName(): LabelStyleName.BONUS_POPUP_DAY.getName();
			container.addLabel(displayText, skin.getStyle(fontName, Label.LabelStyle.class)).padTop(AssetConfig.scale(15));
			
			TextureAssetImage progressBar = new TextureAssetImage(UiAsset.DAILYBONUS_PROGRESS_METER_BAR);
			progressBar.setX(AssetConfig.scale(-60));
			progressBar.setY(AssetConfig.scale(((i-1)*47)-106));
			container.addActor(progressBar);
			
		}
		
		// n is decremented before being passed, so the bar fills to n-1 on its 0 to 4 range; for
		// example, an n of 3 fills it to 2.
		progressBar = new ProgressBar(
				UiAsset.DAILYBONUS_PROGRESSBAR_BG_VALUE,
				UiAsset.DAILYBONUS_PROGRESSBAR_ACTIVITY_VALUE,
				UiAsset.DAILYBONUS_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT,
				UiAsset.DAILYBONUS_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT,
				0, 4, --n);
		progressBar.addPad((int)AssetConfig.scale(3), 0, 0, 0);
		progressBar.setY(AssetConfig.scale(110));
		progressBar.setX(getWidth()-AssetConfig.scale(230));
		progressGroup.addActor(progressBar);
		this.addActor(progressGroup);
		
		container.setY(AssetConfig.scale(235));
		container.setX(getWidth()-AssetConfig.scale(190));
		this.addActor(container);
		// The group is rotated 90 degrees about the bar's own position over 0.01 seconds, turning
		// the horizontal bar upright beside the column of day labels.
		progressGroup.setOriginX(progressBar.getX());
		progressGroup.setOriginY(progressBar.getY());
		progressGroup.addAction(Actions.rotateBy(90, 0.01f));

	}

	private void addMainButton() {
		// The button's price and label both come from the first spin_wheel plan. The # in the
		// BUY_SPIN text is replaced with the quantity of its first item, so a quantity of 3 turns
		// # into 3.
		int cost = plans.get(0).getCost();
		int noOfSpins = (((PlanItem) plans.get(0).getPlanItems().get(0)).getQuantity());
		String buttontext;
		String text = UiText.BUY_SPIN.getText();
		buttontext = text.replace("#", (noOfSpins) + "");

		HorizontalButtonViewNew spinWheel = new HorizontalButtonViewNew(ButtonSize.XLARGE, UiAsset.BUTTON_BASE, WidgetId.BUT_SPIN_MAIN_BUTTON, cost + "",buttontext,LabelStyleName.NORMAL_22_WHITE, this
				,UiAsset.COST_DISPLAY_GOLD_SMALL);
		this.add(new TransformableContainer(spinWheel)).padLeft(AssetConfig.scale(270)).padBottom(AssetConfig.scale(50));
	}

	@Override
	public void stash(boolean forceStash){
		// Setting this preference makes later popups start the wheel at zero spins, and makes
		// logCommonBIevent count every spin as paid.
		User.setPreference("bonuspopupshown", true);
		super.stash(false);
		// Reports the close with the number of spins left, plus the citizen's asset id when a
		// citizen is attached.
		Map<String, String> extraFields=new HashMap<String, String>();
		extraFields.put("field_1", Integer.toString(spinTheWheelWidget.getCurrentSpins()));
		extraFields.put("field_2", "close_wheel");
		if(bonusCitizenActor != null)
			extraFields.put("field_3", bonusCitizenActor.userAsset.getAsset().id);
		ServerApi.takeAction(
				ServerAction.DAILY_BONUS_SPIN_WHEEL,
				"SpinWheelDailyBonus", null, extraFields,true);
	}


	@Override
	public void click(IWidgetId widgetId) {
		WidgetId temp = (WidgetId)widgetId;
		switch (temp) {
		case CLOSE_BUTTON:
			// With no spins left, the count is saved and the popup closes at once. Otherwise the
			// player must confirm, and onConfirmation handles the answer.
			if(spinTheWheelWidget.getCurrentSpins()==0){
				User.userDailyBonus.setSpinCount(spinTheWheelWidget.getCurrentSpins());
				stash(false);
			}
			else {
				PopupGroup.getInstance().addPopUp(new ConfirmationPopUp(this));
			}
			break;
		case BUT_SPIN_MAIN_BUTTON:
			checkAndPurchase(plans.get(0));
			break;
		default:
			break;
		}	
	}

	/**
	 * Returns at once for a null plan. Gold is the only currency checked: with 25 gold and a cost
	 * of 10, the difference map gets GOLD -10, the spin collectables are added with that map, the
	 * local gold count is updated and the wheel gains the plan's quantity. With too little gold, a
	 * JamPopup is shown for the cost instead.
	 */
	public void checkAndPurchase(Plan plan) {
		DbResource.Resource costResource=null;
		if(plan == null)
			return ;
		
		Map<DbResource.Resource, Integer> resourceDifference = User.getNewResourceDifferenceMap();

		costResource = DbResource.Resource.GOLD;
		int cost = plan.getCostGold();
		int buyCount = ((PlanItem) plan.getPlanItems().get(0)).getQuantity();
		int currentResourceQuantity = User.getResourceCount(costResource);
		if(currentResourceQuantity >= cost)
		{
			resourceDifference.put(costResource, 0 - cost);
			Map<String, String> servercommands=new HashMap<String, String>();
			// Purchase details for the server are added only when a citizen actor is attached;
			// otherwise this map stays empty.
			if(bonusCitizenActor != null){
				servercommands.put("dailybonus_id",  bonusCitizenActor.userAsset.getAsset().id);
				servercommands.put("mode","purchase");
				servercommands.put("collectable_sink_category",  bonusCitizenActor.userAsset.getAsset().getAssetCategory().name);
				servercommands.put("session_id", bonusCitizenActor.userAsset.getAsset().id);
				servercommands.put("day_num",  Integer.toString(User.userDailyBonus.getMiniGameOdd()));
			}
			User.addCollectableCountDailyBonus(AssetHelper.getCollectableById("spinwheelcollectable"), buyCount, resourceDifference, servercommands);
			User.updateResourceCount(resourceDifference);
			updateSpinCount(plan);
		}
		else{
			JamPopup.show(null, costResource, cost, JamPopup.JamPopupSource.DAILY_BONUS_SPIN_COUNT, "", "");
		}
	
	}

	void updateSpinCount(Plan plan) {
		int buyCount = ((PlanItem) plan.getPlanItems().get(0)).getQuantity();
		spinTheWheelWidget.updateSpinCount(spinTheWheelWidget.getCurrentSpins() + buyCount);
	}

	@Override
	protected void pushRequiredTextureAssets() {
		setRequiredAsset(UiAsset.BUTTON_BASE.getAsset(),
				UiAsset.DAILYBONUS_PROGRESSBAR_BG_VALUE.getAsset(),
				UiAsset.DAILYBONUS_PROGRESSBAR_ACTIVITY_VALUE.getAsset(),
				UiAsset.DAILYBONUS_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT.getAsset(),
				UiAsset.DAILYBONUS_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT.getAsset()
				);
	}

	@Override
	public void onActionCompleted(Action action) {
	}

	@Override
	public void focus() {	
	}

	@Override
	public void unfocus() {		
	}

	@Override
	public void logBiEventsAndUpdateUserResources(FeatureReward bonusReward) {
		// Maps the reward id to a resource and credits its quantity. The server action is sent
		// before the same difference is applied to the local counts, with spin_number set to the
		// current spins plus one.
		DbResource.Resource resource = DbResource.findById(bonusReward.reward).getResource();
		Map<DbResource.Resource, Integer> resourceDifferenceMap =  User.getNewResourceDifferenceMap();
		resourceDifferenceMap.put(resource, bonusReward.quantity);
		Map<String, String>  extraFields= new HashMap<String, String>();
		extraFields.put("spin_number", Integer.toString(spinTheWheelWidget.getCurrentSpins()+1));
		ServerApi.takeAction(
				ServerAction.DAILY_BONUS_UPDATE, 
				User.userDailyBonus, resourceDifferenceMap, extraFields,true);
		User.updateResourceCount(resourceDifferenceMap);
		logCommonBIevent(bonusReward);
	}

	@Override
	public void logBiEventsAndUpdateUserCollectables(FeatureReward bonusReward) {
		Map<String, String>  extraFields= new HashMap<String, String>();
		if(bonusCitizenActor != null){
			extraFields.put("dailybonus_id",  bonusCitizenActor.userAsset.getAsset().id);
			extraFields.put("mode","recieved");
		}
		// Collectable rewards pass no resource difference, only the citizen details when a citizen
		// is present.
		User.addCollectableCountDailyBonus(Collectable.findById(bonusReward.reward), bonusReward.quantity,null,extraFields);
		logCommonBIevent(bonusReward);
	}

	private void logCommonBIevent(FeatureReward bonusReward) {
		// A spin counts as free only when the consumed spins do not exceed the day's free count
		// and the popup has never been closed before. For example, with 2 free and 1 consumed on a
		// first showing, the spin is free; any spin after an earlier close is paid.
		boolean bonuspopup = User.getBooleanPreference("bonuspopupshown");
		int free = User.userDailyBonus.getMiniGameOdd();
		String spinType;
		if(spinTheWheelWidget.getConsumedSpins() <= free){
			if(bonuspopup==false)
				spinType="free";
			else
				spinType="paid";
		}else
			spinType = "paid";
		Map<String, String>  extraFields= new HashMap<String, String>();
		extraFields.put("field_1", Integer.toString(spinTheWheelWidget.getCurrentSpins()+1));
		extraFields.put("field_2", "spin_wheel");
		extraFields.put("field_3", spinType);
		// The wheel's current probability index is sent 1-based.
		extraFields.put("field_4", Integer.toString(spinTheWheelWidget.getCurrentProbIndex()+1));
		extraFields.put("field_5", bonusReward.reward);
		extraFields.put("field_8", Integer.toString(bonusReward.quantity));
		ServerApi.takeAction(
				ServerAction.DAILY_BONUS_SPIN_WHEEL,
				"SpinWheelDailyBonus", null, extraFields,true);
	}

	@Override
	public void onConfirmation(boolean decidedToDoTheAction) {
		// Confirming resets both the stored and the displayed spin count to zero; declining leaves
		// them unchanged.
		if(decidedToDoTheAction){
			User.userDailyBonus.setSpinCount(0);
			spinTheWheelWidget.updateSpinCount(User.userDailyBonus.getSpinCount());
		}
	}

}
