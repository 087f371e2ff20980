/*
 * Checks how BuildEnvHelper reads build keys and how ServerConfig.initializeServerBaseUrls turns
 * them into the game's server and the per-store server URLs. The build file is replaced by an
 * in-memory Properties made from key and value pairs. ServerConfig's static fields are saved
 * before each test and put back after it, because initializeServerBaseUrls overwrites them and
 * later tests in the same JVM would otherwise see this test's URLs.
 */
package com.draviria.util;

import static org.junit.Assert.assertEquals;

import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.backend.ServerConfig.IntegratedServer;

/**
 * The build settings' keys as AndroidGame.onCreate and ServerConfig.initializeServerBaseUrls read them, over a
 * build file given here in place of the one in the assets.
 */
@RunWith(RobolectricTestRunner.class)
public class BuildEnvHelperTest {
	private IntegratedServer usedServer;
	private String[] urls;

	@Before
	public void keepServerConfig() {
		usedServer = ServerConfig.usedServer;
		// The array's order must match the indexes restoreServerConfig reads back.
		urls = new String[] { ServerConfig.SERVER_BASE_URL, ServerConfig.SERVER_BASE_URL_46, ServerConfig.SERVER_BASE_URL_100046,
				ServerConfig.SERVER_BASE_URL_200046 };
	}

	@After
	public void restoreServerConfig() {
		ServerConfig.usedServer = usedServer;
		ServerConfig.SERVER_BASE_URL = urls[0];
		ServerConfig.SERVER_BASE_URL_46 = urls[1];
		ServerConfig.SERVER_BASE_URL_100046 = urls[2];
		ServerConfig.SERVER_BASE_URL_200046 = urls[3];
	}

	@Test
	public void theGameUrlFollowsTheChosenEnvAndTheStoreUrlsTheBuildEnv() {
		// build.env picks the "stage" prefix; the qa keys are there so the test can show they are
		// only read once qa is chosen.
		BuildEnvHelper build = build("build.env", "stage", "build.game_id", "46", "build.stage.redis_port", "6380",
				"build.stage.server_base_url", "http://stage/", "build.qa.server_base_url", "http://qa/",
				"build.stage.google.server_base_url", "http://stage-google/", "build.qa.google.server_base_url", "http://qa-google/",
				"build.stage.amazon.server_base_url", "http://stage-amazon/", "build.stage.ios.server_base_url", "http://stage-ios/");

		// getProperty looks the key up under "build.", so "game_id" finds "build.game_id".
		assertEquals("46", build.getProperty("game_id"));
		// getEnvProperty puts the build env between the two, so "redis_port" reads
		// "build.stage.redis_port".
		assertEquals("6380", build.getEnvProperty("redis_port"));
		// With no env set on the device (null), build.env alone decides the server.
		ServerConfig.initializeServerBaseUrls(build, null);
		assertEquals(IntegratedServer.STAGE, ServerConfig.usedServer);
		assertEquals("http://stage/", ServerConfig.SERVER_BASE_URL);
		// Going by these assertions, the _46, _100046 and _200046 URLs come from the google,
		// amazon and ios keys of the chosen env.
		assertEquals("http://stage-google/", ServerConfig.SERVER_BASE_URL_46);
		assertEquals("http://stage-amazon/", ServerConfig.SERVER_BASE_URL_100046);
		assertEquals("http://stage-ios/", ServerConfig.SERVER_BASE_URL_200046);

		// the env a tester set on the device ("client_set_env") moves the game's own server only
		ServerConfig.initializeServerBaseUrls(build, "qa");
		assertEquals(IntegratedServer.QA, ServerConfig.usedServer);
		assertEquals("http://qa/", ServerConfig.SERVER_BASE_URL);
		// The store URL stays on stage although the game's server moved to qa.
		assertEquals("http://stage-google/", ServerConfig.SERVER_BASE_URL_46);
	}

	@Test
	public void aProductionBuildKeepsItsServerWhateverEnvWasSetOnTheDevice() {
		BuildEnvHelper build = build("build.env", "prod", "build.prod.server_base_url", "http://prod/", "build.qa.server_base_url", "http://qa/");

		// The device's "qa" is passed here but does not override the prod build.
		ServerConfig.initializeServerBaseUrls(build, "qa");

		assertEquals(IntegratedServer.PROD, ServerConfig.usedServer);
		assertEquals("http://prod/", ServerConfig.SERVER_BASE_URL);
	}

	/**
	 * Arguments are read in pairs (key, value); an odd count runs past the array's end and throws.
	 */
	private static BuildEnvHelper build(String... keysAndValues) {
		final Properties file = new Properties();
		for (int i = 0; i < keysAndValues.length; i += 2)
			file.setProperty(keysAndValues[i], keysAndValues[i + 1]);
		// Every lookup goes through the overridden getPropertyWithoutPrefix to the in-memory file,
		// so a key not given here yields null, as Properties.getProperty does.
		return new BuildEnvHelper("data/buildenv.properties", RuntimeEnvironment.getApplication()) {
			@Override
			public String getPropertyWithoutPrefix(String key) {
				return file.getProperty(key);
			}
		};
	}
}
