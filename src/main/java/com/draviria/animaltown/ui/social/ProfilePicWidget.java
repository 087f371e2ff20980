/*
 * One tile in the profile picture list. It shows the picture's market image over the picture's
 * background, or a default image when no asset matches the picture's id, with the name below. A
 * click moves the shared selection marker: the previous tile loses its marker, this tile becomes
 * the list's selection, and its own marker is added. On each frame, act repositions the image
 * depending on whether its fallback asset is showing.
 */
package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.ProfilePic;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.label.IntlLabel;

public class ProfilePicWidget extends SocialWidget.SocialContentWidget<ProfilePic> {
    public Container con = null;
    public Container container = null;
	protected TextureAssetImage profilePic = null;
	TextureAssetImage select_button;
    Asset asset = null;
    
	public ProfilePicWidget(ProfilePic pic) {
		super(UiAsset.SHOP_ITEM_TILE,  pic, WidgetId.PROFILE_PIC);
		// Layout is built here because the overridden initializeLayout is empty.
		initializeLayoutNew();
	}

	@Override
	protected void initializeLayout() {
	}
	
	protected void initializeLayoutNew() {

		if(container == null){
			container = new Container();
		}
		container.setBackground(target.getBackgroundAsset());
		// The asset is looked up by the picture's id, and a null result selects the default market
		// image.
		asset = AssetHelper.getAsset(target.getId());
		if(asset != null){
			profilePic = new MarketTextureAssetImage(asset.getMarketTextureAsset());
		}
		else{
			profilePic = new MarketTextureAssetImage(Asset.getDefaultMarketAsset());
		}
		profilePic.setX(AssetConfig.scale(9));
		profilePic.setY(AssetConfig.scale(9));
		profilePic.setScaleX(.9f);
		profilePic.setScaleY(.9f);
		container.addActor(profilePic);
		// The marker is built and placed at the tile's top left, but it is only added to the tile
		// on click.
		select_button = new TextureAssetImage(UiAsset.PROFILE_SELECT_BUTTON);
		select_button.setX(0);
		select_button.setY(getHeight() - select_button.getHeight());
		add(container).expand().padRight(AssetConfig.scale(10));
		IntlLabel name = new IntlLabel(target.name, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_DARK_BROWN), true);
		add(name).expandX().padBottom(AssetConfig.scale(30));
	}


	@Override
	public void click(IWidgetId clickableArea) {
		switch ((WidgetId)clickableArea) {
		case PROFILE_PIC:
			ProfilePicWidget selectedPicWidget = ProfilePicList.getSelectedPicWidget();
			if(selectedPicWidget != null) {
				// Only the marker of the previous selection is removed; that tile itself stays in
				// the list.
				selectedPicWidget.select_button.remove();
			}
			ProfilePicList.setSelectedPicWidget(this);
			addActor(select_button);
			break;
		}
	}
	
	@Override
	public void act(float delta){
		// Offsets are reapplied every frame so the image moves when the fallback state changes;
		// both cases use x of -5 scaled units, and y is 11 for the real asset versus -3 for the
		// fallback.
		if(profilePic != null){
			if(!profilePic.isFallBackAssetActive()){
				profilePic.setY(AssetConfig.scale(11));
				profilePic.setX(AssetConfig.scale(-5));
			}
			else{
				profilePic.setY(AssetConfig.scale(-3));
				profilePic.setX(AssetConfig.scale(-5));
			}
		}
		super.act(delta);
	}
}
