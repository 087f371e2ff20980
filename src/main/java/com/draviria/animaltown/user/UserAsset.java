/*
 * Represents one placed, stored or explored asset instance: its tile position, a state id, timers,
 * levels and name/value properties. Static registries index every instance by current state and by
 * category, with separate maps for inventory copies and explored assets. Constructors and addTo*
 * register an instance, moveToSpecifiedState moves it between state lists, and remove unregisters
 * it. Static boost tables keep per-resource and per-activity totals, which
 * updateCloudActorBoostUserAssetMap keeps in step with each instance's own boost list. The
 * disposeOn* methods reset the shared static state when a session ends or the player visits
 * another village or location.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.Config.AssetCategoryName;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.DraggableActor;
import com.draviria.animaltown.actors.MovingTrainActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.StaticBorderActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.actors.TileActor.TileType;
import com.draviria.animaltown.actors.UpgradeableActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.crafting.CraftActor;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetProperty;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetState.BoostActivityTime;
import com.draviria.animaltown.db.AssetState.BoostResouceReward;
import com.draviria.animaltown.db.Boost;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.assets.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserAsset implements Serializable {
	
	private static final long serialVersionUID = -872494817424577437L;

    /**
     * Instances grouped by their current state. addToAssetStateMap, moveToSpecifiedState, remove
     * and both getActors overloads lock on this map object while changing or walking it.
     */
    private static Map<AssetState, List<UserAsset>> assetStateMap = new HashMap<AssetState, List<UserAsset>>();
    /**
     * Instances grouped by their asset's category. getUserAssetForCategory inserts an empty list
     * for any category it is asked about, so keys can exist with no instances.
     */
    private static Map<AssetCategory, List<UserAsset>> categoryAssetMap = new HashMap<AssetCategory, List<UserAsset>>();
    /**
     * Memo for getAssetProperty, keyed by asset id, property type and level joined as one string.
     * Defaults are stored as well, so the first default used for a key is returned on every later
     * call until disposeOnFinish clears it.
     */
    private static Map<String, Integer> assetPropertyMap = new HashMap<String, Integer>();
    /**
     * Stored copies keyed by their Asset, kept apart from the state and category maps. Each key is
     * one inventory slot, and addUserAssetToInventory and removeAssetFromInventory move
     * InventoryCombinedPopup.occupiedSlotCount with the key count.
     */
    private static Map<Asset, List<UserAsset>> userAssetsInventoryMap = new HashMap<Asset, List<UserAsset>>();
    public static List<UserAsset> pendingUserAssets = new ArrayList<UserAsset>();
    /**
     * Explored instances grouped by the state they had when addExploredAsset was called.
     */
    private static Map<AssetState, List<UserAsset>> explorationUserAssetsMap = new HashMap<AssetState, List<UserAsset>>();
	
    /**
     * Order used to sort getAllAssetInInventory; compare uses each category's index in this list
     * as its rank.
     */
    private static List<AssetCategoryName> assetCategoriesOrder = Arrays.asList(AssetCategoryName.DUMMY, AssetCategoryName.HOUSES, 
    		AssetCategoryName.TOWNBLDGS, AssetCategoryName.TREES, AssetCategoryName.CROPS, AssetCategoryName.DECORATIONS);
    public static List<AssetCategoryName> collectableSourceCategoriesOrder = Arrays.asList(AssetCategoryName.DUMMY, AssetCategoryName.CRAFTBUILDINGS, AssetCategoryName.GENERATORS,
    		AssetCategoryName.SPECIALS, AssetCategoryName.EPICBUILDINGS, AssetCategoryName.TOWNBLDGS, AssetCategoryName.HOUSES, AssetCategoryName.TREES, AssetCategoryName.CROPS, AssetCategoryName.DECORATIONS, AssetCategoryName.SPECIAL_DEBRIS, AssetCategoryName.EPICDEBRIS, AssetCategoryName.DEBRIS);
    /**
     * Running sum of cloud boost amounts per resource over all instances, changed only through
     * updateCloudActorBoostUserAssetMap and the addCloudAssetBoost overloads.
     */
    public static Map<Resource, BoostData> cloudAssetBoostResRewardsMap = new HashMap<DbResource.Resource, BoostData>();
    public static Map<Activity, BoostData> cloudAssetBoostActivityTimeMap = new HashMap<Activity, BoostData>();
    /**
     * Each instance's current cloud boost list, keyed by its id. Keeping it lets
     * updateCloudActorBoostUserAssetMap subtract an instance's old contribution before adding the
     * new one.
     */
    public static Map<Long, List<Boost>> userAssetBoostMap = new HashMap<Long, List<Boost>>();
    /**
     * Totals built by addBoost and lowered by removeBoost; the stored BoostData objects are
     * changed in place.
     */
    public static Map<Resource, BoostData> boostResRewardsMap = new HashMap<Resource, BoostData>();
    public static Map<Activity, BoostData> boostActivityTimeMap = new HashMap<Activity, BoostData>();
    public static List<Boost> boostList = new ArrayList<Boost>();
    
    public String assetId;
    /**
     * Transient, so after deserialization the actor, asset, state and properties are empty until
     * place, getAsset, getState and initProperties fill them again.
     */
    public transient PlaceableActor associatedActor;
    public long id = 0l;
    public short x;
    public short y;

    protected transient Asset asset;
    protected transient AssetState state;    

    private short sd;
    public UserAssetProperty[] userAssetProperties;
    private transient Map<String, String> properties;
    
    private short asId = 0;
    private int ha = 0;    
    private byte lvl = 1;
    private int uilvl = 0;
    private short rc = 0;
    private short mrc = 0;
    private boolean isIn = false;
    private int inFg = 0;
    private byte cL = 0 ;
    public boolean completeStateTransitionAfterGamStart = false;
    
    private transient Activity nextActivity = null;
    private transient AssetState previousAssetState = null;
    /**
     * Set only by the four-argument position constructor (and the full constructor that calls it).
     */
    private transient AssetState serverAssetState = null;
    
    private long sst;
    private long ast;
    private boolean fs;
    private String ci;
    private boolean as;
   
    private long uist;
    
    /**
     * Creates an instance with default fields that is registered in no map.
     */
    public UserAsset() {
        
    }
    
    /**
     * Registers the new instance in both the state and the category map at once, so state must be
     * non-null with an asset; otherwise addToCategoryAssetMap fails.
     */
    public UserAsset(long id, AssetState state, int xpos, int ypos) {
        this.id = id;
        this.state = state;
        this.serverAssetState = state;
        this.x = (short) xpos;
        this.y = (short) ypos;
        addToAssetStateMap();
        addToCategoryAssetMap();
    }
    
    /**
     * Unlike the four-argument constructor, this one leaves serverAssetState unset and registers
     * only when addToMaps is true, which lets callers build instances that stay out of the shared
     * lists.
     */
    public UserAsset(long id, AssetState state, int xpos, int ypos, boolean addToMaps) {
        this.id = id;
        this.state = state;
        this.x = (short) xpos;
        this.y = (short) ypos;
        if (addToMaps) {
        	addToAssetStateMap();
            addToCategoryAssetMap();
        }
    }
    
    /**
     * Takes its id from User.getNextUserAssetOrHelperId and registers in both maps through the
     * four-argument constructor.
     */
    public UserAsset(AssetState state, int xpos, int ypos) {
        this(User.getNextUserAssetOrHelperId(), state, xpos, ypos);
    }
    
    /**
     * Registers through the four-argument constructor, then copies the stored values. The int
     * arguments are narrowed to short or byte, so values outside those ranges wrap.
     */
    public UserAsset(long id, int assetStateId, AssetState state, int xpos, int ypos, Long startTime, Long activityStartTime, boolean flipStatus, int happiness, boolean inventoryItem,
    		int regenerateCount, int max_regenerate_count, int level, String craftitem, int contractLevel, boolean activityStartStatus , int ui , long uist , int sell) {
        this(id, state, xpos, ypos);
        this.asId = (short) assetStateId;
        this.ha = happiness;
        this.sst = startTime;
        this.ast = activityStartTime;
        this.fs = flipStatus;
        this.isIn = inventoryItem;
        this.rc = (short) regenerateCount;
        this.mrc = (short) max_regenerate_count;
        // A stored level of 0 becomes 1, matching the field default for an unset level.
        this.lvl = (byte) (level == 0? 1 :level) ;
        this.ci = craftitem;
        this.cL = (byte) contractLevel;
        this.as = activityStartStatus;
        this.uilvl = ui;
        this.uist = uist;
        this.inFg = sell;
    }

    public int getHappiness() {
        return ha;
    }
    
    public void setHappiness(int happiness) {
        this.ha = happiness;
    }

    /**
     * A state that starts after the current activity start means that activity belongs to an older
     * state, so the activity flag is cleared.
     */
    public void setStateStartTime(long startTime){
    	this.sst=startTime;
    	if( getStateStartTime() > getActivityStartTime()){
    		setActivityStartStatus(false);
    	}
    }
    
    /**
     * An activity counts as started when it begins at or after the state start.
     */
    public void setActivityStartTime(long startTime){
    	this.ast=startTime;
    	if (getActivityStartTime() >= getStateStartTime()){
    		setActivityStartStatus(true);
    	}
    	// With no state start yet, the state start is set just before the activity, so
    	// isInTransition holds: ast 1000 gives sst 999, and 999 <= 1000.
    	if( sst == 0){
    		sst = ast-1;
    		
    	}
    }

    public void setUiStartTime(long startTime){
    	this.uist= startTime;
    }
    
    public long getUiStartTime(){
    	return this.uist;
    }
    public boolean getFlipStatus(){
    	return this.fs;
    }
    public void setFlipStatus(boolean flip){
    	this.fs=flip;
    }
    public void setActivityStartStatus(boolean status){
    	this.as=status;
    }
    public boolean isActivityStartStatus(){
    	return as;
    }
    public void setLevel(int level) {
		this.lvl = (byte) level;
	}
    public void setUiLevel(int level) {
    	this.uilvl= level;
    }
    public void setSell(int  level) {
    	this.inFg= level;
    }
    public int getRegenerateCount() {
    	return this.rc;
    }
    public void setRegenerateCount(int  level) {
    	this.rc= (short)level;
    }
    public int getMaxRegenerateCount() {
    	return this.mrc;
    }
    public void setMaxRegenerateCount(int  level) {
    	this.mrc= (short)level;
    }
    public boolean isInventoryItem(){
    	return isIn;
    }
    public void setInventoryItem( boolean inInventory){
    	this.isIn=inInventory;
    }
    public String getCraftitem() {
		return ci;
	}

	public void setCraftitem(String craftitem) {
		this.ci = craftitem;
	}
	/**
	 * True when the current state, or a value set through setNextActivity, yields an activity.
	 */
	public boolean canTransition() {
		return getNextActivity() != null;
    }
    
    /**
     * Counts instances registered under the state, or 0 when the state has no list.
     */
    public static int getAssetStateCount(AssetState assetState) {
        List<UserAsset> userAssets = assetStateMap.get(assetState);
        if (userAssets != null) {
            return userAssets.size();
        }
        return 0;
    }
    
    public static Map<AssetState, List<UserAsset>> getAssetStateMap() {
        return assetStateMap;
    }

    public static Map<AssetCategory, List<UserAsset>> getCategoryAssetMap() {
        return categoryAssetMap;
    }
    
    public static void setAssetStateMap(Map<AssetState, List<UserAsset>> assetStateMap) {
        UserAsset.assetStateMap = assetStateMap;
    }

    public static void setCategoryAssetMap(Map<AssetCategory, List<UserAsset>> categoryAssetMap) {
        UserAsset.categoryAssetMap = categoryAssetMap;
    }

    /**
     * Resolves the state through getState first, which can fill it in during the initial render,
     * and does nothing when it stays null. The same instance added twice appears twice in the
     * list.
     */
    public void addToAssetStateMap() {
    	this.state=getState();
    	if( state!=null){
        	synchronized (assetStateMap) {
        		if (!assetStateMap.containsKey(state)) {
                	assetStateMap.put(state, new ArrayList<UserAsset>());
                }
                assetStateMap.get(state).add(this);
			}
    		
    	}
    }
    
    
    
    /**
     * The key test uses getAsset() while the insert and add use state.getAsset(), so state must
     * already be set when this runs.
     */
    public void addToCategoryAssetMap() {
        synchronized (categoryAssetMap) {
        	if (!categoryAssetMap.containsKey(getAsset().getAssetCategory())) {
                categoryAssetMap.put(state.getAsset().getAssetCategory(), new ArrayList<UserAsset>());
            }
            categoryAssetMap.get(state.getAsset().getAssetCategory()).add(this);
		}
    	
    }
  
    /**
     * Always returns a live list that is stored in the map, not a copy, so callers that add to it
     * change the registry.
     */
    public static List<UserAsset> getUserAssetForCategory(AssetCategory category) {
        if (!categoryAssetMap.containsKey(category)) {
            categoryAssetMap.put(category, new ArrayList<UserAsset>());
        }
        return categoryAssetMap.get(category);
    }
    
    /**
     * Compares the lowercased category name with the argument as given, so the argument must
     * already be lowercase to match.
     */
    public boolean isOfCategory(String categoryName){
    	return(this.getAsset() != null && this.getAsset().getAssetCategory() != null && this.getAsset().getAssetCategory().name != null && this.getAsset().getAssetCategory().name.toLowerCase().equals(categoryName));
    }
  
    /**
     * Looks up instances of one asset across the placed lists and inventory. When either asset or
     * category is missing, both are taken from the assetId lookup.
     */
    public static List<UserAsset> getUserAssetsbyAssetAndCategory(String assetId, Asset asset, AssetCategory assetCategory){
    	if(asset == null || assetCategory == null ){
    		assetCategory = AssetHelper.getAsset(assetId).getAssetCategory();
            asset =AssetHelper.getAsset(assetId);
    	}
    	
        List<UserAsset> categoryUserAsset = UserAsset.getUserAssetForCategory(assetCategory);
        List<UserAsset> inventoryItemlist = UserAsset.userAssetsInventoryMap.get(asset);
        // With no placed instances of the category, the inventory list is scanned directly and may
        // itself be null.
        if(categoryUserAsset==null || categoryUserAsset.size()==0){
        	categoryUserAsset = inventoryItemlist;
        } else {
        	if(inventoryItemlist!=null) {
	        	// Works on a copy so that the inventory entries are not appended to the shared
	        	// category list.
	        	categoryUserAsset = new ArrayList<UserAsset>(categoryUserAsset);
	        	categoryUserAsset.addAll(inventoryItemlist);
	        } 
        }
    	List<UserAsset> userAssetByAssetId = new ArrayList<UserAsset>();
    	if(categoryUserAsset!=null && categoryUserAsset.size()!=0){
	        for (Iterator<UserAsset> iterator = categoryUserAsset.iterator(); iterator.hasNext();) {
	            UserAsset userAsset = iterator.next();
	            
	            // Reads the asset field directly rather than calling getAsset, so each entry must
	            // already have loaded its asset.
	            if (userAsset.asset.id.equals(assetId)) {
	            	userAssetByAssetId.add(userAsset);
	            }
	        }
        }
        return userAssetByAssetId;
    }
    
    /**
     * Returns an empty list when the id is unknown. Otherwise it filters the category's placed
     * instances, then the inventory copies, so placed instances come first.
     */
    public static List<UserAsset> getUserAssetsbyAssetId(String assetId){
        Asset asset = AssetHelper.getAsset(assetId) ;
        if(asset !=null ){
        	List<UserAsset> categoryUserAsset = UserAsset.getUserAssetForCategory(AssetHelper.getAsset(assetId).getAssetCategory());
            List<UserAsset> inventoryItemlist = UserAsset.userAssetsInventoryMap.get(asset);
            
            List<UserAsset> userAssetByAssetId = new ArrayList<UserAsset>();
            for (Iterator<UserAsset> iterator = categoryUserAsset.iterator(); iterator.hasNext();) {
                UserAsset userAsset = iterator.next();
                
                if (userAsset.asset.id.equals(assetId)) {
                	userAssetByAssetId.add(userAsset);
                }
            }
            
            if(inventoryItemlist!=null) {
                for (Iterator<UserAsset> iterator = inventoryItemlist.iterator(); iterator.hasNext();) {
                    UserAsset userAsset = iterator.next();
                    
                    if (userAsset.asset.id.equals(assetId)) {
                    	userAssetByAssetId.add(userAsset);
                    }
                }
            }
            return userAssetByAssetId;
        }
        return new ArrayList<>();
    }

    /**
     * Moves to the state that the current state names as its next state.
     */
    public void moveToNextState() {
        AssetState nextState = state.getNextAssetState();
        moveToSpecifiedState(nextState);
    }

    /**
     * Unregisters from the old state's list before switching, so the instance is never in two
     * state lists at once. It keeps the old state for getPreviousState and the previous-activity
     * methods.
     */
    public void moveToSpecifiedState(AssetState nextState) {
        previousAssetState = state;
        
    	synchronized (assetStateMap) {
            if (assetStateMap.get(state) != null) {
                assetStateMap.get(state).remove(this);
            }
		}
    	this.state = nextState;
        addToAssetStateMap();
        // Clears the cached activity so that getNextActivity reads it again from the new state.
        nextActivity = null;
    }
    
    
    public AssetState getPreviousState()
    {
    	return previousAssetState;
    }
    
    public void setPrevAssetState(AssetState state)
    {
    	previousAssetState = state;
    }
    
    /**
     * Lazily caches the current state's activity. The cache is cleared by moveToSpecifiedState and
     * can be overridden with setNextActivity.
     */
    public Activity getNextActivity() {
        if(nextActivity == null) {
            AssetState nextState = getState();
            if(nextState == null) {
                nextActivity = null;
            } else {
                nextActivity = nextState.getActivity();
            }
        }
        return nextActivity;
    }
    
    public void setNextActivity(Activity activity) {
    	this.nextActivity = activity;
    }
    
    public boolean isUpgradingUi() {
    	return (getUiStartTime() > 0 );
    }
    
    /**
     * Returns -1 when the asset has no UI upgrade time for that level, which canUpgradeUi and
     * isNextLevelAnimated treat as no such level.
     */
    public int getUiUpgardeTime(int uiLevel){
    	return getAssetProperty(uiLevel, AssetProperty.UI_UPGRADE_TIME,-1);
    }
    
    /**
     * Checks for animations only when the next UI level has a configured upgrade time.
     */
    public boolean isNextLevelAnimated() {
        int nextLevel = getUiLevel()+1;
        if(getUiUpgardeTime(nextLevel) >= 0 ) {
            return asset.hasAnimations(nextLevel);
        }
        
        return false;
    }
    
    /**
     * Returns the first matching AssetProperty value parsed as an int, or defaultVal when there is
     * none. Either result is cached, and a value that is not an integer throws
     * NumberFormatException.
     */
    public int getAssetProperty(int level, String type, int defaultVal) {

        // The key is the plain string join: asset id "a", type "T" and level 2 give "aT2".
        Integer upgradecost = assetPropertyMap.get(getAsset().id+type+level);
        if(upgradecost == null ) {
            List<AssetProperty> ap = AssetProperty.getValue(getAsset().id, level, type);
            if( ap!= null && ap.size() > 0 ) {
                upgradecost = Integer.parseInt(ap.get(0).value);
                assetPropertyMap.put(getAsset().id+type+level,upgradecost );
            }else {
                upgradecost = defaultVal;
                assetPropertyMap.put(getAsset().id+type+level,upgradecost);
            }
        }
        return upgradecost;
    }
    
    public int getUiUpgardeCost(int uiLevel){
    	return getAssetProperty(uiLevel, AssetProperty.UI_UPGRADE_COST,0);
    }
    
    /**
     * Blocked while visiting a neighbour's village, while a UI upgrade is running (a non-zero
     * start time), or when the next level has no configured time.
     */
    public boolean canUpgradeUi(){
    	if (KiwiGame.isNeighborVillage) {
    		return false;
    	}
    	if(isUpgradingUi()){
    		return false;
    	}
        int level = getUiLevel()+1; //get next level time because level has not increased yet
    	if((getUiUpgardeTime(level)) < 0 ) {
        	return false;
    	}
		return true;
    }
    
    public int getAssetStateId(){
    	return asId;
    }
    
    public AssetState getState() {
        return getState(false);
    }
    
    /**
     * getState() with false never loads from the database; it returns the cached state except in
     * the initial-render border case.
     */
    public AssetState getState(boolean forcetoget) {
    	// During the first render, an instance with neither a state nor a state id takes a random
    	// first-border state. The shared list is shuffled in place and its head is used.
    	if(state == null && asId == 0 && UserAssetRenderer.initialRender){
    		if(BorderActor.firstBorderAssetStates== null){
    			BorderActor.firstBorderAssetStates = AssetHelper.getAssetStateForFirstBorder();
    		}
    		Collections.shuffle(BorderActor.firstBorderAssetStates);
    		state = BorderActor.firstBorderAssetStates.get(0);
    		
    	}
    	// Forced lookup first tries AssetHelper by state id, then a generic game-database fetch.
    	if(forcetoget) {
            if(state == null) {
                state = AssetHelper.getAssetState(asId);
            }
            if(state == null) {
                state = AssetHelper.getInstance(GenericDbHelper.DbType.GAME_DB,
                		AssetState.class, asId, Boolean.TRUE);
            }
        }
    	return state;
    }
    
    public boolean hasSameAsset(UserAsset userAsset) {
        AssetState state = getState();
        AssetState otherState = userAsset != null ? userAsset.getState() : null;
        return state != null && otherState != null && state.getAsset().equals(otherState.getAsset());
    }
    
    /**
     * With an assetId, the asset is loaded and the instance is moved to that asset's last state,
     * updating the state id. If the asset has no last state, the asset is dropped and null is
     * returned. Without an assetId, the asset comes from the force-loaded state.
     */
    public Asset getAsset() {
        if(asset == null) {
            if (assetId != null) {
				asset = AssetHelper.getAsset(assetId);
				if (asset != null) {
					state = asset.getLastState();
					if(state == null) {
						asset = null;
					}else {
						asId = state.id;
					}
				}
			} else {
				AssetState state = getState(true);
				if (state != null) {
					asset = state.getAsset();
				}
			}
            if(asset != null) {
                // Clears both checksum fields on the loaded Asset object whenever this instance
                // resolves it.
                this.asset.marketImageMd5 = null;
                this.asset.imageZipMd5 = null;
            }
        }
    	return asset;
    }

    /**
     * Prefers the current state's activity id, then the UI-upgrade marker while an upgrade is
     * running, then a fixed placeholder text.
     */
    public String getAssetStateActivityName() {
    	AssetState state = getState();
    	if( state!=null){
	    	Activity activity = state.getActivity();
	    	if( activity!=null){
	    		return activity.id;
	    	}
    	}
        if (isUpgradingUi()) {
            return Activity.UIUPGRADE;
        }
        return "NULL - String";
    }
    
    public String getPreviousActivityId() {
    	String activityName = null;
    	if( previousAssetState!=null){
	    	Activity activity = previousAssetState.getActivity();
	    	if( activity!=null){
	    		activityName = activity.id;
	    	}
    	}

    	return activityName;
    }
    
    /**
     * Needs associatedActor whenever a previous state is set. Upgradeable actors report the
     * duration from the previous level, and all others report the plain activity duration for that
     * state.
     */
    public long getPreviousActivityTime() {
        long activityTime = 0;
        if(previousAssetState != null) {
        	if( associatedActor instanceof UpgradeableActor ) {
        		activityTime = ((UpgradeableActor)associatedActor).getPreviousLevelActivityDuration(previousAssetState);
        	}
        	else {
        		activityTime = associatedActor.getActivityDuration(previousAssetState);
        	}
        }
        return activityTime;
    }
    
    /**
     * Like place, but finds the front tile in the given tile layer and has no snow-mountain border
     * case.
     */
    public PlaceableActor placeStaicLocationAssets(TileType type){
    	TileActor frontTile = (TileActor) KiwiGame.gameStage.baseTileGroup.getTileAt(x, y, true,type);
    	PlaceableActor actor = (PlaceableActor) Asset.place(this, frontTile, null, fs);

        if (getAsset().isCountableHouse()) {
            User.houseCount++;
        }
        associatedActor = actor;
        if (actor instanceof CraftActor) {
			((CraftActor)actor).setCraftitem(ci);
		}
        return actor;
    }
    
    /**
     * Places the actor on its stored tile, counts countable houses, records the actor and passes
     * the craft item to craft actors.
     */
    public PlaceableActor place() {
    	PlaceableActor actor;
    	TileActor frontTile =  (TileActor) KiwiGame.gameStage.baseTileGroup.getTileAt(x, y, true);
    	// A snow-mountain asset left of the static border start becomes a StaticBorderActor. This
    	// branch returns early, so it skips the house count and craft-item steps below.
    	if(frontTile.isoX < Config.STATIC_BORDER_START_ISOX && getAsset().id.contains("snowmountain")){
    		//if snow mountain on border startx/y is lesser than forbidden x/y then create static border user asset
        	PackedAsset staticBorderaset = PackedAsset.getTiledAsset("bgs/"+Config.CURRENT_LOCATION.getPrefix()+"snow_mountain.txt",getAsset().id,1,1);
            actor = new StaticBorderActor("x", staticBorderaset, null, this, frontTile, fs);
            ((StaticBorderActor)actor).afterPlace(this);
            KiwiGame.gameStage.addPlaceableActor(actor);
            associatedActor = actor;
            return actor;
        } else {
        	actor = (PlaceableActor) Asset.place(this, frontTile, null, fs);
        }
        
        if (getAsset().isCountableHouse()) {
            User.houseCount++;
        }
        associatedActor = actor;
        if (actor instanceof CraftActor) {
			((CraftActor)actor).setCraftitem(ci);
		}

        return actor;
    }
    
    public PlaceableActor getAssociatedActor() {
        return associatedActor;
    }
    
    public void setAssociatedActor(PlaceableActor actor) {
    	this.associatedActor = actor;
    }
    
    @Override
    public String toString() {
        if(getAsset() != null && getState() != null) {
            return ("UserAsset: [asset:" + getAsset().id + ", state: " + getState().name + ", xpos: "+ ((int)this.x) + ", ypos: " + ((int)this.y) + " ]");
        }else {
            return ("UserAsset: [asset: NULL" + ", state: " + this.asId + ", xpos: "+ ((int)this.x) + ", ypos: " + ((int)this.y) + " ]");
        }
    }

    /**
     * Updates the local count first, then reports ADD_HAPPINESS for the associated actor to the
     * server.
     */
    public void addHappinessCount(int count){
    	this.ha +=count;
    	ServerApi.takeAction(ServerAction.ADD_HAPPINESS, associatedActor, null, true, null);
    }
    public int getHappinessCount(){
    	return this.ha;
    }
    public Long getStateStartTime(){
    	return this.sst;
    }    
    public Long getActivityStartTime(){
    	return this.ast;
    }
    
    /**
     * In transition means a state start exists, an activity start exists, and the activity began
     * at or after the state start: sst 500 with ast 700 is true, while ast 0 is false.
     */
    public boolean isInTransition(){
		if ((this.sst != 0) && (this.ast > 0)
				&& (this.sst <= this.ast))
			return true;
		else
		return false;
    }
    
    /**
     * Moves the activity start to just before the state start, so isInTransition becomes false
     * without clearing either time.
     */
    public void cancelActivity(){
    	this.ast = sst -1l;
    }
    
    /**
     * Takes an inventory copy back onto the map and opens purchase mode with it as the context
     * actor so the player can position it.
     */
    public PlaceableActor placeInventoryItem() {
    	TileActor frontTile;
        // Position 0,0 means no stored tile. The closest free tile near the screen centre that
        // fits the footprint is used, and getNumTilesX/Y swap the sides when flipped.
        if(x == 0 && y == 0) {
        	frontTile = (TileActor) TileActor.findClosestFreeTileOnScreenCenter(getNumTilesX(), getNumTilesY(), getAsset().getTileType());
        }else {
        	frontTile = TileActor.getTileActorAt(x, y, true);
        }
    	DraggableActor actor = (DraggableActor)Asset.place(this, frontTile, null, fs);
    	
    	// Inventory copies are kept out of the state and category maps, so they are registered
    	// only once placed.
    	this.addToAssetStateMap();
        this.addToCategoryAssetMap();
        if (!KiwiGame.gameStage.purchaseMode) {
            KiwiGame.gameStage.startPurchaseMode();
        }
        if( actor.getBasePrimaryTile() != null ){
        	actor.checkAndShowAvailability(actor.getBasePrimaryTile());
        	KiwiGame.gameStage.panToTileActor(actor.getBasePrimaryTile(), 0, RelativePosition.CENTER);
        }
        KiwiGame.gameStage.setContextActor(actor);
        return actor;
    }
    
    /**
     * Clears this instance's cloud boost contribution first, then removes it from every state list
     * of its asset, not just the current state, and from its category list. The inventory and
     * exploration maps are left unchanged.
     */
    public void remove() {
		updateCloudActorBoostUserAssetMap(new ArrayList<Boost>());
		synchronized (assetStateMap) {
			for (AssetState state : assetStateMap.keySet()) {
				if (state.getAsset().equals(this.getAsset())) {
					List<UserAsset> userAssets = assetStateMap.get(state);
					userAssets.remove(this);
				}
			}
		}
		synchronized (categoryAssetMap) {
			for (AssetCategory assetCategory : categoryAssetMap.keySet()) {
				if (assetCategory.equals(this.getAsset().getAssetCategory())) {
					List<UserAsset> userAssets = categoryAssetMap.get(assetCategory);
					userAssets.remove(this);
				}
			}
		}
		associatedActor = null;
	}
    
    /**
     * Returns up to quantity actors in list order. Null actors are included, and a quantity that
     * is never reached, such as -1, returns all of them.
     */
    public static List<PlaceableActor> getActors(AssetState state, int quantity){
    	List<PlaceableActor> actors = new ArrayList<PlaceableActor>();
    	synchronized (assetStateMap) {
			List<UserAsset> userAssets = assetStateMap.get(state);
	    	if(userAssets != null){
	    		for(UserAsset userAsset : userAssets){
	    			actors.add(userAsset.associatedActor);
	    			if(actors.size() == quantity){
	    				break;
	                }
	            }
	        }
    	}
        return actors;
    }
    
    /**
     * Scans every state of the asset, skipping instances without an actor. With filter set it also
     * skips actors that cannot transition, and it returns early once quantity actors are
     * collected.
     */
    public static List<PlaceableActor> getActors(Asset asset, int quantity, boolean filter){
    	List<PlaceableActor> actors = new ArrayList<PlaceableActor>();
        synchronized (assetStateMap) {
			Set<AssetState> assetStates = assetStateMap.keySet();
	        if( assetStates !=null){
	            for( AssetState state : assetStates){
	                if( state.getAsset().equals(asset)){
	                	List<UserAsset> userAssets = assetStateMap.get(state);
	                	for(UserAsset userAsset : userAssets) {
                			PlaceableActor associatedActor = userAsset.associatedActor;
                			if(associatedActor != null && (!filter || associatedActor.canTransition())) {
                				actors.add(userAsset.associatedActor);
                				if(actors.size() == quantity) {
                					return actors;
                				}
                            }
                        }
	                }
	            }
	        }
		}
        return actors;
    }
    
    public static Comparator<Asset> assetComparatorByCategoryOrder(final List<AssetCategoryName> assetCategoriesOrder){
		return new Comparator<Asset>() {           
            @Override
            public int compare(Asset a1, Asset a2) {
                return UserAsset.compare(a1, a2, assetCategoriesOrder);
            }            
        };
	}
    
    public static Comparator<UserAsset> userAssetComparatorByCategoryOrder(final List<AssetCategoryName> assetCategoriesOrder){
		return new Comparator<UserAsset>() {           
            @Override
            public int compare(UserAsset a1, UserAsset a2) {
                return UserAsset.compare(a1.getAsset(), a2.getAsset(), assetCategoriesOrder);
            }            
        };
	}
    
    /**
     * Ranks assets by their category's index in the order list; a category id that names no
     * AssetCategoryName constant makes valueOf throw.
     */
    public static int compare(Asset a1, Asset a2, final List<AssetCategoryName> assetCategoriesOrder) {
    	int a1Index, a2Index;
    	
    	if(a1.getAssetCategory() == null && a2.getAssetCategory() == null){
        	a1Index = -1;
        	a2Index = -1;
    	}else {
    		a1Index = a1.getAssetCategory() == null ? -1 : assetCategoriesOrder.indexOf(AssetCategoryName.valueOf(StringUtils.
    				toUpperCase(a1.getAssetCategory().id)));
    		a2Index = a2.getAssetCategory() == null ? -1 : assetCategoriesOrder.indexOf(AssetCategoryName.valueOf(StringUtils.
    				toUpperCase(a2.getAssetCategory().id)));
    	}
    	
        // Both ranked: ascending index, so HOUSES (1) comes before TREES (3) with a result of -2.
        if (a1Index != -1 && a2Index != -1) {
            return a1Index - a2Index;
        }
        
        // Only a1 ranked: the result is minus its index, so a1 comes first unless its index is 0,
        // which gives a tie.
        if (a1Index != -1) {
            return -a1Index;
        }
        
        // Only a2 ranked: a positive index puts a2 first. Anything else, including two unranked
        // assets, is a tie.
        if (a2Index != -1) {
            return a2Index;
        }
        
        return 0;
    }
    
    /**
     * Flattens all inventory lists, but returns null rather than an empty list when no copies are
     * held.
     */
    public static List<UserAsset> getAllUserAssetInInventory() {
    	List<UserAsset> assetsInInventory = new ArrayList<UserAsset>();
    	int count = 0;
        for (Map.Entry<Asset, List<UserAsset>> entry : userAssetsInventoryMap.entrySet()) {
        	if(entry.getValue()!=null && entry.getValue().size()>0){
        		assetsInInventory.addAll(entry.getValue());
        		count += entry.getValue().size();
        	}
        }
        if(count > 0){
            return assetsInInventory;
        }else{
            return null;
        }
    }
    
    public static List<Asset> getAllAssetInInventory() {
    	List<Asset> assetsInInventory = new ArrayList<Asset>();
        for (Map.Entry<Asset, List<UserAsset>> entry : userAssetsInventoryMap.entrySet()) {
        	assetsInInventory.add(entry.getKey());
        }
        
        // Sorts a fresh list of the map's keys; the map itself keeps no order.
        Collections.sort(assetsInInventory,assetComparatorByCategoryOrder(assetCategoriesOrder));
        
        return assetsInInventory;
    }
    
    /**
     * Matches an existing slot by asset id rather than by Asset equality. Only a newly created
     * slot raises the occupied slot count.
     */
    public void addUserAssetToInventory() {
    	Asset asset = this.getState().getAsset();
    	for (Map.Entry<Asset, List<UserAsset>> entry : userAssetsInventoryMap.entrySet()) {
    		if(entry.getKey().id.equals(asset.id)) {
    			entry.getValue().add(this);
    			return;
    		}
    	}
    	List<UserAsset> assetList = new ArrayList<UserAsset>();
    	assetList.add(this);
    	UserAsset.userAssetsInventoryMap.put(asset, assetList);
    	InventoryCombinedPopup.occupiedSlotCount++;
    }
    
    /**
     * With more than one copy in the matching slot, only this copy is removed. Otherwise the whole
     * slot is dropped by Asset key and the slot count falls by one, so removing two copies takes
     * two calls.
     */
    public void removeAssetFromInventory() {
        for (Map.Entry<Asset, List<UserAsset>> entry : UserAsset.userAssetsInventoryMap.entrySet()) {
            if(entry.getKey().id.equals(this.getState().getAsset().id)) {
            	if(entry.getValue().size() > 1) {
            		entry.getValue().remove(this);
            		return;
            	}
            }
        }
        
        UserAsset.userAssetsInventoryMap.remove(this.getState().getAsset());
        InventoryCombinedPopup.occupiedSlotCount--;
    }
    
    public static List<UserAsset> getInventoryUserAssetList(Asset asset) {
    	return UserAsset.userAssetsInventoryMap.get(asset);
    }
    
    
