/*
 * Quest task for an exploration asset, stored in exploration_tasks; its action is an AssetState
 * and its target is that state's asset. Activation asks ExpansionHandler to prioritize targetAsset
 * for a number of expansions, and onFinish undoes this with deprioritize. That number comes from
 * countAll when it is positive, otherwise from getExpansionCount. For other task types, the
 * starting quantity counts owned assets already in the state and completes their state transitions
 * along the way; requiredQuantity, set by the three-argument activate, caps that count.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.ExpansionHandler;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.DistributedProbabilityModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@DatabaseTable(tableName = "exploration_tasks")
public class ExplorationTask extends BaseDaoEnabled<ExplorationTask, Integer> implements IActivityTask<Asset, AssetState> {

    @DatabaseField(columnName = "exploration_task_id", id = true)
    private int id;

    @DatabaseField(columnName = "target_asset_id", foreign = true)
    private Asset targetAsset;

    @DatabaseField(columnName = "count_all")
    private int countAll = 0;

    @DatabaseField(columnName = "asset_state_id", foreign = true)
    private AssetState assetState;
    
    /**
     * Shared prefix for the preference key, built from the asset state id, and the featured reward
     * key, built from the target asset id.
     */
    private String KEY = "exploration";
    
    /**
     * Set only by the three-argument activate; it is held in memory and not stored in the table.
     */
    private int requiredQuantity = 0;
    
	/**
	 * Reloads the state by id through AssetHelper and caches it in the field; both getTarget and
	 * getAction go through here.
	 */
	private AssetState getAssetState() {
		assetState = AssetHelper.getAssetState(assetState.id);
		return assetState;
	}
    
    @Override
    public Asset getTarget() {
        return getAssetState().getAsset();
    }

	@Override
	public AssetState getAction() {
		return getAssetState();
	}

	@Override
	public QuestTask.TaskMap<Asset, AssetState> getNewTaskMap() {
		return new QuestTask.TaskMap<Asset, AssetState>();
	}

	@Override
	public int getInitialQuantity(ActivityTaskType type) {
		 // Exploration tasks take their count from UserAsset.getAllExplorationAsset for this
		 // state; other types count owned assets of the target.
		 if(type == ActivityTaskType.EXPLORATION_TASK){
	        	return UserAsset.getAllExplorationAsset(getAssetState());
	        } else {
		        int quantity = 0;
	    		List<UserAsset> userAssetsList = UserAsset.getUserAssetsbyAssetId(getTargetId());
	    		if(userAssetsList!= null && userAssetsList.size() > 0){
	    			Iterator<UserAsset> itr = userAssetsList.iterator();
	    			while(itr.hasNext()){
	    				UserAsset userAsset = itr.next();
	    				// Each owned asset in this task's state has its state transition run to
	    				// completion now. With no actor yet, it is flagged to complete after the
	    				// game starts instead, and it counts either way.
	    				if(userAsset.getState().equals(getAssetState())){
	    					if(userAsset.associatedActor != null){
	    						userAsset.associatedActor.initializeStateTransitions();
	    						userAsset.associatedActor.startStateTransition(null);
	    						userAsset.associatedActor.completeStateTransition(); 
		    				} else {
		    					userAsset.completeStateTransitionAfterGamStart = true;
		    				}
	    					quantity ++;
	    				}
	    				
	    				// Checked after every asset, so the loop ends as soon as the count equals
	    				// requiredQuantity.
	    				if(quantity == requiredQuantity){
	    					break;
	    				}
	    			}
	    			
	    		}
	    		return quantity;
			}
	}

	@Override
	public boolean activate(ActivityTaskType type, int quantity) {
        if(type == ActivityTaskType.EXPLORATION_TASK) {
        	// A positive countAll from the row overrides the drawn expansion count.
        	if (countAll > 0)
        		ExpansionHandler.prioritize(targetAsset, getAction(), quantity, countAll);
        	else
        		ExpansionHandler.prioritize(targetAsset, getAction(), quantity, getExpansionCount());
        }
		return true;
	}

	@Override
	public String getTargetId() {
		return this.getTarget().id;
	}

	@Override
	public boolean activate(ActivityTaskType type, int quantity,
			QuestTask questTask) {

        if(type == ActivityTaskType.EXPLORATION_TASK) {
            // Quest status is read only for exploration tasks, while requiredQuantity below is
            // stored for every type.
            QuestStatus questStatus = questTask.getQuest().getStatus();
            switch (questStatus) {
                case USER_EXPIRED:
                case READY_FOR_ACTUAL_EXPIRY:
                    // Don't prioritize the target asset in case of user expired and expired quests
                    break;
                default:
                	if (countAll > 0)
                		ExpansionHandler.prioritize(targetAsset, getAction(), quantity, countAll);
                	else
                		ExpansionHandler.prioritize(targetAsset, getAction(), quantity, getExpansionCount());
                    break;
            }
        }
        requiredQuantity = questTask.requiredQuantity;
		return true;
	}

	@Override
	public boolean activateOnRestore(ActivityTaskType type, int quantity,
			QuestTask questTask) {
		// Uses the two-argument form, so on restore the quest status is not checked and
		// requiredQuantity is not updated.
		return this.activate(type, quantity);
	}

    @Override
    public void onFinish(int quantity) {

        // Reverses the prioritize call for the finished quantity.
        ExpansionHandler.deprioritize(targetAsset, getAction(), quantity);
    
    }

	@Override
	public void onComplete(ActivityTaskType type) {
	}

	@Override
	public void onReturningHome() {
	}

	@Override
	public void onVisitingNeighbor() {
	}
	
	// Picks a random expansion count from the featured rewards once and stores it as a user preference
	public int getExpansionCount() {

		// A stored value means a count was drawn earlier, so it is parsed and returned, keeping
		// the draw fixed for each asset state.
		String expansionString = User.getPreference(KEY + "_" + (int) getAssetState().id);
		if(expansionString == null){
			List<FeatureReward> rewards = AssetHelper.getFeaturedRewards(KEY + "_"+targetAsset.id);
			List<Float> list = new ArrayList<Float>();
			for (FeatureReward reward : rewards)
				list.add(reward.probability);
			// Probabilities are listed in reward order, so the index the model returns selects the
			// matching reward. For example, probabilities 0.7 and 0.3 for quantities 2 and 5 give
			// index 0 or 1, and so 2 or 5.
			DistributedProbabilityModel model = new DistributedProbabilityModel(list, false);
			FeatureReward reward = rewards.get(model.getNextIndex());
			// Saved as a string before returning, so the next call takes the parse branch.
			expansionString = reward.quantity + "";
			User.setPreference(KEY + "_" + (int) getAssetState().id, expansionString);
			return reward.quantity;
		}
		return Integer.parseInt(expansionString);
    
	}
	
	public String getExplorationAssetId(){
		return targetAsset.id;
	}
}
