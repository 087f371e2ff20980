package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Achievement;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.minigame.AssetPuzzle;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The Class QuestTask.
 */
@DatabaseTable(tableName = "quest_tasks")
public class QuestTask extends BaseDaoEnabled<QuestTask, Integer> {
    
    /** The quest icon type. */
    public QuestIconType questIconType = null;
    
    /**
     * The Enum QuestIconType.
     */
    public enum QuestIconType {
        
        /** The unique. */
        UNIQUE, 
 /** The asset. */
 ASSET, 
 /** The asset category. */
 ASSET_CATEGORY, 
 /** The other. */
 OTHER
    }
    
    /**
     * The Enum ExtraInfoPropertyType.
     */
    public static enum ExtraInfoPropertyType {
        
        /** The zoom asset. */
        ZOOM_ASSET("zoom_asset"), 
 /** The unlock asset. */
 UNLOCK_ASSET("unlock_assets"), 
 /** The generate asset. */
 GENERATE_ASSET("generate_asset"), 
 /** The show energy hud. */
 SHOW_ENERGY_HUD("show_energy_bar_on_main_hud");
        
        /** The name. */
        public String name = "";
        
        /**
         * Instantiates a new extra info property type.
         *
         * @param name the name
         */
        private ExtraInfoPropertyType(String name) {
            // The key looked up in the extra_dependencies column.
            this.name = name;
        }
    }
    
    /** The id. */
    @DatabaseField(id = true, columnName = "quest_task_id")
    private String id;

    /** The quest. */
    @DatabaseField(columnName = "quest_id", foreign = true)
    private Quest quest;

    /** The task type. */
    @DatabaseField(columnName = "activity_task_type")
    private String taskType;

    /** The task activity. */
    @DatabaseField(columnName = "activity_task_index")
    public int taskActivity;
    
    @DatabaseField(columnName = "icon_image")
    private String iconImage;

    /** The required quantity. */
    @DatabaseField(columnName = "required_quantity")
    public int requiredQuantity;


    /** The front description. */
    @DatabaseField(columnName = "front_description")
    public String frontDescription;

    /** The back description. */
    @DatabaseField(columnName = "back_description")
    public String backDescription;

    /** The skip cost. */
    @DatabaseField(columnName = "skip_cost")
    private int skipCost;

    /** The link to market. */
    @DatabaseField(columnName = "link_to_market")
    public boolean linkToMarket;
    
    @DatabaseField(columnName = "display_order")
    private int displayOrder = 0;
    
    /** The activity task. */
    public IActivityTask activityTask;

    /** The current quantity. */
    public int currentQuantity;

    /** The is activated. */
    private boolean isActivated = false;
    
    private int userQuestTaskQuantity = 0;
    private int userQuestTaskCount = 0;

    /** The quest task ui. */
    public IQuestTaskUI questTaskUI;
    
    TextureAsset questTaskIcon = null;
    
    @DatabaseField
    private int version;

    /** The extra dependencies. */
    @DatabaseField(columnName = "extra_dependencies")
    private String extraDependencies;
    
    /** The activity task map. */
    private static Map<ActivityTaskType, TaskMap> activityTaskMap = new HashMap<ActivityTaskType, TaskMap>();
    
    /**
     * This class represents a map of activityTasks.
     *
     * @param <Target> the generic type
     * @param <Action> the generic type
     */
    public static class TaskMap<Target, Action> extends HashMap<Target, Map<Action, List<QuestTask>>> {
        
        /**
         * Gets the task list.
         *
         * @param task the task
         * @return the task list
         */
        private List<QuestTask> getTaskList(QuestTask task) {
            IActivityTask activityTask = task.activityTask;
            Target target = (Target) activityTask.getTarget();
            // Missing buckets are created as a side effect, so exists() also allocates empty
            // entries. Target and action are HashMap keys, so their equals and hashCode decide
            // which tasks share a bucket.
            if(!containsKey(target)) { put(target, new HashMap<Action, List<QuestTask>>()); }
            Map<Action, List<QuestTask>> actionMap = get(target);

            Action action = (Action) activityTask.getAction();
            if(!actionMap.containsKey(action)) { actionMap.put(action, new ArrayList<QuestTask>()); }
            return actionMap.get(action);
        }

        /**
         * Adds the.
         *
         * @param task the task
         */
        public void add(QuestTask task) {
            List<QuestTask> taskList = getTaskList(task);
            if(!taskList.contains(task)) {
                taskList.add(task);
            }
        }

        /**
         * Exists.
         *
         * @param task the task
         * @return true, if successful
         */
        public boolean exists(QuestTask task) {
            return getTaskList(task).contains(task);
        }

        /**
         * Gets the tasks.
         *
         * @param target the target
         * @param action the action
         * @return the tasks
         */
        private List<QuestTask> getTasks(Target target, Action action) {
            Map<Action, List<QuestTask>> actionMap = this.get(target);
            if(actionMap != null) {
                return actionMap.get(action);
            }
            return null;
        }

