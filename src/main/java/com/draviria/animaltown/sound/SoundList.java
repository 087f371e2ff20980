/*
 * Declares the game's sound catalogue as enums, and each constant builds its sound name object
 * once from its own lowercased name. EventSoundList constants play, stop and query effects through
 * SharedConfig.soundManager, and its static play(PopUp) picks an effect from the popup's type.
 * getAllSoundNames keeps one shared list: it adds event sounds once, then on each call swaps in
 * the background and mini-game names and adds ambient names that are missing.
 */
package com.draviria.animaltown.sound;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.popups.FUEOutroPopUp;
import com.draviria.animaltown.ui.popups.HappinessPopUpAsync;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.NewAnimalHelperPopup;
import com.draviria.animaltown.ui.popups.XpPopUpAsync;
import com.draviria.animaltown.ui.quest.QuestComplete;
import com.draviria.core.assets.sound.AmbientSoundName;
import com.draviria.core.assets.sound.BackgroundSoundName;
import com.draviria.core.assets.sound.EventSoundName;
import com.draviria.core.assets.sound.MiniGameSoundName;
import com.draviria.core.assets.sound.SoundName;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.el.SharedConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SoundList {

	public enum EventSoundList {
		BUTTON_TAP, CRYSTAL_BALL_MINI_GAME, DOOBER_COLLECT, DOOBER_DROP, DEBRIS_CLEAR, POPUP_WINDOW_CLOSE, POPUP_WINDOW_OPEN, BGS_EXPAND, POPUP_JAM_APPEARS, POPUP_QUEST_COMPLETE, CROPS_TREES_PLANT, CROPS_TREES_WATER, CROPS_TREES_HARVEST, HOUSES_TOWNBLDGS_CONSTRUCT, HOUSES_TOWNBLDGS_FRAME, HOUSES_TOWNBLDGS_HARVEST, POPUP_LEVELUP_HAPPINESS, POPUP_LEVELUP_XP, EDIT_MODE_PLACE_ITEM, EDIT_MODE_SELL_ITEM, BUTTON_USE_CHEER, HUD, NO_SOUND,
		SLOTS_PRIZE_AWARD, SLOTS_SPIN,SWAP_PIECE, LARGE_BOMB, MATCH_FAIL, LIGHTNING_POWER_UP;

		public EventSoundName soundType;
		private boolean isMusic = false;

		/**
		 * Both shorter constructors chain here with a null name, so the lookup key is the
		 * constant's name lowercased; for example, BUTTON_TAP becomes button_tap. NO_SOUND instead
		 * takes EventSoundName.NO_SOUND and gets no sound class. isMusic picks Music or Sound, and
		 * every declared constant uses false.
		 */
		EventSoundList(String name, boolean isMusic) {
			this.isMusic = isMusic;
			if (name == null) {
				name = this.name();
			}

			if (name.equalsIgnoreCase("no_sound")) {
				soundType = EventSoundName.NO_SOUND;
			} else {
				soundType = EventSoundName.get(StringUtils.toLowerCase(name));
				if (this.isMusic) {
					soundType.setSoundClass(Music.class);
				} else {
					soundType.setSoundClass(Sound.class);
				}
			}
		}

		EventSoundList() {
			this(false);
		}

		EventSoundList(boolean isMusic) {
			this(null, isMusic);
		}

		public void play() {
			SharedConfig.soundManager.play(soundType);
		}

		public void stop() {
			SharedConfig.soundManager.stop(soundType);
		}

		public boolean isPlaying() {
			return SharedConfig.soundManager.isPlaying(soundType);
		}

		/**
		 * The checks run in order, and any popup that matches none falls back to
		 * POPUP_WINDOW_OPEN. XP, FUE outro and new animal helper popups share the XP level-up
		 * sound.
		 */
		public static void play(PopUp popUp) {
			EventSoundList soundList;
			if (popUp instanceof JamPopup) {
				soundList = POPUP_JAM_APPEARS;
			} else if (popUp instanceof HappinessPopUpAsync) {
				soundList = POPUP_LEVELUP_HAPPINESS;
			} else if ((popUp instanceof XpPopUpAsync) || (popUp instanceof FUEOutroPopUp) || (popUp instanceof NewAnimalHelperPopup)) {
				soundList = POPUP_LEVELUP_XP;
			} else if (popUp instanceof QuestComplete) {
				soundList = POPUP_QUEST_COMPLETE;
			} else {
				soundList = POPUP_WINDOW_OPEN;
			}

			soundList.play();
		}
	}

	public enum BackgroundSoundList {
		/**
		 * The constructor turns this into a BackgroundSoundName named bg1 with a length of 33700.
		 */
		BG1(33700); //Main game BG Music; end time of 33.7 secs

		public BackgroundSoundName soundType;

		BackgroundSoundList(long lengthInMillis) {
			soundType = new BackgroundSoundName(StringUtils.toLowerCase(name()), lengthInMillis);
		}
	}

	public enum EnemyBackgroundSoundList {
		BG2(47000); //Enemy fight sound

		public BackgroundSoundName soundType;
		EnemyBackgroundSoundList(long lengthInMillis) {
			soundType = new BackgroundSoundName(StringUtils.toLowerCase(name()), lengthInMillis);
		}
	}

	public enum AmbientSoundList {
		BEE, BIRD, CROW, INSECT, LARK;

		/**
		 * Built in a field initializer because there is no constructor argument; LARK, for
		 * example, yields the name lark.
		 */
		public AmbientSoundName soundType = new AmbientSoundName(StringUtils.toLowerCase(name()));
	}
	
	public enum MiniGameSoundList {
		TREASURE_HUNT_MINI_GAME(32000); //Mini Game BG Music; end time of 32 sec

		public MiniGameSoundName soundType;

		MiniGameSoundList(long lengthInMillis) {
			soundType = new MiniGameSoundName(StringUtils.toLowerCase(name()), lengthInMillis);
		}
	}

	/**
	 * Shared across calls and returned directly, so every caller receives the same list.
	 */
	private static List<SoundName>	soundTypes	= new ArrayList<>();

	public static List<SoundName> getAllSoundNames() {
		// Event sounds are added only while the list is empty, which is the first call, and
		// NO_SOUND is left out.
		if (soundTypes.isEmpty()) {
			for (EventSoundList eventSoundList : EventSoundList.values()) {
				if (eventSoundList == EventSoundList.NO_SOUND) {
					continue;
				}

				soundTypes.add(eventSoundList.soundType);
			}
		}

		// The manager's background and mini-game entries are cleared, and list entries of exactly
		// those classes are removed, before current ones are re-added. This way each call ends
		// with one copy of each.
		SharedConfig.soundManager.clear(BackgroundSoundName.class);
		SharedConfig.soundManager.clear(MiniGameSoundName.class);

		Iterator<SoundName> iterator = soundTypes.iterator();
		while (iterator.hasNext()) {
			SoundName soundName = iterator.next();
			if (soundName.getClass().equals(BackgroundSoundName.class)) {
				iterator.remove();
			}
			if (soundName.getClass().equals(MiniGameSoundName.class)) {
				iterator.remove();
			}
		}

		for (SoundList.BackgroundSoundList backgroundSoundList : BackgroundSoundList.values()) {
			soundTypes.add(backgroundSoundList.soundType);
		}
		
		for (SoundList.MiniGameSoundList miniGameSoundList : MiniGameSoundList.values()) {
			soundTypes.add(miniGameSoundList.soundType);
		}

		// Ambient names are added only when contains finds no equal entry, so repeated calls do
		// not duplicate them.
		for (SoundList.AmbientSoundList ambientSoundList : AmbientSoundList.values()) {
			if (!soundTypes.contains(ambientSoundList.soundType)) {
				soundTypes.add(ambientSoundList.soundType);
			}
		}

		return soundTypes;
	}
}
