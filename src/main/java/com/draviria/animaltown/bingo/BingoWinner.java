/*
 * Keeps a static, in-memory list of bingo winners that initialize seeds from user data, addItems
 * replaces one round at a time and disposeOnFinish empties. Queries filter the list by the b and r
 * values of a game and round. They report whether winners exist, the highest position reached, the
 * winners ordered by prize type, whether the current user has an entry with rd of zero, and how
 * the user's tickets fared for a prize type. Payouts are split evenly among entries that share
 * game, round and type.
 */
package com.draviria.animaltown.bingo;

import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BingoWinner {
	
	/**
	 * Outcome of a prize type for the user: status 0 means no result yet and 2 means others won
	 * it. Status 1 means the user won, alone or shared, with winners holding the count of entries.
	 */
	public static class Result {
		int status;
		int winners;
		public Result(int status, int winners) {
			this.status = status;
			this.winners = winners;
		}
		
		public boolean isNA() {
			return status == 0;
		}

		public boolean isLost() {
			return status == 2;
		}

		public boolean isSingleWinner() {
			return status == 1 && winners == 1;
		}

		public boolean isSharedWinner() {
			return status == 1 && winners > 1;
		}
	}
	
	public static Result NA = new Result(0, 0);
	public static Result LOST = new Result(2, 0);
	
	public static List<BingoWinner> bingoWinners = new ArrayList<BingoWinner>();
	
	int b;
	int r;
	int p;
	long u;
	String t;
	int rd;
	BingoType bingoType;
	String nm;
	
	/**
	 * Per-instance cache of generated guest names, keyed by user id.
	 */
	Map<Long, String> nameMap = new HashMap<Long, String>();

	public long getUserId() {
		return u / BingoRound.mul;
	}
	
	public boolean isCurrentUser() {
		return getUserId() == Long.parseLong(User.getUserId());
	}

	/**
	 * Uses integer division of the payout by the number of listed entries with this game, round
	 * and type. A payout of 100 shared by 3 gives 33 each, and the remainder is dropped.
	 */
	public int getAmount() {
		int winners = 0;
		for (BingoWinner bingoWinner : bingoWinners) {
			if (bingoWinner.b == b && bingoWinner.r == r && bingoWinner.bingoType == bingoType) {
				winners++;
			}
		}
		return bingoType.getRewardAmount() / winners;
	}
	
	public DbResource.Resource getResource() {
		return DbResource.Resource.valueOf(StringUtils.toUpperCase(bingoType.getRewardResource()));
	}
	
	public BingoWinner() {
	}
	
	public BingoWinner(int bingoId, int roundId, int position, long userTicketId, String typeName, int rewarded, String winnerName) {
		this.b = bingoId;
		this.r = roundId;
		this.p = position;
		this.u = userTicketId;
		this.rd = rewarded;
		this.bingoType = BingoType.valueOf(typeName);
		this.nm = winnerName;
	}
	
	/**
	 * Prefers You for the current user, then the stored name, then a generated name such as Guest
	 * 42.
	 */
	public String getName(){
		final long userId = getUserId();
		if (isCurrentUser()) {
			return "You";
		} else if(nm != null && !nm.isEmpty()) {
			return nm;
		} else {
			String name = nameMap.get(userId);
			if (name == null) {
				name = "Guest " + userId;
				nameMap.put(userId, name);
			}
			return name;
		}
	}

	public static boolean winnersAvailable(int bingoId, int roundId) {
		for (BingoWinner bingoWinner : bingoWinners) {
			if (bingoWinner.b == bingoId && bingoWinner.r == roundId) {
				return true;
			}
		}
		return false;
	}
	public static int getLastPos(int bingoId, int roundId) {
		int pos = 0;
		for (BingoWinner bingoWinner : bingoWinners) {
			if (bingoWinner.b == bingoId && bingoWinner.r == roundId) {
				if (bingoWinner.p > pos ) {
					pos = bingoWinner.p;
				}
			}
		}
		// With no matching entry, or only entries at position 0, it falls back to Bingo.n minus
		// one.
		return pos > 0 ? pos : Bingo.n - 1;
	}
	
	/**
	 * Scans ticket by ticket, and any winner of this type past pos returns NA at once, since the
	 * result isn't settled at that position. A ticket whose u matches a winner yields a win
	 * together with the winners counted for it. If entries were seen but none matched, the user
	 * lost.
	 */
	public static Result getResult(List<UserBingoTicket> userBingoTickets, BingoType type, int pos) {
		boolean entered = false;
		for (UserBingoTicket userBingoTicket : userBingoTickets) {
			int winners = 0;
			boolean selfWon = false;
			for (BingoWinner bingoWinner : bingoWinners) {
				if (type == bingoWinner.bingoType && bingoWinner.b == userBingoTicket.b && bingoWinner.r == userBingoTicket.r) {
					if (bingoWinner.p > pos) {
						return NA;
					} else {
						if (bingoWinner.u == userBingoTicket.u) {
							selfWon = true;
						}
						winners++;
						entered = true;
					}
				}
			}
			if (selfWon) {
				return new Result(1, winners);
			}
		}
		if (entered) {
			return LOST;
		} else {
			return NA;
		}
	}
	
	/**
	 * Appends without clearing, so a second call before disposeOnFinish adds every entry again.
	 */
	public static void initialize() {
		if (User.userDataWrapper.bingoWinners != null) {
			for (BingoWinner bingoWinner : User.userDataWrapper.bingoWinners) {
				bingoWinners.add(new BingoWinner(bingoWinner.b, bingoWinner.r, bingoWinner.p, bingoWinner.u, bingoWinner.t, bingoWinner.rd, bingoWinner.nm));
			}
		}
	}

	public static void disposeOnFinish(Boolean switchLocation) {
		bingoWinners.clear();
	}

	/**
	 * Only the first entry's b and r decide which stored entries are dropped, so each batch is
	 * expected to hold a single round. Null or empty input leaves the list untouched.
	 */
	public static void addItems(BingoWinnerData bingoWinnerData) {
		if (bingoWinnerData != null && bingoWinnerData.bingoWinners != null && bingoWinnerData.bingoWinners.length > 0) {
			int bingoId = bingoWinnerData.bingoWinners[0].b;
			int roundId = bingoWinnerData.bingoWinners[0].r;
			List<BingoWinner> remove = new ArrayList<BingoWinner>();
			for (BingoWinner bingoWinner : bingoWinners) {
				if (bingoWinner.b == bingoId && bingoWinner.r == roundId) {
					remove.add(bingoWinner);
				}
			}
			bingoWinners.removeAll(remove);
			for (BingoWinner bingoWinner : bingoWinnerData.bingoWinners) {
				bingoWinners.add(new BingoWinner(bingoWinner.b, bingoWinner.r, bingoWinner.p, bingoWinner.u, bingoWinner.t, bingoWinner.rd, bingoWinner.nm));
			}
		} 
	}

	public static List<BingoWinner> getWinners(int bingoId, int roundId) {
		List<BingoWinner> sortedBingoWinnerList = new ArrayList<BingoWinner>();
		// The outer loop over the enum puts prize types in declared order and keeps list order
		// within each type.
		for (BingoType bingoType : Arrays.asList(BingoType.values())) {
			for (BingoWinner bingoWinner : bingoWinners) {
				if (bingoWinner.b == bingoId && bingoWinner.r == roundId && bingoWinner.bingoType == bingoType) {
					sortedBingoWinnerList.add(bingoWinner);
				}
			}
		}
		return sortedBingoWinnerList;
	}

	public static boolean pendingForClaim(int bingoId, int roundId) {
		List<BingoWinner> bingoWinners = getWinners(bingoId, roundId);
		for (BingoWinner bingoWinner : bingoWinners) {
			if (bingoWinner.isCurrentUser() && bingoWinner.rd == 0) {
				return true;
			}
		}
		return false;
	}
	
}
