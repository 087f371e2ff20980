package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;
import com.draviria.animaltown.sale.SaleSystem;

/**
 * What buying an asset costs in one resource.
 */
@DatabaseTable(tableName = "asset_costs")
public class AssetCost extends VerifiableDaoEnabled<AssetCost, Integer> {
	@DatabaseField(id = true, columnName = "asset_cost_id")
	public int id;

	@DatabaseField(foreign = true, columnName = "asset_id", index = true)
	private Asset asset;

	@DatabaseField(foreign = true, columnName = "resource_id")
	private DbResource resource;

	@DatabaseField
	public int quantity;

	public AssetCost() {
	}

	public DbResource.Resource getResource() {
		resource = AssetHelper.getDbResource(resource.id);
		return resource.getResource();
	}

	/**
	 * The asset's sale discount applies while an asset sale runs or for an AS series asset, as the
	 * shop's sale banner shows it: 250 at 15% off costs 250 * 85 / 100 = 212.
	 */
	public int getCostAfterAnyDiscount() {
		Asset fullAsset = AssetHelper.getAsset(asset.id);
		if (fullAsset != null && fullAsset.saleDiscount > 0 && (SaleSystem.isAssetSaleOn() || fullAsset.isASSeriesAsset())) {
			return quantity * (100 - fullAsset.saleDiscount) / 100;
		}
		return quantity;
	}

	@Override
	public String getMD5HashString() {
		return id + "" + asset.id + resource.id + quantity;
	}
}
