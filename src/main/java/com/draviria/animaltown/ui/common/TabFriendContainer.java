/*
 * Builds a tab that shows an icon and an optional upper-case caption, with the icons taken from a
 * collectable, a resource's location resource, or the social logo. activateContainer and
 * deactivateContainer switch the icon between icon_d and icon, move it, and change the caption's
 * left padding and label style. Every constructor except the first ends with activateContainer, so
 * those tabs start in the active look.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.FriendContainer;
import com.draviria.core.ui.basic.IWidgetId;

public class TabFriendContainer extends FriendContainer {

	/**
	 * activateContainer shows icon_d and deactivateContainer shows icon. defaultIcon is passed
	 * with every icon change; only the collectable constructor sets it, so it is null otherwise.
	 */
	TextureAsset icon, defaultIcon ,icon_d;
	Cell<TextureAssetImage> iconCell;
	
	TextureAssetImage activeIcon;
	
	Cell<com.badlogic.gdx.scenes.scene2d.ui.Label> text;
	WidgetId widgetId;
	
	/**
	 * This constructor only stores the icons. It neither adds activeIcon as a child nor creates a
	 * caption, so text stays null and the state methods take the icon-only centring branch.
	 */
	public TabFriendContainer (ContainerStyle style, WidgetId widgetId, TextureAsset icon, TextureAsset icon_d, TextureAssetImage activeIcon){
		super(style, widgetId);
		this.icon = icon;
		this.icon_d = icon_d;
		this.activeIcon = activeIcon;
	}
	
	public TabFriendContainer(ContainerStyle style, Collectable collectable, WidgetId widgetId, boolean showText) {
		super(style, widgetId);
		text = null;
		this.widgetId = widgetId;
		
		// Both states get the same doober asset, so activating or deactivating moves the icon but
		// does not change its image.
		icon = collectable.getDooberTextureAsset(); 
		icon_d = collectable.getDooberTextureAsset(); 
		this.defaultIcon = collectable.getDefaultDooberTextureAsset();
		this.activeIcon = new TextureAssetImage(icon_d ,this.defaultIcon, true);
		activeIcon.setScale(0.8f, 0.8f);
		// The icon is added with addActor rather than as a table cell, so the table layout does
		// not place it; the state methods position it by hand with setX and setY.
		addActor(this.activeIcon);
	
		if(showText){
			text = add(new com.badlogic.gdx.scenes.scene2d.ui.Label(StringUtils.toUpperCase(collectable.name), KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_RESOURCE_TAB_D))).padBottom(AssetConfig.scale(7)).left().padLeft(AssetConfig.scale(65)).expand();
		}
		activateContainer();
	}
	
	public TabFriendContainer(ContainerStyle style, DbResource.Resource resource, WidgetId widgetId, boolean showText) {
		super(style, widgetId);
		text = null;
		this.widgetId = widgetId;
		DbResource.Resource parentResource = resource.getLocationResource();

		icon = parentResource.getMarketTabAsset(UiAsset.UiAssetType.ACTIVATED);
		icon_d = parentResource.getMarketTabAsset(UiAsset.UiAssetType.DEACTIVATED);
		// The cast requires the DEACTIVATED market tab asset to be a PackedAsset; otherwise
		// construction throws a ClassCastException.
		this.activeIcon = new TextureAssetImage((PackedAsset) icon_d);
		addActor(this.activeIcon);
	
		if(showText){
			text = add(new com.badlogic.gdx.scenes.scene2d.ui.Label(StringUtils.toUpperCase(parentResource.getCamelName()), KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_RESOURCE_TAB_D))).padBottom(AssetConfig.scale(7)).left().padLeft(AssetConfig.scale(40)).expand();
		}
		activateContainer();

	}

	public TabFriendContainer(ContainerStyle style, SocialNetworkName resource, WidgetId widgetId, boolean showText) {
		super(style, widgetId);
		text = null;
		this.widgetId = widgetId;

		icon = UiAsset.SOCIAL_KIWI_LOGO.getAsset();
		icon_d = icon;
		this.activeIcon = new TextureAssetImage(icon, null, false,  Scaling.stretch, Align.center, null);
		// Unlike the other constructors, this one places the logo as a table cell, centred and
		// expanded, and its caption uses unscaled padding values.
		add(this.activeIcon).expand().center();
		
		if(showText){
			text = add(new com.badlogic.gdx.scenes.scene2d.ui.Label(StringUtils.toUpperCase(resource.getName()), KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_RESOURCE_TAB_D))).padBottom(7).left().padLeft(65).expand();
		}
		activateContainer();

	}

	
	public void setIconImage(TextureAsset tempIcon){
		activeIcon.setAsset(tempIcon, defaultIcon);
	}
	
	@Override
	public void activateContainer() {
		super.activateContainer();
		setIconImage(icon_d);
		activeIcon.setX(AssetConfig.scale(10));
		// Centres a 64-unit-high icon vertically and raises it by 2. For example, with a height of
		// 100 and a scale of 1, the result is (100 - 64) / 2 + 2 = 20.
		activeIcon.setY(((getHeight() - AssetConfig.scale(64)) / 2) + AssetConfig.scale(2));	
		if(text != null){
			text.padLeft(AssetConfig.scale(75));
			// Only on high resolution do the captions "SILVER" and "PICKAXE" get their own bold
			// styles. The comparison uses the upper-cased caption text set in the constructors.
			if(Config.HIGH_RESOLUTION){
				if(text.getWidget().getText().toString().equals("SILVER")) {
					text.getWidget().setStyle(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
				} else if(text.getWidget().getText().toString().equals("PICKAXE")) {
					text.getWidget().setStyle(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE));
				} else {
					text.getWidget().setStyle(KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_RESOURCE_TAB_D));
				}
			}else{
				text.getWidget().setStyle(KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_RESOURCE_TAB_D));
			}
		}else{
			// With no caption, the icon is centred as if it were 40 units wide when active and 64
			// when inactive. For a width of 100 that gives x = 30 and x = 18.
			activeIcon.setX((getWidth() - AssetConfig.scale(40)) / 2);
		}
	}
	public void deactivateContainer() {
		super.deactivateContainer();
		setIconImage(icon);
		activeIcon.setX(AssetConfig.scale(22));
		activeIcon.setY(((getHeight() - AssetConfig.scale(64)) / 2) + AssetConfig.scale(2));
		if(text != null){
			// The inactive look shifts the icon from 10 to 22 and the caption padding from 75 to
			// 89 scaled units, so both move right compared with the active look.
			text.padLeft(AssetConfig.scale(89));
			if(Config.HIGH_RESOLUTION){
				if(text.getWidget().getText().toString().equals("PICKAXE")) {
					text.getWidget().setStyle(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
				} else {
					text.getWidget().setStyle(KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_RESOURCE_TAB));
				}
			}else{
				text.getWidget().setStyle(KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_RESOURCE_TAB));
			}
		}else{
			activeIcon.setX((getWidth() - AssetConfig.scale(64)) / 2);
		}
	}
	
	public void click (IWidgetId widgetId) {
		super.click(widgetId);
	}
}