        /**
         * Finish.
         *
         * @param targetObject the target object
         * @param action the action
         * @param quantity the quantity
         * @param task the task
         */
        public synchronized void finish(Target targetObject, Action action, int quantity, QuestTask task) {
            List<QuestTask> tasks = getTasks(targetObject, action);
            if(tasks != null) {
                // Iterate over a copy because a finished task is removed from the live bucket
                // inside the loop. Removing from the list being iterated would throw
                // ConcurrentModificationException.
                List<QuestTask> taskList = new ArrayList<QuestTask>(tasks);
                for(QuestTask _task : taskList) {
                	// A non-null task limits progress to bucket entries whose id matches it,
                	// ignoring case. With null, every task under this target and action gets the
                	// quantity.
                	if(task != null) {
                		if(_task.id.equalsIgnoreCase(task.id)) {
                			if(_task.finish(quantity)) {
                				tasks.remove(_task);
                			}
                		}
                	} else {
                		if(_task.finish(quantity)) {
                			tasks.remove(_task);
                		}
                	}
                }
            }
        }
       
        /**
         * Finish.
         *
         * @param task the task
         * @param quantity the quantity
         * @param sendServerNotification the send server notification
         * @param force the force
         * @param isExpired the is expired
         */
        public synchronized void finish(QuestTask task, int quantity, boolean sendServerNotification, boolean force, boolean isExpired) {
            IActivityTask activityTask = task.activityTask;

            // With no bucket for this target and action, task.finish is never called. A task that
            // was never added to this map therefore gets no progress, even when forced.
            List<QuestTask> tasks = getTasks((Target) activityTask.getTarget(), (Action) activityTask.getAction());
            if(tasks != null) {
                boolean isFinished = task.finish(quantity, sendServerNotification, force, isExpired);
                if(isFinished) {
                    tasks.remove(task);
                }
            }
        }
        
        /**
         * Finish.
         *
         * @param task the task
         * @param quantity the quantity
         */
        public void finish(QuestTask task, int quantity) {
            finish(task, quantity, true, false, false);
        }
        
        /**
         * Finish.
         *
         * @param task the task
         * @param quantity the quantity
         * @param sendServerNotification the send server notification
         */
        public void finish(QuestTask task, int quantity, boolean sendServerNotification) {
            finish(task, quantity, sendServerNotification, false, false);
        }

        /**
         * Force finish.
         *
         * @param task the task
         * @param quantity the quantity
         * @param sendServerNotification the send server notification
         */
        public void forceFinish(QuestTask task, int quantity, boolean sendServerNotification) {
            finish(task, quantity, sendServerNotification, true, false);
        }

        /**
         * Force finish.
         *
         * @param task the task
         * @param sendServerNotification the send server notification
         * @param isExpired the is expired
         */
        public void forceFinish(QuestTask task, boolean sendServerNotification, boolean isExpired) {
            finish(task, task.requiredQuantity, sendServerNotification, true, isExpired);
        }
    }

    /**
     * Gets the current quantity.
     *
     * @return the current quantity
     */
    public int getCurrentQuantity() {
        if(isCollectableConsumeTask()) {
            // The quantity is read live from the user's collectable count, not from
            // currentQuantity.
            return User.getCollectableCount(((CollectableActivityTask)getActivityTask()).getTarget().id);
        }
        return currentQuantity;
    }

    /**
     * Instantiates a new quest task.
     */
    public QuestTask() {}

    /**
     * Instantiates a new quest task.
     *
     * @param questTaskId the quest task id
     * @param quest the quest
     * @param taskType the task type
     * @param taskIndex the task index
     * @param requiredQuantity the required quantity
     * @param skipCost the skip cost
     * @param frontDescription the front description
     * @param backDescription the back description
     */
    public QuestTask(String questTaskId, Quest quest, String taskType, int taskIndex, int requiredQuantity, int skipCost, String frontDescription, String backDescription) {
        this.id = questTaskId;
        this.quest = quest;
        this.taskType = taskType;
        this.taskActivity = taskIndex;
        this.requiredQuantity = requiredQuantity;
        this.frontDescription = frontDescription;
        this.backDescription = backDescription;
        this.skipCost = skipCost;
    }

    /**
     * Gets the checks if is completed.
     *
     * @return the checks if is completed
     */
    public boolean isCompleted() {
        // A required quantity of 0 or less counts as complete immediately.
        return (currentQuantity >= requiredQuantity || requiredQuantity <= 0);
    }

    /**
     * Gets the skip cost.
     *
     * @return the skip cost
     */
    public int getSkipCost() {
        // Consume tasks price the skip from the collectables still missing, and this check runs
        // before the activation check below. For example, required 10, owned 4 and exchange count
        // 3 gives (10 - 4) * 3 = 18. Owning more than required makes the cost negative, which is
        // returned as 0. An exchange count of 0 or less falls back to the stored skip cost.
        if(isCollectableConsumeTask()) {
            if(isCompleted()) {
                return 0;
            } else {
                int cost = 0;
                CollectableActivityTask activityTask = (CollectableActivityTask) getActivityTask();
                int exchangeCount = activityTask.getTarget().getExchangeCount();
                cost = skipCost;
                if(exchangeCount > 0) {
                    int requiredCollectables = requiredQuantity - User.getCollectableCount(activityTask.getTarget().id);
                    cost = requiredCollectables * exchangeCount;
                }
                if(cost < 0) {
                    return 0;
                }
                return cost;
            }
        }
        if(isCompleted() || !isActivated()) {
            return 0;
        } else {
            return skipCost;
        }
    }

