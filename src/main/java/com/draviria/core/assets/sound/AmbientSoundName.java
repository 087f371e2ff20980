package com.draviria.core.assets.sound;

/** A sound of the town's surroundings, played now and then while sounds are on. */
public class AmbientSoundName extends SoundName {
	public AmbientSoundName(String name) {
		super(name, defaultClass(false));
	}
}
