/*
 * Provides a full-screen popup base that adds a nine-patch window background, centered
 * horizontally at a configured height. Its hook methods are empty, so subclasses supply the
 * contents, the close button and the click handling.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;

public class SettingsBasicPopUp extends PopUp implements IClickListener{
	protected Container windowBg;
	
	public SettingsBasicPopUp(WidgetId widgetId) {
		super(UiAsset.BACKGROUND_FULLSCREEN, widgetId);
		// Runs inside the base constructor, so windowBg exists before any subclass constructor
		// body, and an override here cannot rely on subclass fields being set.
		addWindowBackGround();
	}
	
	protected void addWindowBackGround() {
		windowBg = new Container(InsetSize.SETTINGS_WINDOW_BG, UiAsset.INSET_NINE_PATCH_IMAGE);
		// The x position centers the background within the popup's width.
		float x = (getWidth() - windowBg.getWidth())/2f + AssetConfig.scale(0);
		windowBg.setX(x);
		windowBg.setY(AssetConfig.scale(Config.SETTINGS_WINDOW_BG_Y));
		addActor(windowBg);
	}

	protected void initializeCloseButton(){
		
	}

	@Override
	protected void pushRequiredTextureAssets() {
		
	}

	@Override
	public void focus() {
		
	}


	@Override
	public void unfocus() {
		
	}
	
	@Override
	public void click(IWidgetId widgetId) {
		
	}

	protected void initializeContents() {
	}
}
