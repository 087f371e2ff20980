package com.draviria.animaltown.db.support;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import android.os.Environment;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.animaltown.FixedStage;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbManager;
import com.draviria.animaltown.user.User;
import com.draviria.goldrush.AndroidGame;
import com.draviria.stubserver.GameServerStandIn;
import com.draviria.util.BuildEnvHelper;

/** Opens the game's DBs as the start does: AndroidGame.bootInitializeGame copies the shipped DB from the assets. */
public final class ShippedGameDb {
	private ShippedGameDb() {
	}

	public static AndroidGame open() {
		GdxNativesLoader.disableNativesLoading = true;
		// managers left by an earlier test hold helpers on that test's files
		DbManager.dispose();
		// a phone with mounted external storage and room on it (else the start stops at its no-space dialog)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		AndroidGame game = Robolectric.buildActivity(AndroidGame.class).create().get();
		assertTrue(game.bootInitializeGame(false));
		return game;
	}

	/** The town's UI stage without its HUD and market (those need textures): resource changes refresh nothing. */
	public static FixedStage hudlessUiStage() throws Exception {
		return unbuilt(FixedStage.class);
	}

	/** An object of a UI class made without its constructor (which builds textures): its fields are unset. */
	public static <T> T unbuilt(Class<T> type) throws Exception {
		Field unsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
		unsafe.setAccessible(true);
		return type.cast(((sun.misc.Unsafe) unsafe.get(null)).allocateInstance(type));
	}

	/**
	 * Points the game's server URLs (buildenv's 127.0.0.1:18046) at the stand-in, then starts the server link as the
	 * first frame does.
	 */
	public static void linkTo(AndroidGame game, GameServerStandIn server) {
		final String base = "http://127.0.0.1:" + server.getPort() + "/";
		ServerConfig.initializeServerBaseUrls(new BuildEnvHelper("data/buildenv.properties", game) {
			@Override
			public String getPropertyWithoutPrefix(String key) {
				String value = super.getPropertyWithoutPrefix(key);
				return value == null ? null : value.replace("http://127.0.0.1:18046/", base);
			}
		}, null);
		ServerConfig.updateServerUrls();
		game.preBootInitialize();
		User.resetUserId();
	}

	public static void close(AndroidGame game) {
		game.releaseConnectionSource();
		DbManager.dispose();
	}
}
