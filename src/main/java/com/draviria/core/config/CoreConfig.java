package com.draviria.core.config;

import com.badlogic.gdx.math.Rectangle;

public class CoreConfig {
	/** Frame time, set by the game at the top of every render. */
	public static float deltaTime;

	/** Iso extent of the town, set as the tiles are placed. */
	public static int mapStartX;
	public static int mapStartY;
	public static int mapEndX;
	public static int mapEndY;

	/** Visible area of the fluid stage in stage coordinates, updated with the camera. */
	public static Rectangle viewport = new Rectangle();

	public static boolean shouldDrawBaseTiles = false;

	public static boolean isWorldEnabled = false;
	public static final int WORLD_VELOCITY_ITERATIONS = 6;
	public static final int WORLD_POSITION_ITERATIONS = 2;

	/** Zoom the fluid stage's camera starts with. */
	public static float defaultZoom = 1f;

	/** One int key per iso tile: x in the high 16 bits, y in the low 16 bits. */
	public static int getUniqueCoordinate(int x, int y) {
		return (x << 16) | (y & 0xFFFF);
	}
}
