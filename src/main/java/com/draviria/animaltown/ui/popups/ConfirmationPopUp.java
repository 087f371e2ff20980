/*
 * Shows a yes/cancel dialog on behalf of an owner that implements IConfirmation. The constructor
 * builds the layout: a title, an inset holding a wrapped prompt, an announcer image and a row of
 * two large text buttons, whose clicks come back to click(). On confirm, the owner is stashed with
 * false as showPopup, this popup is stashed, and the owner then receives onConfirmation(true). On
 * cancel, only this popup is stashed and an ad is fetched for a placement; the owner is not
 * called.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.ui.ShopCategory;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.view.label.IntlLabel;

public class ConfirmationPopUp extends PopUp implements IClickListener {
	/**
	 * Owner that receives the confirmation result; assigned once in the constructor and
	 * dereferenced only on the confirm path.
	 */
	IConfirmation				parentPopup		= null;
	/**
	 * Callback contract for owners: stash(boolean) lets this popup hide the owner, and
	 * onConfirmation(boolean) reports the choice.
	 */
	public interface IConfirmation{
		public void onConfirmation(boolean isConfirmed);
		public void stash(boolean showPopup);
	}
	public ConfirmationPopUp(IConfirmation aPopup) {
		super(UiAsset.BACKGROUND_MEDIUM,WidgetId.CONFIRMATION_POPUP);
		parentPopup = aPopup;
		// The title sits 62 scaled units below the popup's top edge and spans the full popup
		// width.
		initTitle(UiText.EXIT_DAILY_BONUS.getText().toUpperCase(), (int) (getHeight() - AssetConfig.scale(62)), (int) getWidth(), LabelStyleName.EVERYONE_BUSY_POPUP_TITLE, false);
		Container tpContainer = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM, UiAsset.INSET_NINE_PATCH_IMAGE);
		tpContainer.setX(AssetConfig.scale(50));
		tpContainer.setY(AssetConfig.scale(81));
		addActor(tpContainer);
		ShopCategory.checkCategoryActive(AssetCategory.getCategory(Config.AssetCategoryName.BOUNDHELPERS));
		UiText.EXIT_DAILY_BONUS_TEXT.getText();
		Label promptLabel = new IntlLabel(UiText.EXIT_DAILY_BONUS_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_22_WHITE), true);
		promptLabel.setAlignment(Align.center, Align.center);
		promptLabel.setWrap(true);
		// The fixed width of 250 scaled units sets where the wrapped prompt breaks lines, and
		// right() with a 30-unit pad keeps it clear of the announcer on the left.
		tpContainer.add(promptLabel).expand().right().padRight(AssetConfig.scale(30)).width(AssetConfig.scale(250));
		
		// Added after the inset, so in scene2d draw order the announcer is drawn over it; it is
		// scaled by 1.2 on both axes.
		Image rateUsAnnouncer = new TextureAssetImage(UiAsset.EVERYONE_IS_BUSY_ANNOUNCER);
		rateUsAnnouncer.setScaleX(1.2f);
		rateUsAnnouncer.setScaleY(1.2f);
		rateUsAnnouncer.setX(AssetConfig.scale(17));
		rateUsAnnouncer.setY(AssetConfig.scale(87));
		addActor(rateUsAnnouncer);
		Container buttonContainer = new Container();
        // Routes clicks from the buttons in this container to click() below, which dispatches on
        // the button ids.
        buttonContainer.setListener(this);
		// Both buttons share one row; the 230-unit right pad on this one and left pad on the next
		// push them to opposite sides.
		Cell cell = buttonContainer.addTextButton(ButtonSize.LARGE, UiAsset.BUTTON_BASE, WidgetId.OKAY_BUTTON, "YES", KiwiGame.getSkin().getStyle(TextButtonStyleName. BONUS_CONFIRM_POPUP_BUTTON)).expand().bottom().padBottom(AssetConfig.scale(22)).padRight(AssetConfig.scale(230));
		// Unwraps the TransformableButton to its TextButton and takes that table's first cell, so
		// its bottom padding can be zeroed.
		cell = ((TextButton) ((TransformableButton) cell.getWidget()).getButton()).getCells().get(0);
		cell.padBottom(AssetConfig.scale(0));
		cell = buttonContainer.addTextButton(ButtonSize.LARGE, UiAsset.BUTTON_BASE, WidgetId.BONUS_POPUP_CANCEL_BUTTON, UiText.DAILY_BONUS_CANCLE.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName. BONUS_CONFIRM_POPUP_BUTTON)).expand().bottom().padBottom(AssetConfig.scale(22)).padLeft(AssetConfig.scale(230));
		cell = ((TextButton) ((TransformableButton) cell.getWidget()).getButton()).getCells().get(0);
		cell.padBottom(AssetConfig.scale(0));
		buttonContainer.setX(AssetConfig.scale(270));
		buttonContainer.setY(AssetConfig.scale(0));
		addActor(buttonContainer);		
				
	}

	@Override
	public void click(IWidgetId id) {
		// The cast assumes every id is a WidgetId; any other IWidgetId implementation would throw
		// ClassCastException here.
		switch ((WidgetId) id) {
		case BONUS_POPUP_CANCEL_BUTTON:
			stash(true);
			KiwiGame.deviceApp.fetchAd(AdPlacement.MINIGAME_COMPLETE);
			break;
		case OKAY_BUTTON:
			// The owner is hidden first, then this popup, and the result is delivered only after
			// both are stashed.
			parentPopup.stash(false);
			stash(false);
			parentPopup.onConfirmation(true);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
		
	}
}
