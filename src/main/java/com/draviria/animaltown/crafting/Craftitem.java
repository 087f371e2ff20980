/*
 * Maps one row of the craftitems table through ORMLite: the produced item id and count, up to
 * three ingredient ids with their counts, and a crafting duration. getQuantity looks up an
 * ingredient's count by id, and getRequiredGameItems turns the filled slots into game items,
 * sorted into collectables or resources by an id suffix.
 */
package com.draviria.animaltown.crafting;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;

import java.util.HashMap;
import java.util.Map;

@DatabaseTable(tableName = "craftitems")
public class Craftitem extends BaseDaoEnabled<Craftitem, String>
{
	/**
	 * These match the column names of the id and item fields.
	 */
	public static String	CRAFTITEM_ID	= "craftitem_id";
	public static String	ITEM			= "item";

	@DatabaseField(columnName = "craftitem_id", id = true)
	public String			id;
	@DatabaseField
	public String			item;
	@DatabaseField(columnName = "req_item1")
	public String			reqItem1;
	@DatabaseField(columnName = "req_item2")
	public String			reqItem2;
	@DatabaseField(columnName = "req_item3")
	public String			reqItem3;
	@DatabaseField(columnName = "req_item1_quantity")
	private int				reqItem1Quantity;
	@DatabaseField(columnName = "req_item2_quantity")
	private int				reqItem2Quantity;
	@DatabaseField(columnName = "req_item3_quantity")
	private int				reqItem3Quantity;
	@DatabaseField(columnName = "craft_duration")
	public int				craftDuration;
	/**
	 * Units made by one craft; the default is 1 both in the database and in a new object.
	 */
	@DatabaseField(defaultValue = "1")
	public int				quantity	= 1;

	/**
	 * Checks slots 1 to 3 in order and returns the count of the first slot whose id matches, or 0
	 * when none does; item_id must not be null.
	 */
	public int getQuantity(String item_id) {
		if (item_id.equals(reqItem1)) {
			return reqItem1Quantity;
		}
		else if (item_id.equals(reqItem2)) {
			return reqItem2Quantity;
		}
		else if (item_id.equals(reqItem3)) {
			return reqItem3Quantity;
		}
		else
			return 0;
	}

	public boolean isCollectable() {
		return (item.endsWith("collectable"));
	}

	/**
	 * Slot one is always added, and slots two and three only when they are non-null and non-empty.
	 * Each id becomes a Collectable or a DbResource key mapped to its count.
	 */
	public Map<IGameItem, Integer> getRequiredGameItems() {
		Map<IGameItem, Integer> ret = new HashMap<IGameItem, Integer>();
		if (Collectable.isCollectable(reqItem1)) {
			ret.put(Collectable.findById(reqItem1), reqItem1Quantity);
		}
		else {
			ret.put(DbResource.findById(reqItem1), reqItem1Quantity);
		}

		if (reqItem2 != null && !reqItem2.equals("")) {
			if (Collectable.isCollectable(reqItem2)) {
				ret.put(Collectable.findById(reqItem2), reqItem2Quantity);
			}
			else {
				ret.put(DbResource.findById(reqItem2), reqItem2Quantity);
			}
		}

		if (reqItem3 != null && !reqItem3.equals("")) {
			if (Collectable.isCollectable(reqItem3)) {
				ret.put(Collectable.findById(reqItem3), reqItem3Quantity);
			}
			else {
				ret.put(DbResource.findById(reqItem3), reqItem3Quantity);
			}
		}
		return ret;
	}
}
