/*
 * Shows the player's energy as a progress bar with a count label, an energy icon, a "More in"
 * regeneration countdown and a plus button. initializeLayout builds energyContainer and must run
 * before initializeEnergyTimer, which adds the timer and plus button to it. act refreshes the
 * countdown and the bar from EnergySystem and the user's energy collectable count, at most once
 * per refreshInterval. click opens an energy refill popup when the bar or plus button is tapped
 * while energy is below its maximum.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.piebaker.EnergyRefillPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.EnergySystem;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.progressbar.ProgressBar;

public class EnergyRegenerateProgressBarContainer extends Container{
	private  ProgressBar mainProgressBar;
	private  Container energyContainer;
	private  Label progressBarLabel;
	private  Label counter;
	private  Container timerContainer;
	/**
	 * Seconds between refreshes of the countdown and the bar.
	 */
	private  float refreshInterval = 0.5f;
	private  float timeSinceLastUpdate = 0f;
	
	public EnergyRegenerateProgressBarContainer() {
		super(WidgetId.ENERGY_REGENERATE_BAR);
		initializeLayout();
		initializeEnergyTimer();
		
	}
	
	private void initializeEnergyTimer() {
		timerContainer = new Container();
		counter = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_12_CUSTOM_BROWN));
		timerContainer.add(new Label("More in ", KiwiGame.getSkin().get(LabelStyleName.NORMAL_14_CUSTOM_BROWN.getName(), Label.LabelStyle.class)));
		timerContainer.add(counter).minWidth(AssetConfig.scale(30));
		timerContainer.setX(AssetConfig.scale(60));
		timerContainer.setY(AssetConfig.scale(10));
		
		energyContainer.addActor(timerContainer);
		// The plus button sits in a table cell placed by padding, while the bar, icon, label box
		// and timer are positioned absolutely with setX and setY.
		energyContainer.addButton(UiAsset.ENERGY_PLUS,WidgetId.GROTTO_ENERGY_PROGRESS_BAR)
				.padLeft(AssetConfig.scale(150)).padBottom(AssetConfig.scale(14));
	}
	
	@Override
	public void act(float delta) {
			super.act(delta);
			// Accumulated delta must first reach the interval; the refresh then runs on the
			// following frame and zeroes the counter. With 0.016-second frames, 32 frames reach
			// 0.512 and frame 33 refreshes, so until then the count label and countdown stay
			// empty.
			if (timeSinceLastUpdate >= refreshInterval) {
					String remainingTime = EnergySystem.getInstance().getTimerText();
					if (!remainingTime.equals("")) {
							counter.setText(remainingTime);
							timerContainer.setVisible(true);
					} else {
							// An empty timer text hides the whole "More in" row.
							timerContainer.setVisible(false);
					}
					
					// Updating progress bar
					updateProgressBar();
					timeSinceLastUpdate = 0f;
			} else {
					timeSinceLastUpdate += delta;
			}
	}
	
	@Override
	public void click(IWidgetId widgetId) {
		// The cast assumes every id routed here is a WidgetId; ids other than the two energy ids
		// are ignored.
		WidgetId id = (WidgetId) widgetId;
		switch(id){
		case PIE_BAKER_ENERGY_BAR:
		case GROTTO_ENERGY_PROGRESS_BAR:
			// Both the bar and the plus button open the refill popup, and only while energy is
			// below the collectable's maxCount.
			if (User.getCollectableCount("energy_collectable") < AssetHelper.getCollectableById("energy_collectable").maxCount)
				PopupGroup.getInstance().addPopUp(new EnergyRefillPopUp(EnergyRefillPopUp.EnergyRefillShopSource.ENERGY_PROGRESS_BAR.name()));
			break;
		default:
			break;
		}
	}
	
	public void updateProgressBar() {
		if (mainProgressBar != null) {
				// The bar spans 0 to maxCount, and the label reads count/max, for example "3/5".
				mainProgressBar.updateProgress(User.getCollectableCount("energy_collectable"));
				progressBarLabel.setText(User.getCollectableCount("energy_collectable") + "/"
								+ AssetHelper.getCollectableById("energy_collectable").maxCount);
		}
	}
	
	private void  initializeLayout() {
		mainProgressBar = new ProgressBar(
		UiAsset.PIE_BAKER_ENERGY_BAR_BG,
		UiAsset.PIE_BAKER_ENERGY_BAR_VALUE,
		UiAsset.PIE_BAKER_ENERGY_BAR_LEFT_CURVE,
		UiAsset.PIE_BAKER_ENERGY_BAR_RIGHT_CURVE,
		0,
		AssetHelper.getCollectableById("energy_collectable").maxCount, 0);
		
		energyContainer = new Container(WidgetId.PIE_BAKER_ENERGY_BAR);
		energyContainer.addActor(mainProgressBar);
		
		Image energyImage = new TextureAssetImage(UiAsset.PIE_BAKER_ENERGY_ICON);
		energyImage.setY(AssetConfig.scale(15));
		energyContainer.addActor(energyImage);
		
		progressBarLabel = new Label("", KiwiGame.getSkin().get(LabelStyleName.BOLD_12_WHITE.getName(), Label.LabelStyle.class));
		progressBarLabel.setWrap(true);
		// centered
		progressBarLabel.setAlignment(Align.center);
		Container  container = new Container(AssetConfig.scale(40), AssetConfig.scale(10));
		container.add(progressBarLabel).minWidth(AssetConfig.scale(80)).padBottom(AssetConfig.scale(0));
		container.setX(AssetConfig.scale(60));
		container.setY(AssetConfig.scale(23));
		
		energyContainer.addActor(container);
		// Setting this as energyContainer's listener makes clicks on energyContainer arrive in
		// click as PIE_BAKER_ENERGY_BAR.
		energyContainer.setListener(this);
		energyContainer.addListener(energyContainer.getListener());
		energyContainer.setTouchable(Touchable.enabled);
		add(energyContainer);
	}
}
