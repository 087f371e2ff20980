/*
 * Builds one two-sided card for a quest task inside the individual challenge popup. The front
 * shows the short description, the reward icons with shortened amounts, and then a Claim button, a
 * Go-to-market button or a claimed image. The back shows the long description and a
 * current/required progress label. A tap on the tile starts a squash animation, and
 * onActionCompleted swaps the sides and restores the card. Tile backgrounds depend on the location
 * the task targets and sit in a static cache shared by all cards until disposeOnFinish clears it,
 * while claims are reported to the owning popup through the notifier interface.
 */
package com.draviria.animaltown.feature.individualchallenge;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.ChallengeTask;
import com.draviria.animaltown.db.quests.IActivityTask;
import com.draviria.animaltown.db.quests.IQuestTaskUI;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.individualchallenge.IndividualChallengePopUp.Tabs;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.groups.ActionGroup;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.intl.KiwiSkin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * Handle all ui for any task 
 * 
 *
 */
public class IndividualChallengeTaskUI extends ActionGroup implements IClickListener, IQuestTaskUI, ActionCompleteListener {

	/**
	 * Shared by every card and keyed by a lowercase location name, or by the static location name
	 * for STATIC targets, so one background texture serves many tiles; it is emptied only by
	 * disposeOnFinish.
	 */
	private static Map<String, UiAsset> locationQuestTileMap = new HashMap<String, UiAsset>();
	/**
	 * Lazily created placeholder shown while a reward icon texture is not ready; shared by all
	 * cards and reset in disposeOnFinish.
	 */
	public static TextureAsset defaultAsset = null;
	QuestTask questTask;
	boolean toBeClaimed;
	boolean isExpired;
	IndividualChallengePopUp.Tabs tab;
	Container front, frontRightContainer, backRightContainer;
	Container back;
	/**
	 * False while the front container is the attached child; flip toggles it each time it swaps
	 * sides.
	 */
	boolean flipped = false;
	List<FeatureReward> rewardList = new ArrayList<FeatureReward>();
	/**
	 * Holds the squash or unsquash animation most recently started, so click can see that one is
	 * still running.
	 */
	Action moveAction;
	Quest quest;
	/**
	 * Text shown on the claim button built for the front side.
	 */
	String claim = "Claim";
	String claimed = "Claimed";
	/**
	 * Set to true, together with staticLocationName, only when getStaticLocationBackground
	 * resolves a named static location.
	 */
	boolean isStaticLocation = false;
	String staticLocationName = "";
	PopUp parentPopup = null;

	private TextureAssetImage frontIconImage;
	private TextureAssetImage backIconImage = null;
	Label valueLabel;
	private Label nameLabel = null;
	private Cell<Label> frontDescLabelCell;
	private Cell<TransformableButton> backViewGoButton = null;
	private TextureAssetImage completeStamp = null;
	private IntlLabel frontDescLabel = null;

	/**
	 * Last widget id passed to click, so a tile click that arrives right after a Claim or Go click
	 * does not also flip the card.
	 */
	IWidgetId previousWidgetId = null;

	/**
	 * Callback into the popup that owns the card; the constructor binds it to that popup, and a
	 * Claim click calls rewardClaimed with true.
	 */
	interface IindividualChallengeTaskNotifReceiver {
		void markAsTaskCompleted(QuestTask questTask);
		void rewardClaimed(boolean completed, QuestTask questTask);
	}

	IindividualChallengeTaskNotifReceiver individualChallengeController;



