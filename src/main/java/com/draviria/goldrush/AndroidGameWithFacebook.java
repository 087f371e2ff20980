/*
 * Android application base that sets up Facebook before the game runs. onCreate reads the Facebook
 * app key and the news-feed link from a build properties asset into static config, then
 * initializes the Facebook SDK. Activity results are passed to the Facebook native handler.
 * Purchases can be reported to Facebook app events in USD.
 */
package com.draviria.goldrush;

import android.content.Intent;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.draviria.Log.Log;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.social.SocialConfig;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.social.SocialNetworkRequestHandler;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.facebook.FacebookConfig;
import com.draviria.util.BuildEnvHelper;

import java.math.BigDecimal;
import java.util.Currency;

public class AndroidGameWithFacebook extends AndroidApplication {

	private static final String TAG = "ANDROIDGAME_WITHFB";

	protected BuildEnvHelper buildEnvHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		buildEnvHelper = new BuildEnvHelper("data/buildenv.properties",
				getApplicationContext());

		// The static config values are set before sdkInitialize, so anything read during
		// initialization sees them.
		FacebookConfig.APP_KEY = buildEnvHelper
				.getEnvProperty("facebook_app_key");
		SocialConfig.NEWS_FEED_DEFAULT_LINK_URL = buildEnvHelper
				.getProperty("newsfeed_link_url");

		FacebookSdk.sdkInitialize(getApplicationContext());
	}

	/**
	 * Sends the request handler to the Facebook social handler that deviceApp holds.
	 */
	private void completependingAction(SocialNetworkRequestHandler handler) {
		KiwiGame.deviceApp
				.getSocialHandler(SocialNetworkName.FACEBOOK.getSocialNetwork())
				.request(handler);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding every result lets the Facebook handler finish flows it started.
		SocialNetworkSource.FACEBOOK.getSocialNetwork()
				.getNativeSocialHandler(this)
				.onActivityResult(requestCode, resultCode, data);
	}

	public void logFBPurchaseEvent(double value) {
		// Does nothing when market purchases are disabled; a logging failure only produces a
		// warning and is not thrown.
		if (!Config.MARKET_PURCHASE_ENABLED) {
			return;
		}

		try {
			AppEventsLogger logger = AppEventsLogger.newLogger(this);
			// valueOf keeps the double's decimal form, so 4.99 is logged as 4.99 USD.
			BigDecimal valuebd = BigDecimal.valueOf(value);
			logger.logPurchase(valuebd, Currency.getInstance("USD"));
			Log.i(TAG, "<BI> Successfully logged purchase Event cost: "
					+ valuebd);
		} catch (Exception e) {
			Log.w(TAG, "Error in logging purchase Event for Facebook");
		}
	}

}
