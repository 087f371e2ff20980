package com.draviria.core.assets.sound;

/** Music played in a loop while music is on; lengthInMillis is where the loop ends. */
public class BackgroundSoundName extends SoundName {
	public BackgroundSoundName(String name, long lengthInMillis) {
		super(name, defaultClass(true), lengthInMillis);
	}
}
