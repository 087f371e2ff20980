package com.draviria.animaltown.db.trailsweeper;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.StringToEpochMap;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A trail sweeper map of group (map_group). It opens at general store level gs_min_level once
 * prerequisit_map has been completed. A limited-edition (LE) map is one with an end_time; it can
 * be played from start_time to end_time. The player's progress (state, entry count, completions,
 * node reached, node obstacles and rewards) comes from the server and lives only in memory.
 */
@DatabaseTable(tableName = "trail_sweeper_maps")
public class TrailSweeperMap extends BaseDaoEnabled<TrailSweeperMap, String> {
	public enum MapState {
		LOCKED, INITIALIZED, ACTIVATED, IN_PROGRESS, EXPIRED
	}

	public static final String START_TIME = "startTime";
	public static final String END_TIME = "endTime";

	@DatabaseField(columnName = "map_id", id = true)
	private String mapId;

	@DatabaseField
	private String name;

	@DatabaseField(columnName = "map_group")
	private String group;

	@DatabaseField(columnName = "display_order")
	private int displayOrder;

	@DatabaseField(columnName = "prerequisit_map")
	private String prerequisitMap;

	@DatabaseField(columnName = "gs_min_level")
	private int gsMinLevel;

	@DatabaseField(columnName = "file_name")
	private String fileName;

	@DatabaseField(columnName = "bg_image")
	private String bgImage;

	@DatabaseField(columnName = "start_time")
	public String startTime;

	@DatabaseField(columnName = "end_time")
	public String endTime;

	private transient StringToEpochMap timesMap = new StringToEpochMap(this, START_TIME, END_TIME);
	private transient MapState currentMapState = MapState.LOCKED;
	private transient int entryId;
	private transient int mapCompletedFrequency;
	private transient TrailSweeperNode occupiedNode;
	private transient List<TrailSweeperNode> nodeList;
	private transient Map<IGameItem, Integer> rewardMap;
	private transient String startNode;
	private transient TrailSweeperNode finalNode;

	public TrailSweeperMap() {
	}

	public String getMapId() {
		return mapId;
	}

	public String getName() {
		return name;
	}

	public String getGroup() {
		return group;
	}

	public int getDisplayOrder() {
		return displayOrder;
	}

	/**
	 * "" when the map needs no other map first.
	 */
	public String getPrerequisitMap() {
		return prerequisitMap == null ? "" : prerequisitMap;
	}

	public int getGSMinLevel() {
		return gsMinLevel;
	}

	public String getFileName() {
		return fileName;
	}

	public String getBgImage() {
		return bgImage;
	}

	public long getStartTime() {
		return timesMap.getValue(START_TIME);
	}

	public long getEndTime() {
		return timesMap.getValue(END_TIME);
	}

	public boolean isLEMap() {
		return endTime != null && endTime.trim().length() > 0;
	}

	public boolean isLEMapExpired() {
		return isLEMap() && getEndTime() < Utility.getCurrentEpochTimeOnServer();
	}

	public boolean isLEMapNotExpired() {
		return isLEMap() && !isLEMapExpired();
	}

	public MapState getCurrentMapState() {
		return currentMapState;
	}

	public void setCurrentMapState(MapState currentMapState) {
		this.currentMapState = currentMapState;
	}

	public void setEntryId(int entryId) {
		this.entryId = entryId;
	}

	/**
	 * The number the next entry into the map gets.
	 */
	public int getIncrementedEntryId() {
		return entryId + 1;
	}

	public int getMapCompletedFrequency() {
		return mapCompletedFrequency;
	}

	public void setMapCompletedFrequency(int mapCompletedFrequency) {
		this.mapCompletedFrequency = mapCompletedFrequency;
	}

	public TrailSweeperNode getOccupiedNode() {
		return occupiedNode;
	}

	public void setOccupiedNode(TrailSweeperNode occupiedNode) {
		this.occupiedNode = occupiedNode;
	}

	/**
	 * The nodes loaded from the server for the current entry; empty until then.
	 */
	public List<TrailSweeperNode> getNodeList() {
		if (nodeList == null) {
			nodeList = new ArrayList<TrailSweeperNode>();
		}
		return nodeList;
	}

	public void setNodeList(List<TrailSweeperNode> nodeList) {
		this.nodeList = nodeList;
	}

	public Map<IGameItem, Integer> getRewardMap() {
		return rewardMap;
	}

	public void setRewardMap(Map<IGameItem, Integer> rewardMap) {
		this.rewardMap = rewardMap;
	}

	/**
	 * Id of the map's start node.
	 */
	public String getStartNode() {
		if (startNode == null) {
			findEndNodes();
		}
		return startNode;
	}

	public TrailSweeperNode getFinalNode() {
		if (finalNode == null) {
			findEndNodes();
		}
		return finalNode;
	}

	private void findEndNodes() {
		List<TrailSweeperNode> nodes = AssetHelper.getTrailSweeperAllNodes(mapId);
		if (nodes == null) {
			return;
		}
		for (TrailSweeperNode node : nodes) {
			if (node.isStartNode()) {
				startNode = node.getNodeId();
			}
			if (node.isFinalNode()) {
				finalNode = node;
			}
		}
	}
}
