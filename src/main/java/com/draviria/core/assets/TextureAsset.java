package com.draviria.core.assets;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One image of the game: a file, or a rectangle of it, loaded through the GameAssetManager. Sizes
 * are given in SD pixels; an HD build loads the file's "hd/" copy when there is one and reports
 * the scaled sizes. isLoaded() starts the load and answers whether the region is ready; load()
 * waits for it. Files the manager cannot find go to the missing asset handler and are looked up
 * again a few seconds later, when a download may have brought them. With AssetConfig.isCIMEnabled
 * a downloaded image's compressed .cim copy is read in place of its .png.
 */
public class TextureAsset {

	public enum BaseAssetDrawableType {
		BASE_ASSET_DRAWABLE, SPRITE_ASSET_DRAWABLE
	}

	/** Where the asset is in its loading. */
	public enum LoadState {
		NOT_REQUESTED, MISSING, LOADING, LOADED
	}

	private static final long MISSING_RETRY_MILLIS = 5000;
	/** A disposable texture not drawn for this long is unloaded by disposeUnusedTextures. */
	private static final long UNUSED_DISPOSE_MILLIS = 60000;

	private static GameAssetManager assetManager;
	private static final Map<String, TextureAsset> cache = new HashMap<String, TextureAsset>();
	private static final List<TextureAsset> blockingAssets = new ArrayList<TextureAsset>();
	/** Assets whose file is queued or loaded, for clean-up. */
	private static final List<TextureAsset> activeAssets = new ArrayList<TextureAsset>();
	/** How many active assets share each loaded file; the manager holds the file once. */
	private static final Map<String, Integer> fileUsers = new HashMap<String, Integer>();
	private static boolean cleanUpEnabled = false;

	protected String fileName;
	protected int x, y, width, height;
	protected boolean checkTransparency;
	protected TextureRegion textureRegion;
	protected String loadedFileName;
	protected boolean lowRes;
	private boolean disposable = true;
	private long retryAt;
	private long lastUsed;
	private TextureFilter minFilter, magFilter;
	private BaseAssetDrawableType drawableType = BaseAssetDrawableType.BASE_ASSET_DRAWABLE;

	public TextureAsset(String fileName, int x, int y, int width, int height, boolean checkTransparency) {
		this.fileName = fileName;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.checkTransparency = checkTransparency;
	}

	public TextureAsset(String fileName, boolean checkTransparency) {
		this(fileName, 0, 0, 0, 0, checkTransparency);
	}

	public static void initialize(BaseMissingAssetHandler handler, boolean isFirstTimePlay) {
		if (assetManager == null)
			assetManager = new GameAssetManager(handler);
		else
			assetManager.setMissingAssetHandler(handler);
	}

	public static GameAssetManager getAssetManager() {
		return assetManager;
	}

	public static TextureAsset get(String fileName, boolean checkTransparency) {
		return get(fileName, 0, 0, 0, 0, checkTransparency);
	}

	public static TextureAsset get(String fileName, int x, int y, int width, int height, boolean checkTransparency) {
		String key = fileName + ":" + x + ":" + y + ":" + width + ":" + height;
		synchronized (cache) {
			TextureAsset asset = cache.get(key);
			if (asset == null) {
				asset = new TextureAsset(fileName, x, y, width, height, checkTransparency);
				cache.put(key, asset);
			}
			return asset;
		}
	}

	/** A file that, while absent, is downloaded from downloadUrl instead of the CDN. */
	public static TextureAsset get(String fileName, boolean checkTransparency, String downloadUrl) {
		if (downloadUrl != null)
			BaseMissingAssetHandler.fileNameDownloadUrlMap.put(fileName, downloadUrl);
		return get(fileName, checkTransparency);
	}

	/** fileName when such a file exists, else defaultFileName. */
	public static TextureAsset get(String fileName, String defaultFileName, boolean checkTransparency) {
		return get(exists(fileName) ? fileName : defaultFileName, checkTransparency);
	}

	public static TextureAsset get(String fileName, String defaultFileName, int x, int y, int width, int height, boolean checkTransparency) {
		return get(exists(fileName) ? fileName : defaultFileName, x, y, width, height, checkTransparency);
	}

	/** True when the file is downloaded or in the APK, in SD or (on HD builds) HD form. */
	public static boolean exists(String fileName) {
		return exists(fileName, false);
	}

