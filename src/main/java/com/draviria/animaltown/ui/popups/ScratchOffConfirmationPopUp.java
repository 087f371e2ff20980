/*
 * Shows a confirmation dialog over a scratch-off ticket popup and, on confirm, closes that parent
 * with a close payload. The constructor lays out a title, an inset with a wrapped message, an
 * enlarged announcer image and a row of two buttons whose container sends clicks back to click.
 * Cancel stashes only this dialog, while OK marks the parent with the payload, stashes the parent
 * and then stashes this dialog.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.feature.scratchoff.ScratchOffTicketPopup;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;

public class ScratchOffConfirmationPopUp extends PopUp implements IClickListener{
	 
	/**
	 * Parent ticket popup, set once in the constructor; click reads it only on the OK path, so a
	 * null parent fails there and not on Cancel.
	 */
	ScratchOffTicketPopup parentPopup;
	public ScratchOffConfirmationPopUp(ScratchOffTicketPopup pPopup) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.CONFIRMATION_POPUP);
		parentPopup = pPopup;
		// The title is placed scale(58) below the popup's height and spans its full width.
		initTitle(UiText.EXIT_SCRATCH_THE_TICKET.getText(), (int) (getHeight() - AssetConfig.scale(58)), (int) getWidth(), LabelStyleName.BOLD_28_WHITE, false);
		
		Container container = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM, UiAsset.INSET_NINE_PATCH_IMAGE);
		container.setX(AssetConfig.scale(50));
		container.setY(AssetConfig.scale(81));
		addActor(container);
		
		String text = UiText.EXIT_SCRATCH_THE_TICKET_TEXT2.getText();
		Label label = new Label(text, KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC));
		label.setAlignment(Align.center, Align.center);
		label.setWrap(true);

		container.add(label).expand().right().padRight(AssetConfig.scale(30)).width(AssetConfig.scale(250));
		
		
		Image announcer = new TextureAssetImage(UiAsset.EVERYONE_IS_BUSY_ANNOUNCER);
		announcer.setScaleX(1.2f);
		announcer.setScaleY(1.2f);
		announcer.setX(AssetConfig.scale(19));
		announcer.setY(AssetConfig.scale(83));
		addActor(announcer);
		
		Container buttonCont = new Container();
		buttonCont.setListener(this);
		// Besides setListener(this), the container also registers whatever getListener returns as
		// an actor listener on itself.
		buttonCont.addListener(buttonCont.getListener());

		// Both buttons expand and sit at the bottom; OK takes padRight 230 and Cancel padLeft 230
		// (scaled), pushing them to opposite sides of the shared row.
		Cell cell = buttonCont.addTextButton(ButtonSize.MEDIUM_MEDIUMLARGE, UiAsset.BUTTON_BASE, WidgetId.BONUS_POPUP_OK_BUTTON, UiText.DAILY_BONUS_CONFIRM.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BONUS_CONFIRM_POPUP_BUTTON)).expand().bottom().padBottom(AssetConfig.scale(22)).padRight(AssetConfig.scale(230));
		((TransformableButton) cell.getWidget()).getCells().get(0).padBottom(AssetConfig.scale(0));
		
		cell = buttonCont.addTextButton(ButtonSize.MEDIUM_MEDIUMLARGE, UiAsset.BUTTON_BASE, WidgetId.BONUS_POPUP_CANCEL_BUTTON, UiText.DAILY_BONUS_CANCLE.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BONUS_CONFIRM_POPUP_BUTTON)).expand().bottom().padBottom(AssetConfig.scale(22)).padLeft(AssetConfig.scale(230));
		((TransformableButton) cell.getWidget()).getCells().get(0).padBottom(AssetConfig.scale(0));
		
		
		buttonCont.setX(AssetConfig.scale(270));
		buttonCont.setY(AssetConfig.scale(0));
		addActor(buttonCont);
}
	@Override
	protected void pushRequiredTextureAssets() {

	}

	@Override
	public void click(IWidgetId widgetId) {
		// The cast needs a WidgetId, so any other IWidgetId type throws ClassCastException; ids
		// other than the two buttons fall to default and do nothing.
		switch((WidgetId)widgetId){
			case BONUS_POPUP_CANCEL_BUTTON:
			{
				stash(true);
				break;
			}
			case BONUS_POPUP_OK_BUTTON:
			{
				// The payload is set before the parent is stashed, so it is already in place when
				// the parent's stash runs; this dialog is stashed last, with false rather than
				// true.
				parentPopup.setEventPayloadOnClose("confirm_close");
				parentPopup.stash(true);
				this.stash(false);
			
				break;
			}
			default:
				break;
		}
	}
}
