package com.draviria.animaltown.feature.piebaker;

import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.db.AssetProperty;

import java.util.List;

/**
 * Tuning of the pie baker (seconds unless noted), with defaults that the pie baker asset's
 * properties (asset_properties rows named like the fields, e.g. cherry_frequency) override; plus
 * the running cherry and boost state.
 */
public class PieBakerProperties {
	public static final long DEFAULT_PIE_PER_SEC = 1;

	/** Upper bound of the random wait between cherries. */
	public static int cherryFrequency = 60;
	public static long cherryOnTopDuration = 10;
	public static float cherryFadeOutDuration = 3f;
	/** Production multiplier while the boost lasts. */
	public static long cherryBoostValue = 2;
	public static long cherryBoostDuration = 30;
	public static long energyBoostValue = 2;
	public static long energyBoostDuration = 60;
	/** How long a freshly bought upgrade glows. */
	public static long glowStateDuration = 2;

	public static float timeSinceLastCherry = 0f;
	public static int cherryRecurrenceTime = 0;
	public static long cherryDisplayStartTime = 0;
	public static long cherryTempBoostStartTime = 0;
	public static long energyTempBoostStartTime = 0;

	public static void initialize(String pieBakerAssetId) {
		List<AssetProperty> properties = AssetProperty.getValues(pieBakerAssetId);
		if (properties != null)
		for (AssetProperty property : properties) {
			String name = property.getName(), value = property.value;
			if ("cherry_frequency".equals(name))
				cherryFrequency = Integer.parseInt(value);
			else if ("cherry_on_top_duration".equals(name))
				cherryOnTopDuration = Long.parseLong(value);
			else if ("cherry_fade_out_duration".equals(name))
				cherryFadeOutDuration = Float.parseFloat(value);
			else if ("cherry_boost_value".equals(name))
				cherryBoostValue = Long.parseLong(value);
			else if ("cherry_boost_duration".equals(name))
				cherryBoostDuration = Long.parseLong(value);
			else if ("energy_boost_value".equals(name))
				energyBoostValue = Long.parseLong(value);
			else if ("energy_boost_duration".equals(name))
				energyBoostDuration = Long.parseLong(value);
			else if ("glow_state_duration".equals(name))
				glowStateDuration = Long.parseLong(value);
		}
		// the plate starts plain, its first cherry a random wait away
		PieBakerActor.resetCherry();
	}
}
