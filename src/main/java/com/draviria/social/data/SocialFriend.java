package com.draviria.social.data;

/**
 * A friend on a network, who may or may not play the game.
 */
public class SocialFriend extends SocialUser {
	public boolean installed;
	public boolean androidDevice;
	public int gameCount;

	public boolean getInstalled() {
		return installed;
	}
}
