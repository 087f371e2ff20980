package com.draviria.animaltown.videoad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.MainGame;
import com.draviria.animaltown.db.support.OpenGameDb;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.utility.Utility;

/** Watching a video ad: with no ad network holding a video, the game offers none, so nothing is paid out. */
@RunWith(RobolectricTestRunner.class)
public class VideoAdManagerTest {
	@Rule
	public final OpenGameDb db = new OpenGameDb();

	@Before
	public void boot() {
		Utility.setMainGame(new MainGame(), RelativePosition.TOP);
	}

	@After
	public void release() {
		VideoAdManager.getInstance().onDestory();
	}

	@Test
	public void noNetworkHasAVideoSoNoAdIsOffered() {
		// a known player: the ad networks are registered for them
		User.setPreference("kiwi_user_id_007", "42");
		User.getUserId();
		VideoAdManager.getInstance().initialize(null);
		assertEquals(1, VideoAdManager.vidoeAdClients.size());

		assertFalse(VideoAdManager.getInstance().canShowAd());
		assertFalse(VideoAdManager.getInstance().newVideoAdAvailabe());
	}
}
