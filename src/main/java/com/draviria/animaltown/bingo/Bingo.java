package com.draviria.animaltown.bingo;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * A bingo event: from start_time (epoch seconds) it runs `rounds` rounds of round_duration
 * seconds each; a round calls n numbers, one every call_interval seconds. ticket_cost is
 * "resource:quantity" for a set of four tickets.
 */
@DatabaseTable(tableName = "bingos")
public class Bingo extends BaseDaoEnabled<Bingo, Integer> {
	public static final int n = 75;
	public static final int dim = 5;
	/** Seconds between the end of ticket sales and the first call. */
	public static final long gap = 60;
	private static final float WINNER_POLL_SECONDS = 30;

	private static List<Bingo> bingos = new ArrayList<Bingo>();
	private static float sinceLastPoll = 0;

	@DatabaseField(columnName = "bingo_id", id = true)
	public int id;
	@DatabaseField(columnName = "start_time")
	public long startTime;
	@DatabaseField
	public int rounds;
	@DatabaseField(columnName = "round_duration")
	public long roundDuration;
	@DatabaseField(columnName = "call_interval")
	public int callInterval;
	@DatabaseField(columnName = "ticket_cost")
	public String ticketCost;

	private transient BingoRound[] bingoRounds;

	public static void init() {
		bingos = AssetHelper.getAllBingos();
		UserBingoTicket.initialize();
		BingoWinner.initialize();
	}

	/**
	 * Every frame: now and then asks the server for the winners of the rounds the player holds
	 * tickets in whose sales have closed and whose winners are not known yet.
	 */
	public static void refresh(float delta) {
		sinceLastPoll += delta;
		if (sinceLastPoll < WINNER_POLL_SECONDS)
			return;
		sinceLastPoll = 0;
		Bingo bingo = getCurrentBingo();
		if (bingo != null)
			bingo.fetchWinners();
	}

	public static Bingo getCurrentBingo() {
		if (bingos.isEmpty())
			return null;
		long now = Utility.getCurrentEpochTimeOnServer();
		for (Bingo bingo : bingos) {
			if (bingo.startTime - bingo.roundDuration <= now && now < bingo.startTime + (bingo.rounds + 1) * bingo.roundDuration)
				return bingo;
		}
		return null;
	}

	public static void checkandActivate() {
		if (getCurrentBingo() != null)
			KiwiGame.uiStage.initializeHudInUIThread(BingoHud.class);
	}

	public BingoRound[] getBingoRounds() {
		if (bingoRounds == null) {
			bingoRounds = new BingoRound[rounds];
			for (int i = 0; i < rounds; i++)
				bingoRounds[i] = new BingoRound(this, i);
		}
		return bingoRounds;
	}

	/**
	 * The first round not yet over, or the last round.
	 */
	public BingoRound currentRound() {
		BingoRound[] all = getBingoRounds();
		for (BingoRound round : all) {
			if (round.getBingoRoundState() != BingoRound.BingoRoundState.OVER)
				return round;
		}
		return all[all.length - 1];
	}

	public boolean anyRoundVisible() {
		for (BingoRound round : getBingoRounds()) {
			BingoRound.BingoRoundState state = round.getBingoRoundState();
			if (state != BingoRound.BingoRoundState.INACTIVE && (state != BingoRound.BingoRoundState.OVER || BingoWinner.pendingForClaim(id, round.nth)))
				return true;
		}
		return false;
	}

	public void fetchWinners() {
		for (BingoRound round : getBingoRounds()) {
			BingoRound.BingoRoundState state = round.getBingoRoundState();
			if ((state == BingoRound.BingoRoundState.GAP || state == BingoRound.BingoRoundState.LIVE || state == BingoRound.BingoRoundState.OVER)
					&& round.ticketPurchased() && !BingoWinner.winnersAvailable(id, round.nth))
				BingoNotifications.getInstance().getBingoNotifications(id, round.nth);
		}
	}
}
