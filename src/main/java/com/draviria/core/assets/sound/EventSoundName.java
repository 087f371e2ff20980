package com.draviria.core.assets.sound;

import java.util.HashMap;
import java.util.Map;

/** A sound played once when something happens in the game; one instance per name. */
public class EventSoundName extends SoundName {
	private static final Map<String, EventSoundName> names = new HashMap<String, EventSoundName>();

	/** Plays nothing. */
	public static final EventSoundName NO_SOUND = new EventSoundName("no_sound");

	private EventSoundName(String name) {
		super(name, defaultClass(false));
	}

	public static synchronized EventSoundName get(String name) {
		EventSoundName soundName = names.get(name);
		if (soundName == null) {
			soundName = new EventSoundName(name);
			names.put(name, soundName);
		}
		return soundName;
	}
}
