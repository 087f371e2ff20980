package com.draviria.social;

import com.draviria.social.data.SocialUser;

import org.json.JSONObject;

/**
 * Asks the network who the player is ("/me"). The answer is a JSON object with "id", "name"
 * and an optional "picture" (a picture id or a {"data":{"url":..}} object).
 */
public class LoginHandler extends SocialNetworkRequestHandler<SocialUser> {

	public LoginHandler(BaseSocialNetwork network) {
		super(network, "/me");
	}

	@Override
	protected SocialUser parse(String response) throws Exception {
		JSONObject json = new JSONObject(response);
		SocialUser socialUser = new SocialUser();
		socialUser.networkSource = network.getSource().getName();
		socialUser.networkUserId = json.getString("id");
		socialUser.setNetworkUserName(json.getString("name"));
		JSONObject picture = json.optJSONObject("picture");
		if (picture != null) {
			socialUser.pictureUrl = picture.getJSONObject("data").getString("url");
			socialUser.picture = socialUser.networkUserId;
		} else {
			socialUser.picture = json.optString("picture", null);
		}
		return socialUser;
	}
}
