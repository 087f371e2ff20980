/*
 * Builds the expanded view of a tier. A TierWidget header sits on top. Below it, the players from
 * LeaderboardPopup.aroundMeUsers whose rank falls inside the tier each appear as a LeaderboardItem
 * in a vertically scrolling inset box, or a "no users" label appears when none match. The header's
 * clicks come back to click, which hands collapsing to the owning LeaderboardBody.
 */
package com.draviria.animaltown.playerrating.ui;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.playerrating.TeamPlayerRank;
import com.draviria.animaltown.playerrating.UserRatingTier;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.drawables.CoreNinePatchDrawable;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;

/**
 * The expanded form of a leaderboard tier: its header row above a scrolling list of the players
 * around the user whose rank falls in the tier. Tapping the header collapses it.
 */
public class TierWrapperWidget extends Container {
	private final LeaderboardBody parent;

	public TierWrapperWidget(UserRatingTier tier, LeaderboardBody parent) {
		this.parent = parent;
		setListener(this);
		// The header reports to this widget rather than to LeaderboardBody, so tapping it reaches
		// click below.
		TierWidget header = new TierWidget(tier, WidgetId.TIER_WIDGET, parent, 0);
		header.setListener(this);
		header.addListener(getListener());
		add(header).width(AssetConfig.scale(593)).height(AssetConfig.scale(61));
		row();

		VerticalContainer players = new VerticalContainer();
		players.setBackground(new CoreNinePatchDrawable(UiAsset.INSET_NINE_PATCH_IMAGE.getAsset(), 20, 20, 20, 20));
		players.top();
		// This is static data from the last team challenge reply; it is null when none has
		// arrived, which leaves the list empty.
		TeamPlayerRank[] aroundMe = LeaderboardPopup.aroundMeUsers;
		int shown = 0;
		if (aroundMe != null) {
			for (TeamPlayerRank player : aroundMe) {
				// Both ends are inclusive: for a tier of ranks 11 to 20, rank 20 is listed and
				// rank 21 is not. Rows keep the array's order.
				if (player.rank >= tier.startRank && player.rank <= tier.endRank) {
					players.add(new LeaderboardItem(player, parent.currentSeason.id, User.trophiesForAboveTier)).padTop(AssetConfig.scale(5));
					players.row();
					shown++;
				}
			}
		}
		// The count is zero both when aroundMe is null and when no rank matched.
		if (shown == 0)
			players.add(new IntlLabel(UiText.NO_USERS_IN_TIER.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE))).padTop(AssetConfig.scale(20));
		ScrollPane pane = new ScrollPane(players);
		// Horizontal scrolling is off and vertical scrolling is on, so long lists scroll within
		// the fixed 270 scaled height.
		pane.setScrollingDisabled(true, false);
		Cell cell = add(pane);
		cell.height(AssetConfig.scale(270));
		// The negative top pad pulls the list 3 scaled units up toward the header.
		cell.center().padTop(AssetConfig.scale(-3));
	}

	@Override
	public void click(IWidgetId widgetId) {
		// Every click, whatever its widget id, collapses the tier.
		parent.onCollapseTier();
	}
}
