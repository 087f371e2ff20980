/*
 * Reads a generator's boost settings from the asset's "boost_properties" entry, a ";"-separated
 * list of ":"-separated fields such as "enabled:true;duration:120;cost:AXE:3". getBoostProperty
 * asks getPropertyFromAssetProperties for each key and overwrites a default only when that field
 * is present. isAvailable then gates the boost on the currently active quests.
 */
package com.draviria.animaltown.feature.GeneratorBoost;

import com.draviria.Log.Log;
import com.draviria.animaltown.db.AssetProperty;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class BoostProperty {
	public static String BOOST_PROPERTIES = "boost_properties";
	
	public boolean enabled = false;
	public int duration = 60;
	public float multiplier = 1;
	public DbResource.Resource costResource = DbResource.Resource.AXE;
	public int costAmount = 2;
	public List<String> dependsOnQuests = new ArrayList<String>();

	public static BoostProperty getBoostProperty(String asset_id) {
		BoostProperty properties = new BoostProperty();
		// Only the exact text "true" enables the boost. Any other value, or no entry, leaves it
		// off and skips all further parsing.
		String[] enabled = getPropertyFromAssetProperties(asset_id, "enabled");
		if (enabled != null && enabled.length >= 2 && enabled[1].equals("true")) {
			properties.enabled = true;
		}
		
		// A bad number or an unknown resource name ends parsing here. Fields set before the
		// failure keep their values, the rest keep their defaults, and enabled stays true.
		try {
			if (properties.enabled) {
				String[] mul = getPropertyFromAssetProperties(asset_id, "multiplier");
				if (mul != null && mul.length >= 2) {
					properties.multiplier = Float.parseFloat(mul[1]);
				}
				
				String[] dur = getPropertyFromAssetProperties(asset_id, "duration");
				if (dur != null && dur.length >= 2) {
					properties.duration = Integer.parseInt(dur[1]);
				}
				
				String[] costResource = getPropertyFromAssetProperties(asset_id, "cost");
				if (costResource != null && costResource.length >= 2) {
					properties.costResource = DbResource.Resource.valueOf(Utility.toUpperCase(costResource[1]));
				}

				// The amount is the third field of the "cost" entry, so "cost:AXE:3" gives 3,
				// while "cost:AXE" keeps the default of 2.
				String[] costAmount = getPropertyFromAssetProperties(asset_id, "cost");
				if (costAmount != null && costAmount.length >= 3) {
					properties.costAmount = Integer.parseInt(costAmount[2]);
				}
				
				String[] questIds = getPropertyFromAssetProperties(asset_id, "dependson_quests");
				if (questIds != null && questIds.length >= 2) {
					// Every field after the key is a quest id, so "dependson_quests:q1:q2" adds q1
					// and q2.
					for (int i = 1; i < questIds.length; i++) {
						properties.dependsOnQuests.add(questIds[i]);
					}
				}
				
			}
		}
		catch (Exception e) {
			Log.e("BoostProperty:", "exception while parsing");
			e.printStackTrace();
		}
		
		return properties;
	}
	
	public boolean isAvailable() {
		// True only when the boost is enabled and at least one active quest's id is listed, so an
		// empty dependsOnQuests list never makes it available.
		if (enabled) {
			for (Quest activeQuest : Quest.activeQuests) {
				if(dependsOnQuests.contains(activeQuest.id)) {
					return true;
				}
			}
		}
		return false;
	}
	
	public static String[] getPropertyFromAssetProperties(String asset_id, String findStr) {
		List<AssetProperty> properties = AssetProperty.getValue(asset_id, 1, BOOST_PROPERTIES);
		if (properties != null && properties.size() > 0) {
			// Only the first returned entry is read. The first segment whose key matches wins, and
			// its whole split array, key included, is returned.
			String propertyData = properties.get(0).value;
			
			String[] propertyArr = propertyData.split(";");
			for (String property : propertyArr) {
				String[] arr = property.split(":");
				if (arr.length >= 2 && arr[0].equals(findStr)) {
					return arr;
				}
			}
		}
		return null;
	}
}
