package com.draviria.animaltown.actors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.scenes.scene2d.Group;

import com.draviria.animaltown.FluidStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.ShippedGameDb;
import com.draviria.animaltown.feature.GeneratorBoost.GeneratorBoostModel;
import com.draviria.animaltown.sale.LiveSale;
import com.draviria.animaltown.snl.SNLPopupTest;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.LostCargoCostPopup;
import com.draviria.animaltown.ui.popups.LostCargoSalePopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * The lost cargo sale: a lost_cargo row puts the sale in the offers hub while its crate asset exists; a crate in
 * the river opens for its break cost (3 swords) once a helper is free; too many crates are all taken back. The crates'
 * placing on river tiles and the reward popup are textures.
 */
@RunWith(RobolectricTestRunner.class)
public class LostCargoTest {
	@Rule
	public final LiveSale sale = new LiveSale(3);

	@Before
	public void boot() throws Exception {
		KiwiGame.gameStage = ShippedGameDb.unbuilt(FluidStage.class);
		ShippedGameDb.noResources();
	}

	@After
	public void release() {
		UserAssetRenderer.lostCargoAssetList.clear();
		KiwiGame.gameStage = null;
	}

	@Test
	public void aCrateOpensForItsThreeSwordsWhenAHelperIsFree() throws Exception {
		sale.pick(16011);
		assertTrue(LiveSale.offered(LostCargoSalePopUp.class));

		LostCargoActor crate = crate();
		Map<IGameItem, Integer> cost = crate.getStateCost(crate.userAsset.getState(), 0);
		assertEquals(1, cost.size());
		assertEquals(Resource.AXE, ((DbResource) cost.keySet().iterator().next()).getResource());
		assertEquals(3, (int) cost.values().iterator().next());
		assertEquals(3, crate.getstateCostAxe());

		// the second tap (PlaceableActor.tap -> checkPreConditions...): swords are paid as a helper takes the job
		User.initializeResource(Resource.AXE, 5);
		aHelperIsFree(crate);
		assertFalse(crate.allPreConditionsCompleted());
		assertEquals(2, User.getResourceCount(Resource.AXE));
	}

	/** A crate whose break costs swords and silver: each is paid once and the hunt starts once. */
	@Test
	public void aCrateOfTwoCostsPaysEachOnce() throws Exception {
		AssetHelper.getAssetStateCostDao().executeRaw("INSERT INTO asset_state_costs (asset_state_cost_id, asset_state_id,"
				+ " level, resource_id, quantity) VALUES (9951, 951, 0, 'silver', 10)");
		LostCargoActor crate = crate();
		User.initializeResource(Resource.AXE, 5);
		User.initializeResource(Resource.SILVER, 20);
		aHelperIsFree(crate);
		assertFalse(crate.allPreConditionsCompleted());
		assertEquals(2, User.getResourceCount(Resource.AXE));
		assertEquals(10, User.getResourceCount(Resource.SILVER));
	}

	/** LostCargoCostPopup's YES with a cost of swords and silver: each is paid once and the hunt starts once. */
	@Test
	public void theCostPopupPaysEachItemOnce() throws Exception {
		LostCargoActor crate = crate();
		Map<IGameItem, Integer> cost = new LinkedHashMap<IGameItem, Integer>();
		cost.put(DbResource.findById("axe"), 3);
		cost.put(DbResource.findById("silver"), 10);
		User.initializeResource(Resource.AXE, 5);
		User.initializeResource(Resource.SILVER, 20);
		aHelperIsFree(crate);
		SNLPopupTest.FontlessSkin.install();
		try {
			new LostCargoCostPopup(crate, cost).click(WidgetId.YES_BUTTON);
		} finally {
			SNLPopupTest.FontlessSkin.uninstall();
		}
		assertEquals(2, User.getResourceCount(Resource.AXE));
		assertEquals(10, User.getResourceCount(Resource.SILVER));
	}

	/** LostCargoCostPopup's YES with the swords there but a plank short: the popup names the plank. */
	@Test
	public void theCostPopupNamesTheShortCollectable() throws Exception {
		Map<IGameItem, Integer> cost = new LinkedHashMap<IGameItem, Integer>();
		cost.put(DbResource.findById("axe"), 3);
		cost.put(AssetHelper.getCollectableById("woodcollectable"), 1);
		User.initializeResource(Resource.AXE, 5);
		KiwiGame.gameStage.activeModeGroup = new Group();
		SNLPopupTest.FontlessSkin.install();
		try {
			new LostCargoCostPopup(crate(), cost).click(WidgetId.YES_BUTTON);
			assertTrue(PopupGroup.getInstance().findPopUp(WidgetId.NOT_ENOUGH_COLLECTABLES) != null);
		} finally {
			SNLPopupTest.FontlessSkin.uninstall();
		}
		assertEquals(5, User.getResourceCount(Resource.AXE));
	}

	/** LostCargoCostPopup's YES with the swords there on a crate that takes no transition now: nothing is paid. */
	@Test
	public void theCostPopupPaysNothingWhenTheHuntDoesNotStart() throws Exception {
		LostCargoActor crate = crate();
		User.initializeResource(Resource.AXE, 5);
		SNLPopupTest.FontlessSkin.install();
		try {
			new LostCargoCostPopup(crate, crate.getStateCost(crate.userAsset.getState(), 0)).click(WidgetId.YES_BUTTON);
		} finally {
			SNLPopupTest.FontlessSkin.uninstall();
		}
		assertEquals(5, User.getResourceCount(Resource.AXE));
	}

	private static LostCargoActor crate() throws Exception {
		LostCargoActor crate = ShippedGameDb.unbuilt(LostCargoActor.class);
		crate.userAsset = new UserAsset(AssetHelper.getAssetState((short) 951), 10, 12);
		crate.userAsset.setAssociatedActor(crate);
		return crate;
	}

	private static void aHelperIsFree(LostCargoActor crate) throws Exception {
		GeneratorBoostModel.populatDataFromUserFeatureMetaData();
		Helper.allHelpers.add(ShippedGameDb.unbuilt(HelperActor.class));
		crate.setCanTransition(true);
	}

	@Test
	public void moreCratesThanLostCargoSizeAreAllTakenBack() throws Exception {
		for (int i = 0; i <= GameParameter.LostCargoSize; i++)
			UserAssetRenderer.lostCargoAssetList.add(new UserAsset(AssetHelper.getAssetState((short) 951), 10 + i, 12));
		LostCargoActor.preCheck();
		assertTrue(UserAssetRenderer.lostCargoAssetList.isEmpty());
		sale.sent("/assets/delete?");
	}
}
