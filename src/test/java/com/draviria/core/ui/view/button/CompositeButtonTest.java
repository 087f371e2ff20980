/*
 * Builds a libGDX stage after Robolectric creates the game's activity, then checks that each tap
 * on a CompositeButton reaches its click listener as exactly one click of the button's main id.
 * The first test also re-adds the listener, then clears, enables and disables the button. The
 * second test nests the button in a container that is both its listener and a listener of its own
 * taps. Every tap goes through tap, which fires a touchDown straight at the button and releases it
 * through the stage.
 */
package com.draviria.core.ui.view.button;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.animaltown.MainGame;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.NoGpu;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.sound.SoundManager;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.utility.Utility;
import com.draviria.el.SharedConfig;
import com.draviria.goldrush.AndroidGame;

@RunWith(RobolectricTestRunner.class)
public class CompositeButtonTest {
	@BeforeClass
	public static void withoutNatives() {
		// Runs once before the tests so libGDX skips loading its native libraries on the JVM.
		GdxNativesLoader.disableNativesLoading = true;
	}

	/** The game as the activity starts it, and a stage to tap on. */
	private static Stage gameStage() {
		// The activity is created first; the main game and a sound manager are then set globally,
		// before any widget is built.
		Robolectric.buildActivity(AndroidGame.class).create();
		Utility.setMainGame(new MainGame(), RelativePosition.TOP);
		SharedConfig.soundManager = new SoundManager();
		return new Stage(800, 480, false, NoGpu.batch()) {
			@Override
			public Vector2 screenToStageCoordinates(Vector2 coords) {
				return coords; // the camera's unproject is native: the test touches at stage coordinates
			}
		};
	}

	/** SellItemPopup's sell button as it makes it; CraftPopup's, which attaches the listener once more and empties it. */
	@Test
	public void aTapOnTheButtonIsOneClickOfItsId() {
		Stage stage = gameStage();
		// Records each id passed to click, in order; the other callbacks ignore their calls.
		final List<IWidgetId> clicks = new ArrayList<IWidgetId>();
		IClickListener popup = new IClickListener() {
			public void click(IWidgetId widgetId) {
				clicks.add(widgetId);
			}

			public void doubleClick(IWidgetId widgetId) {
			}

			public void focus() {
			}

			public void unfocus() {
			}
		};
		BaseUiAsset art = new BaseUiAsset(TextureAsset.get("sell.png", 0, 0, 120, 40, false));
		CompositeButton sell = new CompositeButton(art, new Label.LabelStyle(NoGpu.font(), null), art, new TextButton.TextButtonStyle(null, null, null, NoGpu.font()),
				WidgetId.SELL_MAIN_BUTTON, WidgetId.LABEL_NAME, WidgetId.SUB_BUTTON, "+5", "SELL", popup);
		stage.addActor(sell);

		tap(stage, sell);
		assertEquals(Arrays.<IWidgetId>asList(WidgetId.SELL_MAIN_BUTTON), clicks);

		// The same listener is attached again, yet the next tap must add exactly one more entry,
		// not two.
		sell.addListener(sell.getListener());
		tap(stage, sell);
		assertEquals(Arrays.<IWidgetId>asList(WidgetId.SELL_MAIN_BUTTON, WidgetId.SELL_MAIN_BUTTON), clicks);

		// emptied for its next label and enabled (SocialCompleteAssetPopUp's once its helpers are bought), it still clicks
		sell.clear();
		sell.enable();
		tap(stage, sell);
		assertEquals(3, clicks.size());
		sell.disable();
		assertEquals(Touchable.disabled, sell.getTouchable());
	}

	/** SlotReel's SPIN NOW: the button, the reel its listener, lies in the reel, which hears its own taps. */
	@Test
	public void aTapOnTheButtonGoesNoFurtherUp() {
		Stage stage = gameStage();
		final List<IWidgetId> clicks = new ArrayList<IWidgetId>();
		// The reel records every click it receives, so a tap that also reached its own listener
		// would leave a second entry.
		Container<Actor> reel = new Container<Actor>(WidgetId.SLOT_REEL) {
			@Override
			public void click(IWidgetId widgetId) {
				clicks.add(widgetId);
			}
		};
		BaseUiAsset art = new BaseUiAsset(TextureAsset.get("spin.png", 0, 0, 120, 40, false));
		CompositeButton spin = new CompositeButton(art, new Label.LabelStyle(NoGpu.font(), null), art, new TextButton.TextButtonStyle(null, null, null, NoGpu.font()),
				WidgetId.SPIN_NOW_BUTTON, WidgetId.WAGER_LABEL, null, "", "SPIN NOW", reel, true);
		reel.add(new TransformableContainer(spin));
		// The reel both hears its own taps and is the button's click listener; the single expected
		// entry means the tap stops at the button.
		reel.addListener(reel.getListener());
		reel.setListener(reel);
		stage.addActor(reel);
		reel.pack();

		tap(stage, spin);
		assertEquals(Arrays.<IWidgetId>asList(WidgetId.SPIN_NOW_BUTTON), clicks);
	}

	private static void tap(Stage stage, CompositeButton button) {
		// The button's centre in stage coordinates; because the stage maps screen to stage
		// unchanged, the same point serves touchUp.
		Vector2 at = button.localToStageCoordinates(new Vector2(button.getWidth() / 2, button.getHeight() / 2));
		InputEvent down = new InputEvent();
		// With the stage set, a listener that handles this touchDown takes touch focus on the
		// stage, which is how stage.touchUp at the same point reaches it.
		down.setStage(stage);
		down.setType(InputEvent.Type.touchDown);
		down.setStageX(at.x);
		down.setStageY(at.y);
		button.fire(down);
		// The int casts truncate the point; pointer 0 and button 0 match the defaults of the
		// touchDown event.
		stage.touchUp((int) at.x, (int) at.y, 0, 0);
	}
}
