/*
 * Maps feature_meta_data rows through ORMLite. Each row ties one text value to a feature type, the
 * feature's numeric identifier and a sub type, and the two getters read back the sub type and the
 * value.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A value a feature (feature_type, numbered by feature_identifier) keeps per sub type.
 */
@DatabaseTable(tableName = "feature_meta_data")
public class FeatureMetaData extends BaseDaoEnabled<FeatureMetaData, Integer> {
	@DatabaseField(columnName = "feature_meta_data_id", id = true)
	public int id;

	@DatabaseField(columnName = "feature_type")
	public String featureType;

	@DatabaseField(columnName = "feature_identifier")
	public int featureIdentifier;

	@DatabaseField(columnName = "feature_sub_type")
	public String featureSubType;

	/**
	 * The annotation gives no columnName, so ORMLite names the column after the field. The value
	 * is kept as text.
	 */
	@DatabaseField
	public String value;

	public FeatureMetaData() {
	}

	public String getFeatureSubType() {
		return featureSubType;
	}

	public String getValue() {
		return value;
	}
}
