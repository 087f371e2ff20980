package com.draviria.social.facebook;

import com.draviria.animaltown.user.User;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.LoginHandler;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialUser;

/**
 * Facebook login: the player's Facebook account must be the one already linked to the game.
 */
public class FacebookLoginHandler extends LoginHandler {

	/**
	 * The Facebook account that logged in is not the one linked to the game.
	 */
	public static class DifferentUserException extends Exception {
		public final SocialNetworkSource networkSource;
		public final SocialUser existingUser;

		public DifferentUserException(SocialNetworkSource networkSource, SocialUser existingUser) {
			super("Logged in as another " + networkSource.getName() + " user than " + existingUser.networkUserId);
			this.networkSource = networkSource;
			this.existingUser = existingUser;
		}
	}

	public FacebookLoginHandler(BaseSocialNetwork network) {
		super(network);
		requestParams.put("fields", FacebookConfig.USER_FIELDS);
	}

	@Override
	protected SocialUser parse(String response) throws Exception {
		SocialUser socialUser = super.parse(response);
		SocialUser existingUser = User.socialProfiles.get(SocialNetworkSource.FACEBOOK);
		if (existingUser != null && !existingUser.networkUserId.equals(socialUser.networkUserId)) {
			throw new DifferentUserException(SocialNetworkSource.FACEBOOK, existingUser);
		}
		return socialUser;
	}
}
