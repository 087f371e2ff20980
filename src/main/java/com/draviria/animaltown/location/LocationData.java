/*
 * Caches user data for each location in a static map, keyed by getLocationName. The static field
 * location chooses the key for every static lookup and is set by getInstance and fireDiff.
 * fireDiff makes sure an entry exists, raises DatabaseLoader.locationBackupDiff and schedules a
 * LOCATION_SWITCH diff task. notify later stores the response payload in the current entry and
 * lowers the flag. consumeOnceVisited and disposeOnFinish release cached data without removing map
 * entries.
 */
package com.draviria.animaltown.location;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.db.support.DatabaseLoader;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.GameResponse;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class LocationData {
    public static HashMap<String,LocationDataEntity> locationDataMap = new HashMap<String, LocationDataEntity>();
    public static LocationData locationData = null;
    public static GameLocation location = null;

    /**
     * This is a non-static inner class, so each instance needs an enclosing LocationData; the
     * instance method fireDiff supplies it.
     */
    class LocationDataEntity{
        public UserDataWrapper userDataWrapper = null;
        public LinkedHashMap<Long, UserAsset> userAssetIdMap;

        public void notify(GameResponse response) {
            // The response payload is cast directly, so a payload of another type throws
            // ClassCastException.
            this.userDataWrapper = (UserDataWrapper)response.jsonObject;
        }

        public void updateUserAssetIdMap(LinkedHashMap<Long, UserAsset> userAssetIdMap){
            this.userAssetIdMap = userAssetIdMap;
        }

        public LinkedHashMap<Long, UserAsset> getUserAssetIdMap(){
            return this.userAssetIdMap;
        }

        public UserDataWrapper getUserDataWrapper(){
            return this.userDataWrapper;
        }

        /**
         * Clears the map in place, which empties it for anyone else holding the same reference
         * passed to updateUserAssetIdMap.
         */
        public void disposeOnFinish() {
            userDataWrapper = null;
            if(userAssetIdMap != null) {
                userAssetIdMap.clear();
            }
        }
    }

    private LocationData() {

    }

    /**
     * Always replaces the static location, even when the singleton already exists.
     */
    public static LocationData getInstance(GameLocation loc){
        location = loc;
        if(locationData == null){
            locationData = new LocationData();
        }
        return locationData;
    }

    public static void notify(GameResponse gameResponse){
        String localLocation = getLocationName();
        // Responses arriving when no entry exists for the current location are dropped, but the
        // flag is still reset.
        LocationDataEntity localLocationDataEntity =  locationDataMap.get(localLocation);
        if(localLocationDataEntity != null)
            localLocationDataEntity.notify(gameResponse);
        DatabaseLoader.locationBackupDiff = false;
    }

    public static UserDataWrapper getUserDataWrapper(GameLocation loc){
        // The key comes from getLocationName, that is from the last location set, not from the
        // argument.
        LocationDataEntity localLocationDataEntity = locationDataMap.get(getLocationName());
        if(localLocationDataEntity == null) return null;
        return localLocationDataEntity.getUserDataWrapper();
    }

    public static LinkedHashMap<Long, UserAsset> getUserAssetIdMap(GameLocation loc){
        LocationDataEntity localLocationDataEntity = locationDataMap.get(getLocationName());
        if(localLocationDataEntity == null) return null;
        return localLocationDataEntity.getUserAssetIdMap();
    }

    public static void updateUserAssetIdMap(LinkedHashMap<Long, UserAsset> userAssetIdMap){
        // Requires an entry created earlier by fireDiff for the current location; otherwise get
        // returns null and this throws NullPointerException.
        locationDataMap.get(getLocationName()).updateUserAssetIdMap(userAssetIdMap);
    }

    public void fireDiff(GameLocation loc){
        location = loc;
        String localLocation = getLocationName();
        LocationDataEntity localLocationDataEntity = locationDataMap.get(localLocation);
        if(localLocationDataEntity == null){
            localLocationDataEntity = new LocationDataEntity();
            locationDataMap.put(localLocation, localLocationDataEntity);
        }
        location = loc;
        DatabaseLoader.locationBackupDiff = true;
        // The diff task runs later through KiwiGame.setRunnable, after the flag is set here;
        // notify clears the flag once the response arrives.
        KiwiGame.setRunnable(new Runnable() {
            @Override
            public void run() {
                DatabaseLoader.getLoader().checkAndFireDiffTask(DatabaseLoader.DiffOperation.LOCATION_SWITCH);
            }
        });
    }

    public static String getLocationName(){
        // Falls back to DEFAULT and stores it, so later reads see DEFAULT too. STATIC uses the
        // configured static name, so SNOW maps to "snow" while STATIC maps to
        // Config.CURRENT_STATIC_LOCATION.
        if(location == null) location = GameLocation.DEFAULT;
        String locName = null;
        if(location.name().equalsIgnoreCase(GameLocation.STATIC.name())){
            locName = Config.CURRENT_STATIC_LOCATION;
        }else{
            locName = location.name().toLowerCase();
        }
        return locName;
    }

    public static void consumeOnceVisited(){
        String localLocation = getLocationName();

        if(locationDataMap != null && locationDataMap.size() != 0){
            LocationDataEntity localLocationDataEntity = locationDataMap.get(localLocation);
            if (localLocationDataEntity != null){
                localLocationDataEntity.disposeOnFinish();
            }
        }
    }


    public static void disposeOnFinish(){
        if(locationDataMap != null && locationDataMap.size() != 0){
            for(LocationDataEntity locationDataEntity : locationDataMap.values()) {
                locationDataEntity.disposeOnFinish();
            }
        }
    }

}
