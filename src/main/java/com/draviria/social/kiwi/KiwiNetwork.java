package com.draviria.social.kiwi;

import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialNetworkRequestHandler;
import com.draviria.social.SocialNetworkSource;

/**
 * The in-game network: its requests are answered by the game (the native handler it is given)
 * and the game's server.
 */
public class KiwiNetwork extends BaseSocialNetwork {

	public KiwiNetwork() {
		super(SocialNetworkSource.KIWI);
	}

	/**
	 * A plain request to the Kiwi network; the answer is the raw reply.
	 */
	public static class KiwiNetworkRequestHandler extends SocialNetworkRequestHandler<String> {

		public KiwiNetworkRequestHandler() {
			super(getNetwork(SocialNetworkSource.KIWI), null);
		}

		@Override
		protected String parse(String response) {
			return response;
		}
	}
}
