/*
 * Maps one row of the features_and_sales table and decides whether that feature or sale is live
 * now. Each row holds a named feature or sale with a time window, costs and notification settings.
 * The string time columns are turned into epoch values through a StringToEpochMap created in the
 * constructor, and isFeatureOn compares them with the server clock. Pre-programmed entries also
 * carry actualStartTime and actualEndTime, which are set from outside this class. The static
 * lookups scan AssetHelper.getValidFeaturesAndSale and return the first entry whose feature name
 * matches.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.util.StringToEpochMap;
import com.draviria.animaltown.util.Utility;

import java.util.HashMap;
import java.util.Map;

/**
 * The persistent class for the features_and_sales database table.
 * 
 */
@DatabaseTable(tableName = "features_and_sales")
public class FeaturesAndSale extends BaseDaoEnabled<FeaturesAndSale, Integer> {
	
    /**
     * The map is built before ORMLite fills the fields. It receives this object plus the four keys
     * it later resolves through getSpecialTime.
     */
    public FeaturesAndSale() {
        timesMap = new StringToEpochMap(this, START_DATE, END_DATE, 
                INSTALL_BEFORE, INSTALL_AFTER);
    }


    /**
     * The field starts at 1, so an entry counts as for payers unless is_payer is zero or negative.
     */
    public boolean  getIsForPayer(){
    	return isPayer >  0 ;
    } 
    
    public long getSpecialTime(final String dateField) {
        return  timesMap.getValue(dateField);
    }
    
    @DatabaseField(columnName="features_and_sale_id", id = true) 
    public int id;

    @DatabaseField(columnName="feature_name")
    public String featureName;

    @DatabaseField (columnName="start_time")
    public String startTime = null;

    @DatabaseField (columnName="end_time")
    public String endTime = null;

    @DatabaseField (columnName = "delta_duration")
    public int deltaDuration = 0;
    
    @DatabaseField (columnName = "level_trigger_offset_duration")
    public int levelTriggerOffsetDuration = 0;
    
    @DatabaseField
    public String cost = null;

    @DatabaseField
    public String quest = null;
    
    @DatabaseField
    public String reward = null;

    @DatabaseField(columnName="priority")
    public int priority;
    
    @DatabaseField(columnName="min_level")
    public int minLevel = 0;

    @DatabaseField(columnName="trigger_level")
    public String triggerLevel = null;

    @DatabaseField(columnName="app_version")
    public String appVersion = null;
    
    @DatabaseField(columnName="install_before_time")
    public String installBeforeTime = null;
    
    @DatabaseField(columnName="install_after_time")
    public String installAfterTime = null;
    
    @DatabaseField(columnName="extra_info")
    public String extraInfo = null;
    
    @DatabaseField(columnName="extra_info_2")
    public String extraInfo2 = null;
    
    @DatabaseField(columnName="notification_enabled")
    public String notificationEnabled = null;

    @DatabaseField(columnName="notification_delay")
    public int notificationDelay = 0;

    @DatabaseField(columnName="notification_title")
    public String notificationTitle = null;
    
    @DatabaseField(columnName="notification_string")
    public String notificationString = null;

    
    @DatabaseField(columnName="is_payer")
    public int isPayer = 1;
    
    @DatabaseField(columnName="activate_for_both")
    public int activateForBoth = 0;
    
    @DatabaseField(columnName = "supported_location")
    public String supportedLocation = null;

    @DatabaseField(columnName = "name")
    public String name = null;
    
    @DatabaseField(columnName = "desc")
    public String desc = null;
    
    @DatabaseField(columnName = "generic")
    public String generic = null;
    
    private boolean preProgrammed=false;
    
    public Long actualStartTime = null;
    
    public Long actualEndTime = null;
    
    Map<String, String> propMap = null;
    
    
    /**
     * Each key spells the name of the string field it refers to and is passed to timesMap to look
     * up that field's epoch value.
     */
    public static final String START_DATE = "startTime";
    public static final String END_DATE = "endTime";
    public static final String INSTALL_BEFORE = "installBeforeTime";
    public static final String INSTALL_AFTER = "installAfterTime";
    
    private StringToEpochMap  timesMap;
    
    /**
     * Multiplies the stored count by 60*60, so a delta_duration of 2 gives 7200; zero
     * short-circuits to 0.
     */
    public long getDeltaTime(){
        if (deltaDuration != 0)
            return deltaDuration*60*60;
        return 0;
    }
    
    public long getLeveltriggerOffsetTime(){
        if (levelTriggerOffsetDuration != 0)
            return levelTriggerOffsetDuration*60*60;
        return 0;
    }
    
    public static FeaturesAndSale getFeaturesAndSale(String name) {
        for (FeaturesAndSale e : AssetHelper.getValidFeaturesAndSale()) {
            if (e.featureName.equals(name)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Unlike getFeaturesAndSale, the entry must also be live. For a pre-program user only entries
     * marked pre-programmed or with activateForBoth non-zero qualify, while other users accept any
     * live entry. The first qualifying entry in list order wins; with none, the result is null.
     */
    public static FeaturesAndSale getActiveFeaturesAndSale(String name) {
        for (FeaturesAndSale e : AssetHelper.getValidFeaturesAndSale()) {
            if (e.featureName.equals(name) && e.isFeatureOn()) {
                
                if (!SaleSystem.isPreProgramUser() || e.isPreProgrammed() || e.activateForBoth != 0  ) {
                    return e;
                } 
            }
        }
        return null;
    }
    
    /**
     * Parses cost lazily and caches the result: "coins:50;gems:2" becomes {coins=50, gems=2}. Each
     * ';'-separated part is expected in key:value form, and a repeated key keeps its last value.
     * Once the map exists, later changes to cost are not seen.
     */
    public Map<String, String> getPropMap() {
        if (propMap == null) {
            propMap = new HashMap<String, String>();
            if(cost != null && !cost.isEmpty()){
                String[] prop = cost.split(";");
                for(int i=0;i<prop.length;i++){
                    String[] element = prop[i].split(":");
                    propMap.put(element[0], element[1]);
                }
            }
        }
        return propMap;
    }

    /**
     * Joins id and feature name as text, e.g. id 7 and "sale" give "7sale".
     */
    public String getPrefKey() {
    	return id + featureName;
    }

    /**
     * Gives the same value as getInstanceId: the start and end strings joined, so a changed
     * schedule produces a new value.
     */
    public String getPrefValue() {
    	return startTime + endTime;
    }

    public String getInstanceId() {
    	return startTime + endTime;
    }
    
    /**
     * Both window checks include their end points. The locals startTime and endTime shadow the
     * string fields: the null check reads the fields, while the comparison uses the epoch values
     * from timesMap. If the scheduled window does not match, a pre-programmed entry gets a second
     * check against its actual start and end times.
     */
    public boolean isFeatureOn() {
        long currentTime = Utility.getCurrentEpochTimeOnServer();
        if (startTime != null && endTime != null) {
            long startTime = getSpecialTime(START_DATE);
            long endTime = getSpecialTime(END_DATE);
            if (startTime <= currentTime && currentTime <= endTime)
                return true;
        }
        if(isPreProgrammed()){
            if(actualStartTime <= currentTime && actualEndTime >= currentTime){
                return true;
            }
        }
        return false;
    }
    
    public void setPreProgrammed(){
        preProgrammed = true;
    }
    
    public boolean isPreProgrammed(){
        return preProgrammed;
    }
    
}
