/*
 * Draws one tier row of the player-rating leaderboard: the tier name, either the user's marker or
 * the tier's rank range, its badge and its resource rewards. The row also registers itself with
 * the parent LeaderboardBody when the user's current-season rank falls inside the tier. A tap
 * scrolls the parent to the row, then waits half a second through an action whose completion
 * callback asks the parent to expand this tier.
 */
package com.draviria.animaltown.playerrating.ui;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.playerrating.UserRatingTier;
import com.draviria.animaltown.playerrating.UserRatingTierReward;
import com.draviria.animaltown.playerrating.UserSeason;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.intl.KiwiSkin;

import java.util.List;

public class TierWidget extends Container implements ActionCompleteListener {
    private LeaderboardBody parent;
    private  int tierIndex;
    UserRatingTier userRatingTier;

    public TierWidget(UserRatingTier tier, WidgetId id, LeaderboardBody parent, int tierIndex) {
        super(UiAsset.TIER_BG);
        this.setName(id.getName());
        this.parent = parent;
        this.setTouchable(Touchable.enabled);
        this.tierIndex = tierIndex;
        this.userRatingTier = tier;
        IntlLabel tierNameLabel = new IntlLabel(tier.tierName, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE));
        tierNameLabel.setX(AssetConfig.scale(20));
        tierNameLabel.setY(AssetConfig.scale(32));
        addActor(tierNameLabel);
        // Rank stays 0 unless the season is active or not yet started and a UserSeason record
        // exists; with 0, a tier from 1 to 10 shows its range label instead of the marker.
        long currentUserRank=0;
        switch(parent.seasonState){
            case SEASON_ACTIVE:case SEASON_NOT_STARTED:
                UserSeason userSeason = UserSeason.getUserSeasonById(parent.currentSeason.id);
                if(userSeason != null)
                    currentUserRank = userSeason.rank;
        }

        // Both bounds are inclusive, so the parent ends up with the last constructed tier whose
        // range contains the rank.
        if(tier.startRank <= currentUserRank && tier.endRank >= currentUserRank){
            IntlLabel currentUserRankLabel = new IntlLabel("You are here", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_YELLOW));
            parent.setUserTierWidget(this);
            currentUserRankLabel.setX(AssetConfig.scale(20));
            currentUserRankLabel.setY(AssetConfig.scale(12));
            addActor(currentUserRankLabel);
        }else{
            IntlLabel tierRankRangeLabel = new IntlLabel("#"+tier.startRank +" - #"+tier.endRank, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_12_WHITE));
            tierRankRangeLabel.setX(AssetConfig.scale(20));
            tierRankRangeLabel.setY(AssetConfig.scale(12));
            addActor(tierRankRangeLabel);
        }

        IntlLabel rewardLabel = new IntlLabel("Rewards:", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
        rewardLabel.setX(AssetConfig.scale(220));
        rewardLabel.setY(AssetConfig.scale(30));
        addActor(rewardLabel);

        UiAsset asset = UserRatingTier.getRewardAsset(parent.currentSeason.id, tier.id);
        TextureAssetImage badge = new TextureAssetImage(asset.getAsset());
        badge.setX(AssetConfig.scale(310));
        badge.setScale(0.6f, 0.6f);
        badge.setY(AssetConfig.scale(15));
        addActor(badge);

        int gapBetweenReward = 75;
        List<UserRatingTierReward> rewards = AssetHelper.getUserRatingTierRewards(tier.id);

        for (int i = 0; i < rewards.size(); i++) {
            // When a tier has more than three rewards, the one whose name matches
            // GameParameter.fourthReward, ignoring case, is left out.
            if((rewards.size() > 3 && GameParameter.fourthReward != null) && rewards.get(i).reward.equalsIgnoreCase(GameParameter.fourthReward) ){
                continue;
            }
            UserRatingTierReward.RewardType type = UserRatingTierReward.RewardType.getValue(rewards.get(i).rewardType);
            // Reward types that RewardType.getValue does not recognise are skipped, and only
            // RESOURCE rewards are drawn.
            if(type == null){
                continue;
            }
            switch (type){
                case RESOURCE:
                    Container rewardContainer = new Container();
                    TextureAssetImage pieRewardImage = new TextureAssetImage(LeaderboardPopup.getRewardAsset(rewards.get(i).reward));
                    pieRewardImage.setScaleX(0.7f);
                    pieRewardImage.setScaleY(0.7f);
                    pieRewardImage.setX(AssetConfig.scale(5));
                    pieRewardImage.setY(AssetConfig.scale(18));
                    rewardContainer.addActor(pieRewardImage);
                    String s = "" + rewards.get(i).amount;
                    // Millions are tested before thousands; with whole-number amounts, 2500000
                    // shows "+2 MIL", 4500 shows "+4k" and 750 shows "+750".
                    if (rewards.get(i).amount / 1000000 > 0) {
                        s = (rewards.get(i).amount / 1000000) + " MIL";
                    } else if (rewards.get(i).amount / 1000 > 0) {
                        s = (rewards.get(i).amount / 1000) + "k";
                    }
                    Label pieCountLabel = CustomSkin.getOptimizedLabel(null, "+"+s, (int) AssetConfig.scale(14), KiwiSkin.FontWeight.NORMAL, KiwiSkin.FontColor.WHITE, 0, (int) AssetConfig.scale(170));
                    // Right-aligns the count so its right edge sits at scale(50), whatever the
                    // text's width.
                    pieCountLabel.setX(AssetConfig.scale(50) - pieCountLabel.getWidth());
                    pieCountLabel.setY(AssetConfig.scale(2));
                    rewardContainer.addActor(pieCountLabel);
                    // Slots are spaced by the raw index i, so the first reward sits at scale(370),
                    // and any skipped entry leaves its 75-unit slot empty.
                    rewardContainer.setX(AssetConfig.scale(370 + i * gapBetweenReward));
                    rewardContainer.setY(AssetConfig.scale(5));
                    addActor(rewardContainer);
                    break;
            }
        }

    }

    @Override
    public void click(IWidgetId iWidgetId) {
        // Taps that arrive while the list is being flung or dragged are ignored, so scrolling does
        // not open a tier.
        if(parent.itemsMenuScrollPane != null && (parent.itemsMenuScrollPane.isFlinging() || parent.itemsMenuScrollPane.isPanning())){
            return;
        }
        // Index 1 scrolls to 0 and index 3 to scale(120), at 60 scaled units per row.
        parent.setLeaderboardScrollY((tierIndex-1)*AssetConfig.scale(60));
        // A zero-distance move lasting 0.5 seconds serves only as a delay; this widget, passed as
        // listener, gets onActionCompleted when it ends.
        this.addAction(Actions.moveBy(0,0, 0.5f), this);
    }

    @Override
    public void onActionCompleted(Action action) {
        // Auto-scrolling is switched off before expanding, and the parent's onExpandTier does the
        // rest with this tier and its index.
        parent.autoScroll = false;
        parent.onExpandTier(userRatingTier, tierIndex);
    }
}
