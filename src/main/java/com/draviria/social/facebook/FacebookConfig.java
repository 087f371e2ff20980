package com.draviria.social.facebook;

import java.util.Arrays;
import java.util.List;

public class FacebookConfig {
	public static String APP_KEY;
	public static final List<String> READ_PERMISSIONS = Arrays.asList("public_profile", "user_friends");
	public static final String USER_FIELDS = "id,name,picture";
	/**
	 * Graph API error code of an expired or revoked access token.
	 */
	public static final int INVALID_TOKEN_ERROR_CODE = 190;
}
