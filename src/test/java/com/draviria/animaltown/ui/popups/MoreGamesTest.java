/*
 * Checks which of the shipped other games the MORE GAMES list would show, and where each one's
 * INSTALL leads. It registers a store activity with Robolectric's package manager so that market:
 * links resolve. It then walks the shipped more-games rows and keeps those that pass the row
 * checks. Each kept game goes through AndroidIntentSender, and the test records its name together
 * with the data of the activity it started. The OpenGameDb rule supplies db.game, the activity
 * whose package manager and started intents both shadows read.
 */
package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.MoreGame;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.OpenGameDb;
import com.draviria.games.common.AndroidIntentSender;

/** Settings -> MORE GAMES: the shipped other games that SettingsMiscPopUp lists, and their INSTALL's store page. */
@RunWith(RobolectricTestRunner.class)
public class MoreGamesTest {
	@Rule
	public final OpenGameDb db = new OpenGameDb();

	@Test
	public void moreGamesListsTheShippedGamesWhoseInstallOpensTheirStorePage() {
		// a store on the phone
		ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
		// An implicit view intent only matches a filter that carries the default category, so the
		// action, category and market scheme are all needed for the store to claim the links
		// goToGame sends.
		IntentFilter storeLinks = new IntentFilter(Intent.ACTION_VIEW);
		storeLinks.addCategory(Intent.CATEGORY_DEFAULT);
		storeLinks.addDataScheme("market");
		// The activity is registered before its filter is added, so the filter has an activity to
		// attach to.
		shadowOf(db.game.getPackageManager()).addActivityIfNotPresent(store);
		shadowOf(db.game.getPackageManager()).addIntentFilterForActivity(store, storeLinks);

		// Each entry pairs a name with the URI its INSTALL started, so one equality check covers
		// both which games show and where each one leads.
		List<String> listed = new ArrayList<String>();
		for (MoreGame game : AssetHelper.getMoreGames()) {
			// a row of the popup (initializeMoreGames: its icon shipped), its INSTALL (GameItem.click)
			String icon = Config.MORE_GAME_ICONS + game.name.replaceAll(" ", "").toLowerCase() + ".png";
			// A game failing any of the three checks is neither listed nor sent, so it adds
			// nothing to the list.
			if (game.isValidGame() && game.getGameDisplayOrder() >= 0 && Gdx.files.internal(icon).exists()) {
				new AndroidIntentSender(db.game).goToGame(game.getGameUri());
				// getNextStartedActivity consumes the intent it returns, so each game reads the
				// one its own goToGame started.
				listed.add(game.name + " " + shadowOf(db.game).getNextStartedActivity().getDataString());
			}
		}
		// The expected order is the order in which getMoreGames returns the rows.
		assertEquals(Arrays.asList("Turnip Tower market://details?id=com.example.turniptower",
				"Puddle Post market://details?id=com.example.puddlepost"), listed);
	}
}
