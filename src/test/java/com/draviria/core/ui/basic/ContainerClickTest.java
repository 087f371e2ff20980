package com.draviria.core.ui.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GLCommon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.animaltown.MainGame;
import com.draviria.animaltown.assets.MissingAssetHandler;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.support.ShippedGameDb;
import com.draviria.animaltown.snl.SNLPopupTest;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.VerticalButtonView;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.uitool.views.BoostButton;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.BaseMissingAssetHandler;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.sound.SoundManager;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.NoGpu;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.ui.view.scrollpane.GameScrollPane;
import com.draviria.core.utility.Size;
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
		stage = new Stage(800, 480, false, NoGpu.batch()) {
			@Override
			public Vector2 screenToStageCoordinates(Vector2 coords) {
				return coords; // the camera's unproject is native: the test touches at stage coordinates
			}
		};
	}

	/** A touch down on the actor's centre and its lift, as the stage takes them from a phone. */
	private void tap(Actor actor) {
		Vector2 at = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		InputEvent down = new InputEvent();
		down.setStage(stage);
		down.setType(InputEvent.Type.touchDown);
		down.setStageX(at.x);
		down.setStageY(at.y);
		actor.fire(down);
		stage.touchUp((int) at.x, (int) at.y, 0, 0);
	}

	private final IClickListener recorder = new IClickListener() {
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

	@Test
	public void aTapOnAButtonReachesTheListenerOfTheContainersAboveWithTheButtonsId() {
		Container<Actor> popup = new Container<Actor>(recorder);
		popup.addListener(popup.getListener());
		Container<Actor> row = new Container<Actor>();
		popup.add(row);
		Actor button = row.addNonTransformableButton(null, null, null, null, WidgetId.YES_BUTTON).getWidget();
		stage.addActor(popup);

		tap(button);

		assertEquals(Arrays.<IWidgetId>asList(WidgetId.YES_BUTTON), clicks);
		assertSame(button, WidgetId.YES_BUTTON.getActor());
	}

	/** ShopItem, PopupAggHud, ShopPlanItem, GamingBoatIntroPopup, QuestIcon as they join their listeners. */
	@Test
	public void aSizedContainerInAnUnsizedOneKeepsItsSizeAndTakesTaps() {
		// as the upgrade callout: its background's size, in a holder that is never sized
		Container<Actor> callout = new Container<Actor>(WidgetId.UPGRADE_BG, 72, 39);
		callout.setTouchable(Touchable.enabled);
		Container<Actor> holder = new Container<Actor>();
		holder.add(callout);
		holder.setPosition(100, 100);
		stage.addActor(holder);
		holder.validate();

		assertEquals(72, callout.getWidth(), 0);
		assertEquals(39, callout.getHeight(), 0);
		Vector2 at = callout.localToStageCoordinates(new Vector2(36, 20));
		assertSame(callout, stage.hit(at.x, at.y, true));
	}

	/** FluidStage.placeContextMenu: the purchase menu, on the UI stage, over an asset of the town, under the town's camera. */
	@Test
	public void aMenuAttachedToAnAssetOfTheTownSitsOverItWhereItShows() {
		// the town's camera moved 448 to the right: an asset at x 500 of the town shows at x 52
		Stage town = new Stage(800, 480, false, NoGpu.batch()) {
			@Override
			public Vector2 stageToScreenCoordinates(Vector2 coords) {
				return coords.sub(448, 0);
			}
		};
		Actor asset = new Actor();
		asset.setBounds(500, 200, 64, 64);
		town.addActor(asset);
		Container<Actor> menu = new Container<Actor>(WidgetId.PURCHASE_MODE_CONTEXT_MENU, 156, 52);
		stage.addActor(menu);

		menu.attach(asset, RelativePosition.TOPCENTER);
		assertEquals("centred over the asset", 52 + (64 - 156) / 2, menu.getX(), 0);
		assertEquals("on its top", 264, menu.getY(), 0);
	}

	/** SocialNeighborWidget in the neighbours tab: a tile of its background's size whose rows need more lays them all out, in its list's pane too. */
	@Test
	public void aSizedContainerWhoseRowsNeedMoreShowsThemInItsScrollPane() {
		// the neighbour's name, picture and, under them, the row of its Visit button
		Container<Actor> tile = new Container<Actor>(WidgetId.SOCIAL_NEIGHBOR_TILE, 120, 120);
		tile.add(new Container<Actor>(100, 60));
		tile.row();
		tile.add(new Container<Actor>(100, 100));
		tile.row();
		Container<Actor> buttons = new Container<Actor>(recorder);
		Actor visit = buttons.addButton(new BaseUiAsset(TextureAsset.get("visit.png", 0, 0, 88, 42, false)), WidgetId.SOCIAL_VISIT_BUTTON).getWidget();
		tile.add(buttons).padTop(20).padBottom(30);
		Container<Actor> list = new Container<Actor>();
		list.add(tile);
		Container<Actor> tab = new Container<Actor>();
		tab.add(new GameScrollPane(list, 120));
		tab.setPosition(100, 100);
		stage.addActor(tab);
		tab.pack();
		stage.act(0);

		Vector2 at = visit.localToStageCoordinates(new Vector2(visit.getWidth() / 2, visit.getHeight() / 2));
		Actor hit = stage.hit(at.x, at.y, true);
		assertTrue(String.valueOf(hit), hit != null && hit.isDescendantOf(visit));
	}

	/**
	 * A quest task's skip, a refill's gold option, the BUY of a locked neighbour slot (SocialNeighborWidget): a tap on the gold icon is
	 * the button's click, and only its: the tile holding it (a recipe's item, which flips at a tap) hears none.
	 */
	@Test
	public void aTapOnTheIconOfAButtonViewIsTheButtonsClick() throws Exception {
		UiAsset.initialize();
		ButtonSize.init();
		Skin skin = ShippedGameDb.unbuilt(SNLPopupTest.FontlessSkin.class);
		for (VerticalButtonView buy : Arrays.asList(new VerticalButtonView(UiAsset.QUEST_TASKS_SKIP_BG, UiAsset.GOLD_SMALL, "5", recorder, skin, WidgetId.GOLD_BUY_BUTTON),
				new VerticalButtonView(UiAsset.AXE_REFILL_COST_BUTTON, UiAsset.GOLD_MID, "5", recorder, skin, WidgetId.REFILL_OPTION_BUTTON_ONE, 1),
				new VerticalButtonView(UiAsset.BUTTON_BASE, UiAsset.COST_DISPLAY_GOLD_SMALL, ButtonSize.SMALL_MEDIUM, "5", recorder, skin, WidgetId.INVENTORY_ITEM_BUYSLOT_BUTTON, true))) {
			clicks.clear();
			stage.clear();
			Container<Actor> tile = new Container<Actor>(WidgetId.CRAFTITEM_TILE_UI);
			tile.setListener(recorder);
			tile.addListener(tile.getListener());
			tile.add(buy);
			stage.addActor(tile);
			tile.validate();

			Actor icon = ((Container<?>) buy.getChildren().get(0)).getChildren().get(0);
			if (!(icon instanceof TextureAssetImage))
				icon = ((Group) icon).getChildren().get(0);
			Vector2 at = icon.localToStageCoordinates(new Vector2(icon.getWidth() / 2, icon.getHeight() / 2));
			tap(stage.hit(at.x, at.y, true));
			assertEquals(Arrays.<IWidgetId>asList(buy.getWidgetId()), clicks);
		}
	}

	@Test
	public void aSizedContainerWithANinePatchKeepsItsSizeOverRebuilds() {
		// the invite list's inset (its nine-patch pads it 20 a side), re-filled from its own size at each rebuild
		Container<Actor> inset = new Container<Actor>(new Size(744, 285), new BaseUiAsset(TextureAsset.get("inset.png", 0, 0, 60, 60, false)));
		Container<Actor> popup = new Container<Actor>();
		popup.add(inset);
		for (int i = 0; i < 3; i++) {
			inset.clear();
			inset.add(new Container<Actor>()).size(inset.getWidth() - 20, inset.getHeight() - 20).padTop(20);
			popup.pack();
		}
		assertEquals(744, inset.getWidth(), 0);
		assertEquals(285, inset.getHeight(), 0);
	}

	/** The pearl board's power-ups (BoostButton): a Buy button's picture, once loaded, stays on it, clear of the board's close X above. */
	@Test
	public void aToolButtonsPictureKeepsToTheButtonOnceLoaded() throws Exception {
		GLCommon gl = Gdx.gl;
		GL20 gl20 = Gdx.gl20;
		// a GL 2 device: textures of any size
		Gdx.gl = Gdx.gl20 = NoGpu.gl();
		TextureAsset.initialize(new MissingAssetHandler(), false);
		NoGpu.decodePicturesBySize();
		UICreatorContainer.setUiCreatorHelper(NoGpu.toolHelper());
		try {
			BoostButton boost = new BoostButton(WidgetId.COMMON, 1, null);
			TextureAsset.getAssetManager().finishLoading();
			boost.act(0);

			Actor buy = boost.findActor("mainButton"), picture = boost.findActor("axeBg");
			assertTrue(picture.getWidth() + "x" + picture.getHeight(), picture.getRight() <= buy.getWidth() && picture.getTop() <= buy.getHeight());
		} finally {
			UICreatorContainer.setUiCreatorHelper(null);
			TextureAsset.onExit();
			BaseMissingAssetHandler.disposeOnFinish();
			Gdx.gl = gl;
			Gdx.gl20 = gl20;
		}
	}

	@Test
	public void oneTapIsOneClick() {
		// a tile whose click writes its own handling and then calls super.click, in a parent that hands clicks to it
		final Container<Actor> wrapper = new Container<Actor>(WidgetId.SHOP_ITEM);
		final Container<Actor> tile = new Container<Actor>(40, 40) {
			@Override
			public void click(IWidgetId widgetId) {
				clicks.add(widgetId);
				super.click(widgetId);
			}
		};
		wrapper.setListener(new IClickListener() {
			public void click(IWidgetId widgetId) {
				tile.click(widgetId);
			}

			public void doubleClick(IWidgetId widgetId) {
			}

			public void focus() {
			}

			public void unfocus() {
			}
		});
		wrapper.addListener(wrapper.getListener());
		wrapper.add(tile);
		tile.setListener(tile);
		Actor buy = tile.addButton(new BaseUiAsset(TextureAsset.get("buy.png", 0, 0, 20, 20, false)), WidgetId.SHOP_BUY_BUTTON).getWidget();
		stage.addActor(wrapper);
		wrapper.setBounds(0, 0, 40, 40);
		wrapper.validate();

		tap(wrapper);
		assertEquals(Arrays.<IWidgetId>asList(WidgetId.SHOP_ITEM), clicks);
		clicks.clear();
		tap(buy);
		assertEquals(Arrays.<IWidgetId>asList(WidgetId.SHOP_BUY_BUTTON), clicks);
		clicks.clear();

		// an icon's listener on the icon and on its picture; the popup's listener on a tile named by its own id
		Container<Actor> icon = new Container<Actor>(WidgetId.POPUP_AGG_HUD, 40, 40);
		icon.setListener(recorder);
		icon.addListener(icon.getListener());
		Container<Actor> picture = new Container<Actor>(40, 40);
		icon.addActor(picture);
		picture.addListener(icon.getListener());
		Container<Actor> tileOfBoat = new Container<Actor>(WidgetId.GAMING_BOAT_GAME_TILE.setSuffix("three_hats"), 40, 40);
		tileOfBoat.addListener(icon.getListener());
		icon.addActor(tileOfBoat);
		WidgetId.GAMING_BOAT_GAME_TILE.setSuffix("dice_game");
		stage.clear();
		stage.addActor(icon);

		tap(picture);
		assertEquals(Arrays.<IWidgetId>asList(WidgetId.POPUP_AGG_HUD), clicks);
		clicks.clear();
		tap(tileOfBoat);
		assertEquals(Arrays.<IWidgetId>asList(WidgetId.GAMING_BOAT_GAME_TILE), clicks);
		assertEquals("three_hats", clicks.get(0).getSuffix());
		clicks.clear();

		// a quest's HUD icon: its button holds the icon's own listener and the one its id registers
		Container<Actor> questIcon = new Container<Actor>(40, 40);
		questIcon.setListener(recorder);
		Button iconButton = new Button(new Button.ButtonStyle());
		iconButton.addListener(questIcon.getListener());
		questIcon.register(WidgetId.QUEST_ICON, iconButton);
		questIcon.add(iconButton).size(40, 40);
		stage.clear();
		stage.addActor(questIcon);
		questIcon.validate();

		tap(iconButton);
		assertEquals(Arrays.<IWidgetId>asList(WidgetId.QUEST_ICON), clicks);
		clicks.clear();

		// a scratched ticket's prize: a container named by its id that holds its holder's listener, which has none
		Container<Actor> holder = new Container<Actor>(80, 80);
		holder.setListener(recorder);
		Container<Actor> prize = new Container<Actor>(WidgetId.SCRATCH_REWARD, 40, 40);
		prize.setListener(holder.getListener().getClickListener());
		prize.setTouchable(Touchable.enabled);
		prize.addListener(holder.getListener());
		holder.addActor(prize);
		stage.clear();
		stage.addActor(holder);

		tap(prize);
		assertEquals(Arrays.<IWidgetId>asList(WidgetId.SCRATCH_REWARD), clicks);
		clicks.clear();

		// a leaderboard's tier: named by its id but made without one, it hears itself
		Container<Actor> tier = new Container<Actor>(80, 40);
		tier.setName(WidgetId.TIER_WIDGET.getName());
		tier.setListener(recorder);
		tier.setTouchable(Touchable.enabled);
		tier.addListener(tier.getListener());
		stage.clear();
		stage.addActor(tier);

		tap(tier);
		assertEquals(Arrays.<IWidgetId>asList(WidgetId.TIER_WIDGET), clicks);
	}
}
