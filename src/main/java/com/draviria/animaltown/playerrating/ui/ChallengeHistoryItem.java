/*
 * A tappable card for one challenge reward that flips between a front face (reward icon and
 * amount, plus a rating boost when userRating is zero or more) and a back face (an expiry
 * countdown). Both faces are built once in the constructor, and only one of them sits in the
 * holder oneOfFrontBack at a time. A click runs animate(), which squashes the holder flat. When
 * that action completes, onActionCompleted swaps the face while the card is flat and then scales
 * the holder back to full height.
 */
package com.draviria.animaltown.playerrating.ui;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.ChallengeReward;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserChallenge;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.intl.KiwiSkin;

public class ChallengeHistoryItem extends Container implements ActionCompleteListener, TimerListener {
    /**
     * False while the front face is shown; flip() toggles it after each swap.
     */
    private boolean flipped = false;
    /**
     * Holds the face currently shown and is the actor that gets scaled during the flip animation.
     */
    Container oneOfFrontBack;
    ChallengeReward challengeReward;
    Action moveAction;
    Container front;
    Container back;
    private TimerLabel timer;

    public ChallengeHistoryItem(ChallengeReward challengeReward, int width) {
        super(WidgetId.CHALLENGE_BANNER_WIDGET);
        this.challengeReward = challengeReward;
        oneOfFrontBack = new Container();
        this.addListener(getListener());
        this.setTouchable(Touchable.enabled);
        // Both faces are built on the same banner background for the given width, so either face
        // fills the same frame.
        front = new Container(ChallengeInfoBody.getChallengeRewardBanners(width));
        back = new Container(ChallengeInfoBody.getChallengeRewardBanners(width));
        initFront();
        initBack();
        this.oneOfFrontBack.add(front);
        add(oneOfFrontBack).width(AssetConfig.scale(250));
    }

    public void initFront() {
        Container rewardContainer = new Container();
        // The reward string is upper-cased and used as an enum constant name; valueOf throws
        // IllegalArgumentException when no constant matches.
        final ChallengeInfoBody.ChallengeRewardImage challengeRewardImage = ChallengeInfoBody.ChallengeRewardImage.valueOf(Utility.toUpperCase(challengeReward.reward));
        TextureAssetImage rewardImage = new TextureAssetImage(challengeRewardImage.getUiAsset());
        rewardImage.setScale(0.7f);
        rewardContainer.add(rewardImage).padTop(AssetConfig.scale(-18));
        // The label takes the first three characters of the reward description and puts the amount
        // in place of any "#"; for example "#x " with amount 50 becomes "50x ". Negative left
        // padding pulls the label back over the scaled icon.
        rewardContainer.add(CustomSkin.getOptimizedLabel(null, ChallengeReward.ChallengeRewardDesc.valueOf(Utility.toUpperCase(challengeReward.reward)).getDesc().substring(0, 3).replace("#", challengeReward.amount + ""), (int) AssetConfig.scale(16), KiwiSkin.FontWeight.NORMAL, KiwiSkin.FontColor.WHITE, 0, 0)).padBottom(AssetConfig.scale(7)).padLeft(AssetConfig.scale(-15));
        front.add(rewardContainer).width(AssetConfig.scale(105));
        if (challengeReward.userRating >= 0) {
            Container userRatingContainer = new Container();
            final TextureAssetImage userRatingIconImage = new TextureAssetImage(UiAsset.BOOST_RATING);
            userRatingIconImage.setScale(0.7f);
            userRatingContainer.add(userRatingIconImage).padTop(AssetConfig.scale(-18));
            UserChallenge challenge = UserChallenge.getUserChallengebyId(challengeReward.challengeid);
            // With no matching UserChallenge, the boost icon is shown without a number.
            if(challenge != null) {
                userRatingContainer.add(CustomSkin.getOptimizedLabel(null, "+" + ChallengeReward.getUserRating(challengeReward.challengeid, challenge.rank), (int) AssetConfig.scale(16), KiwiSkin.FontWeight.NORMAL, KiwiSkin.FontColor.WHITE, 0, 0)).padBottom(AssetConfig.scale(7)).padLeft(AssetConfig.scale(-15));
            }
            userRatingContainer.left();
            front.add(userRatingContainer).width(AssetConfig.scale(100)).left();
        }
    }
    public void initBack() {
        // The card is the timer's listener, but its endTimer and notifyTimerUpdate callbacks do
        // nothing.
        timer = new TimerLabel(challengeReward.getEndTime(), "Expires in ", true, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN, false), this);
        back.add(CustomSkin.getOptimizedLabel(timer, "", (int) AssetConfig.scale(16), KiwiSkin.FontWeight.NORMAL, KiwiSkin.FontColor.BLACK, 0, 0)).padBottom(AssetConfig.scale(7));
        // If the end time has already passed by server time, the label shows "Expired" instead of
        // starting a countdown.
        if(challengeReward.getEndTime() < Utility.getCurrentEpochTimeOnServer()) {
            timer.setText("Expired");
        } else {
            timer.setEndTime(challengeReward.getEndTime());
        }
    }

    /**
     * Removes the visible face, clears the holder's cells and adds the other face. The back face
     * gets an explicit width, and invalidate() makes the new face lay out again.
     */
    public void flip() {
        if (flipped) {
            back.remove();
            oneOfFrontBack.reset();
            oneOfFrontBack.add(front);
            invalidate();
        } else {
            front.remove();
            oneOfFrontBack.reset();
            oneOfFrontBack.add(back).width(AssetConfig.scale(250));
            invalidate();
        }
        flipped = !flipped;
    }

    public void animate() {
        oneOfFrontBack.setTransform(true);
        // With the origin at the centre, scaling Y to 0.001 over 0.15 s collapses the holder
        // toward its middle. This card is the completion listener, which triggers the face swap.
        oneOfFrontBack.setOriginX(oneOfFrontBack.getWidth() / ((float) 2));
        oneOfFrontBack.setOriginY(oneOfFrontBack.getHeight() / ((float) 2));
        moveAction = Actions.sequence(Actions.scaleTo(1f, 0.001f, 0.15f));
        oneOfFrontBack.addAction(moveAction, this);
    }

    @Override
    public void endTimer() {

    }

    @Override
    public void notifyTimerUpdate() {
    }

    @Override
    public void onActionCompleted(Action action) {
        // The swap happens while the holder is flat. After a 0.2 s pause it is scaled back to full
        // height, and the null listener keeps that second action from causing another flip.
        flip();

        moveAction = Actions.sequence(Actions.delay(0.2f), Actions.scaleTo(1f, 1f, 0.15f));
        oneOfFrontBack.addAction(moveAction, null);
    }

    @Override
    public void click(IWidgetId id) {
        // Every click starts a new flip animation, so repeated taps keep alternating the faces.
        super.click(id);
        animate();
    }
}
