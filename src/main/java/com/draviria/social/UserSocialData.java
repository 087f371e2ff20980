/*
 * Plain holder of the player's social counters, set either field by field after the empty
 * constructor or all at once through the six-argument one.
 */
package com.draviria.social;

/**
 * The player's social counters as the server keeps them.
 */
public class UserSocialData {
	public int giftsSent;
	public int giftsAccepted;
	public int giftsRequested;
	public int invitesSent;
	public int invitesSentInLastMonth;
	public int fbInvitesSent;

	public UserSocialData() {
	}

	/**
	 * Arguments follow the field order; all are ints, so a swapped pair still compiles.
	 */
	public UserSocialData(int giftsSent, int giftsAccepted, int giftsRequested, int invitesSent, int invitesSentInLastMonth, int fbInvitesSent) {
		this.giftsSent = giftsSent;
		this.giftsAccepted = giftsAccepted;
		this.giftsRequested = giftsRequested;
		this.invitesSent = invitesSent;
		this.invitesSentInLastMonth = invitesSentInLastMonth;
		this.fbInvitesSent = fbInvitesSent;
	}
}
