package com.draviria.animaltown.bingo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.animaltown.bingo.BingoRound.BingoRoundState;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.db.support.ShippedGameDb;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.GameResponse;
import com.draviria.goldrush.AndroidGame;
import com.draviria.workers.CustomRunnable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import rx.Observable;

@RunWith(RobolectricTestRunner.class)
public class BingoRoundTest {

	@BeforeClass
	public static void withoutNatives() {
		GdxNativesLoader.disableNativesLoading = true;
	}

	@After
	public void clear() {
		BingoWinner.disposeOnFinish(false);
		UserBingoTicket.disposeOnFinish(false);
	}

	/** A bingo whose first round's numbers start being called `liveFor` seconds before now (negative: later). */
	private static Bingo bingo(int id, long liveFor) {
		Bingo bingo = new Bingo();
		bingo.id = id;
		bingo.rounds = 2;
		bingo.roundDuration = 600;
		bingo.callInterval = 5;
		bingo.startTime = Utility.getCurrentEpochTimeOnServer() - Bingo.gap - liveFor;
		return bingo;
	}

	/**
	 * A live round calls all 75 numbers once each in an order every player shares (seeded by bingo and round),
	 * the calls already due at once and the next only at its time.
	 */
	@Test
	public void liveRoundCallsNumbersInItsSeededOrder() {
		BingoRound round = bingo(9, 27).getBingoRounds()[0];
		assertEquals(BingoRoundState.LIVE, round.getBingoRoundState());
		assertArrayEquals(round.result, new BingoRound(bingo(9, 0), 0).result);
		assertFalse(Arrays.equals(round.result, bingo(9, 0).getBingoRounds()[1].result));
		TreeSet<Integer> numbers = new TreeSet<Integer>();
		for (int number : round.result)
			numbers.add(number);
		assertEquals(75, numbers.size());
		assertEquals(Integer.valueOf(1), numbers.first());
		assertEquals(Integer.valueOf(75), numbers.last());
		// 27 s into the round with a call every 5 s: calls 0..5 are due, call 6 comes in about 3 s
		List<Integer> called = round.getNums().takeUntil(Observable.timer(1, TimeUnit.SECONDS)).toList().toBlocking().single();
		assertEquals(new HashSet<Integer>(Arrays.asList(0, 1, 2, 3, 4, 5)), new HashSet<Integer>(called));
	}

	/** A round sells tickets for one round length before it starts, waits Bingo.gap, calls 75 numbers, then is over. */
	@Test
	public void roundStatesFollowTheServerClock() {
		assertEquals(BingoRoundState.PURCHASE, bingo(1, -Bingo.gap - 10).getBingoRounds()[0].getBingoRoundState());
		assertEquals(BingoRoundState.GAP, bingo(1, -10).getBingoRounds()[0].getBingoRoundState());
		Bingo over = bingo(1, 75 * 5 + 1);
		assertEquals(BingoRoundState.OVER, over.getBingoRounds()[0].getBingoRoundState());
		assertEquals(BingoRoundState.INACTIVE, bingo(1, -Bingo.gap - 700).getBingoRounds()[0].getBingoRoundState());
		assertTrue(over.currentRound() == over.getBingoRounds()[1]);
	}

	/**
	 * The server's winners of a round (reply 'bingoWinners') colour the player's reward rows once the call at which
	 * they won has been shown: own ticket won alone, someone else won, or not yet known.
	 */
	@Test
	public void serverWinnersDecideTheRewardRows() {
		long userTicket = 42 * BingoRound.mul + 1;
		UserBingoTicket.add(userTicket, 9, 0, Arrays.asList(ticket(), ticket(), ticket(), ticket()));
		GameResponse response = new GameResponse();
		response.itemId = "'bingoWinners':[{'b':9,'r':0,'p':20,'u':" + (userTicket + 2) + ",'t':'row_1','rd':0,'nm':''},"
				+ "{'b':9,'r':0,'p':30,'u':7700001,'t':'corners','rd':0,'nm':'Ann'}]";
		BingoNotifications.getInstance().onGameServerResponse(response);
		CustomRunnable.runQ();
		List<UserBingoTicket> tickets = UserBingoTicket.getTicketForRound(9, 0);
		assertTrue(BingoWinner.getResult(tickets, BingoType.row_1, 19).isNA());
		assertTrue(BingoWinner.getResult(tickets, BingoType.row_1, 20).isSingleWinner());
		assertTrue(BingoWinner.getResult(tickets, BingoType.corners, 30).isLost());
		assertTrue(BingoWinner.getResult(tickets, BingoType.row_2, 74).isNA());
		assertEquals(30, BingoWinner.getLastPos(9, 0));
	}

