/*
 * One stored player preference: the key is the primary key, so each key holds at most one value.
 */
package com.draviria.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A player preference kept in the game database.
 */
@DatabaseTable(tableName = "persistent_user_preferences")
public class PersistentUserPreference extends BaseDaoEnabled<PersistentUserPreference, String> {
	@DatabaseField(id = true)
	public String key;

	@DatabaseField
	public String value;

	/**
	 * ORMLite needs this no-argument constructor to build rows.
	 */
	public PersistentUserPreference() {
	}
}
