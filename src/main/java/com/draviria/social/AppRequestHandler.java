package com.draviria.social;

import com.draviria.social.data.SocialUser;

import java.util.Set;

/**
 * An in-app request (invite, gift notice) to friends; with "to" it is addressed to the given
 * users' network ids. The answer is the network's raw reply.
 */
public class AppRequestHandler extends SocialNetworkRequestHandler<String> {

	public AppRequestHandler(BaseSocialNetwork network, boolean to, Set<SocialUser> socialUsers) {
		super(network, "/apprequests");
		requestMethod = RequestMethod.POST;
		if (to) {
			StringBuilder ids = new StringBuilder();
			for (SocialUser socialUser : socialUsers) {
				if (ids.length() > 0) {
					ids.append(',');
				}
				ids.append(socialUser.networkUserId);
			}
			requestParams.put("to", ids.toString());
		}
	}

	@Override
	protected String parse(String response) {
		return response;
	}
}
