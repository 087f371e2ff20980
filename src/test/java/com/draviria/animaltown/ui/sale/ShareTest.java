package com.draviria.animaltown.ui.sale;

import static org.junit.Assert.assertFalse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.OpenGameDb;

/** J58: with the shipped parameters the resource shop offers its share tile (Shop leaves it out while disable_share). */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	@Rule
	public final OpenGameDb db = new OpenGameDb();

	@Test
	public void theShippedParametersTurnSharingOn() {
		GameParameter.disableShare = true;
		GameParameter.initializeOnCreate();
		assertFalse(GameParameter.disableShare);
	}
}
