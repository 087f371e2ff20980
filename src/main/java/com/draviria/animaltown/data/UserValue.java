/*
 * Stores named string values per user in one static map and mirrors each change to the server by
 * URL. initialize loads the values sent with the user data, setValue and deleteVal change the map
 * first and then call the server, and UserValueType picks out the entries whose names start with a
 * given prefix.
 */
package com.draviria.animaltown.data;

import com.draviria.animaltown.NeighborCall;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Named per-user values, kept locally and synced to the server.
 */
public class UserValue {

    /**
     * Shared by every caller and by UserValueType.getAll; it holds the latest local value for each
     * name.
     */
    public static Map<String, String> userValues = new HashMap<String, String>();

    public String name;
    public String val;

    public UserValue(){

    }

    public UserValue(String name, String val){
        this.name = name;
        this.val = val;
    }

    public String getName() {
        return name;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public String getVal() {
        return val;
    }

    public static String getValue(String key) {
        return userValues.get(key);
    }

    /**
     * The local map is updated first and the server call is made without waiting for its result,
     * so reads see the new value at once.
     */
    public static void setValue(String key, String val) {
        userValues.put(key, val);
        addUserValueOnServer(key, val);
    }


    public static void initialize(){
        // When several loaded entries share a name, the later one wins; if the user data holds no
        // list, the map is left unchanged.
        if(User.userDataWrapper.userValues != null){
            for(UserValue userValue: User.userDataWrapper.userValues){
                userValues.put(userValue.name, userValue.val);
            }
        }
    }

    public static void addUserValueOnServer(String key, String val){
        // The name and value go into the query string URL-encoded.
        String url = ServerConfig.USER_VALUE_SAVE_URL + "user_id=" + User.getUserId() + "&name="+NeighborCall.encodeParam(key) + "&val="+NeighborCall.encodeParam(val);
        ServerApi.makeCallToServer(ServerAction.USER_PREFERENCE_ADD, url, null, null, true);
    }

    public static void deleteVal(String key){
        // The removal is local first, then a delete call is sent; removing a missing key still
        // sends the request.
        userValues.remove(key);
        removeUserValueOnServer(key);
    }

    private static void removeUserValueOnServer(String key){
        String url = ServerConfig.USER_VALUE_DELETE_URL + "user_id=" + User.getUserId() + "&name="+NeighborCall.encodeParam(key);
        ServerApi.makeCallToServer(ServerAction.USER_PREFERENCE_DELETE, url, null, null, true);
    }

    public void delete(){
        // Deletes by this object's name, so it also removes entries returned by getAll.
        deleteVal(this.getName());
    }

    public  enum  UserValueType{
        CLAIM("claim_"),
        MESSAGE("msg_")
        ;

        String prefix = "";

        UserValueType(String prefix){
            this.prefix = prefix;
        }

        /**
         * Builds new UserValue copies of matching entries. Example: with CLAIM, a key "claim_a" is
         * included and "msg_b" is skipped.
         */
        public List<UserValue> getAll(){
            List<UserValue> values = new ArrayList<UserValue>();
            for(Map.Entry<String, String> entry: userValues.entrySet()){
                if(entry.getKey().startsWith(prefix)){
                    values.add(new UserValue(entry.getKey(), entry.getValue()));
                }
            }
            return values;
        }
    }

}
