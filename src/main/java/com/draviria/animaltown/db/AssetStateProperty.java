package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

import java.sql.SQLException;
import java.util.List;

/**
 * A named value of an asset state at one asset level, such as a level's own activity time or a
 * boost.
 */
@DatabaseTable(tableName = "asset_state_properties")
public class AssetStateProperty extends VerifiableDaoEnabled<AssetStateProperty, Integer> {
	private static final String STATE_COLUMN_NAME = "asset_state_id";
	private static final String LEVEL_COLUMN_NAME = "level";
	private static final String KEY_COLUMN_NAME = "name";

	@DatabaseField(id = true, columnName = "asset_state_property_id")
	public int id;

	@DatabaseField(foreign = true, columnName = "asset_state_id")
	private AssetState assetState;

	@DatabaseField
	private int level;

	@DatabaseField
	private String name;

	@DatabaseField
	public String value;

	public AssetStateProperty() {
	}

	public String getName() {
		return name;
	}

	/**
	 * Exact match on state, level and name. Null on an SQL error.
	 */
	public static List<AssetStateProperty> getValue(short stateId, int level, String keyName) {
		QueryBuilder<AssetStateProperty, Integer> qb = AssetHelper.getAssetStatePropertyDao().queryBuilder();
		Where<AssetStateProperty, Integer> where = qb.where();
		try {
			where.eq(STATE_COLUMN_NAME, stateId).and().eq(LEVEL_COLUMN_NAME, level).and().eq(KEY_COLUMN_NAME, keyName);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Like getValue, with namePattern an SQL LIKE pattern such as "boost%".
	 */
	public static List<AssetStateProperty> getValueForPropertyStartWith(short stateId, int level, String namePattern) {
		QueryBuilder<AssetStateProperty, Integer> qb = AssetHelper.getAssetStatePropertyDao().queryBuilder();
		Where<AssetStateProperty, Integer> where = qb.where();
		try {
			where.eq(STATE_COLUMN_NAME, stateId).and().eq(LEVEL_COLUMN_NAME, level).and().like(KEY_COLUMN_NAME, namePattern);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String getMD5HashString() {
		return id + "" + assetState.id + level + name + value;
	}
}
