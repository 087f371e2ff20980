package com.draviria.animaltown.feature.flickNwin;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.support.OpenGameDb;

/**
 * A flick-n-win tile that hides no axe piece gives a bonus drawn from the shipped feature_rewards
 * flick_n_win_mini_game, as FlickNWinGridBlock draws it through the popup's model (the grid is textures).
 */
@RunWith(RobolectricTestRunner.class)
public class FlickNWinModelTest {
	@Rule
	public final OpenGameDb db = new OpenGameDb();

	@Before
	public void boot() {
	}

	@After
	public void release() {
		FeatureReward.disposeOnFinish();
	}

	@Test
	public void aPlainTilesBonusIsSilverOrSpirit() {
		FlickNWinModel model = new FlickNWinModel("flick_n_win_mini_game");
		Set<String> bonuses = new HashSet<String>();
		for (int i = 0; i < 60; i++) {
			FeatureReward bonus = model.getFeatureReward();
			bonuses.add(bonus.reward + ":" + bonus.quantity);
		}
		assertEquals(new HashSet<String>(Arrays.asList("silver:20", "cheer:2")), bonuses);
	}
}
