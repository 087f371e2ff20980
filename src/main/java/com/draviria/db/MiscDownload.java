package com.draviria.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A file outside the assets' own lists that the market asks the game to download.
 */
@DatabaseTable(tableName = "misc_downloads")
public class MiscDownload extends BaseDaoEnabled<MiscDownload, Integer> {
	@DatabaseField(id = true)
	public int id;

	@DatabaseField
	public String subFolderName;

	@DatabaseField
	public String finalFileName;

	@DatabaseField
	public String urlTail;

	@DatabaseField
	public int minLevel;

	@DatabaseField
	public int dummyVersion;

	public MiscDownload() {
	}
}
