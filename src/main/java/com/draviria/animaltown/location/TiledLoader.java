/*
 * Parses a .tmx file with libGDX's XmlReader into a TiledMap. It reads the map and tile sizes, the
 * map properties, each tileset (following a source attribute to a .tsx file beside the map) and
 * each layer. readData decodes a layer's data into a flat array of ids, which createMap folds row
 * by row into layer.tiles. An IOException from parsing or decompression is rethrown as a
 * GdxRuntimeException that names the file.
 */
package com.draviria.animaltown.location;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.tiled.TiledLayer;
import com.badlogic.gdx.graphics.g2d.tiled.TiledMap;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;
import com.draviria.animaltown.CustomTileSet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * Reads a Tiled (.tmx) map: size, properties, tile sets (embedded or .tsx, with their
 * properties) and tile layers (csv, xml or base64 data, optionally gzip or zlib compressed).
 * Layer tiles are [row][column] global tile ids without the flip bits.
 */
public class TiledLoader {
	/**
	 * Keeps the low 29 bits of a gid; the top three bits are Tiled's horizontal, vertical and
	 * diagonal flip flags.
	 */
	private static final int GID_MASK = 0x1FFFFFFF;

	public static TiledMap createMap(FileHandle tmxFile) {
		try {
			XmlReader xml = new XmlReader();
			Element root = xml.parse(tmxFile);
			TiledMap map = new TiledMap();
			map.tmxFile = tmxFile;
			map.width = root.getIntAttribute("width");
			map.height = root.getIntAttribute("height");
			map.tileWidth = root.getIntAttribute("tilewidth");
			map.tileHeight = root.getIntAttribute("tileheight");
			readProperties(root, map.properties);
			for (Element element : root.getChildrenByName("tileset")) {
				CustomTileSet tileSet = new CustomTileSet();
				// firstgid is taken from the map's tileset element before that element is replaced
				// by the external file's root.
				tileSet.firstgid = element.getIntAttribute("firstgid");
				String source = element.getAttribute("source", null);
				if (source != null)
					element = xml.parse(tmxFile.parent().child(source));
				tileSet.name = element.getAttribute("name", "");
				Element image = element.getChildByName("image");
				tileSet.imageName = image != null ? image.getAttribute("source") : "";
				readProperties(element, tileSet.properties);
				map.tileSets.add(tileSet);
			}
			for (Element element : root.getChildrenByName("layer")) {
				TiledLayer layer = new TiledLayer();
				readProperties(element, layer.properties);
				// A layer that omits its width or height takes the map's value.
				int width = element.getIntAttribute("width", map.width), height = element.getIntAttribute("height", map.height);
				int[] gids = readData(element.getChildByName("data"), width * height);
				layer.tiles = new int[height][width];
				for (int i = 0; i < gids.length; i++)
					layer.tiles[i / width][i % width] = gids[i] & GID_MASK;
				map.layers.add(layer);
			}
			return map;
		} catch (IOException e) {
			throw new GdxRuntimeException("Could not read map " + tmxFile, e);
		}
	}

	private static void readProperties(Element element, Map<String, String> into) {
		Element properties = element.getChildByName("properties");
		if (properties == null)
			return;
		for (Element property : properties.getChildrenByName("property"))
			into.put(property.getAttribute("name"), property.getAttribute("value", property.getText()));
	}

	private static int[] readData(Element data, int count) throws IOException {
		int[] gids = new int[count];
		String encoding = data.getAttribute("encoding", null);
		if (encoding == null) {
			int i = 0;
			for (Element tile : data.getChildrenByName("tile"))
				gids[i++] = (int) Long.parseLong(tile.getAttribute("gid", "0"));
		} else if (encoding.equals("csv")) {
			String[] values = data.getText().trim().split("\\s*,\\s*");
			for (int i = 0; i < count; i++)
				gids[i] = (int) Long.parseLong(values[i]);
		} else {
			InputStream in = new ByteArrayInputStream(Base64Coder.decode(data.getText().trim()));
			String compression = data.getAttribute("compression", "");
			if (compression.equals("gzip"))
				in = new GZIPInputStream(in);
			else if (compression.equals("zlib"))
				in = new InflaterInputStream(in);
			DataInputStream stream = new DataInputStream(in);
			for (int i = 0; i < count; i++)
				gids[i] = Integer.reverseBytes(stream.readInt());
			stream.close();
		}
		return gids;
	}
}
