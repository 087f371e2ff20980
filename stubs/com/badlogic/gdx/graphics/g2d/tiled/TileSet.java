// Stand-in for libGDX's old (pre-0.9.9) TileSet: a tile set's name, image name and first global tile id.
package com.badlogic.gdx.graphics.g2d.tiled;

public class TileSet {
	public int firstgid;
	public String name;
	public String imageName;
}
