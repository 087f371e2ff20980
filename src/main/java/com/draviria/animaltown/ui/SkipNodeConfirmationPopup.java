/*
 * Asks the player to confirm skipping a node in the asset-sale task shown by the parent
 * ASSaleTaskPopup. The constructor lays out a title, a wrapped warning in an inset panel, an icon,
 * and Okay and Cancel buttons in one container that reports clicks back to this popup. Okay skips
 * the quest, restarts the asset-sale series, refreshes its quest icon and closes both popups.
 * Cancel closes only this one. Each close records a payload string ("skip", "ok" or "cancel"), and
 * getExtraParams adds the quest id.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.quest.QuestIcon;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;

import java.util.HashMap;
import java.util.Map;

public class SkipNodeConfirmationPopup extends PopUp implements IClickListener{
	
	ASSaleTaskPopup parentPopup;
	
	public SkipNodeConfirmationPopup(ASSaleTaskPopup pPopup) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.AS_SKIP_CONFIRM_POPUP);
		parentPopup = pPopup;
		// The title sits 62 scaled units below the top edge and spans the full popup width.
		initTitle("Are You Sure?", (int)getHeight() - (int) AssetConfig.scale(62f), (int)getWidth(), LabelStyleName.BOLD_28_WHITE, false);
		
		Container descriptionContainer = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM, UiAsset.INSET_NINE_PATCH_IMAGE);
		descriptionContainer.setX(AssetConfig.scale(50f));
		descriptionContainer.setY(AssetConfig.scale(81f));
		addActor(descriptionContainer);
		
		Label tempLabel = new Label("You will lose your free surprize reward if you skip the node.", KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC));
		tempLabel.setAlignment(Align.center, Align.center);
		tempLabel.setWrap(true);
		descriptionContainer.add(tempLabel).expand().right().padRight(AssetConfig.scale(30f)).width(AssetConfig.scale(250f));
		Image spinner = new TextureAssetImage(UiAsset.EVERYONE_IS_BUSY_ANNOUNCER);
		spinner.setScaleX(1.2f);
		spinner.setScaleY(1.2f);
		spinner.setX(AssetConfig.scale(19f));
		spinner.setY(AssetConfig.scale(83f));
		addActor(spinner);
		
		Container buttonsContainer = new Container();
		// The popup listens to its own buttons, so both OKAY_BUTTON and CANCEL_BUTTON arrive in
		// click.
		buttonsContainer.setListener(this);
		
		// Both buttons share one container cell row. The opposite 230-unit right and left pads
		// move Okay to one side and Cancel to the other.
		TransformableButton tButton = (TransformableButton) buttonsContainer.addTextButton(ButtonSize.MEDIUM_MEDIUMLARGE, UiAsset.BUTTON_BASE, WidgetId.OKAY_BUTTON, "Okay", KiwiGame.getSkin().getStyle(TextButtonStyleName.BONUS_CONFIRM_POPUP_BUTTON)).expand().bottom()
									.padBottom(AssetConfig.scale(22f)).padRight(AssetConfig.scale(230f)).getWidget();
															
		// Clearing the bottom pad of the button's first inner cell keeps its label in line with
		// the button base.
		Cell<TextButton> buttonCell = tButton.getButton().getCells().get(0);
		buttonCell.padBottom(AssetConfig.scale(0f));
		
		tButton = (TransformableButton) buttonsContainer.addTextButton(ButtonSize.MEDIUM_MEDIUMLARGE, UiAsset.BUTTON_BASE, WidgetId.CANCEL_BUTTON, "Cancel", KiwiGame.getSkin().getStyle(TextButtonStyleName.BONUS_CONFIRM_POPUP_BUTTON)).expand().bottom()
				.padBottom(AssetConfig.scale(22f)).padLeft(AssetConfig.scale(230f)).getWidget();
		
		buttonCell = tButton.getButton().getCells().get(0);
		buttonCell.padBottom(AssetConfig.scale(0f));
		
		buttonsContainer.setX(AssetConfig.scale(270f));
		buttonsContainer.setY(AssetConfig.scale(0f));
		addActor(buttonsContainer);
		
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
		
	}

	@Override
	public void click(IWidgetId widgetId)
	{
		WidgetId clickedId = (WidgetId) widgetId;
		switch (clickedId)
		{
			case OKAY_BUTTON:
				// A quest that has a parent quest is skipped through that parent, so the whole
				// parent quest is skipped rather than just the node.
				if(parentPopup.quest.getParentQuest() == null)
					parentPopup.quest.skip();
				else
					parentPopup.quest.getParentQuest().skip();
				// The series is restarted after the skip, and the icon is refreshed from the
				// series' first quest so that it shows the new state.
				AssetSalePlayPopup.restart(parentPopup.asSeries);
				QuestIcon.refreshIconForQuestSeries(parentPopup.asSeries.getQuest(0));
				// The parent popup is closed first with payload "skip", then this popup with "ok".
				parentPopup.setEventPayloadOnClose("skip");
				parentPopup.stash(true);
				this.setEventPayloadOnClose("ok");
				this.stash(true);
				break;
			case CANCEL_BUTTON:
				this.setEventPayloadOnClose("cancel");
				this.stash(true);
				break;
			default:
				break;
		}
	}

	@Override
	public Map<String, String> getExtraParams(boolean closePopup) {
		Map<String, String> extraParam = new HashMap<String, String>();
		// sub_type is added only when the parent has a quest. Otherwise the map stays empty.
		if(parentPopup.quest != null){
			extraParam.put("sub_type", parentPopup.quest.id);	
		}
		return extraParam;
	}

}
