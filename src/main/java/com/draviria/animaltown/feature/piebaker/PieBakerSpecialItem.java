/*
 * Shows the pie baker's special upgrade slot, which moves forward through LOCKED, UNLOCKED and
 * ACHIEVED. populateFields marks it achieved once the user owns its collectable. Layout then
 * builds the state-specific widgets plus the icon, and refreshUi rebuilds them with a glow
 * whenever stateChanged advances the state. Buying it halves the cherry frequency, with a floor of
 * one, before PieBakerActor updates resources and redraws.
 */
package com.draviria.animaltown.feature.piebaker;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.quests.ChallengeTask;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;

public class PieBakerSpecialItem extends UpgradeItem 
{

	@Override
	public void initializeLayout() 
	{		
		super.initializeLayout();
		setBackground(UiAsset.PIE_BAKER_SLOT4);
		updateUi();
	}

	public static String getPieBakerSpecialItemId()
	{
		// Assumes the quest has at least one task and that the first is a ChallengeTask. The id is
		// "double_" plus its subtype plus "_collectable".
		ChallengeTask challengeTask = (ChallengeTask) PieCalculator.pieBakerQuest.getQuestTasks().get(0);
		return "double_" + challengeTask.getSubType() + "_collectable"; 
	}

	public PieBakerSpecialItem(float width, float height, Collectable collectable) 
	{
		super(width, height, collectable); 
	}

	@Override
	public void populateFields()
	{
		super.populateFields();
		// Ownership overrides whatever state the superclass set, so an item bought earlier shows
		// as achieved.
		if(User.getCollectableCount(collectable.id)>0)
		{
			setState(ItemState.ACHIEVED);
		}
	}

	private void updateUi()
	{
		ItemState itemState = getState();
		// Only the locked state shows the requirement text. Locked and achieved slots both ignore
		// touches, so only an unlocked slot can be clicked to buy.
		switch (itemState)
		{
		case LOCKED:
			lockContainer = new Container(UiAsset.PIE_BAKER_LOCK_ITEM);
			lockContainer.add(new Label(reqText, KiwiGame.getSkin().get(LabelStyleName.BOLD_10_WHITE.getName(), Label.LabelStyle.class)));
			addActor(lockContainer);
			setTouchable(Touchable.disabled);
			break;

		case UNLOCKED:
			addBuyButton(WidgetId.PIE_UPGRADE_ITEM_BUY);
			setTouchable(Touchable.enabled);
			break;

		case ACHIEVED:
			addAchievedLabel();
			setTouchable(Touchable.disabled);
			break;
		}
		// Added after the state widgets in every state, so it draws above them, raised by a scaled
		// 32 units.
		TextureAssetImage icon = new TextureAssetImage(collectable.getTextureAsset(), collectable.getDefaultInventoryTextureAsset(), true);
		icon.setY(AssetConfig.scale(32f));
		addActor(icon);
	}

	@Override
	public void refreshUi()
	{
		// When the state advanced, all children are removed and the base layout and state widgets
		// are rebuilt, after recording when the transition began.
		boolean isChanged = stateChanged();

		if (isChanged)
		{
			setTransitionState(TransitionState.TRANSITION);
			transitionStartTime = Utility.getCurrentEpochTimeOnServer();
			clear();
			super.initializeLayout();
			updateUi();
			addGlow();
		}

	}

	private boolean stateChanged()
	{
		// Advances at most one step per call: a LOCKED item that becomes unlocked returns at once,
		// so achievement is only checked on a later refresh.
		if(getState() == ItemState.LOCKED)
		{
			if(checkUnlocked())
			{
				setState(ItemState.UNLOCKED);
				return true;
			}	
		}
		if (getState() == ItemState.UNLOCKED)
		{
			if(checkAchieved())
			{
				setState(ItemState.ACHIEVED);
				return true;
			}
		}
		return false;
	}

	private boolean checkAchieved()
	{
		return User.getCollectableCount(collectable.id) > 0;
	}

	public void click(IWidgetId widget)
	{
		WidgetId widgetId = (WidgetId)widget;
		switch (widgetId)
		{
		case PIE_UPGRADE_ITEM_BUY:

			// The floor keeps the frequency from dropping below 1, e.g. 8 becomes 4 and 1 stays 1.
			PieBakerProperties.cherryFrequency = Math.max(1, PieBakerProperties.cherryFrequency/2);
			PieBakerActor.updateResources(collectable, 1, resource, costQuantity);
			PieBakerActor.refreshUi();
			break;

		}
	}
}
