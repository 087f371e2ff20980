/*
 * Holds the trail sweeper feature's constants as static fields of a final class: asset folders and
 * file names, analytics event names, map ids and quest ids.
 */
package com.draviria.animaltown.ui.trailsweeper;

public final class TrailSweeperConfig {

	public static final short X_POS_CART = -2;
	public static final short Y_POS_CART = 0;
	
	public static final int HOURS_BEFORE_EXPIRATION = 2;
	public static final String TRAILSWEEPER_CART_ANIM = "cart_smoke.txt"; 
	public static final String TRAILSWEEPER_DEFAULT_OBSTACLE = "obstacle.png";
	public static final String TRAILSWEEPER_DEFAULT_FINAL_NODE = "finishNode.png";
	public static final String TRAILSWEEPER_DEFAULT_BIOME = "biome.png";
	public static final String TRAILSWEEPER_DEFAULT_MAP_BG = "mapBG.png";
	public static final String TRAILSWEEPER_DEFAULT_MAP_POSTCARD = "postcard.png";
	public static final String TRAILSWEEPER_REWARD_POPUP_POSTCARD = "rewardPostcard.png";
	public static final String TRAILSWEEPER_LOCKED_MAP = "locked.png";
	public static final String TRAILSWEEPER_ASSET = "wt_cart_trailsweeper";
	public static final String TRAILSWEEPER_GENERAL_STORE_ASSET = "wt_general_store_trailsweeper";
	/**
	 * Subfolders are built from this root; for example, the obstacle folder is
	 * "ui/trailsweeper/obstacle/", to which TSNodeImage appends an obstacle id and ".png".
	 */
	public static final String ASSET_FOLDER_TRAILSWEEPER = "ui/trailsweeper/";
	public static final String ASSET_FOLDER_TRAILSWEEPER_BIOME = ASSET_FOLDER_TRAILSWEEPER + "biome/";
	public static final String ASSET_FOLDER_TRAILSWEEPER_OBSTACLE = ASSET_FOLDER_TRAILSWEEPER + "obstacle/";
	public static final String ASSET_FOLDER_TRAILSWEEPER_SMOKE = ASSET_FOLDER_TRAILSWEEPER + "smoke/";
	/**
	 * TSNodeImage joins this with TRAILSWEEPER_DEFAULT_OBSTACLE into
	 * "ui/trailsweeper/default/obstacle.png", the fallback it passes with each obstacle texture.
	 */
	public static final String ASSET_FOLDER_TRAILSWEEPER_DEFAULT = ASSET_FOLDER_TRAILSWEEPER + "default/";
	public static final String ASSET_FOLDER_TRAILSWEEPER_MISC = ASSET_FOLDER_TRAILSWEEPER + "misc/";
	public static final String TRAIL_INFO_FILE_NAME = "mapinfoNew.json";
	/**
	 * Loaded from the misc folder as the fire sprite that TSNodeImage draws on VISITED nodes.
	 */
	public static final String TRAILSWEEPER_FIRE_ANIM = "fire_anim.txt";
	
	public static final String SCHEMA_MAP_COLUMN_DISPLAY_ORDER = "display_order";
	
	/**
	 * Event names passed to EventManager.logBIEvent; TSNodeImage logs start_node on a node's first
	 * tap and complete_node after its obstacle is finished.
	 */
	public static final String TRAILSWEEPER_START_NODE_EVENT = "start_node";
	public static final String TRAILSWEEPER_COMPLETE_NODE_EVENT = "complete_node";
	public static final String TRAILSWEEPER_ENTER_MAP_EVENT = "enter_map";
	public static final String TRAILSWEEPER_EXIT_MAP_EVENT = "exit_map";
	public static final String TRAILSWEEPER_UNLOCK_MAP_EVENT = "unlock_map";
	
	public static final String TRAILSWEEPER_POPUP_EVENT = "trail_sweeper_popup";
	public static final String TRAILSWEEPER_GUE_MAP_ID = "ts_chi";
	/**
	 * Quest ids that TSNodeImage matches against Quest.id: the node quest intro shows first, and
	 * the finish-map intro shows on a later first tap of a node.
	 */
	public static final String TRAILSWEEPER_CHICAGO_MAP_FINISH = "trail_sweeper_finish_map";
	public static final String TRAILSWEEPER_FIRST_NODE_COMPLETE = "trail_sweeper_node";
	
	public static final String TRAILSWEEPER_CORE_QUEST_PREFIX = "trail_sweeper";
	public static final String TRAILSWEEPER_LE_QUEST_PREFIX = "LE_trail_sweeper";
	public static final String TRAILSWEEPER_START_QUEST_NODE = "ts_chi_n_1";
	public static final String TRAILSWEEPER_GUE_START_QUEST = "trail_sweeper_gue_q1";
	public static final String TRAILSWEEPER_GENERAL_STORE_START_QUEST = "trail_sweeper_general_store";
	
}
