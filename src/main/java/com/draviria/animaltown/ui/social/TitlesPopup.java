/*
 * Builds a popup listing the title rewards earned from challenges, each shown as a banner with a
 * countdown to its end time. The constructor sets up the frame and header, then initialize()
 * creates the scrolling area and fills it through refreshTitles(). When viewing a neighbor
 * location, the ranks come from the visited user's data; otherwise they come from the player's own
 * challenges. Each row's TimerLabel gets this popup as its listener, and endTimer() rebuilds the
 * whole list.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.FixedStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.ChallengeReward;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserChallenge;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.intl.KiwiSkin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TitlesPopup extends PopUp implements TimerListener {

	/**
	 * Holds the scroll pane of title rows; refreshTitles() empties and refills it on every call.
	 */
	Container bgContainer;

	public TitlesPopup() {
		
		super(WidgetId.TITLES_POPUP);		
		setBackground(UiAsset.BACKGROUND_FULLSCREEN);
	    initTitleAndCloseButton(UiText.TITLES.getText(), (int) AssetConfig.scale(390), (int) this.getWidth(), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_52_CUSTOM_WHITE, false, new boolean[]{false});	
		getCell(WidgetId.CLOSE_BUTTON).padRight(AssetConfig.scale(15)).padTop(AssetConfig.scale(15));
					
				
		// Must run after the title bar is set up so the header and list rows are added below it.
		initialize();
		
		
		setListener(this);

	}
	
	void initialize(){
		
		TextureAssetImage activeTitlesBg = new TextureAssetImage(UiAsset.BACKGROUND_FULLSCREEN);

		activeTitlesBg.setX(AssetConfig.scale(40));  activeTitlesBg.setY(AssetConfig.scale(30));
        activeTitlesBg.setScale(0.95f,0.95f);
		addActor(activeTitlesBg);
		
		Container titleBg = new Container();
		Label activeTitlesLabel = new IntlLabel(UiText.ACTIVE_TITLES.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_YELLOW,false));
		// A negative pad equal to half the popup width left over beside the label shifts it toward
		// the left edge; with a 900-wide popup and a 200-wide label, padLeft is -350.
		titleBg.add(activeTitlesLabel).padLeft(-((int)(this.getWidth()-activeTitlesLabel.getWidth())/2));
		
		Label timeRemaining = new IntlLabel(UiText.TIME_REMAINING.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_YELLOW,false));
		// Mirrors the header label's offset on the right side, pulled back in by 10 scaled units.
		titleBg.add(timeRemaining).padRight(-((int)(this.getWidth()-timeRemaining.getWidth())/2) + AssetConfig.scale(10));
		
		this.add(titleBg).padBottom(AssetConfig.scale(0)).padLeft(AssetConfig.scale(40));
		
		// Created before refreshTitles() runs, since that method clears and refills this
		// container.
		bgContainer = new Container(UiAsset.WINDOW_INSIDE);		
		this.add(bgContainer).padBottom(AssetConfig.scale(60));
		
		refreshTitles();
	}
	
	/**
	 * Rebuilds every row from scratch, so calling it again replaces the old list rather than
	 * adding to it.
	 */
	public void refreshTitles(){
		Table titles = new Table();
		
		List<ChallengeReward> challengeRewards = new ArrayList<ChallengeReward>();
		
		// At a neighbor location the ranks come from the loaded user data wrapper; a null array
		// leaves the list empty.
		if (FixedStage.isNeighborLocation()) {
			if(User.userDataWrapper.userChallengeRanks != null){
				for(int i=0; i<User.userDataWrapper.userChallengeRanks.length; i++) {
					// Only challenges with a positive rank contribute rewards; rank 0 or below
					// means nothing was earned.
					if(User.userDataWrapper.userChallengeRanks[i].rank > 0){
						challengeRewards.addAll(AssetHelper.
								getChallegneRewardStartWith(
										User.userDataWrapper.userChallengeRanks[i].challengeId, 
										User.userDataWrapper.userChallengeRanks[i].rank, 
										"", 1));
					}
				}	
			}
		}
		else {		
			for (UserChallenge userChallenge : UserChallenge.all){
				if(userChallenge.rank > 0){
					challengeRewards.addAll(AssetHelper.
							getChallegneRewardStartWith(userChallenge.challengeId, 
									userChallenge.rank, "", 1));
				}
			}
		}
		for(ChallengeReward challengeReward : challengeRewards){
			TitleContainer titleContainer = new TitleContainer(challengeReward, this);
			titles.add(titleContainer).padTop(AssetConfig.scale(10)).padLeft(AssetConfig.scale(20));
			titles.row();
		}
		
		// Clears the previous scroll pane before a new one is added, so rows are not duplicated.
		bgContainer.clear();
		bgContainer.top();
		ScrollPane scrollPane = new ScrollPane(titles); 
		// Caps the pane at the inner window's height, so longer lists scroll instead of growing
		// the popup.
		bgContainer.add(scrollPane).maxHeight(UiAsset.WINDOW_INSIDE.getHeight()).padLeft(AssetConfig.scale(-30)).padTop(AssetConfig.scale(20));
	}

	@Override
	public void endTimer() {
		refreshTitles();
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
		
	}
	
	@Override
	public Map<String, String> getExtraParams(boolean close) {
		// Describes the popup for the caller: sub_type is "nbr" while in or visiting a neighbor
		// village, and "own" otherwise.
		Map<String, String> extraParams = new HashMap<String, String>();
		extraParams.put("sub_category", "hud");
		if(KiwiGame.isNeighborVillage || KiwiGame.isVisitingNeighbor) {
			extraParams.put("sub_type", "nbr");
		}
		else {
			extraParams.put("sub_type", "own");
		}
		return extraParams;
	}
	
	@Override
	public void click(IWidgetId button) {
		// The parent handler runs first; only the close button adds behaviour here, passing true
		// to stash.
		super.click(button);
		switch ((WidgetId) button) {
		case CLOSE_BUTTON:
			stash(true);
			break;
		default:
			break;
		}
	}

	/**
	 * One row of the list: a grade-specific banner carrying the reward text, next to a timer
	 * counting down to the reward's end time.
	 */
	class TitleContainer extends Container {
		
		TitleContainer(final ChallengeReward reward,final TitlesPopup parent) {
			final Container titleBg = new Container(BaseChallengePopup.getChallengeRewardBanners(reward.getGrade()));
			
			// The reward name is upper-cased to look up its description constant, and each "#" is
			// replaced by the amount; a name with no matching constant makes valueOf throw
			// IllegalArgumentException.
			Label rewardLabel = CustomSkin.getOptimizedLabel(null, ChallengeReward.ChallengeRewardDesc.valueOf(Utility.toUpperCase(reward.reward)).
					getDesc().replace("#", "" + reward.amount), (int)AssetConfig.scale(16), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.BLACK,0,(int)(titleBg.getWidth() - AssetConfig.scale(92)));
			rewardLabel.setWrap(true);
			rewardLabel.setAlignment(Align.center);
			titleBg.add(rewardLabel).width((int)titleBg.getWidth()).height((int)titleBg.getHeight()).padTop(AssetConfig.scale(-6));
			
			TimerLabel endsInLabel = new TimerLabel(reward.getEndTime(), "Ends In :", true, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE,false), parent);
			final Container timerBg = new Container(UiAsset.SALE_TIMER_MEDIUM);
			
			endsInLabel.setWrap(true);
			endsInLabel.setAlignment(Align.center);
			timerBg.add(endsInLabel).width((int)timerBg.getWidth() + AssetConfig.scale(15)).padTop(AssetConfig.scale(-3)).padLeft(AssetConfig.scale(15));
			
			// Centres the banner within the left half of the inner window: with an inner width of
			// 800 and a 300-wide banner, the pad is (400 - 300) / 2 = 50.
			add(titleBg).padLeft((int)(UiAsset.WINDOW_INSIDE.getWidth() / 2 - titleBg.getWidth()) / 2);
			// Uses the same offset as the banner plus 54 scaled units, so the timer sits to its
			// right.
			add(timerBg).padLeft((int)(UiAsset.WINDOW_INSIDE.getWidth() / 2 - titleBg.getWidth()) / 2 + AssetConfig.scale(54));
		}		
	}

	@Override
	public void notifyTimerUpdate() {
		
	}
}
