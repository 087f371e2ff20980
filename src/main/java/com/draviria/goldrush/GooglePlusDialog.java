/*
 * Shows a full-screen Google +1 prompt and grants a one-time reward when the user taps it.
 * checkAndActivate decides whether to show the prompt from stored preferences and the XP level.
 * onCreate builds the layout, records the level at which the prompt was shown, and wires up either
 * the +1 button or, when Play services are unavailable, a fallback button that opens the store
 * page. The tapped flag, saved both locally and on the server, stops repeat rewards and repeat
 * prompts, and onResume closes the dialog once that flag is set. The static instance lets the game
 * forward resume events to the current dialog.
 */
package com.draviria.goldrush;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.plus.PlusOneButton;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.ATToastMessage;
import com.draviria.backend.ServerAction;
import com.draviria.events.EventManager;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows G+ dialog box to take user on google play store
 * 
 */

public class GooglePlusDialog extends Dialog {
	/**
	 * The constructor casts its Context to AndroidGame, so any other Context fails with a
	 * ClassCastException.
	 */
	private AndroidGame androidGame;
	public Button alternateButton;
	public PlusOneButton plusonebutton = null;
	private Typeface tf;

	public static final String URL = "https://market.android.com/details?id=com.draviria.goldrush";
	public static final String PREFERENCE_GOOGLE_SHOWN_LEVEL = "googleplus_shown_level";
	public static final String PREFERENCE_GOOGLE_PLUS_TAPPED = "googleplus_tapped";
	private boolean alreadyShown = false;
	/**
	 * Set when the layout cannot be inflated; onShow then dismisses the dialog, and onStart and
	 * onResume skip their work.
	 */
	private boolean shouldDismiss = false;
	private PlusOneButton.OnPlusOneClickListener plusonebuttonListener;
	/**
	 * The dialog created most recently, from either the constructor or checkAndActivate;
	 * onResumeGame delegates to it.
	 */
	private static GooglePlusDialog instance;
	private static final int RC_GOOGLE_PLUS_INITIALIZE = 33;
	private static final int RC_GOOGLE_PLUS_ONE = 34;
	private static final int RC_GOOGLE_PLAY_NOT_AVAILABLE = 35;

