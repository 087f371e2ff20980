/*
 * Maps rows of the activities table to Activity objects, which expose checks on the activity id,
 * the action name used to build callout icon paths, and a helper position parsed from its column.
 * Standard activities are fetched once per Config.ActivityName and kept in a static map. Each
 * instance lazily caches its own icons: one UiAsset per prefix for callouts and a single
 * TextureAsset for the speed-up popup. Equality and hashing use only the id, and isNextActivity
 * relies on that when it compares against an asset state's activity.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.UniqueKey;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.StringUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * This class is for database handing of table named activities
 */
@DatabaseTable(tableName = "activities")
public class Activity extends BaseDaoEnabled<Activity, String> implements UniqueKey {
	public static String						UPGRADE				= "upgrade";
	public static String						UIUPGRADE			= "ui_upgrade";
	
	private static String						DEFAULT_ACTIVITY_ACTION		= "default";
	/**
	 * Filled by findActivity. A null result from AssetHelper.getActivity is stored as well, so
	 * containsKey is then true and that lookup is not retried.
	 */
	private static Map<Config.ActivityName,Activity> standardActivitiesMap	= new HashMap<Config.ActivityName,Activity>();
	
	@DatabaseField(id = true, columnName = "activity_id")
	public String								id;
	@DatabaseField
	public String								action;
	@DatabaseField
	public String								helperAction;
	@DatabaseField
	public String								description;
	@DatabaseField	
	private String helperPosition;
	
	private Map<String, UiAsset>	actionIconTextureAssetMap	= new HashMap<String, UiAsset>();
	private TextureAsset					speedPopUpTextureAsset=null;
	
	/**
	 * Queries by the lower-cased enum name, so ActivityName.HARVEST looks up the id "harvest".
	 */
	public static Activity findActivity(Config.ActivityName activityName){
		if(!standardActivitiesMap.containsKey(activityName))
		standardActivitiesMap.put(activityName, AssetHelper.getActivity(StringUtils.toLowerCase(activityName.name())));
		return standardActivitiesMap.get(activityName);
	}
	
	/**
	 * Sets the fields directly and attaches no DAO, unlike the no-arg constructor.
	 */
	public Activity(String id, String action, String helperActionName, String description) {
		this.id = id;
		this.action = action;
		this.helperAction = helperActionName;
		this.description = description;
	}
	
	/**
	 * Falls back to Config.DEFAULT_HELPER_POSITION when the column is null or does not exactly
	 * match a HelperPosition constant. valueOf is case-sensitive, so "front" also falls back.
	 */
	public HelperPosition getHelperPosition(){
		HelperPosition returnValue = Config.DEFAULT_HELPER_POSITION;
		if(this.helperPosition!=null){
			try{
				returnValue = HelperPosition.valueOf(this.helperPosition);
			}catch (IllegalArgumentException iae) {

			}
			
		}
		return returnValue;
	}
	/**
	 * Attaching the activity DAO here lets the BaseDaoEnabled methods work on instances created
	 * through this constructor.
	 */
	public Activity() {
		setDao(AssetHelper.getActivityDao());
	}
	
	/**
	 * This check and the is* checks below compare the id to an enum name, ignoring case, and need
	 * a non-null id.
	 */
	public boolean isAuto() {
		return this.id.equalsIgnoreCase(Config.ActivityName.AUTO.name());
	}
	
	public boolean isTend() {
		return this.id.equalsIgnoreCase(Config.ActivityName.TEND.name());
	}
	
	public boolean isTransform(){
		return this.id.equalsIgnoreCase(Config.ActivityName.TRANSFORM.name());
	}
	public boolean isConstruct() {
		return this.id.equalsIgnoreCase(Config.ActivityName.CONSTRUCT.name());
	}

	public boolean isLimitedHarvest() {
		return this.id.equalsIgnoreCase(Config.ActivityName.LIMITEDHARVEST.name());
	}

	public boolean isExplore() {
		return this.id.equalsIgnoreCase(Config.ActivityName.EXPLORE.name());
	}

	public boolean isBreak() {
		return this.id.equalsIgnoreCase(Config.ActivityName.BREAK.name());
	}

	public boolean isHarvest() {
		return this.id.equalsIgnoreCase(Config.ActivityName.HARVEST.name());
	}

	public boolean isUpgrade() {
		return this.id.equalsIgnoreCase(Config.ActivityName.UPGRADE.name());
	}

	public boolean isUpgrade2() {
		return this.id.equalsIgnoreCase(Config.ActivityName.UPGRADE2.name());
	}
	
