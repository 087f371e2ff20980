package com.draviria.core.ui.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.animaltown.MainGame;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.sound.SoundManager;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.NoGpu;
import com.draviria.core.utility.Utility;
import com.draviria.el.SharedConfig;
import com.draviria.goldrush.AndroidGame;

@RunWith(RobolectricTestRunner.class)
public class ContainerClickTest {
	private final List<IWidgetId> clicks = new ArrayList<IWidgetId>();
	private Stage stage;

	@BeforeClass
	public static void withoutNatives() {
		GdxNativesLoader.disableNativesLoading = true;
	}

	@Before
	public void startGame() {
		Robolectric.buildActivity(AndroidGame.class).create();
		Utility.setMainGame(new MainGame(), RelativePosition.TOP);
		SharedConfig.soundManager = new SoundManager();
		stage = new Stage(800, 480, false, NoGpu.batch());
	}

	/** A touch down and up on the actor's centre, fired as the stage fires them. */
	private void tap(Actor actor) {
		Vector2 at = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		for (InputEvent.Type type : new InputEvent.Type[] { InputEvent.Type.touchDown, InputEvent.Type.touchUp }) {
			InputEvent event = new InputEvent();
			event.setStage(stage);
			event.setType(type);
			event.setStageX(at.x);
			event.setStageY(at.y);
			actor.fire(event);
		}
	}

	@Test
	public void aTapOnAButtonReachesTheListenerOfTheContainersAboveWithTheButtonsId() {
		Container<Actor> popup = new Container<Actor>(new IClickListener() {
			public void click(IWidgetId widgetId) {
				clicks.add(widgetId);
			}

			public void doubleClick(IWidgetId widgetId) {
			}

			public void focus() {
			}

			public void unfocus() {
			}
		});
		popup.addListener(popup.getListener());
		Container<Actor> row = new Container<Actor>();
		popup.add(row);
		Actor button = row.addNonTransformableButton(null, null, null, null, WidgetId.YES_BUTTON).getWidget();
		stage.addActor(popup);

		tap(button);

		assertEquals(Arrays.<IWidgetId>asList(WidgetId.YES_BUTTON), clicks);
		assertSame(button, WidgetId.YES_BUTTON.getActor());
	}
}
