package com.draviria.animaltown.feature.jackpot;

/**
 * The player's last finished jackpot: its id and the reward the server gave for it.
 */
public class JackpotUserInfo {
	private static JackpotUserInfo instance;
	private int user_jackpot_id;
	private String user_reward;

	public static synchronized JackpotUserInfo getInstance() {
		if (instance == null)
			instance = new JackpotUserInfo();
		return instance;
	}

	public int getUser_jackpot_id() {
		return user_jackpot_id;
	}

	public void setUser_jackpot_id(int user_jackpot_id) {
		this.user_jackpot_id = user_jackpot_id;
	}

	public String getUser_reward() {
		return user_reward;
	}

	public void setUser_reward(String user_reward) {
		this.user_reward = user_reward;
	}
}
