package com.draviria.animaltown.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;

import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.db.support.OpenGameDb;
import com.sun.net.httpserver.HttpServer;

/** The start's DB job: the shipped game DB is copied from the assets, opened and passes the game's sanity check. */
@RunWith(RobolectricTestRunner.class)
public class GameDbHelperTest {
	@Rule
	public final OpenGameDb db = new OpenGameDb();

	@Test
	public void shippedGameDbOpensAtTheGamesVersionsAndPassesSanity() {
		DbManager gameDb = DbManager.get(GenericDbHelper.DbType.GAME_DB);
		assertEquals(GameDbHelper.NEW_DATABASE_VERSION, gameDb.dbHelper.getReadableDatabase().getVersion());
		assertFalse("the shipped file must not look like an older schema", gameDb.dbUpgraded);
		assertTrue("market version 0 is taken for a corrupt DB", MarketVersion.getMarketVersion() > 0);
		gameDb.checkSanity(db.game, GameDbHelperTest.class);
	}

	@Test
	public void sanityRefusesADbWithoutHappinessLevelOne() throws Exception {
		AssetHelper.getLevelDao().executeRaw("DELETE FROM levels WHERE resource_id = 'happiness' AND level = 1");
		try {
			DbManager.get(GenericDbHelper.DbType.GAME_DB).checkSanity(db.game, GameDbHelperTest.class);
			fail("a DB without happiness level 1 passed the sanity check");
		} catch (FileDbHelper.DbException expected) {
		}
		assertFalse("a corrupt DB is wiped so the next start copies it again",
				db.game.getDatabasePath(GameDbHelper.NEW_GAME_DATABASE_NAME).exists());
	}

	/** A downloaded game DB that is no zip is reported as failed, and the game DB it was to replace stays. */
	@Test
	public void aCorruptDownloadedDbLeavesTheGameDbInPlace() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 9);
			exchange.getResponseBody().write("not a zip".getBytes());
			exchange.close();
		});
		server.start();
		Download download = Robolectric.buildService(Download.class).create().get();
		download.from("http://127.0.0.1:" + server.getAddress().getPort() + "/data/KiwiGame_11.zip");
		server.stop(0);
		assertEquals(Arrays.asList(false), download.results);
		assertTrue(db.game.getDatabasePath(GameDbHelper.NEW_GAME_DATABASE_NAME).exists());
	}

	/** After a failed download of the game DB the next one runs and reports too. */
	@Test
	public void aDownloadAfterAFailedOneRunsToo() throws Exception {
		Download download = Robolectric.buildService(Download.class).create().get();
		download.from("http://127.0.0.1:1/data/KiwiGame_11.zip");
		download.from("http://127.0.0.1:1/data/KiwiGame_11.zip");
		assertEquals(Arrays.asList(false, false), download.results);
	}

	/** The game DB's download service, keeping the results it would broadcast to AndroidGame. */
	public static class Download extends StaticDbDownloadService {
		final List<Boolean> results = new ArrayList<Boolean>();

		@Override
		public void sendLocalBroadCastforResult(boolean result) {
			results.add(result);
		}

		/** Starts a download as the service does and waits up to 5 s for its report. */
		void from(String url) throws Exception {
			Method start = StaticDbDownloadService.class.getDeclaredMethod("startDownload", String.class, String.class);
			start.setAccessible(true);
			start.invoke(this, url, getDownloadDestinationPath());
			for (int reports = results.size(), i = 0; i < 500 && results.size() == reports; i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
	}
}
