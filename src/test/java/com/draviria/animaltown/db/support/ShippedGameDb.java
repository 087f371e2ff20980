package com.draviria.animaltown.db.support;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import android.os.Environment;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.utils.IntMap;
import com.draviria.animaltown.FixedStage;
import com.draviria.animaltown.FluidStage;
import com.draviria.animaltown.GameTileCreator;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.MainGame;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbManager;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.db.quests.IQuestUI;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.feature.GeneratorBoost.GeneratorBoostModel;
import com.draviria.animaltown.guidedtask.GuidedTaskGroup;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.groups.TileGroup;
import com.draviria.goldrush.AndroidGame;
import com.draviria.stubserver.GameServerStandIn;
import com.draviria.util.BuildEnvHelper;

/**
 * Opens the game's DBs as the start does (AndroidGame.bootInitializeGame copies the shipped DB from the assets), and
 * sets up and releases what the tests share: the link to a stand-in, the player, the town's stages and ground.
 */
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

	/** The stand-in started, the DBs opened, the game linked to the stand-in and the player given a new id by it. */
	public static AndroidGame openLinkedTo(GameServerStandIn server) {
		server.start();
		AndroidGame game = open();
		linkTo(game, server);
		User.getUserId();
		return game;
	}

	/** Player 1 with no server (notification ids are relative to the user's id). */
	public static void playerOne() {
		User.setPreference("kiwi_user_id_007", "1");
		User.getUserId();
	}

	/** The player at level 2, with none of any resource. */
	public static void levelTwoPlayer() {
		User.userDataWrapper = new UserDataWrapper();
		User.userDataWrapper.userLevels = "1,2";
		User.initializeUserLevels();
		noResources();
	}

	public static void noResources() {
		for (Resource res : Resource.values())
			User.initializeResource(res, 0);
	}

	/** The main game and the town's UI stage without its HUD and market (see hudlessUiStage). */
	public static FixedStage hudlessUi() throws Exception {
		com.draviria.core.utility.Utility.setMainGame(new MainGame(), RelativePosition.TOP);
		return KiwiGame.uiStage = hudlessUiStage();
	}

	/** The hudless UI and an unbuilt town stage whose assets are loaded, with no generator boosts bought (the user's load). */
	public static FluidStage loadedTown() throws Exception {
		GeneratorBoostModel.populatDataFromUserFeatureMetaData();
		hudlessUi();
		KiwiGame.gameStage = unbuilt(FluidStage.class);
		KiwiGame.gameStage.gameAssetLoadingComplete = true;
		return KiwiGame.gameStage;
	}

	/** The town stage's ground: land tiles made as the renderer makes them, the first size by size of them made now. */
	public static TileGroup landTiles(int size) {
		TileGroup town = new TileGroup();
		town.tileCreator = new GameTileCreator();
		for (TileActor.TileType type : TileActor.TileType.values())
			town.setFreeTileMap(type, new IntMap<CoreTileActor>());
		town.setDefaultTileType(TileActor.TileType.LAND);
		KiwiGame.gameStage.baseTileGroup = town;
		for (int x = 0; x < size; x++)
			for (int y = 0; y < size; y++)
				town.getTileAt(x, y, true);
		return town;
	}

	/** The UI stage's guided tasks, unbuilt: none to point at. */
	public static void noGuidedTasks() throws Exception {
		Field guided = FixedStage.class.getDeclaredField("guidedTaskGroup");
		guided.setAccessible(true);
		guided.set(KiwiGame.uiStage, unbuilt(GuidedTaskGroup.class));
	}

	/** The hudless UI with a market not yet opened (no category panes to refill) and no guided tasks: what quests reach. */
	public static FixedStage questUi() throws Exception {
		hudlessUi().market = unbuilt(Shop.class);
		for (Field field : Shop.class.getDeclaredFields())
			if (field.getType() == Map.class && !Modifier.isStatic(field.getModifiers())) {
				field.setAccessible(true);
				field.set(KiwiGame.uiStage.market, new HashMap<Object, Object>());
			}
		noGuidedTasks();
		return KiwiGame.uiStage;
	}

	/** The quest's HUD icon and popups (textures) answer nothing. */
	public static Quest quiet(Quest quest) throws Exception {
		Field ui = Quest.class.getDeclaredField("questUI");
		ui.setAccessible(true);
		ui.set(quest, Proxy.newProxyInstance(IQuestUI.class.getClassLoader(), new Class<?>[] { IQuestUI.class }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				return method.getReturnType() == boolean.class ? false : null;
			}
		}));
		return quest;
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

	/** The calls still on their way reach the stand-in, then the link and the stand-in stop, the link's network monitor too. */
	public static void unlink(GameServerStandIn server) throws InterruptedException {
		for (int i = 0; i < 100 && KiwiGame.serverSyncManager.pendingActions() > 0; i++)
			Thread.sleep(50);
		KiwiGame.serverSyncManager.onDestroy();
		server.stop();
		ServerConfig.SEND_ACTION_TO_SERVER = false;
		// no later test without a server is to be blocked by it
		KiwiGame.networkMonitor = null;
	}

	/** The town's helpers and stages, the main game and the player go, then the DBs close. */
	public static void release(AndroidGame game) {
		Helper.allHelpers.clear();
		Helper.assignedHelpers.clear();
		KiwiGame.gameStage = null;
		KiwiGame.uiStage = null;
		com.draviria.core.utility.Utility.setMainGame(null, RelativePosition.TOP);
		User.userDataWrapper = null;
		User.resetUserId();
		UserAsset.disposeOnFinish();
		User.disposeOnFinish();
		close(game);
	}

	public static void close(AndroidGame game) {
		game.releaseConnectionSource();
		DbManager.dispose();
	}
}
