package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.LinkedGame;
import com.draviria.animaltown.db.support.ShippedGameDb;
import com.draviria.animaltown.snl.SNLPopupTest;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.games.common.AndroidIntentSender;
import com.draviria.goldrush.AndroidGame;

/**
 * Rating the app: when the level-up popup's close offers RateAppPopupInternal (from rate_app_popup_start_level,
 * default 5, and again for each new app version), and what its OK records. The popup itself is textures: its
 * showing is seen in the history it records.
 */
@RunWith(RobolectricTestRunner.class)
public class RateAppPopupInternalTest {
	private static final String HISTORY = "kiwi_rated_internal_007";
	@Rule
	public final LinkedGame linked = new LinkedGame();

	@Before
	public void boot() throws Exception {
		ShippedGameDb.hudlessUi();
		// as AndroidGame.initializeGame gives it to the game
		KiwiGame.intentSender = new AndroidIntentSender(linked.game);
	}

	@After
	public void release() throws Exception {
		linked.unlink();
		KiwiGame.intentSender = null;
		SNLPopupTest.FontlessSkin.uninstall();
		PopupGroup.disposeOnFinish(false);
	}

	@Test
	public void fromLevelFiveThePlayerIsAskedAndFiveStarsOpenTheStore() throws Exception {
		String version = KiwiGame.deviceApp.getPreference().getAppVersion();
		RateAppPopupInternal.showRateAppPopUp(4, null);
		assertNull("not before level 5", User.getPreference(HISTORY));
		RateAppPopupInternal.showRateAppPopUp(5, null);
		assertEquals("SHOWN_ATLEAST_ONCE", User.getPreference(HISTORY));
		assertEquals(version, User.getPreference(RateAppPopupInternal.RATE_APP_VERSION));

		store();
		rated(5);

		assertEquals("USER_HAS_RATED", User.getPreference(HISTORY));
		assertTrue(User.getBooleanPreference("kiwi_rated_app_007"));
		assertEquals("market://details?id=com.draviria.goldrush", shadowOf(linked.game).getNextStartedActivity().getDataString());
	}

	/** A rating under the game DB's threshold opens the feedback popup, its options laid out on it (its textures and fonts as SNLPopupTest has them); one at it, the store. */
	@Test
	public void underTheThresholdOkOpensTheFeedbackPopupAndAtItTheStore() throws Exception {
		SNLPopupTest.FontlessSkin.install();
		store();
		int threshold = Integer.parseInt(AssetHelper.getGameParameter("rate_app_internal_thresold_rating").value);

		rated(threshold - 1);
		Actor four = ((Group) PopupGroup.getInstance().findPopUp(WidgetId.RATE_APP_FEEDBACK_POPUP)).findActor("feedback_option_four").getParent();
		((Table) four.getParent()).validate();
		// its last option laid out on its inset, not below it (out of the popup)
		assertTrue(four.getY() >= 0);
		assertNull(shadowOf(linked.game).getNextStartedActivity());
		rated(threshold);
		assertEquals("market://details?id=com.draviria.goldrush", shadowOf(linked.game).getNextStartedActivity().getDataString());
	}

	/** A phone without a store: five stars open the store's page in the browser. */
	@Test
	public void withoutAStoreFiveStarsOpenTheStorePageInTheBrowser() throws Exception {
		opens("http://play.google.com/store/apps/details?id=com.draviria.goldrush", "com.android.browser");
		rated(5);
		assertEquals("http://play.google.com/store/apps/details?id=com.draviria.goldrush", shadowOf(linked.game).getNextStartedActivity().getDataString());
	}

	/** A store on the phone. */
	private void store() {
		opens("market://details?id=com.draviria.goldrush", "com.android.vending");
	}

	/** An app on the phone that opens the link. */
	private void opens(String link, String packageName) {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = packageName;
		app.activityInfo.name = "App";
		shadowOf(linked.game.getPackageManager()).addResolveInfoForIntent(view, app);
	}

	/** The popup's stars, then OK. */
	private static void rated(int stars) throws Exception {
		RateAppPopupInternal popup = ShippedGameDb.unbuilt(RateAppPopupInternal.class);
		Field id = Container.class.getDeclaredField("widgetId");
		id.setAccessible(true);
		id.set(popup, WidgetId.RATE_APP_POPUP_INTERNAL);
		popup.finalRating = stars;
		popup.click(WidgetId.RATE_APP_POPUP_INTERNAL_OK);
	}

	@Test
	public void aNewAppVersionAsksAgainThoseWhoRatedTheOld() {
		User.setPreference(HISTORY, "USER_HAS_RATED");
		User.setPreference(RateAppPopupInternal.RATE_APP_VERSION, "0.9.0");
		// level 6: not one of the recurring levels (5, 7, ...)
		RateAppPopupInternal.showRateAppPopUp(6, null);
		assertEquals("SHOWN_ATLEAST_ONCE", User.getPreference(HISTORY));
		assertEquals(KiwiGame.deviceApp.getPreference().getAppVersion(), User.getPreference(RateAppPopupInternal.RATE_APP_VERSION));
	}
}
