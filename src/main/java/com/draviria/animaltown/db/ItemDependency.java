/*
 * Maps item_dependencies rows: each names an item and its type, another item it depends on, that
 * item's type and the level it must have; getDependencyItemType turns the stored type text into
 * the DependencyType enum.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "item_dependencies")
public class ItemDependency extends BaseDaoEnabled<ItemDependency, String> {

    /**
     * The two target kinds getDependencyItemType can return.
     */
    public enum DependencyType {
        ASSET,
        COLLECTABLE
    }

    @DatabaseField(columnName = "item_dependency_id", id = true)
    private int id;

    @DatabaseField(columnName = "itemid")
    public String itemid;

    @DatabaseField(columnName = "item_type")
    public String itemType;

    @DatabaseField(columnName = "dependency_item")
    public String dependencyItem;

    @DatabaseField(columnName = "dependency_item_type")
    public String dependencyItemType;

    @DatabaseField(columnName = "dependency_item_level")
    public int dependencyItemLevel;

    public String getItemId() {
        return itemid;
    }

    public void setItemId(String itemId) {
        this.itemid = itemId;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getDependencyItem() {
        return dependencyItem;
    }

    public void setDependencyItem(String dependencyItem) {
        this.dependencyItem = dependencyItem;
    }

    /**
     * Compares without case, so "Collectable" also gives COLLECTABLE; any other text gives ASSET,
     * making unknown types count as assets.
     */
    public DependencyType getDependencyItemType() {
        if (dependencyItemType.equalsIgnoreCase("collectable")) {
            return DependencyType.COLLECTABLE;
        }
        return DependencyType.ASSET;
    }

    public void setDependencyItemType(String dependencyItemType) {
        this.dependencyItemType = dependencyItemType;
    }

    public int getDependencyItemLevel() {
        return dependencyItemLevel;
    }

    public void setDependencyItemLevel(int dependencyItemLevel) {
        this.dependencyItemLevel = dependencyItemLevel;
    }

}
