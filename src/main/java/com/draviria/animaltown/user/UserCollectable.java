package com.draviria.animaltown.user;

/**
 * How many of one collectable the player holds.
 */
public class UserCollectable {
	public String collectableId;
	public int count;

	public UserCollectable() {
	}

	public UserCollectable(String collectableId, int count) {
		this.collectableId = collectableId;
		this.count = count;
	}
}
