/*
 * Builds one teammate's card for a challenge screen. It shows the name, profile picture, score,
 * rating and, when the challenge has a season, a tier badge and possibly an invite-as-neighbor
 * button. The constructor lays everything out once through initTeamMember and
 * initProfileContainer. After that, act keeps the score label live while a pie-baking challenge is
 * active, and click handles the invite button that initTeamMember wired to this container.
 */
package com.draviria.animaltown.playerrating.ui;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.ChallengeTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.piebaker.PieCalculator;
import com.draviria.animaltown.playerrating.UserRatingTier;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.ATToastMessage;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.intl.KiwiSkin;
import com.draviria.social.data.AllNeighborsDetail;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;

import java.text.NumberFormat;
import java.util.Locale;

public class TeamMemberContainer extends Container {
    /**
     * Kept as a field so click can take the invite button off the card once it has been used; it
     * stays null when the button was never created.
     */
    TransformableContainer inviteNeighborIcon;
    IntlLabel              scoreLable;

    private TeamChallenge.TeamMember user;
    private boolean isPieBakerChallengeActive;
    private Quest                    challengeQuest;

    public TeamMemberContainer(TeamChallenge.TeamMember user, final Quest challengeQuest) {
        this.user = user;
        this.challengeQuest = challengeQuest;
        // Decided once at construction: the first quest task must exist and be a ChallengeTask,
        // and the quest must be active at that moment for act to refresh the score.
        isPieBakerChallengeActive = ((ChallengeTask) challengeQuest.getQuestTasks().get(0)).getType().equals(ChallengeTask.ChallengeType.PIE_BAKER) && challengeQuest.isActiveQuest();
        VerticalContainer container = new VerticalContainer(UiAsset.CHALLENGE_INFO_DESC_BG);
        initTeamMember(container);
        add(container);
    }

    private void initTeamMember(VerticalContainer memberContainer) {
        // Names longer than ten characters are cut to their first ten, so "Butterscotch" becomes
        // "Butterscot".
        String name = (user.getNetworkUserName().length() > 10 ? user.getNetworkUserName().substring(0, 10) : user.getNetworkUserName());
        // User.getUserId() is parsed as a long on every comparison in this class, so it must hold
        // a numeric id or parseLong throws.
        name = (user.userId == Long.parseLong(User.getUserId()) ? "Me" : name);
        memberContainer.add(new IntlLabel(name, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE))).padTop(AssetConfig.scale(-6)).padBottom(AssetConfig.scale(8)).padLeft(AssetConfig.scale(10));

        //set profile pic upper component
        Container infoContainer = new Container();
        infoContainer.add(initProfileContainer(user)).width(UiAsset.CHALLENGE_INFO_DESC_BG.getWidth() / 2).padLeft(AssetConfig.scale(15));
        VerticalContainer infoVContainer = new VerticalContainer();