    public boolean isCollectableConsumeTask() {
        return(getActivityTaskType().equals(ActivityTaskType.COLLECTABLE_ACTIVITY) && ((CollectableActivityTask)getActivityTask()).getType().equals(ResourceActivityTaskType.CONSUME));
    }

    public String getId() {
        return id;
    }
    
    public String getIconImage() {
		return iconImage;
	}

	/**
     * Gets the quest id.
     *
     * @return the quest id
     */
    public String getQuestId() {
        return getQuest().id;
    }

    /**
     * The format is "key=v1:v2;key2=...". For example, "zoom_asset=a:b" queried with "zoom_asset"
     * returns {"a","b"}. Entries without exactly one '=' or with an empty value are skipped. The
     * first match wins, and null means the key is absent.
     */
    public String[] getProperties(String propertyName) {
        if(extraDependencies != null && extraDependencies.length() != 0) {
            String[] metaProperties = extraDependencies.split(";");
            for(String s : metaProperties) {
                String[] property = s.split("=");
                if(property.length == 2 && property[0].equals(propertyName) && property[1].length() > 0) {
                    return property[1].split(":");
                }
            }
        }
        return null;
    }

    public String getAssetIdToZoom() {
        String[] props = getProperties(ExtraInfoPropertyType.ZOOM_ASSET.name);
        if(props != null && props.length > 0) {
            return props[0];
        }
        return null;
    }
    
    public String getAssetIdToUnlockInShop() {
        String[] props = getProperties(ExtraInfoPropertyType.UNLOCK_ASSET.name);
        if(props != null && props.length > 0) {
            return props[0];
        }
        return null;
    }
    
    public String[] getGenerateAssetProperties() {
        return getProperties(ExtraInfoPropertyType.GENERATE_ASSET.name);
    }
    
    public boolean shouldShowEnergyOnHud() {
        String[] props = getProperties(ExtraInfoPropertyType.SHOW_ENERGY_HUD.name);
        Boolean bool = false;
        if(props != null && props.length > 0) {
            try {
                // Only the exact string "1" enables the bar.
                bool = props[0].equals("1") ? true : false;
            } catch (Exception e) {
            }
        }
        return bool;
    }