	/**
	 * Order matters: rewardList, questTask, toBeClaimed and tab must be set before the view
	 * builders run, because addRewardContainer and initializeFrontView read them. Both sides are
	 * built up front, but only the front is attached; flip attaches the back later.
	 */
	public IndividualChallengeTaskUI(IndividualChallengePopUp indichallengePopup, QuestTask questTask, IndividualChallengeModel model, Tabs tab) {
		individualChallengeController = indichallengePopup;
		parentPopup = indichallengePopup;
		rewardList = model.getFeatureRewardList(questTask.getQuest().id, questTask.getId());
		setName(questTask.getId());
		this.questTask = questTask;
		this.toBeClaimed = model.isToBeclaimed(questTask);
		this.isExpired = model.isExpired(questTask);
		this.tab = tab;
		// Each side asks for its own background, so both containers get the tile chosen for this
		// task's location.
		this.front = new Container(getItemTile(), WidgetId.QUEST_TASK);
		this.back = new Container(getItemTile(), WidgetId.QUEST_TASK); 

		front.setTouchable(Touchable.enabled);
		back.setTouchable(Touchable.enabled);
		initializeFrontView(front);
		initializeBackView(back);
		// Each container forwards its clicks to click(), reporting its QUEST_TASK id, which starts
		// the flip animation.
		back.setListener(this);
		back.addListener(back.getListener());
		
		front.setListener(this);
		front.addListener(front.getListener());

		addActor(front);
		
		// The group takes the front container's size, and that size stays in use after a flip.
		size(front.getWidth(), front.getHeight());
		

		// Expired tasks still get a full card, but it is hidden and takes no input.
		if(this.isExpired) {
			setTouchable(Touchable.disabled);
			setVisible(false);
		}
	}
	
	public void setParentPopup(PopUp popUp) {
		this.parentPopup = popUp;
	}

	/**
	 * Lists the background texture for this task so the caller can load it before the card is
	 * shown.
	 */
	public List<TextureAsset> getRequiredAssets() {
		List<TextureAsset> assetList = new ArrayList<TextureAsset>();
		assetList.add(getItemTile().getAsset());
		return assetList;
	}

	public TextureAssetImage getIconImage() {
		return frontIconImage;
	}

	/**
	 * Falls back to the default tile when the task, its activity task, target id or type is
	 * missing. Otherwise it resolves the target's location and returns a cached tile if one
	 * exists. DEFAULT is cached under its own key, STATIC is handed to
	 * getStaticLocationBackground, and any other location builds a path with a loc_ prefix; for
	 * example, a name() of FOREST gives the key forest and the path PATH + loc_forest + NAME.
	 */
	private UiAsset getItemTile() {
		GameLocation currentLocation = GameLocation.DEFAULT;
		String path = Config.BONUS_CENTER_ITEM_TILE_PATH + Config.BONUS_CENTER__ITEM_TILE_NAME;
		// Every tile uses the same 580 by 73 region starting at the texture's top-left corner.
		UiAsset uiAsset = new UiAsset(TextureAsset.get(path, 0, 0, 580, 73, false));

		if (questTask == null || questTask.activityTask == null || questTask.activityTask.getTargetId() == null || questTask.getActivityTaskType() == null) {
			return new UiAsset(TextureAsset.get(path, 0, 0, 580, 73, false));
		}
		currentLocation = GameLocation.getSupportedGameLocation(questTask.activityTask.getTargetId(), questTask.getActivityTaskType());
		if (locationQuestTileMap.get(currentLocation.name().toLowerCase()) != null) {// If map already contain the image we are directly assigning it to ui asset so that it does not needs to be loaded again.
			uiAsset = locationQuestTileMap.get(currentLocation.name().toLowerCase());
			return uiAsset;
		}
		String key = currentLocation.name().toLowerCase();
		if(currentLocation.equals(GameLocation.DEFAULT)) {
			path = Config.BONUS_CENTER_ITEM_TILE_PATH + Config.BONUS_CENTER__ITEM_TILE_NAME;
			uiAsset = new UiAsset(TextureAsset.get(path, 0, 0, 580, 73, false));
			locationQuestTileMap.put(key, uiAsset);
			return uiAsset;
		}else if(currentLocation.equals(GameLocation.STATIC)) {
			return getStaticLocationBackground(currentLocation);
		}

		path = Config.BONUS_CENTER_ITEM_TILE_PATH + "loc_" + key + Config.BONUS_CENTER__ITEM_TILE_NAME;
		uiAsset = new UiAsset(TextureAsset.get(path, 0, 0, 580, 73, false));
		locationQuestTileMap.put(key, uiAsset);
		return uiAsset;
	}

