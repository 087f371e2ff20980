package com.draviria.animaltown.playerrating;

import com.draviria.social.data.SocialUser;

/**
 * A player on the leaderboard around the current user: rank and user rating (uR), as the team
 * challenge diff sends them.
 */
public class TeamPlayerRank extends SocialUser {
	public long rank;
	public int uR;
}
