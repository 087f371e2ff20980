/*
 * Builds one row of a season leaderboard: a "rank. name" label on the left, and on the right the
 * player's rating in US number format beside a rating icon. A row whose network user name matches
 * the local user's, ignoring case, also gets a "This is You!" marker. If that season is active, it
 * further gets a next-goal block with a label and a progress bar. That goal comes from where the
 * user's season rank falls among the season's tiers, combined with the static trophy thresholds on
 * User.
 */
package com.draviria.animaltown.playerrating.ui;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.playerrating.Season;
import com.draviria.animaltown.playerrating.TeamPlayerRank;
import com.draviria.animaltown.playerrating.UserRatingTier;
import com.draviria.animaltown.playerrating.UserSeason;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.progressbar.ProgressBar;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class LeaderboardItem extends Container {
    private boolean isUser;

    public LeaderboardItem(TeamPlayerRank player, String season, long trophiesAboveMyTier) {
        isUser = false;
        LabelStyleName labelStyle = LabelStyleName.NORMAL_16_WHITE;
        if (player.getNetworkUserName().equalsIgnoreCase(User.getNetworkUserName("kiwi"))) {
            isUser = true;
            labelStyle = LabelStyleName.NORMAL_16_WHITE;
        }
        IntlLabel rank = new IntlLabel(player.rank + ". " + player.getNetworkUserName(), KiwiGame.getSkin().getStyle(labelStyle));
        if (isUser) {
            // The local user's label is raised by 16 scaled units, compared with other rows, to
            // sit alongside the "This is You!" marker.
            add(rank).width(getWidth()/2).left().padRight(AssetConfig.scale(462)).padTop(AssetConfig.scale(-16));
        }else {
            add(rank).width(getWidth()/2).left().padRight(AssetConfig.scale(462));
        }
        //The current user's row gets a marker and, during an active season, the next goal progress.
        if (isUser) {
            IntlLabel thisUser = new IntlLabel("This is You!", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_YELLOW));
            thisUser.setY(AssetConfig.scale(-1));
            addActor(thisUser);
            Season seasonById = AssetHelper.getSeasonById(season);
            //Process nextgoal information when leaderboard contains our information
            if (seasonById != null && seasonById.isActiveSeason()) {
                Container nextGoalContainer = new Container();
                initNextGoalContainer(nextGoalContainer, season, player);
                nextGoalContainer.setWidth(AssetConfig.scale(295));
                nextGoalContainer.setX(AssetConfig.scale(155));
                nextGoalContainer.setY(AssetConfig.scale(25));
                addActor(nextGoalContainer);
            }
        }
        Container r = new Container();
        r.addImage(UiAsset.PLAYER_RATING_ICON).padRight(AssetConfig.scale(10));
        // The rating gets US digit grouping, so 12345 shows as "12,345". It is placed at a fixed x
        // rather than in the table.
        IntlLabel userRank = new IntlLabel("" + NumberFormat.getNumberInstance(Locale.US).format(player.uR), KiwiGame.getSkin().getStyle(labelStyle));
        userRank.setX(AssetConfig.scale(495));
        userRank.setY(AssetConfig.scale(8));
        addActor(userRank);
        add(r).right().padRight(AssetConfig.scale(80));
        padTop(AssetConfig.scale(9));
        padBottom(AssetConfig.scale(5));
    }

    private void initNextGoalContainer(Container nextGoalContainer, String season, TeamPlayerRank player) {
        ProgressBar progressBar;
        // Starts with range 0 to 100 and progress 0, but every branch below reinitializes the
        // range.
        progressBar = new ProgressBar(UiAsset.TIER_PROGRESSBAR_BG, UiAsset.TIER_PROGRESSBAR_CENTER,
                UiAsset.TIER_PROGRESSBAR_LEFT_CURVED, UiAsset.TIER_PROGRESSBAR_RIGHT_CURVED, 0,100,0);

        List<UserRatingTier> userRatingTiers = AssetHelper.getUserRatingTiersBySeason(season);
        String nextTierName;
        UserSeason userSeason = UserSeason.getUserSeasonById(season);
        //Index of the tier holding the user's rank, or the tier count if none does
        int i = 0;
        // This scans for the first tier whose startRank to endRank range, inclusive, holds the
        // user's rank. Example: with tiers 1-10, 11-50 and 51-200 and rank 30, i stops at 1. A
        // null userSeason matches nothing, so i ends at the tier count.
        while (i < userRatingTiers.size()) {
            if (userSeason != null && userSeason.rank >= userRatingTiers.get(i).startRank && userSeason.rank <= userRatingTiers.get(i).endRank) {
                break;
            }
            i++;
        }
        int myTierIndex = i;
        // Index 0 is treated as the top tier. Here the bar gets an equal min and max, with
        // progress set one above them. An empty tier list also lands here, since i is then 0, and
        // shows "Stay on Top!".
        if (myTierIndex == 0) {//We're at the highest tier
            progressBar.initialize(User.trophiesForMyTier, User.trophiesForMyTier);
            progressBar.updateProgress(User.trophiesForMyTier + 1);
            nextTierName = "Stay on Top!";
        }else if (myTierIndex == userRatingTiers.size()) { //We're not in any tier, aim for the lowest one
            nextTierName = userRatingTiers.get(userRatingTiers.size() - 1).tierName;

            progressBar.initialize(0, User.trophiesForAboveTier);
            progressBar.updateProgress(player.uR);
        } else { //Aim for the tier above the current one
            // In the rank-30 example this names tier 0, and the bar runs from trophiesForMyTier to
            // trophiesForAboveTier.
            nextTierName = userRatingTiers.get(myTierIndex - 1).tierName;
            progressBar.initialize(User.trophiesForMyTier, User.trophiesForAboveTier);
            progressBar.updateProgress(player.uR);
            //The actual goal is to Stay above or on current tier.
            if (User.trophiesForAboveTier < 0) {
                progressBar.initialize(User.trophiesForMyTier,User.trophiesForMyTier);
                progressBar.updateProgress(User.trophiesForMyTier);
            }
        }
        nextGoalContainer.add(new IntlLabel("Next Goal: " + nextTierName, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE)));
        // row() places the progress bar on its own line under the goal label.
        nextGoalContainer.row();
        nextGoalContainer.add(progressBar);

    }

}
