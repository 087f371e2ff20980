/*
 * Orders neighbours so that default neighbours come first and all others follow, sorted by network
 * user name in natural string order.
 */
package com.draviria.animaltown.ui.social;

import com.draviria.social.data.SocialNeighbor;

import java.util.Comparator;

public class NeighborComparator implements Comparator<SocialNeighbor> {

	@Override
	public int compare(SocialNeighbor one, SocialNeighbor two) {
		// If both neighbours are defaults, they are reported as equal.
		if (one != null && one.isDefaultNeighbor && two != null && two.isDefaultNeighbor) {
			return 0;
		}
		if (one != null && one.isDefaultNeighbor) {
			return -1;
		}
		if (two != null && two.isDefaultNeighbor) {
			return 1;
		}
		// Reached only when neither side is a default neighbour.
		return one.getNetworkUserName().compareTo(two.getNetworkUserName());
	}
}