	/**
	 * When the task or its target id is missing, the default tile is cached under the static key.
	 * Otherwise the tile path is built from the static location name, with an underscore before
	 * the tile file name, and cached under that name. This method also marks the card as belonging
	 * to that static location.
	 */
	private UiAsset getStaticLocationBackground(GameLocation currentLocation) {
		if (questTask == null || questTask.activityTask == null) {
    		String path = Config.BONUS_CENTER_ITEM_TILE_PATH + Config.BONUS_CENTER__ITEM_TILE_NAME;
    		UiAsset uiAsset = new UiAsset(TextureAsset.get(path, 0, 0, 580, 73, false));
			locationQuestTileMap.put(currentLocation.name().toLowerCase(), uiAsset);
    		return uiAsset;
    	}
    	String targetId = questTask.activityTask.getTargetId();
    	if (targetId == null) {
    		String path = Config.BONUS_CENTER_ITEM_TILE_PATH + Config.BONUS_CENTER__ITEM_TILE_NAME;
    		UiAsset uiAsset = new UiAsset(TextureAsset.get(path, 0, 0, 580, 73, false));
			locationQuestTileMap.put(currentLocation.name().toLowerCase(), uiAsset);
    		return uiAsset;
    	}
    	String targetLocationName = currentLocation.getStaticLocationName(targetId);
    	String path = Config.BONUS_CENTER_ITEM_TILE_PATH + "loc_" + targetLocationName + "_" + Config.BONUS_CENTER__ITEM_TILE_NAME;
    	UiAsset uiAsset = new UiAsset(TextureAsset.get(path, 0, 0, 580, 73, false));
		locationQuestTileMap.put(targetLocationName, uiAsset);
		isStaticLocation = true;
		staticLocationName = targetLocationName;
		return uiAsset;
	}

	/**
	 * Clears the shared tile cache and the placeholder, so cards built later look up and load
	 * their textures again.
	 */
	public static void disposeOnFinish() {
		locationQuestTileMap.clear();
		defaultAsset = null;
	}

	/**
	 * Creates the placeholder texture on first use and reuses it for every card until
	 * disposeOnFinish.
	 */
	public TextureAsset getDefaultAsset() {
		if(defaultAsset == null) {
			String imagePath = Config.QUEST_ICON_FOLDER + "quest_imagePlaceholder.png";
			defaultAsset = TextureAsset.get(imagePath, true);
		}
		return defaultAsset;
	}

	/**
	 * Exactly one side is attached at a time; the visible side is removed before the other one is
	 * added.
	 */
	public void flip() {
		if(this.flipped) {
			removeActor(back);
			addActor(front);
		} else {
			removeActor(front);
			addActor(back);
		}
		this.flipped = !this.flipped;
	}


