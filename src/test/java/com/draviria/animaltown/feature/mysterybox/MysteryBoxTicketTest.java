/*
 * Checks that the controller lists two active shipped mystery boxes, and that the first, wrapped
 * in a MysteryBoxTicket, is the Bronze box costing 5 gold and holding 77 silver.
 */
package com.draviria.animaltown.feature.mysterybox;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.FeatureMetaData;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.support.OpenGameDb;

/** The shipped mystery boxes as MysteryBoxPopup lists them, each with its price (plan) and its prize. */
@RunWith(RobolectricTestRunner.class)
public class MysteryBoxTicketTest {
	/**
	 * The rule opens the shipped game database that the controller reads the boxes from.
	 */
	@Rule
	public final OpenGameDb db = new OpenGameDb();

	@Test
	public void aBronzeBoxCostsFiveGoldAndHolds77Silver() {
		List<FeatureMetaData> boxes = MysteryBoxController.getActiveTicketMetaDetas();
		assertEquals(2, boxes.size());
		// The ticket reads its name, its plan (cost resource and amount) and its prize from the
		// box's metadata row.
		MysteryBoxTicket bronze = new MysteryBoxTicket(boxes.get(0));
		assertEquals("Bronze box", bronze.getName());
		assertEquals(Resource.GOLD, bronze.getPlan().getCostResource());
		assertEquals(5, bronze.getPlan().getCost());
		FeatureReward prize = bronze.getReward();
		assertEquals("silver", prize.reward);
		assertEquals(77, prize.quantity);
	}
}
