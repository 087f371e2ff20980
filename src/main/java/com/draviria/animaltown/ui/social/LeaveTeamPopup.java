/*
 * Builds a confirmation dialog for leaving a team, tied to one pending team invite. It shows a
 * title, a wrapped description inside a brown inset panel, and Yes and No buttons. No only hides
 * the popup. Yes accepts the invite, marks it complete, removes the request widget that opened the
 * popup if one was given, and then hides the popup.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.label.IntlLabel;

public class LeaveTeamPopup extends PopUp {
	/**
	 * The invite acted on when Yes is clicked; the Yes path dereferences it, so it must be
	 * non-null there.
	 */
	UserTeamInvite userTeamInvite;
	/**
	 * May be null; the Yes path checks it before removing the widget from its parent.
	 */
	SocialRequestWidget socialRequestWidget;

	public LeaveTeamPopup(UserTeamInvite userTeamInvite, SocialRequestWidget socialRequestWidget) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.LEAVE_TEAM_POPUP);
		this.userTeamInvite = userTeamInvite;
		this.socialRequestWidget = socialRequestWidget;
		initializeLayout();
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
		
	}
	
	/**
	 * getWidth() is read after the super constructor has applied the medium background, so the
	 * description's minimum width is the popup width minus 140 scaled units.
	 */
	public void initializeLayout() {
		add(new IntlLabel(UiText.SOCIAL_LEAVE_TEAM_TITLE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN), true)).top().expand().padTop(15);
		Container containerBackground = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM_SMALL2, UiAsset.INSET_NINE_PATCH_IMAGE);
		IntlLabel cannotInviteLabel = new IntlLabel(UiText.SOCIAL_LEAVE_TEAM_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_26_WHITE), true);
		cannotInviteLabel.setAlignment(Align.center);
		containerBackground.add(cannotInviteLabel).minWidth((int)getWidth() - AssetConfig.scale(140));
		cannotInviteLabel.setWrap(true);
		containerBackground.setX(AssetConfig.scale(90));
		containerBackground.setY(AssetConfig.scale(80));
		addActor(containerBackground);
		Container buttonContainer = new Container(this);
        // Both buttons share one row; the large right pad on Yes and the large left pad on No push
        // them toward opposite sides.
        buttonContainer.addTextButton(UiAsset.BUTTON_MID, WidgetId.YES_BUTTON, UiText.YES.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).expand().bottom().padRight(AssetConfig.scale(220)).padLeft(40);
        buttonContainer.addTextButton(UiAsset.BUTTON_MID, WidgetId.NO_BUTTON, UiText.NO.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).expand().bottom().padLeft(AssetConfig.scale(230));
        buttonContainer.setX(AssetConfig.scale(270));
        buttonContainer.setY(AssetConfig.scale(22));
        addActor(buttonContainer);
	}
	
	@Override
	public void click (IWidgetId widgetId) {
		switch ((WidgetId)widgetId) {
		case NO_BUTTON:
			stash(true);
			break;
		case YES_BUTTON:
			// The invite is accepted and completed first, and only then is its request widget
			// taken off screen.
			userTeamInvite.inviteAccepted();
			userTeamInvite.complete(true);
			if (socialRequestWidget != null) {
				socialRequestWidget.remove();
			}
			stash(true);
			break;
		}
	}
}
