package com.draviria.animaltown.actors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.FluidStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.LinkedGame;
import com.draviria.animaltown.db.support.ShippedGameDb;
import com.draviria.animaltown.snl.SNLPopupTest;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.BoostGeneratorItem;
import com.draviria.animaltown.ui.EditModeHud;
import com.draviria.animaltown.ui.common.DualVerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.groups.ObjectGroup;
import com.draviria.core.groups.TileGroup;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.view.progressbar.ProgressBar;

/**
 * Rearranging the town in edit mode on a 6 by 6 town of land: DraggableActor's placement rules on the tile
 * grid, a drag from tile to tile, a flip, and the DRAG and FLIP calls that leaving edit mode flushes; a placement
 * cancelled (a lighthouse's boost). The context menu and edit HUD are plain containers (their pictures are
 * textures).
 */
@RunWith(RobolectricTestRunner.class)
public class EditModeTest {
	@Rule
	public final LinkedGame linked = new LinkedGame();
	private TileGroup town;

	@Before
	public void editingTown() throws Exception {
		FluidStage stage = ShippedGameDb.loadedTown();
		ShippedGameDb.noGuidedTasks();
		KiwiGame.uiStage.editModeContextMenu = new Container(WidgetId.EDIT_MODE_CONTEXT_MENU);
		// the edit HUD without its buttons (pictures): an empty container
		KiwiGame.uiStage.editModeHud = ShippedGameDb.unbuilt(EditModeHud.class);
		Container plain = new Container();
		for (Class<?> type = Container.class; type != Object.class; type = type.getSuperclass())
			for (Field field : type.getDeclaredFields())
				if (!Modifier.isStatic(field.getModifiers())) {
					field.setAccessible(true);
					field.set(KiwiGame.uiStage.editModeHud, field.get(plain));
				}
		stage.editMode = true;
		stage.repositionedActors = new HashSet<PlaceableActor>();
		stage.flippedActors = new HashSet<PlaceableActor>();
		stage.setObjectsGroup(new ObjectGroup("objects"));
		town = ShippedGameDb.landTiles(6);
	}

	@Test
	public void aShedDraggedToFreeTilesMovesThereAndLeavingEditModeSendsItsNewPlace() throws Exception {
		ServerConfig.SEND_ACTION_TO_SERVER = true;
		DraggableActor shed = placed(102, 0, 0);
		placed(301, 4, 0);

		// selected in edit mode, then dragged by a finger from (0,0) to (2,3)
		KiwiGame.gameStage.setContextActor(shed);
		dragTo(shed, 2, 3);

		assertSame(tile(2, 3), shed.getBasePrimaryTile());
		assertNull("the old tiles are free", tile(0, 0).placedActor);
		assertSame(shed, tile(3, 4).placedActor);
		assertTrue(shed.isDragged());
		assertNull("the selection ends", KiwiGame.gameStage.contextSelectedActor);

		KiwiGame.gameStage.syncRepositionedActors();
		assertEquals(shed.userAsset.id + "_2_3", param(linked.sent("/assets/bulk_drag"), "user_asset_x_y"));
		assertEquals("the user asset keeps its new place", 2, shed.userAsset.x);
		assertTrue(KiwiGame.gameStage.repositionedActors.isEmpty());
	}

	@Test
	public void anActorFitsOnlyWhereAllItsTilesAreInTheTownAndFreeOrItsOwn() throws Exception {
		DraggableActor shed = placed(102, 0, 0);
		placed(301, 3, 3);
		assertTrue("on its own tiles", shed.checkAndShowAvailability(tile(1, 0)));
		assertTrue(shed.checkAndShowAvailability(tile(3, 0)));
		assertFalse("over the bench", shed.checkAndShowAvailability(tile(2, 2)));
		assertFalse("over the town's edge", shed.checkAndShowAvailability(tile(5, 0)));
		assertFalse("nowhere", shed.checkAndShowAvailability(null));

		// dropped where it does not fit, the shed stays where it stood
		KiwiGame.gameStage.setContextActor(shed);
		dragTo(shed, 2, 2);
		assertSame(tile(0, 0), shed.getBasePrimaryTile());
		assertFalse(shed.isDragged());
	}

	@Test
	public void aFlipIsKeptOnTheUserAssetAndSentWhenTheModeEnds() throws Exception {
		ServerConfig.SEND_ACTION_TO_SERVER = true;
		DraggableActor shed = placed(102, 1, 1);
		assertTrue(shed.canFlip());

		shed.click(WidgetId.EDIT_FLIP_BUTTON);
		assertTrue(shed.isFlipped());
		assertTrue(shed.userAsset.getFlipStatus());
		assertSame("re-placed on its tiles", tile(1, 1), shed.getBasePrimaryTile());
		assertSame(shed, tile(2, 2).placedActor);

		// flips made before the mode ends go to the server as one FLIP (the inventory mode's end flushes them too)
		KiwiGame.gameStage.inventoryMode = true;
		KiwiGame.gameStage.stopInventoryMode();
		assertEquals(shed.userAsset.id + "_1", param(linked.sent("/assets/bulk_flip"), "user_asset_flip_status"));
		assertTrue(KiwiGame.gameStage.flippedActors.isEmpty());
	}

