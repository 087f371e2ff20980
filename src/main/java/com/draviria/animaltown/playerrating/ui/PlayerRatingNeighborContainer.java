/*
 * Draws one selectable neighbor tile for the team invite list: a profile picture with an optional
 * background, a rating badge and the name cut to 10 characters. Selecting a tile first checks
 * whether the team challenge is locked or the sent pending invites have reached the limit, and if
 * so shows a popup and refuses. Otherwise the neighbor is put into the parent InvitesBody's
 * selectedNeighbors, a check mark is shown and the parent re-checks its invite button. Deselecting
 * reverses these steps. sendTeamMemberRequest sends the team invite and a push notification.
 */
package com.draviria.animaltown.playerrating.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.GenericInfoPopup;
import com.draviria.animaltown.ui.social.SocialWidget;
import com.draviria.animaltown.ui.social.UserTeamInvite;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.ATToastMessage;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.button.ContainerSelectButton;
import com.draviria.social.data.SocialNeighbor;

public class PlayerRatingNeighborContainer extends ContainerSelectButton {

	private SocialNeighbor neighbor;
	private TextureAssetImage checkedImage;
	private InvitesBody parent;
	private Container profilePicContainer;
	/**
	 * Changes where the check mark sits and fades the picture when the mark is added.
	 */
	private boolean invited = false;
	/**
	 * May be null; setSelected then skips the team-full and invite-limit checks.
	 */
	private Quest challengeQuest;

	public PlayerRatingNeighborContainer(WidgetId widgetId, SocialNeighbor neighbor, Quest challengeQuest, InvitesBody parent) {
		// No images are passed to the button base; the layout is built in initLayout.
		super(null, null, widgetId);
		this.neighbor = neighbor;
		this.challengeQuest = challengeQuest;
		this.parent = parent;
		// A single check image is reused, being added or removed as the selection changes.
		checkedImage = new TextureAssetImage(UiAsset.SENT_CHECK);
		initLayout();
	}

	public void setInvited(boolean inviteFlag) {
		invited = inviteFlag;
	}

	public boolean isInvited() {
		return invited;
	}

	public SocialNeighbor getSocialNeighbor() {
		return neighbor;
	}

	private void initLayout() {
		profilePicContainer = new Container();
		UiAsset profilePicBg = SocialNetwork.getProfileBackgroundAsset(neighbor);
		TextureAssetImage profilePic = SocialNetwork.getProfilePicImage(neighbor);
		// For a neighbor whose userId is -1, no background is drawn and the picture keeps its own
		// scale.
		if (neighbor.userId != -1 && profilePicBg != null) {
			TextureAssetImage bg = new TextureAssetImage(profilePicBg);
			bg.setScale(0.45f, 0.45f);
			profilePicContainer.addActor(bg);
		}

		profilePicContainer.setWidth(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getWidth() * 0.57f);
		profilePicContainer.setHeight(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getHeight() * 0.75f);

		if (neighbor.userId != -1) {
			// Scales the picture to half of the default image size relative to 180 scaled units,
			// so a default width equal to scale(180) gives a factor of 0.5.
			profilePic.setScaleX(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getWidth() * .5f / AssetConfig.scale(180f));
			profilePic.setScaleY(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getHeight() * .5f / AssetConfig.scale(180f));
		}
		profilePic.setX(AssetConfig.scale(-2));
		profilePicContainer.addActor(profilePic);
		add(profilePicContainer);

		// Names longer than 10 characters are cut, so "abcdefghijkl" shows as "abcdefghij".
		String neighborNetworkName = neighbor.getNetworkUserName().length() > 10 ? neighbor.getNetworkUserName().substring(0, 10) : neighbor.getNetworkUserName();
		Label neighborName = new Label(neighborNetworkName, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE));

