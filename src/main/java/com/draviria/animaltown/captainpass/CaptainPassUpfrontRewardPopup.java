/*
 * Shows a one-off full-screen popup announcing the upfront captain pass reward. The layout is
 * built once in the constructor: a title, an inset, the day-one announcer image, and two text
 * lines. The second line names the reward through getRewardStr(true). The Okay button and Close
 * both only stash the popup, and no reward call is made here. The source string travels in the
 * extra-params map.
 */
package com.draviria.animaltown.captainpass;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;

import java.util.HashMap;
import java.util.Map;

public class CaptainPassUpfrontRewardPopup extends PopUp{

	CaptainPassModel captainPassModel;
	Label tempLabel;

	public CaptainPassUpfrontRewardPopup(String source) {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.MG_CAPTAIN_PASS_REWARD_UPFRONT_REWARD_POPUP);
		addListener(getListener());
		getListener().setClickListener(this);
		captainPassModel = new CaptainPassModel(false);
		extraParamsMap.put("popup_source", source);
		initializelayout();
	}
	
	/**
	 * Instance initialisers run before the constructor body, so the constructor's put succeeds.
	 */
	private HashMap<String, String> extraParamsMap = new HashMap<String, String>();
	@Override
	public Map<String, String> getExtraParams(boolean closePopup) {
		return extraParamsMap;
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
	}


	private void initializelayout() {
		addLabel(UiText.CAPTAIN_PASS_UPFRONT_TITLE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_52_WHITE)).expandY().top();

		Container inset = new Container(InsetSize.BACKGROUND_FULLSCREEN_WINDOW_7, UiAsset.PIONEER_PASS_INSET);
        inset.setX((getWidth()-inset.getWidth())/2);
        inset.setY(AssetConfig.scale(50));
        addActor(inset);

		// Always uses the announcer for day 1, whatever the model's current day is.
		TextureAssetImage announcerImage = captainPassModel.getAnnouncerImage(1);
        announcerImage.setScaleX(0.65f);
        announcerImage.setScaleY(0.65f);
        announcerImage.setX(AssetConfig.scale(-25));
        announcerImage.setY(AssetConfig.scale(70));
        addActor(announcerImage);
        // Presubtitle

		String preSubtitleStr = UiText.CAPTAIN_PASS_UPFRONT_REWARD_PRESUBTITLE_1.getText();
		tempLabel = new Label(preSubtitleStr, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_CUSTOM_BROWN));
		// These labels go straight into the popup rather than into a nested container, each with
		// 70 scaled units of left padding.
		add(tempLabel).expandX().center().padLeft(AssetConfig.scale(70));


		// Subtitle
		String subtitleStr = UiText.CAPTAIN_PASS_UPFRONT_REWARD_SUBTITLE_1.getText() +" "+ captainPassModel.getRewardStr(true)+" "+UiText.CAPTAIN_PASS_UPFRONT_REWARD_SUBTITLE_2.getText();

		
		// The reward text sits between the two subtitle texts, joined by single spaces.
		tempLabel = new Label(subtitleStr, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_CUSTOM_BROWN));
		add(tempLabel).expandX().center().padLeft(AssetConfig.scale(70));

		addTextButton(ButtonSize.LARGE, UiAsset.BUTTON_BASE, WidgetId.CAPTAIN_PASS_POPUP_CLAIM_BUTTON, "Okay",
			   KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN))
			   .expandY().bottom().padBottom(AssetConfig.scale(8)).padLeft(AssetConfig.scale(5));
	}

	@Override
	public void click(IWidgetId widgetId) {
		WidgetId id = (WidgetId) widgetId;
		switch (id) {
		case CLOSE_BUTTON:
			stash(true);
			break;
		// The claim widget id is reused for the Okay button, and here it only closes the popup.
		case CAPTAIN_PASS_POPUP_CLAIM_BUTTON:
			stash(true);
			break;
		default:
			break;
		}
	}
	
}
