/*
 * Shows a medium popup saying that no invite slots are left, with a title, a scaled announcer
 * character, a message in a brown inset and a single confirm button. Construction happens in two
 * steps: the five-argument constructor lays out the title, inset, character and button, and the
 * message constructor then stores the text and fills the inset. The static getPopup entry reuses a
 * popup already registered under the same widget id, or builds a new one with the full social
 * announcer. The confirm button opens the gold-priced invite slot purchase popup and stashes this
 * one.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.social.SocialInviteSlotBuyPopUp;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;

public class MaxInvitesReachedPopUp extends PopUp {

	private UiText announcementText;
	private String text;
	protected VerticalContainer announcement;
	protected Label promptLabel;
	protected TextureAssetImage character;
	
	/**
	 * Delegates with the close button enabled, then stores the message before initializeContent so
	 * that the label can read it.
	 */
	public MaxInvitesReachedPopUp(WidgetId widgetId, String text, UiAsset announcerAsset, String buttonText, String message) {
		this(widgetId, text, announcerAsset, buttonText, true);
		this.text = message;
		initializeContent();
	}		
	
	@Override
	protected void pushRequiredTextureAssets() {
	}
	
	public MaxInvitesReachedPopUp(WidgetId closeButtonWidgetId, String text, UiAsset announcerAsset, String buttonText, boolean isCloseButtonRequired) {
		super(UiAsset.BACKGROUND_MEDIUM, closeButtonWidgetId);
		// The title sits 63 scaled units below the popup's top edge, which uses the height set by
		// the background in super.
		initTitleAndCloseButton(text, (int)(getHeight() - AssetConfig.scale(63)), (int)getWidth(), UiAsset.CLOSE_BUTTON_SMALL, isCloseButtonRequired, LabelStyleName.RATE_APP_POPUP_TITLE, false);
		announcement = new VerticalContainer(InsetSize.BACKGROUND_WINDOW_BROWN_SMALL, UiAsset.INSET_NINE_PATCH_IMAGE);
		announcement.setX(AssetConfig.scale(193));
		announcement.setY(AssetConfig.scale(80));
		addActor(announcement);
		character = new TextureAssetImage(announcerAsset);
		// The character is drawn at 75% scale, 50 by 10 scaled units from the lower left.
		character.setScaleX(0.75f);
		character.setScaleY(0.75f);
		character.setX(AssetConfig.scale(50));
		character.setY(AssetConfig.scale(10));
		addActor(character);
		// padBottom is set twice in this chain; the cell keeps the later value of 10 scaled units.
		addTextButton(ButtonSize.MEDIUM_MEDIUMBIG, UiAsset.BUTTON_BASE, WidgetId.YES_BUTTON, buttonText, KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON)).expand().bottom().padBottom(AssetConfig.scale(23)).right().padRight(AssetConfig.scale(120)).padBottom(AssetConfig.scale(10));
	}

	public void initializeContent() {
		// The label uses announcementText's text when it is set, and otherwise the message stored
		// by the constructor.
		promptLabel = new Label(announcementText != null ? announcementText.getText() : text, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_20_WHITE));
		// Reapplies the same character position that the constructor set.
		character.setX(AssetConfig.scale(50));
		character.setY(AssetConfig.scale(10));
		promptLabel.setAlignment(Align.center, Align.center);
		promptLabel.setWrap(true);
		announcement.add(promptLabel).minWidth(AssetConfig.scale(260)).padLeft(AssetConfig.scale(23)).center().expandY().padBottom(AssetConfig.scale(15));
	}

	@Override
	public void click (IWidgetId widgetId) {
		switch ((WidgetId)widgetId) {
		case CLOSE_BUTTON:
			stash();
			break;
		case YES_BUTTON:
			// Opens the purchase popup priced in gold, with the social buy-slot source and the
			// inviteslot_refill key; the last two arguments are passed as null.
			SocialInviteSlotBuyPopUp.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.SOCIAL_BUY_SLOT, UiText.SOCIAL_INVITE_SLOT_BUY_POPUP_TITLE, "inviteslot_refill", null, null);
			stash(false);
			break;
		}
	}

	/**
	 * If a popup is found it is re-added, not rebuilt, so it keeps the title, message and button
	 * text it was first created with; these arguments only matter on first creation.
	 */
	public static void getPopup(WidgetId widgetId, String title, String message, String buttonText) {
		PopUp popUp = (PopUp) PopupGroup.getInstance().findPopUp(widgetId);
		if (popUp == null) {
			PopupGroup.getInstance().addPopUp(new MaxInvitesReachedPopUp(widgetId, title, UiAsset.SOCIAL_ANNOUNCER_FULL, buttonText, message));
		} else {
			PopupGroup.getInstance().addPopUp(popUp);
		}
	}
}
