package com.draviria.core;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GLCommon;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.ui.common.UICreatorHelper;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.assets.GameAssetManager;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.uitool.IUICreatorHelper;

/**
 * Graphics objects for widgets on a JVM without libGDX's natives: a batch that is only kept or given colours,
 * a GL that answers every call with nothing, a texture without pixels, and a font without glyphs over one.
 */
public final class NoGpu {
	private NoGpu() {
	}

	/** A SpriteBatch made without its constructor, which builds its GL buffers in native code. */
	public static SpriteBatch batch() {
		try {
			Field field = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
			field.setAccessible(true);
			return (SpriteBatch) ((sun.misc.Unsafe) field.get(null)).allocateInstance(SpriteBatch.class);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A GL that answers every call with nothing. */
	public static GL20 gl() {
		return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL20.class }, new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) {
				Class<?> type = method.getReturnType();
				return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
			}
		});
	}

	/** A texture without pixels, uploaded to Gdx.gl (such a GL). */
	public static Texture texture() {
		return texture(1, 1);
	}

	/** A texture without pixels of the given size, as the device's decoding of a picture of that size gives. */
	public static Texture texture(final int width, final int height) {
		return new Texture(new TextureData() {
			public TextureDataType getType() {
				return TextureDataType.Compressed;
			}

			public boolean isPrepared() {
				return true;
			}

			public void prepare() {
			}

			public Pixmap consumePixmap() {
				return null;
			}

			public boolean disposePixmap() {
				return false;
			}

			public void consumeCompressedData(int target) {
			}

			public int getWidth() {
				return width;
			}

			public int getHeight() {
				return height;
			}

			public Pixmap.Format getFormat() {
				return Pixmap.Format.RGBA8888;
			}

			public boolean useMipMaps() {
				return false;
			}

			public boolean isManaged() {
				return false;
			}
		});
	}

	/** A font whose texture is uploaded to a GL that answers every call with nothing. */
	public static BitmapFont font() {
		GLCommon gl = Gdx.gl;
		Gdx.gl = gl();
		try {
			return new BitmapFont(new BitmapFont.BitmapFontData(), new TextureRegion[] { new TextureRegion(texture()) }, true);
		} finally {
			Gdx.gl = gl;
		}
	}

	/** The UI tool's helper for layouts built here: the game's pictures by path, its fonts without glyphs, its buttons' ids as the game's. */
	public static IUICreatorHelper toolHelper() {
		return (IUICreatorHelper) Proxy.newProxyInstance(IUICreatorHelper.class.getClassLoader(), new Class<?>[] { IUICreatorHelper.class },
				(proxy, method, args) -> {
					String name = method.getName();
					return name.equals("getTextureAsset") ? TextureAsset.get((String) args[0], false)
							: name.equals("getUiAsset") ? new BaseUiAsset(TextureAsset.get((String) args[0], false))
							: name.equals("getFont") ? font()
							: name.equals("getTextButtonStyleByName") ? new TextButton.TextButtonStyle(null, null, null, font())
							: name.equals("getDefaultButtonWidgetId") ? UICreatorHelper.getInstance().getDefaultButtonWidgetId((String) args[0]) : null;
				});
	}

	/** The device decodes the shipped pictures for TextureAsset's manager: textures of the size their PNG header gives. */
	public static void decodePicturesBySize() {
		TextureAsset.getAssetManager().setLoader(Texture.class, new TextureLoader(GameAssetManager.assetResolver) {
			@Override
			public void loadAsync(AssetManager manager, String fileName, FileHandle file, TextureParameter parameter) {
			}

			@Override
			public Texture loadSync(AssetManager manager, String fileName, FileHandle file, TextureParameter parameter) {
				java.nio.ByteBuffer png = java.nio.ByteBuffer.wrap(file.readBytes());
				return texture(png.getInt(16), png.getInt(20));
			}
		});
	}
}
