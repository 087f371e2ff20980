/*
 * Shows the time left until expiryTime as HH:MM:SS, measured against the server's current epoch
 * time. The label text is recomputed from hours, mins and seconds on every act call, so it counts
 * down frame by frame. setExpiryTime changes the target, and the new value appears on the next
 * frame.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.utility.Utility;

public class UiTimer extends Container{
	
	private Label timeLabel;
	private Label.LabelStyle timerLabelStyle;
	private long expiryTime;
	private int hours, mins, seconds;
	
	public UiTimer(UiAsset timerContainerUiAsset, long timerEndTime, Label.LabelStyle labelStyle, int padLeft) {
		super(timerContainerUiAsset);
		
		timerLabelStyle = labelStyle;
		expiryTime = timerEndTime;
		updateTimerValues();
		constructTimerLabel(padLeft);
	}

	public UiTimer(UiAsset timerContainerUiAsset, long timerEndTime, Label.LabelStyle labelStyle, int padLeft, int padTop) {
		super(timerContainerUiAsset);
		
		timerLabelStyle = labelStyle;
		expiryTime = timerEndTime;
		updateTimerValues();
		constructTimerLabel(padLeft, padTop);
	}
	
	private void updateTimerValues(){
		// The difference is split using 3600 and 60, so expiryTime is treated as epoch seconds on
		// the same clock as the server time.
		long expiryForHours = expiryTime - Utility.getMainGame().getCurrentEpochTimeOnServer();
		// A past expiry is clamped to 0, so the label shows 00:00:00 instead of negative values.
		if(expiryForHours < 0) {
			expiryForHours = 0;
			hours = 0;
			mins = 0;
			seconds = 0;
		}
		// For example, 3725 seconds gives 1 hour, leaving 125, which gives 2 minutes and 5
		// seconds: "01:02:05". Hours are not capped, so 100000 seconds shows as "27:46:40".
		hours = (int)(expiryForHours / 3600);
		expiryForHours = expiryForHours % 3600;
		mins = (int)(expiryForHours / 60);
		expiryForHours = expiryForHours % 60;
		seconds = (int)expiryForHours;
	}
	
	private void constructTimerLabel(int padLeft) {
		timeLabel = new Label(String.format("%02d",hours)+":"+String.format("%02d",mins)+":"+String.format("%02d",seconds), timerLabelStyle);
		timeLabel.setAlignment(Align.center);
		add(timeLabel).padLeft(padLeft).center().expand();
	}

	private void constructTimerLabel(int padLeft, int padTop) {
		timeLabel = new Label(String.format("%02d",hours)+":"+String.format("%02d",mins)+":"+String.format("%02d",seconds), timerLabelStyle);
		timeLabel.setAlignment(Align.center);
		add(timeLabel).padLeft(padLeft).padTop(padTop).center().expand();
	}

	private void updateTimerText(){
		updateTimerValues();
		timeLabel.setText(String.format("%02d",hours)+":"+String.format("%02d",mins)+":"+String.format("%02d",seconds));
	}

	@Override
	public void act(float delta) {
		// The text is refreshed before super.act, so actions running this frame see the current
		// time.
		updateTimerText();
		super.act(delta);
	}

	public void setExpiryTime(long _expiryTime) {
		expiryTime = _expiryTime;
	}

}