    /**
     * Check and add energy hud.
     *
     * @return true, if successful
     */
    public boolean checkAndAddEnergyHud() {
        if(shouldShowEnergyOnHud()) {
        	ActiveModeHud hud = KiwiGame.uiStage.activeModeHud;
            if(hud != null && hud.namePlate != null) {	
                hud.namePlate.addEnergyProgressBar();
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Generate asset.
     *
     * @return true, if the asset was placed
     * property format is "assetId:tileType:tileX:tileY:placeAtLastState"
     * 
     */
    public boolean generateAsset() {
        String[] props = getGenerateAssetProperties();
        // Expects exactly five parts; any other count places nothing. A non-numeric coordinate or
        // flag, or an unknown tile type name, throws out of this method.
        if(props != null && props.length == 5) {
            Asset asset = AssetHelper.getAsset(props[0]);
            if(asset == null) {
                return false;
            }
            // Generation happens only while the user owns no asset with this id, and only in the
            // default location.
            List<UserAsset> existingUserAssets = UserAsset.getUserAssetsbyAssetId(asset.id);
            if(existingUserAssets.isEmpty() == false) {
                return false;
            }
           
            if(Config.CURRENT_LOCATION.equals(GameLocation.DEFAULT) == false) {
                return false;
            }

            int tileX = Integer.parseInt(props[2]);
            int tileY = Integer.parseInt(props[3]);
            TileActor.TileType tileType = TileActor.TileType.valueOf(Utility.toUpperCase(props[1]));

            TileActor tileActor = TileActor.getTileActorAt(tileX, tileY);
            boolean isAvailable = false;

            // First walk up to 20 tiles in +Y from the configured tile, stopping early if a tile
            // is missing.
            for(int i = 0; i < 20 && tileActor != null; i++) {
                isAvailable = tileActor.isAvailable(asset.numTilesX, asset.numTilesY, tileType);
                if(isAvailable == true) {
                    break;
                } else {
                    if(isAvailable == false) {
                        tileY += 1;
                        tileActor = TileActor.getTileActorAt(tileX, tileY);
                    }
                }
            }

            // Then try up to 20 random free LAND tiles, each checked against the configured tile
            // type.
            for(int i = 0; i < 20 && isAvailable == false; i++) {
                if(isAvailable == false) {
                    tileActor = TileActor.getRandomFreeTile(TileActor.TileType.LAND);
                }
                if(tileActor != null) {
                    isAvailable = tileActor.isAvailable(asset.numTilesX, asset.numTilesY, tileType);
                }
                if(isAvailable == true) {
                    break;
                }
            }

            if(asset != null && isAvailable == true) {
                boolean placeAtLastState = Integer.parseInt(props[4]) == 1 ? true : false;
                PlaceableActor actor;
                if(placeAtLastState == true) {
                    actor = (PlaceableActor) asset.getLastState().place(tileActor, null);
                } else {
                    actor = (PlaceableActor) asset.place(tileActor, null);
                }
                if(actor != null) {
                    if(actor.getBasePrimaryTile() == null) {
                        actor.placeOnFreeTile(false);
                    }
                    if(actor.userAsset != null && actor.getBasePrimaryTile() != null) {
                        // The final iso position is copied into the user asset before ADD, so the
                        // server records where the actor ended up.
                        actor.userAsset.x = actor.getBasePrimaryTile().isoX;
                        actor.userAsset.y = actor.getBasePrimaryTile().isoY;
                        ServerApi.takeAction(com.draviria.backend.ServerAction.ADD, actor, null, true);
                        actor.initializeStateTransitions();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Removes the generated asset.
     *
     * @return true, if any actor was removed
     * property format is "assetId:tileType:tileX:tileY:placeAtLastState"
     */
    public boolean removeAsset() {
        String[] props = getGenerateAssetProperties();
        boolean isRemoved = false;
        if(props != null && props.length == 5) {
            Asset asset = AssetHelper.getAsset(props[0]);
            if(asset == null) {
                return false;
            }

            List<PlaceableActor> placeableActors = UserAsset.getActors(asset, 1, false);
            // Walk backwards so that removing by index does not shift the entries still to be
            // visited.
            for (int i = placeableActors.size() -  1; i >= 0; i--) {
                PlaceableActor actor = placeableActors.remove(i);
                ServerApi.takeAction(ServerAction.DELETE, actor.userAsset, null, true, null);
                KiwiGame.gameStage.removeActor(actor);
                isRemoved = true;
            }
        }
        return isRemoved;
    }

    /**
     * Notify action.
     *
     * @param <Target> the generic type
     * @param <Action> the generic type
     * @param activityTaskType the activity task type
     * @param targetObject the target object
     * @param action the action
     * @param task the task
     * @return true, if successful
     */
    public static <Target, Action> boolean notifyAction(ActivityTaskType activityTaskType, Object targetObject, Object action, QuestTask task) {
        // Achievements are notified with quantity 1 even when no task map is registered for this
        // type.
        notifyGooglePlayAchievements(activityTaskType, targetObject, action, 1);
        
        // Returns true whenever a map exists for the type, whether or not any task matched.
        TaskMap<Target, Action> actionTaskMap = (TaskMap<Target, Action>) activityTaskMap.get(activityTaskType);

        if(actionTaskMap != null) {
            actionTaskMap.finish((Target) targetObject, (Action) action, 1, task);
            return true;
        }
        return false;
    }

    /**
     * Notify action.
     *
     * @param <Target> the generic type
     * @param <Action> the generic type
     * @param activityTaskType the activity task type
     * @param targetObject the target object
     * @param action the action
     * @return true, if successful
     */
    public static <Target, Action> boolean notifyAction(ActivityTaskType activityTaskType, Object targetObject, Object action) {
        return notifyAction(activityTaskType, targetObject, action, 1);
    }

    /**
     * Notify action.
     *
     * @param <Target> the generic type
     * @param <Action> the generic type
     * @param activityTaskType the activity task type
     * @param targetObject the target object
     * @param action the action
     * @param quantity the quantity
     * @return true, if successful
     */
    public static <Target, Action> boolean notifyAction(ActivityTaskType activityTaskType, Object targetObject, Object action, int quantity) {
        notifyGooglePlayAchievements(activityTaskType, targetObject, action, quantity);
        
        TaskMap<Target, Action> actionTaskMap = (TaskMap<Target, Action>) activityTaskMap.get(activityTaskType);

        if(actionTaskMap != null) {
            actionTaskMap.finish((Target) targetObject, (Action) action, quantity, null);
            return true;
        }
        return false;
    }

    /**
     * Notify google play achievements.
     *
     * @param <Target> the generic type
     * @param <Action> the generic type
     * @param activityTaskType the activity task type
     * @param targetObject the target object
     * @param action the action
     * @param quantity the quantity
     */
    public static <Target, Action> void notifyGooglePlayAchievements(ActivityTaskType activityTaskType, Object targetObject, Object action, int quantity) {
        Achievement.notifyGooglePlayAchievementsIncrements(activityTaskType.getName(), targetObject, action, quantity);
    }
    
    /**
     * Gets the activity task type.
     *
     * @return the activity task type
     */
    public ActivityTaskType getActivityTaskType() {
        return ActivityTaskType.valueOf(StringUtils.toUpperCase(this.taskType));
    }
    
    /**
     * Gets the task map.
     *
     * @return the task map
     */
    private TaskMap getTaskMap() {
        ActivityTaskType type = getActivityTaskType();
        // GUIDED tasks are registered under their base type, so notifications for that base type
        // reach them. The map is created from activityTask, which must already be set.
        if(type == ActivityTaskType.GUIDED) {
            type = ((GuidedTask)activityTask).getBaseActivityTaskType();
        }
        if(activityTaskMap.containsKey(type) == false) {
            activityTaskMap.put(type, activityTask.getNewTaskMap());
        }        
        return activityTaskMap.get(type);
    }

    /**
     * Activate a quest.
     *
     * @return true, if successful
     */
    public boolean activate(boolean sendServerNotification) {
        if(Config.DEBUG) {
            EventLogger.QUESTS.info("Activating Quest Task : " + id);
        }
        ActivityTaskType activityTaskType = getActivityTaskType();
        // If no activity task resolves, nothing is registered and the previous activation state is
        // returned.
        IActivityTask activityTask = activityTaskType.getActivityTask(taskActivity);

        if(activityTask != null) {
            this.activityTask = activityTask;
            Object assetOrAssetCategory = activityTask.getTarget();
            if(assetOrAssetCategory instanceof Asset) {
                Asset asset = (Asset)assetOrAssetCategory;
                if(asset.isLEPremiumAsset() && GameParameter.showPremiumAsset == false) {
                	// For a premium asset, refresh the shop on the asset's category
                	Shop.refreshCategory = Utility.toLowerCase(asset.getAssetCategory().id);
                }
            }
            if(quest.isChallengeQuest()) {
                Asset asset = getQuest().getChallenge().getLimitedChallengeAsset();
                if(asset != null) {
                	Shop.refreshCategory = Utility.toLowerCase(asset.getAssetCategory().id);
                }
            }

            // Read the task count from the server response map
            if(User.userQuestTaskMap.containsKey(getId())) {
                // The server-side count for this task, used below for sink activation and progress
                // restore.
                userQuestTaskCount = User.userQuestTaskMap.get(getId());
            }

            /* If the current location doesn't support the task, finish it with its initial quantity and leave it inactive */
            if(requiredQuantity > 0 && Config.CURRENT_LOCATION.isSupported(this.activityTask.getTargetId(), activityTaskType) == false) {
                int quantity = this.getInitialQuantity();
                if(quantity > 0 && quantity - currentQuantity > 0) {
                    this.finish(quantity - currentQuantity, false, true, false);
                }
                isActivated = false;
            } else {
                TaskMap taskMap = getTaskMap();
                // An already registered task returns here. That skips the initial-quantity
                // catch-up and the server count restore below, so they run only on the first
                // registration.
                if(taskMap.exists(this)) { return true; }
                if(activityTaskType.equals(ActivityTaskType.SINK_ACTIVITY)) {
                    // Sink tasks are activated only while the server count is below the required
                    // quantity.
                    if(userQuestTaskCount < requiredQuantity) {
                        ((SinkActivityTask)this.activityTask).activateWithQuestData(getActivityTaskType(), requiredQuantity, this);
                    }
                } else {
                    this.activityTask.activate(getActivityTaskType(), requiredQuantity, this);
                }
                taskMap.add(this);

                int quantity = this.getInitialQuantity();
                // Catch up to the activity's initial quantity. For example, initial 5 and current
                // 2 finishes 3 more. A task needing 0 or less is finished with 1, which completes
                // it at once.
                if(quantity > 0 && quantity - currentQuantity > 0) {
                    taskMap.finish(this,quantity - currentQuantity, true);
                } else {
                    if(requiredQuantity <= 0) {
                        taskMap.finish(this,1, sendServerNotification);
                    }
                }
                isActivated = true;
            }
            
            // Setting the server response
            if(User.userQuestTaskMap.containsKey(getId())) {
                if(userQuestTaskCount > currentQuantity) {
                    setQuantityOnStartup(userQuestTaskCount - currentQuantity);
                }
            }
        }
        // Re-check puzzles after activation, since another puzzle part may already be complete.
        if(isActivated && isPuzzleQuestTask()) {
            // checking this is because most of the time activate will notify another asset puzzle but the one above might not be completed don't want to
            // over-ride that, so we check again if a part of the puzzle is being activated
            AssetPuzzle.checkForPuzzle(null);
        }
        
        return isActivated;
    }

    /**
     * Activate the quest on start up or when we are loading a quest that was already started.
     */
    public void activateOnRestore() {
        if(currentQuantity < requiredQuantity) {
            this.activityTask.activateOnRestore(getActivityTaskType(), requiredQuantity, this);
        }
    }

    /**
     * Checks if is activated.
     *
     * @return true, if is activated
     */
    public boolean isActivated() {
        return isActivated;
    }

    /**
     * Complete on start up.
     *
     * @param quantity the quantity
     */
    public void setQuantityOnStartup(int quantity) {
        setQuantityOnStartup(quantity, false);
    }
    
    public void setQuantityOnStartup(int quantity, boolean sendServerNotification) {
        // In a supported location, go through the task map so a completed task also leaves its
        // bucket. Otherwise finish directly.
        if(Config.CURRENT_LOCATION.isSupported(activityTask.getTargetId())) {
            getTaskMap().forceFinish(this,quantity, sendServerNotification);
        } else {
            finish(quantity, sendServerNotification, true, false);
        }
    }

    public void setUserQuestTaskQuantity(int userQuestTaskQuantity) {
        this.userQuestTaskQuantity = userQuestTaskQuantity;
    }
    
    public int getUserQuestTaskQuantity() {
        return this.userQuestTaskQuantity;
    }
    
    /**
     * Update quantity.
     *
     * @param updateQuantity the update quantity
     * @param sendServerNotification the send server notification
     */
    protected void updateQuantity(int updateQuantity, boolean sendServerNotification) {
        // LEVEL_UP tasks store an absolute value; all other tasks accumulate.
        if(taskType.equalsIgnoreCase("LEVEL_UP")) {
            this.currentQuantity = updateQuantity;
        } else {
            this.currentQuantity += updateQuantity;
        }

        // Client-side quests never send task updates to the server.
        if(sendServerNotification && !quest.isClientSideQuest()) {
            ServerApi.takeAction(com.draviria.backend.ServerAction.QUEST_TASK_UPDATE, this, null, true);
        }
        if(questTaskUI != null) {
            questTaskUI.updateTaskQuantity(currentQuantity);
        }
    }

    /**
     * Finish.
     *
     * @param quantity the quantity
     * @return true, if successful
     */
    private boolean finish(int quantity) {
        return finish(quantity, true, false, false);
    }

    /**
     * Finish.
     *
     * @param quantity the quantity
     * @param sendServerNotification the send server notification
     * @return true, if successful
     */
    protected boolean finish(int quantity, boolean sendServerNotification, boolean force, boolean isExpired) {

        // Load the quest first in case only its foreign id is populated.
        getQuest();

        updateQuantity(quantity, sendServerNotification);
        activityTask.onFinish(quantity);

        // The progress animation is skipped only when a task requiring 0 or less is forced.
        if(!force || this.requiredQuantity > 0) {
            if(getQuest().isLocationSupported()) {
                // No progress animation when a task without required quantity is finished by force.
                getQuest().getQuestUI().showProgressAnimation();
            }
        }
        if(isCompleted()) {
            // Rewards are granted only when notifying the server, so the startup and restore paths
            // grant nothing.
            if(sendServerNotification) {
                checkAndAddCollectables(force , isExpired);
            }
            activityTask.onComplete(getActivityTaskType());
            getQuest().notifyQuestTaskCompletion(this, isExpired);
        }

        // The caller uses this result to remove the task from its bucket.
        return isCompleted();
    }

    public void checkAndRemoveCollectable() {
        if(isCollectableConsumeTask()) {
            CollectableActivityTask collectableActivityTask = (CollectableActivityTask) getActivityTask();
            try {
                int quantity = User.getCollectableCount(collectableActivityTask.getTarget().id);
                int currentQnt = getCurrentQuantity();
                // Removes the smallest of the owned count, the current quantity and the required
                // quantity.
                if(quantity > currentQnt) {
                    quantity = currentQnt;
                }
                int requiredQnt = requiredQuantity;
                if(quantity > requiredQnt) {
                    quantity = requiredQnt;
                }

                User.reduceCollectableCount(collectableActivityTask.getTarget(), quantity, null,true,null);
            } catch (User.NegativeCountException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Finish the quest task on start up.
     */
    public void finishOnStartUp() {
        forceFinishQuestTask(false, false);
    }

    /**
     * Finish the quest task when it has actually expired.
     */
    public void finishOnActualExpired() {
        finish(requiredQuantity, false, true, true);
    }

    public void forceFinishQuestTask(boolean sendServerNotification, boolean isExpired) {
        TaskMap taskMap = getTaskMap();
        if(taskMap != null) {
            taskMap.forceFinish(this, sendServerNotification, isExpired);
        }
    }
    
    /**
     * Gets the quest.
     *
     * @return the quest
     */
    public Quest getQuest() {
        // An unloaded foreign quest carries only its id; a null name is taken to mean it has not
        // been loaded yet.
        if(quest.name == null) {
            quest = AssetHelper.getQuest(quest.id);
        }
        return quest;
    }

    public void setQuest(Quest q) {
        this.quest = q;
    }
    
    public boolean isPuzzleQuestTask() {
        // Matches any action starting with "puzzle", with or without the underscore.
        if(getActivityTask() instanceof GameEventTask && ((GameEventTask)activityTask).getAction().startsWith("puzzle")) {
            return true;
        }
        return false;
    }
    
    /**
     * Identity is the id alone, case-sensitive, so TaskMap buckets deduplicate by id.
     */
    @Override
    public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		QuestTask other = (QuestTask) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	/**
	 * Adds collectable rewards for special quest tasks: expansion tasks, sink activity tasks
	 * and tasks whose target is an asset with a gold cost.
	 */
	public void checkAndAddCollectables(boolean force , boolean isExpired) {
		if(isExpired){
		    // No collectables should be added in case quest is hard expired
		    return;
		} 
		if(getQuest().isSpecialQuest()) {
			boolean isExpansionActivity = taskType.equals(ActivityTaskType.EXPANSION.name());
			if(isExpansionActivity) {
				String collectableIdConfig = GameParameter.leExpansionReward;
				if(collectableIdConfig != null && collectableIdConfig.equals("") == false) {
					// The config value must be "collectableId:amountPerUnit". Without a colon,
					// indexOf returns -1 and substring throws. For example, "c:2" with
					// getCountAll() of 3 grants 6. A forced finish still calls
					// addCollectableCount, but with 0.
					int colonIdx = collectableIdConfig.indexOf(":");
					String colletableName = collectableIdConfig.substring(0, colonIdx);
					int collectableQuantityPerActivity = Integer.parseInt(collectableIdConfig.substring(colonIdx+1, collectableIdConfig.length()));
					int quantity = !force ? collectableQuantityPerActivity * ((AssetStateTask)activityTask).getCountAll() : 0;
					Map<String, String> params = new HashMap<String, String>();
					params.put("quest_id", quest.id);
					User.addCollectableCount(Collectable.findById(colletableName), quantity , null , params);
				} else {
					return;
				}
			}

			boolean isSinkActivity = taskType.equals(ActivityTaskType.SINK_ACTIVITY.name());
			if(isSinkActivity) {
				String collectableIdConfig = GameParameter.leExpansionReward;
				if(collectableIdConfig != null && collectableIdConfig.equals("") == false) {
					int colonIdx = collectableIdConfig.indexOf(":");
					String colletableName = collectableIdConfig.substring(0, colonIdx);
					int collectableQuantityPerActivity = Integer.parseInt(collectableIdConfig.substring(colonIdx+1, collectableIdConfig.length()));
					
					Map<String, String> sinkTaskParams = Utility.decodeString(((SinkActivityTask) activityTask).getCost());

					int sinkCount = 0;
					// Keys containing the collectable suffix are skipped. A value "a@b"
					// contributes b * a, so "5@2" adds 10. A value without '@' is parsed as a
					// number with quantity 1. An '@' at position 0 counts as no separator.
					for(String key : sinkTaskParams.keySet()) {
						if(!key.contains(Config.COLLECTABLE_SUFFIX)) {
							String value = sinkTaskParams.get(key);
							String resourceId = sinkTaskParams.get(key);
							int qnt = 1;
							int idx = value.indexOf("@");
							if(idx > 0) {
								resourceId = value.substring(0, idx);
								qnt = Integer.parseInt(value.substring(idx + 1, value.length()));
							}
							sinkCount += (qnt * Integer.parseInt(resourceId));
						}
					}
					
					int quantity = !force ? collectableQuantityPerActivity * sinkCount : 0;
					Map<String, String> params = new HashMap<String, String>();
					params.put("quest_id", quest.id);
					User.addCollectableCount(Collectable.findById(colletableName), quantity , null , params);
				} else {
					return;
				}
			}
			
			Object target = activityTask.getTarget();
    		if(target instanceof Asset) {
				Asset asset = (Asset) target;
				AssetCost ac = asset.getCost(DbResource.Resource.GOLD);
				if(ac != null && ac.quantity > 0){
					String premiumAssetCollectableIdConfig = GameParameter.lePermiumAssetReward;
					if(premiumAssetCollectableIdConfig != null && premiumAssetCollectableIdConfig.equals("") == false) {
						int colonIdx = premiumAssetCollectableIdConfig.indexOf(":");
						String colletableName = premiumAssetCollectableIdConfig.substring(0, colonIdx);
						// The reward is proportional to the gold cost. For example, 2 per gold on
						// a 15 gold asset grants 30.
						int collectableQuantityPerGold = Integer.parseInt(premiumAssetCollectableIdConfig.substring(colonIdx+1, premiumAssetCollectableIdConfig.length()));
						int quantity = !force ? collectableQuantityPerGold * ac.quantity : 0;
						Map<String, String> params = new HashMap<String, String>();
						params.put("quest_id", quest.id);
						User.addCollectableCount(Collectable.findById(colletableName), quantity , null , params);
					}
				}
			}
		}
	}

	/**
	 * The on visiting neighbor function is called so that all tasks within the given task map are notified that onVisitingNeighbor is called
	 *
	 * @param <Target> the generic type
	 * @param <Action> the generic type
	 */
	public static <Target, Action> void onVisitingNeighbor() {
		// Notifies every task still registered; completed tasks have already left their buckets.
		Iterator values = activityTaskMap.values().iterator();
		
		while(values.hasNext()) {
	    	  TaskMap<Target, Action> actionTaskMap = (TaskMap<Target, Action>)values.next();
	    	  
	    	  if(actionTaskMap == null) {
	    		  continue;
	    	  }
	    	  
	    	  Iterator targets = actionTaskMap.keySet().iterator();
	    	  while(targets.hasNext()) {
	    		  Target target = (Target)targets.next();
	    		  Map<Action, List<QuestTask>> actionMap = actionTaskMap.get(target);
	    		  Iterator actions = actionMap.keySet().iterator();
	    		  while(actions.hasNext()) {
	    			  Action action = (Action)actions.next();
	    			  List<QuestTask> tasks = actionMap.get(action);
	    			  if(tasks == null) {
	    				  continue;
	    			  }
	    			  for(QuestTask task : tasks) {
	    				  task.activityTask.onVisitingNeighbor();
	    			  }
	    		  }
	    	  }
	      }
	}
	
	/**
	 * The onReturningHome function is called so that all tasks within the given task map are notified that onReturningHome is called
	 *
	 * @param <Target> the generic type
	 * @param <Action> the generic type
	 */
	public static <Target, Action> void onReturningHome() {
		Iterator values = activityTaskMap.values().iterator();
		
		while(values.hasNext()) {
	    	  TaskMap<Target, Action> actionTaskMap = (TaskMap<Target, Action>)values.next();
	    	  
	    	  if(actionTaskMap == null) {
	    		  continue;
	    	  }
	    	  
	    	  Iterator targets = actionTaskMap.keySet().iterator();
	    	  while(targets.hasNext()) {
	    		  Target target = (Target)targets.next();
	    		  Map<Action, List<QuestTask>> actionMap = actionTaskMap.get(target);
	    		  Iterator actions = actionMap.keySet().iterator();
	    		  while(actions.hasNext()) {
	    			  Action action = (Action)actions.next();
	    			  List<QuestTask> tasks = actionMap.get(action);
	    			  if(tasks == null) {
	    				  continue;
	    			  }
	    			  for(QuestTask task : tasks) {
	    				  task.activityTask.onReturningHome();
	    			  }
	    		  }
	    	  }
	      }
	}

	/**
	 * Gets the activity complete quantity.
	 *
	 * @return the activity complete quantity
	 */
	public int getInitialQuantity() {		
		return activityTask.getInitialQuantity(getActivityTaskType());
	}
	
	
	/** 
	 * Returns the assetId if its fetched from target if not null.
	 */
	public String getAssetIfAny() {
		String assetId = null;
		if (activityTask instanceof AssetStateTask || activityTask instanceof AssetActivityTask) {
			assetId = activityTask.getTargetId();
		}
		else if (activityTask instanceof CollectableActivityTask) {
			 Asset asset = Collectable.getCollectableSourceAsset(activityTask.getTargetId());
			 if(asset!=null){
				 assetId = asset.id;
			 }
		} 
		else if(activityTask instanceof ExplorationTask){
		    assetId = ((ExplorationTask)activityTask).getExplorationAssetId();
		}
		return assetId;
	}
	
	public static void notifyAssetStateAction(Asset asset, AssetState assetState){
	    QuestTask.notifyAction(ActivityTaskType.ASSET_STATE, asset, assetState);
	    AssetPuzzle.checkForPuzzle(asset.id);
	}
	public static void notifyAssetStateAction(UserAsset ua, AssetState assetState){
	    QuestTask.notifyAction(ActivityTaskType.ASSET_STATE, ua, assetState);
	    AssetPuzzle.checkForPuzzle(ua.assetId);
	}
	
	public AssetPuzzle getAssetPuzzle(){
	    if(getActivityTaskType() == ActivityTaskType.GAME_EVENT){
	        GameEventTask gameEventTask = (GameEventTask) activityTask;
	        // the puzzle action is sent as puzzle_<puzzleId>
	        if(gameEventTask.getAction().startsWith("puzzle_")) {
	            // An action of "puzzle_12" yields puzzle id 12; a non-numeric second part throws.
	            return AssetHelper.getAssetPuzzle(Integer.parseInt(gameEventTask.getAction().split("_")[1]));
	        }
	    }
	    return null;
	}
	
	public void reset() {
	    // For accumulating tasks this brings the quantity to zero and notifies the server.
	    updateQuantity(-currentQuantity, true);
	}
	
	public IActivityTask getActivityTask() {
	    // Resolved lazily for tasks that have not been activated.
	    if(activityTask == null) {
	        activityTask = getActivityTaskType().getActivityTask(taskActivity);
	    }
	    return activityTask;
	}

	public TextureAsset getQuestTaskIcon() {
		// The icon is resolved once and cached. The explicit icon image comes first, then the
		// asset's market texture, then the placeholder.
		if(this.questTaskIcon == null) {
            if((iconImage != null) && (!iconImage.trim().equals(""))) {
            	questTaskIcon =  TextureAsset.get(Config.QUEST_ICON_FOLDER + iconImage + ".png",
            			Config.QUEST_ICON_FOLDER + "quest_imagePlaceholder.png",false);
            	questIconType = QuestIconType.UNIQUE;
            }else if(questTaskIcon==null && getActivityTask().getTarget() instanceof Asset){
                questTaskIcon = ((Asset) getActivityTask().getTarget()).getMarketTextureAsset();
                questIconType = QuestIconType.ASSET;
            }else if(questTaskIcon==null && getActivityTask().getTarget() instanceof AssetCategory){
                questTaskIcon = TextureAsset.get(Config.QUEST_ICON_FOLDER + "quest_imagePlaceholder.png",false);
                questIconType = QuestIconType.ASSET_CATEGORY;
            }
            else if(questTaskIcon==null || !questTaskIcon.isLoaded()){
                questTaskIcon = TextureAsset.get(Config.QUEST_ICON_FOLDER + "quest_imagePlaceholder.png",false);
                questIconType = QuestIconType.OTHER;
            }
        }
        return questTaskIcon;
	}

	public static void disposeOnFinish() {
	    // Drops every registration, so tasks receive notifications again only after being
	    // activated anew.
	    activityTaskMap.clear();
	}
	
	public static void disposeOnVisitingLocation() {
	    disposeOnFinish();
	}
	

}
