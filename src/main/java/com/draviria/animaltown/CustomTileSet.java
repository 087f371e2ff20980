package com.draviria.animaltown;

import com.badlogic.gdx.graphics.g2d.tiled.TileSet;

import java.util.HashMap;
import java.util.Map;

/**
 * A tmx tile set together with the properties written on it in the map file (scale, tile size,
 * flips, effects).
 */
public class CustomTileSet extends TileSet {

	public final Map<String, String> properties = new HashMap<String, String>();

	public boolean hasProperty(String name) {
		return properties.containsKey(name);
	}

	public String getProperty(String name) {
		return properties.get(name);
	}

	public int getIntProperty(String name) {
		return Integer.parseInt(properties.get(name).trim());
	}
}
