/*
 * Picks one underlying TextureData when constructed and forwards every TextureData call to it, so
 * a Texture built from this object prepares, uploads and reports size and format exactly as the
 * chosen ETC1 or plain file data would.
 */
package com.draviria.core.assets;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.glutils.ETC1TextureData;
import com.badlogic.gdx.graphics.glutils.FileTextureData;

/**
 * Texture data for full-screen images: the ETC1 copy (same name with ".etc1") when the build
 * ships one, the image itself otherwise.
 */
public class CustomETC1TextureData implements TextureData {
	private final TextureData data;

	public CustomETC1TextureData(FileHandle file) {
		// A file already named .etc1 is used as is; for bg.png the sibling bg.etc1 in the same
		// folder is tried.
		FileHandle etc1 = file.name().endsWith(".etc1") ? file : file.sibling(file.nameWithoutExtension() + ".etc1");
		if (etc1.exists())
			data = new ETC1TextureData(etc1, false);
		else
			data = new FileTextureData(file, null, null, false);
	}

	@Override
	public TextureDataType getType() {
		return data.getType();
	}

	@Override
	public boolean isPrepared() {
		return data.isPrepared();
	}

	@Override
	public void prepare() {
		// Per the TextureData contract, this runs before consumePixmap or consumeCompressedData.
		data.prepare();
	}

	@Override
	public Pixmap consumePixmap() {
		return data.consumePixmap();
	}

	@Override
	public boolean disposePixmap() {
		return data.disposePixmap();
	}

	@Override
	public void consumeCompressedData(int target) {
		data.consumeCompressedData(target);
	}

	@Override
	public int getWidth() {
		return data.getWidth();
	}

	@Override
	public int getHeight() {
		return data.getHeight();
	}

	@Override
	public Pixmap.Format getFormat() {
		return data.getFormat();
	}

	@Override
	public boolean useMipMaps() {
		return data.useMipMaps();
	}

	@Override
	public boolean isManaged() {
		return data.isManaged();
	}
}
