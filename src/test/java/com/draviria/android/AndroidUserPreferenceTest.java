/*
 * Robolectric checks that AndroidUserPreference keeps its values in shared preferences, not in the
 * object. A second getInstance(true, context) reads back the strings, booleans, removal and device
 * id that the first instance wrote. A number written straight into the same preferences file comes
 * back through getString as text.
 */
package com.draviria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

@RunWith(RobolectricTestRunner.class)
public class AndroidUserPreferenceTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void whatOneInstanceStoresTheNextOneReads() {
		AndroidUserPreference first = AndroidUserPreference.getInstance(true, context);
		first.put("kiwi_user_id_007", "100001");
		first.put("kiwi_first_time_007", true);
		first.put("session_key", "k");
		first.remove("session_key");
		String deviceId = first.getDeviceId();

		AndroidUserPreference next = AndroidUserPreference.getInstance(true, context);

		// Because the second instance is a distinct object, the reads below must come from
		// storage, not from the first object's memory.
		assertNotSame(first, next);
		assertEquals("100001", next.getString("kiwi_user_id_007"));
		assertTrue(next.getBoolean("kiwi_first_time_007"));
		assertNull(next.getString("session_key"));
		assertEquals(deviceId, next.getDeviceId());
	}

	@Test
	public void aValueStoredAsANumberElsewhereIsReadAsText() {
		// commit writes synchronously, so the int is stored before the instance reads it.
		context.getSharedPreferences(AndroidUserPreference.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit().putInt("maxpushnotificationdaily", 3).commit();

		assertEquals("3", AndroidUserPreference.getInstance(true, context).getString("maxpushnotificationdaily", "0"));
	}
}
