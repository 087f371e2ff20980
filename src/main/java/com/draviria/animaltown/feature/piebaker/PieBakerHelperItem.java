/*
 * A one-time pie-baker helper slot that the user buys once. populateFields marks it ACHIEVED when
 * at least one of its collectable is already owned. initializeLayout picks the slot background and
 * builds the state layout. A buy click spends resources, updates social properties and refreshes
 * the pie-baker actor. refreshUi then rebuilds the slot whenever stateChanged moves it forward one
 * step.
 */
package com.draviria.animaltown.feature.piebaker;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;

public class PieBakerHelperItem extends UpgradeItem{

	public PieBakerHelperItem(float width, float height, Collectable gridItem) {
		super(width, height, gridItem);
	}

	@Override
	public void populateFields() {
		super.populateFields();
		// This overrides whatever state the base class populated, so an owned helper never shows
		// as LOCKED or UNLOCKED.
		if (User.getCollectableCount(collectable.id) > 0)
			setState(ItemState.ACHIEVED);
	}
	
	@Override
	public void initializeLayout() {
		super.initializeLayout();
		setUiAssetBg(PieBakerActor.getItemType(collectable.id));
		updateUi();
	}
	
	private void updateUi() {
		TextureAssetImage img = new TextureAssetImage(collectable.getTextureAsset(), collectable.getDefaultInventoryTextureAsset(), true);
		img.setY(AssetConfig.scale(32));
		addActor(img);
		ItemState state = getState();
		// LOCKED shows requirement text, UNLOCKED a buy button and ACHIEVED a label. Only UNLOCKED
		// accepts touches.
		switch (state) {
			case LOCKED:
				lockContainer = new Container(UiAsset.PIE_BAKER_LOCK_ITEM);
				Label lockLabel = new Label(reqText, KiwiGame.getSkin().get(LabelStyleName.BOLD_10_WHITE.getName(), Label.LabelStyle.class));
				lockLabel.setWrap(true);
				lockLabel.setAlignment(Align.center);
				lockContainer.addActor(lockLabel);
				lockContainer.add(lockLabel).minWidth(AssetConfig.scale(80)).expandY().bottom().padBottom(AssetConfig.scale(10));
				addActor(lockContainer);
				setTouchable(Touchable.disabled);
				break;
				
			case UNLOCKED:
				addBuyButton(WidgetId.PIE_ITEM_BUY);
				setTouchable(Touchable.enabled);
				break;
			
			case ACHIEVED:
				addAchievedLabel();
				setTouchable(Touchable.disabled);
				break;
		}
	}
	
	@Override
	public void refreshUi() {
		if (stateChanged()) {
			setTransitionState(TransitionState.TRANSITION);
			transitionStartTime = Utility.getCurrentEpochTimeOnServer();
			clear();
			super.initializeLayout();
			updateUi();
			addGlow();
		}
	}
	
	/**
	 * Moves one step per call: LOCKED to UNLOCKED when checkUnlocked passes, then UNLOCKED to
	 * ACHIEVED once one is owned. ACHIEVED never changes, so after that refreshUi does nothing.
	 */
	private boolean stateChanged() {
		ItemState state = getState();
		switch (state) {
			case LOCKED:
				if (checkUnlocked()) {
					setState(ItemState.UNLOCKED);
					return true;
				}
				break;
				
			case UNLOCKED:
				if (checkAchieved()) {
					setState(ItemState.ACHIEVED);
					return true;
				}
				break;
		}
		return false;
	}
	
	private boolean checkAchieved() {
		return  (User.getCollectableCount(collectable.id) > 0);
	}
	
	public void setUiAssetBg(PieBakerActor.PieUpgradeItem item) {
		// Any other item type leaves the background unchanged.
		switch (item) {
			case BEN:
				setBackground(UiAsset.PIE_BAKER_SLOT1);
				break;

			case TAD:
				setBackground(UiAsset.PIE_BAKER_SLOT2);
				break;

			case ABERNATHY:
				setBackground(UiAsset.PIE_BAKER_SLOT3);
				break;
		}
	}
	
	@Override
	public void click(IWidgetId widgetId){
		WidgetId widget = (WidgetId) widgetId;
		switch (widget)	{
			case PIE_ITEM_BUY:
				// Read before updateResources, so the social properties record the pie count from
				// before the purchase.
				long setPieCount = PieCalculator.getPieCountTillNow();
				PieBakerActor.updateResources(collectable,1, resource, costQuantity);
				PieBakerSocialProperties.updateUserSocialProperties(setPieCount, PieCalculator.getPermanentPPS(), Utility.getCurrentEpochTimeOnServer(), PieCalculator.pieBakerQuest.id);				
				PieBakerActor.refreshUi();
				break;
		}
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
	}	
}
