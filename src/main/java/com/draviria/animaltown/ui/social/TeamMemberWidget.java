/*
 * Lays out a vertical tile: the name, a profile picture scaled to 80% of the default neighbour
 * image, and the member's score. For another player who is found in SocialNeighbor, it also adds a
 * button with the given title and id. A click on that button closes the social popup and asks the
 * device app to visit the neighbour, provided the game stage has finished loading assets.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.social.data.SocialNeighbor;

/**
 * A team member's tile in the team tab of the social widget: name, picture and score for the
 * challenge, and for a teammate who is also a neighbour a button to visit their town.
 */
public class TeamMemberWidget extends SocialWidget.SocialContentWidget<TeamChallenge.TeamMember> {
	private final String buttonTitle;
	private final WidgetId buttonWidgetId;

	public TeamMemberWidget(TeamChallenge.TeamMember member, String buttonTitle, WidgetId buttonWidgetId, String challengeId) {
		// The tile id is suffixed with the member's userId.
		super(UiAsset.SOCIAL_TEAM_MEMBER_BG, member, WidgetId.TEAM_MEMBER_TILE.setSuffix("" + member.userId));
		this.buttonTitle = buttonTitle;
		this.buttonWidgetId = buttonWidgetId;
		initializeLayout();
	}

	private boolean isMe() {
		// Parses the local user id as a long on each call; a non-numeric id throws
		// NumberFormatException.
		return target.userId == Long.parseLong(User.getUserId());
	}

	@Override
	protected void initializeLayout() {
		String name = isMe() ? "Me" : target.userNameDislayString();
		// Names longer than 10 characters are cut to their first 10, e.g. a 14-character name
		// keeps 10.
		add(new Label(name.length() > 10 ? name.substring(0, 10) : name, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN))).padTop(AssetConfig.scale(10));
		row();
		TextureAssetImage picture = SocialNetwork.getProfilePicImage(target);
		// The scale maps the picture to 80% of the default image, e.g. a 100-pixel-wide picture
		// with a 75-pixel default gets 0.6 horizontally. The cell itself keeps the full default
		// size.
		picture.setScale(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getWidth() * .8f / picture.getWidth(), UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getHeight() * .8f / picture.getHeight());
		add(picture).size(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getWidth(), UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getHeight());
		row();
		add(new Label("" + target.score, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE))).padTop(AssetConfig.scale(5));
		row();
		if (!isMe() && SocialNeighbor.get(target.userId) != null)
			addTextButton(UiAsset.SOCIAL_ADD_BUTTON, buttonWidgetId, buttonTitle, KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_WHITE), true).padBottom(AssetConfig.scale(10));
	}

	@Override
	public void click(IWidgetId widgetId) {
		if (widgetId != buttonWidgetId)
			return;
		SocialNeighbor neighbor = SocialNeighbor.get(target.userId);
		// Looks the neighbour up again at click time rather than relying on the layout-time check.
		// No visit starts before game assets have finished loading.
		if (neighbor == null || !KiwiGame.gameStage.gameAssetLoadingComplete)
			return;
		// Marks the visit as chosen rather than random before starting it.
		KiwiGame.isRandomVisit = false;
		PopUp socialPopup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET);
		if (socialPopup != null)
			socialPopup.stash(false);
		KiwiGame.deviceApp.visitNeighbour(neighbor);
	}
}
