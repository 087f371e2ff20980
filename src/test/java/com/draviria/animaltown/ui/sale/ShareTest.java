package com.draviria.animaltown.ui.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import android.content.Intent;
import android.provider.Settings;

import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.OpenGameDb;
import com.draviria.animaltown.social.Messenger;
import com.draviria.goldrush.AndroidGame;

/** With the shipped parameters the resource shop offers its share tile (Shop leaves it out while disable_share); a share goes to the phone's SMS app. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	@Rule
	public final OpenGameDb db = new OpenGameDb();

	@Test
	public void theShippedParametersTurnSharingOnAndTheSmsAppTakesTheLink() {
		GameParameter.disableShare = true;
		GameParameter.initializeOnCreate();
		assertFalse(GameParameter.disableShare);

		// a phone with a default SMS app: the share popup offers it, and its tile hands it the message
		Settings.Secure.putString(db.game.getContentResolver(), AndroidGame.SMS_DEFAULT_APPLICATION, "com.android.messaging");
		Messenger sms = new Messenger(Messenger.DEFAULT, Messenger.DEFAULT, Messenger.DEFAULT, null);
		assertTrue(db.game.isPackageInstalled(sms.getPackagePath()));
		db.game.share(sms, "join me");
		Intent sent = Shadows.shadowOf(db.game).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.android.messaging", sent.getPackage());
		assertEquals("join me", sent.getStringExtra(Intent.EXTRA_TEXT));
	}
}
