package com.draviria.social;

import com.draviria.social.data.PublishData;

/**
 * Posts to the player's feed; the answer is the network's raw reply.
 */
public class PublishHandler extends SocialNetworkRequestHandler<String> {

	public PublishHandler(BaseSocialNetwork network, PublishData publishData) {
		super(network, "/me/feed");
		requestParams.put("message", publishData.messsage);
		requestParams.put("name", publishData.linkTitle);
		requestParams.put("link", publishData.linkURL);
		requestParams.put("picture", publishData.iconURL);
	}

	@Override
	protected String parse(String response) {
		return response;
	}
}