	/**
	 * The market's lighthouse placed boosts silver by its 10%, also once a second lighthouse's placement is
	 * cancelled (its actor, made with the placement, counts its boost from its making).
	 */
	@Test
	public void aLighthouseWhosePlacementIsCancelledBoostsNothing() throws Exception {
		// the HUD's button columns, where a cloud building adds the boost button (no pictures)
		KiwiGame.uiStage.activeModeHud = ShippedGameDb.unbuilt(ActiveModeHud.class);
		KiwiGame.uiStage.activeModeHud.dualVerticalHUD = new DualVerticalContainer();
		UiAsset.initialize();
		KiwiGame.gameStage.placeableActorsList = new ArrayList<PlaceableActor>();
		AssetState lighthouse = AssetHelper.getAsset("lighthouse").getFirstState();
		lighthouse.place(tile(0, 0));
		((DraggableActor) lighthouse.place(tile(2, 2))).cancelPurchase();
		// what the boosts overview shows and a harvest's silver is raised by
		assertEquals(10, UserAsset.getCloudAssetBoost(DbResource.Resource.SILVER).amount);
	}

	/** The boosts overview's pooled tile, shown for a lighthouse not harvested yet, then reused for one harvested. */
	@Test
	public void aReusedBoostTileFillsItsBarForTheNextLighthouse() throws Exception {
		SNLPopupTest.FontlessSkin.install();
		AssetState lighthouse = AssetHelper.getAsset("lighthouse").getFirstState();
		BoostGeneratorItem tile = new BoostGeneratorItem();
		for (int harvested : new int[] { 0, 10 }) {
			BoostGeneratorItem.BoostGeneratorItemWrapper wrapper = new BoostGeneratorItem.BoostGeneratorItemWrapper(null,
					lighthouse.getAsset(), DbResource.Resource.SILVER, harvested, new UserAsset(lighthouse, 0, 0));
			wrapper.setItem(tile);
			wrapper.refreshData();
		}
		SNLPopupTest.FontlessSkin.uninstall();
		float filled = -1;
		for (Actor child : tile.getChildren())
			if (child instanceof ProgressBar)
				filled = ((ProgressBar) child).getCurrentProgressValue();
		assertEquals(10, filled, 0);
	}

	/**
	 * Ruins: the new town's old chapel is a RuinAnimationActor in its first state, broken (outside edit mode a tap
	 * then opens RuinsWaitingPopUp, a popup of textures), and in edit mode it is picked up and dragged as any building.
	 */
	@Test
	public void aBrokenRuinIsPickedUpAndDraggedInEditMode() throws Exception {
		KiwiGame.gameStage.placeableActorsList = new ArrayList<PlaceableActor>();
		RuinAnimationActor ruin = AssetHelper.getAsset("ruined_chapel").getFirstState().place(tile(2, 2));
		ruin.isFreeandObtructedTileLoaded = true;
		assertEquals(ruin.firstState, ruin.userAsset.getState().state);

		ruin.tap(0, 0, 1);
		assertSame(ruin, KiwiGame.gameStage.contextSelectedActor);
		dragTo(ruin, 4, 1);
		assertSame(tile(4, 1), ruin.getBasePrimaryTile());
		assertTrue(ruin.isDragged());
	}

	/** A placed actor of the asset state's asset, as the town's renderer makes it. */
	private DraggableActor placed(int stateId, int x, int y) {
		UserAsset ua = new UserAsset(AssetHelper.getAssetState((short) stateId), x, y);
		DraggableActor actor = new DraggableActor(ua.getAsset().id, null, null, ua, null, false);
		actor.setAsset(ua.getState().getTiledAsset(1, 0));
		// the green and red tile overlays are pictures (textures): taken as made
		actor.isFreeandObtructedTileLoaded = true;
		assertTrue(actor.initializeBasePrimaryTile(tile(x, y)));
		return actor;
	}

	/** A finger that grabs the actor, moves it by the way from its tile to (x,y) and lets go. */
	private void dragTo(DraggableActor actor, int x, int y) {
		float dx = tile(x, y).getX() - actor.getBasePrimaryTile().getX();
		float dy = tile(x, y).getY() - actor.getBasePrimaryTile().getY();
		actor.onTouchDown(null, 10, 10, 0, 0);
		actor.onTouchDragged(null, 10 + dx, 10 + dy, 0);
		actor.onTouchUp(null, 10, 10, 0, 0);
	}

	private TileActor tile(int x, int y) {
		return (TileActor) town.getTileAt(x, y);
	}

	private static String param(String url, String name) {
		for (String pair : url.substring(url.indexOf('?') + 1).split("&"))
			if (pair.startsWith(name + "="))
				return pair.substring(name.length() + 1);
		return null;
	}
}
