package com.draviria.animaltown.feature.saleballoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.sale.LiveSale;
import com.draviria.animaltown.sale.SaleSystem.FeatureClass;

/** The sale balloon, picked in the QA console: the shipped row sends its citizen, whose wheel's slots are gold discounts. */
@RunWith(RobolectricTestRunner.class)
public class SaleBalloonTest {
	@Rule
	public final LiveSale sale = new LiveSale(3);

	@Test
	public void theBalloonsCitizenFliesInAndItsWheelGivesAGoldDiscount() throws Exception {
		sale.pick(16001);
		assertTrue(FeatureClass.sale_balloon.isFeatureOn());
		assertEquals("balloonbird", SaleBalloonController.assetCitizen.id);
		assertEquals(4, FeatureReward.getRewards(SaleBalloonController.saleBalloonFeatureType).size());

		// SaleBalloonWheelPopup.spin: the slot drawn is a percentage off the gold packs
		FeatureReward won = FeatureReward.getFeatureReward(null, SaleBalloonController.saleBalloonFeatureType);
		assertEquals(Resource.GOLD, DbResource.findById(won.reward).getResource());
		assertTrue(won.quantity >= 10 && won.quantity <= 50);
	}
}
