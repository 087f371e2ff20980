/*
 * Handles the game server's answer to a social sign-in request and finishes that request on every
 * path. An answer of type "new" starts a login on the target network with the stored listener.
 * Type "old" builds a SocialUser from the returned id and name, reports it to the listener, then
 * queues a SocialProfilePicPopup that receives this notifier. Nothing further happens once the
 * social widget popup is closed.
 */
package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialNetworkResponseListener;
import com.draviria.social.data.SocialUser;
import com.draviria.workers.CustomRunnable;

import org.json.JSONObject;

public class KiwiGameServerNotifier implements GameServerNotifier {

	public SocialNetworkName target;
	public SocialNetworkResponseListener<SocialUser> socialresponseListener;

	

	public KiwiGameServerNotifier(SocialNetworkName target, SocialNetworkResponseListener<SocialUser> socialresponseListener) {
		super();
		this.target = target;
		this.socialresponseListener = socialresponseListener;
	}

	@Override
	public void onGameServerResponse(GameResponse gameResponse) {
		String itemId = gameResponse.itemId;
		try {
			// itemId carries a JSON object with "type", plus "id" and "name" for "old". A parse
			// error or missing key is caught and printed, ends the request, and calls no listener.
			JSONObject fbUserData = new JSONObject(itemId);
			String response = fbUserData.getString("type");
			// The request is finished before the type is checked, so recognized and unrecognized
			// types alike end it.
			BaseSocialNetwork.onRequestFinish(); 

			// If the player has closed the social widget, the answer is dropped after the request
			// is finished.
			if(PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET)==null)
				return;

			if (response.equals("new")) {
				SocialNetwork.login(target, socialresponseListener);
			} else if (response.equals("old")) {
				final SocialUser socialUser = new SocialUser();
				socialUser.networkUserId = fbUserData.getString("id");
				socialUser.setNetworkUserName(fbUserData.getString("name"));
				socialresponseListener.onSuccess(socialUser);
				// The profile picture popup is built inside a Runnable handed to CustomRunnable
				// rather than added here directly.
				CustomRunnable.setRunnable(new Runnable() {
					@Override
					public void run() {
						PopupGroup.getInstance().addPopUp(new SocialProfilePicPopup(socialUser, KiwiGameServerNotifier.this));
					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
			BaseSocialNetwork.onRequestFinish();
		}
	}

	@Override
	public void onGameServerRequestFailure() {
		BaseSocialNetwork.onRequestFinish();
	}

	@Override
	public String updateUserAssetIdInUrl(String url) {
		// The URL is returned unchanged.
		return url;
	}
	

}