	public boolean isPostContract() {
		return this.id.equalsIgnoreCase(Config.ActivityName.POSTCONTRACT.name());
	}
	public boolean isContract() {
		return this.id.equalsIgnoreCase(Config.ActivityName.ZCONTRACT.name());
	}
	
	/**
	 * A null action becomes "default", which matches the default callout file that the icon
	 * getters use as their fallback.
	 */
	public String getAction() {
		if (this.action == null)
			return DEFAULT_ACTIVITY_ACTION;
		return this.action;
	}
	
	/** Absolute Name is without camel casing, e.g, finish, collect */
	public String getAbsoluteName() {
		return StringUtils.toLowerCase(this.id);
	}
	
	/** Capitalizes First letter of the Name */
	public String getCamelName() {
		if (this.id!= null) {
			String upperCased = this.id.toUpperCase(Locale.ENGLISH);
			// For example, the id "harvest" gives "Harvest".
			return StringUtils.toUpperCase(upperCased.substring(0, 1)) + StringUtils.toLowerCase(upperCased.substring(1));
		}
		else
			return getAbsoluteName();
	}
	
	/**
	 * An empty prefix or the current location prefix builds the file path from getAction(). Any
	 * other prefix is passed to UiAsset.getUiAsset as the file itself. In both cases the default
	 * callout is the fallback, and the result is cached under that prefix.
	 */
	public UiAsset getActionIconTextureAsset(String prefix) {
		if (!actionIconTextureAssetMap.containsKey(prefix)) {
			String firstFile = Config.ASSET_FOLDER_ACTIVITIES + "/" + prefix + "new_callout_" + getAction() + ".png";
			// In the default location locId stays empty, so an empty prefix also equals locId and
			// gets the location fallback check.
			String locId = "";
			if (Config.CURRENT_LOCATION != GameLocation.DEFAULT)
				locId = "loc_" + StringUtils.toLowerCase(Config.CURRENT_LOCATION.toString()) + "_";
			// If it only has the location prefix, and the asset does not exist, fall back to without the prefix
			if (prefix.equals(locId) && !TextureAsset.exists(firstFile))
				firstFile = firstFile.replaceAll(locId, "");
			String defFile = Config.ASSET_FOLDER_ACTIVITIES + "/" + "new_callout_" + DEFAULT_ACTIVITY_ACTION + ".png";
			if (prefix.equals("") || prefix.equals(locId))
				actionIconTextureAssetMap.put(prefix, UiAsset.getUiAsset(firstFile, defFile, 0, 0, Config.ACTIVITY_ICON_WIDTH,
						Config.ACTIVITY_ICON_HEIGHT, false));
			else
				actionIconTextureAssetMap.put(prefix, UiAsset.getUiAsset(prefix, defFile, 0, 0, Config.ACTIVITY_ICON_WIDTH,
						Config.ACTIVITY_ICON_HEIGHT, false));
			
		}
		return actionIconTextureAssetMap.get(prefix);
	}
	
	public TextureAsset getSpeedPopupActionIconTextureAsset() {
		// Built on first call and reused. The fallback file comes from the activities folder, not
		// the speed-up folder.
		if(speedPopUpTextureAsset==null){

			String firstFile = Config.SPEEDUP_POPUP_FOLDER + "/" + "new_callout_" + getAction() + ".png";
			String defFile = Config.ASSET_FOLDER_ACTIVITIES + "/" + "new_callout_" + DEFAULT_ACTIVITY_ACTION + ".png";
			speedPopUpTextureAsset=TextureAsset.get(firstFile, defFile, 0, 0, 128, 128, false);
		}
		return speedPopUpTextureAsset;
	}

	@Override
	public String toString() {
		return "Activity: {id: " + this.id + "}";
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the id contributes to the hash, which matches equals.
		result = prime * result + ((this.id == null) ? 0 : this.id.hashCode());
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// This uses instanceof, so a subclass instance with the same id also counts as equal.
		if (!(obj instanceof Activity))
			return false;
		Activity other = (Activity) obj;
		if (this.id == null) {
			if (other.id != null)
				return false;
		} else if (!this.id.equals(other.id))
			return false;
		return true;
	}
	
	public boolean isNextActivity(AssetState assetState) {
		// Returns true when the asset state's current activity has the same id as this one.
		Activity nextActivity = assetState.getActivity();
		if (nextActivity.equals(this)) {
			return true;
		}
		return false;
	}
	
	@Override
	public String getUniqueKey() {
		// Lets an activity be passed wherever a UniqueKey is read, such as the achievement lookup,
		// which turns a UniqueKey target or action into its key.
		return this.id;
	}

	public enum HelperPosition{
		FRONT,
		BACK
	}
}
