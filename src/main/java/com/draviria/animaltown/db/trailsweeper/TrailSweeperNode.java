package com.draviria.animaltown.db.trailsweeper;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.ui.trailsweeper.TSNodeImage.TSNodeState;

import java.util.Map;

/**
 * A stop on a trail sweeper map, drawn at (position_x, position_y) and leading on to child_nodes
 * (comma-separated node ids). Entering it costs cost ("resource:quantity,..."). Its obstacle
 * comes from obstacle_info ("obstacle:weight", one for a DEFINED node, a comma list to draw from
 * for a RANDOM one); the server picks it and sends it with the node's state and rewards.
 */
@DatabaseTable(tableName = "trail_sweeper_nodes")
public class TrailSweeperNode extends BaseDaoEnabled<TrailSweeperNode, String> {
	public enum ObstacleType {
		DEFINED, RANDOM;

		public int getValue() {
			return ordinal();
		}
	}

	@DatabaseField(columnName = "node_id", id = true)
	private String nodeId;

	@DatabaseField(columnName = "map")
	private String mapId;

	@DatabaseField(columnName = "position_x")
	private int positionX;

	@DatabaseField(columnName = "position_y")
	private int positionY;

	@DatabaseField(columnName = "child_nodes")
	private String childNodes;

	@DatabaseField(columnName = "is_start_node")
	private boolean startNode;

	@DatabaseField(columnName = "is_final_node")
	private boolean finalNode;

	@DatabaseField
	private String cost;

	@DatabaseField(columnName = "obstacle_type")
	private int obstacleType;

	@DatabaseField(columnName = "obstacle_info")
	private String obstacleInfo;

	private transient TSNodeState state;
	private transient TrailSweeperObstacle obstacle;
	private transient int obstacleQuantity;
	private transient Map<IGameItem, Integer> rewardMap;

	public TrailSweeperNode() {
	}

	public String getNodeId() {
		return nodeId;
	}

	public String getMapId() {
		return mapId;
	}

	public int getPositionX() {
		return positionX;
	}

	public int getPositionY() {
		return positionY;
	}

	public String getChildNodes() {
		return childNodes;
	}

	public boolean isStartNode() {
		return startNode;
	}

	public boolean isFinalNode() {
		return finalNode;
	}

	/**
	 * "" when entering is free.
	 */
	public String getCost() {
		return cost == null ? "" : cost;
	}

	public int getObstacleType() {
		return obstacleType;
	}

	public String getObstacleInfo() {
		return obstacleInfo;
	}

	public TSNodeState getState() {
		return state;
	}

	public void setState(TSNodeState state) {
		this.state = state;
	}

	public TrailSweeperObstacle getObstacle() {
		return obstacle;
	}

	public void setObstacle(TrailSweeperObstacle obstacle) {
		this.obstacle = obstacle;
	}

	public int getObstacleQuantity() {
		return obstacleQuantity;
	}

	public void setObstacleQuantity(int obstacleQuantity) {
		this.obstacleQuantity = obstacleQuantity;
	}

	public Map<IGameItem, Integer> getRewardMap() {
		return rewardMap;
	}

	public void setRewardMap(Map<IGameItem, Integer> rewardMap) {
		this.rewardMap = rewardMap;
	}
}
