package com.draviria.animaltown.bingo;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import rx.Observable;

/**
 * One round (room) of a bingo. Tickets are sold during the round duration before roundStartTime;
 * after a gap of Bingo.gap seconds the numbers are called, one every callInterval seconds, in an
 * order every player shares (seeded by bingo and round).
 */
public class BingoRound {
	/** A user ticket id is the user id times mul plus the ticket's number. */
	public static final long mul = 100000L;

	public enum BingoRoundState {
		INACTIVE, PURCHASE, GAP, LIVE, OVER
	}

	Bingo bingo;
	int nth;
	long roundStartTime;
	int[] result = new int[Bingo.n];

	BingoRound(Bingo bingo, int nth) {
		this.bingo = bingo;
		this.nth = nth;
		this.roundStartTime = bingo.startTime + (long) nth * bingo.roundDuration;
		List<Integer> order = new ArrayList<Integer>();
		for (int i = 1; i <= Bingo.n; i++)
			order.add(i);
		Collections.shuffle(order, new Random(bingo.id * 1000L + nth));
		for (int i = 0; i < Bingo.n; i++)
			result[i] = order.get(i);
	}

	private long liveStartTime() {
		return roundStartTime + Bingo.gap;
	}

	public BingoRoundState getBingoRoundState() {
		long now = Utility.getCurrentEpochTimeOnServer();
		if (now < roundStartTime - bingo.roundDuration)
			return BingoRoundState.INACTIVE;
		if (now < roundStartTime)
			return BingoRoundState.PURCHASE;
		if (now < liveStartTime())
			return BingoRoundState.GAP;
		if (now < liveStartTime() + (long) Bingo.n * bingo.callInterval)
			return BingoRoundState.LIVE;
		return BingoRoundState.OVER;
	}

	public boolean ticketPurchased() {
		return UserBingoTicket.userPurchased(bingo.id, nth);
	}

	public List<UserBingoTicket> getTickets() {
		return UserBingoTicket.getTicketForRound(bingo.id, nth);
	}

	/**
	 * Indices into result of the calls, each at its time; calls already made come at once.
	 */
	public Observable<Integer> getNums() {
		return Main.getNums(Bingo.n, bingo.callInterval, Utility.getCurrentEpochTimeOnServer(), liveStartTime());
	}

	/**
	 * Shows the round's winners once they are known, unless the player's own win here was
	 * already collected.
	 */
	public void showReward() {
		if (!BingoWinner.winnersAvailable(bingo.id, nth) || PopupGroup.getInstance().findPopUp(WidgetId.BINGO_CONGO_POPUP) != null)
			return;
		boolean won = false;
		for (BingoWinner winner : BingoWinner.getWinners(bingo.id, nth))
			won |= winner.isCurrentUser();
		if (won && !BingoWinner.pendingForClaim(bingo.id, nth))
			return;
		PopupGroup.getInstance().addPopUp(new BingoCongoPopup(this));
	}

	public void registerReward() {
		for (BingoWinner winner : BingoWinner.getWinners(bingo.id, nth)) {
			if (winner.isCurrentUser())
				winner.rd = 1;
		}
		ServerApi.markRewarded(bingo.id, nth);
	}
}
