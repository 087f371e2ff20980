/*
 * Builds the leaderboard popup body for one season. With no season it shows only a centred wait
 * message. Otherwise it shows a banner counting down to the season's end, above a vertically
 * scrolling list with one widget per rating tier, framed by top and bottom edge images. Selecting
 * a tier swaps the list and its edges for an expanded view of that tier, and collapsing puts them
 * back. After setLeaderboardScrollY is called, every frame forces the stored offset onto the
 * scroll pane.
 */
package com.draviria.animaltown.playerrating.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.playerrating.Season;
import com.draviria.animaltown.playerrating.UserRatingTier;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardBody extends Container implements TimerListener {

    public List<UserRatingTier> tierList = new ArrayList<UserRatingTier>(); //Contains all tiers in one season.
    VerticalContainer itemsTable;
    ScrollPane itemsMenuScrollPane;
    Container topFeather, bottomFeather, scrollContainer;
    TierWidget userTierWidget;
    TierWrapperWidget expandedContainer;
    /**
     * Target offset for the tier list, applied in act on every frame once autoScroll is true.
     */
    private float scrollY = 0.0f;
    public boolean autoScroll = false;
    public LeaderboardPopup.SeasonState seasonState;
    public Season currentSeason;
    int beforeMe = 0;
    boolean expanded = false;
    TimerLabel timerLabel;
    public LeaderboardPopup parent;

    public LeaderboardBody(LeaderboardPopup.SeasonState state, Season seasonToShow, LeaderboardPopup parent) {
        this.seasonState = state;
        this.currentSeason = seasonToShow;
        this.parent = parent;

        //Steps For creating UI
        //1. Create the container background
        //2. Fill in the items.
        //3. Create a scroll pane, and put the container into it
        switch (state) {
            case SEASON_ACTIVE:
            case SEASON_NOT_STARTED:
                //Now we have at least one season data, pull in all the other data.
                initContentForSeason();
                break;
            case NO_SEASON:
                initContentForNoSeason();
                break;
        }
        // This is non-null only if setUserTierWidget was called while the content was being built,
        // and then that tier widget receives a click as soon as the body exists.
        if (userTierWidget != null) {
            userTierWidget.click(WidgetId.TIER_WIDGET);
        }
    }

    public void setUserTierWidget(TierWidget tWidget) {
        this.userTierWidget = tWidget;
    }

    private void initContentForNoSeason() {
        Label waitForSeason = new IntlLabel(UiText.WAIT_FOR_NEXT_SEASON.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_CUSTOM_BROWN), true);
        PopupDefinition popupDefinition;
        popupDefinition = GenericDbHelper.getInstance(PopupDefinition.class, "leaderboard_tab");
        // The "leaderboard_tab" popup description from the database replaces the localized default
        // only when it exists and is non-empty.
        if ((popupDefinition != null) && (popupDefinition.description != null) && (popupDefinition.description.length() > 0))
            waitForSeason.setText(popupDefinition.description);
        waitForSeason.setAlignment(Align.center, Align.center);
        waitForSeason.setWrap(true);
        add(waitForSeason).width(AssetConfig.scale(400)).padLeft(AssetConfig.scale(450)).padTop(AssetConfig.scale(-80));

    }

    private void initContentForSeason() {
        List<UserRatingTier> seasonRatings = AssetHelper.getUserRatingTiersBySeason(currentSeason.id);
        // Tiers are copied only while tierList is still empty, so a repeated call cannot duplicate
        // rows. A null lookup leaves the list empty, and the scroll list then has no rows.
        if (tierList.isEmpty() && seasonRatings != null) {
            for (UserRatingTier userRatingTier : seasonRatings) {
                tierList.add(userRatingTier);
            }
        }
        Container historyBanner = new Container(UiAsset.HISTORY_BANNER);
        // Counts down to the season's "endTime". This body is the TimerListener, so endTimer swaps
        // the text for "Expired" when it runs out.
        timerLabel = new TimerLabel(this.currentSeason.getSpecialTime("endTime"), "Ends In", true, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN), this);
        historyBanner.add(timerLabel);
        historyBanner.setX(AssetConfig.scale(0));
        historyBanner.setY(AssetConfig.scale(180));
        addActor(historyBanner);
        switch (seasonState) {
            case SEASON_ACTIVE:
                break;
            case SEASON_NOT_STARTED:
                timerLabel.setText("Expired");
                break;
        }

        //The tier list can be swapped for the expanded view of a single tier and back
        scrollContainer = new Container();
        itemsTable = new VerticalContainer();
        fillInSeasonTierTable(itemsTable);
        // The table is 60 scaled units wide per tier, so 5 tiers give scale(300). The visible area
        // is fixed separately by the 600 by 328 pane cell below.
        itemsTable.setWidth(AssetConfig.scale(tierList.size() * 60));
        itemsMenuScrollPane = new ScrollPane(itemsTable);
        // Disables horizontal scrolling only, leaving the list scrollable vertically.
        itemsMenuScrollPane.setScrollingDisabled(true, false);
        // With touch-focus cancelling off, the tier widgets keep their touch handling when the
        // pane starts a scroll.
        itemsMenuScrollPane.setCancelTouchFocus(false);
        itemsMenuScrollPane.setOverscroll(false, false);
        Cell cell = scrollContainer.add(itemsMenuScrollPane);
        cell.width(AssetConfig.scale(600));
        cell.height(AssetConfig.scale(328));
        cell.center();
        scrollContainer.setX(AssetConfig.scale(235));
        scrollContainer.setY(AssetConfig.scale(10));
        addActor(scrollContainer);
        topFeather = new Container(UiAsset.LEADERBOARD_SCROLL_TOP_EDGE);
        topFeather.setX(AssetConfig.scale(-87));
        topFeather.setY(AssetConfig.scale(162));
        addActor(topFeather);
        bottomFeather = new Container(UiAsset.LEADERBOARD_SCROLL_BOTTOM_EDGE);
        bottomFeather.setY(AssetConfig.scale(-155));
        bottomFeather.setX(AssetConfig.scale(-87));
        addActor(bottomFeather);
    }

    //When a tier is selected, replace the tier list with the expanded view of that tier.
    public void onExpandTier(UserRatingTier tier, int index) {
        // The list and both edge images stay referenced in fields, so onCollapseTier can add the
        // same instances back with their existing state.
        removeActor(scrollContainer);
        removeActor(topFeather);
        removeActor(bottomFeather);
        expandedContainer = new TierWrapperWidget(tier, this);
        expandedContainer.setX(AssetConfig.scale(230));
        expandedContainer.setY(AssetConfig.scale(10));
        addActor(expandedContainer);
    }

    public void onCollapseTier() {
        if (expandedContainer != null) {
            removeActor(expandedContainer);
        }
        // Re-adding the list before the edges keeps the edge images drawn over the scrolling
        // content, as in the initial layout.
        addActor(scrollContainer);
        addActor(topFeather);
        addActor(bottomFeather);
    }

    public void setLeaderboardScrollY(float scrollY) {
        this.scrollY = scrollY;
        autoScroll = true;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // autoScroll is never cleared here, so once it is set the pane is pushed back to scrollY
        // on every frame, overriding any drag.
        if (autoScroll) {
            itemsMenuScrollPane.setScrollY(scrollY);
        }
    }

    private void fillInSeasonTierTable (VerticalContainer nameList) {
        // Positions start at 1, so the first tier widget gets index 1.
        int index = 1;
        for (final UserRatingTier tier : tierList) {
            TierWidget leaderboardItem = new TierWidget(tier, WidgetId.TIER_WIDGET, this, index);
            // Each tier widget acts as its own listener and is also registered as a scene2d
            // listener on itself.
            leaderboardItem.setListener(leaderboardItem);
            leaderboardItem.addListener(leaderboardItem.getListener());
            nameList.add(leaderboardItem);

            index++;
        }
    }

    @Override
    public void endTimer() {
        timerLabel.setText("Expired");
    }

    @Override
    public void notifyTimerUpdate() {

    }
}
