/*
 * Maps one row of the challenges table through ORMLite and turns its settings into game effects.
 * The settings are the type string, which names an asset and where to put it, and the payload, a
 * semicolon-separated list of key:value entries. initialize reads the quest's first task to pick
 * the asset directories, then builds the UI assets from them, places the challenge's limited asset
 * on the map and may add an energy bar to the HUD. The payload is read either through the shared
 * getProperty cache or by the flag methods, which parse it again on each call. removeAsset,
 * onChallengeEnd and deleteTowerTypePrefsOnServer undo that setup on the map, the HUD and the
 * server.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.UiToolConfig;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@DatabaseTable(tableName = "challenges")
public class Challenge extends BaseDaoEnabled<Challenge, String> {

    @DatabaseField(columnName = "challenge_id", id = true)
    public String id;

    @DatabaseField(columnName = "productid")
    public String productid;

    @DatabaseField(columnName = "poke_title")
    public String pokeTitle;

    @DatabaseField(columnName = "poke_message")
    public String pokeMessage;

    @DatabaseField(columnName = "invite_received_title")
    public String inviteReceivedTitle;

    @DatabaseField(columnName = "invite_received_message")
    public String inviteReceivedMessage;

    @DatabaseField(columnName = "invite_accept_title")
    public String inviteAcceptTitle;

    @DatabaseField(columnName = "invite_accept_message")
    public String inviteAcceptMessage;

    @DatabaseField(columnName = "challenge_start_title")
    public String challengeStartTitle;

    @DatabaseField(columnName = "challenge_start_message")
    public String challengeStartMessage;

    @DatabaseField(columnName = "challenge_active_title")
    public String challengeActiveTitle;

    @DatabaseField(columnName = "challenge_active_message")
    public String challengeActiveMessage;

    @DatabaseField(columnName = "challenge_complete_title")
    public String challengeCompleteTitle;

    @DatabaseField(columnName = "challenge_complete_message")
    public String challengeCompleteMessage;

    @DatabaseField(columnName = "season")
    public String season;

    @DatabaseField(columnName = "points")
    public int points;

    @DatabaseField(columnName = "is_team_challenge")
    public boolean isTeamChallenge;

    @DatabaseField(dataType = DataType.STRING)
    public String type;

    @DatabaseField(columnName = "player_multiplier")
    public String playerMultiplier;

    @DatabaseField(columnName = "payload")
    public String payload;

    public static List<Integer> seenPatterns = new ArrayList<Integer>(1);
    /**
     * Static cache shared by all challenges. It has two kinds of key: the plain challenge id,
     * which marks that challenge's payload as already parsed, and the challenge id joined directly
     * with a payload key, which holds that key's value.
     */
    public static Map<String, String> properties = new HashMap<String, String>();

    /**
     * Parses the payload only on the first call for a challenge and serves every later call from
     * the cache. For example, id "c1" with payload "a:1;b:x:y" stores "c1a" as "1", so
     * getProperty(c, "a") returns "1". The "b:x:y" entry is dropped because it has three parts. A
     * payload changed after the first call is not seen again.
     */
    public static String getProperty(Challenge challenge, String key) {
        // The marker entry exists, so the lookup key is the challenge id with the key appended and
        // no separator.
        if (properties.containsKey(challenge.id)) {
            return properties.get(challenge.id + key);
        }
        if (challenge.payload != null && !challenge.payload.equals("")) {
            String[] propertyArray = challenge.payload.split(";");
            for (String property : propertyArray) {
                String[] propertyDetails = property.split(":");
                if (propertyDetails != null && propertyDetails.length == 2) {
                    properties.put(challenge.id + propertyDetails[0], propertyDetails[1]);
                }
            }
        }
        // The marker is stored even when the payload is null or empty, so those challenges are not
        // parsed again and every lookup returns null.
        properties.put(challenge.id, challenge.payload);
        return properties.get(challenge.id + key);
    }


    /**
     * The bar is added only when the payload value is exactly "1" and both the HUD and its name
     * plate already exist.
     */
    public void checkAndInitEnergyOnHud() {
        String energy = getProperty(this, Config.SHOW_ENERGY_BAR_ON_MAIN_HUD);
        if (energy != null && energy.equals("1")) {
            ActiveModeHud hud = KiwiGame.uiStage.activeModeHud;
            if (hud != null && hud.namePlate != null) {
                hud.namePlate.addEnergyProgressBar();
            }
        }
    }

    public void onChallengeEnd() {
        ActiveModeHud hud = KiwiGame.uiStage.activeModeHud;
        if (hud != null && hud.namePlate != null) {
            hud.namePlate.checkAndRemoveEnergyBar();
        }
    }

    /**
     * Loads the challenge again by id and reads that copy's type, not this object's. The asset id
     * is the part before the first colon, so a type of "a7:land:10:12" looks up asset "a7".
     * Returns null when the type is null or empty, or when no challenge has this id.
     */
    public Asset getLimitedChallengeAsset() {
        Challenge challenge = AssetHelper.getChallengeById(id);
        if (challenge != null) {
            if (challenge.type != null && !challenge.type.equals("")) {
                String limitedChallengeAssetId = challenge.type.split(":")[0];
                return AssetHelper.getAsset(limitedChallengeAssetId);
            }
        }
        return null;
    }

    /**
     * Returns null rather than an empty list when no row matches, and also after an SQLException,
     * which is only printed.
     */
    public static List<Challenge> getChallengeListBySeason(String season) {
        try {
            QueryBuilder<Challenge, String> challengeQueryBuilder = AssetHelper.getChallengeDao().queryBuilder();
            challengeQueryBuilder.where().eq("season", season);
            List<Challenge> challengeList = challengeQueryBuilder.query();
            if (challengeList != null && challengeList.size() > 0) {
                return challengeList;
            }
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
        return null;
    }

    /**
     * The quest's first task is cast to ChallengeTask, and its type has to be set already for
     * either branch to match. TOWER_TYPE_ASSETS must be set before initializeTeamChallengeAssets,
     * which builds its paths from it. A subtype "reef" gives "ui/tower_type/reef/".
     */
    public void initialize(Quest quest) {
        if (quest != null) {
            ChallengeTask challengeTask = (ChallengeTask) quest.getQuestTasks().get(0);
            if (ChallengeTask.ChallengeType.TOWER_TYPE.equals(challengeTask.getType())) {
                UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.setValue("ui/tower_type/" + challengeTask.getSubType() + "/");
            }
            if (ChallengeTask.ChallengeType.PIE_BAKER.equals(challengeTask.getType())) {
                UiToolConfig.DirPathMacro.PIE_BAKER_ASSETS.setValue("ui/pie_baker/" + challengeTask.getSubType() + "/");
            }
        }
        initializeTeamChallengeAssets();
        placeAsset();
        checkAndInitEnergyOnHud();
    }

    /**
     * Replaces the five shared UiAsset statics with images from whatever directory
     * TOWER_TYPE_ASSETS holds at the time of the call, each with the fixed width and height given
     * here.
     */
    public static void initializeTeamChallengeAssets() {
        UiAsset.OYSTER = new UiAsset(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "shellTile.png", 0, 0, 38, 38, false);
        UiAsset.EMPTY_GRID = new UiAsset(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "emptyTile.png", 0, 0, 43, 41, false);
        UiAsset.PATTERN_BG = new UiAsset(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "patternBG_filled.png", 0, 0, 100, 100, false);
        UiAsset.UNFILLED_PATTERN_BG = new UiAsset(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "patternBG_empty.png", 0, 0, 100, 100, false);
        UiAsset.LOCK_ICON = new UiAsset(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "lockIcon.png", 0, 0, 57, 85, false);
    }

    /**
     * Returns true only when the asset was placed and an ADD action was sent. Placement needs all
     * of these: the type splits into more than one part, the user owns no asset with this id yet,
     * and the current location is DEFAULT.
     */
    private boolean placeAsset() {
        // type layout: assetId:tileType:x:y
        if (AssetHelper.getChallengeById(id).type == null) {
            return false;
        }
        // Below, indices 1 to 3 of this split are read as tile type, x and y. Fewer than four
        // parts, or x or y that are not integers, make those reads throw.
        String limitedTime[] = AssetHelper.getChallengeById(id).type.split(Config.C_SEPERATOR);
        if (limitedTime.length > 1) {
            Asset asset = getLimitedChallengeAsset();
            List<UserAsset> userAssealList = UserAsset.getUserAssetsbyAssetId(asset.id);
            // Any existing user asset of this id counts as already placed, so the method stops
            // here.
            if (userAssealList.isEmpty()) {
                if(Config.CURRENT_LOCATION.equals(GameLocation.DEFAULT)){
                    UserAsset userAsset = null;
                    int tileX = Integer.parseInt(limitedTime[2]);
                    int tileY = Integer.parseInt(limitedTime[3]);
                    TileActor.TileType tileType = TileActor.TileType.valueOf(Utility.toUpperCase(limitedTime[1]));
                    TileActor tileActor = TileActor.getTileActorAt(tileX, tileY);
                    boolean isTileAvaialble = false;
                    // First pass: starting at the configured tile, tries up to 20 positions,
                    // moving one tile along x each time. A start of (10,12) checks x from 10 to 29
                    // at y 12. The pass stops early if no tile exists at the next x.
                    for (int i = 0; i < 20 && tileActor != null; i++) {
                        isTileAvaialble = tileActor.isAvailable(asset.numTilesX, asset.numTilesY, tileType);
                        if (isTileAvaialble) {
                            break;
                        }
                        if (!isTileAvaialble) {
                            tileX = tileX + 1;
                            tileActor = TileActor.getTileActorAt(tileX, tileY);
                        }
                    }
                    // Fallback pass: tries up to 20 random free LAND tiles. Each is still checked
                    // against the tile type from the type string.
                    for (int i = 0; i < 20 && !isTileAvaialble; i++) {
                        if (!isTileAvaialble) {
                            tileActor = TileActor.getRandomFreeTile(TileActor.TileType.LAND);
                        }
                        if (tileActor != null) {
                            isTileAvaialble = tileActor.isAvailable(asset.numTilesX, asset.numTilesY, tileType);
                        }
                        if (isTileAvaialble) {
                            break;
                        }
                    }
                    if (asset != null && isTileAvaialble) {
                        boolean placeInLastState = false;
                        // Parses the payload locally instead of through getProperty. Only the
                        // place-in-last-state flag with value "1" switches to placing the asset's
                        // last state.
                        if (payload != null && !payload.equals("")) {
                            String[] propertyArray = payload.split(";");
                            for (String property : propertyArray) {
                                String[] propertyDetails = property.split(":");
                                if (propertyDetails != null && propertyDetails.length == 2) {
                                    if(propertyDetails[0].equals(Config.PLACE_CHALLENGE_ASSET_IN_LAST_STATE)&& propertyDetails[1].equals("1")){
                                        placeInLastState = true;
                                    }
                                }
                            }
                        }
                        PlaceableActor placeableActor;
                        if (placeInLastState) {
                            placeableActor = (PlaceableActor) asset.getLastState().place(tileActor, null);
                        } else {
                            placeableActor = (PlaceableActor) asset.place(tileActor, null);
                        }
                        if (placeableActor == null) {
                            return false;
                        }
                        // An actor placed without a base tile is moved to a free tile. It is sent
                        // to the server only if it then has a base tile.
                        if (placeableActor.getBasePrimaryTile() == null) {
                            placeableActor.placeOnFreeTile(false);
                        }
                        // Copies the tile's iso coordinates into the user asset before the ADD
                        // action, so the server receives the final position. State transitions
                        // start after that.
                        if (placeableActor.userAsset != null && placeableActor.getBasePrimaryTile() != null) {
                            userAsset = placeableActor.userAsset;
                            userAsset.x = placeableActor.getBasePrimaryTile().isoX;
                            userAsset.y = placeableActor.getBasePrimaryTile().isoY;
                            ServerApi.takeAction(ServerAction.ADD, placeableActor, null, true);
                            placeableActor.initializeStateTransitions();
                            return true;
                        }
                        return false;
                    }
                    return false;
                }
                else{
                    return false;
                }
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Checks the preference key "<challengeId>_<collectableId>". Any non-empty value counts as
     * already given.
     */
    public boolean initialCollectableGiven(String collectableId){
        String value = User.getPreference(this.id+"_" + collectableId, "");
        if(value==null||value.equals("")){
            return false;
        }
        else{
            return true;
        }
    }

    /**
     * True only if some two-part payload entry has the go-to-shop key and the value "1". Entries
     * with any other number of parts are skipped.
     */
    public boolean goToMarketIfAssetNotPlaced(){
        String payload = this.payload;
        if (payload != null && !payload.equals("")) {
            String[] propertyArray = payload.split(";");
            for (String property : propertyArray) {
                String[] propertyDetails = property.split(":");
                if (propertyDetails.length==2) {
                    if(propertyDetails[0].equals(Config.GO_TO_SHOP_IF_ASSET_NOT_PLACED)&& propertyDetails[1].equals("1")){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Uses the same entry rule as goToMarketIfAssetNotPlaced, applied to the zoom-to-asset key.
     */
    public boolean zoomToAsset(){
        String payload = this.payload;
        if (payload != null && !payload.equals("")) {
            String[] propertyArray = payload.split(";");
            for (String property : propertyArray) {
                String[] propertyDetails = property.split(":");
                if (propertyDetails.length==2) {
                    if(propertyDetails[0].equals(Config.ZOOM_TO_ASSET)&& propertyDetails[1].equals("1")){
                        return true;
                    }
                }
            }
        }
        return false;
    }



    /**
     * Handles three-part payload entries of the form key:collectableId:quantity, which getProperty
     * ignores because it keeps only two-part entries. An entry with the initial-collectable key,
     * collectable "c7" and quantity 5 grants 5 of c7 once per challenge. The given-flag is set on
     * the server and locally before the count is added, so a later call skips the entry. A
     * quantity that is not an integer throws.
     */
    public void checkAndGiveIntialCollectable(){
        String payload = this.payload;
        if (payload != null && !payload.equals("")) {
            String[] propertyArray = payload.split(";");
            for (String property : propertyArray) {
                String[] propertyDetails = property.split(":");
                if (propertyDetails.length==3) {
                    if(propertyDetails[0].equals(Config.GIVE_INITIAL_COLLECTABLE)){
                        String collectableId = propertyDetails[1];
                        int quantity = Integer.parseInt(propertyDetails[2]);
                        if(!initialCollectableGiven(collectableId)) {
                            ServerApi.addUserPreferencesOnServer(this.id+"_"+collectableId, "true", true);
                            User.setPreference(this.id+"_"+collectableId, "true");
                            User.addCollectableCount(AssetHelper.getCollectableById(collectableId), quantity, null, null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the same condition as placeAsset. Adds the asset to the renderer's removal list, then
     * deletes every actor of it on the server and removes it from the stage.
     */
    public void removeAsset() {
        if (AssetHelper.getChallengeById(id).type != null && AssetHelper.getChallengeById(id).type.split(Config.C_SEPERATOR).length > 1) {
            Asset asset = getLimitedChallengeAsset();
            List<PlaceableActor> actors = UserAsset.getActors(asset, 1, false);
            UserAssetRenderer.getInstance().removeAssets.add(asset);
            // Walks backwards because remove(i) shifts the later elements, and those have already
            // been handled.
            for (int i = actors.size() - 1; i >= 0; i--) {
                ServerApi.takeAction(ServerAction.DELETE, actors.get(i).userAsset, null, true, null);
                KiwiGame.gameStage.removeActor(actors.remove(i));
            }
        }
    }

    /**
     * Clears the four tower-type preferences stored under this challenge's id. Then resets the
     * energy regeneration start time to "-1", both on the server and in the local preference map.
     */
    public void deleteTowerTypePrefsOnServer(){
        // deleting grotto level
        IUserPrefs.TC_GROTTO_LEVEL.removeOnServer(id);
        // deleting grotto gue seen
        IUserPrefs.TC_GROTTO_GUE_SEEN.removeOnServer(id);
        // deleting streak rewards
        IUserPrefs.TC_STREAK_REWARDS.removeOnServer(id);
        // deleting unlocked patterns
        IUserPrefs.TC_UNLOCKED_PATTERNS.removeOnServer(id);
        ServerApi.addUserPreferencesOnServer("energy_regen_start_time", "-1", true);
        User.getUserPreferences().put("energy_regen_start_time", "-1");
    }

    /**
     * The challenge is looked up by the first challenge quest's id, so the two ids have to match.
     */
    public static Challenge getFirstChallenge(){
        Quest quest=Quest.getFirstChallengeQuest();
        if(quest!=null) {
            return AssetHelper.getChallengeById(quest.id);
        }
        return null;
    }
}
