/*
 * Shows a background asset with a centred TimerLabel that counts toward expiryTime. The container
 * passes itself to the label as its TimerListener, but both callbacks are empty, so reaching the
 * end time triggers nothing here.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;

public class TimerContainer  extends Container implements TimerListener{

	private Label timeLabel;
	private Label.LabelStyle timerLabelStyle;
	private long expiryTime;
	
	public TimerContainer(UiAsset timerContainerUiAsset, long timerEndTime, Label.LabelStyle labelStyle, int padLeft) {
		super(timerContainerUiAsset);
		
		timerLabelStyle = labelStyle;
		this.expiryTime = timerEndTime;
		constructTimerLabel(padLeft);
	}

	private void constructTimerLabel(int padLeft) {
		// The label is held as a plain Label, so setExpiryTime has to cast it back to TimerLabel
		// to change its end time.
		timeLabel = new TimerLabel(expiryTime, timerLabelStyle, this);

		timeLabel.setAlignment(Align.center);
		add(timeLabel).padLeft(padLeft).center().expand();
	}
	
	public void setExpiryTime(long _expiryTime){
		expiryTime = _expiryTime;
		((TimerLabel)timeLabel).setEndTime(_expiryTime);
	}
	
	@Override
	public void endTimer() {
	}

	@Override
	public void notifyTimerUpdate() {
	}
	

}