        infoVContainer.add(new IntlLabel("Score:", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_YELLOW)));
        String score = "" + user.score;
        // Scores of a million or more are shown as millions, so 3000000 reads "3 M"; act formats
        // with the same rule.
        scoreLable = CustomSkin.getOptimizedLabel(null, (user.score >= 1000000) ? user.score / 1000000 + " M" : score, (int) AssetConfig.scale(16), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.THICKYELLOW, 0, (int) AssetConfig.scale(90));
        infoVContainer.add(scoreLable).padTop(AssetConfig.scale(-8));
        infoContainer.add(infoVContainer).width(UiAsset.CHALLENGE_INFO_DESC_BG.getWidth() / 2).padLeft(AssetConfig.scale(-25)).padTop(AssetConfig.scale(-8));
        memberContainer.add(infoContainer).width(UiAsset.CHALLENGE_INFO_DESC_BG.getWidth());


        Container ratingContainer = new Container(UiAsset.TEAMMATE_RATING);
        // The rating uses US grouping, so 12345 shows as "12,345"; this reuses the score variable
        // only as scratch.
        score = NumberFormat.getNumberInstance(Locale.US).format(user.userRating);
        ratingContainer.add(new IntlLabel("" + score, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE))).padLeft(AssetConfig.scale(20));

        memberContainer.add(ratingContainer).height(AssetConfig.scale(35));
        Challenge challenge = AssetHelper.getChallengeById(challengeQuest.id);
        // With no season, neither the tier badge nor the invite button is added, because both sit
        // inside this check.
        if (challenge.season != null && !challenge.season.equals("")) {
            UserRatingTier userRatingTierForRank = AssetHelper.getUserRatingTierForRank(challenge.season, user.userRank);
            // A rank that falls in no tier of the season gives null, and the card then has no
            // badge.
            if (userRatingTierForRank != null) {
                TextureAssetImage rewardImage = new TextureAssetImage(UserRatingTier.getRewardAsset(challenge.season, userRatingTierForRank.id));
                rewardImage.setScale(0.75f, 0.75f);
                rewardImage.setX(AssetConfig.scale(-10));
                rewardImage.setY(AssetConfig.scale(80));
                memberContainer.addActor(rewardImage);
            }

            // The button appears only for someone other than the current user, who is not already
            // a neighbor and whom SocialNetwork.canInvite allows.
            if ((user.userId != Long.parseLong(User.getUserId()) && SocialNeighbor.get(user.userId) == null) && SocialNetwork.canInvite(user)) {
                Container neighborIcon = new Container(WidgetId.ADD_NEIGHBOR);
                // Registers this container as the icon's listener, so a tap arrives at click below
                // with WidgetId.ADD_NEIGHBOR.
                neighborIcon.setListener(this);
                neighborIcon.addListener(neighborIcon.getListener());
                neighborIcon.add(new TextureAssetImage(UiAsset.FRIEND_REQUEST));
                // its own size: its holder, placed freely and never sized, lays it out at its least, and a picture's is 0
                neighborIcon.setDimensions(UiAsset.FRIEND_REQUEST.getWidth(), UiAsset.FRIEND_REQUEST.getHeight());
                // The wrapper is what gets positioned and added to the card, and it is what click
                // later removes.
                inviteNeighborIcon = new TransformableContainer(neighborIcon);

                inviteNeighborIcon.setX(AssetConfig.scale(77));
                inviteNeighborIcon.setY(AssetConfig.scale(103));
                memberContainer.addActor(inviteNeighborIcon);

            }
        }


    }


    private Container initProfileContainer(SocialUser network) {
        UiAsset profileBG = SocialNetwork.getProfileBackgroundAsset(network);
        TextureAssetImage profilePic = SocialNetwork.getProfilePicImage(network);
        Container profileContainer = new Container(WidgetId.SOCIAL_NEIGHBOR_WIDGET);
        // A userId of -1 gets no background image and keeps the picture at its own scale below.
        if (network.userId != -1 && profileBG != null) {
            TextureAssetImage profileBGPic = new TextureAssetImage(profileBG);
            profileBGPic.setScale(0.4f, 0.4f);
            profileContainer.addActor(profileBGPic);
        }
        // The box is 45% of the default neighbor image, slightly larger than the 43% the picture
        // is scaled to.
        profileContainer.setWidth(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getWidth() * 0.45f);
        profileContainer.setHeight(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getHeight() * 0.45f);
        if (network.userId != -1) {
            // The scale factor maps a picture of scale(180) units onto 43% of the default image's
            // size.
            float w = (UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getWidth() * 0.43f) / AssetConfig.scale(180);
            float h = (UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getHeight() * 0.43f) / AssetConfig.scale(180);
            profilePic.setScaleX(w);
            profilePic.setScaleY(h);
        }
        profilePic.setY(AssetConfig.scale(5));
        profilePic.setX(AssetConfig.scale(-2));
        profileContainer.addActor(profilePic);
        return profileContainer;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // This runs every frame: the current user's count comes from the local PieCalculator, and
        // every other member's comes from their stored pie count.
        if(isPieBakerChallengeActive){
            if (user.userId == Long.parseLong(User.getUserId())) {
                user.score = PieCalculator.getPieCount();

            } else {
                user.score = user.getPieCount();
            }
            if (user.score >= 1000000) {
                scoreLable.setText(user.score / 1000000 + " M");
            } else {
                scoreLable.setText("" + user.score);
            }
        }
    }

    @Override
    public void click(IWidgetId widget) {
        WidgetId widgetId = (WidgetId) widget;
        switch (widgetId) {
            case ADD_NEIGHBOR:
                // The request is sent, then a local pending record with status REQUESTPENDING is
                // stored for the same member, so the rest of the client sees it as pending.
                ServerApi.SocialServerApi.inviteTeamMemberForNeighbor(user, null);
                PendingSocialNeighbor.addPendingRequests(new PendingSocialNeighbor(user.userId, user.networkSource, user.networkUserId, user.getNetworkUserName(), 0, 0, AllNeighborsDetail.NeighborRequestStatus.REQUESTPENDING.value, user.picture, true));
                // The null check is needed because the field is set only when the invite
                // conditions in initTeamMember held.
                if(inviteNeighborIcon != null){
                    inviteNeighborIcon.remove();
                }
                ATToastMessage.displayMessage(UiText.SOCIAL_REQUEST_SENT.getText());
                break;
        }
    }
}
