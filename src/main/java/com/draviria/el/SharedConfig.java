/*
 * Static values read across the game; any code may set or replace them.
 */
package com.draviria.el;

import com.draviria.core.assets.sound.SoundManager;

public class SharedConfig {
	public static String appPackageName;
	public static SoundManager soundManager;
	public static int MAP_INITIAL_DEFAULT_SIZE_Y = 100;
}
