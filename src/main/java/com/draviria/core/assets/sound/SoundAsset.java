/*
 * Wraps one SoundName's file as a libGDX Sound or a streamed Music, chosen at construction, in a
 * lazily built AssetManager that every instance shares. load queues the file once; isLoaded queues
 * it too and, once the manager holds it, fetches and keeps the object that play needs. unload
 * frees it, so a later load queues it again.
 */
package com.draviria.core.assets.sound;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.draviria.core.assets.GameAssetManager;

/** The loaded sound of a SoundName, through the sound asset manager. */
public class SoundAsset {
	/**
	 * Built on first use; disposeManager drops it so the next call builds a fresh one.
	 */
	private static AssetManager soundAssetManager;

	private final SoundName soundName;
	private final Class<?> type;
	private boolean queued;
	private Sound sound;
	private Music music;

	public SoundAsset(SoundName soundName, boolean asMusic) {
		this.soundName = soundName;
		this.type = asMusic ? Music.class : Sound.class;
	}

	public static synchronized AssetManager getSoundAssetManager() {
		if (soundAssetManager == null) {
			// The resolver is read only when the manager is first built, so a manager made before
			// the resolver was set keeps internal file lookup.
			if (GameAssetManager.assetResolver != null)
				soundAssetManager = new AssetManager(GameAssetManager.assetResolver);
			else
				soundAssetManager = new AssetManager(new InternalFileHandleResolver());
		}
		return soundAssetManager;
	}

	public SoundName getSoundName() {
		return soundName;
	}

	/** Queues the file the first time; a missing file is left out. */
	public void load() {
		if (queued)
			return;
		// Set even when the file is absent, so a missing file is not looked up again until unload
		// clears the flag; isLoaded then keeps answering false.
		queued = true;
		String file = soundName.getFileName();
		if (GameAssetManager.assetResolver == null || GameAssetManager.assetResolver.exists(file, false))
			getSoundAssetManager().load(file, type);
	}

	public boolean isLoaded() {
		if (sound != null || music != null)
			return true;
		load();
		AssetManager manager = getSoundAssetManager();
		String file = soundName.getFileName();
		if (!manager.isLoaded(file, type))
			return false;
		if (type == Music.class)
			music = manager.get(file, Music.class);
		else
			sound = manager.get(file, Sound.class);
		return true;
	}

	public boolean isMusic() {
		return type == Music.class;
	}

	public Music getMusic() {
		return music;
	}

	public void play() {
		if (!isLoaded())
			return;
		if (music != null)
			music.play();
		else
			sound.play();
	}

	public void stop() {
		if (music != null)
			music.stop();
		else if (sound != null)
			sound.stop();
	}

	public void pause() {
		if (music != null)
			music.pause();
		else if (sound != null)
			sound.pause();
	}

	public boolean isPlaying() {
		return music != null && music.isPlaying();
	}

	public void unload() {
		stop();
		String file = soundName.getFileName();
		if (queued) {
			try {
				getSoundAssetManager().unload(file); // queued, loading or loaded
			} catch (GdxRuntimeException e) {
			}
		}
		sound = null;
		music = null;
		queued = false;
	}

	public static synchronized void disposeManager() {
		if (soundAssetManager != null)
			soundAssetManager.dispose();
		soundAssetManager = null;
	}
}
