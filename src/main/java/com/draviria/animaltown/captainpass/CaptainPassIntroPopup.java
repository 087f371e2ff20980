/*
 * Full-screen offer popup for the pass, built with a new CaptainPassModel whose reward image,
 * reward texts and plan cost fill the layout. The Go for it button passes the purchase to the
 * model along with the popup's source, while the No Thanks label and its underline stash the
 * popup. The static checkandActivate installs the HUD icon and schedules an automatic showing once
 * the configured interval has passed. activate stashes the popup if the status is no longer 1 when
 * it appears.
 */
package com.draviria.animaltown.captainpass;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.popup.ScheduledPopup;
import com.draviria.core.ui.view.label.ClickLabel;
import com.draviria.core.utility.Utility;

import java.util.HashMap;
import java.util.Map;

public class CaptainPassIntroPopup extends PopUp{

	/**
	 * getExtraParams returns this map as-is, and it holds only popup_source.
	 */
	private HashMap<String, String> extraParamsMap = new HashMap<String, String>();
	String popupSource;
	PopUp me;
	CaptainPassModel captainPassModel;
	Label tempLabel;

	/**
	 * The popup's own listener sends widget clicks to click. popupSource is kept both for the
	 * purchase call and in the extra params.
	 */
	public CaptainPassIntroPopup(String popupSource) {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.MG_CAPTAIN_PASS_POPUP);
		addListener(getListener());
		getListener().setClickListener(this);
		this.popupSource = popupSource;
		extraParamsMap.put("popup_source", popupSource);
		// The anonymous click listeners below use me to reach the popup.
		this.me = this;
		captainPassModel = new CaptainPassModel(true);
		initializelayout();
		
	}

	@Override
	public Map<String, String> getExtraParams(boolean closePopup) {
		return extraParamsMap;
	}

	private void initializelayout() {
		addLabel(UiText.CAPTAIN_PASS_TITLE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_52_WHITE)).expandY().top();

		Container insetContainer = new Container(InsetSize.BACKGROUND_FULLSCREEN_WINDOW_7,UiAsset.PIONEER_PASS_INSET);
		// Centers the inset horizontally, while the other positions are scaled constants.
		insetContainer.setX((getWidth()-insetContainer.getWidth())/2);
		insetContainer.setY(AssetConfig.scale(55));
		addActor(insetContainer);
		
		Container badgeContainer = new Container(UiAsset.PIONEER_PASS_BADGE);
		badgeContainer.setX(AssetConfig.scale(40));
		badgeContainer.setY(AssetConfig.scale(70));
		addActor(badgeContainer);

		Container textContainer = new Container(AssetConfig.scale(500),AssetConfig.scale(360));
		textContainer.setX(AssetConfig.scale(260));
		textContainer.setY(AssetConfig.scale(60));
		addActor(textContainer);
		

		TextureAssetImage rewardImage = captainPassModel.getRewardImage();
		rewardImage.setX(AssetConfig.scale(30));
		rewardImage.setY(AssetConfig.scale(100));
		badgeContainer.addActor(rewardImage);

		// String.replace works on literal text, so # becomes the reward string and the literal 1$
		// becomes the frequency.
		String subtitle3Text = UiText.CAPTAIN_PASS_SUBTITLE_3_3.getText().replace("#", captainPassModel.getRewardStr(false) + "").replace("1$", GameParameter.captainPassFrequency+"");
		tempLabel = new Label(subtitle3Text, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN));
		tempLabel.setAlignment(Align.center, Align.center);
		textContainer.add(tempLabel).expandX().center().expandY().top().padTop(AssetConfig.scale(40));
		textContainer.row();

		tempLabel = new Label(UiText.CAPTAIN_PASS_SUBTITLE_2.getText() + captainPassModel.getActualCostOfPlan() , KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN));
		textContainer.add(tempLabel).expandX().center().expandY().top().padTop(AssetConfig.scale(-10));
		textContainer.row();

		// Here the two-character marker #% is replaced with the reward string built with true.
		String subtitle32Text = UiText.CAPTAIN_PASS_SUBTITLE_3_2.getText().replace("#%", captainPassModel.getRewardStr(true));
		tempLabel = new Label(subtitle32Text, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN));
		tempLabel.setAlignment(Align.center, Align.center);
		textContainer.add(tempLabel).expandX().center().expandY().top().padTop(AssetConfig.scale(-5));
		textContainer.row();

		tempLabel = new Label(UiText.CAPTAIN_PASS_SUBTITLE_1.getText() , KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN));
		textContainer.add(tempLabel).expandX().center().expandY().top().padTop(AssetConfig.scale(-10));
		textContainer.row();

		Container buttonContainer = new Container(getWidth(),AssetConfig.scale(60));
		buttonContainer.addTextButton(ButtonSize.LARGE, UiAsset.BUTTON_BASE, WidgetId.CAPTAIN_PASS_POPUP_AWESOME_BUTTON, "Go for it!", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN)).expandX().center().padLeft(AssetConfig.scale(40));
		
		// Stashes the popup through its own listener, without going through click.
		ClickLabel noThanksLabel = new ClickLabel("No Thanks!", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_26_WHITE), WidgetId.CAPTAIN_PASS_NO_THANKS_LABEL.getName());
		noThanksLabel.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				me.stash(true);
			}
		});
		buttonContainer.add(noThanksLabel).expandX().center().padLeft(AssetConfig.scale(-200));

		// A row of underscores placed under the No Thanks text at a fixed scaled offset serves as
		// its underline and stashes the popup the same way.
		ClickLabel underlineLabel = new ClickLabel("___________", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_26_WHITE), WidgetId.CAPTAIN_PASS_NO_THANKS_LABEL.getName());
		underlineLabel.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				me.stash(true);
			}
		});
		underlineLabel.setX(AssetConfig.scale(485));
		underlineLabel.setY(AssetConfig.scale(5));
		buttonContainer.addActor(underlineLabel);
		
		buttonContainer.setX(0);
		buttonContainer.setY(8);

		// Routes the text button's clicks, identified by widget id, into click.
		buttonContainer.addListener(getListener());
		buttonContainer.getListener().setClickListener(this);

		addActor(buttonContainer);
		
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}
	
	@Override
	public void click(IWidgetId widgetId) {
		WidgetId id = (WidgetId) widgetId;
		switch (id) {
		case CAPTAIN_PASS_POPUP_AWESOME_BUTTON:
			captainPassModel.checkAndPurchasePass(popupSource);
			break;
		case CAPTAIN_PASS_NO_THANKS_LABEL:
			stash(true);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * The HUD icon is installed whenever the status is 1 and the feature is on, but the popup only
	 * when the interval has passed since the stored time. The preference defaults to 0, so a first
	 * check shows the popup once the server time exceeds the interval. With a stored 1000, an
	 * interval of 3600 and a server time of 4700, the popup is scheduled and 4700 is stored.
	 */
	public static void checkandActivate() {
		long curTime = Utility.getMainGame().getCurrentEpochTimeOnServer();
		if(CaptainPassModel.captainPassStatus != 1)
			return;
		final SaleSystem.FeatureClass feature = SaleSystem.FeatureClass.captain_pass;
		if(!feature.isFeatureOn())
			return;
		long sShow = Long.parseLong(User.getPreference("captain_pass_popup_shown", "0"));
		KiwiGame.uiStage.initializeHudInUIThread(CaptainPassHudIcon.class, new Class[] { Integer.class }, new Object[] { CaptainPassModel.captainPassStatus });
		
		if ( curTime >= (sShow + GameParameter.saleProgressiveTimer) && CaptainPassModel.captainPassStatus == 1) {
			PopupGroup.getInstance().schedulePopup(new ScheduledPopup() {
				@Override
				public void showPopup() {
					PopupGroup.getInstance().addPopUp(new CaptainPassIntroPopup("auto"));
				}
			});
			// The time is stored at scheduling, not at showing, so the interval counts from this
			// check.
			User.setPreference("captain_pass_popup_shown", Long.toString(curTime));
		}
		
	}
	
	@Override
	public boolean activate() {
		// The status can change between scheduling and showing, and in that case the popup stashes
		// itself right away.
		boolean isActivated = super.activate();
		if(CaptainPassModel.captainPassStatus != 1){
			stash(true);
		}
		return isActivated;
	}
	
	public static void disposeOnFinish(Boolean switchLocation) {
		CaptainPassModel.disposeOnFinish(switchLocation);
	}

}
