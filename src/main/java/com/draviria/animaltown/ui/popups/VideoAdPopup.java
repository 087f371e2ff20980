/*
 * Builds a medium popup with a title and close button, then an inset with a wrapped subtitle above
 * a label counting the held video-ad collectable. The play button's widget id is chosen once, at
 * construction, from VideoAdManager.canShowAd, so it stays the same while the popup is open.
 * Clicking the enabled button stashes the popup and asks VideoAdManager to play.
 * updateCollectableCount can be called again to refresh the count.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.VideoAdActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.videoad.VideoAdManager;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.label.IntlLabel;

/**
 * The video-ad building's popup: the movie stubs held and a button that plays a video for more
 * (greyed out while no video may be shown).
 */
public class VideoAdPopup extends PopUp {
	/**
	 * Assigned in the constructor just before updateCollectableCount first runs; that method
	 * dereferences it.
	 */
	private Label countLabel;

	public VideoAdPopup(VideoAdActor actor) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.VIDEO_AD_POPUP);
		initTitleAndCloseButton(UiText.VIDEO_AD_POPUP_TITLE.getText(), (int) (getHeight() - AssetConfig.scale(63)), (int) getWidth(), UiAsset.CLOSE_BUTTON_SMALL, true, LabelStyleName.RATE_APP_POPUP_TITLE, false);
		Container content = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM, UiAsset.INSET_NINE_PATCH_IMAGE);
		content.setX(AssetConfig.scale(50));
		content.setY(AssetConfig.scale(80));
		addActor(content);
		IntlLabel subtitle = new IntlLabel(UiText.VIDEO_AD_POPUP_SUBTITLE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC), true);
		subtitle.setAlignment(Align.center, Align.center);
		subtitle.setWrap(true);
		content.add(subtitle).width(AssetConfig.scale(400));
		content.row();
		countLabel = new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE), false);
		content.add(countLabel).padTop(AssetConfig.scale(10));
		updateCollectableCount();
		boolean canPlay = VideoAdManager.getInstance().canShowAd();
		// The reward count replaces every '#' in the template, e.g. a reward of 3 puts 3 where #
		// stood. trim then removes whitespace at both ends.
		String buttonText = UiText.VIDEO_AD_BUTTON_TEXT.getText().replace("#", "" + GameParameter.videoAdRewardCount).trim();
		addTextButton(UiAsset.BUTTON_BASE, canPlay ? WidgetId.VIDEO_PLAY_BUTTON : WidgetId.VIDEO_PLAY_BUTTON_DISABLED, buttonText,
				KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON), true).expand().bottom().padBottom(AssetConfig.scale(22));
		setListener(this);
	}

	public void updateCollectableCount() {
		// The text is the MOVIE_STUBS label, a colon, and the current count read from User for the
		// configured collectable.
		countLabel.setText(UiText.MOVIE_STUBS.getText() + ": " + User.getCollectableCount(GameParameter.videoAdCollectable));
	}

	@Override
	public void click(IWidgetId widgetId) {
		// The cast requires every id reaching this popup to be a WidgetId. The disabled play id
		// falls to default and so gets only base handling.
		switch ((WidgetId) widgetId) {
			case VIDEO_PLAY_BUTTON:
				stash(true);
				VideoAdManager.getInstance().playVideo();
				break;
			default:
				super.click(widgetId);
				break;
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}
}
