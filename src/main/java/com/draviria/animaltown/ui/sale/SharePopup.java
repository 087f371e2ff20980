/*
 * A full-screen popup that lets the player share an install link for one resource through a
 * messaging app. The layout lists WhatsApp, Hangouts and the default SMS messenger in that order,
 * keeping only those whose package is installed, and gives each one a tile. When none is
 * installed, an invite label is shown instead. Clicking a tile logs a "messenger_selected" event
 * and hands getMessage's link to the device's share call. The close button stashes the popup with
 * a "close" payload.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.social.Messenger;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.events.EventManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SharePopup extends PopUp {
	/**
	 * The referral template holds the MESSENGER_NAME and RESOURCE placeholders. Being a static
	 * initializer, it embeds the user id returned when the class is first loaded.
	 */
	public static String playStoreUrl = "https://play.google.com/store/apps/details?id=com.draviria.goldrush" + "&referrer=utm_source%3Duser_share%26utm_medium%3DMESSENGER_NAME%26utm_content%3D" + User.getUserId() + "%26utm_campaign%3DRESOURCE";
	protected Container infoContainer;
	protected Label titleLabel;
	DbResource.Resource resource;
	public String getMessage(Messenger messenger) {
		// Fills both placeholders in the static template. For messenger "WhatsApp" and resource
		// GOLD, the link ends in utm_medium%3DWhatsApp and utm_campaign%3Dgold.
		return playStoreUrl.replaceFirst("MESSENGER_NAME", messenger.getName()).replaceFirst("RESOURCE", StringUtils.toLowerCase(resource.name()));
	}
	public SharePopup(DbResource.Resource resource) {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.SHARE_POPUP);
		this.resource = resource;
        initializeLayout();
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    protected void initializeLayout() {
        infoContainer = new Container(InsetSize.SHOP_SCROLL_WINDOW, UiAsset.INSET_NINE_PATCH_IMAGE);
        infoContainer.setWidth(AssetConfig.scale(700));
        infoContainer.setHeight(AssetConfig.scale(340));
        // Centres the 700x340 scaled inset container inside the popup.
        infoContainer.setX((this.getWidth() - infoContainer.getWidth())/2);
        infoContainer.setY((this.getHeight() - infoContainer.getHeight())/2);
        this.addActor(infoContainer);

        final Container title = initTitleAndCloseButton("Invite Friends".toUpperCase(), (int)AssetConfig.scale(400), (int)this.getWidth(), UiAsset.CLOSE_BUTTON_SQUARE, LabelStyleName.BOLD_40_CUSTOM_WHITE, false, new boolean[]{true});
        this.titleLabel = (Label) title.findActor(POPUP_TITLE);
        // Only messengers whose package is reported installed make it into the list. The order
        // below, WhatsApp, Hangouts and then SMS, sets the order of the tiles.
        List<Messenger> messengerList = new ArrayList<Messenger>();
        Messenger whatsApp = new Messenger("WhatsApp","WhatsApp","com.whatsapp",UiAsset.WHATSAPP);
        if(KiwiGame.deviceApp.isPackageInstalled(whatsApp.getPackagePath())) {
        	messengerList.add(whatsApp);
        }

        Messenger hangouts = new Messenger("Hangouts","Hangouts","com.google.android.talk",UiAsset.HANGOUTS);
        if(KiwiGame.deviceApp.isPackageInstalled(hangouts.getPackagePath())) {
        	messengerList.add(hangouts);
        }

        Messenger sms = new Messenger(Messenger.DEFAULT,Messenger.DEFAULT,Messenger.DEFAULT,UiAsset.SMS);
        if(KiwiGame.deviceApp.isPackageInstalled(sms.getPackagePath())) {
        	messengerList.add(sms);
        }

        // With no messenger available, the label goes on the popup itself, not infoContainer, and
        // no tiles are built.
        if(messengerList.size() == 0) {
        	String shareString = "The more, the merrier, Install WhatsApp or\n Hangouts and get MORE by inviting friends";
        	IntlLabel inviteLabel = new IntlLabel(shareString, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_22_WHITE, false));
        	// centered
        	inviteLabel.setAlignment(Align.center);
        	this.add(inviteLabel).padBottom(AssetConfig.scale(250)).center();
        } else {
	        if(messengerList.size() > 0) {
	        	// At most three tiles are added. The second and third are padded 80 scaled units
	        	// from the one before.
	        	MessengerTile tile1 = new MessengerTile(messengerList.get(0));
	        	infoContainer.add(tile1);
	        }
	        if(messengerList.size() > 1) {
	        	MessengerTile tile2 = new MessengerTile(messengerList.get(1));
	        	infoContainer.add(tile2).padLeft(AssetConfig.scale(80));
	        }
	        if(messengerList.size() > 2) {
	        	MessengerTile tile3 = new MessengerTile(messengerList.get(2));
	        	infoContainer.add(tile3).padLeft(AssetConfig.scale(80));
	        }
        }
    }

   @Override
	public String popupWidgetName() {
		return widgetId.getName();
}

	@Override
    public void click(IWidgetId widgetId) {
		WidgetId wwidgetId = (WidgetId)widgetId;
		switch(wwidgetId) {
        // The close event payload is set before stash(true). Every other widget id is ignored.
        case CLOSE_BUTTON:
        	setEventPayloadOnClose("close");
            stash(true);
            break;
        default:
            break;
        }
    }

	/**
	 * One share button for one messenger. The constructor replaces the inherited listener with
	 * this tile, so the button's BUY_BUTTON click reaches this class's click.
	 */
	class MessengerTile extends Container implements IClickListener {
		Messenger messenger;
		MessengerTile(Messenger messenger) {
			super(AssetConfig.scale(125), AssetConfig.scale(125));
			this.messenger = messenger;
			removeListener();
			setListener(this);
		    addListener(getListener());
		    addButton(messenger.getUiAsset(), WidgetId.BUY_BUTTON);
		}

		@Override
		public void click(IWidgetId widgetId) {
			WidgetId wwidgetId = (WidgetId)widgetId;
			switch(wwidgetId) {
			case BUY_BUTTON:
				// The event records the lower-cased resource name and the messenger name, along
				// with the user's XP level. The share happens after logging.
				Map<String, String> customAttributes = new HashMap<String , String>();
				customAttributes.put("resource",StringUtils.toLowerCase(SharePopup.this.resource.name()));
				customAttributes.put("messenger", messenger.getName());
				EventManager.logBIEvent("messenger_selected", User.getLevel(DbResource.Resource.XP), customAttributes);
				KiwiGame.deviceApp.share(messenger, SharePopup.this.getMessage(messenger));
				break;
			default:
				break;
			}
		}
	}
}
