package com.draviria.animaltown.feature.Raid;

public enum UserKrakenStatus {
	DISCOVERED, WAITING, SATISFIED, UNSATISFIED, SUBMERGING;

	/**
	 * The name sent to the server; a diff carries the same name back.
	 */
	public String getName() {
		return name();
	}
}
