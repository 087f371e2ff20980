// Stand-in for libGDX's old (pre-0.9.9) TiledLayer: a layer's tile ids, addressed as [row][column], and its properties.
package com.badlogic.gdx.graphics.g2d.tiled;

import java.util.HashMap;

public class TiledLayer {
	public HashMap<String, String> properties = new HashMap<String, String>();
	public int[][] tiles;
}
