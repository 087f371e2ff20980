/*
 * Plays the short opening animation for one mystery box ticket: the ticket image over a spinning
 * glow, with the ticket's opening text below. act adds up frame deltas, and once the total passes
 * GameParameter.mysteryBoxOpeningTime it fetches the ticket's reward, queues
 * MysteryBoxContratsPopup with it and stashes itself. Back and backspace do nothing, so the
 * animation can't be dismissed early.
 */
package com.draviria.animaltown.feature.mysterybox;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.HashMap;
import java.util.Map;

public class MysteryBoxOpeningPopup extends PopUp {

	VerticalContainer windowBg = null;
    TextureAssetImage glowImage =  null;
    TextureAssetImage leavesDecorImage = null;
    
    /**
     * Seconds elapsed since the popup began acting, summed from frame deltas in act.
     */
    float timeSpent = 0;
    /**
     * Stays null until showRewardPopup pulls the reward from the ticket, so analytics only get a
     * category after the opening finishes.
     */
    FeatureReward featureReward = null;
    
    MysteryBoxTicket mysteryBoxTicket;
	
	public MysteryBoxOpeningPopup(MysteryBoxTicket ticket) {
		super(UiAsset.BACKGROUND_LARGE, WidgetId.MYSTERY_BOX_OPENING_POPUP);
		mysteryBoxTicket = ticket;
		initializeContent();
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

	void initializeContent() {
		addTitle();
		addBackgroundWindow();
		addLabels();
		initImages();
		addLeaves();
	}

	void addTitle() {
		// Reads the title from the intro popup's definition row; without that row the title is
		// empty.
		PopupDefinition popupDefinition = PopupDefinition.queryByName(WidgetId.MYSTERY_BOX_INTRO_POPUP.getName());
		String title = popupDefinition != null ? popupDefinition.title : "";
		initTitle(title, (int) AssetConfig.scale(370),
				(int) (getWidth() - AssetConfig.scale(20)),
				LabelStyleName.BOLD_40_CUSTOM_WHITE, false);
	}
	
	void addLeaves() {
		leavesDecorImage = new TextureAssetImage(
				UiAsset.MYSTERY_BOX_LEAVES_DECOR);
		windowBg.addActor(leavesDecorImage);
		leavesDecorImage.setPosition(AssetConfig.scale(45),
				AssetConfig.scale(220));
	}

	void addBackgroundWindow() {
		windowBg = new VerticalContainer(new InsetSize(
				(int) AssetConfig.scale(620), (int) AssetConfig.scale(280)),
				UiAsset.INSET_NINE_PATCH_IMAGE);
		windowBg.setX(AssetConfig.scale(50.0f));
		windowBg.setY(AssetConfig.scale(70.0f));
		addActor(windowBg);
	}
	
	void addLabels() {
		Container container = new Container();
		String text = mysteryBoxTicket.getOpeningText();
		Label openingLabel = new Label(text, KiwiGame
				.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
		container.add(openingLabel).bottom();
		// expand plus bottom anchors the opening text to the window's lower edge, 10 scaled units
		// up.
		windowBg.add(container).expand().bottom().padBottom(AssetConfig.scale(10));
	}
	
	private void initImages() {

		if (glowImage == null) {
			glowImage = new TextureAssetImage(UiAsset.GOLDEN_SEED_REWARD_GLOW);
		}

        Container glowImageContainer = new Container();
		glowImageContainer.add(glowImage);
		// The origin is set to the image centre so the glow spins in place instead of around its
		// corner.
		glowImage.setOrigin(glowImage.getWidth()/2, glowImage.getHeight()/2);
		// 30 degrees every 0.5 s is 60 degrees per second, so one full turn takes 6 seconds,
		// repeated forever.
		RepeatAction rotateAction = Actions.forever(Actions.rotateBy(30f, 0.5f));
		glowImage.addAction(rotateAction);

		Container rewardImageContainer = new Container(Config.MARKET_ITEM_IMAGE_WIDTH, Config.MARKET_ITEM_IMAGE_HEIGHT);

		MarketTextureAssetImage rewardImage = new MarketTextureAssetImage(
				TextureAsset.get(MysteryBoxConfig.assetSubfolder+ mysteryBoxTicket.getImageName(), false));
		rewardImage.setScale(1.4f);
		rewardImageContainer.addActor(rewardImage);
		rewardImageContainer.unsetRequiredAsset(rewardImage.getAsset());
		// The reward sits 125 scaled units left and down from the glow container's origin, so it
		// overlaps the glow.
		rewardImageContainer.setPosition(-AssetConfig.scale(125), -AssetConfig.scale(125));
		glowImageContainer.addActor(rewardImageContainer);

		// Positions the glow and reward group at a fixed point inside windowBg, in window-local
		// coordinates.
		glowImageContainer.setPosition(AssetConfig.scale(280), AssetConfig.scale(130));
		windowBg.addActor(glowImageContainer);
	}
	
	private void showRewardPopup() {
		featureReward = mysteryBoxTicket.getReward();
		PopupGroup.getInstance().addPopUp(
				new MysteryBoxContratsPopup(mysteryBoxTicket, featureReward));
	}	
	/**
	 * To get any extra parameters required by the PopUp to be reported.
	 */
	@Override
	public Map<String, String> getExtraParams(boolean closePopup) {
		Map<String, String> params = new HashMap();
		if (featureReward != null)
			params.put("sub_category", featureReward.reward + "_" + featureReward.quantity);
		return params;
	}

	@Override
	public void onBackPressed() {

	}

	@Override
	public void onBackSpacePressed() {

	}
	
	@Override
	public void act(float delta){
		super.act(delta);
		timeSpent += delta;
		// The comparison is strict, so the reward appears on the first frame after the total
		// passes the configured time.
		if(timeSpent > GameParameter.mysteryBoxOpeningTime) {
			showRewardPopup();
			this.stash(true);
		}
	}
	
}
