/*
 * Maps a plan_items row: one item of a plan, named by a type string and an id, with a quantity and
 * two sale percentages. The type string selects which AssetHelper lookup resolves itemId.
 * getQuantity returns the stored quantity, raised either by an active balloon discount on
 * exclusive plans or by the sale percentage when the plan's identification number appears in the
 * progressive sale info. Which sale percentage applies depends on whether the user is a
 * pre-program user.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;
import com.draviria.animaltown.feature.saleballoon.SaleBalloonController;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.core.assets.utils.StringUtils;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName="plan_items")
public class PlanItem extends VerifiableDaoEnabled<PlanItem, Integer> {

	private enum ItemType {		
		COLLECTABLEID, RESOURCE, ASSET;
		
		/**
		 * Overloads rather than overrides Object.equals. It matches only the lower-case constant
		 * name, so "resource" matches RESOURCE but "Resource" or null do not.
		 */
		public boolean equals(String type) {
			return StringUtils.toLowerCase(this.name()).equals(type);
		}
	}

	public static String SALE_COLUMN = "sale_percentage";
	
	@DatabaseField(generatedId=false, id=true, columnName="plan_item_id")
	public int id;

	@DatabaseField(foreign=true, columnName="plan_id")
	private Plan plan;

	@DatabaseField(columnName="item_type")
	public String itemType;

	@DatabaseField(columnName="item_id")
	public String itemId;

	@DatabaseField
	public int version;
	
	@DatabaseField
	private int quantity;
	@DatabaseField(columnName="sale_percentage")
	private int salePercentage = 0;
	@DatabaseField(columnName="preprog_sale_percentage")
	private int preProgSalePercentage = 0;
	

	public PlanItem() {
	}

	PlanItem(int id, Plan bplan, String itemType, String itemId, int quan) {
		this.id = id;
		this.plan = bplan;
		this.itemType = itemType;
		this.itemId = itemId;
		this.quantity = quan;
	}

	public int getSalePercentage() {		
		// Pre-program users get preprog_sale_percentage. Everyone else gets sale_percentage.
		if (SaleSystem.isPreProgramUser()) {
			return preProgSalePercentage;
		} else {
			return salePercentage;
		}
	}

	@Override
	public String toString() {
		return "[PlanItem: plan_id:"+plan.id + ", item_id: "+ itemId + ", quantity: " + quantity+" ]";
	}

	public DbResource getDBResource() {
		if(ItemType.RESOURCE.equals(itemType)) {
			// The cast relies on getItem returning the resource lookup for this same type.
			return (DbResource) getItem();
		}
		return null;
		
	}
	
	public Asset getAsset() {
		if(ItemType.ASSET.equals(itemType))
			return (Asset) getItem();
		return null;
	}
	
	public Object getItem() {
		// An unrecognised type string falls through all branches and yields null.
		if(ItemType.RESOURCE.equals(itemType))
			return AssetHelper.getDbResource(itemId);
		else if(ItemType.ASSET.equals(itemType))
			return AssetHelper.getAsset(itemId);
		else if(ItemType.COLLECTABLEID.equals(itemType))
			return AssetHelper.getCollectableById(itemId);
		return null;
	}
	
	public int getQuantity() {
		// original quantity  + discount percentage
		Plan plan = AssetHelper.getPlan(this.plan.id);
		if (SaleBalloonController.getIsDiscountActive() && SaleBalloonController.getActiveDiscountResource() != null && SaleBalloonController.getActiveDiscountPercentage() != 0 && plan != null && plan.name.contains(Plan.EXCLUSIVE_PREFIX) && SaleBalloonController.getActiveDiscountResource().name().equalsIgnoreCase(plan.getType())) {
			// The balloon bonus is computed in float and then truncated. Quantity 100 at 25% gives
			// 125, and quantity 7 at 10% gives 7.7, which becomes 7.
			return (int) (quantity + (quantity*SaleBalloonController.getActiveDiscountPercentage()/100f));
		} else if (SaleSystem.isResourceSaleOn() || (SaleSystem.isProgressiveSaleOn() && getSalePercentage() > 0)) {
			String campaignDiscountInfo = SaleSystem.FeatureClass.progressive_sale.getExtraInfo();
			String plan_pin = null;
			if (plan != null) {
				plan_pin = plan.productIdentificationNumber;
			}
			// Even while a sale is on, the bonus applies only if the plan's identification number
			// occurs as a substring of the progressive sale info.
			if (campaignDiscountInfo != null && campaignDiscountInfo != "" && plan_pin != null && campaignDiscountInfo.contains(plan_pin)) {
				// Integer division truncates the bonus: quantity 50 at 10% gives 55, but quantity
				// 7 at 10% adds 70 / 100 = 0.
				return quantity + (quantity * getSalePercentage()/100);
			} else {
				return quantity;
			}
		} else {
			return quantity;
		}
	}

	public static PlanItem getBestDiscountedItem() {
		try {
			QueryBuilder<PlanItem, Integer> queryBuilder = AssetHelper.getPlanItemDao().queryBuilder();
			// Sorts descending on sale_percentage only, so the first row has the highest regular
			// sale value. The pre-program column is ignored here.
			queryBuilder.orderBy(SALE_COLUMN, false);
			List<PlanItem> list = queryBuilder.query() ;
			if (list != null && list.size() > 0) {				
				return list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public Collectable getCollectable() {
		if(ItemType.COLLECTABLEID.equals(itemType))
			return AssetHelper.getCollectableById(itemId);
		return null;
	}
	
	public int getOriginalQuantity() {
		return quantity;
	}
	public Plan getPlan() {
		return plan;
	}

	@Override
	public String getMD5HashString() {
		// Fields are appended without separators. Only salePercentage is included, not the
		// pre-program one.
		return id + "" + plan.id + itemId + quantity + salePercentage;
	}
	
	
}