		profilePicContainer.row();
		Container s = new Container(UiAsset.FRIEND_RATING);
		// The left pad moves the rating text clear of the badge's left edge.
		s.add(new Label("" + neighbor.userRating, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE))).padLeft(AssetConfig.scale(22));

		// Added with addActor rather than as a cell, so the badge sits over the picture area
		// instead of taking a table row.
		profilePicContainer.addActor(s);

		row();
		// The negative bottom pad pulls the name below the cell's normal bottom edge.
		add(neighborName).expand().bottom().padBottom(AssetConfig.scale(-17));
	}

	public void checkAndAddCheckedImage() {
		// Only adds the mark when the tile is not already selected; addCheckedImage then marks it
		// selected.
		if (!selected) {
			addCheckedImage();
		}
	}

	public void addCheckedImage() {
		// Invited tiles get the mark at a different spot and the picture faded to 65% alpha.
		if (!invited) {
			checkedImage.setX(AssetConfig.scale(45));
			checkedImage.setY(AssetConfig.scale(50));
		} else {
			checkedImage.setX(AssetConfig.scale(25));
			checkedImage.setY(AssetConfig.scale(30));
			profilePicContainer.setColor(1f, 1f, 1f, .65f);
		}
		addActor(checkedImage);
		// Unlike setSelected, this does not update the parent's selectedNeighbors or its invite
		// button.
		selected = true;
	}

	public void removeCheckedImage() {
		removeActor(checkedImage);
	}

	@Override
	public boolean setSelected(boolean selected) {
		// The limits apply only when selecting a neighbor that is not a default neighbor and only
		// when a quest is present; deselecting always goes through.
		if (selected && !neighbor.isDefaultNeighbor && challengeQuest != null) {

			TeamChallenge userTeamChallenge = TeamChallenge.getTeamChallengeByChallengeId(challengeQuest.id);
			// A locked team shows a popup with "#" replaced by TEAM_MAX_COUNT and returns false,
			// leaving the selection unchanged.
			if (userTeamChallenge != null && userTeamChallenge.lockedFlag) {
				PopupGroup.getInstance().addPopUp(
						new GenericInfoPopup(WidgetId.TEAM_FULL_POPUP, UiText.SOCIAL_TEAM_FULL.getText(), UiText.SOCIAL_TEAM_FULL_DESC.getText()
								.replace("#", "" + TeamChallenge.TEAM_MAX_COUNT)));
				return false;
			} else if (UserTeamInvite.getSentPendingInvites().size() >= (GameParameter.maxteaminvites)) {
				PopupGroup.getInstance().addPopUp(
						new GenericInfoPopup(WidgetId.TEAM_FULL_POPUP, UiText.SOCIAL_TEAM_INVITE_FULL.getText(), UiText.SOCIAL_MAX_TEAM_INVITES.getText().replace("#",
								"" + GameParameter.maxteaminvites)));
				return false;
			}

		}

		if (selected) {
			// Keyed by userId, so selecting the same user again keeps a single entry.
			parent.selectedNeighbors.put(neighbor.userId, neighbor);
			addCheckedImage();
		} else {
			parent.selectedNeighbors.remove(neighbor.userId);
			removeCheckedImage();
		}
		parent.checkAndEnableInviteButton();
		// Returns true only after the parent's map, the check mark and the invite button have all
		// been updated.
		this.selected = selected;
		return true;

	}

	/**
	 * Sends the invite, then builds the title and message from the challenge found through
	 * SocialWidget.challengeQuest. In both, "#" is replaced with the neighbor's name and "&" with
	 * the result of User.getNetworkUserName for the neighbor's network. The notification and the
	 * toast appear only when a team challenge exists for that challenge.
	 */
	public void sendTeamMemberRequest() {
		TeamChallenge.teamInvite(challengeQuest, neighbor);
		Challenge challenge = AssetHelper.getChallengeById(SocialWidget.challengeQuest.id);
		String msg = challenge.inviteReceivedTitle.replace("#", neighbor.getNetworkUserName()).replace("&", User.getNetworkUserName(neighbor.networkSource));
		String desc = challenge.inviteReceivedMessage.replace("#", neighbor.getNetworkUserName()).replace("&", User.getNetworkUserName(neighbor.networkSource));
		TeamChallenge userTeamChallenge = TeamChallenge.getTeamChallengeByChallengeId(challenge.id);
		if (userTeamChallenge != null) {
			ServerApi.SocialServerApi.sendGCMNotification("" + neighbor.userId, msg, desc, "PRS", userTeamChallenge.teamId, userTeamChallenge.challengeId);
			ATToastMessage.displayMessage(UiText.SOCIAL_REQUEST_SENT.getText());
		}
	}
}
