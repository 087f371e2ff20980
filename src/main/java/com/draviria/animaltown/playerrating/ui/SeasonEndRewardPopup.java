/*
 * Shows the season-end reward popup for one UserSeason: a title with a close button, then an inset
 * panel with the completed-season text, a row of reward icons and a next-season notice. The
 * constructor builds the title row and then calls initContents. initContents looks up the Season
 * and the rating tier for the player's rank, and from that tier the list of rewards.
 * initRewardsContainer draws each resource reward as a plan icon with a short "+amount" label.
 * click either closes the popup or swaps it for TitlesPopup.
 */
package com.draviria.animaltown.playerrating.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.playerrating.Season;
import com.draviria.animaltown.playerrating.UserRatingTier;
import com.draviria.animaltown.playerrating.UserRatingTierReward;
import com.draviria.animaltown.playerrating.UserSeason;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.TitlesPopup;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.intl.KiwiSkin;

import java.util.List;

public class SeasonEndRewardPopup extends PopUp implements IClickListener {

	/**
	 * The title and close button are set up before initContents runs, so the content panel is
	 * added after the title row.
	 */
	public SeasonEndRewardPopup(UserSeason userSeason) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SEASON_END_REWARD_POPUP);
		initTitleAndCloseButton(UiText.SEASON_REWARDS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_28_LIGHT_YELLOW), UiAsset.CLOSE_BUTTON_SMALL, true).padTop(AssetConfig.scale(2)).padLeft(AssetConfig.scale(90));
		initContents(userSeason);
	}

	private void initContents(UserSeason userSeason){
		Container contentContainer = new Container(InsetSize.MYSTERY_BOX_INSET, UiAsset.INSET_NINE_PATCH_IMAGE);
		add(contentContainer).padBottom(AssetConfig.scale(70)).padLeft(AssetConfig.scale(40)).padRight(AssetConfig.scale(40));			
		// The season comes from the stored season id, and the tier is the one whose rank range
		// covers userSeason.rank in that season; its id picks the reward list below.
		Season season = AssetHelper.getSeasonById(userSeason.seasonId);		
		UserRatingTier userRatingTier = AssetHelper.getUserRatingTierForRank(season.id, userSeason.rank);
		// The "#" placeholder in the localized text is replaced by the season name.
		String seasonCompletedText = UiText.SEASON_COMPLETED.getText().replace("#", season.seasonName);
		IntlLabel completedLabel = new IntlLabel(seasonCompletedText, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE), true) ;
		completedLabel.setAlignment(Align.center);
		completedLabel.setWrap(true);
		contentContainer.add(completedLabel).width(AssetConfig.scale(400)).padTop(AssetConfig.scale(10)).padLeft(AssetConfig.scale(10));
		contentContainer.row();
		IntlLabel rewardsLabel = new IntlLabel(UiText.YOU_ARE_REWARDED.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE), true) ;
		rewardsLabel.setAlignment(Align.center);
		contentContainer.add(rewardsLabel).width(AssetConfig.scale(340)).padLeft(AssetConfig.scale(40)).padLeft(AssetConfig.scale(-10)).expandY().padBottom(AssetConfig.scale(20)).padTop(AssetConfig.scale(-15));
		contentContainer.row();
		Container rewardsContainer = new Container();
		List<UserRatingTierReward> rewards = AssetHelper.getUserRatingTierRewards(userRatingTier.id);
		// A null reward list counts as zero rewards, so the rewards cell gets zero width;
		// otherwise each reward adds 70 scaled units, for example 3 rewards give scale(210).
		int size = rewards != null?rewards.size() : 0;
		initRewardsContainer(rewardsContainer, rewards);
		contentContainer.add(rewardsContainer).width(AssetConfig.scale(size * 70)).padTop(AssetConfig.scale(30)).padBottom(AssetConfig.scale(-5)).padLeft(AssetConfig.scale(-70));
		contentContainer.row();
		contentContainer.add(new IntlLabel(UiText.NEXT_SEASON_BEGINS_IN.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE), true)).width(AssetConfig.scale(300)).padLeft(AssetConfig.scale(30)).expandY().padBottom(AssetConfig.scale(5));
		// The titles button exists only while this flag is set; its click is handled by the
		// SEE_ACHIVEMENT_BUTTON case in click.
		if(GameParameter.enableOldTeamChallengesFlow){
			addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, WidgetId.SEE_ACHIVEMENT_BUTTON, UiText.SEE_TITLES.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true).padBottom(AssetConfig.scale(23));
		}
	}
	/**
	 * Places each drawable reward as an absolutely positioned child of rewardContainer rather than
	 * as a table cell; a null list leaves the container empty.
	 */
	private void initRewardsContainer(Container rewardContainer, List<UserRatingTierReward> rewards){
		if (rewards == null) {
			return;
		}
		for(int i =0;i<rewards.size();i++){
			int rewardSize = rewards.size();
			// With more than three rewards, the configured fourth reward is not shown here
			if (rewardSize <= 3 || GameParameter.fourthReward == null || !rewards.get(i).reward.equalsIgnoreCase(GameParameter.fourthReward)) {	
				// The stored rewardType text is mapped to the enum; unknown values give null and
				// are skipped, and only RESOURCE rewards draw anything.
				UserRatingTierReward.RewardType rewardType = UserRatingTierReward.RewardType.getValue(rewards.get(i).rewardType);
				if(rewardType != null){
					switch (rewardType) {
						case RESOURCE:
							Container resourceContainer = new Container();
							DbResource resourceReward = (DbResource) rewards.get(i).getReward();
							// The resource's plan name selects its exclusive shop plans, filtered
							// by A/B testing; if none remain, this reward is not drawn.
							List exclusivePlanList = Shop.removeDisabledPlansViaABTesting(Shop.getExclusivePlanList(resourceReward.getResource().getPlanName()));
							if (exclusivePlanList != null && exclusivePlanList.size() > 0) {
								int amount = rewards.get(i).amount;
								// The reward amount is used as an index into the plan list and is
								// capped at the last index, for example 4 plans and amount 500
								// give index 3.
								if (amount > exclusivePlanList.size() - 1) {
									amount = exclusivePlanList.size() - 1;
								}
								PackedAsset asset = PackedAsset.get("resources_shop2", "plan-" + ((Plan) exclusivePlanList.get(amount)).id, "plan-19", (int) AssetConfig.scale(40), (int) AssetConfig.scale(60));
								TextureAssetImage textureAssetImage = new TextureAssetImage(asset);
								textureAssetImage.setScaleX(0.5f);
								textureAssetImage.setScaleY(0.5f);
								textureAssetImage.setX(AssetConfig.scale(5));
				
								resourceContainer.addActor(textureAssetImage);
								// The label uses the uncapped amount, shortened with integer
								// division: 2,500 becomes "2k", 3,400,000 becomes "3 MIL", and 999
								// stays "999".
								String amountstring = "" + rewards.get(i).amount;
								if (rewards.get(i).amount / 1000000 > 0) {
									amountstring = (rewards.get(i).amount / 1000000) + " MIL";
								} else if (rewards.get(i).amount / 1000 > 0) {
									amountstring = (rewards.get(i).amount / 1000) + "k";
								}
								Label label = CustomSkin.getOptimizedLabel(null, "+" + amountstring, (int) AssetConfig.scale(14), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.WHITE, 0, (int) AssetConfig.scale(170));
								// Subtracting the label width from scale(60) makes the label end
								// at that x, so longer text grows leftward over the icon.
								label.setX(AssetConfig.scale(60) - label.getWidth());
								label.setY(AssetConfig.scale(10));
								resourceContainer.addActor(label);
								// The horizontal slot comes from the list index i, so each drawn
								// reward keeps the slot of its position in the list, 95 scaled
								// units per step.
								resourceContainer.setX(AssetConfig.scale(i * 95));
								resourceContainer.setY(AssetConfig.scale(-20));
								rewardContainer.addActor(resourceContainer);
				            }
							break;
		
						default:
							break;
					}
				}
			}
		}
	}
	
	
	@Override
	public void click(IWidgetId widgetId) {
		WidgetId id = (WidgetId) widgetId;
		switch (id) {
		case CLOSE_BUTTON:
			this.stash();
			break;
		case SEE_ACHIVEMENT_BUTTON:
			this.stash();
			PopupGroup.getInstance().addPopUp(new TitlesPopup());
			break;
		default:
			break;
		}
		
	}
	@Override
	protected void pushRequiredTextureAssets() {}

}
