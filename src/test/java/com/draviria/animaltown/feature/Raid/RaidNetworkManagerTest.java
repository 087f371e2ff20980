/*
 * Drives RaidNetworkManager with GameResponse objects whose itemId carries single-quoted JSON-like
 * text, then reads its kraken map, win status and found-kraken cap. Each test builds the
 * AndroidGame activity, loads user preferences from KiwiGame.deviceApp, fixes the player's id at
 * 42 and starts from a disposed manager. The shared cap GameParameter.maxUserFoundKrakens is put
 * back after each test.
 */
package com.draviria.animaltown.feature.Raid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.user.User;
import com.draviria.backend.GameResponse;
import com.draviria.goldrush.AndroidGame;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RaidNetworkManagerTest {
	private RaidNetworkManager raid;
	private long me;
	/**
	 * Read when the test object is made so dispose can restore the static that
	 * foundKrakensAreCapped changes.
	 */
	private final int maxFound = GameParameter.maxUserFoundKrakens;

	@BeforeClass
	public static void withoutNatives() {
		GdxNativesLoader.disableNativesLoading = true;
	}

	@Before
	public void player() {
		// Built before the preferences are read from KiwiGame.deviceApp on the next line.
		Robolectric.buildActivity(AndroidGame.class).create();
		User.setUserPreferences(KiwiGame.deviceApp.getPreference());
		User.setPreference("kiwi_user_id_007", "42");
		// me is 42, the id a krakenWinner reply must name to give the winner's status.
		me = Long.parseLong(User.getUserId());
		// Disposing before getInstance gives each test a new manager instead of one an earlier
		// test filled.
		RaidNetworkManager.disposeOnFinish();
		raid = RaidNetworkManager.getInstance();
	}

	@After
	public void dispose() {
		RaidNetworkManager.disposeOnFinish();
		GameParameter.maxUserFoundKrakens = maxFound;
	}

	private void reply(String itemId) {
		GameResponse response = new GameResponse();
		response.itemId = itemId;
		raid.onGameServerResponse(response);
	}

	/**
	 * Always one user kraken, id 11, found by player 7 with no winner yet (-1); only the two feeds
	 * and the status vary.
	 */
	private static String krakens(int currentFeed, int userFeed, String status) {
		return "'qualifiedKrakens':{'userKrakens':[{'user_kraken_id':11,'krakenId':'kraken_small','challenge_id':'raid_c1',"
				+ "'endTime':0,'currentFeed':" + currentFeed + ",'userFeed':" + userFeed + ",'status':'" + status
				+ "','founder_id':7,'winner_id':-1}]}";
	}

	/**
	 * The team's krakens come from the server's 'qualifiedKrakens' replies; a late older reply never lowers how
	 * much a kraken was fed; once fed the 'krakenWinner' reply names the winner, and the player who fed and won gets
	 * the winner's reward (1), others who fed the helpers' reward (2).
	 */
	@Test
	public void serverRepliesTrackKrakenFeedingAndWinner() {
		reply(krakens(40, 10, "WAITING"));
		UserKraken kraken = raid.getUserKrakenMap().get(11L);
		assertEquals(40, kraken.getCurrentFeed());
		// -1 while the kraken is still WAITING.
		assertEquals(-1, raid.getUserWinstatusFromSatisfiedKraken(kraken));
		reply(krakens(30, 5, "SATISFIED"));
		// The later reply's 30 and 5 are lower than the stored 40 and 10, so the feeds stay, yet
		// its SATISFIED status is taken.
		assertEquals(40, kraken.getCurrentFeed());
		assertEquals(10, kraken.getUserFeed());
		assertEquals(UserKrakenStatus.SATISFIED, kraken.getStatus());
		reply("'krakenWinner':{'userKrakenId':11,'winnerId':" + me + "}");
		// The winner named is 42, this player, who fed 10, so the status is 1.
		assertEquals(1, raid.getUserWinstatusFromSatisfiedKraken(kraken));
		reply("'krakenWinner':{'userKrakenId':11,'winnerId':7}");
		assertEquals(2, raid.getUserWinstatusFromSatisfiedKraken(kraken));
		// With the player's own feed at 0 the status is 0 while player 7 stays the winner.
		kraken.setUserFeed(0);
		assertEquals(0, raid.getUserWinstatusFromSatisfiedKraken(kraken));
	}

	/** A player may have at most max_user_found_krakens krakens of their own finding still waiting to be fed. */
	@Test
	public void foundKrakensAreCapped() {
		GameParameter.maxUserFoundKrakens = 2;
		raid.addFoundKraken(new UserKraken(1, "kraken_small", 0, 0, "raid_c1", UserKrakenStatus.DISCOVERED, 5));
		// Kraken 11 in this reply was found by player 7, not 42; with only kraken 1 added the test
		// expects room under the cap of 2.
		reply(krakens(0, 0, "DISCOVERED"));
		assertTrue(raid.moreKrakenAllowed());
		raid.addFoundKraken(new UserKraken(2, "kraken_small", 0, 0, "raid_c1", UserKrakenStatus.DISCOVERED, 5));
		// Kraken 2 brings this player's waiting found krakens to the cap of 2.
		assertFalse(raid.moreKrakenAllowed());
		// Moving kraken 1 to SATISFIED takes it out of the count, so one more is allowed again.
		raid.updateStatus(raid.getUserKrakenMap().get(1L), UserKrakenStatus.SATISFIED, false);
		assertTrue(raid.moreKrakenAllowed());
	}
}
