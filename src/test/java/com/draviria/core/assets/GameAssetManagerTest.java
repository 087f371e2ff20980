package com.draviria.core.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GLCommon;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.animaltown.MainGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.assets.MissingAssetHandler;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.core.NoGpu;
import com.draviria.core.assets.GameAssetManager.FileStatus;
import com.draviria.core.assets.GameAssetManager.GameFileHandleResolver;
import com.draviria.core.assets.TextureAsset.LoadState;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.utility.Utility;
import com.draviria.goldrush.AndroidGame;

@RunWith(RobolectricTestRunner.class)
public class GameAssetManagerTest {
	/** The device's storage, in place of the folder the activity picks on the host. */
	@Rule
	public TemporaryFolder device = new TemporaryFolder();

	@BeforeClass
	public static void withoutNatives() {
		GdxNativesLoader.disableNativesLoading = true;
	}

	@Before
	public void startGame() {
		Robolectric.buildActivity(AndroidGame.class).create();
		AssetConfig.assetStorage = new AssetStorage("com.draviria.goldrush", device.getRoot().getPath(), "data", false);
		Utility.setMainGame(new MainGame(), RelativePosition.TOP);
		TextureAsset.initialize(new MissingAssetHandler(), false);
	}

	@After
	public void endGame() {
		TextureAsset.onExit();
		BaseMissingAssetHandler.disposeOnFinish();
		AssetConfig.assetStorage = null;
	}

	@Test
	public void aMissingImageGoesToTheMissingAssetHandlerAndIsTakenOnceDownloaded() {
		// An animation frame: the handler marks it for download without sending a request off the machine.
		String file = "helpers/fox/anim_fox_walk.png";
		TextureAsset fox = TextureAsset.get(file, false);

		assertFalse(fox.isLoaded());
		assertEquals(LoadState.MISSING, fox.getState());
		BaseMissingAssetHandler handler = TextureAsset.getAssetManager().getMissingAssetHandler();
		assertTrue(handler.isBeingDownloaded(file));
		assertEquals(FileStatus.DOWNLOADING, GameFileHandleResolver.getFileStatus(file));

		// The download lands in the device's asset storage and ends.
		AssetConfig.assetStorage.getFileHandle(file).writeBytes(new byte[] { 1 }, false);
		handler.removeFile(file);
		TextureAsset.onResume();

		assertFalse(fox.isLoaded());
		assertEquals(LoadState.LOADING, fox.getState());
		assertFalse(handler.isBeingDownloaded(file));
	}

	/**
	 * The market's item tile, a blocking asset queued with the game's loading, is kept while the market is shut: the
	 * market sizes its items' list by the tile's width when it opens (some minutes into a game).
	 */
	@Test
	public void aBlockingImageIsKeptWhenNotDrawnForMinutes() throws Exception {
		UiAsset.initialize();
		TextureAsset tile = UiAsset.SHOP_ITEM_TILE.getAsset();
		TextureAsset.initBlockingAssetsLoading();
		assertEquals(LoadState.LOADING, tile.getState());

		// last drawn two minutes before KiwiGame's periodic maintenance
		Field lastUsed = TextureAsset.class.getDeclaredField("lastUsed");
		lastUsed.setAccessible(true);
		lastUsed.setLong(tile, System.currentTimeMillis() - 120000);
		TextureAsset.afterSecondRender();
		TextureAsset.disposeUnusedTextures();
		assertEquals(LoadState.LOADING, tile.getState());
	}

	/**
	 * The market's pack, loaded with the game, is kept while the market is shut: the market lays its category buttons
	 * out by their images' size when it opens (later in a game Crops and Houses no longer opened).
	 */
	@Test
	public void theMarketsPackIsKeptWhenNotDrawnForMinutes() throws Exception {
		GLCommon gl = Gdx.gl;
		Gdx.gl = NoGpu.gl();
		try {
			// the images are taken without natives: textures without pixels
			TextureAsset.getAssetManager().setLoader(Texture.class, new TextureLoader(GameAssetManager.assetResolver) {
				@Override
				public void loadAsync(AssetManager manager, String fileName, FileHandle file, TextureParameter parameter) {
				}

				@Override
				public Texture loadSync(AssetManager manager, String fileName, FileHandle file, TextureParameter parameter) {
					return NoGpu.texture();
				}
			});
			UiAsset.bootInitialize();
			TextureAsset.getAssetManager().finishLoading();

			// loaded two minutes before KiwiGame's periodic maintenance, and never drawn
			Field lastUsed = TextureAsset.class.getDeclaredField("lastUsed");
			lastUsed.setAccessible(true);
			lastUsed.setLong(PackedAsset.get("packs/market_main_new/pack.txt"), System.currentTimeMillis() - 120000);
			TextureAsset.afterSecondRender();
			TextureAsset.disposeUnusedTextures();

			// the market opens: its first draw asks for its category images and lays the buttons out by their size
			AssetCategory crops = new AssetCategory();
			crops.id = "crops";
			TextureAsset image = crops.getMarketCategoryAsset();
			assertTrue(image.isLoaded());
			assertEquals(64, image.getWidth());
		} finally {
			Gdx.gl = gl;
		}
	}
}
