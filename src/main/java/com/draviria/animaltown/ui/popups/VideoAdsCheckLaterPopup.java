/*
 * The public constructor reads canPlay once from VideoAdManager and passes it to a private
 * constructor. The title, button label, body text and click behaviour therefore all follow a
 * single check. When canPlay is true, the yes button shows the reward-count text and plays a
 * video. When it is false, the popup only tells the player to check back later, with an OKAY
 * button.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.videoad.VideoAdManager;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;

/**
 * Opened from the video-ad HUD icon and building: plays a video when one may be shown now,
 * otherwise asks the player to check back later.
 */
public class VideoAdsCheckLaterPopup extends GenericSmallPopUp {
	private final boolean canPlay;

	public VideoAdsCheckLaterPopup() {
		this(VideoAdManager.getInstance().canShowAd());
	}

	private VideoAdsCheckLaterPopup(boolean canPlay) {
		super(WidgetId.VIDEO_ADS_POPUP, canPlay ? UiText.VIDEO_AD_POPUP_TITLE.getText() : UiText.NEW_VIDEO_AD_POPUP_TITLE.getText(), UiAsset.RATE_APP_ANNOUNCER,
				canPlay ? UiText.VIDEO_AD_BUTTON_TEXT.getText().replace("#", "" + GameParameter.videoAdRewardCount).trim() : UiText.OKAY.getText());
		this.canPlay = canPlay;
		// Runs after canPlay is set, because initializeContent chooses the body text from it.
		initializeContent();
	}

	@Override
	public void initializeContent() {
		getCell(WidgetId.CLOSE_BUTTON).padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(18));
		Label label = new Label(canPlay ? UiText.VIDEO_AD_POPUP_SUBTITLE.getText() : UiText.NEW_VIDEO_AD_POPUP_TITLE.getText(),
				KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
		label.setAlignment(Align.center, Align.center);
		label.setWrap(true);
		announcement.add(label).center().expand().width(AssetConfig.scale(250)).padBottom(AssetConfig.scale(15));
	}

	@Override
	public void click(IWidgetId widgetId) {
		// Base handling runs first, then playback. A click on yes while canPlay is false does
		// nothing more.
		super.click(widgetId);
		if (canPlay && widgetId == WidgetId.YES_BUTTON)
			VideoAdManager.getInstance().playVideo();
	}
}
