package com.draviria.animaltown;

import java.util.Arrays;
import java.util.List;

/**
 * Analytics settings: the page tracked when the game activity starts and the XP levels whose
 * level-up is reported.
 */
public class AdNetworkConfig {

	public static String GOOGLE_ANALYTICS_ACTIVITY_PAGE_CODE = "/game";

	public static List<Integer> ANALYTICS_LEVEL_TRACKED = Arrays.asList(2, 3, 5, 10, 15, 20, 25, 30, 40, 50);
}