	/** As exists(fileName); with requestIfMissing an absent file is asked of the missing asset handler. */
	public static boolean exists(String fileName, boolean requestIfMissing) {
		GameAssetManager.GameFileHandleResolver resolver = GameAssetManager.assetResolver;
		if (resolver == null)
			return false;
		if (AssetConfig.isHighResolution && resolver.exists(AssetConfig.getHighResFilePath(fileName), false))
			return true;
		return resolver.exists(fileName, requestIfMissing);
	}

	/** The kind of object the manager loads for this asset. */
	protected Class<?> getLoadType() {
		return Texture.class;
	}

	protected AssetLoaderParameters getLoadParameters() {
		TextureLoader.TextureParameter parameter = new TextureLoader.TextureParameter();
		String name = fileName.toLowerCase();
		parameter.format = name.endsWith(".jpg") || name.endsWith(".jpeg") ? Pixmap.Format.RGB888 : Pixmap.Format.RGBA8888;
		parameter.minFilter = TextureFilter.Linear;
		parameter.magFilter = TextureFilter.Linear;
		return parameter;
	}

	/** Builds the region from the loaded object. */
	protected void onFileLoaded(Object loaded) {
		Texture texture = (Texture) loaded;
		if (width == 0 || height == 0) {
			textureRegion = new TextureRegion(texture);
			return;
		}
		float s = lowRes || !AssetConfig.isHighResolution ? 1f : AssetConfig.HIGH_RES_SCALE;
		int rx = Math.min((int) (x * s), texture.getWidth());
		int ry = Math.min((int) (y * s), texture.getHeight());
		int rw = Math.min((int) (width * s), texture.getWidth() - rx);
		int rh = Math.min((int) (height * s), texture.getHeight() - ry);
		textureRegion = new TextureRegion(texture, rx, ry, rw, rh);
	}

	/** Called once the region is ready; subclasses build what they draw from it. */
	protected void reset() {
		if (minFilter != null)
			textureRegion.getTexture().setFilter(minFilter, magFilter);
	}

	private boolean queue() {
		synchronized (fileUsers) {
			return queueLocked();
		}
	}

	private boolean queueLocked() {
		if (loadedFileName != null)
			return true;
		if (assetManager == null || System.currentTimeMillis() < retryAt)
			return false;
		String file = fileName;
		lowRes = false;
		if (AssetConfig.isHighResolution && !AssetConfig.isHighResPath(fileName)) {
			String hdFile = AssetConfig.getHighResFilePath(fileName);
			if (GameAssetManager.assetResolver.exists(hdFile, false))
				file = hdFile;
			else
				lowRes = true;
		}
		if (AssetConfig.isCIMEnabled && file.endsWith(".png")) {
			String cim = file.substring(0, file.length() - 4) + ".cim";
			if (GameAssetManager.assetResolver.exists(cim, false))
				file = cim;
		}
		Integer users = fileUsers.get(file);
		if (users == null) {
			if (!assetManager.loadIfPresent(file, (Class) getLoadType(), getLoadParameters())) {
				retryAt = System.currentTimeMillis() + MISSING_RETRY_MILLIS;
				return false;
			}
			users = 0;
		}
		fileUsers.put(file, users + 1);
		loadedFileName = file;
		lastUsed = System.currentTimeMillis();
		synchronized (activeAssets) {
			activeAssets.add(this);
		}
		return true;
	}

	/** Starts loading if needed; true once the region can be drawn. */
	public boolean isLoaded() {
		if (textureRegion != null)
			return true;
		if (!queue() || !assetManager.isLoaded(loadedFileName, getLoadType()))
			return false;
		onFileLoaded(assetManager.get(loadedFileName, getLoadType()));
		if (textureRegion == null)
			return false;
		reset();
		return true;
	}

	/** Loads the file now, waiting for the manager if it is queued. */
	public void load() {
		if (textureRegion == null && queue() && !assetManager.isLoaded(loadedFileName, getLoadType()))
			assetManager.finishLoading();
		isLoaded();
	}

