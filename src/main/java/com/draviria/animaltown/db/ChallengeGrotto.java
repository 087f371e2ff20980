package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The range of grotto ids, first to last, that a challenge plays through.
 */
@DatabaseTable(tableName = "challenge_grottos")
public class ChallengeGrotto extends BaseDaoEnabled<ChallengeGrotto, String> {
	@DatabaseField(columnName = "challenge_id", id = true)
	public String id;

	@DatabaseField(columnName = "start_grottoid")
	public int startGrottoid;

	@DatabaseField(columnName = "end_grottoid")
	public int endGrottoid;

	public ChallengeGrotto() {
	}
}
