package com.draviria.animaltown.actors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.OpenGameDb;
import com.draviria.animaltown.db.support.ShippedGameDb;
import com.draviria.animaltown.snl.SNLPopupTest;
import com.draviria.animaltown.ui.common.RequiredItemTile;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.UpgradeBuildingPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;

/**
 * Upgrading a building through UpgradeableActor's rules: the next level and its cost from the well's
 * asset_properties and upgrade state costs, then the upgrade the UpgradeBuildingPopUp's confirm starts, and the
 * popup's gold buy of a shortfall (built with SNLPopupTest's glyph-less skin). The helper's walk is textures.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
	@Rule
	public final OpenGameDb db = new OpenGameDb();

	@Before
	public void boot() throws Exception {
		ShippedGameDb.loadedTown();
		ShippedGameDb.playerOne();
		ShippedGameDb.levelTwoPlayer();
		User.initializeResource(Resource.SILVER, 500);
	}

	@Test
	public void theWellUpgradesForItsCostToItsNextLevel() throws Exception {
		UpgradeableActor well = ShippedGameDb.unbuilt(UpgradeableActor.class);
		well.userAsset = new UserAsset(AssetHelper.getAssetState((short) 402), 10, 12);
		well.userAsset.setAssociatedActor(well);
		well.resetNextMatureLevelForUpgrade();
		assertTrue("level 2 has a min_game_level", well.isUpgradable(false));
		assertFalse("it needs XP level 3", well.isNextLevelMatured());

		AssetState upgrade = well.userAsset.getAsset().getUpgradeState();
		Map<IGameItem, Integer> cost = well.getStateCost(upgrade, well.getLevel());
		assertEquals(1, cost.size());
		Map.Entry<IGameItem, Integer> silver = cost.entrySet().iterator().next();
		assertEquals(Resource.SILVER, ((DbResource) silver.getKey()).getResource());
		assertEquals(300, (int) silver.getValue());

		// UpgradeBuildingPopUp's confirm: a free helper takes the job, the cost is paid at once
		Helper.allHelpers.add(ShippedGameDb.unbuilt(HelperActor.class));
		assertTrue(well.checkAndStartSpecifiedStateTransition(upgrade, cost));
		assertEquals(200, User.getResourceCount(Resource.SILVER));
		// the helper arrives (helperReached, after its fade-in): the 30 s upgrade runs and ends
		well.startStateTransition(null);
		well.completeStateTransition();
		assertEquals(2, well.getLevel());
		assertEquals(402, well.userAsset.getState().id);
		assertFalse("no level 3", well.isUpgradable(false));
		assertEquals(200, User.getResourceCount(Resource.SILVER));
	}

	/**
	 * The mill's UpgradeBuildingPopUp with 80 of level 2's 100 silver: its silver tile prices the 20 short at the
	 * game DB's dollar rates (tapjoy_gold 13 over tapjoy_silver 1000, rounded up: 1 gold), and its gold buy spends
	 * that gold and credits the 20 silver, after which UPGRADE starts the upgrade.
	 */
	@Test
	public void anUpgradeShortOfSilverBuysTheShortfallWithGold() throws Exception {
		SNLPopupTest.FontlessSkin.install();
		try {
			ContractActor mill = ShippedGameDb.unbuilt(ContractActor.class);
			mill.userAsset = new UserAsset(AssetHelper.getAssetState((short) 502), 10, 12);
			mill.userAsset.setAssociatedActor(mill);
			User.initializeResource(Resource.SILVER, 80);
			User.initializeResource(Resource.GOLD, 20);
			UpgradeBuildingPopUp popup = new UpgradeBuildingPopUp(mill, KiwiGame.getSkin(), null);
			Actor silver = popup.findActor(WidgetId.GOLD_BUY_BUTTON.getName());
			while (!(silver instanceof RequiredItemTile))
				silver = silver.getParent();
			assertEquals(1, ((RequiredItemTile) silver).getSkipCost());
			((RequiredItemTile) silver).click(WidgetId.GOLD_BUY_BUTTON);
			assertEquals(19, User.getResourceCount(Resource.GOLD));
			assertEquals(100, User.getResourceCount(Resource.SILVER));

			Helper.allHelpers.add(ShippedGameDb.unbuilt(HelperActor.class));
			popup.click(WidgetId.UPGRADE_CONFIRM_BUTTON);
			assertEquals(0, User.getResourceCount(Resource.SILVER));
			assertEquals("upgrading", mill.userAsset.getState().state);
		} finally {
			SNLPopupTest.FontlessSkin.uninstall();
		}
	}
}
