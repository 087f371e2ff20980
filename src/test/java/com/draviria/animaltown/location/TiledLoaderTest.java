/*
 * Writes map files into a temporary folder and loads them with TiledLoader.createMap. The checks
 * cover map size, map properties, tile sets and each layer's tile grid. The base64 helper packs
 * and compresses gids as the .tmx format stores them, so csv, per-tile XML, zlib and gzip layer
 * data are all read. Some gids carry high flag bits, and the expected grids show that the loader
 * keeps only the tile id.
 */
package com.draviria.animaltown.location;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.tiled.TiledMap;
import com.draviria.animaltown.CustomTileSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

public class TiledLoaderTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Each file goes into the same temporary root, so a .tsx named by a .tmx sits beside it and
	 * its relative source resolves.
	 */
	private File write(String name, String text) throws IOException {
		File file = new File(folder.getRoot(), name);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/** Tiled's base64 layer data: little-endian gids, zlib- or gzip-compressed. */
	private static String base64(boolean gzip, int... gids) throws IOException {
		// Each gid takes 4 bytes in little-endian order, so 6 gids fill a 24-byte buffer. For
		// example, 1 is written as bytes 01 00 00 00.
		ByteBuffer buffer = ByteBuffer.allocate(gids.length * 4).order(ByteOrder.LITTLE_ENDIAN);
		for (int gid : gids)
			buffer.putInt(gid);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// GZIPOutputStream is a subclass of DeflaterOutputStream, so one variable holds either. A
		// plain DeflaterOutputStream writes zlib-wrapped data, which is what compression="zlib"
		// expects.
		DeflaterOutputStream zlib = gzip ? new GZIPOutputStream(bytes) : new DeflaterOutputStream(bytes);
		zlib.write(buffer.array());
		// Closing finishes the deflate stream and writes its trailer; reading the bytes before
		// this would give truncated data.
		zlib.close();
		return Base64.getEncoder().encodeToString(bytes.toByteArray());
	}

	/**
	 * A location's .tmx map loads its size, its properties (background colour), its tile sets (embedded and
	 * from a .tsx beside it, with the properties CacheManager reads) and its layers' tiles as [row][column], in csv and
	 * in zlib-compressed base64, without Tiled's flip bits.
	 */
	@Test
	public void tmxMapLoadsTileSetsAndLayers() throws IOException {
		write("road.tsx", "<?xml version=\"1.0\"?><tileset name=\"path-road\" tilewidth=\"256\" tileheight=\"128\">"
				+ "<properties><property name=\"tileType\" value=\"water\"/></properties><image source=\"road.png\"/></tileset>");
		// The first tile set is embedded with firstgid 1. The second gives only firstgid 2 and a
		// source, so its name, image and tileType property must come from road.tsx.
		File tmx = write("snow.tmx", "<?xml version=\"1.0\"?>"
				+ "<map version=\"1.0\" orientation=\"isometric\" width=\"3\" height=\"2\" tilewidth=\"256\" tileheight=\"128\">"
				+ "<properties><property name=\"background-color\" value=\"255,128,0\"/></properties>"
				+ "<tileset firstgid=\"1\" name=\"bottom-grass\" tilewidth=\"256\" tileheight=\"128\">"
				+ "<properties><property name=\"scaleX\" value=\"2\"/></properties><image source=\"tiles/grass.png\"/></tileset>"
				+ "<tileset firstgid=\"2\" source=\"road.tsx\"/>"
				+ "<layer name=\"ground\" width=\"3\" height=\"2\"><data encoding=\"csv\">\n1,0,2,\n2,1,0\n</data></layer>"
				+ "<layer name=\"top\" width=\"3\" height=\"2\"><data encoding=\"base64\" compression=\"zlib\">"
				+ base64(false, 0, 0x80000002, 0, 1, 0, 0x40000001) + "</data></layer></map>");
		TiledMap map = TiledLoader.createMap(new FileHandle(tmx));
		assertEquals(3, map.width);
		assertEquals(2, map.height);
		assertEquals(256, map.tileWidth);
		assertEquals(128, map.tileHeight);
		assertEquals("255,128,0", map.properties.get("background-color"));
		assertEquals(2, map.tileSets.size());
		CustomTileSet grass = (CustomTileSet) map.tileSets.get(0);
		assertEquals("bottom-grass", grass.name);
		assertEquals("tiles/grass.png", grass.imageName);
		assertEquals(2, grass.getIntProperty("scaleX"));
		CustomTileSet road = (CustomTileSet) map.tileSets.get(1);
		assertEquals(2, road.firstgid);
		assertEquals("path-road", road.name);
		assertEquals("road.png", road.imageName);
		// The tileType property is read from the external .tsx, not from the .tmx.
		assertEquals("water", road.getProperty("tileType"));
		assertEquals(2, map.layers.size());
		// The csv values fill the layer row by row: the first three become row 0 and the next
		// three row 1, indexed [row][column].
		assertArrayEquals(new int[][] { { 1, 0, 2 }, { 2, 1, 0 } }, map.layers.get(0).tiles);
		assertArrayEquals(new int[][] { { 0, 2, 0 }, { 1, 0, 1 } }, map.layers.get(1).tiles);
	}

	/** Layer data may also come as one <tile gid> element per cell, or gzip-compressed; a layer's size defaults to the map's. */
	@Test
	public void xmlAndGzipLayersLoad() throws IOException {
		File tmx = write("dorado.tmx", "<map width=\"2\" height=\"1\" tilewidth=\"64\" tileheight=\"32\">"
				+ "<layer name=\"a\"><data><tile gid=\"3\"/><tile gid=\"2147483652\"/></data></layer>"
				+ "<layer name=\"b\"><data encoding=\"base64\" compression=\"gzip\">" + base64(true, 5, 0x20000006) + "</data></layer></map>");
		TiledMap map = TiledLoader.createMap(new FileHandle(tmx));
		assertArrayEquals(new int[][] { { 3, 4 } }, map.layers.get(0).tiles);
		assertArrayEquals(new int[][] { { 5, 6 } }, map.layers.get(1).tiles);
	}
}
