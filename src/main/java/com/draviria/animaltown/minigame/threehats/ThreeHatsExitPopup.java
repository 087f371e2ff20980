/*
 * Shows a confirmation popup over a parent popup when the player leaves the three-hats minigame.
 * The two flags pick one of three variants, which differ in title, announcer text and buttons: a
 * plain confirmation when neither flag is set, a first exit, and a last exit. The constructor
 * stores the flags and then builds the whole layout, so the layout can read them. Confirming
 * closes the parent and this popup and requests an ad; a first exit also opens the gaming boat
 * intro. Cancelling closes only this popup.
 */
package com.draviria.animaltown.minigame.threehats;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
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

public class ThreeHatsExitPopup extends PopUp implements IClickListener{

	/**
	 * Popup this one sits over; on a first exit it must be a ThreeHatsChoicePopup, because
	 * getAnnouncerText casts it.
	 */
	PopUp parentPopup;
	boolean usedForFirstExit;
	boolean usedForLastExit;
	
	/**
	 * The fields are assigned before initializeLayout because the title, the text and the buttons
	 * are all chosen from them.
	 */
	public ThreeHatsExitPopup(PopUp parent, boolean forFirstExit, boolean forLastExit){
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.MG_THREE_HATS_EXIT_POPUP);
		this.parentPopup = parent;
		this.usedForFirstExit = forFirstExit;
		this.usedForLastExit = forLastExit;
		initializeLayout();
	}
	
	public void initializeLayout() {
		
		addTitleAndCloseButton();
		
		Container container = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM_SMALL2, UiAsset.INSET_NINE_PATCH_SQUARE_IMAGE);
		// The text container is placed with scaled coordinates, so its position follows the asset
		// scale.
		container.setX(AssetConfig.scale(150));
		container.setY(AssetConfig.scale(81));
		addActor(container);
		
		Label floodText = new Label(getAnnouncerText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
		// centered horizontally and vertically
		floodText.setAlignment(Align.center, Align.center);
		floodText.setWrap(true);
		// The fixed scaled width of 250 gives the wrapped label a line length, and the text sits
		// toward the right side of the container, 40 scaled units from its edge.
		container.add(floodText).expand().right().padRight(AssetConfig.scale(40)).width(AssetConfig.scale(250));
		
		Image announcer = new TextureAssetImage(UiAsset.THREE_HATS_ANNOUNCER);
		// The announcer image is added to the popup itself, not to the container, after the
		// container, so it is drawn over the container's lower-left area.
		announcer.setX(AssetConfig.scale(17));
		announcer.setY(AssetConfig.scale(17));
		addActor(announcer);
		
		Container buttonContainer = new Container();
		buttonContainer.setListener(this);
		
		buttonContainer.addListener(buttonContainer.getListener());
		// A last exit gets a single OK button, but it uses the CONFIRM id, so click handles it
		// exactly like a confirmation.
		if (!usedForLastExit){
			buttonContainer.addTextButton(ButtonSize.SMALL_MEDIUM, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE, WidgetId.THREE_HATS_EXIT_CONFIRM, UiText.THREE_HATS_CONFIRM.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMWHITE), true);
			buttonContainer.addTextButton(ButtonSize.SMALL_MEDIUM, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE, WidgetId.THREE_HATS_EXIT_CANCEL, UiText.THREE_HATS_CANCEL.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMWHITE), true).padLeft(AssetConfig.scale(30));
		}
		else{
			buttonContainer.addTextButton(ButtonSize.SMALL_MEDIUM, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE, WidgetId.THREE_HATS_EXIT_CONFIRM, UiText.THREE_HATS_EXIT_OK.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMWHITE), true);
		}
		buttonContainer.setListener(this);
		buttonContainer.setX(AssetConfig.scale(330));
		buttonContainer.setY(AssetConfig.scale(50));
		addActor(buttonContainer);
	}
	
	public void addTitleAndCloseButton(){
		// Title choice: the confirmation title applies only when neither flag is set, and if both
		// flags are set the final-exit title wins.
		if (!usedForFirstExit && !usedForLastExit)
		{
			// The title's vertical position is the popup height minus 62 scaled units.
			initTitle(UiText.THREE_HATS_CONFIRMATION_TITLE.getText().toUpperCase(), (int) (getHeight() - AssetConfig.scale(62)), (int) getWidth(), LabelStyleName.EVERYONE_BUSY_POPUP_TITLE, false);
		}else if (usedForLastExit){
			initTitle(UiText.THREE_HATS_EXIT_FINAL_MESSAGE.getText().toUpperCase(), (int) (getHeight() - AssetConfig.scale(62)), (int) getWidth(), LabelStyleName.EVERYONE_BUSY_POPUP_TITLE, false);
		}else{
			initTitle(UiText.THREE_HATS_EXIT_FIRST_MESSAGE.getText().toUpperCase(), (int) (getHeight() - AssetConfig.scale(62)), (int) getWidth(), LabelStyleName.EVERYONE_BUSY_POPUP_TITLE, false);
		}
		
	}
	
	public String getAnnouncerText(){
		// If both flags are set, the first-exit branch is taken here, unlike in the title.
		if (usedForFirstExit || usedForLastExit){
			if (usedForFirstExit){
				// While the parent choice popup still has tickets, a first exit shows the ordinary
				// confirmation text; at zero tickets it shows the first-exit text.
				return ((ThreeHatsChoicePopup) parentPopup).ticketCount > 0
				 ? UiText.THREE_HATS_CONFIRMATION_TEXT.getText()
				 : UiText.THREE_HATS_FIRST_EXIT_TEXT.getText();
			}else{
				return UiText.THREE_HATS_FINAL_EXIT_TEXT.getText();
			}
		}else{
			return UiText.THREE_HATS_CONFIRMATION_TEXT.getText();
		}
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
	}

	@Override
	public void click(IWidgetId widgetId) {
		// Assumes every id reaching this popup is a WidgetId; other ids fall to default and do
		// nothing.
		switch ((WidgetId) widgetId) {
		case THREE_HATS_EXIT_CONFIRM:{
			// Only a first exit opens the gaming boat intro and clears the auto-show flag of the
			// choice popup.
			if (usedForFirstExit){
				GamingBoatIntroPopup.showGamingBoatIntroPopUp("game_popup");
				ThreeHatsChoicePopup.isThreeHatsPopupShownAuto = false;
			}
			parentPopup.stash(false);
			// The payload is set before stash(true) so the close of this popup carries
			// "close_yes".
			setEventPayloadOnClose("close_yes");
			stash(true);
			KiwiGame.deviceApp.fetchAd(AdPlacement.MINIGAME_COMPLETE);
			break;
		}
		case THREE_HATS_EXIT_CANCEL:{
			// Cancel closes only this popup; the parent popup stays open.
			setEventPayloadOnClose("close_no");
			stash(true);
			break;
		}
		default:
			break;
		}
	}
	
	
}
