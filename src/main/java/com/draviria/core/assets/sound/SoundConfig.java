package com.draviria.core.assets.sound;

/** The player's sound settings: music is the background music, sound the effects and ambience. */
public class SoundConfig {
	public static boolean isMusicOn = true;
	public static boolean isSoundOn = true;
}
