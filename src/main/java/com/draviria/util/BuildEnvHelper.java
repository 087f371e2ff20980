package com.draviria.util;

import android.content.Context;

import com.badlogic.gdx.Gdx;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the build's properties file from the assets. Every key of the file starts with "build.":
 * getProperty(k) reads "build.k", getEnvProperty(k) reads "build.&lt;env&gt;.k" where env is "build.env",
 * and getPropertyWithoutPrefix(k) reads k as it is.
 */
public class BuildEnvHelper {
	private static final String PREFIX = "build.";
	private final Properties properties = new Properties();

	public BuildEnvHelper(String path, Context context) {
		try {
			load(context.getAssets().open(path));
		} catch (IOException e) {
			throw new RuntimeException("Cannot read " + path, e);
		}
	}

	public BuildEnvHelper(String path) {
		load(Gdx.files.internal(path).read());
	}

	private void load(InputStream in) {
		try {
			properties.load(in);
		} catch (IOException e) {
			throw new RuntimeException("Cannot read build properties", e);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	public String getPropertyWithoutPrefix(String key) {
		String value = properties.getProperty(key);
		return value == null ? null : value.trim();
	}

	public String getProperty(String key) {
		return getPropertyWithoutPrefix(PREFIX + key);
	}

	public String getEnvProperty(String key) {
		return getProperty(getBuildEnvType() + "." + key);
	}

	public String getBuildEnvType() {
		return getProperty("env");
	}

	public String getAppstoreName() {
		return getProperty("appstore");
	}

	public boolean isGoogleBuild() {
		return "google".equalsIgnoreCase(getAppstoreName());
	}

	public boolean isHDBuild() {
		return "hd".equals(getProperty("hdbuild"));
	}

	public String getMarketIntentPrefix() {
		return getProperty(getAppstoreName() + ".market_intent_prefix");
	}

	public String getServerBaseUrlForEnv(String env) {
		return getProperty(env + ".server_base_url");
	}

	public String getServerBaseUrl() {
		return getServerBaseUrlForEnv(getBuildEnvType());
	}

	/**
	 * The base url of the game on the given store ("google", "amazon", "ios") in the build's env.
	 */
	public String getServerBaseUrl(String store) {
		return getEnvProperty(store + ".server_base_url");
	}
}
