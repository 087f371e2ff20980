/*
 * Shows the player's past seasons as a scrollable list, or a message when there are none. The
 * constructor collects seasons through getSeasonsToDisplay, sorts them newest first and adds one
 * SeasonWidget per season to a vertical table inside a scroll pane. Expanding a season replaces
 * the scroll area with a SeasonWrapperWidget, and collapsing puts the scroll area back. After
 * setSeasonScrollY, act re-applies the stored scroll offset on every frame.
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
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.playerrating.Season;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.user.UserChallenge;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MyHistoryBody extends Container {
	private VerticalContainer itemsTable;
	private Container scrollContainer;
	ScrollPane itemsMenuScrollPane;
	/**
	 * Scroll offset that act applies once autoScroll is set.
	 */
	private float scrollY = 0f;
	/**
	 * Stays true once setSeasonScrollY has set it; nothing in this class clears it.
	 */
	public boolean autoScroll = false;
	public Season currentSeason = Season.currentSeason();
	/**
	 * Null until the first expansion; holds the wrapper that onCollapseSeason removes.
	 */
	private Container expandedContainer;

	/**
	 * Orders seasons by startTime, largest first. With s1 at 100 and s2 at 200, compare returns
	 * 100, so s1 sorts after s2.
	 */
	private class SeasonComparator implements Comparator<Season> {
		@Override
		public int compare(Season s1, Season s2) {
			return (int) (s2.getSpecialTime("startTime") - s1.getSpecialTime("startTime"));
		}
	}

	public MyHistoryBody() {

		itemsTable = new VerticalContainer();
		Map<String, Season> seasonDictionary = null;
		seasonDictionary = getSeasonsToDisplay();

		// With no seasons the message is shown and the constructor returns early, so
		// scrollContainer and itemsMenuScrollPane are never created.
		if (seasonDictionary.size() == 0) {
			initContentForNoHistory();
			return;
		}

		fillInSeasonTierTable(itemsTable, seasonDictionary);

		scrollContainer = new Container();
		itemsMenuScrollPane = new ScrollPane(itemsTable);
		// Only vertical scrolling is allowed.
		itemsMenuScrollPane.setScrollingDisabled(true, false);
		// Scrolling keeps touch focus on the child widgets instead of cancelling their touches
		// when a drag starts.
		itemsMenuScrollPane.setCancelTouchFocus(false);
		// Rows stack from the top, so a short list does not sit centred in the pane.
		itemsTable.top();
		Cell cell = scrollContainer.add(itemsMenuScrollPane);
		cell.width(AssetConfig.scale(600));
		cell.height(AssetConfig.scale(322));

		// Uses the same scaled position as the expanded wrapper, so swapping the two keeps the
		// content in place.
		scrollContainer.setX(AssetConfig.scale(235));
		scrollContainer.setY(AssetConfig.scale(20));
		addActor(scrollContainer);

		// decorative edges above and below the scroll area
		UiAsset asset = UiAsset.LEADERBOARD_SCROLL_TOP_EDGE;
		TextureAssetImage image = new TextureAssetImage(asset.getAsset());
		image.setX(AssetConfig.scale(-80));
		image.setY(AssetConfig.scale(180));
		addActor(image);

		asset = UiAsset.LEADERBOARD_SCROLL_BOTTOM_EDGE;
		image = new TextureAssetImage(asset.getAsset());
		image.setY(AssetConfig.scale(-155));
		image.setX(AssetConfig.scale(-80));
		addActor(image);

	}

	private void initContentForNoHistory() {
		Label label = new IntlLabel(UiText.SEASON_HISTORY_BLANK.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_CUSTOM_BROWN), true);
		// A non-empty description in the "history_tab" popup definition replaces the default
		// blank-history text.
		PopupDefinition newTabPopupDefinition = GenericDbHelper.getInstance(PopupDefinition.class, "history_tab");
		if (newTabPopupDefinition != null && newTabPopupDefinition.description != null && newTabPopupDefinition.description.length() > 0) {
			label.setText(newTabPopupDefinition.description);
		}
		label.setAlignment(Align.center, Align.center);
		label.setWrap(true);
		// The negative top pad lifts the label, and the large left pad moves it right within the
		// body.
		this.add(label).width(AssetConfig.scale(400)).padLeft(AssetConfig.scale(450)).padTop(AssetConfig.scale(-80));
	}

	public void setSeasonScrollY(float scrollY) {
		this.scrollY = scrollY;
		autoScroll = true;
	}

	public void onExpandSeason(Season season, int indexOfSeason) {
		this.removeActor(scrollContainer);
		// A new wrapper is built on every expansion, with this body passed in as its owner.
		expandedContainer = new SeasonWrapperWidget(season, this);
		expandedContainer.setX(AssetConfig.scale(235));
		expandedContainer.setY(AssetConfig.scale(20));
		addActor(expandedContainer);
	}

	public void onCollapseSeason() {
		// The scroll container is re-added even when no wrapper was ever shown.
		if (expandedContainer != null) {
			this.removeActor(expandedContainer);
		}
		addActor(scrollContainer);
	}

	public void act(float delta) {
		super.act(delta);
		// While autoScroll is set, the pane is reset to scrollY on every frame, so any drag is
		// undone on the next frame.
		if (autoScroll) {
			itemsMenuScrollPane.setScrollY(scrollY);
		}
	}

	/**
	 * Copies the map's values into a list, sorts them newest first, then numbers the widgets from
	 * 1 in that order.
	 */
	private void fillInSeasonTierTable(VerticalContainer itemsTable, Map<String, Season> seasonsToshow) {
		List<Season> seasons = new ArrayList<Season>();
		Set<Map.Entry<String, Season>> set = seasonsToshow.entrySet();
		Iterator<Map.Entry<String, Season>> it = set.iterator();
		while (it.hasNext()) {
			Map.Entry<String, Season> entry = it.next();
			seasons.add(entry.getValue());
		}
		Collections.sort(seasons, new SeasonComparator());

		int count = 1;
		for (Season s : seasons) {
			SeasonWidget widget = new SeasonWidget(s, this, count, false);
			// Each widget serves as its own listener.
			widget.setListener(widget);
			widget.addListener(widget.getListener());
			// Every season row is 60 scaled units tall.
			itemsTable.add(widget).height(AssetConfig.scale(60));
			count++;
		}
	}

	/**
	 * A challenge's season is kept only when the challenge exists, its quest is missing or its
	 * userEndTime has passed, its season id is non-empty and that season exists. The first
	 * challenge found for a season id fills the entry, so two finished challenges in season "s1"
	 * give one entry.
	 */
	public static Map<String, Season> getSeasonsToDisplay() {
		Map<String, Season> seasonDictionary;

		seasonDictionary = new HashMap<String, Season>();
		for (UserChallenge userChallengeElement : UserChallenge.all) {
			Challenge challenge = AssetHelper.getChallengeById(userChallengeElement.challengeId);
			if (challenge == null)
				continue;

			Quest challengeQuest = AssetHelper.getQuest(challenge.id);

			// A quest whose user end time is now or later is still running and is skipped; a
			// missing quest counts as finished.
			if (challengeQuest != null && (challengeQuest.getSpecialTime("userEndTime") >= Utility.getCurrentEpochTimeOnServer()))
				continue;

			if (challenge.season == null || challenge.season.equals(""))
				continue;

			Season season = AssetHelper.getSeasonById(challenge.season);
			if (season == null)
				continue;
			if (seasonDictionary.get(challenge.season) == null) {
				seasonDictionary.put(challenge.season, season);
			}
		}
		return seasonDictionary;
	}
}
