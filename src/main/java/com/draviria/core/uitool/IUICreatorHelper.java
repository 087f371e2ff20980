/*
 * Declares the lookups that UICreatorContainer's static helpers route through the one helper
 * instance given to setUiCreatorHelper: popups, UI and texture assets with optional lazy loading,
 * default button widget ids, label and button styles, and fonts.
 */
package com.draviria.core.uitool;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.BasePopUp;
import com.draviria.core.uitool.ui.UICreatorContainer;

/**
 * What the UI tool's containers need from the game: popups to show them in, assets, fonts and
 * styles by name.
 */
public interface IUICreatorHelper {
	/**
	 * Returns the popup that shows the given layout; UICreatorContainer caches the result after
	 * its first call.
	 */
	BasePopUp getPopup(UICreatorContainer uiContainer);

	BaseUiAsset getUiAsset(String path, boolean isLazyLoadEnabled);

	IWidgetId getDefaultButtonWidgetId(String id);

	Label.LabelStyle getLabelStyleByName(String labelStyleName);

	TextButton.TextButtonStyle getTextButtonStyleByName(String textButtonStyleName);

	TextButton.TextButtonStyle getTextButtonStyle(String name, Color fontColor);

	BitmapFont getFont(String font);

	Array<String> getAvailableFonts();

	TextureAsset getTextureAsset(String path, boolean isLazyLoadEnabled);

	TextureAssetImage getLoaderImage();
}
