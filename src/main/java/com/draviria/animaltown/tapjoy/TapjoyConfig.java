/*
 * Holds Tapjoy constants and per-server currency ids, and parses comma-separated config strings
 * into maps. currencyMap is static shared state keyed by ServerConfig.usedServer at the time
 * initializeCurrencyMap runs. That call must happen before AndroidTapjoyTasks looks up currencies
 * for the same server.
 */
package com.draviria.animaltown.tapjoy;

import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbResource;

import java.util.HashMap;
import java.util.Map;

public class TapjoyConfig {
    public final static String TAPJOY_TAG = "TAPJOY";

    public static String APP_ID             = "YOUR_TAPJOY_APP_ID";
    public static String APP_SDK_KEY        = "YOUR_TAPJOY_SDK_KEY";
    public static String APP_SECRET_KEY        = "YOUR_TAPJOY_SECRET_KEY";
    public static int FEATURED_APP_DISPLAY_COUNT = 10;
    public static Map<ServerConfig.IntegratedServer,Map<DbResource.Resource,String>> currencyMap = new HashMap<ServerConfig.IntegratedServer, Map<DbResource.Resource, String>>();
    public final static String TAPJOY_LEVEL_UPDATE_EVENT = "reach_level_n";
    public final static String TAPJOY_FUE_COMPLETE_UPDATE_EVENT = "complete_tutorial";
    public static String TAPJOY_LEVEL_PPA_MAP = "tapjoy_level_ppa_map";
    public static String TAPJOY_FUE_PPA_MAP = "tapjoy_fue_complete_ppa_map";
    public static String TAPJOY_PARAM_LEVEL_PPA_MAP = "tapjoy_level_ppa_param_param";
    public final static String TJC_REACH_LEVEL_ACTION_ID = "YOUR_TAPJOY_ACTION_ID";
    

    /**
     * Stores the five ids under the current usedServer, and calling it again for the same server
     * replaces that server's whole map.
     */
    public static void initializeCurrencyMap(String goldId, String silverId, String cheerId, String axeId, String energyId){
        Map<DbResource.Resource,String> map = new HashMap<DbResource.Resource, String>();
        map.put(DbResource.Resource.GOLD, goldId);
        map.put(DbResource.Resource.SILVER,silverId);
        map.put(DbResource.Resource.CHEER, cheerId);
        map.put(DbResource.Resource.AXE, axeId);
        map.put(DbResource.Resource.ENERGY, energyId);
        currencyMap.put(ServerConfig.usedServer, map);
    }


    /**
     * Reads alternating level,action pairs, so "3,a,7,b" gives {3=a, 7=b}. A trailing unpaired
     * token is ignored because the loop stops before the last index, and a repeated level keeps
     * its later action. Tokens are not trimmed, so "3, a" yields action " a", and a level such as
     * " 7" or "x" makes Integer.parseInt throw NumberFormatException.
     */
    public static Map<Integer,String> getTapjoyLevelPpaMap(String map){
        Map<Integer,String> mapFinal = new HashMap<Integer, String>();
        if(map == null || map.trim().equals("")){
            return mapFinal;
        }
        String[] levelMapArray = map.split(",");

        for(int i =0; i < levelMapArray.length - 1; i= i+2 ){
            mapFinal.put(Integer.parseInt(levelMapArray[i]),levelMapArray[i + 1]);
        }
        return mapFinal;
    }

    /**
     * Pairs tokens the same way as the level parser, but the keys stay strings, so nothing is
     * parsed and whitespace is kept in both keys and values.
     */
    public static Map<String,String> getTapjoyFUEPpaMap(String map){
        Map<String,String> mapFinal = new HashMap<String, String>();
        if(map == null || map.trim().equals("")){
            return mapFinal;
        }
        String[] levelMapArray = map.split(",");
        for(int i =0; i < levelMapArray.length - 1; i= i+2 ){
            mapFinal.put(levelMapArray[i],levelMapArray[i + 1]);
        }

        return mapFinal;
    }


}
