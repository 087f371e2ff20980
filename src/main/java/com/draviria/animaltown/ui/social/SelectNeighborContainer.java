/*
 * Draws a social friend as a button tile: the profile picture stacked on a profile background
 * inside a fixed square box, with the friend's name below. initializeLayout reads socialUser, so
 * it needs a non-null user, and none of the constructors call it. draw keeps the picture and
 * background scaled to the box even when their assets are swapped after layout.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.ui.common.SocialContainerSelectButton;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.social.data.SocialUser;

public class SelectNeighborContainer extends SocialContainerSelectButton {
	public boolean isLocked = false;
	public Container parentContainer;
	protected TextureAssetImage backGround;
	protected TextureAssetImage lockedImg;
	protected TextureAssetImage selectTick;
	protected TextureAssetImage friendImage;
	protected Container friendImageContainer;
	protected SocialUser socialUser;
	protected IntlLabel name = null;
	
	/**
	 * Box size in scaled units. imageHeight is also used as the row height of the picture cell in
	 * initializeLayout.
	 */
	protected int imageWidth = (int) AssetConfig.scale(82);
	protected int imageHeight = (int) AssetConfig.scale(82);

	public SelectNeighborContainer(SocialUser socialUser, WidgetId widgetId) {
		super(UiAsset.SOCIAL_INVITE_TILE, UiAsset.SOCIAL_INVITE_TILE_SELECTED, widgetId);
		this.socialUser = socialUser;
	}
	
	
	public SelectNeighborContainer(SocialUser socialUser, WidgetId widgetId, int width, int height) {
		super(UiAsset.SOCIAL_INVITE_TILE, UiAsset.SOCIAL_INVITE_TILE_SELECTED, widgetId);
		this.socialUser = socialUser;
		this.imageWidth = width;
		setHeight(imageHeight);
	}
	public SelectNeighborContainer(SocialUser socialUser, WidgetId widgetId, boolean fromInvite) {
		super(UiAsset.SOCIAL_INVITE_TILE, UiAsset.SOCIAL_INVITE_TILE_SELECTED, widgetId);
		this.socialUser = socialUser;
	}
    
	public void initializeLayout(){
		UiAsset backgroundAsset = SocialNetwork.getProfileBackgroundAsset(socialUser);
		TextureAssetImage actor = SocialNetwork.getProfilePicImage(socialUser);
		
		friendImage = actor;
		friendImage.setScaleX(imageWidth/friendImage.getWidth());
		friendImage.setScaleY(imageWidth/friendImage.getHeight());
		
		friendImageContainer = new Container();
		friendImageContainer.setWidth(imageWidth);
		friendImageContainer.setHeight(imageHeight);
		// The background is scaled as if its texture were 180 scaled units square, which fits it
		// to the box.
		if(backgroundAsset != null){
			backGround = new TextureAssetImage(backgroundAsset);
			backGround.setScaleX(imageWidth/AssetConfig.scale(180));
			backGround.setScaleY(imageHeight/AssetConfig.scale(180));
			friendImageContainer.addActor(backGround);
		}else{
			// Without a network background, a hidden placeholder is still added. backGround is
			// therefore never null after layout, and a later re-skin can set an asset and show it.
			backGround = new TextureAssetImage(UiAsset.PROFILE_PIC_BACKGROUND);
			friendImageContainer.addActor(backGround);
			backGround.setVisible(false);
		}
		friendImageContainer.addActor(friendImage);
		
		this.add(friendImageContainer).size(imageWidth,imageHeight).expand().padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(10));
		this.row();
		String tmpName = socialUser.getNetworkUserName();
		
		// Names longer than 10 characters are cut; for example, a 12-letter name keeps its first
		// 10 letters.
		this.add(name = new IntlLabel(tmpName.length() > 10 ? tmpName.substring(0, 10) : tmpName ,
				KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_CUSTOM_BROWN),
				false)).expandX().padBottom(AssetConfig.scale(20));
	}
	
	
	public void draw(SpriteBatch batch, float parentalpha) {
		// Runs every frame. When a newly set asset changes the actor's size, the scale is
		// recomputed from the raw image size so the picture fills the box again.
		if(friendImage!=null && (friendImage.getWidth() != imageWidth || friendImage.getHeight() != imageHeight)){
			friendImage.setScaleX(imageWidth/friendImage.getImageWidth());
			friendImage.setScaleY(imageHeight/friendImage.getImageHeight());
		}
		// The background is rescaled only once it has an asset.
		if (backGround != null && backGround.getAsset() != null && (backGround.getWidth() != imageWidth || backGround.getHeight() != imageHeight)) {
			backGround.setScaleX(imageWidth/AssetConfig.scale(180));
			backGround.setScaleY(imageHeight/AssetConfig.scale(180));
		}
		super.draw(batch, parentalpha);
	}
}
