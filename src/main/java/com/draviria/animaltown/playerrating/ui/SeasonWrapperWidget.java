/*
 * Shows one season in expanded form: a SeasonWidget header with a flipped arrow, above a
 * vertically scrolling panel that lists the player's finished challenges for that season. The
 * constructor adds the header as the first row and then calls initLayout. initLayout builds the
 * inset panel and the scroll pane, fills the panel through populateUserChallengeHistory, and adds
 * the pane as the second row. Any click that reaches this wrapper asks the parent to collapse the
 * season. Each challenge row is one of three kinds: a team-challenge grade, individual rewards, or
 * a text label when neither applies.
 */
package com.draviria.animaltown.playerrating.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.ChallengeReward;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.playerrating.ChallengeComparator;
import com.draviria.animaltown.playerrating.Season;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.user.UserChallenge;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.drawables.CoreNinePatchDrawable;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.intl.KiwiSkin;

import java.util.Collections;
import java.util.List;

public class SeasonWrapperWidget extends Container{
	
	 private SeasonWidget widget;
     private VerticalContainer innerContainer;
	
	private MyHistoryBody parent;
	private ScrollPane challengesPane;
	private Season season;
	
	/**
	 * The wrapper is set as the listener of both itself and the header, and its click collapses
	 * the season whatever widget id it receives.
	 */
	public SeasonWrapperWidget(Season season,MyHistoryBody parent){
		this.parent=parent;
		// The header gets tierIndex 0 and flip true, so its arrow is drawn rotated.
		widget=new SeasonWidget(season,parent,0,true);
		setListener(this);
		widget.setListener(this);
		widget.addListener(getListener());
		add(widget).width(AssetConfig.scale(593)).height(AssetConfig.scale(61));
		row();
		// season is assigned before initLayout because populateUserChallengeHistory reads
		// season.id.
		this.season=season;
		initLayout();
	}
	
	private void initLayout() {

		CoreNinePatchDrawable patch = new CoreNinePatchDrawable(UiAsset.INSET_NINE_PATCH_IMAGE.getAsset(), 20, 20, 20, 20);

		innerContainer = new VerticalContainer();
		innerContainer.setBackground(patch);
		
		challengesPane = new ScrollPane(innerContainer);
		// Horizontal scrolling is disabled and vertical scrolling stays on, inside a cell fixed at
		// 270 scaled units high.
		challengesPane.setScrollingDisabled(true, false);

		innerContainer.top();

		populateUserChallengeHistory();
		
		Cell cell =add(challengesPane);
		cell.height(AssetConfig.scale(270));
		cell.center().padTop(AssetConfig.scale(-3));
	}
	
	
	@Override
	public void click(IWidgetId widgetId) {
		parent.onCollapseSeason();
	}
	
	
	/**
	 * Each call appends a new block of rows to innerContainer; nothing earlier is removed.
	 */
	public void populateUserChallengeHistory() {
		Container mainChallengeItemsContainer = new Container();
		List<Challenge> seasonChallenges = AssetHelper.getChallengesBySeasonId(season.id);
		// Collections.sort reorders the returned list in place, using ChallengeComparator's order.
		Collections.sort(seasonChallenges, new ChallengeComparator());
		for (Challenge c : seasonChallenges) {
			if (c == null) {
				continue;
			}
			Quest q = AssetHelper.getQuest(c.id);
			// Only challenges that have already ended are listed
			if (q.getSpecialTime("userEndTime") < Utility.getCurrentEpochTimeOnServer()) {
				
				UserChallenge uc = UserChallenge.getUserChallengebyId(c.id);
				// Challenges the player has no record for are left out completely.
				if (uc == null) {
					continue;
				}
				// The reward is looked up by the player's rank and can be null; a team challenge
				// with no reward falls through to the text branch.
				ChallengeReward reward = AssetHelper.getChallegneRewardForRank(c.id, uc.rank);
				
				Container container = new Container();
				if (c.isTeamChallenge && reward != null) {

					container.add(new IntlLabel(q.name, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE))).width(AssetConfig.scale(300)).left();
					ChallengeHistoryItem challengeGradeItem = new ChallengeHistoryItem(reward, reward.getGrade());
					container.add(challengeGradeItem).width(AssetConfig.scale(250)).height(AssetConfig.scale(40)).right();
					mainChallengeItemsContainer.add(container).width(AssetConfig.scale(600)).padTop(AssetConfig.scale(8));
					mainChallengeItemsContainer.row();
					mainChallengeItemsContainer.addImage(UiAsset.HORIZONTAL_RULE).width(AssetConfig.scale(584)).padTop(AssetConfig.scale(5));
				} else if(!c.isTeamChallenge && uc.rewards.length() > 0 ){
					IntlLabel questName = new IntlLabel(q.name, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE));
					Container questNameContainer = new Container();
					questNameContainer.add(questName).padLeft(AssetConfig.scale(0));
					questNameContainer.align(Align.left);
					questNameContainer.setWidth(AssetConfig.scale(270));
					container.add(questNameContainer);
					
					Container rewardContainer = new Container();
					IndividualChallengeHistoryItem rewardHistoryItem = new IndividualChallengeHistoryItem(1,uc.rewards);
					rewardContainer.add(rewardHistoryItem);
					rewardContainer.align(Align.right);
					rewardContainer.setWidth(AssetConfig.scale(280));
					container.add(rewardContainer);
					
					mainChallengeItemsContainer.add(container).left().width(AssetConfig.scale(600)).padTop(AssetConfig.scale(8));
					mainChallengeItemsContainer.row();
					mainChallengeItemsContainer.addImage(UiAsset.HORIZONTAL_RULE).width(AssetConfig.scale(588)).padTop(AssetConfig.scale(5));
				}
					else {
					container.add(new IntlLabel(q.name, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE))).width(AssetConfig.scale(300)).left();
					Container labelContainer = new Container();
					// A rank above 0 with no listed reward shows "Did not Place"; rank 0 shows
					// "Did Not Play".
					Label label = CustomSkin.getOptimizedLabel(null, (uc != null && uc.rank > 0) ? "Did not Place" : "Did Not Play", (int) AssetConfig.scale(16), KiwiSkin.FontWeight.NORMAL, KiwiSkin.FontColor.CUSTOMWHITE, 0, (int) AssetConfig.scale(150));
					label.setAlignment(Align.center);
					labelContainer.add(label).padTop(AssetConfig.scale(-5));
					container.add(labelContainer).width(AssetConfig.scale(250)).height(AssetConfig.scale(40)).right();
					mainChallengeItemsContainer.add(container).width(AssetConfig.scale(600)).padTop(AssetConfig.scale(8));
					mainChallengeItemsContainer.row();
					mainChallengeItemsContainer.addImage(UiAsset.HORIZONTAL_RULE).width(AssetConfig.scale(584)).padTop(AssetConfig.scale(5));
				}
				// Each challenge ends with its own row break after the horizontal rule, so rows
				// never share a line.
				mainChallengeItemsContainer.row();
			}
		}

		// All rows go into one container, which becomes the single child of the scrolling panel.
		innerContainer.add(mainChallengeItemsContainer);
	}

}
