/*
 * Holds static UI helpers: one adds a row of two share buttons to a parent container, one copies a
 * text button style, one looks up a label style in a skin, and one truncates strings.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.social.SocialConfig;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.TransformableButton;

public class UiUtility {
	
	public static Container addShareButton(Container parent) {
		// Two share buttons use the same background, text, style and icon scale, but the first has
		// the Facebook icon and the second the messenger icon. Their clicks go to the parent
		// through setListener(parent).
		Container shareButtonContainer = new Container(WidgetId.SOCIAL_SHARE_BUTTON_CONTAINER);
		Cell fbButton = shareButtonContainer.addIconButton(null, UiAsset.SOCIAL_SELECT_BUTTON, WidgetId.SOCIAL_SHARE_BUTTON,
				  UiText.SHARE.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), SocialNetworkName.FACEBOOK.getIconAsset(),
				  SocialConfig.SHARE_BUTTON_ICON_SCALE, SocialConfig.SHARE_BUTTON_ICON_SCALE, false);
		((TransformableButton) fbButton.getWidget()).getButton().getCells().get(1).padBottom(AssetConfig.scale(5));
		Cell fbMessengerButton = shareButtonContainer.addIconButton(null, UiAsset.SOCIAL_SELECT_BUTTON, WidgetId.SOCIAL_SHARE_BUTTON2,
				  UiText.SHARE.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), UiAsset.FBMESSENGER,
				  SocialConfig.SHARE_BUTTON_ICON_SCALE, SocialConfig.SHARE_BUTTON_ICON_SCALE, false);
		((TransformableButton) fbMessengerButton.getWidget()).getButton().getCells().get(1).padBottom(AssetConfig.scale(5));
		shareButtonContainer.setListener(parent);
		parent.add(shareButtonContainer).padBottom(AssetConfig.scale(14));
		return shareButtonContainer;
	}
	
	public static TextButton.TextButtonStyle cloneTextButtonStyle (TextButton.TextButtonStyle sbStyle) {
		TextButton.TextButtonStyle style = new TextButton.TextButtonStyle(sbStyle);
		// After these assignments, the copy refers to the same font and colour objects as the
		// source, so changing a colour's fields affects both styles.
		style.font = sbStyle.font;
		style.fontColor = sbStyle.fontColor;
		style.unpressedOffsetX = sbStyle.unpressedOffsetX;
		style.unpressedOffsetY = sbStyle.unpressedOffsetY;
		style.checkedFontColor = sbStyle.checkedFontColor;
		style.downFontColor = sbStyle.downFontColor;
		return style;
	}
	
	public static Label.LabelStyle getLabelStyle(Skin skin, String styleName) {
		// Skin.get throws if no LabelStyle is registered under styleName.
		return skin.get(styleName, Label.LabelStyle.class);
	}
	
	public static String getTrimmedString(String s, int length) {
		// For example, ("hello", 3) returns "hel", and ("hello", 5) returns the whole string. A
		// negative length or a null s throws.
		if(s.length() >= length) {
			return s.substring(0, length);
		}
		return s;
	}
}
