/*
 * Shows a full-screen popup with the captain pass reward for the current day, built once in the
 * constructor from a CaptainPassModel and the static day number. While the popup is on stage, act
 * re-reads the day number about every five seconds. When the day has changed, it rewrites the day
 * label and the closing line. Claim records the shown day, grants the rewards and stashes the
 * popup, while Close only stashes it. The source passed in travels in the map returned by
 * getExtraParams.
 */
package com.draviria.animaltown.captainpass;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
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

public class CaptainPassRewardPopup extends PopUp{

	String benefitFactor;
	CaptainPassModel captainPassModel;
	Label dayLabel;
	Label tempLabel;
	Label seeYouTomorrowLabel;
	int streak;
	long dayNum;

	protected long actCyclesSkipped = 0;
    /**
     * Seconds accumulated since the last poll; zero means a poll runs on the next act call.
     */
    protected float lastActCalledTimestamp=0;

	public CaptainPassRewardPopup(String source) {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.MG_CAPTAIN_PASS_REWARD_POPUP);
		addListener(getListener());
		getListener().setClickListener(this);
		captainPassModel = new CaptainPassModel(false);
		this.dayNum = CaptainPassModel.getDayNum();
		extraParamsMap.put("popup_source", source);
		initializelayout();
	}
	
	/**
	 * Instance initialisers run before the constructor body, so the put in the constructor finds
	 * this map ready.
	 */
	private HashMap<String, String> extraParamsMap = new HashMap<String, String>();
	@Override
	public Map<String, String> getExtraParams(boolean closePopup) {
		return extraParamsMap;
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
	}

	long tempDayNum;

	@Override
    public void act(float delta) {
        super.act(delta);

        // Polls on the first frame and on the first frame after each reset below; at 60 frames a
        // second that is frame one, then roughly every 300 frames.
        if (lastActCalledTimestamp == 0) {
            //At 0, the code should be called
            actPerFiveSecond();
        }

        lastActCalledTimestamp += delta;
        if (lastActCalledTimestamp >= 5) {
            //every x number of seconds we should call the logic once again
            lastActCalledTimestamp = 0;
        }
    }


	 private void actPerFiveSecond() {
		 tempDayNum = CaptainPassModel.getDayNum();
		 // Labels are rewritten only on a real change: a stored 3 against a fresh 4 sets the day
		 // label to the subtitle followed by 4 and re-picks the closing line.
		 if(dayNum != tempDayNum){
			dayNum = tempDayNum;
			dayLabel.setText(UiText.CAPTAIN_PASS_REWARD_SUBTITLE_2.getText() + " " + dayNum);
			setSeeYouTomorrowLabelText();
		 }
	 }

	private void initializelayout() {
		addLabel(UiText.CAPTAIN_PASS_TITLE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_52_WHITE)).expandY().top();

		Container inset = new Container(InsetSize.BACKGROUND_FULLSCREEN_WINDOW_7, UiAsset.PIONEER_PASS_INSET);
        inset.setX((getWidth()-inset.getWidth())/2);
        inset.setY(AssetConfig.scale(50));
        addActor(inset);

		// The announcer image depends on the day read in the constructor and is not replaced when
		// act later picks up a new day.
		TextureAssetImage announcerImage = captainPassModel.getAnnouncerImage(dayNum);
        announcerImage.setScaleX(0.65f);
        announcerImage.setScaleY(0.65f);
        announcerImage.setX(AssetConfig.scale(-25));
        announcerImage.setY(AssetConfig.scale(70));
        addActor(announcerImage);

		Container textSection = new Container(AssetConfig.scale(500f), AssetConfig.scale(360f));
		addActor(textSection);
		textSection.setX(AssetConfig.scale(290f));
		textSection.setY(AssetConfig.scale(50f));

		String todayLabelStr;

		// Day 1 gets its own heading variant; every other day uses the general one.
		if(dayNum==1){
			todayLabelStr=UiText.CAPTAIN_PASS_REWARD_SUBTITLE_1_2.getText();
		}
		else{
			todayLabelStr=UiText.CAPTAIN_PASS_REWARD_SUBTITLE_1.getText();
		}
		
		// tempLabel is reused for the heading and the reward line, so the field keeps only the
		// last label created.
		tempLabel = new Label(todayLabelStr, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN));
		textSection.add(tempLabel).expandX().center().expandY().top().padTop(AssetConfig.scale(20));
		textSection.row();

		Container rewardText = new Container(AssetConfig.scale(500f), AssetConfig.scale(230f));
		// Negative top padding shifts the reward block up by 200 scaled units.
		textSection.add(rewardText).padTop(AssetConfig.scale(-200));
		textSection.row();

		TextureAssetImage rewardImage = captainPassModel.getRewardImage();
        rewardImage.setX(AssetConfig.scale(200));
        rewardImage.setY(AssetConfig.scale(160));
        addActor(rewardImage);

		dayLabel = new Label(UiText.CAPTAIN_PASS_REWARD_SUBTITLE_2.getText() +" "+ dayNum, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN));
		rewardText.add(dayLabel).expandX().center().padLeft(AssetConfig.scale(0));
		rewardText.row();

		tempLabel = new Label(UiText.CAPTAIN_PASS_REWARD_SUBTITLE_3.getText() +" "+ captainPassModel.getRewardStr(false) + "!", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_20_CUSTOM_BROWN));
		rewardText.add(tempLabel).expandX().center().padLeft(AssetConfig.scale(0));


		seeYouTomorrowLabel = new Label(UiText.CAPTAIN_PASS_REWARD_SUBTITLE_4_1.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_CUSTOM_BROWN));
		// Must run after the label exists; it replaces the initial text with the variant for the
		// current day.
		setSeeYouTomorrowLabelText();

		textSection.add(seeYouTomorrowLabel).expandX().center().padBottom(AssetConfig.scale(50));

		addTextButton(ButtonSize.LARGE, UiAsset.BUTTON_BASE, WidgetId.CAPTAIN_PASS_POPUP_CLAIM_BUTTON, "Claim Now!",
			   KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN))
			   .expandY().bottom().padBottom(AssetConfig.scale(8)).padLeft(AssetConfig.scale(5));
	}

	private void setSeeYouTomorrowLabelText(){
		// The last day of the cycle gets variant 4_1 and all others variant 4; with a frequency of
		// 7, day 7 shows 4_1 and day 3 shows 4.
		if(dayNum  == GameParameter.captainPassFrequency){
			seeYouTomorrowLabel.setText(UiText.CAPTAIN_PASS_REWARD_SUBTITLE_4_1.getText());
		}
		else{
			seeYouTomorrowLabel.setText(UiText.CAPTAIN_PASS_REWARD_SUBTITLE_4.getText());
		}
	}
	
	@Override
	public void click(IWidgetId widgetId) {
		WidgetId id = (WidgetId) widgetId;
		switch (id) {
		case CLOSE_BUTTON:
			stash(true);
			break;
		case CAPTAIN_PASS_POPUP_CLAIM_BUTTON:
			// Uses the popup's dayNum, which act may have refreshed since opening, and records it
			// before giving the rewards; the popup is stashed after both calls.
			CaptainPassModel.updateRewardedDate(dayNum);
			CaptainPassModel.giveRewards(false);
			stash(true);
			break;
		default:
			break;
		}
	}
	
}
