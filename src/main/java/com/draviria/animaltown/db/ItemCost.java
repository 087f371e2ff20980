/*
 * Maps item_costs rows, each giving an item id with the resource type and amount it costs; the
 * static lookups read only the first row AssetHelper returns for an item.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;

import java.util.List;
import java.util.Locale;

@DatabaseTable(tableName = "item_costs")
public class ItemCost extends BaseDaoEnabled<ItemCost, String> {

    @DatabaseField(columnName = "item_cost_id", id = true)
    public int id;
    
    @DatabaseField(columnName = "itemid")
    public String itemid;
    
    @DatabaseField(columnName = "base_cost_type")
    public String baseCostType;
    
    @DatabaseField(columnName = "base_cost_quantity")
    public int baseCostQuantity;
    
    @DatabaseField(columnName = "item_type")
    public String itemType;
    
    public String getItemId() {
        return itemid;
    }
    
    public void setItemId(String itemid) {
        this.itemid = itemid;
    }
    
    public String getBaseCostType() {
        return baseCostType;
    }
    
    public void setBaseCostType(String basecosttype) {
        this.baseCostType = basecosttype;
    }
    
    public int getBaseCostQuantity() {
        return baseCostQuantity;
    }
    
    public void setBaseCostQuantity(int basecostquantity) {
        this.baseCostQuantity = basecostquantity;
    }
    
    /**
     * Returns the first row's base quantity, or 0 when the item has no row, so 0 stands for both a
     * free item and a missing cost.
     */
    public static int getCostFromId(String id){
    	 List<ItemCost> itemCosts = AssetHelper.getCostForItem(id);
         if (itemCosts != null && !itemCosts.isEmpty()) {
        	 return itemCosts.get(0).getBaseCostQuantity();
         }
        return 0;
    }
    
    /**
     * Returns null when the item has no row or DbResource.contains rejects its cost type.
     */
    public static DbResource.Resource getCostResourceFromCollectableId(String id) {

        List<ItemCost> itemCosts = AssetHelper.getCostForItem(id);
        if (itemCosts != null && !itemCosts.isEmpty()) {
            ItemCost cost = itemCosts.get(0);
            if (DbResource.contains(cost.baseCostType)) {
                // Upper-casing with Locale.ENGLISH keeps the constant name the same whatever the
                // device locale, so a lower-case stored type still maps to its constant.
                return DbResource.Resource.valueOf(cost.baseCostType.toUpperCase(Locale.ENGLISH));
            }
        }
        return null;
    }
}
