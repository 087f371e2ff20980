/*
 * Holds the user's bingo tickets in a static list. initialize fills it from user data, add extends
 * it after a purchase and disposeOnFinish clears it. Its lookups filter the list by the b and r
 * values of a game and round.
 */
package com.draviria.animaltown.bingo;

import com.draviria.animaltown.user.User;

import java.util.ArrayList;
import java.util.List;

public class UserBingoTicket {

	public static List<UserBingoTicket> userBingoTickets = new ArrayList<UserBingoTicket>();

	int b;
	int r;
	long u;
	String n;
	BingoTicket bingoTicket;
	
	UserBingoTicket(BingoTicket bingoTicket, long userTicketId, int bingoId, int roundId) {
		this.bingoTicket = bingoTicket;
		this.b = bingoId;
		this.r = roundId;
		this.u = userTicketId;
	}

	public static void initialize() {
		if (User.userDataWrapper.userBingoTickets != null) {
			for (UserBingoTicket userBingoTicket : User.userDataWrapper.userBingoTickets) {
				// Rebuilds each ticket's card from its n value. Calling this again without
				// disposeOnFinish appends duplicates.
				userBingoTickets.add(new UserBingoTicket(new BingoTicket(userBingoTicket.n), userBingoTicket.u, userBingoTicket.b, userBingoTicket.r));
			}
		}
	}

	public static List<UserBingoTicket> getTicketForRound(int bingoId, int roundId) {
		List<UserBingoTicket> tickets = new ArrayList<UserBingoTicket>();
		for (UserBingoTicket userBingoTicket : userBingoTickets) {
			if (userBingoTicket.b == bingoId && userBingoTicket.r == roundId) {
				tickets.add(userBingoTicket);
			}
		}
		return tickets;
	}
	
	public static boolean userPurchased(int bingoId, int roundId){
		for (UserBingoTicket userBingoTicket : userBingoTickets) {
			if (userBingoTicket.b == bingoId && userBingoTicket.r == roundId) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Takes the first four entries of chosen, so chosen needs at least four. They get consecutive
	 * ids, such as 100 to 103 for nextTicketId 100.
	 */
	public static void add(long nextTicketId, int bingoId, int roundId, List<BingoTicket> chosen) {
		for (int i = 0; i < 4; i++) {
			userBingoTickets.add(new UserBingoTicket(chosen.get(i), nextTicketId + i, bingoId, roundId));
		}
	}

	public static void disposeOnFinish(Boolean switchLocation) {
		userBingoTickets.clear();
		
	}
	
}
