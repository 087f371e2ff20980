/*
 * Turns the "/me/friends" answer into SocialFriend objects, each tagged with the network's source
 * name. The request uses the base defaults: GET with no parameters.
 */
package com.draviria.social;

import com.draviria.social.data.SocialFriend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the player's friends. The answer is {"data":[{"id","name","picture"?,"installed"?,
 * "devices"?:[{"os"}]}]}.
 */
public class FriendHandler extends SocialNetworkRequestHandler<List<SocialFriend>> {

	public FriendHandler(BaseSocialNetwork network) {
		super(network, "/me/friends");
	}

	@Override
	protected List<SocialFriend> parse(String response) throws Exception {
		// A missing "data", "id" or "name" throws. setResponse passes that exception to the
		// listener's onError, so the whole list is lost rather than only one friend.
		JSONArray data = new JSONObject(response).getJSONArray("data");
		List<SocialFriend> friends = new ArrayList<SocialFriend>();
		for (int i = 0; i < data.length(); i++) {
			JSONObject item = data.getJSONObject(i);
			SocialFriend friend = new SocialFriend();
			friend.networkSource = network.getSource().getName();
			friend.networkUserId = item.getString("id");
			friend.setNetworkUserName(item.getString("name"));
			// The null default makes an absent picture null rather than an empty string.
			friend.picture = item.optString("picture", null);
			friend.installed = item.optBoolean("installed", false);
			JSONArray devices = item.optJSONArray("devices");
			// A friend is marked when any device's "os" is "android", ignoring case. Without a
			// devices array, androidDevice is left unset.
			for (int d = 0; devices != null && d < devices.length(); d++) {
				if ("android".equalsIgnoreCase(devices.getJSONObject(d).optString("os"))) {
					friend.androidDevice = true;
				}
			}
			friends.add(friend);
		}
		return friends;
	}
}