	public GooglePlusDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		instance = this;
		this.androidGame = (AndroidGame) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// A dialog already being shown cannot be cancelled from onCreate, so a failed layout is
		// closed as soon as the dialog appears.
		setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				if (shouldDismiss) {
					GooglePlusDialog.this.dismiss();
				}
			}
		});

		try {
			setContentView(R.layout.google_plus);
		} catch (Throwable e) {
			shouldDismiss = true;
			EventManager.logExceptionEvent(e, true,
					User.getLevel(DbResource.Resource.XP));
			// Returning here leaves plusonebutton and alternateButton null, which is why the later
			// callbacks check shouldDismiss first.
			return;
		}

		setTitle("Google Plus");
		alternateButton = (Button) findViewById(R.id.buttonback);

		plusonebutton = (PlusOneButton) findViewById(R.id.plus_one_button);
		plusonebuttonListener = new PlusOneButton.OnPlusOneClickListener() {

			@Override
			public void onPlusOneClick(Intent intent) {

				// The reward is granted before the +1 intent is started, so it is credited even if
				// the launch fails.
				rewardUser();
				try {

					androidGame.startActivityForResult(intent,
							RC_GOOGLE_PLUS_ONE);

				} catch (Throwable e) {

					// If the +1 intent cannot start, the store app page is opened, and the web
					// store page if no store app exists.
					String androidPackageName = androidGame.getPackageName();
					try {
						androidGame.startActivity(new Intent(
								Intent.ACTION_VIEW, Uri
										.parse("market://details?id="
												+ androidPackageName)));
					} catch (ActivityNotFoundException anfe) {
						androidGame.startActivity(new Intent(
								Intent.ACTION_VIEW, Uri
										.parse("http://play.google.com/store/apps/details?id="
												+ androidPackageName)));
					}

					e.printStackTrace();
				}

			}
		};

		// Without Play services, the +1 button is hidden and the text button both rewards the user
		// and opens the store; with services, that button's text is cleared.
		if (!isGooglePlayServicesAvailable()) {

			plusonebutton.setVisibility(View.GONE);

			alternateButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					rewardUser();
					String androidPackageName = androidGame.getPackageName();
					try {

						androidGame.startActivity(new Intent(
								Intent.ACTION_VIEW, Uri
										.parse("market://details?id="
												+ androidPackageName)));
					} catch (ActivityNotFoundException anfe) {
						androidGame.startActivity(new Intent(
								Intent.ACTION_VIEW, Uri
										.parse("http://play.google.com/store/apps/details?id="
												+ androidPackageName)));
					}

				}
			});
		} else {
			alternateButton.setText("");
		}

		tf = Typeface.createFromAsset(androidGame.getAssets(),
				"intlskin/jenkinsregular.otf");

		alternateButton.setTextColor(Color.WHITE);
		alternateButton.setTypeface(tf);

		TextView delayButton = (TextView) findViewById(R.id.delayButton);
		delayButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String, String> extraParams = new HashMap<String, String>();
				EventManager.logGenericPopupEvent(
						Config.GENERIC_POPUP_CLOSE_EVENT,
						User.getLevel(DbResource.Resource.XP),
						"googleplus_popup", "close", extraParams);
				dismiss();
			}
		});

		// The current XP level is saved both on the server and locally; checkAndActivate later
		// measures the show interval from this value.
		ServerApi.addUserPreferencesOnServer(PREFERENCE_GOOGLE_SHOWN_LEVEL,
				String.valueOf(User.getLevel(DbResource.Resource.XP)), true);
		User.setPreference(PREFERENCE_GOOGLE_SHOWN_LEVEL,
				String.valueOf(User.getLevel(DbResource.Resource.XP)));

		HashMap<String, String> eventParams = new HashMap<String, String>();
		EventManager.logGenericPopupEvent(Config.GENERIC_POPUP_SHOWN_EVENT,
				User.getLevel(DbResource.Resource.XP), "googleplus_popup",
				"shown", eventParams);

		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout1);
		ViewTreeObserver observer = linearLayout.getViewTreeObserver();
		// Sizes can only be read after layout, so scaling happens in the first global layout pass.
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				ImageView imageView2 = (ImageView) findViewById(R.id.imageView2);
				LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayout1);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout
						.getLayoutParams();
				int height = imageView2.getHeight();
				int width = imageView2.getWidth();

				// The larger side is treated as the width, so a 600x1000 image gives a layout of
				// 166x666, a right padding of 100, and a +1 button of 217x86.
				if (width < height) {
					int higher = height;
					height = width;
					width = higher;
				}

				layoutParams.height = (int) (height / 3.6f);
				layoutParams.width = (int) (width / 1.5f);

				// Removing the listener makes the resize run only once.
				layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				layout.setPadding(0, 0, (int) (width * 0.1f), 0);
				ViewGroup.LayoutParams params = plusonebutton.getLayoutParams();
				params.width = (int) (width / 4.6f);
				params.height = (int) (params.width / 2.5f);
				plusonebutton.setLayoutParams(params);
			}
		});

		Drawable drawable = null;
		InputStream gPlusStream = null;
		// If the asset cannot be read, drawable stays null and the button keeps its default look;
		// the stream is closed in any case.
		try {
			gPlusStream = androidGame.getAssets().open("g_plus.png");
			drawable = Drawable.createFromStream(gPlusStream, null);
		} catch (Exception e) {

		} finally {
			if (gPlusStream != null) {
				try {
					gPlusStream.close();
				} catch (Exception e) {
				}
			}
		}

		if (isGooglePlayServicesAvailable()) {

			alternateButton.setBackgroundDrawable(null);
			if (drawable != null)
				plusonebutton.setForeground(drawable);
		}

	}

	@Override
	protected void onStart() {
		// Skipping this when shouldDismiss is set avoids calling initialize on a null button.
		if (!shouldDismiss) {
			super.onStart();
			plusonebutton.initialize(URL, plusonebuttonListener);
		}
	}

	/**
	 * Grants the configured reward at most once, gated by the tapped preference being "true". A
	 * reward amount of zero or less gives nothing, but the user is still marked as tapped.
	 */
	protected void rewardUser() {
		String state = User.getPreference(PREFERENCE_GOOGLE_PLUS_TAPPED);

		if ((state != null && state.equals("true"))) {
			return;
		}

		if (GameParameter.googlePlusRewardAmount > 0) {
			DbResource.Resource toreward = DbResource.Resource.GOLD;
			// Reward codes 1 to 4 select gold, axe, cheer and silver; any other code falls back to
			// gold.
			switch (GameParameter.googlePlusReward) {
			case 1:
				toreward = DbResource.Resource.GOLD;
				break;
			case 2:
				toreward = DbResource.Resource.AXE;
				break;
			case 3:
				toreward = DbResource.Resource.CHEER;
				break;
			case 4:
				toreward = DbResource.Resource.SILVER;
				break;
			default:
				toreward = DbResource.Resource.GOLD;
				break;
			}

			HashMap<DbResource.Resource, Integer> resources = new HashMap<DbResource.Resource, Integer>();
			resources.put(toreward, GameParameter.googlePlusRewardAmount);
			Map<String, String> extraParams = new HashMap<String, String>();
			extraParams.put("minigame_id", "googleplus_popup");
			extraParams.put("minigame_source", "googleplus_popup");
			extraParams.put("category", "plusone");
			extraParams.put("mode", "free");
			extraParams.put("activity_type", "collect");
			// The exchange is sent to the server first, and the local resource counts are then
			// updated to match.
			ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, resources,
					"collect", extraParams, true);
			User.updateResourceCount(resources);
		}

		// The flag is stored even when no reward was given, so the prompt is not shown again.
		ServerApi.addUserPreferencesOnServer(PREFERENCE_GOOGLE_PLUS_TAPPED,
				"true", true);
		User.setPreference(PREFERENCE_GOOGLE_PLUS_TAPPED, "true");

	}

	private boolean isGooglePlayServicesAvailable() {

		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(androidGame) == ConnectionResult.SUCCESS) {
			return true;
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		HashMap<String, String> extraParams = new HashMap<String, String>();
		EventManager.logGenericPopupEvent(Config.GENERIC_POPUP_CLOSE_EVENT,
				User.getLevel(DbResource.Resource.XP), "googleplus_popup",
				"close", extraParams);
		super.onBackPressed();
	}

	/**
	 * Static hook for the game's resume; it does nothing when no dialog has been created.
	 */
	public static void onResumeGame() {
		if (instance != null)
			instance.onResume();
	}

	protected void onResume() {
		if (shouldDismiss) {
			return;
		}
		// Re-initializing the +1 button on resume refreshes its state after the user comes back
		// from the +1 screen.
		plusonebutton.initialize(URL, plusonebuttonListener);

		String state = User.getPreference(PREFERENCE_GOOGLE_PLUS_TAPPED);
		// alreadyShown makes sure the toast, the close event and the dismiss happen only on the
		// first resume after a tap.
		if ((state != null && state.equals("true")) && !alreadyShown) {
			// user has tapped now reward him
			ATToastMessage.displayMessage("Resources have been credited");
			HashMap<String, String> extraParams = new HashMap<String, String>();
			EventManager.logGenericPopupEvent(Config.GENERIC_POPUP_CLOSE_EVENT,
					User.getLevel(DbResource.Resource.XP), "googleplus_popup",
					"plusone", extraParams);
			alreadyShown = true;
			dismiss();
		}
	}

	/**
	 * Shows the prompt only on Google builds, only to users who have not tapped, and only once the
	 * show interval and minimum level are met.
	 */
	public static void checkAndActivate(AndroidGame game) {
		if (!KiwiGame.deviceApp.isGoogleBuild())
			return;

		String state = User.getPreference(PREFERENCE_GOOGLE_PLUS_TAPPED);

		if ((state != null && state.equals("true"))) {
			// user has pressed already so no need to show him again
			return;
		}

		String lastshownlevel = User.getPreference(PREFERENCE_GOOGLE_SHOWN_LEVEL);
		// With the prompt last shown at level 10 and an interval of 5, level 13 returns here (3 <
		// 5), while level 15 continues; a non-numeric stored value makes parseInt throw.
		if (lastshownlevel != null && !lastshownlevel.equals("")
				&& ((User.getLevel(DbResource.Resource.XP))
				- (Integer.parseInt(lastshownlevel)) < GameParameter.googlePlusShowLevelInterval)) {
			return;
		}

		// The level must be at least googlePlusShowLevel, for example level 8 or higher when the
		// threshold is 8.
		if (GameParameter.googlePlusShowLevel > User
				.getLevel(DbResource.Resource.XP)) {
			return;
		}
		instance = new GooglePlusDialog(game);
		instance.show();
	}

}
