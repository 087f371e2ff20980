package com.draviria.goldrush;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.CritterActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.quest.QuestIcon;
import com.draviria.animaltown.user.User;
import com.draviria.core.ui.popup.BasePopUp;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.stubserver.GameServerStandIn;

/**
 * The start (README): the game's server stand-in, then AndroidGame under Robolectric as a phone would run it, a
 * script of taps, and after each step a print of what the screen holds. Not part of the test run: start it with
 * mvn test -Dtest=StartGame -Dtaps="..." (or -Dtaps.file=FILE). A script is a list of steps split by ';' or new
 * lines: "x,y" taps at screen coordinates, a widget's name (e.g. hud_market_button) taps that widget (scrolled into its list's view first), else an asset
 * id (e.g. shed; shed#2 the second one bought) taps that asset placed in the town, else an actor of the town by its name, "text:ABC" types ABC into the open text input and presses OK,
 * "drag x1,y1 x2,y2" drags a touch between screen coordinates, "back" presses the phone's back key,
 * "wait N" runs N frames, "pause" and "resume" leave and come back to the game (prints the alarms set),
 * "open_notification" has the first alarm go off and taps its notification. With no script it loads the town and prints it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StartGame {
	private static final int MAX_LOAD_FRAMES = Integer.getInteger("load.frames", 3000);

	@Test
	public void start() throws Exception {
		GameServerStandIn server = new GameServerStandIn(Integer.getInteger("gameserver.port", GameServerStandIn.DEFAULT_PORT));
		server.start();
		try {
			GameDevice device = new GameDevice(800, 480);
			int frames = 0;
			while (KiwiGame.gState != KiwiGame.GState.ALL_LOADED && frames++ < MAX_LOAD_FRAMES) {
				device.frame();
				if (frames % 100 == 0)
					System.out.println("... frame " + frames + ": " + KiwiGame.gState);
			}
			for (int i = 0; i < 30; i++)
				device.frame();
			print("town loaded after " + frames + " frames");
			for (String step : script()) {
				step(device, step);
				print(step);
			}
			List<String> log = server.getLog();
			System.out.println("== actions the server received: " + log.size());
			for (String action : log)
				System.out.println("   " + action);
		} finally {
			server.stop();
		}
	}

	private static List<String> script() throws IOException {
		String text = System.getProperty("taps", "");
		if (System.getProperty("taps.file") != null)
			text = new String(Files.readAllBytes(Paths.get(System.getProperty("taps.file"))), StandardCharsets.UTF_8);
		List<String> steps = new ArrayList<String>();
		for (String step : text.split("[;\n]"))
			if (!step.trim().isEmpty())
				steps.add(step.trim());
		return steps;
	}

	/** The widget the last named step tapped. */
	private static Actor tapped;

	private static void step(GameDevice device, String step) throws Exception {
		if (step.startsWith("wait")) {
			int n = Integer.parseInt(step.substring(4).trim());
			for (int i = 0; i < n; i++)
				device.frame();
			return;
		}
		if (step.equals("pause")) {
			device.pause();
			return;
		}
		if (step.equals("resume")) {
			device.resume();
			return;
		}
		if (step.equals("open_notification")) {
			device.openNotification();
			return;
		}
		if (step.startsWith("text:") && tapped instanceof TextField) {
			// a text field of the game, tapped the step before: type the text into it
			((TextField) tapped).setText(step.substring(5));
		} else if (step.startsWith("text:")) {
			// the phone's text input dialog (Gdx.input.getTextInput): type the text and press OK
			android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
			((android.widget.EditText) org.robolectric.Shadows.shadowOf(dialog).getView()).setText(step.substring(5));
			dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		} else if (step.matches("drag\\s+[\\d.]+\\s*,\\s*[\\d.]+\\s+[\\d.]+\\s*,\\s*[\\d.]+")) {
			String[] xy = step.substring(4).trim().split("[\\s,]+");
			device.drag(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), Float.parseFloat(xy[2]), Float.parseFloat(xy[3]));
		} else if (step.equals("back")) {
			device.back();
		} else if (step.matches("\\d+(\\.\\d+)?\\s*,\\s*\\d+(\\.\\d+)?")) {
			String[] xy = step.split(",");
			device.tap(Float.parseFloat(xy[0].trim()), Float.parseFloat(xy[1].trim()));
		} else {
			Stage stage = KiwiGame.uiStage;
			// the popup on top first: a widget of that name on a popup below is out of the finger's reach
			PopupGroup popups = PopupGroup.getInstance(false);
			Actor actor = popups != null && popups.getCurrentPopUp() != null ? find(popups.getCurrentPopUp(), step) : null;
			if (actor == null)
				actor = find(stage.getRoot(), step);
			if (actor == null)
				actor = findPlaced((stage = KiwiGame.gameStage).getRoot(), step.split("#")[0],
						step.contains("#") ? Integer.parseInt(step.substring(step.indexOf('#') + 1)) : 1);
			if (actor == null)
				actor = find(stage.getRoot(), step);
			if (actor == null) {
				System.out.println("!! no widget or placed asset named " + step);
				return;
			}
			tapped = actor;
			for (Actor up = actor.getParent(); up != null; up = up.getParent()) {
				Vector2 shown = up instanceof ScrollPane ? actor.localToAscendantCoordinates(up, new Vector2()) : null;
				if (shown != null && (shown.y < 0 || shown.y + actor.getHeight() > up.getHeight()
						|| shown.x < 0 || shown.x + actor.getWidth() > up.getWidth())) {
					// out of its list's view: the player scrolls the list to it first
					Vector2 in = actor.localToAscendantCoordinates(((ScrollPane) up).getWidget(), new Vector2());
					((ScrollPane) up).scrollTo(in.x, in.y, actor.getWidth(), actor.getHeight());
					((ScrollPane) up).updateVisualScroll();
					device.frame();
				}
			}
			Vector2 at = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
			stage.stageToScreenCoordinates(at);
			if (actor instanceof PlaceableActor && (at.x < 0 || at.x > 800 || at.y < 80 || at.y > 480 || inSight(actor, stage) == null)) {
				// off screen, under the HUD or nowhere clear of what is in front (the clouds at the town's edge, the HUD): the player scrolls the town to it first
				KiwiGame.gameStage.panToActor(actor, 0);
				device.frame();
				at = stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
			}
			// a widget under another one (a HUD icon at the left end of a full row, under the quest column) too
			Vector2 clear = actor instanceof PlaceableActor || stage == KiwiGame.uiStage && covered(actor, stage, at) ? inSight(actor, stage) : null;
			if (clear != null)
				at = clear;
			float bottom = stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, 0))).y;
			if (at.y < 0 && bottom > 0)
				// partly above the screen's top edge (the HUD's panel of buttons reaches over it): the player taps the part that shows
				at.y = bottom / 2;
			device.tap(at.x, at.y);
		}
		for (int i = 0; i < 30; i++)
			device.frame();
	}

	/** Whether another widget than the actor, one of its own or one holding it takes a touch at that screen point. */
	private static boolean covered(Actor actor, Stage stage, Vector2 at) {
		Vector2 on = stage.screenToStageCoordinates(new Vector2(at));
		Actor hit = stage.hit(on.x, on.y, true);
		return hit != null && !hit.isDescendantOf(actor) && !hit.isAscendantOf(actor);
	}

	/** Where the player taps a placed asset or widget: its centre, else the first point of a grid over it on the screen that nothing in front (debris, the HUD, another widget) covers; null if none. */
	private static Vector2 inSight(Actor actor, Stage stage) {
		for (int i = -1; i < 25; i++) {
			Vector2 screen = stage.stageToScreenCoordinates(actor.localToStageCoordinates(i < 0 ? new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)
					: new Vector2(actor.getWidth() * (0.1f + 0.2f * (i % 5)), actor.getHeight() * (0.1f + 0.2f * (i / 5)))));
			// libGDX takes a touch in whole pixels, so the pixel touched is the one checked (a bench's centre can lie on the
			// edge of debris in front of it, and the pixel the touch took, left of the centre, on the debris)
			screen.set((int) screen.x, (int) screen.y);
			Vector2 on = stage.screenToStageCoordinates(new Vector2(screen));
			Actor hit = stage.hit(on.x, on.y, true);
			Vector2 ui = KiwiGame.uiStage.screenToStageCoordinates(new Vector2(screen));
			if (hit != null && hit.isDescendantOf(actor) && screen.x >= 0 && screen.x < 800 && screen.y >= 0 && screen.y < 480
					&& (stage == KiwiGame.uiStage || KiwiGame.uiStage.hit(ui.x, ui.y, true) == null))
				return screen;
		}
		return null;
	}

	/** The nth placed asset of the town (game stage) with an asset id, in the order they were bought, e.g. shed (shed#2: the second). */
	private static Actor findPlaced(Actor root, String name, int nth) {
		List<PlaceableActor> placed = new ArrayList<PlaceableActor>();
		placed(root, name, placed);
		Collections.sort(placed, (a, b) -> Long.compare(a.userAsset.id, b.userAsset.id));
		return placed.size() >= nth ? placed.get(nth - 1) : null;
	}

	private static void placed(Actor actor, String name, List<PlaceableActor> into) {
		// one the town removed is only hidden (FluidStage.removeActor), e.g. a critter gone off at the town's border: not tapped,
		// nor a critter that takes no taps yet (CritterActor: its first steps out of the debris)
		if (actor instanceof PlaceableActor && actor.isVisible() && ((PlaceableActor) actor).userAsset != null
				&& !(actor instanceof CritterActor && actor.getTouchable() == Touchable.disabled)
				&& name.equals(((PlaceableActor) actor).userAsset.getAsset().id))
			into.add((PlaceableActor) actor);
		if (actor instanceof Group)
			for (Actor child : ((Group) actor).getChildren())
				placed(child, name, into);
	}

	/** The quest a HUD quest icon stands for (quest_icon:ID taps that quest's icon). */
	private static String questOf(QuestIcon icon) {
		try {
			java.lang.reflect.Field quest = QuestIcon.class.getDeclaredField("quest");
			quest.setAccessible(true);
			return ((com.draviria.animaltown.db.quests.Quest) quest.get(icon)).id;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Actor find(Actor actor, String name) {
		if (!actor.isVisible())
			return null;
		if (name.equalsIgnoreCase(actor.getName()))
			return actor;
		if (actor instanceof QuestIcon && name.equalsIgnoreCase("quest_icon:" + questOf((QuestIcon) actor)))
			return ((QuestIcon) actor).findActor("quest_icon");
		if (actor instanceof Group)
			for (Actor child : ((Group) actor).getChildren()) {
				Actor found = find(child, name);
				if (found != null)
					return found;
			}
		return null;
	}

	private static void print(String step) {
		StringBuilder out = new StringBuilder("== after: ").append(step).append('\n');
		out.append("state: ").append(KiwiGame.gState).append('\n');
		PopupGroup popups = PopupGroup.getInstance(false);
		List<String> open = new ArrayList<String>();
		if (popups != null)
			for (Actor actor : popups.getChildren())
				if (actor instanceof BasePopUp && actor.isVisible())
					open.add(actor.getClass().getSimpleName());
		out.append("popups: ").append(open).append('\n');
		if (KiwiGame.gState == KiwiGame.GState.ALL_LOADED) {
			out.append("level: ").append(User.getLevel(DbResource.Resource.XP)).append("; resources:");
			for (DbResource.Resource resource : DbResource.Resource.values())
				out.append(' ').append(resource.name().toLowerCase()).append('=').append(User.getResourceCount(resource));
			out.append('\n');
		}
		// an app the game started (e.g. a share through the SMS app)
		for (android.content.Intent started; (started = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			// the system's chooser hands an email to the app that takes it (the phone's email app): its address and subject
			android.content.Intent email = started.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
			if (email != null)
				out.append("started: ").append(email.setComponent(email.resolveActivity(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())))
						.append(" to ").append(java.util.Arrays.toString(email.getStringArrayExtra(android.content.Intent.EXTRA_EMAIL)))
						.append(" subject ").append(email.getStringExtra(android.content.Intent.EXTRA_SUBJECT)).append('\n');
			else
				out.append("started: ").append(started).append(' ').append(started.getExtras())
						.append(started.getData() != null ? " " + started.getDataString() : "").append('\n');
		}
		Stage ui = KiwiGame.uiStage;
		if (ui != null) {
			Set<String> labels = new LinkedHashSet<String>();
			labels(ui.getRoot(), labels);
			out.append("labels: ").append(labels).append('\n');
		}
		System.out.print(out);
	}

	private static void labels(Actor actor, Set<String> into) {
		if (!actor.isVisible())
			return;
		if (actor instanceof Label && ((Label) actor).getText().length() > 0)
			into.add((actor.getName() != null ? actor.getName() + "=" : "") + ((Label) actor).getText());
		if (actor instanceof Group)
			for (Actor child : ((Group) actor).getChildren())
				labels(child, into);
	}
}
