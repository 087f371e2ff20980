/*
 * Draws one clickable season row in the player's rating history: a tier badge, a "season: league:
 * #rank" label and an arrow. The rank comes from UserSeason.userSeasons, and for the parent's
 * current season it comes from the current user-season record instead. A click stores a scroll
 * offset in the parent and runs a 0.1 second no-move action. The action's completion callback,
 * onActionCompleted, then asks the parent to expand this season. A flipped arrow marks the row
 * used as the header of an expanded season.
 */
package com.draviria.animaltown.playerrating.ui;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.playerrating.Season;
import com.draviria.animaltown.playerrating.UserRatingTier;
import com.draviria.animaltown.playerrating.UserSeason;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.view.label.IntlLabel;

public class SeasonWidget extends Container implements ActionCompleteListener{

	/**
	 * Supplies the current season, the history scroll pane and the expand callbacks this row uses.
	 */
	private MyHistoryBody parent;
    private Season season;
    /**
     * The row's position in the parent's list, used to compute the scroll offset and passed back
     * when the row expands.
     */
    private int tierIndex;
    
    public SeasonWidget(Season season, MyHistoryBody body,int tierNum,boolean flip){
    	super(UiAsset.TIER_BG);
    	setListener(this);
    	this.parent=body;
    	this.season=season;
    	this.tierIndex = tierNum;
    	setName(WidgetId.SEASON_WIDGET.getName());    	
    	this.setTouchable(Touchable.enabled);

    	// Rank stays 0 when no user season matches; when several match, the last one in the list
    	// wins.
    	long rank = 0;
		for (UserSeason userSeason : UserSeason.userSeasons) {
			if (userSeason.seasonId.equals(season.id)) {
				rank = userSeason.rank;
				if(parent.currentSeason!=null && parent.currentSeason.id.equals(season.id)){
					UserSeason currentUserSeason = UserSeason.getUserSeasonById(parent.currentSeason.id);
					if(currentUserSeason!=null)
					 rank = currentUserSeason.rank;
				}
			}
		}          
        // The tier can be null, for example at rank 0, and then no badge is drawn.
        final UserRatingTier userRatingTier = AssetHelper.getUserRatingTierForRank(season.id, rank);

        if (userRatingTier != null) {
        	TextureAssetImage badge = new TextureAssetImage(UserRatingTier.getRewardAsset(season.id, userRatingTier.id));
        	badge.setScale(0.75f, 0.73f);
        	badge.setX(AssetConfig.scale(5));
        	badge.setY(AssetConfig.scale(-2));
        	addActor(badge);
        }

        String seasonLeagueName = AssetHelper.getTierNameBasedOnRankAndSeason(season.id, rank);
        if (seasonLeagueName == null) {
            seasonLeagueName = "N/A";
        }
        // For example, season "S1", league "Gold" and rank 12 give "S1: Gold: #12".
        String placeColumn = season.seasonName + ": " + seasonLeagueName + ": #" + rank;
        add(new IntlLabel(placeColumn, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE))).width(AssetConfig.scale(295)).left().padRight(AssetConfig.scale(190)).padBottom(AssetConfig.scale(14));
        TextureAssetImage image = new TextureAssetImage(UiAsset.SEASON_ITEM_DOWN_ARROW);
        // When flip is true, the arrow is rotated 180 degrees and placed with different padding.
        if(flip){
        	image.addAction(Actions.rotateBy(180f));
        	addImage(image).padRight(AssetConfig.scale(-80)).padTop(AssetConfig.scale(-40));
        }
        else
        	addImage(image).padRight(AssetConfig.scale(-50)).padBottom(AssetConfig.scale(2));
	}
    
    @Override
	public void click(IWidgetId widgetId) {
    	// Touches that belong to a fling or pan of the parent's scroll pane are not treated as
    	// clicks.
    	if (parent.itemsMenuScrollPane != null && (parent.itemsMenuScrollPane.isFlinging() || parent.itemsMenuScrollPane.isPanning())) {
			return;
		}
    	// The offset is 60 scaled units per row above this one, for example tierIndex 3 gives 2 ×
    	// scale(60).
    	parent.setSeasonScrollY((tierIndex-1)*AssetConfig.scale(60));
    	// The zero-distance move only delays expansion by 0.1 seconds; this widget is passed as
    	// the completion listener, so onActionCompleted runs afterwards.
    	this.addAction(Actions.moveBy(0, 0, .1f), this);
    }

	@Override
	public void onActionCompleted(Action action) {
		// Auto-scroll is switched off before the parent expands this season.
		parent.autoScroll=false;
		parent.onExpandSeason(season,tierIndex);
	}
    
}
