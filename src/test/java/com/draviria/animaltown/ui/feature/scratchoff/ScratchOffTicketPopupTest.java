package com.draviria.animaltown.ui.feature.scratchoff;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.OpenGameDb;
import com.draviria.animaltown.db.support.ShippedGameDb;

/**
 * The scratch-off sale below its popup (the tickets are drawn into a framebuffer): its three buy buttons are the
 * shipped scratch_ticket packs, and a ticket scratched open reveals a reward drawn from feature_rewards
 * scratch_off_ticket, as the popup draws it when the scratch starts.
 */
@RunWith(RobolectricTestRunner.class)
public class ScratchOffTicketPopupTest {
	@Rule
	public final OpenGameDb db = new OpenGameDb();

	@Test
	public void theTicketPacksAndWhatAScratchedTicketReveals() throws Exception {
		List<Plan> packs = AssetHelper.getPlansWithName("scratch_ticket");
		assertEquals(3, packs.size());
		assertEquals(Arrays.asList(1, 3, 5), Arrays.asList(packs.get(0).getPlanItems().get(0).getQuantity(),
				packs.get(1).getPlanItems().get(0).getQuantity(), packs.get(2).getPlanItems().get(0).getQuantity()));

		ScratchOffTicketPopup popup = ShippedGameDb.unbuilt(ScratchOffTicketPopup.class);
		// what the popup's field holds once it is built
		popup.featuredRewards = popup.getRewards();
		Set<String> revealed = new HashSet<String>();
		for (int i = 0; i < 80; i++) {
			FeatureReward reward = popup.getFeatureReward();
			revealed.add(reward.reward + ":" + reward.quantity);
		}
		assertEquals(new HashSet<String>(Arrays.asList("silver:50", "axe:2", "gold:2")), revealed);
	}
}