//Returns number of inventory slots used
    public static int getInventoryAssetCount() {
    	return UserAsset.userAssetsInventoryMap.size();
    }
    
    public static Map<Asset, List<UserAsset>> getInventoryMap(){
    	return UserAsset.userAssetsInventoryMap;
    }    
    
    public static boolean isAssetPresentInInventory(Asset asset) {
    	// A key with an empty list counts as absent.
    	return (UserAsset.userAssetsInventoryMap.get(asset)!= null && UserAsset.userAssetsInventoryMap.get(asset).size() > 0 )? true : false;
    }
    
    public static List<PlaceableActor> getActors(Asset asset, boolean filter){
    	return getActors(asset, -1, filter);
    }
    /**
     * Clears all shared registries, boost tables and the property cache, and resets the shared
     * train actor, at the end of a session.
     */
    public static void disposeOnFinish(){
    	synchronized (assetStateMap) {
			assetStateMap.clear();
		}
		synchronized (categoryAssetMap) {
			categoryAssetMap.clear();
		}
    	userAssetsInventoryMap.clear();
    	userAssetBoostMap.clear();
    	pendingUserAssets.clear();
    	boostList.clear();
    	boostResRewardsMap.clear();
    	boostActivityTimeMap.clear();
    	cloudAssetBoostResRewardsMap.clear();
    	cloudAssetBoostActivityTimeMap.clear();
    	assetPropertyMap.clear();
    	MovingTrainActor.trainActor = null;
    }
        
	@Deprecated
	public int getLevel() {
		return lvl;
	}

	public int getUiLevel() {
		return uilvl;
	}

	public int getSell() {
		return inFg;
	}

	/**
	 * Only the stored sell value 2 marks the instance as for sale.
	 */
	public boolean isForSale(){
		return (inFg == 2) ;
	}
	/**
	 * Next UI level's upgrade time minus the elapsed time; it goes negative once the time has run
	 * out.
	 */
	public int getUiUpgradeRemainingDuration(long elapsedTime) {
        return (int) (getUiUpgardeTime(getUiLevel()+1) - elapsedTime);
    }
	
    /**
     * Speed-up cost in the asset category's speed resource, based on what remains of the running
     * activity, or of the UI upgrade if one is running.
     */
    public int getSpeedCost(long currentTime) {
        String resource = getAsset().getAssetCategory().getSpedResource().getAbsoluteName();
        
        int time = (int) (associatedActor.getActivityDuration() - currentTime);
		if (isUpgradingUi()) {
			// if upgrade in progress get ui upgrade time
			time = getUiUpgradeRemainingDuration(currentTime);
		}

		int a = 0;

		// From 3600 up the cost scales per hour: per-hour cost 10 with 5400 left gives 15. From 60
		// to 3599 it scales per minute, with the minimum as a floor when the result truncates to
		// 0. From 1 to 59 it is the minimum, and 0 or less costs nothing.
		if (time >= 3600) {
			a = (int) (AssetHelper.getSpeedUpPerHourCost(resource) * time / 3600.0);
		} else if (time >= 60 && time < 3600) {
			a = (int) (AssetHelper.getSpeedUpPerMinCost(resource) * time / 60.0);

			if (a == 0) {
				a = AssetHelper.getSpeedUpMinimumCost(resource);
			}
		} else if (time > 0 && time < 60) {
			a = AssetHelper.getSpeedUpMinimumCost(resource);

		}

        return Math.round(a);
    }
    
    public void resetContractLevel(){
		setContractLevel(0);
    }

	public void setContractLevel(int level) {
		this.cL = (byte) level;
	}
	public int getContractLevel() {
		return this.cL;
	}
	
	/**
	 * A flipped instance swaps its footprint, so a 3 by 2 asset covers 2 by 3 tiles.
	 */
	public int getNumTilesX(){
		return fs ? getAsset().numTilesY : getAsset().numTilesX;
	}
	
	public int getNumTilesY(){
		return fs ? getAsset().numTilesX : getAsset().numTilesY;
	}

	/**
	 * Swaps in new, empty maps rather than clearing. Anyone still holding the map returned earlier
	 * by getAssetStateMap or getCategoryAssetMap keeps the old contents.
	 */
	public static void disposeOnSocialVisiting() {
		synchronized (assetStateMap) {
			assetStateMap = null;
			assetStateMap = new HashMap<AssetState, List<UserAsset>>();
		}
		synchronized (categoryAssetMap) {
			categoryAssetMap = null;
			categoryAssetMap = new HashMap<AssetCategory, List<UserAsset>>();
		}
	}
	
	/**
	 * Empties the state and category maps in place; inventory, exploration and boost tables are
	 * kept.
	 */
	public static void disposeOnVisitingLocation() {
		synchronized (assetStateMap) {
			assetStateMap.clear();
		}
		synchronized (categoryAssetMap) {
			categoryAssetMap.clear();
		}
	}

	/**
	 * An expired quest building counts as unfinished while it is short of its last state and its
	 * state name does not contain "regen".
	 */
	public boolean isUnfinishedBuilding() {
		return getAsset().isExpiredQuestBuilding()
				&& !getState().isLastState() && !getState().state.contains("regen");
	}
	
	public static int getAllExplorationAsset(AssetState state){
		if(explorationUserAssetsMap.containsKey(state)){
			return explorationUserAssetsMap.get(state).size();
		} else return 0;
	}
	
	/**
	 * Files the asset under its current state, so it must have a resolvable state.
	 */
	public static void addExploredAsset(UserAsset uasset){
		List<UserAsset> userAssetArray = explorationUserAssetsMap.get(uasset.getState());
		if(userAssetArray == null){
			userAssetArray = new ArrayList<UserAsset>();
			explorationUserAssetsMap.put(uasset.getState(), userAssetArray);
		}
		explorationUserAssetsMap.get(uasset.getState()).add(uasset);
	}
	
	/**
	 * Finds the list by the current state, so the state must match the one used in
	 * addExploredAsset. It then also unregisters the asset from the main maps through remove.
	 */
	public static void removeExploredAsset(UserAsset removeAsset){
		explorationUserAssetsMap.get(removeAsset.getState()).remove(removeAsset);
		removeAsset.remove();
	}
	
	public static UserAsset getExploredUserAsset(Long id){
		for (Map.Entry<AssetState,List<UserAsset>> entry : explorationUserAssetsMap.entrySet()) {
			for (UserAsset ua : entry.getValue()) {
				if (ua.id == id) {
					return ua;
				}
			}
		}
		return null;
	}
	
	/**
	 * Rebuilds the property map from the serialized array, dropping blank values. It must run
	 * after deserialization, since the map itself is transient.
	 */
	public void initProperties() {
		if (properties != null)
			properties.clear();

		if (userAssetProperties != null && userAssetProperties.length > 0) {
			if (properties == null) {
				properties = new HashMap<String, String>();
			}
			for (UserAssetProperty prop : userAssetProperties) {
				if (prop.propertyValue != null && !prop.propertyValue.trim().equals(""))
					properties.put(prop.propertyName, prop.propertyValue);
			}
		}
	}
	
	public String getProperty(String propName) {
        return getProperty(propName, null);
    }

    public String getProperty(String propName, String defaultVal) {
        if (! hasProperty(propName)) return defaultVal;
        return properties.get(propName);
    }
    
    public Integer getIntProperty(String propName) {
        return getIntProperty(propName, null); 
    }
    
    /**
     * Absent or blank properties give the default; other values are parsed and throw
     * NumberFormatException when not numeric.
     */
    public Integer getIntProperty(String propName, Integer defaultVal) {
        if (! hasProperty(propName)) return defaultVal;
        return Integer.parseInt(getProperty(propName));
    }
    
    public Float getFloatProperty(String propName) {
        return getFloatProperty(propName, null);
    }
    
    public Float getFloatProperty(String propName, Float defaultVal) {
        if (! hasProperty(propName)) return defaultVal;
        return Float.parseFloat(getProperty(propName));
    }
    
    public Long getLongProperty(String propName) {
        return getLongProperty(propName, null);
    }
    
    public Long getLongProperty(String propName, Long defaultVal) {
        if (! hasProperty(propName)) return defaultVal;
        return Long.parseLong(getProperty(propName));
    }
    
    /**
     * Writes to both the map and any array entry with the same name, so a later initProperties
     * keeps the value. Names not already in the array stay only in the map.
     */
    public void setProperty(String propertyName, String propertyValue) {
        if( properties == null ) {
            properties = new HashMap<String, String>();
        }
        // Null becomes an empty string, which hasProperty then treats as absent.
        if (propertyValue == null) propertyValue = "";
        
        if (properties == null) properties = new HashMap<String, String>();
        if (! properties.containsKey(propertyName) || ! properties.get(propertyName).equals(propertyValue))
        	properties.put(propertyName, propertyValue);
        
        if (userAssetProperties != null) {
        	for(UserAssetProperty property : userAssetProperties) {
        		if( property.propertyName.equals(propertyName)) {
        			property.propertyValue = propertyValue;
        		}
        	}
         }
    }
    
    public void setIntProperty(String propertyName, int propertyValue) {
        setProperty(propertyName, propertyValue+"");
    }
    
    public void setLongProperty(String propertyName, long propertyValue) {
        setProperty(propertyName, propertyValue+"");
    }
    
    public void setProperty(String propertyName, float propertyValue) {
        setProperty(propertyName, propertyValue+"");
    }
    
    /**
     * An empty or whitespace-only value counts as missing.
     */
    public boolean hasProperty(String propName) {
        if (properties == null) return false;
        String val = properties.get(propName);
        return (val != null && ! val.trim().equals(""));
    }

	/**
	 * Each name ends with '&', for example "asset_property_name[]=a&asset_property_name[]=b&".
	 * Names and the values from getPropertyValuesForUrl come out in the same order only while the
	 * map is not changed between the two calls.
	 */
	public String getPropertyNamesForUrl() {
        String out = "";
        if (properties != null) {
            Iterator<String> itr = properties.keySet().iterator();
            while (itr.hasNext()) {
                out += "asset_property_name[]=" + itr.next() + "&";
            }
        }
        return out;
    }
    
    public String getPropertyValuesForUrl() {
        String out = "";
        if (properties != null) {
            for (String key : properties.keySet()) {
                out += "asset_property_value[]=" + properties.get(key) + "&";
            }
        }
        return out;
    }
	/**
	 * 
	 * @param boostType either resource or activity
	 * @param amt boost amount to add
	 */
	private static void addCloudAssetBoost(Object boostType, int amt) {
		// Check if boostType is instance of DbResource.Resource
		if (boostType instanceof DbResource.Resource) {
			DbResource.Resource resource = (DbResource.Resource) boostType;
			// Check if map contains resource key and update value
			// If value is null add KV pair
			if (cloudAssetBoostResRewardsMap.get(resource) == null) {
				// Entries start at 0 and then accumulate, so adding 5 and then 3 for one resource
				// stores 8.
				cloudAssetBoostResRewardsMap.put(resource, new BoostData(0));
			}
			BoostData boost = cloudAssetBoostResRewardsMap.get(resource);
			boost.updateBoost(boost.amount + amt);
			cloudAssetBoostResRewardsMap.put(resource, boost);

		} else if (boostType instanceof Activity) {
			Activity activity = (Activity) boostType;
			// Check if map contains Actiivty key and update value
			// If value is null add KV pair
			if (cloudAssetBoostActivityTimeMap.get(activity) == null) {
				cloudAssetBoostActivityTimeMap.put(activity, new BoostData(0));
			}
			BoostData boost = cloudAssetBoostActivityTimeMap.get(activity);
			boost.updateBoost(boost.amount + amt);
			cloudAssetBoostActivityTimeMap.put(activity, boost);
		}
	}
	
	/**
	 * Subtracts by adding the negated amount through the int overload, so an entry can fall to 0
	 * and stay in the map.
	 */
	private static void removeCloudAssetBoost(Object boostType, int amt) {
		// Check if boostType is instance of DbResource.Resource
		if(boostType instanceof DbResource.Resource){
			addCloudAssetBoost((DbResource.Resource) boostType, -1 * amt);
		}else if (boostType instanceof Activity) {
			addCloudAssetBoost((Activity) boostType, -1 * amt);
		}
	}

	
	/**
	 * 
	 * @param boostType resource
	 * @return boost object 
	 */ 
	public static BoostData getCloudAssetBoost(Resource boostType) {
		if (cloudAssetBoostResRewardsMap.get(boostType) != null) {
			return cloudAssetBoostResRewardsMap.get(boostType);
		} 
		return null;
	}

	public static BoostData getCloudAssetBoost(Activity boostType) {
		if (cloudAssetBoostActivityTimeMap.get(boostType) != null) {
			return cloudAssetBoostActivityTimeMap.get(boostType);
		} 
		return null;
	}
	
	/**
	 * Returns this instance's boost list last recorded by updateCloudActorBoostUserAssetMap, or
	 * null if none was recorded.
	 */
	public List<Boost> getCloudAssetBoost() {
		if (userAssetBoostMap.get(id) != null) {
			return userAssetBoostMap.get(id);
		} 
		return null;
	}

	/**
	 * Subtracts every boost in the old list from the shared totals, then records the new list and
	 * adds only its positive amounts. Passing an empty list, as remove does, withdraws the
	 * instance's contribution.
	 */
	public void updateCloudActorBoostUserAssetMap(List<Boost> boostList) {
		if (userAssetBoostMap.get(id) != null) {
			//Parse existing boost and remove from cloudAssetBoostResRewardsMap and cloudAssetBoostActivityTimeMap
			for (Boost boost : userAssetBoostMap.get(id)) {
				UserAsset.removeCloudAssetBoost(boost.getBoostType(), boost.getBoost().amount);
			}
		}
		userAssetBoostMap.put(id, boostList);
		//Parse boost and add to cloudAssetBoostResRewardsMap and cloudAssetBoostActivityTimeMap
		for (Boost boost : boostList) {
			if (boost.getBoost().amount > 0) {
				UserAsset.addCloudAssetBoost(boost.getBoostType(), boost.getBoost().amount);
			}
		}
	}
	
	/*
	 * This will return the boosts of the latest previous state which gives boosts
	 */
	public List<Boost> getCloudActorBoostOfPreviousState(){
		// Walks from the first state up to, but not including, the current state. It keeps the
		// last non-empty boost list it finds, so it returns an empty list when no earlier state
		// gives a boost.
		List<Boost> boostList = new ArrayList<Boost>();
			AssetState presentState = getState();
			AssetState firstState =  getAsset().getFirstState();
			while (! firstState.equals(presentState)) {
				List<Boost> previousBoost = firstState.getCloudAssetBoostList(lvl);
				if (previousBoost.size()>0) {
					boostList.clear();
					boostList.addAll(previousBoost);
				}
				firstState = firstState.getNextAssetState();
			}
			return boostList;
	}
	
	
	/*
	 * This will return boost which user assets give on next state
	 */
	public List<Boost> getCloudActorBoostOfNextNonZeroBoostState(){
		// Returns the activity and resource boosts of the first state from the current one onward
		// that has any. If none does, it returns the last state's lists, which may be empty.
		AssetState presentState = getState();
		AssetState lastState = getAsset().getLastState();
		while (! presentState.equals(lastState)) {
			if (presentState.getCloudAssetBoostActivityList(lvl).size()!=0 || presentState.getCloudAssetBoostResRewardsList(lvl).size()!=0) {
				List<Boost> boost = new ArrayList<Boost>();
				boost.addAll(presentState.getCloudAssetBoostActivityList(lvl));
				boost.addAll(presentState.getCloudAssetBoostResRewardsList(lvl));
				return boost;	
			}
			presentState = presentState.getNextAssetState();
		}
		List<Boost> boost = new ArrayList<Boost>();
		boost.addAll(presentState.getCloudAssetBoostActivityList(lvl));
		boost.addAll(presentState.getCloudAssetBoostResRewardsList(lvl));
		return boost;
	}
	
	/**
	 * After harvest the boosts of the last earlier boosting state apply; before it, those of the
	 * next boosting state.
	 */
	public List<Boost> getCloudActorBoostOfPreviousOrNextNonZeroBoostState(){
		if (cloudActorBoostHarvested()) {
			return getCloudActorBoostOfPreviousState();
		}
		return getCloudActorBoostOfNextNonZeroBoostState();
	}
	
	/**
	 * Harvested means the current state counts as after the asset's state named "1", using isAfter
	 * with its second argument true.
	 */
	public boolean cloudActorBoostHarvested(){
		if (getState().isAfter(AssetHelper.getStateFromStateName(getAsset(), "1"), true)) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * Reads boosts at the stored level, not the UI level. It returns the amount of the first boost
	 * whose type equals boostType, or 0 for no match or for a type that is neither resource nor
	 * activity.
	 */
	public int getCloudActorBoostForState(Object boostType, AssetState state){
		if (boostType instanceof DbResource.Resource) {
			List<BoostResouceReward> boostResources = state.getCloudAssetBoostResRewardsList(getLevel());
			for (BoostResouceReward boost : boostResources) {
				if (boost.getBoostType().equals(boostType)) {
					return boost.getBoost().amount;
				}
			}
		}
		if (boostType instanceof Activity) {
			List<BoostActivityTime> boostActivities = state.getCloudAssetBoostActivityList(getLevel());
			for (BoostActivityTime boost : boostActivities) {
				if (boost.getBoostType().equals(boostType)) {
					return boost.getBoost().amount;
				}
			}
			
		}
		return 0;
	}
	/*
	 * Highest boost of the given type over all states of the asset
	 */
	public int getCloudActorMaxBoost(Object boostType){
		// Checks every state from first to last, including the last one after the loop. The result
		// never goes below 0.
		AssetState state = getAsset().getFirstState();
		int maxBoost = 0;
		while (! state.equals(getAsset().getLastState())){ 
			int boost = getCloudActorBoostForState(boostType, state);
			if (boost > maxBoost) {
				maxBoost = boost;
			}
			state = state.getNextAssetState();
		}
		int boost = getCloudActorBoostForState(boostType, state);
		if (boost > maxBoost) {
			maxBoost = boost;
		}
		return maxBoost;
	}
	

	/*
	 * Filter user asset which are providing boost of particular type
	 */
	public static List<UserAsset> getBoostBuildings(Object boostType) {
		// Returns null rather than an empty list when nothing matches. An instance is added once
		// for each of its boosts that matches, so it can appear more than once.
		List<UserAsset> boostUserAssetList = null;
		List<UserAsset> userAssetList = getUserAssetForCategory(AssetCategory.getCategory(AssetCategoryName.BOOSTBUILDINGS));
		for (UserAsset userAsset : userAssetList) {
			List<Boost> boostList = userAsset.getCloudActorBoostOfPreviousOrNextNonZeroBoostState();
			for (Boost boost : boostList) {
				if (boostType.equals(boost.getBoostType())) {
					if (boostUserAssetList == null) {
						boostUserAssetList = new ArrayList<UserAsset>();
					}
					boostUserAssetList.add(userAsset);
				}
			}
		}
		return boostUserAssetList;
	}
	
	/**
	 * 
	 * @param boostType either resource or activity
	 * @param bd boost object
	 */
	public static void addBoost(Object boostType, BoostData bd) {
		// Check if boostType is instance of DbResource.Resource
		if(boostType instanceof DbResource.Resource){
			DbResource.Resource resource = (DbResource.Resource) boostType;
			// Check if map contains resource key and update value
			// If value is null add KV pair
			if (boostResRewardsMap.get(resource) ==null) {
				// The first BoostData given for a key is stored as is. Later additions change that
				// same object, so the caller's first object carries the running total.
				boostResRewardsMap.put(resource, bd);
			} else {
				BoostData temp = boostResRewardsMap.get(resource);
				temp.amount += bd.amount;
			}
		}else if (boostType instanceof Activity) {
			Activity activity = (Activity) boostType;
			// Check if map contains Actiivty key and update value
			// If value is null add KV pair
			if (boostActivityTimeMap.get(activity)==null) {
				boostActivityTimeMap.put(activity, bd);
			} else {
				BoostData temp = boostActivityTimeMap.get(activity);
				temp.amount += bd.amount;
			}
		}
	}
	
	public static void removeBoost(Object boostType, BoostData bd) {
		if(boostType instanceof DbResource.Resource){
			DbResource.Resource resource = (DbResource.Resource) boostType;
			
			// Keys with no entry are ignored, and entries remain in the map even when their amount
			// falls to 0 or below.
			if (boostResRewardsMap.get(resource)!=null) {
				BoostData temp = boostResRewardsMap.get(resource);
				
					temp.amount -= bd.amount;
				
			} 
		}else if (boostType instanceof Activity) {
			Activity activity = (Activity) boostType;
			
			if(boostActivityTimeMap.get(activity)!=null){
				BoostData temp = boostActivityTimeMap.get(activity);
				
					temp.amount -= bd.amount;
				
			}  
		}
	}
	
	/**
	 * Unlike the private int overload, this replaces the stored total with the given object
	 * instead of adding to it.
	 */
	public static void addCloudAssetBoost(Object boostType, BoostData bd) {
		// Check if boostType is instance of DbResource.Resource
		if(boostType instanceof DbResource.Resource){
			DbResource.Resource resource = (DbResource.Resource) boostType;
			cloudAssetBoostResRewardsMap.put(resource, bd);
		}else if (boostType instanceof Activity) {
			Activity activity = (Activity) boostType;
			cloudAssetBoostActivityTimeMap.put(activity, bd);
		}
	}
	
	public static BoostData getBoost(Resource boostType) {
		if (boostResRewardsMap.get(boostType)!=null) {
			return boostResRewardsMap.get(boostType);
		} 
		return null;
	}

	public static BoostData getBoost(Activity boostType) {
		if (boostActivityTimeMap.get(boostType)!=null) {
			return boostActivityTimeMap.get(boostType);
		} 
		return null;
	}
	
	/**
	 * Returns the first boost in the shared list whose type equals the string "challenge".
	 */
	public static BoostData getChallengeBoost(){
		for(Boost boost : boostList){
			if(boost.getBoostType().equals("challenge")){
				return boost.getBoost();
			}
		}
		return null;
	}
	
	public static class BoostData {
		public int amount;
		public long endTime;

		public BoostData(int amount, long endTime) {
			this.amount = amount;
			this.endTime = endTime;
		}
		public BoostData(int amount) {
			this.amount = amount;
			// With no end time given, Integer.MAX_VALUE is stored in the long field.
			this.endTime = Integer.MAX_VALUE;
		}

		public void updateBoost(int amount) {
			this.amount = amount;
		}

	}

	public static int getAssetCountInInventory(Asset asset) {
		List<UserAsset> assetList = userAssetsInventoryMap.get(asset);
		if(assetList != null) {
			return  assetList.size();
		}
		return 0;
	}

	/**
	 * Only the stored value 1 counts as soft-deleted.
	 */
	public boolean isSoftDeleted(){
		return sd == 1;
	}


}
