/*
 * Stages of a raid attempt: before fishing, fishing, a catch, a find, a kraken, or failure.
 */
package com.draviria.animaltown.feature.Raid;

public enum RaidState {
	PRE_FISHING, FISHING, FISH_CAUGHT, FISH_FOUND, KRAKEN_FOUND, FAILURE
}
