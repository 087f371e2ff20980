package com.draviria.core.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * libGDX asset manager over the game's two file sources: files downloaded into AssetStorage
 * come first, the APK's assets second. A file found in neither is handed to the missing asset
 * handler instead of being queued.
 */
public class GameAssetManager extends AssetManager {

	public enum FileStatus {
		AVAILABLE, DOWNLOADING, NOT_ON_CDN
	}

	public static GameFileHandleResolver assetResolver;

	/** Alpha masks of the assets that answer touches only on opaque pixels, by asset key. */
	static final Map<String, TransparencyData> transparencyData = new ConcurrentHashMap<String, TransparencyData>();

	private BaseMissingAssetHandler missingAssetHandler;

	public GameAssetManager(BaseMissingAssetHandler handler) {
		this(new GameFileHandleResolver(), handler);
	}

	private GameAssetManager(GameFileHandleResolver resolver, BaseMissingAssetHandler handler) {
		super(resolver);
		assetResolver = resolver;
		resolver.assetManager = this;
		missingAssetHandler = handler;
		setErrorListener(new AssetErrorListener() {
			@Override
			public void error(AssetDescriptor asset, Throwable throwable) {
				Gdx.app.error("GameAssetManager", "Could not load " + asset.fileName, throwable);
				TextureAsset.onLoadFailed(asset.fileName);
				onMissingFile(asset.fileName);
			}
		});
	}

	public BaseMissingAssetHandler getMissingAssetHandler() {
		return missingAssetHandler;
	}

	public void setMissingAssetHandler(BaseMissingAssetHandler handler) {
		missingAssetHandler = handler;
	}

	/**
	 * Queues the file if it can be found and answers true; otherwise reports it missing and
	 * answers false.
	 */
	public synchronized <T> boolean loadIfPresent(String fileName, Class<T> type, AssetLoaderParameters<T> parameter) {
		if (assetResolver.resolve(fileName, true) == null)
			return false;
		load(fileName, type, parameter);
		return true;
	}

	void onMissingFile(String fileName) {
		if (missingAssetHandler != null && !missingAssetHandler.isBeingDownloaded(fileName))
			missingAssetHandler.onMissingAsset(fileName);
	}

	/** Unloads every asset, as when the player switches between SD and HD art. */
	public static void clearAllAssets() {
		if (assetResolver != null && assetResolver.assetManager != null)
			assetResolver.assetManager.clear();
		TextureAsset.resetAll();
		GameFileHandleResolver.fileInfoMap.clear();
	}

	public static void writeTransparencyDataToFile(String fileName) throws IOException {
		DataOutputStream out = new DataOutputStream(Gdx.files.local(fileName).write(false));
		try {
			out.writeInt(transparencyData.size());
			for (Map.Entry<String, TransparencyData> entry : transparencyData.entrySet()) {
				TransparencyData data = entry.getValue();
				out.writeUTF(entry.getKey());
				out.writeInt(data.width);
				out.writeInt(data.height);
				long[] words = data.opaque.toLongArray();
				out.writeInt(words.length);
				for (long word : words)
					out.writeLong(word);
			}
		} finally {
			out.close();
		}
	}

	public static void readTransparencyDataToFile(String fileName) throws IOException {
		FileHandle file = Gdx.files.local(fileName);
		if (!file.exists())
			return;
		DataInputStream in = new DataInputStream(file.read());
		try {
			int count = in.readInt();
			for (int i = 0; i < count; i++) {
				String key = in.readUTF();
				int width = in.readInt();
				int height = in.readInt();
				long[] words = new long[in.readInt()];
				for (int j = 0; j < words.length; j++)
					words[j] = in.readLong();
				transparencyData.put(key, new TransparencyData(width, height, BitSet.valueOf(words)));
			}
		} finally {
			in.close();
		}
	}

	static class TransparencyData {
		final int width;
		final int height;
		final BitSet opaque;

		TransparencyData(int width, int height, BitSet opaque) {
			this.width = width;
			this.height = height;
			this.opaque = opaque;
		}

		boolean isTransparent(int x, int y) {
			if (x < 0 || y < 0 || x >= width || y >= height)
				return true;
			return !opaque.get(y * width + x);
		}
	}

	/**
	 * Resolves a relative asset path to the downloaded copy if there is one, else to the APK's
	 * copy. What was found is remembered per file; the missing asset handler's download states
	 * are kept in the same map.
	 */
	public static class GameFileHandleResolver implements FileHandleResolver {
		static final Map<String, FileStatus> fileInfoMap = new ConcurrentHashMap<String, FileStatus>();
		private final Map<String, FileHandle> resolved = new HashMap<String, FileHandle>();
		GameAssetManager assetManager;

		@Override
		public FileHandle resolve(String fileName) {
			FileHandle handle = resolve(fileName, false);
			return handle != null ? handle : Gdx.files.internal(fileName);
		}

		/** The file, or null when it is absent; notifyMissing hands an absent file to the handler. */
		public FileHandle resolve(String fileName, boolean notifyMissing) {
			return find(fileName, notifyMissing, false);
		}

		public boolean exists(String fileName, boolean notifyMissing) {
			return find(fileName, notifyMissing, false) != null;
		}

		/** As exists(fileName, notifyMissing), but with recheck the disk is asked again. */
		public boolean exists(String fileName, boolean notifyMissing, boolean recheck) {
			return find(fileName, notifyMissing, recheck) != null;
		}

		private synchronized FileHandle find(String fileName, boolean notifyMissing, boolean recheck) {
			String relative = AssetStorage.getRelativeAssetPath(fileName);
			FileHandle handle = recheck ? null : resolved.get(relative);
			if (handle == null) {
				handle = lookUp(relative);
				if (handle != null) {
					resolved.put(relative, handle);
					fileInfoMap.put(relative, FileStatus.AVAILABLE);
				} else {
					resolved.remove(relative);
					if (fileInfoMap.get(relative) == FileStatus.AVAILABLE)
						fileInfoMap.remove(relative);
				}
			}
			if (handle == null && notifyMissing && assetManager != null)
				assetManager.onMissingFile(relative);
			return handle;
		}

		private FileHandle lookUp(String relative) {
			if (AssetConfig.assetStorage != null) {
				FileHandle downloaded = AssetConfig.assetStorage.getFileHandle(relative);
				if (downloaded.exists())
					return downloaded;
			}
			FileHandle internal = Gdx.files.internal(relative);
			return internal.exists() ? internal : null;
		}

		public static FileStatus getFileStatus(String fileName) {
			return fileInfoMap.get(fileName);
		}

		/** Sets the file's state; null forgets it, so the next look-up goes to the disk. */
		public static void updateFileInfoMap(String fileName, FileStatus status) {
			if (status == null)
				fileInfoMap.remove(fileName);
			else
				fileInfoMap.put(fileName, status);
			if (assetResolver != null) {
				synchronized (assetResolver) {
					assetResolver.resolved.remove(fileName);
				}
			}
		}
	}
}
