package com.draviria.animaltown;

/**
 * A reward granted by the server (for example for a share), read from the diff's "rewards" list.
 * updated is the server's state code: 1001 new, 1002 pending, 1003 claimed.
 */
public class Reward {

	public String transactionId;
	public String itemId;
	public int quantity;
	public String advertiser;
	public int updated;
}
