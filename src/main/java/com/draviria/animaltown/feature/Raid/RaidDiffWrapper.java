package com.draviria.animaltown.feature.Raid;

/**
 * Body of the 'qualifiedKrakens' and 'pendingRewards' server replies.
 */
public class RaidDiffWrapper {
	public UserKraken[] userKrakens = new UserKraken[0];
}