	private void unload() {
		synchronized (fileUsers) {
			if (loadedFileName == null)
				return;
			Integer users = fileUsers.get(loadedFileName);
			if (users == null || users <= 1) {
				fileUsers.remove(loadedFileName);
				try {
					assetManager.unload(loadedFileName); // queued, loading or loaded
				} catch (GdxRuntimeException e) {
				}
			} else {
				fileUsers.put(loadedFileName, users - 1);
			}
			loadedFileName = null;
			textureRegion = null;
		}
	}

	public LoadState getState() {
		if (textureRegion != null)
			return LoadState.LOADED;
		if (loadedFileName != null)
			return LoadState.LOADING;
		return retryAt > 0 ? LoadState.MISSING : LoadState.NOT_REQUESTED;
	}

	public TextureRegion getTextureRegion() {
		if (textureRegion != null)
			lastUsed = System.currentTimeMillis();
		return textureRegion;
	}

	public Texture getTexture() {
		return textureRegion == null ? null : textureRegion.getTexture();
	}

	public String getFileName() {
		return fileName;
	}

	/** On an HD build, true when only the SD file was found, so it is drawn at twice its size. */
	public boolean isLowResAsset() {
		return lowRes;
	}

	private float resScale() {
		return lowRes ? AssetConfig.HIGH_RES_SCALE : 1f;
	}

	public int getWidth() {
		if (width > 0)
			return (int) AssetConfig.scale(width);
		// a file already queued gives its size once the manager has it, before anything asks to draw it
		if (textureRegion == null && loadedFileName != null)
			isLoaded();
		return textureRegion == null ? 0 : (int) (getOriginalWidth() * resScale());
	}

	public int getHeight() {
		if (height > 0)
			return (int) AssetConfig.scale(height);
		if (textureRegion == null && loadedFileName != null)
			isLoaded();
		if (textureRegion == null)
			return 0;
		int h = textureRegion instanceof AtlasRegion ? ((AtlasRegion) textureRegion).originalHeight : textureRegion.getRegionHeight();
		return (int) (h * resScale());
	}

	public void setWidth(int width) {
		this.width = width;
	}

	/** Width of the image before the packer trimmed its transparent border. */
	public float getOriginalWidth() {
		if (textureRegion instanceof AtlasRegion)
			return ((AtlasRegion) textureRegion).originalWidth;
		return textureRegion == null ? 0 : textureRegion.getRegionWidth();
	}

	/** Trimmed transparent columns on the left of the image. */
	public float getLeftOffset() {
		return textureRegion instanceof AtlasRegion ? ((AtlasRegion) textureRegion).offsetX : 0;
	}

	/** Where the image's content ends, counted from its left edge. */
	public float getRightOffset() {
		if (textureRegion instanceof AtlasRegion) {
			AtlasRegion region = (AtlasRegion) textureRegion;
			return region.offsetX + region.packedWidth;
		}
		return getOriginalWidth();
	}

	public float getBottomOffset() {
		return textureRegion instanceof AtlasRegion ? ((AtlasRegion) textureRegion).offsetY : 0;
	}

	public void setFilters(TextureFilter minFilter, TextureFilter magFilter) {
		this.minFilter = minFilter;
		this.magFilter = magFilter;
		if (textureRegion != null)
			textureRegion.getTexture().setFilter(minFilter, magFilter);
	}

	public BaseAssetDrawableType getDrawableType() {
		return drawableType;
	}

	public void setDrawableType(BaseAssetDrawableType drawableType) {
		this.drawableType = drawableType;
	}

	/** Loaded with the game and kept: the layouts take its size at any time (the market's tile sizes its item list). */
	public void setAsBlockingAsset() {
		synchronized (blockingAssets) {
			if (!blockingAssets.contains(this))
				blockingAssets.add(this);
		}
		disposable = false;
	}

	public void setAsDisposableAsset() {
		disposable = true;
	}

	public void setAsInDisposableAsset() {
		disposable = false;
	}

	/** Key of this asset's alpha mask. */
	protected String getTransparencyKey() {
		return fileName + ":" + x + ":" + y + ":" + width + ":" + height;
	}

	/**
	 * Whether the pixel (x, y) of the drawn image, y up, is transparent. Assets not made with
	 * checkTransparency are opaque everywhere.
	 */
	public boolean isTransparent(int px, int py) {
		if (!checkTransparency || textureRegion == null)
			return false;
		GameAssetManager.TransparencyData data = GameAssetManager.transparencyData.get(getTransparencyKey());
		if (data == null) {
			data = readTransparency();
			if (data == null)
				return false;
			GameAssetManager.transparencyData.put(getTransparencyKey(), data);
		}
		float s = resScale();
		int tx = (int) (px / s - getLeftOffset());
		int ty = (int) (py / s - getBottomOffset());
		return data.isTransparent(tx, data.height - 1 - ty);
	}

