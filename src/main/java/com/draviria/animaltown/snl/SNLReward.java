package com.draviria.animaltown.snl;

/**
 * A reward lying on a square of the board, paid out once from the given slot machine's payouts.
 */
public class SNLReward {
	final int pos;
	final int payoutType;

	public SNLReward(int pos, int payoutType) {
		this.pos = pos;
		this.payoutType = payoutType;
	}
}
