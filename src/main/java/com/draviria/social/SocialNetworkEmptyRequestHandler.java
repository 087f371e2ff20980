package com.draviria.social;

/**
 * A request with no data back (logout); the answer "true"/"false" says whether it succeeded.
 */
public class SocialNetworkEmptyRequestHandler extends SocialNetworkRequestHandler<Object> {

	public SocialNetworkEmptyRequestHandler(BaseSocialNetwork network) {
		super(network, null);
	}

	@Override
	protected Object parse(String response) {
		return Boolean.valueOf(response);
	}
}
