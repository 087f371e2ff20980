package com.draviria.animaltown.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.OpenGameDb;
import com.draviria.animaltown.db.support.ShippedGameDb;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * Happiness earned past the next level's threshold raises the happiness level, with it the house limit the
 * market checks, and schedules the level-up popup (which pays the rewards once shown, with textures).
 */
@RunWith(RobolectricTestRunner.class)
public class HappinessLevelTest {
	@Rule
	public final OpenGameDb db = new OpenGameDb();

	@Before
	public void boot() throws Exception {
		ShippedGameDb.hudlessUi();
		User.userDataWrapper = new UserDataWrapper();
		User.userDataWrapper.userLevels = "1,1";
		User.initializeUserLevels();
		ShippedGameDb.noResources();
	}

	@After
	public void release() {
		PopupGroup.disposeOnFinish(false);
	}

	@Test
	public void happinessPastTheThresholdRaisesTheHouseLimit() {
		User.updateResourceCount(Resource.HAPPINESS, 95);
		assertEquals(1, User.getLevel(Resource.HAPPINESS));
		User.updateResourceCount(Resource.HAPPINESS, 5);
		assertEquals(2, User.getLevel(Resource.HAPPINESS));
		assertEquals(20, User.getCurrentMaxHouseCount());
		assertNotNull(PopupGroup.getInstance().findScheduledPopup(WidgetId.HAPPINESS_POPUP));
	}

	/**
	 * The house limit is checked at the market's tile; a stampable asset's confirm (DraggableActor) buys another
	 * copy without it, so the shipped houses are bought one a placement.
	 */
	@Test
	public void aHouseIsNotStampedPastTheMarketsLimit() {
		for (String house : new String[] { "cottage", "mill" }) {
			assertTrue(house, AssetHelper.getAsset(house).isCountableHouse());
			assertFalse(house, AssetHelper.getAsset(house).isStampable());
		}
	}
}
