/*
 * Shows a jackpot winner as a neighbour card: a name trimmed to ten characters, an avatar over a
 * background chosen from the winner's profile picture, and a Visit Town button. Both the avatar
 * background and the button container route clicks to click, which ignores the local user's own
 * card and otherwise starts a visit through the parent widget and then asks the supplied listener
 * to close.
 */
package com.draviria.animaltown.feature.jackpot;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.ProfilePic;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.SocialNeighborWidget;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.kiwi.KiwiNetwork;

public class JackpotWinnerWidget extends SocialNeighborWidget{

	private JackpotInfo jackpotInfo;

	boolean selectAble;
	boolean isLocked = false;
	
	Asset asset = null;
		
	KiwiNetwork.KiwiNetworkRequestHandler reqHandler;
		
	TextureAssetImage select_button;
	TextureAssetImage lockedSlotImg;
	TextureAssetImage lockedImg;

	Asset defaultAsset = null;
	/**
	 * Receives CLOSE_BUTTON after a visit starts, so the owner can close its popup.
	 */
	IClickListener listener;
	
	public JackpotWinnerWidget(SocialNeighbor target, String buttonTitle, WidgetId id, boolean selected, boolean lock, IClickListener listener) {
		super(target, buttonTitle, id, selected, lock);
		this.listener = listener;
	}
	@Override
	protected void initializeLayout() {		
		Container outerImgContainer = new Container();
		Container container = new Container();
		container.setListener(this);
		reqHandler = new KiwiNetwork.KiwiNetworkRequestHandler();

		select_button = new TextureAssetImage(UiAsset.PROFILE_SELECT_BUTTON);
		select_button.setX((this.getWidth() - select_button.getWidth())/2);
		select_button.setY((this.getHeight() - select_button.getHeight())/2);

		String name = target.getNetworkUserName();
		// Names longer than 10 characters keep only their first 10; a 14-character name keeps
		// characters 0 to 9.
		if(name.length() > 10){
			name = name.substring(0, 10);
		}else{
			name = target.getNetworkUserName();
		}
		
		Label nameLabel = new Label(name, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_DARK_BROWN));
		outerImgContainer.add(nameLabel);
		this.add(outerImgContainer).padTop(AssetConfig.scale(10));

		defaultAsset = AssetHelper.getAsset("bearcub");

		// The profile picture lookup happens only when the neighbour has a picture id.
		ProfilePic profilePic = target.picture != null ? AssetHelper.getProfilePic(target.picture) : null;
		
		TextureAssetImage avatar = null;
		Container avatarBg;
		if (profilePic!=null) {
			avatarBg = new Container(profilePic.getBackgroundAsset(), WidgetId.SOCIAL_NEIGHBOR_WIDGET);
		}
		else {
			avatarBg = new Container(UiAsset.PROFILE_PIC_BACKGROUND_M.getWidth(), UiAsset.PROFILE_PIC_BACKGROUND_M.getHeight());
		}
		// No profile picture: the fixed carson asset on the medium background; otherwise the
		// avatar asset is looked up by the same picture id.
		if (profilePic==null) {
			asset = AssetHelper.getAsset("carson");
			avatarBg.setBackground(UiAsset.PROFILE_PIC_BACKGROUND_M);
		}
		else {
			asset = AssetHelper.getAsset(target.picture);
		}
		if(asset != null) {
			// Drawn at 0.8 scale on both axes.
			avatar = new TextureAssetImage(asset.getMarketTextureAsset(), Asset.getDefaultMarketAsset(), true);
			avatar.setScaleX(0.8f);
			avatar.setScaleY(0.8f);
		}
		avatarBg.add(avatar).bottom().padBottom(AssetConfig.scale(10));
		this.add(avatarBg).expandX().center().padTop(AssetConfig.scale(10));
		// This widget is the click listener for the background and the button container, so taps
		// on either reach click.
		avatarBg.setListener(this);

		container.addTextButton(UiAsset.SOCIAL_VISIT_BUTTON_JACKPOT, WidgetId.SOCIAL_VISIT_BUTTON, "Visit Town", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true).expandX().center().padBottom(AssetConfig.scale(10));
		this.add(container).padTop(AssetConfig.scale(10));
	}

	@Override
	public void click(IWidgetId widgetId) {
		// Compares numeric ids, so a non-numeric local user id makes Long.parseLong throw.
		if(target.userId == Long.parseLong(User.getUserId())){
			return;
		}
		WidgetId id = (WidgetId) widgetId;
		
		if(target.userId == Long.parseLong(User.getUserId())){
			listener.click(WidgetId.CLOSE_BUTTON);
			return;
		}
		
		// Avatar, tile and visit-button ids all start the same visit; none starts while a visit is
		// in progress, and the close request is sent only after the parent has handled the visit.
		switch (id) {
		case SOCIAL_VISIT_BUTTON:
		case SOCIAL_NEIGHBOR_WIDGET:
		case SOCIAL_NEIGHBOR_TILE:
			if(KiwiGame.isVisitingNeighbor){
				return;
			}
			super.click(WidgetId.SOCIAL_VISIT_BUTTON);
			listener.click(WidgetId.CLOSE_BUTTON);
			break;
		default:
			break;
		}
	}
}
