/*
 * A pie-baker upgrade slot that turns energy collectables into item levels. updateUi builds the
 * layout from the item state: a lock with requirement text when LOCKED, or an energy progress bar
 * and add-energy button when UNLOCKED. Each press of the button goes through click to
 * consumeEnergy, which spends one energy and adds one of this item's collectable. A level-up sets
 * a flag that refreshUi turns into a full rebuild. The bar's range and text come from a cost that
 * doubles with each level.
 */
package com.draviria.animaltown.feature.piebaker;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.progressbar.ProgressBar;
import com.draviria.events.EventManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PieBakerEnergyItem extends UpgradeItem{
	/**
	 * Built only in the UNLOCKED branch of updateUi and stays null in the LOCKED layout, which is
	 * why updateProgressBar checks it first.
	 */
	private ProgressBar energyProgressBar;
	/**
	 * Starts empty, so the label created in addProgressBar shows nothing until updateProgressBar
	 * writes the current/max text.
	 */
	private String progressBarLevelText = "";
	/**
	 * Set by consumeEnergy when a spent energy raises the level, and cleared by stateChanged, so
	 * each level-up causes one rebuild in refreshUi.
	 */
	boolean levelUp = false;
	Label progressBarLabel;

	public PieBakerEnergyItem(float width, float height, Collectable gridItem) {
		super(width, height, gridItem);
	}
	
	public void initializeLayout() {
		super.initializeLayout();
		setBackground(UiAsset.PIE_BAKER_SLOT5);
		updateUi();
	}

	private void updateUi() {
		ItemState state = getState();
		TextureAssetImage img = new TextureAssetImage(collectable.getTextureAsset(), collectable.getDefaultInventoryTextureAsset(), true);
		img.setY(30);
		img.setX(AssetConfig.scale(5));
		addActor(img);
		
		Container levelTag = new Container(UiAsset.PIE_ITEM_LEVEL_BG);
		// The tag text is read once here, so it only changes when refreshUi rebuilds the layout.
		Label levelLabel = new Label("Level " + Integer.toString(findItemLevel(this.collectable.id)), KiwiGame.getSkin().get(LabelStyleName.BOLD_10_WHITE.getName(), Label.LabelStyle.class));
		levelTag.add(levelLabel);
		levelTag.setX(AssetConfig.scale(10));
		levelTag.setY(AssetConfig.scale(80));
		addActor(levelTag);
		
		// Any other state adds nothing beyond the image and level tag.
		switch (state) {
			case LOCKED:
				lockContainer = new Container(UiAsset.PIE_BAKER_LOCK_ITEM);
				Label lockLabel = new Label(reqText, KiwiGame.getSkin().get(LabelStyleName.BOLD_10_WHITE.getName(), Label.LabelStyle.class));
				lockLabel.setWrap(true);
				lockLabel.setAlignment(Align.center);
				lockContainer.add(lockLabel).minWidth(AssetConfig.scale(120)).expandY().bottom().padBottom(AssetConfig.scale(10));
				lockContainer.addActor(lockLabel);
				addActor(lockContainer);
				setTouchable(Touchable.disabled);
				break;
				
			case UNLOCKED:
				addProgressBar();
				// The bar's range must come from findMaxCount before updateProgressBar feeds it
				// the current count.
				reInitializeProgressBar();
				updateProgressBar();
				addEnergyButton();
				setTouchable(Touchable.enabled);
				break;
		}
	}

	@Override
	public void populateFields() {
		super.populateFields();
	}
	
	private void addProgressBar() {
		energyProgressBar = new ProgressBar(UiAsset.PIE_BAKER_ITEM_ENERGY_BAR_BG, UiAsset.PIE_BAKER_ITEM_ENERGY_BAR_VALUE,
				UiAsset.PIE_BAKER_ITEM_ENERGY_BAR_LEFT_CURVE, UiAsset.PIE_BAKER_ITEM_ENERGY_BAR_RIGHT_CURVE, 0, 100, 0);
		Container progressBarContainer = new Container();
		progressBarContainer.addActor(energyProgressBar);
		
		TextureAssetImage energy = new TextureAssetImage(UiAsset.PIE_BAKER_ITEM_ENERGY_ICON);
		progressBarContainer.addActor(energy);
		
		progressBarLabel = new Label(progressBarLevelText, KiwiGame.getSkin().get(LabelStyleName.BOLD_10_WHITE.getName(), Label.LabelStyle.class));
		progressBarLabel.setWrap(true);
		progressBarLabel.setAlignment(Align.center);
		Container progressBarLabelContainer = new Container(AssetConfig.scale(10), AssetConfig.scale(20));
		progressBarLabelContainer.add(progressBarLabel).minWidth(AssetConfig.scale(80));
		progressBarLabelContainer.setX(AssetConfig.scale(40));
		progressBarContainer.addActor(progressBarLabelContainer);
		
		row();
		add(progressBarContainer).colspan(2).expandX().padRight(AssetConfig.scale(50)).expandY().bottom().padBottom(AssetConfig.scale(2));
	}
	
	/**
	 * Energy needed to fill the current level: the cost doubles once per level, so cost 10 at
	 * level 2 gives 10 × 4 = 40.
	 */
	private int findMaxCount(){
		return (int) (getCostQuantity() * Math.pow(2, findItemLevel(collectable.id)));
	}
	
	public void updateProgressBar() {
		if (energyProgressBar != null) {
			energyProgressBar.updateProgress(getCurrentLevelCount());
			setProgressBarLevelText(getProgressBarLevelText());
			progressBarLabel.setText(progressBarLevelText);
		}
	}
	
	public void reInitializeProgressBar() {
		try{
			// Any failure, such as the bar not having been built, is printed and swallowed.
			energyProgressBar.initialize(0, findMaxCount());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Energy one given level takes, cost × 2^(level−1): with cost 10, level 1 takes 10 and level 3
	 * takes 40. consumeEnergy reports this for the level just reached.
	 */
	private int getLevelEnergyCount(int level) {
		return (int) (getCostQuantity() * Math.pow(2, level - 1));
	}
	
	private void addEnergyButton() {
		row();
		Cell energyButtonCell = addTextButton(UiAsset.PIE_BAKER_BUTTON, WidgetId.PIE_UPGRADE_ITEM_ADD_ENERGY,
				UiText.ADD_ENERGY_TEXT.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.PIE_BAKER_COST_BROWN), true);
		TransformableButton energyButton = (TransformableButton) energyButtonCell.expandY().bottom().padBottom(AssetConfig.scale(5)).padRight(AssetConfig.scale(5)).colspan(2).getWidget();
		((TextButton) energyButton.getButton()).getCells().get(0).padBottom(AssetConfig.scale(5));
		// This item is its own listener, so clicks on the button arrive at click below with its
		// widget id.
		setListener(this);
		addListener(getListener());
		setTouchable(Touchable.enabled);
	}
	
	/**
	 * Energy put into the current level: the total owned count minus what every completed level
	 * used. With cost 10, level 2 and 45 owned, this gives 45 − 30 = 15.
	 */
	private int getCurrentLevelCount() {
		return User.getCollectableCount(collectable.id) - getEnergySpentTillLastLevel();
	}

	/**
	 * Adds cost × 2^(k−1) for k from the current level down to 1, which equals cost × (2^level −
	 * 1). Level 0 gives 0, and level 2 with cost 10 gives 20 + 10 = 30.
	 */
	private int getEnergySpentTillLastLevel() {
		int currentLevel = findItemLevel(this.collectable.id);
		int energySpent = 0;
		while (currentLevel > 0) {
			energySpent += (int) (getCostQuantity() * Math.pow(2, currentLevel - 1));
			currentLevel--;
		}
		return energySpent;
	}
	
	private String getProgressBarLevelText() {
		int level = findItemLevel(this.collectable.id);
		// The denominator matches findMaxCount, so the example above reads "15/40".
		return (getCurrentLevelCount() + "/" + (int) (getCostQuantity() * Math.pow(2, level)));
	}
	
	@Override
	public void click(IWidgetId widgetId) {
		WidgetId widget = (WidgetId) widgetId;
		switch (widget) {
			case PIE_UPGRADE_ITEM_ADD_ENERGY:
				consumeEnergy();
				break;
		}
	}
	
	public static List<Quest> getActiveEnergyeGUEQuests() {
		// A new list, empty when no active quest is an energy GUE quest.
		List<Quest> energyGUEQuests = new ArrayList<Quest>();
		for(Quest quest : Quest.activeQuests) {
			if (quest.isEnergyGUEQuest())
				energyGUEQuests.add(quest);
		}
		return energyGUEQuests;
	}
	
	private void consumeEnergy() {
		// With no energy left, nothing is spent and the GUE and refill flow runs instead.
		if (User.getCollectableCount("energy_collectable") > 0) {
			try {
				int oldLevel = findItemLevel(this.collectable.id);
				// Captured before the spend, so the social update below records the pie count from
				// before any level-up.
				long setPieCount = PieCalculator.getPieCountTillNow();
				Map<String, String> eventParams = new HashMap<String, String>();
				eventParams.put("minigame_source", PieCalculator.pieBakerQuest.id);
				eventParams.put("minigame_id", "team_challenge");
				User.reduceCollectableCountFromMinigame(AssetHelper.getCollectableById("energy_collectable"), 1, null, true, eventParams);
				// Added only after the reduction call, so only the add call below receives this
				// key.
				eventParams.put("log_bi", "0");
				User.addCollectableCountFromMinigame(this.collectable, 1, null, eventParams);
				int newLevel = findItemLevel(this.collectable.id);
				// Comparing the level before and after the add is the only level-up check. On a
				// level-up the bar's range is widened to the new level's maximum.
				if(newLevel > oldLevel){
					levelUp = true;
					PieBakerSocialProperties.updateUserSocialProperties(setPieCount, PieCalculator.getPermanentPPS(), Utility.getCurrentEpochTimeOnServer(), PieCalculator.pieBakerQuest.id);
					PieBakerActor.refreshUi();
					reInitializeProgressBar();
					// The map is cleared and reused, so the BI event carries only these four keys.
					eventParams.clear();
					eventParams.put("source", PieCalculator.pieBakerQuest.id);
					eventParams.put("item_id", this.collectable.id);
					eventParams.put("energy_spent", ""+ getLevelEnergyCount(newLevel));
					eventParams.put("item_level", "" + findItemLevel(this.collectable.id));
					logEnhancedItemEvent(eventParams);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs even if the try block failed, so the bar and text show whatever counts the user
			// now holds.
			updateProgressBar();
		} else {
			checkAndShowEnergyGUE();
		}
	}
	
	public static void logEnhancedItemEvent(Map<String, String> eventParams) {
		EventManager.logBIEvent("enhanced_special_items", User.getLevel(DbResource.Resource.XP), eventParams);
	}
	
	@Override
	public void refreshUi() {
		// Rebuilds only on a state change. It clears every child, re-runs the base layout and
		// updateUi, then adds a glow. transitionStartTime records when the transition began.
		if (stateChanged()) {
			setTransitionState(TransitionState.TRANSITION);
			transitionStartTime = Utility.getCurrentEpochTimeOnServer();
			clear();
			super.initializeLayout();
			updateUi();
			addGlow();
		}
	}
	
	private boolean stateChanged() {
		ItemState state = getState();
		// LOCKED becomes UNLOCKED once checkUnlocked passes. In UNLOCKED the pending levelUp flag
		// is used up, so the next refresh returns false.
		switch (state) {
			case LOCKED:
				if (checkUnlocked()) {
					setState(ItemState.UNLOCKED);
					return true;
				}
				break;
				
			case UNLOCKED:
				if (levelUp) {
					levelUp = false;	
					return true;
				}
				break;
		}
		return false;
	}
	
	/**
	 * Notifies the game-event task once for each active energy GUE quest. The refill shop popup
	 * opens unless some popup-description quest returns false from checkAndShowPopupDesc, and with
	 * no such quest it always opens.
	 */
	public static void checkAndShowEnergyGUE() {
		boolean showShop = false;
		for (Quest quest : PieBakerEnergyItem.getActiveEnergyeGUEQuests()) {
			QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, PieBakerActor.PIE_BAKER_ENERGY_GUE);
			if (quest.isPopupDescQuest() && !quest.checkAndShowPopupDesc()) {
				showShop = true;
			}
		}
		if (!showShop) {
			PopupGroup.getInstance().addPopUp(new EnergyRefillPopUp(EnergyRefillPopUp.EnergyRefillShopSource.ENERGY_ITEM.name()));
		}
	}
	
	public void setProgressBarLevelText(String progressBarLevelText) {
		this.progressBarLevelText = progressBarLevelText;
	}
}
