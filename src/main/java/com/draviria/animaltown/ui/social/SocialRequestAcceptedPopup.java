/*
 * Shows a "request accepted" popup with a sent-request image and one gift-back button. Pressing
 * that button stashes the popup. If SocialNetwork.canGift allows the neighbor, it disables the
 * invite and gift widgets on the UI stage and opens the gift selection popup; otherwise it shows a
 * gift-already-sent popup. Every click is then passed on to PopUp.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.social.data.SocialNeighbor;

public class SocialRequestAcceptedPopup extends PopUp {
	/**
	 * This default title is used when the constructor is given a null title.
	 */
	private String title = "Request Accepted!";
	private SocialNeighbor neighbor = null;
	private SocialGift socialGift = null;
	public SocialRequestAcceptedPopup(String title, SocialNeighbor neighbor , SocialGift socialGift ) {
		super( UiAsset.BACKGROUND_MEDIUM, WidgetId.COMMON);
		this.neighbor = neighbor ; 
		this.socialGift = socialGift;
		if ( title != null ) this.title = title;
		// Layout is built after the fields are set, because it reads the title.
		initializeLayout(); 
	}

	private void initializeLayout() 
	{
		initTitleAndCloseButton( title, KiwiGame.getSkin().getStyle( LabelStyleName.BOLD_32_WHITE ), UiAsset.CLOSE_BUTTON_SMALL, true ).padTop( AssetConfig.scale( -2 ) ).padRight( AssetConfig.scale( 0 ) );
		
		Container container = new Container( InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM_SMALL, UiAsset.INSET_NINE_PATCH_IMAGE );
		TextureAssetImage sentRequest = new TextureAssetImage(UiAsset.SOCIAL_REQUEST_SENT.getAsset());
	    sentRequest.setY( AssetConfig.scale( -30 ) );
	    // Centers the image in the inset as (inset width − image width) / 2. For example, a
	    // 400-wide inset and a 100-wide image give x = 150.
	    sentRequest.setX( ( InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM_SMALL.getWidth()-UiAsset.SOCIAL_REQUEST_SENT.getWidth())/2);
	    container.addActor(sentRequest);
	    // The inset is placed manually as a plain actor, not as a table cell.
	    container.setX( AssetConfig.scale( 50 ) );
		container.setY( AssetConfig.scale( 80 ) );
		addActor(container);
		
		addTextButton( ButtonSize.LARGE , UiAsset.BUTTON_BASE, WidgetId.SOCIAL_GIFT_BACK_BUTTON, "GIFT BACK", KiwiGame.getSkin().getStyle( TextButtonStyleName.RATE_APP_POPUP_BUTTON ) ).padBottom( AssetConfig.scale( 20 ) );

	}
	
	@Override
	protected void pushRequiredTextureAssets() {
	}
	
	@Override
	public void click(IWidgetId widgetId){
		final WidgetId widgetIdEnum = (WidgetId) widgetId;
	    switch ( widgetIdEnum )
	    {
	    case SOCIAL_GIFT_BACK_BUTTON:
	    {
	    	// This popup is stashed first, before either follow-up popup is added.
	    	this.stash(false);
	    	// The invite and gift widgets are made untouchable while gift selection is open. Each
	    	// one is null-checked because it may not be on the stage.
	    	if (SocialNetwork.canGift(neighbor)) {
	    		Actor inviteActor = KiwiGame.uiStage.getWidget( WidgetId.SOCIAL_INVITES );
	    		if( inviteActor != null )
	    		{
	    			inviteActor.setTouchable( Touchable.disabled );
	    		}
	    		Actor giftActor = KiwiGame.uiStage.getWidget( WidgetId.SOCIAL_GIFTS );
	    		if( giftActor != null )
	    		{
	    			giftActor.setTouchable( Touchable.disabled );
	    		}
	    		PopupGroup.getInstance().addPopUp(new SocialSelectGiftPopup(neighbor));
	    	} else {
	    		PopupGroup.getInstance().addPopUp(new SocialGenericSmallPopUp(WidgetId.SOCIAL_GIFT_ALREADY_SENT, "Gift Sent", UiText.SOCIAL_GIFT_ALREADY_SENT_TEXT));	    		
	    	}
	    }
	    	break;
	    default:
	    	break;
	    }
	    // Runs for every id after the switch, so close and any other buttons reach PopUp's
	    // handling.
	    super.click(widgetId);
	}
}