	/**
	 * @param front
	 * @return container containing reward and reward quantity and value label
	 */
	private Container addRewardContainer(boolean front) {
		// Returns null when there are no rewards, and callers skip adding it. On the front it lays
		// out one icon and amount per reward; on the back it holds only the progress label.
		if(rewardList.isEmpty()) {
			return null;			
		}
		Container container = new Container(AssetConfig.scale(Config.QUESTTASKUI_ICON_WIDTH), AssetConfig.scale(Config.QUESTTASKUI_ICON_HEIGHT));
		TextureAsset rewardAsset; 
		for (FeatureReward rewardObject : rewardList) {
			Container rewardContainer = new Container();
			// The reward type picks the icon: assets use the asset's market texture, rating uses
			// the rating icon, and any other type is loaded as a resource frame named 0- plus the
			// reward id, with 0-axe as the fallback frame.
			if(rewardObject.rewardType.contentEquals("assets")) {
				rewardAsset = AssetHelper.getAsset(rewardObject.reward).getMarketTextureAsset();
			}else if(rewardObject.rewardType.contentEquals("rating") ) {
				rewardAsset = UiAsset.IND_CHLLNG_RATING_ICON.getAsset();
			}
			else {
		    	rewardAsset = PackedAsset.get("resources_shop2", "0-"+rewardObject.reward, "0-axe", (int) AssetConfig.scale(40), (int) AssetConfig.scale(60));
		    }

			if (front) {
				// The field is overwritten for each reward, so getIconImage returns the icon of
				// the last reward in the list.
				frontIconImage = new TextureAssetImage(rewardAsset, getDefaultAsset(), true);
				// The axe icon is drawn smaller than the others, at 0.38 instead of 0.45.
				if(rewardObject.reward.equals("axe")){
					frontIconImage.setScale(0.38f);
				}
				else{
					frontIconImage.setScale(0.45f);
				}

				rewardContainer.addActor(frontIconImage);

				// Integer division truncates the amount: 2,500,000 becomes 2 MIL, 1,500 becomes 1k
				// and 999 stays 999, and the label adds a plus sign, as in +1k.
				String quantityString = rewardObject.quantity + "";
				if((rewardObject.quantity/1000000) > 0)
					 quantityString = rewardObject.quantity/1000000 +" MIL";
				else if((rewardObject.quantity/1000) > 0)
					quantityString = rewardObject.quantity/1000 +"k";
				Label quantityLabel = CustomSkin.getOptimizedLabel(null, "+"+quantityString, (int)AssetConfig.scale(18), KiwiSkin.FontWeight.EXTRABOLD, KiwiSkin.FontColor.WHITE, 0, (int)AssetConfig.scale(170));
				rewardContainer.addActor(quantityLabel);

				quantityLabel.setPosition(AssetConfig.scale(0), AssetConfig.scale(-10));
				container.add(rewardContainer).padBottom(AssetConfig.scale(45)).padRight(AssetConfig.scale(-30)).width(AssetConfig.scale(85)).height(AssetConfig.scale(80));
				container.padRight(AssetConfig.scale(20));
			}
		}

		// The progress label goes only on the back, and not at all for task types where
		// showValueLabel says no or on the DONE tab. It is kept in valueLabel so updateValue can
		// rewrite it.
		if(!front && showValueLabel() && !tab.equals(Tabs.DONE)) {
			valueLabel = new IntlLabel(questTask.currentQuantity + "/" + questTask.requiredQuantity, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_CUSTOM_BROWN, true));
			valueLabel.setAlignment(Align.center);           
			container.add(valueLabel).pad(AssetConfig.scale(10));		
		}
		return container;
	}


	/**
	 * The long description gets a minimum width of 400, or 330 on the DONE tab so the claimed
	 * image fits beside it, and reward and claimed images sit in a container on the right.
	 */
	private void initializeBackView(Container back) {
		Container container = addRewardContainer(false);
		nameLabel = new IntlLabel(questTask.backDescription, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_CUSTOM_BROWN), true);
		nameLabel.setWrap(true);
		nameLabel.setAlignment(Align.left, Align.left);

		back.add(nameLabel).expand().center().padLeft(AssetConfig.scale(10)).padTop(AssetConfig.scale(2)).left().minWidth(AssetConfig.scale(tab.equals(Tabs.DONE)?330:400));

		backRightContainer = new Container();
		if(container!= null)
			backRightContainer.add(container);
		if (tab.equals(Tabs.DONE)) {
			TextureAssetImage claimedTextAssetImage = new TextureAssetImage(UiAsset.INDIVIDUAL_CHALLENGE_CLAIMED);
			backRightContainer.add(claimedTextAssetImage);
		}
		back.add(backRightContainer).padRight(AssetConfig.scale(20));
	}


	/**
	 * The right side offers a Claim button when a reward is waiting. Otherwise, on the TO_DO tab,
	 * it may offer a Go button to the market. The claimed image is added on DONE no matter which
	 * of these applied.
	 */
	private void initializeFrontView(Container front) {
		frontDescLabel = new IntlLabel(questTask.frontDescription, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN), true);
		frontDescLabel.setWrap(true);
		frontDescLabel.setAlignment(Align.left, Align.left);
		frontDescLabelCell = front.add(frontDescLabel).expand().left().padLeft(AssetConfig.scale(10));
		float widthForDescLabel = tab.equals(Tabs.DONE)?AssetConfig.scale(300):AssetConfig.scale(300);
		frontDescLabelCell.minWidth(widthForDescLabel);
		frontRightContainer = new Container();
		Container container = addRewardContainer(true);
		if(container != null)
			frontRightContainer.add(container);
		// The claim button reports COMPLETE_BUTTON to click(), which swaps it for the claimed
		// image and notifies the popup.
		if(toBeClaimed) {
			Container claimButtonContainer = new Container();
			claimButtonContainer.setListener(this);
			claimButtonContainer.addListener(claimButtonContainer.getListener());
			claimButtonContainer.addTextButton(UiAsset.BUTTON_SMALL, WidgetId.COMPLETE_BUTTON, claim, 
					KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN)
					).padRight(AssetConfig.scale(15));
			frontRightContainer.add(claimButtonContainer);
			frontDescLabelCell.minWidth(AssetConfig.scale(300));
		}
		else if(tab.equals(Tabs.TO_DO)) {
			if(questTask.linkToMarket && questTask.isActivated() ){ 
				// The target may be an Asset, whose category is used, an AssetCategory, or
				// something else, which leaves the category null.
				Object target = this.questTask.activityTask.getTarget();
				AssetCategory assetCategory = null;
				if (target instanceof Asset) {
					Asset asset = (Asset) target;
					assetCategory = asset.getAssetCategory();
				} else if (target instanceof AssetCategory) {
					assetCategory = (AssetCategory) target;
				}
				// Every special category is treated as the single SPECIALS category when deciding
				// on the button.
				if (assetCategory != null && assetCategory.isSpecialCategory()) {
					assetCategory = AssetCategory.getCategory(Config.AssetCategoryName.SPECIALS);
				}
				// The Go button appears when the category is known and has a displayOrder above
				// zero or an id containing ruins, or when the target is a Collectable. A category
				// with displayOrder 0 and no ruins in its id, whose target is not a Collectable,
				// gets no button.
				boolean allowed = !((assetCategory == null || (assetCategory.displayOrder <= 0 && !assetCategory.id.contains("ruins")) )&&  !(target instanceof Collectable));
				if (allowed){
					Container goButtonContainer = new Container();
					goButtonContainer.setListener(this);
					goButtonContainer.addListener(goButtonContainer.getListener());
					goButtonContainer.addTextButton(UiAsset.QUEST_TASKS_GO_BUTTON, UiAsset.QUEST_TASKS_GO_BUTTON, 
							WidgetId.QUEST_ICON_MARKET, UiText.GO.getText(), 
							KiwiGame.getSkin().getStyle(TextButtonStyleName.EVERYONE_BUSY_POPUP_BUTTON), 
							true).padRight(AssetConfig.scale(20)).padBottom(AssetConfig.scale(0));
					frontRightContainer.add(goButtonContainer);
				}
			}
		}
		if(tab.equals(Tabs.DONE)) {
			TextureAssetImage claimedTextAssetImage = new TextureAssetImage(UiAsset.INDIVIDUAL_CHALLENGE_CLAIMED);
			frontRightContainer.add(claimedTextAssetImage).right().padRight(AssetConfig.scale(20));
		}

		front.add(frontRightContainer).center().right();
	}

	/**
	 * Returns false for expansion tasks and for guided tasks that use the binocular icon. Any
	 * exception, such as a missing task type, also gives false, so the label is hidden.
	 */
	private boolean showValueLabel() {
		boolean show = false;
		try{
			if(questTask.getActivityTaskType().getName().equalsIgnoreCase("expansion")) {
				return false;
			}
			if(questTask.getActivityTaskType().getName().equalsIgnoreCase("guided") && ("binoculartaskicon").equalsIgnoreCase(questTask.getIconImage())) {
				return false;
			}
			show = true;
		}
		catch (Exception e) {
		}
		return show;
	}

	/**
	 * True once progress has reached the required amount; for example 5 of 5 or 6 of 5.
	 */
	public boolean isCountSufficient() {
		return questTask.currentQuantity >=  questTask.requiredQuantity;
	}

	/**
	 * Replaces everything on the front's right side with the claimed image and widens the
	 * description to 330 to fill the freed space.
	 */
	private void updateClaimButton(){
		frontRightContainer.clear();
		TextureAssetImage claimedTextAssetImage = new TextureAssetImage(UiAsset.INDIVIDUAL_CHALLENGE_CLAIMED);
		frontRightContainer.add(claimedTextAssetImage);
		if (frontDescLabelCell != null) {
			frontDescLabelCell.minWidth(AssetConfig.scale(300+30));
		}
	}

	/**
	 * Moves the card up by 55 scaled units while squashing its height to 1 percent over 0.15
	 * seconds. This card is the completion listener, so onActionCompleted does the flip at the
	 * squashed midpoint. The task name argument is not used.
	 */
	public void animate(String taskName) {
		addAction(moveAction = Actions.parallel(Actions.moveBy(0, AssetConfig.scale(55), 0.15f), Actions.scaleTo(1, 0.01f, 0.15f)), this);
	}

	/**
	 * Returns the activity task's target as is; callers must handle a null or a type they do not
	 * expect.
	 */
	public Object getTarget() {
		Object target = this.questTask.activityTask.getTarget(); // what happens if this is a guided mission
		// where asset is not required
		return target;
	}

	/**
	 * Adds the shared market popup to the popup group and returns it.
	 */
	private Shop activateShop() {
		Shop market = KiwiGame.uiStage.market;
		PopupGroup.getInstance().addPopUp(market);
		return market;
	}

	/**
	 * Go to market and zoom perform specific action on resources, categories, asset
	 * @param qTask
	 * @param challengeId
	 */
	public void goToMarket(QuestTask qTask, String challengeId) {
		// Checks in order: first an asset id to zoom to, whose tile is panned to when the player
		// owns it and its actor allows zooming. Next, that asset's market entry is opened. Only
		// without such an asset does the task type decide what opens.
		ActivityTaskType taskType = qTask.getActivityTaskType();
		IActivityTask activityTask = taskType.getActivityTask(qTask.taskActivity);
		AssetHelper.getChallengeById(challengeId);
		Asset targetAsset = null;
		String assetIdToZoom = qTask.getAssetIdToZoom();
		if (assetIdToZoom != null && assetIdToZoom.length()>0) {
			targetAsset = AssetHelper.getAsset(assetIdToZoom);
		}
		if (targetAsset != null && assetIdToZoom != null) {
			List<UserAsset> selectedUserAsset = UserAsset.getUserAssetsbyAssetId(targetAsset.id);
			// Only the first owned instance of the asset is checked and panned to.
			if (selectedUserAsset != null && selectedUserAsset.size() > 0 && selectedUserAsset.get(0).associatedActor != null && selectedUserAsset.get(0).associatedActor.allowZoomOnStart()){
				TileActor tileActor = TileActor.getTileActorAt(selectedUserAsset.get(0).x, selectedUserAsset.get(0).y);
				KiwiGame.gameStage.panToTileActor(tileActor, 2.0f, RelativePosition.CENTER);
				return;
			}
		}
		if (targetAsset != null) {
			KiwiGame.uiStage.market.rePopulateCategory(targetAsset.getAssetCategory().id);
			Shop.goToMarket(targetAsset);
			return;
		}
		switch (taskType) {
		case ASSET_ACTIVITY:
		case ASSET_STATE:
			// For asset task types the target is cast to Asset; a displayOrder of -1 leaves
			// without opening the market.
			Asset asset = (Asset)activityTask.getTarget();
			if(asset.displayOrder == -1) {
				// no asset to zoom
				return;
			}
			KiwiGame.uiStage.market.rePopulateCategory(asset.getAssetCategory().id);
			Shop.goToMarket(asset);
			break;
		case CATEGORY_ACTIVITY:
		case CATEGORY_STATE:
			// For category task types the target is cast to AssetCategory and the market opens on
			// that category, unless its displayOrder is -1.
			AssetCategory category = (AssetCategory)activityTask.getTarget();
			if(category.displayOrder == -1) {
				// no category to zoom
				return;
			}
			KiwiGame.uiStage.market.rePopulateCategory(category.id);
			Shop.goToMarket(category, null, null);
			break;
		case RESOURCE_ACTIVITY:
			// Resource tasks open the resource section of the shared market and pass
			// team_challenges as the source.
			DbResource.Resource resource = (DbResource.Resource)activityTask.getTarget();
			Shop shop = KiwiGame.uiStage.market;
			PopupGroup.getInstance().addPopUp(shop);
			shop.initResourceShop(resource, "team_challenges");
			break;
		case GAME_EVENT:
			// Game event tasks must be ChallengeTask instances; only the pie baker type opens a
			// popup, and other types do nothing.
			ChallengeTask task = (ChallengeTask) qTask; 
			ChallengeTask.ChallengeType type = task.getType();
			switch(type) {
			case PIE_BAKER:
				PieBakerActor.showPieBakerPopup(Config.POPUP_SOURCE_HUD);
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sets the suffix on the MARKET_CATEGORY_BUTTON constant itself: specials in lowercase for
	 * special categories, otherwise the category id. The suffix stays on that constant for every
	 * later user of it.
	 */
	private WidgetId getCategoryWidgetID(AssetCategory assetCategory) {
		WidgetId widgetId = WidgetId.MARKET_CATEGORY_BUTTON;
		if(assetCategory.isSpecialCategory()) {
			widgetId.setSuffix(Utility.toLowerCase(Config.AssetCategoryName.SPECIALS.name()));
		} else {
			widgetId.setSuffix(assetCategory.id);
		}
		return widgetId;
	}

	@Override
	public void click(IWidgetId widgetId) {
		// The cast assumes every id reaching this card is a WidgetId.
		switch((WidgetId) widgetId) {
		case QUEST_ICON_MARKET:
			// Opens the market or the target's tile, then stashes the parent popup so the
			// destination is not hidden behind it.
			String challengeId = IndividualChallengeModel.getChallengeIdFromQuestTaskId(questTask.getId());
			goToMarket(questTask, challengeId);
			if(parentPopup!= null)
				parentPopup.stash();
			break;
		case QUEST_TASK:	
				if( previousWidgetId != null && 
						(previousWidgetId.equals(WidgetId.COMPLETE_BUTTON)  ||
								previousWidgetId.equals(WidgetId.QUEST_ICON_MARKET))) {// tile click that follows a button click does not flip the card
					break;
				}
				// A flip starts only when the card has no pending action; while an animation runs,
				// further taps change nothing.
				moveAction = null;
				if(getActions().size > 0)
					moveAction = getActions().first();
				if(moveAction == null)
					animate(getName());
			break;
		case COMPLETE_BUTTON:
			// Clears the pending flag and shows the claimed state before telling the popup the
			// reward was claimed.
			this.toBeClaimed = false;
			updateClaimButton();
			this.individualChallengeController.rewardClaimed(true, this.questTask);
			break;
		default:
			break;
		}
		// Recorded for every click, including ids that fall to default, so the button check above
		// sees the most recent one.
		this.previousWidgetId = widgetId;
	}

	@Override
	public void doubleClick(IWidgetId widgetId) {

	}

	/**
	 * The label text uses the passed count, as in 3/5, while isCountSufficient reads
	 * questTask.currentQuantity. valueLabel is null on DONE cards and whenever showValueLabel said
	 * no.
	 */
	public void updateValue(int currentCount) {
		if (valueLabel != null) {
			valueLabel.setText(currentCount + "/" + questTask.requiredQuantity);
		}
		if (isCountSufficient()) {
			placeCompleteStamp();
		}
	}

	@Override
	public void updateTaskQuantity(int updatedQuantity) {
		updateValue(updatedQuantity);
	}

	/**
	 * Runs when the squash ends: the sides are swapped, then the card moves back down by 55 and
	 * returns to full height. No listener is passed this time, so the unsquash does not trigger
	 * another flip.
	 */
	@Override
	public void onActionCompleted(Action action) {
		flip();
		addAction(moveAction = Actions.parallel(Actions.moveBy(0, AssetConfig.scale(-55), 0.15f), Actions.scaleTo(1, 1, 0.15f)), null);
	}

	@Override
	public void focus() {

	}

	@Override
	public void unfocus() {

	}


	@Override
	public void act(float delta) {
		super.act(delta);
	}

	private void placeCompleteStamp() {
	}
}
