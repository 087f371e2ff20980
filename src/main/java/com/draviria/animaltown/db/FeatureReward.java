/*
 * Maps one row of the feature_rewards table and picks a random reward for a feature type.
 * getFeatureReward builds one DistributedProbabilityModel per feature type from the rows'
 * probability values, in list order. It keeps the matching row list in a second static map. Each
 * later call draws an index from that model and returns the row at that position. getReward
 * resolves the row's reward id to a Collectable or a DbResource, depending on isCollectable.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;
import com.draviria.animaltown.util.DistributedProbabilityModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The persistent class for the feature_rewards database table.
 * 
 */
@DatabaseTable(tableName = "feature_rewards")
public class FeatureReward extends VerifiableDaoEnabled<FeatureReward, Integer>{

    public String getCamelName() {
        return "";
    }
    
    public FeatureReward(){
        
    }
    
    @Override
    public String getMD5HashString() {
        // Concatenates feature type, reward type, reward, quantity and probability; id, minLevel
        // and imagename do not take part.
        return featureType + rewardType + reward + quantity + probability;
    }
    
    
    public FeatureReward(String featureType, String rewardType, String reward,
            int quantity, String imagename) {
        this.featureType = featureType;
        this.rewardType = rewardType;
        this.reward = reward;
        this.quantity = quantity;
        this.imagename = imagename;
    }

    @DatabaseField(columnName="feature_reward_id", id = true) 
    public int id;

    @DatabaseField(columnName="feature_type")
    public String featureType;

    @DatabaseField(columnName="reward_type")
    public String rewardType;

    @DatabaseField
    public String reward;

    @DatabaseField
    public int quantity;

    @DatabaseField
    public float probability;

    @DatabaseField
    public int minLevel;
    
    @DatabaseField(columnName="imagename")
    public String imagename;

    private static HashMap<String, DistributedProbabilityModel> dpmList  = new HashMap<String, DistributedProbabilityModel>(4); 
    private static HashMap<String, List<FeatureReward>> rewardsListById  = new HashMap<String, List<FeatureReward>>(4); 
            

    /**
     * True when the reward id ends with the collectable suffix or the reward type contains it
     * anywhere.
     */
    public boolean isCollectable() {
        return (reward.endsWith(Config.COLLECTABLE_SUFFIX) || rewardType
                .contains(Config.COLLECTABLE_SUFFIX)) ? true : false;
    }

    /**
     * Looks the reward id up among collectables when isCollectable holds, otherwise among
     * resources.
     */
    public IGameItem getReward() {
        if (isCollectable()) {
            return Collectable.findById(reward);
        } else {
            return DbResource.findById(reward);
        }
    }
    
    public static List<FeatureReward> getRewards(String featureType){
        return AssetHelper.getFeaturedRewards(featureType);
    }
    
    public static FeatureReward getFeatureReward(List<FeatureReward> featuredRewards, String featureType) {
        if (dpmList == null) {
            dpmList  = new HashMap<String, DistributedProbabilityModel>(4);
        }
        if (rewardsListById == null) {
            rewardsListById  = new HashMap<String, List<FeatureReward>>(4);
        }
        // Once a feature type is cached, the list passed in by later callers is ignored. The
        // cached list and model stay paired by position, so an index drawn from the model always
        // refers to the list it was built from.
        if (dpmList.get(featureType) == null) {
            List<Float> list = new ArrayList<Float>();
            // A null or empty argument falls back to the rows loaded through AssetHelper for this
            // feature type.
            if (featuredRewards == null || featuredRewards.isEmpty()) {
                featuredRewards = getRewards(featureType);
            }
            DistributedProbabilityModel model;
            for (FeatureReward reward : featuredRewards) {
                list.add(reward.probability);
            }
            rewardsListById.put(featureType, featuredRewards); 
            model = new DistributedProbabilityModel(list, true);
            dpmList.put(featureType, model);
        }
        return rewardsListById.get(featureType).get(dpmList.get(featureType).getNextIndex());
    }
    
   /**
    * Only the models are cleared. The next getFeatureReward call for a type then finds no model,
    * so it rebuilds both the model and the cached list for that type.
    */
   public static void disposeOnFinish(){
       dpmList.clear();
   }
    
}
