package com.draviria.animaltown.feature.jackpot;

/**
 * The jackpot's state as the server numbers it (the ordinal): tickets on sale, winner being
 * drawn, winner known.
 */
public enum JackpotStatus {
	Running, Drawing, Finished
}
