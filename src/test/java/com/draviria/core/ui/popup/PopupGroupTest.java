/*
 * Tests PopupGroup's handling of popups: queuing, stacking by rank, back-key closing, delayed
 * scheduling, building off the render thread, and whether a touch is kept by the UI stage. Before
 * each test, startGame sets up the main game, the boot UI assets and a sound manager, and takes
 * the group from PopupGroup.getInstance(). After each test, endGame calls disposeOnFinish on
 * PopupGroup and on CustomRunnable. GamePopUp records which threads run its two initialization
 * steps. EnginePopUp is a plain BasePopUp, and both subclasses queue no textures. taken fires a
 * touchDown as the stage would and reports whether something handled it.
 */
package com.draviria.core.ui.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GLCommon;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.animaltown.MainGame;
import com.draviria.animaltown.assets.MissingAssetHandler;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.NoGpu;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.BaseMissingAssetHandler;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.sound.SoundManager;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.utility.Utility;
import com.draviria.el.SharedConfig;
import com.draviria.goldrush.AndroidGame;
import com.draviria.workers.CustomRunnable;

@RunWith(RobolectricTestRunner.class)
public class PopupGroupTest {
	/**
	 * Set freshly in startGame before each test.
	 */
	private PopupGroup group;

	/** A game popup; its layout is left out, since the game's skin needs fonts decoded natively. */
	static class GamePopUp extends PopUp {
		/**
		 * builtOn is written by asyncInitialization and shownOn by syncInitialization. They stay
		 * null until those run.
		 */
		Thread builtOn, shownOn;

		GamePopUp(WidgetId id) {
			super(200, 100, id);
		}

		@Override
		protected void initializeDefaultLayout() {
		}

		@Override
		protected void pushRequiredTextureAssets() {
		}

		@Override
		public void asyncInitialization() {
			// The async test asserts this thread is not the test thread.
			builtOn = Thread.currentThread();
		}

		@Override
		public void syncInitialization() {
			// The async test asserts this is the test thread, the one that calls
			// CustomRunnable.runQ.
			shownOn = Thread.currentThread();
		}
	}

	/** An engine popup, with the engine's own back-key handling and the game's default priority. */
	static class EnginePopUp extends BasePopUp {
		EnginePopUp(WidgetId id) {
			// Same 200 by 100 size as GamePopUp.
			super(200, 100, id);
		}

		@Override
		protected void pushRequiredTextureAssets() {
		}
	}

	@BeforeClass
	public static void withoutNatives() {
		GdxNativesLoader.disableNativesLoading = true;
	}

	/** What KiwiGame.create sets up for popups. */
	@Before
	public void startGame() {
		Utility.setMainGame(new MainGame(), RelativePosition.TOP);
		UiAsset.bootInitialize();
		SharedConfig.soundManager = new SoundManager();
		group = PopupGroup.getInstance();
	}

	@After
	public void endGame() {
		PopupGroup.disposeOnFinish(false);
		CustomRunnable.disposeOnFinish();
	}

	@Test
	public void aPopupWaitsWhileItMayNotOverrideOrRanksBelowTheTopOneAndAHigherOneStacksOnTop() {
		PopUp shop = new GamePopUp(WidgetId.SHOP_POPUP);
		PopUp xp = new GamePopUp(WidgetId.XP_POPUP);
		PopUp sale = new GamePopUp(WidgetId.TAPJOY_SALE_POPUP);
		group.addPopUp(shop);
		group.addPopUp(sale);
		group.addPopUp(xp);
		// shop, added first, is shown. sale and xp wait: they are not visible, but findPopUp still
		// finds them.
		assertSame(shop, group.getCurrentPopUp());
		assertFalse(group.isPopupVisible(WidgetId.XP_POPUP));
		assertSame(xp, group.findPopUp(WidgetId.XP_POPUP));
		assertSame(sale, group.findPopUp(WidgetId.TAPJOY_SALE_POPUP));

		// COMPLETE_BUILDING_POPUP does not wait; it stacks on top of shop, making two visible.
		group.addPopUp(new GamePopUp(WidgetId.COMPLETE_BUILDING_POPUP));
		assertSame(WidgetId.COMPLETE_BUILDING_POPUP, group.getCurrentPopUp().getWidgetId());
		assertEquals(2, group.getVisiblePopupCount());

		group.findPopUp(WidgetId.COMPLETE_BUILDING_POPUP).stash(true);
		assertSame(shop, group.getCurrentPopUp());

		// Once shop is stashed, xp is shown ahead of sale, which was queued earlier but stays
		// hidden. shop can no longer be found.
		shop.stash(true);
		assertSame(xp, group.getCurrentPopUp());
		assertFalse(group.isPopupVisible(WidgetId.TAPJOY_SALE_POPUP));
		assertNull(group.findPopUp(WidgetId.SHOP_POPUP));
	}

	@Test
	public void theBackKeyClosesTheTopPopupAndTheWaitingOneShowsNext() {
		group.addPopUp(new EnginePopUp(WidgetId.SETTINGS_POPUP));
		PopUp xp = new GamePopUp(WidgetId.XP_POPUP);
		group.addPopUp(xp);

		// Back closes the engine settings popup, and the waiting xp takes its place as the only
		// visible popup.
		assertTrue(group.onBackPressed());
		assertSame(xp, group.getCurrentPopUp());
		assertEquals(1, group.getVisiblePopupCount());

		xp.stash(true);
		// With nothing open, back is not consumed.
		assertFalse(group.onBackPressed());
	}

