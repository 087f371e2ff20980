/*
 * Builds a timed info popup for a segment offer: a countdown timer, a title line and a description
 * that states the remaining time and a multiplier. The constructor stores its four arguments
 * before it calls initializeContent, which reads all of them, so that order must hold. The
 * remaining-time text is computed once at build time, while the TimerLabel gets endTime and this
 * as its listener; both timer callbacks are empty, so timer ticks and expiry change nothing here.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;

public class SegmentationGenericInfoPopup extends PopUp implements TimerListener {

	String 		title 		= null;
	String 		desc 		= null;
	int 		endTime;
	float 		mfactor;
	
	public SegmentationGenericInfoPopup(String title, String desc, int endTime, float mfactor) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SEGMENTATION_GENERIC_INFO_POPUP);
		this.title 			= title;
		this.desc 			= desc;
		this.endTime 		= endTime;
		this.mfactor		= mfactor;
	    
	    initializeContent();
	}
	
	public void initializeContent() {	
		// The title text is empty; the close button cell created here is padded 10 scaled units
		// from the top and right further down.
		initTitleAndCloseButton("",
				(int) (getHeight() - AssetConfig.scale(63)),
				(int) getWidth(),
				UiAsset.CLOSE_BUTTON_SMALL, true,
				LabelStyleName.RATE_APP_POPUP_TITLE, false);
		
		//Timer
		TimerLabel timer = new TimerLabel(endTime, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN), this);
		timer.setX(AssetConfig.scale(53));
		timer.setY(AssetConfig.scale(340));
		addActor(timer);
		
		getCell(WidgetId.CLOSE_BUTTON).padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(10));
		
		VerticalContainer showcase = new VerticalContainer(UiAsset.BACKGROUND_MEDIUM);
		showcase.setX(AssetConfig.scale(197));
		showcase.setY(AssetConfig.scale(80));
		addActor(showcase);
		
		TextureAssetImage rateAnnouncer = new TextureAssetImage(UiAsset.RATE_APP_ANNOUNCER);
		rateAnnouncer.setX(AssetConfig.scale(-2));
		rateAnnouncer.setY(AssetConfig.scale(-20));
		addActor(rateAnnouncer);
		
		Label segmentTitleLabel = new Label((UiText.LIMITED_TIME.getText() + title),
				KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
		segmentTitleLabel.setWrap(true);
		segmentTitleLabel.setAlignment(Align.center);
		showcase.add(segmentTitleLabel).width(AssetConfig.scale(300)).spaceBottom(25);
		
		// Treats endTime and server time as epoch seconds and converts the difference to
		// milliseconds, so 90 seconds left gives 90000; an endTime already past yields a negative
		// value.
		float remainingTimeMS = (endTime - Utility.getCurrentEpochTimeOnServer()) * 1000L;
		// mfactor is a float, so a factor of 2 prints as 2.0, giving "... get 2.0 times" followed
		// by a line break and desc.
		String segmentDescriptionText = UiText.FOR_NEXT.getText() + " " + Utility.getTimeTextFromDuration(remainingTimeMS,false) + " get " + mfactor + " times \n" + desc;
		
		Label segmentDescriptionLabel = new Label(segmentDescriptionText,
			KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
		segmentDescriptionLabel.setWrap(true);
		segmentDescriptionLabel.setAlignment(Align.center);
		showcase.add(segmentDescriptionLabel).width(AssetConfig.scale(275));
	}
	
	@Override
	public void endTimer() {

	}

	@Override
	public void notifyTimerUpdate() {
		
	}

	@Override
	protected void pushRequiredTextureAssets() {

	}
}
