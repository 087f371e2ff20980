package com.draviria.core.assets.sound;

/** Music of a mini game, played in a loop in place of the background music. */
public class MiniGameSoundName extends SoundName {
	public MiniGameSoundName(String name, long lengthInMillis) {
		super(name, defaultClass(true), lengthInMillis);
	}
}
