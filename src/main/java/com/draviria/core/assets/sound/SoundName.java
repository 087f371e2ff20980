package com.draviria.core.assets.sound;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

/** A sound of the game by name; its file is sounds/<name>.ogg, played as a Sound or as Music. */
public class SoundName {
	public static final String SOUND_FOLDER = "sounds/";
	public static final String SOUND_EXTENSION = ".ogg";

	private final String name;
	private Class<?> soundClass;
	private final long loopEndMillis;

	protected SoundName(String name, Class<?> soundClass) {
		this(name, soundClass, 0);
	}

	/** Music whose loop ends after loopEndMillis, or at the end of its file when that is 0. */
	protected SoundName(String name, Class<?> soundClass, long loopEndMillis) {
		this.name = name;
		this.soundClass = soundClass;
		this.loopEndMillis = loopEndMillis;
	}

	public long getLoopEndMillis() {
		return loopEndMillis;
	}

	public String getName() {
		return name;
	}

	public String getFileName() {
		return SOUND_FOLDER + name + SOUND_EXTENSION;
	}

	/** Sound.class or Music.class. */
	public Class<?> getSoundClass() {
		return soundClass;
	}

	public void setSoundClass(Class<?> soundClass) {
		this.soundClass = soundClass;
	}

	public boolean isMusic() {
		return soundClass == Music.class;
	}

	static Class<?> defaultClass(boolean music) {
		return music ? Music.class : Sound.class;
	}

	@Override
	public String toString() {
		return name;
	}
}
