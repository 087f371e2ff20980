/*
 * Maps levels rows, each tying a level number for one resource to a minimum quantity, a house
 * limit and an announcer. Rewards and special rewards are fetched from AssetHelper on first use
 * and kept. getMD5HashString overrides the VerifiableDaoEnabled method with a string built from
 * the key numeric fields.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

import java.util.List;

@DatabaseTable(tableName = "levels")
public class Level extends VerifiableDaoEnabled<Level, Integer> {
    @DatabaseField(columnName = "level_id", id = true)
    public int id;

    @DatabaseField
    public String name;

    @DatabaseField
    public int level;

    @DatabaseField(columnName = "max_house_count")
    public int maxHouseCount;

    /**
     * Foreign reference used here only for its id; getDBResource loads the full row.
     */
    @DatabaseField(columnName = "resource_id", foreign = true)
    private DbResource resource;

    @DatabaseField(columnName = "min_quantity")
    public int minQuantity;

    @DatabaseField(columnName = "level_announcer")
    public String levelAnnouncer;
    /**
     * Null until the first getRewards call fills it.
     */
    private List<LevelReward> rewards;
    private List<LevelSpecialReward> specialRewards;

    public Level() {
    }

    Level(int id, String name, int level, int max_house_count, DbResource resource, int min_quantity, String level_announcer) {
        this.id = id;
        this.name = name;
        this.level = level;
        this.maxHouseCount = max_house_count;
        this.resource = resource;
        this.minQuantity = min_quantity;
        this.levelAnnouncer = level_announcer;
    }

    public DbResource getDBResource() {
        return AssetHelper.getDbResource(resource.id);
    }

    /**
     * The next level is the row with level + 1 for the same resource.
     */
    public Level getNextLevel() {
        return AssetHelper.getLevelObject(level + 1, this.getDBResource().getResource());
    }

    /**
     * The first call queries and caches; later calls return the same list, so rows changed
     * afterwards are not seen.
     */
    public List<LevelReward> getRewards() {
        if(this.rewards == null) {
            this.rewards = AssetHelper.getLevelRewardFC(this);
        }
        return this.rewards;
    }

    public List<LevelSpecialReward> getSpecialRewards() {
    	if (this.specialRewards == null) {
    		this.specialRewards = AssetHelper.getLevelSpecialRewardFC(this);
    	}
    	
    	return this.specialRewards;
    }
    
    /**
     * Returns the first reward whose resource is the given constant, or null when none matches.
     */
    public LevelReward getReward(DbResource.Resource resource) {
    	List<LevelReward> rewards = this.getRewards();
    	
        for (LevelReward levelReward : rewards) {
        	if (resource == levelReward.getResource()){
        		return levelReward;
        	}
        }
    	
    	return null;
    }
    
    /**
     * Joins id, level, resource id and minQuantity with no separators; the leading "" makes +
     * build text instead of adding the numbers. Example: 12, 3, 1 and 50 give "123150". Name,
     * house limit and announcer do not affect it.
     */
    @Override
    public String getMD5HashString() {
        return "" + id + level + resource.id + minQuantity;
    }
}
