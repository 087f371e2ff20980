/*
 * Maps one row of level_rewards, linking a level to a resource and an amount, and builds a hash
 * string from those fields for verification. getResource first replaces the foreign resource,
 * which may hold only its id, with the full record from AssetHelper, and then reads its kind.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

@DatabaseTable(
tableName = "level_rewards"
)
public class LevelReward extends VerifiableDaoEnabled<LevelReward, Integer> {
    @DatabaseField(
    generatedId = false,
    id = true,
    columnName = "level_reward_id"
    )
    public int id;

    @DatabaseField(
    foreign = true,
    columnName = "level_id"
    )
    private Level level;

    @DatabaseField(
    foreign = true,
    columnName = "resource_id"
    )
    public DbResource resource;

    @DatabaseField
    public int quantity;

    public LevelReward() {
    }

    LevelReward(final int id, final Level level, final DbResource res, final int quantity) {
        this.id = id;
        this.level = level;
        this.resource = res;
        this.quantity = quantity;
    }

    public DbResource.Resource getResource() {
        // The looked-up record overwrites the field, so later reads of resource use the full
        // object. Its id must already be set.
        resource = AssetHelper.getDbResource(resource.id);
        return resource.getResource();
    }

    public void setLevel(final Level level) {
        this.level = level;
    }

    @Override
    public String getMD5HashString() {
        // The leading "" makes every later + a string append, so id 1, level 2, resource 3 and
        // quantity 4 give "1234". level must be set by loading or setLevel.
        return id + "" + level.id + resource.id + quantity;
    }
}
