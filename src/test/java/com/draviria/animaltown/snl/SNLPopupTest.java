package com.draviria.animaltown.snl;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.Random;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.OpenGameDb;
import com.draviria.animaltown.db.support.ShippedGameDb;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericConfirmationPopup;
import com.draviria.core.NoGpu;
import com.draviria.core.assets.sound.SoundManager;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.el.SharedConfig;
import com.draviria.intl.KiwiSkin;
import com.draviria.workers.CustomRunnable;

/** A game of snakes and ladders played to its end (its layout built over a skin of glyph-less fonts). */
@RunWith(RobolectricTestRunner.class)
public class SNLPopupTest {
	@Rule
	public final OpenGameDb db = new OpenGameDb();

	/** The game's skin without its font files (decoded natively): every style gets a font without glyphs. */
	public static class FontlessSkin extends CustomSkin {
		public FontlessSkin() {
			super(null, null);
		}

		@Override
		@SuppressWarnings("unchecked")
		public <T> T getStyle(String name, Class<T> type) {
			if (type == Label.LabelStyle.class)
				return (T) new Label.LabelStyle(NoGpu.font(), Color.WHITE);
			if (type == TextField.TextFieldStyle.class)
				return (T) new TextField.TextFieldStyle(NoGpu.font(), Color.WHITE, null, null, null);
			TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
			style.font = NoGpu.font();
			return (T) style;
		}

		@Override
		public Label.LabelStyle getLabelStyle(int requiredSize, KiwiSkin.FontWeight fontWeight, KiwiSkin.FontColor fontColor) {
			return getStyle(null, Label.LabelStyle.class);
		}

		/** The popups' pictures, sizes and sound, with this skin as the game's, as a test builds a popup. */
		public static void install() throws Exception {
			UiAsset.initialize();
			ButtonSize.init();
			InsetSize.init();
			SharedConfig.soundManager = new SoundManager();
			skin().set(null, ShippedGameDb.unbuilt(FontlessSkin.class));
		}

		public static void uninstall() throws Exception {
			skin().set(null, null);
			SharedConfig.soundManager = null;
		}
	}

	@After
	public void release() throws Exception {
		GameParameter.snl = "";
		FontlessSkin.uninstall();
		CustomRunnable.disposeOnFinish();
		PopupGroup.disposeOnFinish(false);
	}

	private static Field skin() throws Exception {
		Field skin = KiwiGame.class.getDeclaredField("skin_new");
		skin.setAccessible(true);
		return skin;
	}

	/** Each roll of the player is a 1 and each of Com 1 a 2, which the board's one ladder takes to the last square. */
	@Test
	public void theComputerThatWinsIsNamedAsTheBoardNamesIt() throws Exception {
		ShippedGameDb.hudlessUi();
		FontlessSkin.install();
		GameParameter.snl = "|2-99|";
		SNLPopup game = new SNLPopup(WidgetId.SNL_POPUP);
		game.players.get(0).random = roll(1);
		game.players.get(1).random = roll(2);

		game.click(WidgetId.BUY_NOW);
		for (int i = 0; i < 100 && PopupGroup.getInstance().findPopUp(WidgetId.CONFIRMATION_POPUP) == null; i++) {
			Thread.sleep(100);
			CustomRunnable.runQ();
		}
		// the board shows Com 1 for players.get(1)
		assertEquals(game.players.get(1).name + " has won!!", prompt());
	}

	private static Random roll(final int value) {
		return new Random() {
			@Override
			public int nextInt(int bound) {
				return value - 1;
			}
		};
	}

	private static String prompt() throws Exception {
		Field label = GenericConfirmationPopup.class.getDeclaredField("promptLabel");
		label.setAccessible(true);
		return ((Label) label.get(PopupGroup.getInstance().findPopUp(WidgetId.CONFIRMATION_POPUP))).getText().toString();
	}
}
