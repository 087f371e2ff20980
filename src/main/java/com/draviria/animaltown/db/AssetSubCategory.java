package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TextureAsset;

/**
 * A tab inside a shop category.
 */
@DatabaseTable(tableName = "asset_sub_categories")
public class AssetSubCategory extends BaseDaoEnabled<AssetSubCategory, String> {
	@DatabaseField(columnName = "asset_sub_category_id", id = true)
	public String id;

	@DatabaseField
	public String name;

	@DatabaseField(columnName = "asset_category_id", foreign = true)
	private AssetCategory assetCategory;

	@DatabaseField(columnName = "display_order")
	public int displayOrder;

	private transient TextureAsset marketCategoryAsset;

	public AssetSubCategory() {
	}

	public AssetCategory getAssetCategory() {
		return AssetHelper.getAssetCategory(assetCategory.id);
	}

	/**
	 * A display_order of -1 hides the sub category in the market, as for categories.
	 */
	public boolean isHiddenInMarket() {
		return displayOrder == -1;
	}

	/**
	 * Null when the packed image cannot be had; the next call tries again.
	 */
	public TextureAsset getMarketCategoryAsset() {
		if (marketCategoryAsset == null) {
			try {
				marketCategoryAsset = PackedAsset.get("market_main_new", "shop-" + id, "shop-featureds");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return marketCategoryAsset;
	}
}
