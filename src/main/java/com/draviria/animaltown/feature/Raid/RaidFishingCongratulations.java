/*
 * Builds the panel shown after a raid fishing round. RaidState picks one of three variants: a
 * failure message alone, a fish-caught title with a "+quantity name" line, or a kraken-caught
 * title with the reward line and a "Feed Now!" button. The constructor and refresh both store the
 * new state, look up the fish name and reward name through the parent popup's raidModel, and then
 * rebuild every child in initializeLayout. This lets one instance be reused for each new result.
 * Clicks on the panel go to the parent popup through its listener.
 */
package com.draviria.animaltown.feature.Raid;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;

public class RaidFishingCongratulations extends VerticalContainer {
	Label title;
	private RaidFishingPopup parentPopup;
	Label pointsLabel;
	FeatureReward featureReward;
	IGameItem rewarditem;
	/**
	 * Starts empty. A refresh whose reward neither resolves to an item nor is challenge points
	 * keeps the previous name.
	 */
	String rewardName = "";

	String fishId;
	String fishName;
	RaidState raidState;
	Button feedKrakenButton;
	Cell<TransformableButton> feedKrakenButtonCell;
	int points;

	public RaidFishingCongratulations(FeatureReward reward, RaidFishingPopup _parentPopup, RaidState _raidState,
			String _fishId) {
		super(WidgetId.RAID_FISHING_CONGRATULATIONS, AssetConfig.scale(RaidConfig.congratsContainerWidth), AssetConfig
				.scale(RaidConfig.congratsContainerHeight));

		this.featureReward = reward;
		setTouchable(Touchable.enabled);
		// The panel's own click listener forwards clicks to the parent popup.
		getListener().setClickListener(_parentPopup);
		addListener(getListener());
		parentPopup = _parentPopup;
		raidState = _raidState;

		this.fishId = _fishId;
		// fishId may be null, for example when no fish is involved. fishName then stays null, or
		// keeps its earlier value on refresh.
		if (_fishId != null) {
			this.fishName = _parentPopup.raidModel.getMetadata(_fishId);
		}

		refresh(reward, _raidState, fishId);
	}

	public void refresh(FeatureReward _featureReward, RaidState _raidState, String _fishId) {
		this.raidState = _raidState;
		this.fishId = _fishId;
		if (_fishId != null) {
			this.fishName = parentPopup.raidModel.getMetadata(_fishId);
		}
		this.featureReward = _featureReward;

		// A FAILURE state never reads the reward, so _featureReward may be null in that case.
		// Every other state needs a non-null reward.
		if (raidState != RaidState.FAILURE) {
			rewarditem = AssetHelper.getIGameItem(_featureReward.reward);

			if (rewarditem != null) {
				this.rewardName = parentPopup.raidModel.getRewardItemName(rewarditem);
			}

			else {
				// Only reached when no game item matches. rewardType must then be non-null, and a
				// challenge-points type is labelled "pts".
				if (featureReward.rewardType.contains(Config.CHALLENGE_POINTS)) {
					this.rewardName = "pts";
				}
			}
		}
		initializeLayout();
	}

	private void initializeLayout() {
		// The rebuild starts from an empty panel, and the click listener is added again straight
		// after clear().
		clear();
		addListener(getListener());
		title = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE));
		title.setAlignment(Align.center, Align.center);
		if (raidState != RaidState.KRAKEN_FOUND) {

			if (raidState == RaidState.FAILURE) {
				title.setText(parentPopup.raidModel.getMetadata("raid_failure_msg"));
			}

			else {
				title.setText(parentPopup.raidModel.getMetadata("raid_congrats_fish_caught_msg") + " " + fishName + "!");
			}

			// Fish and failure titles sit at the very top. The kraken title below gets a 10 unit
			// top pad.
			add(title).expandX().center().expandY().top().padTop(0);
		} else {
			title.setText(parentPopup.raidModel.getMetadata("raid_congrats_kraken_caught_msg"));
			add(title).expandX().center().expandY().top().padTop(AssetConfig.scale(10));
		}

		if (raidState != RaidState.KRAKEN_FOUND) {
			// Only FISH_FOUND shows a reward line. FAILURE, and any other non-kraken state, shows
			// the title alone.
			if (raidState == RaidState.FISH_FOUND) {

				pointsLabel = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE));
				pointsLabel.setAlignment(Align.center, Align.center);
				add(pointsLabel).expandX().center().padTop(AssetConfig.scale(10));

				// For example, quantity 5 with rewardName "pts" shows "+5 pts".
				pointsLabel.setText("+" + featureReward.quantity + " " + rewardName);
			}
		} else {
			pointsLabel = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE));
			pointsLabel.setAlignment(Align.center, Align.center);
			pointsLabel.setText("+" + featureReward.quantity + " " + rewardName);

			add(pointsLabel).expandX().center().expandY().bottom().padBottom(AssetConfig.scale(-70));

			feedKrakenButtonCell = addTextButton(ButtonSize.LARGE, UiAsset.BUTTON_BASE, WidgetId.RAID_FEED_KRAKEN_BUTTON, "Feed Now!",
					KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN)).expandY().bottom().padBottom(
					AssetConfig.scale(-170)).expandX().center();

			// Only set in the kraken variant. Other rebuilds keep whatever button reference was
			// set before.
			feedKrakenButton = feedKrakenButtonCell.getWidget().getButton();
		}
	}
}
