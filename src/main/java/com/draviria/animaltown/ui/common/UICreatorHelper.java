/*
 * Serves as the single IUICreatorHelper, turning container objects, paths and style names into
 * popups, UI assets, fonts and styles. Popups are cached per container and UiAssets per path, so a
 * repeated request returns the same object. Font names are expected to be a name and a size joined
 * by Config.U_SEPERATOR; on high resolution the size is doubled before the skin lookup.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.BasePopUp;
import com.draviria.core.uitool.IUICreatorHelper;
import com.draviria.core.uitool.ui.UICreatorContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UICreatorHelper implements IUICreatorHelper{

	private static UICreatorHelper instance;
	/**
	 * containerPopupMap is static but created in the private constructor, so getPopup works only
	 * after getInstance has run. The two style maps start empty and nothing in this class adds to
	 * them, so the getAvailable methods return empty lists.
	 */
	private static Map<UICreatorContainer, PopUp.ToolGeneratedPopup> containerPopupMap;
	private static Map<String, Label.LabelStyle> labelStyleMap = new HashMap<String, Label.LabelStyle>();
	private static Map<String, TextButton.TextButtonStyle> textButtonStyleMap = new HashMap<String, TextButton.TextButtonStyle>();
	private ObjectMap<String, UiAsset> uiAssetCache;
	
	final static String FONT_FOLDER = "ui-layouts/fonts/";

	private UICreatorHelper(){
		uiAssetCache = new ObjectMap<String, UiAsset>();
		containerPopupMap = new HashMap<UICreatorContainer, PopUp.ToolGeneratedPopup>();
	}
	
	public static UICreatorHelper getInstance(){
		if(instance == null) {
			instance = new UICreatorHelper(); 
		}
		return instance;
	}

	@Override
	public BasePopUp getPopup(final UICreatorContainer uiContainer) {
		// The first request for a container creates its popup and links the container back to it.
		// Later requests return the cached popup, matched by the container's equals and hashCode.
		if(containerPopupMap.get(uiContainer) == null) {
			PopUp.ToolGeneratedPopup popup = new PopUp.ToolGeneratedPopup(uiContainer);
			uiContainer.setPopup(popup);
			containerPopupMap.put(uiContainer, popup);
		}
		return containerPopupMap.get(uiContainer);
	}

	@Override
	public BaseUiAsset getUiAsset(String path, boolean isLazyLoadEnabled) {
		
		// The cache is keyed only by path, so the isLazyLoadEnabled flag from the first request
		// for a path applies to every later one.
		if(uiAssetCache.get(path) == null) {
			TextureAsset textureAsset = TextureAsset.get(path, isLazyLoadEnabled);
			uiAssetCache.put(path, new UiAsset(textureAsset));
		}
		
		return uiAssetCache.get(path);
	}
	
	public BaseUiAsset getUiAsset(String path, int starIndx, int endIndex,int currentWidth, int height, boolean isLazyLoadEnabled) {
		
		// This overload shares the path cache with the other one. Once a path is cached, the
		// index, width and height arguments are ignored.
		if(uiAssetCache.get(path) == null) {
			uiAssetCache.put(path, new UiAsset(path, starIndx, endIndex,currentWidth, height, isLazyLoadEnabled));
		}
		
		return uiAssetCache.get(path);
	}

	@Override
	public IWidgetId getDefaultButtonWidgetId(String id) {
		return WidgetId.OKAY_BUTTON.setSuffix(id);
	}

	
	public List<Label.LabelStyle> getAvailableLabelStyles() {
		return new ArrayList<Label.LabelStyle>(labelStyleMap.values());
	}

	public List<String> getAvailableLabelStyleNames() {
		return new ArrayList<String>(labelStyleMap.keySet());
	}

	@Override
	public Label.LabelStyle getLabelStyleByName(String labelStyleName) {
		return getLabelStyle(labelStyleName, KiwiGame.getSkin().getColor("custombrown"));
	}

	public Label.LabelStyle getLabelStyle(String name, Color color) {
		String originalName = name;
		// The name is cut at its first dot. For example, "BOLD_18.fnt" becomes "BOLD_18", and
		// "A.b.fnt" becomes just "A".
		if(name.endsWith(".fnt")) {
			originalName = name.substring(0, name.indexOf('.'));
		}
		// fails with an exception for names that are not a LabelStyleName
		LabelStyleName.valueOf(originalName);
		// A new style is built on every call rather than taken from labelStyleMap, so callers
		// never share one style object.
		Label.LabelStyle ret = new Label.LabelStyle();
		ret.font = getFont(originalName);
		ret.fontColor = color;
		return ret;
	}
	
	public List<TextButton.TextButtonStyle> getAvailableTextButtonStyles() {
		return new ArrayList<TextButton.TextButtonStyle>(textButtonStyleMap.values());
	}

	public List<String> getAvailableTextButtonStyleNames() {
		return new ArrayList<String>(textButtonStyleMap.keySet());
	}

	@Override
	public TextButton.TextButtonStyle getTextButtonStyleByName(String textButtonStyleName) {
		return getTextButtonStyle(textButtonStyleName, KiwiGame.getSkin().getColor("white"));
	}

	@Override
	public TextButton.TextButtonStyle getTextButtonStyle(String name, Color fontColor) {
		String originalName = name;
		// Unlike getLabelStyle, this method does not check the name against LabelStyleName.
		if(name.endsWith(".fnt")) {
			originalName = name.substring(0, name.indexOf('.'));
		}
		TextButton.TextButtonStyle ret = new TextButton.TextButtonStyle();
		ret.font = getFont(originalName);
		ret.fontColor = fontColor;
		return ret;
	}
	
	@Override
	public BitmapFont getFont(String font) {
		font = font.replace(".fnt", "");
		if(AssetConfig.isHighResolution) {
			// For example, on high resolution "<name><sep>18" becomes "<name><sep>36". A name
			// without a numeric second part throws, and any parts after the second are dropped.
			String parts[] = font.split(Config.U_SEPERATOR);
			String fileName = parts[0] + Config.U_SEPERATOR + (Integer.parseInt(parts[1]) * 2);
			font = fileName;
		}
		
		return KiwiGame.getSkin().getFont(font);
	}

	@Override
	public Array<String> getAvailableFonts() {
		// Callers receive null here and from getLoaderImage, not an empty array or an image.
		return null;
	}

	@Override
	public TextureAsset getTextureAsset(String path, boolean isLazyLoadEnabled) {
		return TextureAsset.get(path, isLazyLoadEnabled);
	}

	@Override
	public TextureAssetImage getLoaderImage() {
		return null;
	}
}
