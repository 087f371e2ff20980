/*
 * Builds a small flip card for a past individual challenge. The front lists reward icons with
 * amounts parsed from a comma-separated string, and the back shows a timer label whose text is set
 * to "Claimed". Tapping calls animate(), which squashes the card; once the squash completes,
 * flip() swaps the faces and the card regrows. The flipped flag records which face is showing.
 */
package com.draviria.animaltown.playerrating.ui;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.intl.KiwiSkin;

public class IndividualChallengeHistoryItem extends Container implements ActionCompleteListener, TimerListener {
    Container oneOfFrontBack;
    Container front;
    Container back;
    private boolean flipped = false;
    Action moveAction;
    String rewardStr;
    /**
     * Icons are loaded from this folder as icon_<name>.png, with the name taken from each reward
     * entry.
     */
    public static String rewardIconPath = "ui/player_rating/";
    private TimerLabel timer;

    @Override
    public void endTimer() {
    }


    public IndividualChallengeHistoryItem(int index, String rewardStr) {
        super(WidgetId.CHALLENGE_BANNER_WIDGET);
        this.rewardStr = rewardStr;
        oneOfFrontBack = new Container();
        addListener(getListener());
        setTouchable(Touchable.enabled);
        front = new Container(ChallengeInfoBody.getChallengeRewardBanners(index));
        back = new Container(ChallengeInfoBody.getChallengeRewardBanners(index));
        initFront();
        initBack();

        oneOfFrontBack.add(front);

        add(oneOfFrontBack).width(AssetConfig.scale(250)).height(AssetConfig.scale(38));
    }

    public void initFront() {
        Container rewards = new Container();
        String[] rewardArr = {};
        if (rewardStr != null) {
            // Entries are separated by commas and each must have the form name=amount; a null
            // string gives no entries and an empty front.
            rewardArr = rewardStr.split(",");
        }
        for (String rewardItem : rewardArr) {
            String[] rewardItemData = rewardItem.split("=");
            // Entries without exactly one '=' are skipped, so "coins=5" adds an icon and "+5",
            // while "coins" or "a=1=2" add nothing.
            if (rewardItemData.length == 2) {
                String rewardName = rewardItemData[0];
                String rewardAmt = rewardItemData[1];
                rewards.add(new TextureAssetImage(TextureAsset.get(rewardIconPath + "icon_" + rewardName + ".png", false)));
                rewards.add(CustomSkin.getOptimizedLabel(null, "+" + rewardAmt, ((int) AssetConfig.scale(16)), KiwiSkin.FontWeight.NORMAL, KiwiSkin.FontColor.BLACK, 0, 0)).padBottom(AssetConfig.scale(7)).padRight(AssetConfig.scale(5));

            }
        }
        rewards.left();
        front.add(rewards).left();
    }

    public void initBack() {
        // The timer starts from the server time minus 1000, but setText at the end of this method
        // replaces the "Expires in " text with "Claimed".
        long claimTime = Utility.getCurrentEpochTimeOnServer() - 1000;
        timer = new TimerLabel(claimTime, "Expires in ", true, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN, false), this);

        back.add(CustomSkin.getOptimizedLabel(timer, "", ((int) AssetConfig.scale(16)), KiwiSkin.FontWeight.NORMAL, KiwiSkin.FontColor.BLACK, 0, 0)).padBottom(AssetConfig.scale(7));
        timer.setText("Claimed");
    }


    public void flip() {
        if (flipped) {
            back.remove();
            // reset() clears the cells of oneOfFrontBack before the other face is added, and
            // invalidate() requests a new layout.
            oneOfFrontBack.reset();
            oneOfFrontBack.add(front);
            invalidate();
        } else {
            front.remove();
            oneOfFrontBack.reset();
            // The back gets a fixed 250 scaled width, matching the outer cell width set in the
            // constructor.
            oneOfFrontBack.add(back).width(AssetConfig.scale(250));
            invalidate();
        }
        flipped = !flipped;
    }

    public void animate() {
        oneOfFrontBack.setTransform(true);
        oneOfFrontBack.setOriginX(oneOfFrontBack.getWidth() / 2);
        oneOfFrontBack.setOriginY(oneOfFrontBack.getHeight() / 2);
        // Squashes the height over 0.15 seconds with this item as completion listener;
        // onActionCompleted() then flips and regrows after 0.2 seconds, with a null listener so
        // that the regrow does not flip again.
        moveAction = Actions.sequence(Actions.scaleTo(1f, .001f, 0.15f));
        oneOfFrontBack.addAction(moveAction, this);
    }


    @Override
    public void notifyTimerUpdate() {

    }

    @Override
    public void onActionCompleted(Action action) {
        flip();
        moveAction = Actions.sequence(Actions.delay(0.2f), Actions.scaleTo(1f, 1f, 0.15f));
        oneOfFrontBack.addAction(moveAction, null);
    }

    @Override
    public void click(IWidgetId widgetId) {
        super.click(widgetId);
        animate();
    }
}