	@Test
	public void aScheduledPopupShowsWhenItsDelayHasPassedAndNoOtherPopupIsUp() {
		PopUp xp = new GamePopUp(WidgetId.XP_POPUP);
		group.schedulePopup(xp, 2);
		// Only 1 of the 2 seconds has passed, so nothing shows.
		group.act(1);
		assertFalse(group.hasPopup());

		PopUp shop = new GamePopUp(WidgetId.SHOP_POPUP);
		group.addPopUp(shop);
		// The delay has now passed (3 seconds in all), but shop is up, so xp stays scheduled.
		group.act(2);
		assertSame(shop, group.getCurrentPopUp());
		assertNotNull(group.findScheduledPopup(WidgetId.XP_POPUP));

		shop.stash(true);
		// With shop gone, a zero-length tick is enough to show xp and take it off the schedule.
		group.act(0);
		assertSame(xp, group.getCurrentPopUp());
		assertNull(group.findScheduledPopup(WidgetId.XP_POPUP));
	}

	@Test
	public void anAsyncPopupIsBuiltOffTheRenderThreadAndTakesTouchesOnceBuilt() throws InterruptedException {
		GamePopUp shop = new GamePopUp(WidgetId.SHOP_POPUP);
		group.addPopUp(shop);
		// Touches stay off until the popup is built.
		assertEquals(Touchable.disabled, shop.getTouchable());

		// Up to 300 passes of 10 ms (about 3 seconds). Each pass runs queued CustomRunnable work
		// on this thread, which is where the sync step runs.
		for (int i = 0; i < 300 && !shop.isInitialized(); i++) {
			Thread.sleep(10);
			CustomRunnable.runQ();
		}
		assertTrue(shop.isInitialized());
		assertNotSame(Thread.currentThread(), shop.builtOn);
		assertSame(Thread.currentThread(), shop.shownOn);
		assertEquals(Touchable.enabled, shop.getTouchable());
	}

	@Test
	public void aTouchOnAnOpenPopupStaysWithThePopupsAndOnceItIsClosedGoesOnToTheTown() {
		Robolectric.buildActivity(AndroidGame.class).create(); // the stage reads the screen's size (Gdx.graphics)
		Stage ui = new Stage(800, 480, false, NoGpu.batch());
		ui.addActor(group);
		BasePopUp intro = new EnginePopUp(WidgetId.QUEST_INTRO_POPUP);
		group.addPopUp(intro);
		// (400, 240) is the centre of the 800 by 480 stage; with a popup open, the touch is kept.
		assertTrue(taken(ui, 400, 240));

		intro.stash(true);
		assertFalse(taken(ui, 400, 240));
	}

	/** The daily bonus's EXIT DAILY BONUS over its wheel: once the faded background's 16x16 picture has loaded, a touch beside the confirmation hits the background, not the wheel, and the town gets none. */
	@Test
	public void onceTheFadedBackgroundHasLoadedATouchBesideTheTopPopupReachesNeitherThePopupUnderItNorTheTown() {
		Robolectric.buildActivity(AndroidGame.class).create();
		GLCommon gl = Gdx.gl;
		// Swapped for the test and restored in the finally block.
		Gdx.gl = NoGpu.gl();
		TextureAsset.initialize(new MissingAssetHandler(), false);
		NoGpu.decodePicturesBySize();
		try {
			UiAsset.bootInitialize();
			Stage ui = new Stage(800, 480, false, NoGpu.batch());
			ui.addActor(group);
			final BasePopUp wheel = new EnginePopUp(WidgetId.DAILY_BONUS_POPUP);
			group.addPopUp(wheel);
			wheel.setPosition(0, 0);
			// The runnable given to answerTap adds the confirmation popup over the wheel.
			PopupGroup.answerTap(new Runnable() {
				public void run() {
					group.addPopUp(new EnginePopUp(WidgetId.CONFIRMATION_POPUP));
				}
			});
			// Loads every queued picture, including the faded background's, before the stage acts
			// and is hit.
			TextureAsset.getAssetManager().finishLoading();
			ui.act(0);

			Actor hit = ui.hit(20, 20, true);
			// The hit is a TextureAssetImage whose real picture is loaded, and it takes the touch.
			assertTrue(hit instanceof TextureAssetImage && ((TextureAssetImage) hit).isActualAsset());
			assertTrue(taken(ui, 20, 20));
		} finally {
			// Teardown order: TextureAsset exits first, then the missing-asset handler is
			// disposed, then the saved gl is put back.
			TextureAsset.onExit();
			BaseMissingAssetHandler.disposeOnFinish();
			Gdx.gl = gl;
		}
	}

	/** Whether the UI stage takes a touch down there (as Stage.touchDown: the actor hit gets it); KiwiGame hands the town only one it did not take. */
	private static boolean taken(Stage ui, float x, float y) {
		InputEvent down = new InputEvent();
		down.setStage(ui);
		down.setType(InputEvent.Type.touchDown);
		down.setStageX(x);
		down.setStageY(y);
		Actor hit = ui.hit(x, y, true);
		(hit != null ? hit : ui.getRoot()).fire(down);
		return down.isHandled();
	}
}
