/*
 * Shows one pending team invite: the inviter's profile picture, rating badge and shortened name,
 * beside a "Join my Team?" text and a Join button. click() picks one of three outcomes from the
 * current team challenge: an already-member notice, a LeaveTeamPopup, or an immediate acceptance
 * that removes this row and tells the parent InvitesBody. In every outcome the stage's
 * notification count display is refreshed.
 */
package com.draviria.animaltown.playerrating.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.social.TeamChallengeNotifications;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.GenericInfoPopup;
import com.draviria.animaltown.ui.social.UserTeamInvite;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.data.SocialNeighbor;

public class InviteContainer extends Container {
    private TeamChallenge teamChallenge;
    private UserTeamInvite invite;
    private LeaderboardPopup parentPopup;
    private InvitesBody parent;

    public InviteContainer(TeamChallenge teamChallenge, UserTeamInvite invite, LeaderboardPopup parentPopup, InvitesBody parent) {
        this.teamChallenge = teamChallenge;
        this.invite = invite;
        this.parentPopup = parentPopup;
        this.parent = parent;
        // Makes this container its own listener, so click() below receives widget ids such as
        // JOIN_TEAM_BUTTON.
        this.setListener(this);
        initLayout();
    }

    private void initLayout() {
        add(initMemberContainer());

        VerticalContainer joinItemCon = new VerticalContainer(this);
        Label teamJoinLabel = new Label("Join my \n Team?", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));
        teamJoinLabel.setWrap(true);
        teamJoinLabel.setAlignment(Align.center);
        teamJoinLabel.setWidth(AssetConfig.scale(150));
        joinItemCon.add(teamJoinLabel);
        joinItemCon.addTextButton(ButtonSize.SMALL, UiAsset.BUTTON_BASE, WidgetId.JOIN_TEAM_BUTTON, "Join!", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE));
        add(joinItemCon).padLeft(AssetConfig.scale(0)).padTop(AssetConfig.scale(40));
    }

    private Container initMemberContainer() {
        SocialNeighbor member = invite.getSocialNeighbor();
        UiAsset backgroundAsset = SocialNetwork.getProfileBackgroundAsset(member);
        TextureAssetImage profilePic = SocialNetwork.getProfilePicImage(member);

        Container container = new Container(WidgetId.SOCIAL_NEIGHBOR_WIDGET);
        // A userId of -1 gets neither the background nor the rescaled picture; any other member
        // gets a background scaled to 0.45.
        if (member.userId != -1 && backgroundAsset != null) {
            TextureAssetImage tai = new TextureAssetImage(backgroundAsset);
            tai.setScale(0.45f, 0.45f);
            container.addActor(tai);
        }
        container.setWidth(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getWidth() * 0.57f);
        container.setHeight(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getHeight() * 0.75f);
        if (member.userId != -1) {
            // Scales the picture so its drawn size is half the default neighbor image; for
            // example, a 200-wide picture with a 100-wide default gets scaleX 0.25.
            profilePic.setScaleX(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getWidth() * 0.5f / profilePic.getWidth());
            profilePic.setScaleY(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getHeight() * 0.5f / profilePic.getHeight());
        }
        container.addActor(profilePic);
        String name;
        // Names longer than 10 characters are cut to their first 10, so "ABCDEFGHIJKL" shows as
        // "ABCDEFGHIJ".
        if (member.getNetworkUserName().length() > 10) {
            name = member.getNetworkUserName().substring(0, 10);
        } else {
            name = member.getNetworkUserName();
        }
        Label socialNeighborName = new Label(name, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE));
        container.row();
        Container tai = new Container(UiAsset.FRIEND_RATING);
        tai.add(new Label("" + member.userRating, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE))).padLeft(AssetConfig.scale(22));
        // The rating badge is a free actor at a small negative offset from the container's origin
        // rather than a table cell.
        tai.setX(AssetConfig.scale(-6));
        tai.setY(AssetConfig.scale(-10));
        container.addActor(tai);
        container.row();
        container.add(socialNeighborName).expand().bottom().padBottom(AssetConfig.scale(-20));
        return container;
    }

    @Override
    public void click(IWidgetId widgetId) {
        WidgetId widgetID = (WidgetId) widgetId;
        switch (widgetID) {
            case JOIN_TEAM_BUTTON: {
                // When the invite comes from the team the current challenge already belongs to,
                // only an informational popup is shown and the invite row is kept.
                if (teamChallenge != null && invite.teamId == teamChallenge.teamId) {
                    PopupGroup.getInstance().addPopUp(new GenericInfoPopup(WidgetId.TEAM_FULL_POPUP, UiText.SOCIAL_ALREADY_MEMBER.getText(), UiText.SOCIAL_ALREADY_MEMBER_DESC.getText()));
                    // The counter is lowered only under the old-flow flag and never below zero,
                    // while the display refresh after it runs in each branch.
                    if (GameParameter.enableOldTeamChallengesFlow && User.socialNotificationCount > 0) {
                        User.socialNotificationCount--;
                    }
                    KiwiGame.uiStage.updateSocialNotificationCount();
                } else {
                    // If the current team challenge has already been sent to the server, joining
                    // goes through LeaveTeamPopup, which receives this container.
                    if (teamChallenge != null && teamChallenge.sentToServer) {
                        if (GameParameter.enableOldTeamChallengesFlow && User.socialNotificationCount > 0) {
                            User.socialNotificationCount--;
                        }
                        KiwiGame.uiStage.updateSocialNotificationCount();
                        PopupGroup.getInstance().addPopUp(new LeaveTeamPopup(invite, this));
                    } else {
                        // Otherwise the invite is answered at once, and the row is removed before
                        // onInviteAccepted() notifies the parent.
                        SocialNetwork.respondToRequest(invite, null, true, 1, true);
                        if (GameParameter.enableOldTeamChallengesFlow && User.socialNotificationCount > 0) {

                            User.socialNotificationCount--;
                        }
                        KiwiGame.uiStage.updateSocialNotificationCount();
                        remove();
                        onInviteAccepted();
                    }
                }
                break;
            }
            default:
                break;
        }
    }


    public void onInviteAccepted() {
        // The parent body is told first; then team challenge notifications are requested again
        // with true, and the social request-start hook is called.
        parent.onInviteAccepted();
        TeamChallengeNotifications.getInstance().getTeamChallengeNotifications(true);
        BaseSocialNetwork.onRequestStart();
    }

}
