/*
 * Builds a confirmation popup with a heading, a wrapped description in an inset box and Yes and No
 * buttons, then acts on the button pressed. The constructor stores the invite and the optional
 * invite container before laying out. On Yes the invite is marked accepted and completed, the
 * container (if any) is told and detached, and the popup is stashed. On No the popup is only
 * stashed.
 */
package com.draviria.animaltown.playerrating.ui;

import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.UserTeamInvite;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.label.IntlLabel;

public class LeaveTeamPopup extends PopUp {
	/**
	 * Acted on directly by the Yes branch of click, so the caller must pass a non-null invite.
	 */
	UserTeamInvite userTeamInvite;
	/**
	 * May be null; click then skips the container steps and still closes the popup.
	 */
	InviteContainer inviteContainer;

	public LeaveTeamPopup(UserTeamInvite invite,InviteContainer container) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.LEAVE_TEAM_POPUP);
		this.userTeamInvite = invite;
		this.inviteContainer = container;
		// Layout runs inside the constructor, so the popup is complete as soon as it is built.
		initializeLayout();
	}

	@Override
	protected void pushRequiredTextureAssets() {

	}

	public void initializeLayout() {
		IntlLabel headingLabel = new IntlLabel(UiText.SOCIAL_LEAVE_TEAM_TITLE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_WHITE), true);
		add(headingLabel).top().expand().padTop(15);

		Container labelContainer = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM, UiAsset.INSET_NINE_PATCH_IMAGE);
		IntlLabel l = new IntlLabel(UiText.SOCIAL_LEAVE_TEAM_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_26_WHITE), true);
		l.setAlignment(Align.center);
		// The minimum width follows the popup's current width less 140 scaled units, so the
		// wrapped text keeps a margin on both sides.
		labelContainer.add(l).minWidth((int) getWidth() - AssetConfig.scale(140));
		l.setWrap(true);
		// Added with addActor rather than as a table cell, so these x and y values are scaled
		// offsets inside the popup.
		labelContainer.setX(AssetConfig.scale(45));
		labelContainer.setY(AssetConfig.scale(80));

		addActor(labelContainer);

		// Built with this popup, whose click method handles the YES_BUTTON and NO_BUTTON ids given
		// to the buttons below.
		Container buttonContainer = new Container(this);
		buttonContainer.addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, WidgetId.YES_BUTTON, UiText.YES.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_WHITE)).expandY()
				.bottom();
		// The left pad puts 30 scaled units between Yes and No.
		buttonContainer.addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, WidgetId.NO_BUTTON, UiText.NO.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_WHITE)).expandY()
				.bottom().padLeft(AssetConfig.scale(30));

		buttonContainer.setX(AssetConfig.scale(260));
		buttonContainer.setY(AssetConfig.scale(22));
		addActor(buttonContainer);
	}

	@Override
	public void click(IWidgetId widgetId) {
		// The id is cast to WidgetId, so an id of any other IWidgetId type throws
		// ClassCastException here.
		switch ((WidgetId) widgetId) {
		case YES_BUTTON:
			// Accepting comes before complete(true), and both come before the container is
			// notified and removed.
			userTeamInvite.inviteAccepted();
			userTeamInvite.complete(true);
			if(inviteContainer!=null){
				inviteContainer.onInviteAccepted();
				inviteContainer.remove();
			}
			// Closing happens last, after every other Yes step has run.
			stash(true);
			break;
		case NO_BUTTON:
			stash(true);
			break;
		default:
			break;
		}
	}
}
