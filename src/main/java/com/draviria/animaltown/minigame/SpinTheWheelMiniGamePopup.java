/*
 * A spin-the-wheel minigame popup. It loads the featured rewards, builds a probability model from
 * their weights, and hosts a SpinTheWheelWidget that uses both. The widget calls back through
 * ISpinTheWheel: resource prizes are sent to the server as a resource exchange and added locally,
 * while collectable prizes are added through User. Closing either asks for confirmation or stashes
 * the popup and requests a minigame-complete ad. onActionCompleted stashes this popup and any open
 * confirmation popup.
 */
package com.draviria.animaltown.minigame;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.ISpinTheWheel;
import com.draviria.animaltown.ui.SpinTheWheelWidget;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.animaltown.ui.popups.SpinTheWheelConfirmationPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpinTheWheelMiniGamePopup extends GenericMiniGamePopup implements ISpinTheWheel, ActionCompleteListener {

	List<FeatureReward> rewards;
	public SpinTheWheelWidget spinTheWheelWidget;
	/**
	 * Points to the most recently constructed popup.
	 */
	static SpinTheWheelMiniGamePopup spinTheWheelPopUp;
	
	/**
	 * initializeRewards must run before initializeBackground, because the widget is built from the
	 * reward list and the probability model derived from it. sessionId records the epoch time at
	 * which the popup was built.
	 */
	public SpinTheWheelMiniGamePopup(String miniGameId, String miniGameSource) {
		super(UiAsset.BACKGROUND_LARGE, WidgetId.MG_SPIN_THE_WHEEL_POPUP, miniGameId, miniGameSource);
		addListener(getListener());
		initializeRewards();
		initializeBackground();
		initializeContents();
		updateUserDailyBonus();
		sessionId = Utility.getCurrentEpochTime();
		spinTheWheelPopUp = this;
	}

	
	
	private void initializeRewards() {
		
		rewards = AssetHelper.getFeaturedRewards("spinthewheel_minigame");
		
	}
	
	/**
	 * Probabilities are listed in reward order, so entry i of the model corresponds to
	 * rewards.get(i).
	 */
	private DistributedProbabilityModel getProbabilityModel() {
		
		List<Float> probabilityList = new ArrayList<Float>();
		for (FeatureReward reward : rewards) {
			probabilityList.add(reward.probability);
		}
		return new DistributedProbabilityModel(probabilityList,true);
	}

	
	private List<FeatureReward> getRewards() {
		return rewards;
	}
	
	


	private void initializeBackground() {

		addWindowBackGround();

		// add Spin the wheel
		spinTheWheelWidget = new SpinTheWheelWidget(WidgetId.SPIN_THE_WHEEL_WIDGET, getRewards(),getProbabilityModel(),1,this);
		spinTheWheelWidget.setX(AssetConfig.scale(370));
		spinTheWheelWidget.setY(AssetConfig.scale(55));
		addActor(spinTheWheelWidget);

		initTitleAndCloseButton(UiText.SPIN_THE_WHEEL.getText(),
				KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_40_CUSTOM_WHITE), UiAsset.CLOSE_BUTTON, true);
	}

	private void addWindowBackGround() {

		Container window = new Container(InsetSize.BACKGROUND_FULLSCREEN_WINDOW_5, UiAsset.INSET_NINE_PATCH_IMAGE);
		// Centers the inset window horizontally, then shifts it 7 scaled units left.
		window.setX((getWidth() - window.getWidth()) / 2 + AssetConfig.scale(-7));
		window.setY(AssetConfig.scale(40));
		addActor(window);

	}

	public static void check() {
	}

	@Override
	public void focus() {
	}

	@Override
	public void unfocus() {
	}

	@Override
	public void click(IWidgetId id) {
		WidgetId widgetId = (WidgetId) id;
		switch (widgetId) {

		case CLOSE_BUTTON:
			// Asks for confirmation when the widget reports a non-zero spin count or a null
			// doober; otherwise closes at once and fetches an ad for the minigame-complete
			// placement.
			if(spinTheWheelWidget.getCurrentSpins() != 0 || spinTheWheelWidget.isDooberNull()){
				PopupGroup.getInstance().addPopUp(SpinTheWheelConfirmationPopUp.getSpinTheWheelConfirmationPopUp(this));
			}else{
				stash(true);
                                KiwiGame.deviceApp.fetchAd(AdPlacement.MINIGAME_COMPLETE);
			}
			break;
		default:
			break;

		}
	}

	@Override
	protected void pushRequiredTextureAssets() {
		setRequiredAsset(UiAsset.BUTTON_BASE.getAsset());
	}

	@Override
	public void logBiEventsAndUpdateUserResources(FeatureReward game) {
		DbResource.Resource resource = DbResource.findById(game.reward).getResource();
		Map<DbResource.Resource, Integer> rewardDiffMap = User.getNewResourceDifferenceMap();
		rewardDiffMap.put(resource, game.quantity);
		ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, rewardDiffMap, "collect",getExtraParamsMap(), true);
		User.updateResourceCount(rewardDiffMap);
	}
	
	@Override
	public void logBiEventsAndUpdateUserCollectables(FeatureReward game) {
		// Collectable prizes skip the resource map and are credited by id and quantity with the
		// same minigame parameters.
		User.addCollectableCountFromMinigame(Collectable.findById(game.reward), game.quantity, null,getExtraParamsMap());
		
	}
	
	private void initializeContents() {
	}
	
	private void updateUserDailyBonus(){
	}



	


	@Override
	public void onActionCompleted(Action action) {
			if(PopupGroup.getInstance().findPopUp(WidgetId.MG_SPIN_THE_WHEEL_POPUP) != null ){
				stash(true);
			}
			PopUp spinWheelMiniGamePopup = (PopUp)PopupGroup.getInstance().findPopUp(WidgetId.SPIN_WHEEL_MINIGAME_CONFIRMATION_POPUP);
			if( spinWheelMiniGamePopup != null ){
				spinWheelMiniGamePopup.stash();
			}
		
		
	}
	
	/**
	 * Builds a new map on every call, tagging each reward as a free minigame collect with this
	 * popup's id and source.
	 */
	private Map<String, String> getExtraParamsMap(){
		Map<String, String> extraParams = new HashMap<String,String>();
		extraParams.put("minigame_id", mini_game_id);
		extraParams.put("minigame_source",mini_game_source);
		extraParams.put("category", "minigame");
		extraParams.put("mode", "free");
		extraParams.put("activity_type", "collect");
		return extraParams;
	}
}
