/*
 * Opens Android screens on behalf of the game through the IntentSender interface: Play Store pages
 * for this app or another package, in-game URIs, an email composer and installed apps. Each method
 * builds an Intent and checks with the package manager that something can handle it before
 * starting it, using the one Context given at construction. The store methods first try the market
 * URI and then fall back to the web store page.
 */
package com.draviria.games.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IntentSender;
import com.draviria.game.utils.AndroidUtils;

public class AndroidIntentSender implements IntentSender {
	/**
	 * Supplies the package manager and starts every activity; when it is an Activity, the email
	 * chooser is started for a result.
	 */
	Context ctx = null;

	public AndroidIntentSender(Context ctx) {
		this.ctx = ctx;
	}

	public static String MARKET_STATIC_STRING = "market://details?id=";
	public static String MARKET_BROWSER_STRING = "http://play.google.com/store/apps/details?id=";

	@Override
	public void rateApp() {
		// Building intent
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(MARKET_STATIC_STRING + Config.APP_PACKAGE_NAME));

		// Fires intent. Starts application with market app
		try {
			// If no activity resolves, or startActivity throws ActivityNotFoundException, the
			// browser fallback runs.
			if (intent.resolveActivity(ctx.getPackageManager()) != null) {
				ctx.startActivity(intent);
			} else {
				// Throwing here sends the no-handler case into the same catch block as a failed
				// start, so both cases share the browser fallback.
				throw new ActivityNotFoundException();
			}
		} catch (ActivityNotFoundException e) {
			try {
				// starting the browser with link if market app is not installed
				intent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse(MARKET_BROWSER_STRING
								+ Config.APP_PACKAGE_NAME));
				// If no browser can handle the web link either, nothing is started and the call
				// ends quietly.
				if (intent.resolveActivity(ctx.getPackageManager()) != null) {
					ctx.startActivity(intent);
				}

			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

	}

	@Override
	public void launchUri(String url) {
		AndroidUtils.launchUriInGame(url, ctx);
	}

	@Override
	public void goToGame(String gamePackageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(MARKET_STATIC_STRING + gamePackageName));
		try {
			if (intent.resolveActivity(ctx.getPackageManager()) != null) {
				ctx.startActivity(intent);
			} else {
				// Same routing into the browser fallback as in rateApp, but for an arbitrary
				// package name.
				throw new ActivityNotFoundException();
			}
		} catch (ActivityNotFoundException e) {
			try {
				// starting the browser with link if market app is not installed
				intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(MARKET_BROWSER_STRING + gamePackageName));
				if (intent.resolveActivity(ctx.getPackageManager()) != null) {
					ctx.startActivity(intent);
				}

			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Request code used only when the chooser is started from an Activity.
	 */
	public static int EMAIL_CLIENT_REQUEST = 20001;

	@Override
	public void launchEmailClient(String address, String mail_subject,
			String mail_body) {
		// Device and app details are added only for the support address with a blank body;
		// mail_body must be non-null because trim() is called on it.
		if (UiText.KIWI_INFO_ADDRESS.getText().equals(address) && mail_body.trim().isEmpty()) {
			mail_body += "Email: " + User.getUserPreferences().getPrimaryEmail();
			mail_body += "\nDevice Id: " + User.getUserPreferences().getDeviceId();
			mail_body += "\nAndroid Id: " + User.getUserPreferences().getAndroidId();
			mail_body += "\nDevice Model: " + User.getUserPreferences().getDeviceModel();
			mail_body += "\nManufacturer: " + User.getUserPreferences().getDeviceManufacturer();
			mail_body += "\nOS Version: " + User.getUserPreferences().getReleaseVersion();
			mail_body += "\nApp Version: " + User.getUserPreferences().getAppVersion();
			mail_body += "\nLanguage: " + ctx.getResources().getConfiguration().locale.getDisplayName();
			mail_body += "\n\n" + Build.USER;
		}
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
				new String[] { address });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mail_subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, mail_body);

		// The chooser Intent is rebuilt for each use; this one only checks that it resolves before
		// anything is started.
		if (Intent.createChooser(emailIntent, "Send email").resolveActivity(
				ctx.getPackageManager()) != null) {

			// A plain Context outside an Activity must use FLAG_ACTIVITY_NEW_TASK to start an
			// activity, which is why the two branches differ.
			if (ctx instanceof Activity) {
				((Activity) ctx).startActivityForResult(
						Intent.createChooser(emailIntent, "Send email"),
						EMAIL_CLIENT_REQUEST);
			} else {
				ctx.startActivity(Intent.createChooser(emailIntent, "Send email")
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		}
	}

	@Override
	public void launchPackage(String packageName) {
		PackageManager manager = ctx.getPackageManager();
		// getLaunchIntentForPackage returns null when the package is not installed or has no
		// launchable activity, and then nothing happens.
		Intent intent = manager.getLaunchIntentForPackage(packageName);
		if (intent != null) {
			try {
				if (intent.resolveActivity(manager) != null)
					ctx.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
}
