// Stand-in for libGDX's old (pre-0.9.9) TiledMap: a plain holder of a TMX map's size, layers, tile sets and properties.
package com.badlogic.gdx.graphics.g2d.tiled;

import com.badlogic.gdx.files.FileHandle;

import java.util.ArrayList;
import java.util.HashMap;

public class TiledMap {
	public ArrayList<TiledLayer> layers = new ArrayList<TiledLayer>();
	public ArrayList<TileSet> tileSets = new ArrayList<TileSet>();
	public HashMap<String, String> properties = new HashMap<String, String>();
	public FileHandle tmxFile;
	public int width, height, tileWidth, tileHeight;
}