	/**
	 * Through the shipped rows: at 06:05 UTC the 06:00 bingo is the game's (the one before has ended), its first
	 * round sells tickets and the next is not on sale yet; the winners the server reports for that round pay the
	 * player each pattern's shipped prize (a prize shared with another ticket split), credited once.
	 */
	@Test
	public void shippedBingoSellsItsNextRoundAndPaysThePatternsWon() {
		AndroidGame game = ShippedGameDb.open();
		User.setPreference("kiwi_user_id_007", "42");
		User.userDataWrapper = new UserDataWrapper();
		User.userDataWrapper.serverEpochTimeAtSessionStart = 1797487500L; // 2026/12/17 06:05 UTC
		User.initializeServerEpochTime();
		try {
			Bingo.init();
			Bingo bingo = Bingo.getCurrentBingo();
			assertEquals(1797487800L, bingo.startTime);
			BingoRound round = bingo.getBingoRounds()[0];
			assertEquals(BingoRoundState.PURCHASE, round.getBingoRoundState());
			assertEquals(BingoRoundState.INACTIVE, bingo.getBingoRounds()[1].getBingoRoundState());

			long mine = 42 * BingoRound.mul;
			UserBingoTicket.add(mine, bingo.id, 0, Arrays.asList(ticket(), ticket(), ticket(), ticket()));
			GameResponse response = new GameResponse();
			response.itemId = "'bingoWinners':[{'b':" + bingo.id + ",'r':0,'p':60,'u':" + (mine + 1) + ",'t':'first_call','rd':0,'nm':''},"
					+ "{'b':" + bingo.id + ",'r':0,'p':12,'u':" + (mine + 2) + ",'t':'row_1','rd':0,'nm':''},"
					+ "{'b':" + bingo.id + ",'r':0,'p':12,'u':7700001,'t':'row_1','rd':0,'nm':'Ann'}]";
			BingoNotifications.getInstance().onGameServerResponse(response);
			CustomRunnable.runQ();
			List<BingoWinner> winners = BingoWinner.getWinners(bingo.id, 0);
			assertEquals("You 5 GOLD", winners.get(0).getName() + " " + winners.get(0).getAmount() + " " + winners.get(0).getResource());
			assertEquals("You 10 SILVER", winners.get(1).getName() + " " + winners.get(1).getAmount() + " " + winners.get(1).getResource());
			assertEquals("Ann 10 SILVER", winners.get(2).getName() + " " + winners.get(2).getAmount() + " " + winners.get(2).getResource());
			for (BingoType type : BingoType.values())
				assertTrue(type.name(), type.getRewardAmount() > 0);
			assertTrue(BingoWinner.pendingForClaim(bingo.id, 0));
			round.registerReward();
			assertFalse(BingoWinner.pendingForClaim(bingo.id, 0));
			// the server's next reply has the player's wins as rewarded: still nothing to claim
			response.itemId = response.itemId.replace("'rd':0", "'rd':1");
			BingoNotifications.getInstance().onGameServerResponse(response);
			CustomRunnable.runQ();
			assertFalse(BingoWinner.pendingForClaim(bingo.id, 0));
		} finally {
			User.userDataWrapper.serverEpochTimeAtSessionStart = 0L;
			User.initializeServerEpochTime();
			ShippedGameDb.release(game);
		}
	}

	private static BingoTicket ticket() {
		return new BingoTicket("1,16,31,46,61,2,17,32,47,62,3,18,0,48,63,4,19,33,49,64,5,20,34,50,65");
	}
}
