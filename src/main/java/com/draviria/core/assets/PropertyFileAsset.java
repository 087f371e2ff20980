package com.draviria.core.assets;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/** A .properties file among the game's assets, read once and kept. */
public class PropertyFileAsset {
	private static final Map<String, PropertyFileAsset> cache = new HashMap<String, PropertyFileAsset>();

	private final Properties properties = new Properties();

	private PropertyFileAsset(FileHandle file) throws IOException {
		InputStream in = file.read();
		try {
			properties.load(in);
		} finally {
			in.close();
		}
	}

	/** The file, downloaded or in the APK; a missing file is requested and fails this call. */
	public static synchronized PropertyFileAsset get(String fileName) {
		PropertyFileAsset asset = cache.get(fileName);
		if (asset == null) {
			FileHandle file = GameAssetManager.assetResolver.resolve(fileName, true);
			if (file == null)
				throw new GdxRuntimeException("Missing property file " + fileName);
			try {
				asset = new PropertyFileAsset(file);
			} catch (IOException e) {
				throw new GdxRuntimeException("Could not read " + fileName, e);
			}
			cache.put(fileName, asset);
		}
		return asset;
	}

	public String getProperty(String key) {
		return properties.getProperty(key);
	}

	public static synchronized void disposeOnFinish() {
		cache.clear();
	}
}
