package com.draviria.animaltown.social;

import com.draviria.animaltown.ui.social.UserTeamInvite;

/**
 * Body of the server's 'userTeamInvites' reply.
 */
public class UserTeamInviteData {
	public UserTeamInvite[] userTeamInvites;
}
