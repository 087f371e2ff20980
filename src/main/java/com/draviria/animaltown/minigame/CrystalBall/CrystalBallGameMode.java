package com.draviria.animaltown.minigame.CrystalBall;

/**
 * How the crystal ball treats a player's first play (GameParameter crystal_ball_game_mode): is
 * the first ticket free, and is the first reward fixed or drawn.
 */
public enum CrystalBallGameMode {
	FIRST_PLAY_FREE_FIXED_REWARD, FIRST_PLAY_FREE_PROBABILITY_REWARD, FIRST_PLAY_PAID_FIXED_REWARD, FIRST_PLAY_PAID_PROBABILITY_REWARD;

	/**
	 * The parameter's number is the mode's position; an unset (-1) or unknown number gives the
	 * plain mode, a paid first play with a drawn reward.
	 */
	public static CrystalBallGameMode fromInteger(int mode) {
		CrystalBallGameMode[] modes = values();
		return mode >= 0 && mode < modes.length ? modes[mode] : FIRST_PLAY_PAID_PROBABILITY_REWARD;
	}
}
