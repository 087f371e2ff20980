package com.draviria.animaltown.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.db.support.OpenGameDb;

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
}
