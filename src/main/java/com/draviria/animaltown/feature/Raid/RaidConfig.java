/*
 * Holds the shared settings of the raid fishing feature: the themed asset path, ids for plans,
 * collectables and analytics tags, user contributor status codes, sprite sizes, hook and boat
 * motion limits, and animation timings. The actors and popups read these static fields directly.
 * The non-final fields can be reassigned at runtime, and every reader then sees the new value.
 * isRaidFailure is the only method, and it sorts fish ids into failures and catches.
 */
package com.draviria.animaltown.feature.Raid;

import com.draviria.animaltown.db.GameParameter;

public class RaidConfig {

	/**
	 * Built once, when the class is initialised, from GameParameter.raidTheme, so a theme set
	 * after that point does not change this path.
	 */
	public static final String raidBasePath = "ui/raid/" + GameParameter.raidTheme + "/";

	public static final String raidFeatureType = "raid_feature";
	public static final String KrakenId = "kraken";
	public static final String raidFailureString = "evilfish";

	public static final String fishingBIIndicator = "fishing";
	public static final String krakenBIIndicator = "kraken";
	public static final String milestoneBIIndicator = "milestone";
	public static final String bIIndicatorPlaceHolderResourceAwarded = "subcategory";
	public static final String bIIndicatorPlaceHolderCollectableAwarded = "field_4";
	public static final String bIIndicatorPlaceHolderCollectableReduced = "subcategory";
	public static final String bIIndicatorPlaceHolderResourceReduced = "subcategory";

	public static final int autocollecttime = 5;
	public static final int waitingForWinner = -1;
	public static final long threadSleepTime = 30;
	/**
	 * Status codes for a user's part in a raid: 0 for none, 1 for the top contributor and 2 for a
	 * contributor.
	 */
	public static final int userContributorStatus = 2;
	public static final int userMaxContributorStatus = 1;
	public static final int userNoneStatus = 0;

	public static int RAID_HOOK_HEIGHT = 34;
	public static int RAID_HOOK_WIDTH = 10;
	public static int RAID_ROPE_HEIGHT = 20;
	public static int RAID_ROPE_WIDTH = 4;
	public static int RAID_CLAM_HEIGHT = 308;
	public static int RAID_CLAM_WIDTH = 310;
	/**
	 * Computed once at class init as 90 - 34 = 56, so a later change to RAID_HOOK_HEIGHT leaves
	 * this value unchanged. The hook uses it as the rope length when fully retracted, so 360 + 34
	 * + 56 reaches boatY 450.
	 */
	public static float minRopeLength = 90 - RAID_HOOK_HEIGHT;

	public static float fadeOutAnimationTime = 1.2f;
	public static final int hookswing = 100;

	public static final float velocity = 50;
	public static float boatXSpeed = 200;
	/**
	 * Side margin, unscaled, that RaidHookActor keeps between the hook and each edge of the popup.
	 */
	public static final float hookRightLeftXOffset = 30;
	public static float ropeLengthIncreaseSpeed = 200;

	/**
	 * Unscaled vertical limits for the hook's bottom edge. Y grows upward, so 40 is fully lowered
	 * and 360 is fully raised.
	 */
	public static final float hookMinY = 40;
	public static final float hookMaxY = 360;
	public static final float hookStartingY = 300;
	public static final float boatY = 450;

	public static final float hudHeight = 80.0f;

	public static final float clamGoingToHudTime = 1.0f;

	/**
	 * 1.0 * 1 / 4 gives 0.25 s, so a fish reaches the HUD four times faster than a clam.
	 */
	public static final float fishGoingToHudTime = clamGoingToHudTime * 1f / 4f;

	public static final float fishDefaultScaleX = 1;
	public static final float fishDefaultScaleY = 1;

	/**
	 * 1 * 0.9 gives 0.9, so a caught fish is drawn at 90% of its default size.
	 */
	public static final float caughtFishScaleX = fishDefaultScaleX * 0.9f;
	public static final float caughtFishScaleY = fishDefaultScaleY * 0.9f;

	//size of the congrats container
	public static final int congratsContainerHeight = 260;
	public static final int congratsContainerWidth = 300;

	public static final String RAID_KRAKEN_PLAN_ID = "kraken_ticket";
	public static final String RAID_FISHING_PLAN_ID = "fishing_ticket";
	public static final String RAID_FISHING_COLLECATBLE = "raidfishingticketcollectable";
	public static final String RAID_KRAKEN_FEED_CAGE_PLAN_ID = "raid_cage_ticket";
	public static final String RAID_KRAKEN_FEED_NET_PLAN_ID = "raid_net_ticket";


	public static int krakenHudHeight = 66;
	public static int krakenHudWidth = 75;

	public static int REWARD_TILE_HEIGHT = 187;
	public static int REWARD_TILE_WIDTH = 148;

	public static float krakenGenerationMinTimeMargin = 900;
	public static float krakenBreathTime = 2f;
	public static float krakenComingUpTime = 2f;
	public static long fishGenerationWait = 2l;

	public static int helperFishTypes = 6;
	public static float statusUpdateDelayFactor = 4;

	public static final float fishGenerationYOffset = 25;
	public static final float fishGenerationXOffset = 20;
	public static final int fishGenerationYDeviation = 180;
	public static int fishCatchWidthRatio = 3;

	/**
	 * Uses a substring match, so any id with raidFailureString anywhere inside it counts as a
	 * failure. A null fishId throws NullPointerException.
	 */
	public static boolean isRaidFailure(String fishId) {
		if (fishId.contains(raidFailureString))
			return true;
		return false;
	}
}
