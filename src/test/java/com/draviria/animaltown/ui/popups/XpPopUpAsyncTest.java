package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.OpenGameDb;
import com.draviria.animaltown.db.support.ShippedGameDb;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;

/**
 * Levelling up: what the level-up popup pays, from the shipped level_rewards of every level passed, with
 * running reward boosts. User.afterLevelUp makes the popup (its constructor builds textures); its
 * syncInitialization builds the view, then credits the sum it was given by asyncInitialization.
 */
@RunWith(RobolectricTestRunner.class)
public class XpPopUpAsyncTest {
	@Rule
	public final OpenGameDb db = new OpenGameDb();

	@Before
	public void boot() throws Exception {
		ShippedGameDb.hudlessUi();
		ShippedGameDb.noResources();
	}

	@Test
	public void reachingLevelTwoPaysItsGoldAndShowsTheWell() throws Exception {
		XpPopUpAsync popup = popup(1, 2);
		popup.asyncInitialization();
		assertEquals(Collections.singletonMap(Resource.GOLD, 2), popup.levelUpRewards);
		assertEquals("2", User.getPreference("level"));
		assertEquals(Arrays.asList("well"), ids(popup));

		// syncInitialization's credit, after its view
		User.updateResourceCount(popup.levelUpRewards);
		assertEquals(2, User.getResourceCount(Resource.GOLD));
	}

	@Test
	public void aJumpOverLevelsSumsTheirRewardsAndARunningBoostAddsItsShare() throws Exception {
		UserAsset.addBoost(Resource.SILVER, new UserAsset.BoostData(30));
		UserAsset.addBoost(Resource.GOLD, new UserAsset.BoostData(50, 1));
		XpPopUpAsync popup = popup(1, 4);
		popup.asyncInitialization();

		Map<Resource, Integer> paid = new HashMap<Resource, Integer>();
		// levels 2 and 4: 2 + 3 gold, the gold boost ended long ago
		paid.put(Resource.GOLD, 5);
		// level 3: 100 silver and 30% of it
		paid.put(Resource.SILVER, 130);
		assertEquals(paid, popup.levelUpRewards);
	}

	@Test
	public void aLevelsCollectableRewardIsKept() throws Exception {
		// level 2 (XP, level_id 4) also gives 3 planks
		AssetHelper.getLevelSpecialRewardDao().executeRaw("INSERT INTO level_special_rewards (level_special_reward_id, level_id,"
				+ " item_type, item_id, quantity) VALUES (1, 4, 'collectable', 'woodcollectable', 3)");
		XpPopUpAsync popup = popup(1, 2);
		popup.asyncInitialization();
		assertEquals(Collections.singletonMap("collectable#woodcollectable", 3), popup.levelSpecialRewards);
	}

	/** The popup User.afterLevelUp schedules, without its view; its fields as its initialisers set them. */
	private static XpPopUpAsync popup(int from, int to) throws Exception {
		XpPopUpAsync popup = ShippedGameDb.unbuilt(XpPopUpAsync.class);
		popup.levelUpRewards = User.getNewResourceDifferenceMap();
		popup.levelSpecialRewards = new HashMap<String, Integer>();
		popup.prevLevel = from;
		popup.newLevel = AssetHelper.getLevelObject(to, Resource.XP);
		return popup;
	}

	private static List<String> ids(XpPopUpAsync popup) {
		List<String> ids = new ArrayList<String>();
		for (Asset asset : popup.unlockedAssets)
			ids.add(asset.id);
		return ids;
	}
}
