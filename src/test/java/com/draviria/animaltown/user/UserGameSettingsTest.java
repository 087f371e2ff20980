/*
 * Checks that the settings toggles and the Google sign-in prompt count survive a restart. Setup
 * gives the game, a sound manager and the user's levels that the settings code runs against. The
 * test flips each toggle, stores a count of 2, then installs a new preference object read from the
 * stored file, calls initialize again and reads every value back. Teardown clears the static
 * preferences and sound manager and turns both sound flags back on, so no later test starts with
 * these leftovers.
 */
package com.draviria.animaltown.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.android.AndroidUserPreference;
import com.draviria.animaltown.MainGame;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.db.support.OpenGameDb;
import com.draviria.core.assets.sound.SoundConfig;
import com.draviria.core.assets.sound.SoundManager;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.utility.Utility;
import com.draviria.el.SharedConfig;

/** The settings popup's toggles and the Google sign-in prompt's count outlive the session in the phone's preferences. */
@RunWith(RobolectricTestRunner.class)
public class UserGameSettingsTest {
	@Rule
	public final OpenGameDb db = new OpenGameDb();

	@Before
	public void boot() {
		// what KiwiGame.create sets up before the settings are read
		Utility.setMainGame(new MainGame(), RelativePosition.TOP);
		SharedConfig.soundManager = new SoundManager();
		// User state that initialize may read is built from a fresh wrapper with its levels set,
		// not left over from another test.
		User.userDataWrapper = new UserDataWrapper();
		User.userDataWrapper.userLevels = "1,1";
		User.initializeUserLevels();
	}

	@After
	public void release() {
		// Drops the preference object installed mid-test so the next test does not read this
		// test's stored file.
		User.setUserPreferences(null);
		SharedConfig.soundManager = null;
		// Both static sound flags go back to on, the state this test expects at its own start.
		SoundConfig.isMusicOn = SoundConfig.isSoundOn = true;
	}

	@Test
	public void togglesStartOnAndWhatThePlayerTurnsOffStaysOffAtTheNextStart() {
		// The first initialize has nothing stored yet, so every value asserted below is a default:
		// all three toggles on and a count of 0.
		UserGameSettings.initialize();
		assertTrue(UserGameSettings.getMusic() && UserGameSettings.getSound() && UserGameSettings.getHarvestNotifications());
		assertEquals(0, UserGameSettings.getGoogleSignInPopupShownCount());

		// as SettingsPopUp.click flips them
		UserGameSettings.setMusic(!UserGameSettings.getMusic());
		UserGameSettings.setSound(!UserGameSettings.getSound());
		UserGameSettings.setHarvestNotifications(!UserGameSettings.getHarvestNotifications());
		// A non-default count, so reading back 2 can only come from the stored file.
		UserGameSettings.setGoogleSignInPopupShownCount(2);

		// the next start reads the stored file again
		User.setUserPreferences(AndroidUserPreference.getInstance(true, db.game));
		// The static sound flags are reset to on, so the off values asserted below come from what
		// initialize reads and not from flags left over from the first half.
		SoundConfig.isMusicOn = SoundConfig.isSoundOn = true;
		UserGameSettings.initialize();
		assertFalse(UserGameSettings.getMusic());
		assertFalse(UserGameSettings.getSound());
		assertFalse(UserGameSettings.getHarvestNotifications());
		// Social notifications were never flipped, so reading them back on shows that only the
		// toggled settings changed.
		assertTrue(UserGameSettings.getSocialNotifications());
		assertEquals(2, UserGameSettings.getGoogleSignInPopupShownCount());
	}
}
