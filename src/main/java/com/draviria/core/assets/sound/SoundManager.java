package com.draviria.core.assets.sound;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Plays the game's sounds through libGDX. Event sounds play when asked while sound is on;
 * ambient sounds play now and then while sound is on; the background music loops while music is
 * on, unless a mini game's music has taken its place.
 */
public class SoundManager {
	/** Seconds between two ambient sounds, at least and at most. */
	private static final float AMBIENT_MIN_GAP = 15f;
	private static final float AMBIENT_MAX_GAP = 45f;

	private static boolean soundPoolDisabled = false;

	private final Map<SoundName, SoundAsset> sounds = new LinkedHashMap<SoundName, SoundAsset>();
	private final Random random = new Random();
	private SoundAsset miniGameMusic;
	private boolean paused;
	private float timeToAmbient = AMBIENT_MIN_GAP;

	/**
	 * Releases before Android 2.3 play short sounds unreliably through SoundPool; there every
	 * sound is streamed as music instead.
	 */
	public static void disableSoundPoolForUnsupportedDevices(String deviceModel, String releaseVersion) {
		soundPoolDisabled = releaseVersion != null && compareVersions(releaseVersion, "2.3") < 0;
	}

	private static int compareVersions(String a, String b) {
		String[] pa = a.trim().split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int va = i < pa.length ? parse(pa[i]) : 0;
			int vb = i < pb.length ? parse(pb[i]) : 0;
			if (va != vb)
				return va < vb ? -1 : 1;
		}
		return 0;
	}

	private static int parse(String part) {
		int end = 0;
		while (end < part.length() && Character.isDigit(part.charAt(end)))
			end++;
		return end == 0 ? 0 : Integer.parseInt(part.substring(0, end));
	}

	/** Starts loading every sound named. */
	public synchronized void initialize(List<SoundName> soundNames) {
		for (SoundName name : soundNames) {
			if (name == EventSoundName.NO_SOUND || sounds.containsKey(name))
				continue;
			SoundAsset asset = new SoundAsset(name, name.isMusic() || soundPoolDisabled);
			asset.load();
			sounds.put(name, asset);
		}
	}

	public synchronized void play(EventSoundName name) {
		SoundAsset asset = sounds.get(name);
		if (asset != null && SoundConfig.isSoundOn && !paused)
			asset.play();
	}

	public synchronized void stop(EventSoundName name) {
		SoundAsset asset = sounds.get(name);
		if (asset != null)
			asset.stop();
	}

	/** Only sounds streamed as music can tell; a short sound answers false. */
	public synchronized boolean isPlaying(EventSoundName name) {
		SoundAsset asset = sounds.get(name);
		return asset != null && asset.isPlaying();
	}

	/**
	 * Plays the event sound of an activity on an asset category: a sound whose name ends with
	 * the activity and contains the category, e.g. crops_trees_plant for trees and plant.
	 */
	public synchronized void resolveAndPlaySound(String category, String activity) {
		if (category == null || activity == null)
			return;
		for (SoundName name : sounds.keySet()) {
			if (!(name instanceof EventSoundName))
				continue;
			String[] parts = name.getName().split("_");
			if (!parts[parts.length - 1].equalsIgnoreCase(activity))
				continue;
			for (int i = 0; i < parts.length - 1; i++) {
				if (parts[i].equalsIgnoreCase(category)) {
					play((EventSoundName) name);
					return;
				}
			}
		}
	}

	/** Unloads the sounds of exactly this kind. */
	public synchronized void clear(Class<? extends SoundName> kind) {
		List<SoundName> removed = new ArrayList<SoundName>();
		for (Map.Entry<SoundName, SoundAsset> entry : sounds.entrySet()) {
			if (entry.getKey().getClass() == kind) {
				entry.getValue().unload();
				removed.add(entry.getKey());
			}
		}
		for (SoundName name : removed)
			sounds.remove(name);
		if (miniGameMusic != null && removed.contains(miniGameMusic.getSoundName()))
			miniGameMusic = null;
	}

	public synchronized void pause(Class<? extends SoundName> kind) {
		for (SoundAsset asset : sounds.values()) {
			if (kind.isInstance(asset.getSoundName()))
				asset.pause();
		}
	}

	/** Lets this kind play again; the next update starts the music that should be playing. */
	public synchronized void resume(Class<? extends SoundName> kind) {
		if (kind == BackgroundSoundName.class || kind == MiniGameSoundName.class)
			updateMusic();
	}

	public synchronized void pauseAll() {
		paused = true;
		for (SoundAsset asset : sounds.values())
			asset.pause();
	}

	public synchronized void resumeAll() {
		paused = false;
		updateMusic();
	}

	/** Stops the mini game's music; with resumeBackground the background music comes back. */
	public synchronized void pauseMiniGameSound(boolean stop, boolean resumeBackground) {
		if (miniGameMusic != null) {
			if (stop)
				miniGameMusic.stop();
			else
				miniGameMusic.pause();
		}
		miniGameMusic = null;
		if (resumeBackground)
			updateMusic();
	}

	/** Plays the named mini game's music in place of the background music. */
	public synchronized void resumeMiniGameSound(String miniGameName, boolean fromStart, boolean pauseBackground) {
		for (SoundAsset asset : sounds.values()) {
			if (asset.getSoundName() instanceof MiniGameSoundName && asset.getSoundName().getName().equals(miniGameName)) {
				if (fromStart)
					asset.stop();
				miniGameMusic = asset;
			}
		}
		if (pauseBackground)
			pause(BackgroundSoundName.class);
		updateMusic();
	}

	/** Called every frame: keeps the right music looping and plays the ambient sounds. */
	public synchronized void updateAll() {
		if (paused)
			return;
		updateMusic();
		timeToAmbient -= Gdx.graphics.getDeltaTime();
		if (timeToAmbient > 0)
			return;
		timeToAmbient = AMBIENT_MIN_GAP + random.nextFloat() * (AMBIENT_MAX_GAP - AMBIENT_MIN_GAP);
		if (!SoundConfig.isSoundOn)
			return;
		List<SoundAsset> ambient = new ArrayList<SoundAsset>();
		for (SoundAsset asset : sounds.values()) {
			if (asset.getSoundName() instanceof AmbientSoundName)
				ambient.add(asset);
		}
		if (!ambient.isEmpty())
			ambient.get(random.nextInt(ambient.size())).play();
	}

	private void updateMusic() {
		if (paused)
			return;
		SoundAsset wanted = miniGameMusic;
		if (wanted == null) {
			for (SoundAsset asset : sounds.values()) {
				if (asset.getSoundName() instanceof BackgroundSoundName) {
					wanted = asset;
					break;
				}
			}
		}
		for (SoundAsset asset : sounds.values()) {
			SoundName name = asset.getSoundName();
			if (asset != wanted && (name instanceof BackgroundSoundName || name instanceof MiniGameSoundName))
				asset.pause();
		}
		if (wanted == null || !SoundConfig.isMusicOn || !wanted.isLoaded())
			return;
		Music music = wanted.getMusic();
		long loopEnd = wanted.getSoundName().getLoopEndMillis();
		if (music.isPlaying() && loopEnd > 0 && music.getPosition() * 1000 >= loopEnd)
			music.stop();
		if (!music.isPlaying()) {
			music.setLooping(loopEnd <= 0);
			music.play();
		}
	}

	public synchronized void disposeAll() {
		for (SoundAsset asset : sounds.values())
			asset.unload();
		sounds.clear();
		miniGameMusic = null;
		SoundAsset.disposeManager();
	}
}
