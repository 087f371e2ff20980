/*
 * Maps rows of the seasons table and finds which season is running or which one ended most
 * recently. Start and end times are stored as strings and read as epoch values through timesMap
 * under the keys startTime and endTime. Both queries compare those values with the server's
 * current epoch time and scan every season that AssetHelper returns.
 */
package com.draviria.animaltown.playerrating;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.StringToEpochMap;
import com.draviria.animaltown.util.Utility;

import java.util.List;

@DatabaseTable(tableName = "seasons")
public class Season extends BaseDaoEnabled<AssetCost, Integer> {

	@DatabaseField(columnName = "season_id", id=true)
	public String id;
	
	@DatabaseField(columnName = "season_name")
	public String seasonName;
	
	@DatabaseField(columnName = "start_time")
	public String startTime= null;

	@DatabaseField(columnName = "end_time")
	public String endTime= null;
	
	public StringToEpochMap timesMap = new StringToEpochMap(this, START_TIME, END_TIME);

	public static final String START_TIME	= "startTime";
	public static final String END_TIME	= "endTime";
	
	public long getSpecialTime(String name) {
		return timesMap.getValue(name);
	}
	
	/**
	 * The start is inclusive and the end exclusive: a season ending at 1000 is active at 999 but
	 * not at 1000.
	 */
	public boolean isActiveSeason()
	{
		long curTime = Utility.getCurrentEpochTimeOnServer();
		return getSpecialTime(START_TIME) <= curTime && getSpecialTime(END_TIME) > curTime;
	}
	
	public static Season currentSeason()
	{
		// Returns the first active season in list order, or null when no season is active.
		for (Season season : AssetHelper.getAllSeasons()) {
			if (season.isActiveSeason()) {
				return season;
			}
		}
		return null;
	}
	
	public static Season lastEndedSeason()
	{
		// Keeps the season with the largest end time strictly before now. For example, end times
		// 500, 800 and 1200 at now = 1000 give the season ending at 800. Returns null when no
		// season has ended yet.
		long lastTime = Long.MIN_VALUE;
		Season lastSeason = null;
		for (Season season : AssetHelper.getAllSeasons()) {
			if (season.getSpecialTime(END_TIME) > lastTime && season.getSpecialTime(END_TIME) < Utility.getCurrentEpochTimeOnServer()) {
				lastTime = season.getSpecialTime(END_TIME);
				lastSeason = season;
			}
		}
		return lastSeason;
	}
	
	/**
	 * Static field separate from the currentSeason() method; only disposeOnFinish touches it here.
	 */
	public static Season currentSeason;
	
	public static List<Season> getAllSeasons() {
		return AssetHelper.getAllSeasons();
	}
	
	public static void disposeOnFinish() {
		currentSeason = null;
	}
}
