package com.draviria.animaltown.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.MainGame;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.db.support.ShippedGameDb;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.goldrush.AndroidGame;

/**
 * J14: happiness earned past the next level's threshold raises the happiness level, with it the house limit the
 * market checks, and schedules the level-up popup (which pays the rewards once shown, with textures).
 */
@RunWith(RobolectricTestRunner.class)
public class HappinessLevelTest {
	private AndroidGame game;

	@Before
	public void boot() throws Exception {
		game = ShippedGameDb.open();
		KiwiGame.uiStage = ShippedGameDb.hudlessUiStage();
		com.draviria.core.utility.Utility.setMainGame(new MainGame(), RelativePosition.TOP);
		User.userDataWrapper = new UserDataWrapper();
		User.userDataWrapper.userLevels = "1,1";
		User.initializeUserLevels();
		for (Resource res : Resource.values())
			User.initializeResource(res, 0);
	}

	@After
	public void release() {
		PopupGroup.disposeOnFinish(false);
		KiwiGame.uiStage = null;
		User.userDataWrapper = null;
		User.disposeOnFinish();
		ShippedGameDb.close(game);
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
}
