package com.draviria.animaltown.db.trailsweeper;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A tab of the trail sweeper map list. Its state is worked out on the device from its maps'
 * states; UNKNOWN until then.
 */
@DatabaseTable(tableName = "trail_sweeper_map_groups")
public class TrailSweeperMapGroup extends BaseDaoEnabled<TrailSweeperMapGroup, String> {
	public enum GroupState {
		UNKNOWN, LOCKED, EXPLORE, COMPLETED, LE_GROUP
	}

	@DatabaseField(columnName = "group_id", id = true)
	private String groupId;

	@DatabaseField(columnName = "group_name")
	private String groupName;

	@DatabaseField(columnName = "display_order")
	private int displayOrder;

	private transient GroupState groupState = GroupState.UNKNOWN;

	public TrailSweeperMapGroup() {
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public int getdisplayOrder() {
		return displayOrder;
	}

	public GroupState getGroupState() {
		return groupState;
	}

	public void setGroupState(GroupState groupState) {
		this.groupState = groupState;
	}
}