	private GameAssetManager.TransparencyData readTransparency() {
		TextureData textureData = textureRegion.getTexture().getTextureData();
		if (!(textureData instanceof FileTextureData))
			return null;
		FileHandle handle = ((FileTextureData) textureData).getFileHandle();
		Pixmap pixmap = handle.name().endsWith(".cim") ? PixmapIO.readCIM(handle) : new Pixmap(handle);
		try {
			int w = textureRegion.getRegionWidth();
			int h = textureRegion.getRegionHeight();
			BitSet opaque = new BitSet(w * h);
			for (int j = 0; j < h; j++) {
				for (int i = 0; i < w; i++) {
					if ((pixmap.getPixel(textureRegion.getRegionX() + i, textureRegion.getRegionY() + j) & 0xff) != 0)
						opaque.set(j * w + i);
				}
			}
			return new GameAssetManager.TransparencyData(w, h, opaque);
		} finally {
			pixmap.dispose();
		}
	}

	/** Queues every asset marked blocking; the loading screen waits for the manager to finish. */
	public static void initBlockingAssetsLoading() {
		synchronized (blockingAssets) {
			for (TextureAsset asset : blockingAssets)
				asset.isLoaded();
		}
	}

	public static void clearBlockingAssets() {
		synchronized (blockingAssets) {
			blockingAssets.clear();
		}
	}

	/** The game is on screen: from now on textures it stops drawing may be unloaded. */
	public static void afterSecondRender() {
		cleanUpEnabled = true;
	}

	/** Unloads disposable textures that have not been drawn for a while. */
	public static void disposeUnusedTextures() {
		if (cleanUpEnabled)
			unloadDisposable(System.currentTimeMillis() - UNUSED_DISPOSE_MILLIS);
	}

	/** The location's art is replaced: every disposable texture goes, and the blocking ones are queued again for its loading. */
	public static void onLocationSwitch() {
		unloadDisposable(Long.MAX_VALUE);
		initBlockingAssetsLoading();
	}

	/** Unloads the disposable assets last drawn before the given time. */
	private static void unloadDisposable(long usedBefore) {
		List<TextureAsset> unused = new ArrayList<TextureAsset>();
		synchronized (activeAssets) {
			for (int i = activeAssets.size() - 1; i >= 0; i--) {
				TextureAsset asset = activeAssets.get(i);
				if (asset.disposable && asset.lastUsed < usedBefore) {
					activeAssets.remove(i);
					unused.add(asset);
				}
			}
		}
		for (TextureAsset asset : unused)
			asset.unload();
	}

	/** Back from the background: files that were missing are looked up again at once. */
	public static void onResume() {
		synchronized (cache) {
			for (TextureAsset asset : cache.values())
				asset.retryAt = 0;
		}
	}

	/** The manager could not load file: its assets look it up again later. */
	static void onLoadFailed(String file) {
		synchronized (fileUsers) {
			fileUsers.remove(file);
		}
		synchronized (activeAssets) {
			for (int i = activeAssets.size() - 1; i >= 0; i--) {
				TextureAsset asset = activeAssets.get(i);
				if (file.equals(asset.loadedFileName)) {
					activeAssets.remove(i);
					asset.loadedFileName = null;
					asset.retryAt = System.currentTimeMillis() + MISSING_RETRY_MILLIS;
				}
			}
		}
	}

	/** Forgets every loaded region, after the manager was cleared. */
	static void resetAll() {
		synchronized (activeAssets) {
			for (TextureAsset asset : activeAssets) {
				asset.loadedFileName = null;
				asset.textureRegion = null;
			}
			activeAssets.clear();
		}
		synchronized (fileUsers) {
			fileUsers.clear();
		}
	}

	public static void onExit() {
		if (assetManager != null)
			assetManager.dispose();
		assetManager = null;
		GameAssetManager.assetResolver = null;
		resetAll();
		synchronized (cache) {
			cache.clear();
		}
		clearBlockingAssets();
		cleanUpEnabled = false;
	}
}
