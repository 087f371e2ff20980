package com.draviria.animaltown.social;

import com.draviria.animaltown.playerrating.TeamPlayerRank;

/**
 * Body of the server's 'teamChallenges' reply: the teams, the leaderboard around the player and
 * the player's rating and rank.
 */
public class TeamChallengeData {
	public TeamChallenge[] teamChallenges;
	public TeamPlayerRank[] aroundMe;
	public int trophiesForAboveTier;
	public int trophiesForMyTier;
	public int userRating;
	public long rank;
}
