/*
 * Builds a tappable reward banner for one rank range, with a front face showing the team range,
 * the reward icon with a short amount text and an optional rating bonus, and a back face holding
 * the full reward description. Only one face sits inside oneOfFrontBack at a time. animate()
 * squashes it, onActionCompleted() swaps the face through flip() and regrows it, and the flipped
 * flag records which face is showing.
 */
package com.draviria.animaltown.playerrating.ui;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.ChallengeReward;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.intl.KiwiSkin;

public class ChallengeInfoBannerWidget extends Container implements ActionCompleteListener {
    ChallengeReward challengeReward;
    Container oneOfFrontBack;
    Container front;
    Container back;
    private boolean flipped = false;
    Action moveAction;

    public ChallengeInfoBannerWidget(ChallengeReward challengeReward, int index) {
        super(WidgetId.CHALLENGE_BANNER_WIDGET);
        this.challengeReward = challengeReward;
        oneOfFrontBack = new Container();
        addListener(getListener());
        setTouchable(Touchable.enabled);
        // Both faces get the same banner background chosen by index, so flipping changes the
        // content but not the backdrop.
        front = new Container(ChallengeInfoBody.getChallengeRewardBanners(index));
        back = new Container(ChallengeInfoBody.getChallengeRewardBanners(index));
        initFront();
        initBack();

        // Only the front is placed at construction; the back stays detached until flip() adds it.
        oneOfFrontBack.add(front).width(AssetConfig.scale(460));

        add(oneOfFrontBack);
    }

    public void initFront() {

        IntlLabel rank = CustomSkin.getOptimizedLabel(null, "Team " + challengeReward.startRank + "-" + challengeReward.endRank, ((int) AssetConfig.scale(16)), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.WHITE, 0, ((UiAsset.CHALLENGE_REWARD_BG_0.getWidth() / 2) - ((int) AssetConfig.scale(27))));
        Container rankCon = new Container();
        rankCon.add(rank).padLeft(AssetConfig.scale(5)).padTop(AssetConfig.scale(10));
        rankCon.left();
        front.add(rankCon).width(UiAsset.CHALLENGE_REWARD_BG_0.getWidth() / 2 - AssetConfig.scale(27)).padLeft(AssetConfig.scale(-5)).padTop(AssetConfig.scale(-13));


        Container rewards = new Container();
        // The upper-cased reward name must match a ChallengeRewardImage constant, otherwise
        // Enum.valueOf throws IllegalArgumentException and the banner is not built.
        rewards.addImage(ChallengeInfoBody.ChallengeRewardImage.valueOf(Utility.toUpperCase(challengeReward.reward)).getUiAsset());
        // Only the first three characters of the description are kept, and a '#' among them
        // becomes the amount; a description shorter than three characters makes substring throw
        // StringIndexOutOfBoundsException.
        String desc = ChallengeReward.ChallengeRewardDesc.valueOf(Utility.toUpperCase(challengeReward.reward)).getDesc().substring(0, 3);
        desc = desc.replace("#", challengeReward.amount + "");

        rewards.add(new IntlLabel(desc, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE))).padBottom(AssetConfig.scale(7)).padLeft(AssetConfig.scale(1));
        rewards.left();
        front.add(rewards).width(AssetConfig.scale(100)).left();

        // A negative userRating leaves out the rating column, while zero still shows as " +0 max".
        if (challengeReward.userRating >= 0) {
            Container ratingInfo = new Container();

            ratingInfo.addImage(UiAsset.PLAYER_RATING_ICON).padTop(AssetConfig.scale(0)).padLeft(AssetConfig.scale(10));
            ratingInfo.add(CustomSkin.getOptimizedLabel(null, " +" + challengeReward.userRating + " max", ((int) AssetConfig.scale(16)), KiwiSkin.FontWeight.NORMAL, KiwiSkin.FontColor.WHITE, 0, ((int) AssetConfig.scale(90)))).padBottom(AssetConfig.scale(7)).padLeft(AssetConfig.scale(1));
            ratingInfo.left();
            front.add(ratingInfo).width(AssetConfig.scale(127)).left().padLeft(AssetConfig.scale(10));
        }
    }

    public void initBack() {
        // The back takes whatever width the front reports here, since the constructor runs
        // initFront() first.
        back.setWidth(front.getWidth());
        String desc = ChallengeReward.NewChallengeRewardDesc.valueOf(Utility.toUpperCase(challengeReward.reward)).getDesc();
        // '#' becomes the amount and '$' the duration divided by 24 with integer division, so a
        // duration of 50 shows 2.
        desc = desc.replace("#", challengeReward.amount + "").replace("$", (challengeReward.duration / 24) + "");
        IntlLabel label = new IntlLabel(desc, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_CUSTOM_BROWN));
        label.setWrap(true);
        label.setAlignment(Align.center, Align.center);
        back.add(label).padBottom(AssetConfig.scale(7)).width(AssetConfig.scale(340));
    }


    public void flip() {
        // flipped being true means the back is showing, so it is swapped out for the front.
        if (flipped) {
            oneOfFrontBack.removeActor(back);
            oneOfFrontBack.addActor(front);
        } else {
            oneOfFrontBack.removeActor(front);
            oneOfFrontBack.addActor(back);
        }
        flipped = !flipped;
    }

    public void animate() {
        // Transform must be on for the scale action to affect drawing, and the centered origin
        // makes the face collapse toward its middle line.
        oneOfFrontBack.setTransform(true);
        oneOfFrontBack.setOriginX(oneOfFrontBack.getWidth() / 2);
        oneOfFrontBack.setOriginY(oneOfFrontBack.getHeight() / 2);
        // Shrinks only the height to almost nothing over 0.15 seconds, with this widget as
        // completion listener.
        moveAction = Actions.sequence(Actions.scaleTo(1f, .001f, 0.15f));
        oneOfFrontBack.addAction(moveAction, this);
    }


    @Override
    public void onActionCompleted(Action action) {

        // The swap happens while the face is squashed out of sight; the new face then waits 0.2
        // seconds and regrows, and the null listener keeps the regrow from flipping again.
        flip();
        moveAction = Actions.sequence(Actions.delay(0.2f), Actions.scaleTo(1f, 1f, 0.15f));
        oneOfFrontBack.addAction(moveAction, null);
    }

    @Override
    public void click(IWidgetId widgetId) {
        super.click(widgetId);
        // A tap opens the detail popup for the same reward instead of flipping the banner.
        PopupGroup.getInstance().addPopUp(new ChallengeRewardInfoPopup(challengeReward));
    }
}
