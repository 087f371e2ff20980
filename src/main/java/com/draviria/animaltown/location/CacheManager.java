/*
 * Builds and draws a location's static background through one libGDX SpriteCache. Map tiles from a
 * TMX file are baked into cached sprite groups, culled against the viewport on every camera
 * update, and drawn in a pre-render, a regular and a post-render pass. reloadBgCache clears
 * everything, then constructs two Background objects, each of which parses the map and fills a
 * CacheDetail with BackgroundParts. The public preRender/render/postRender calls go through an
 * enabled dynamic shader helper first, then the background shader helper, and otherwise call the
 * matching on* callback, which reaches the private render. Config.currentLocation.tileGridCacheId
 * is shared state holding the base tile grid's cache id, and it is reset to -1 whenever the cache
 * is cleared or disposed.
 */
package com.draviria.animaltown.location;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteCache;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.tiled.TileSet;
import com.badlogic.gdx.graphics.g2d.tiled.TiledLayer;
import com.badlogic.gdx.graphics.g2d.tiled.TiledMap;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.CustomTileSet;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.UserAssetStaticRenderer;
import com.draviria.animaltown.actors.RelativeActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.actors.TileActor.TileType;
import com.draviria.animaltown.location.BaseLocation.Location;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.AssetStorage;
import com.draviria.core.assets.GameAssetManager;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.particles.PooledParticleEffect;
import com.draviria.core.shaders.BaseShaderEffectHelper;
import com.draviria.core.shaders.DarknessLightUpEffectShader;
import com.draviria.core.shaders.IShaderRenderedObject;
import com.draviria.core.shaders.ShaderConfig;
import com.draviria.core.shaders.ShaderEffectsLoader;
import com.draviria.core.shaders.ShaderFBOAttribute;

/**
 * Passes itself to every shader helper it creates, as the object that helper renders through the
 * IShaderRenderedObject callbacks.
 */
public class CacheManager
		implements Disposable, IShaderRenderedObject {
	/**
	 * Cache id of the water backdrop built by enableWaterTiles; -1 means none, and the pre-render
	 * pass then draws nothing for it.
	 */
	private int bgCacheId = -1;
	private int cloudTilesCacheId;
	private int baseTilesCacheId;

	private String packName;
	private BaseShaderEffectHelper dynamicShaderHelper = null;
	private BaseShaderEffectHelper backgroundShaderHelper = null;
	private BaseShaderEffectHelper colorMixShaderHelper = null;
	private BaseShaderEffectHelper darknessShaderHelper = null;
	private BaseShaderEffectHelper blurShaderHelper = null;
	/**
	 * Ordered array, so details draw in insertion order: the regular-pass map detail, then the
	 * post-render one, then any added by addBackgroundPart.
	 */
	private Array<CacheDetail> cacheBackgroudDetails = new Array<CacheDetail>(true, 1, CacheDetail.class);

	private static String vertexShader;
	private static String fragShader;
	private SpriteCache cache;
	Texture mask;
	/**
	 * Created with every instance and used only when ENABLE_WATER_SHADER is set; released in
	 * dispose.
	 */
	ShaderProgram waterShader = new ShaderProgram(Gdx.files.internal("shaders/sea.vert"),
			Gdx.files.internal("shaders/sea.frag"));
	/**
	 * Passed as the colour to each ShaderFBOAttribute; Background.init replaces it when the map
	 * declares a background-color.
	 */
	Color bgColor = Color.WHITE;
	/**
	 * Seconds accumulated by the water shader animation; reset once its phase passes a full turn.
	 */
	float time = 0;
	float twoPI = (float) (Math.PI * 2);
	boolean ENABLE_WATER_SHADER = false;

	// iso min/max bounds for path tiles in this location.
	Vector2 pathIsoMinBound = new Vector2(-1000, -1000);
	/**
	 * Together with pathIsoMinBound, limits which path cells are handed to
	 * UserAssetStaticRenderer; both are reset by updateMapIsoBounds whenever a Background is
	 * initialised.
	 */
	Vector2 pathIsoMaxBound = new Vector2(1000, 1000);


	private ObjectMap<String, Background> backgroundMap;


	private int totalParts;
	private String bgTheme;

	private float cullLeft;
	private float cullRight;

	private float cullBottom;
	private float cullTop;
	private int partsDrawn;
	private int lastPartsDrawn;

	private boolean baseTilesAdded = false;
	private ObjectMap<TileType, IntMap<Array<Integer[]>>> baseTileCoords = new ObjectMap<TileType, IntMap<Array<Integer[]>>>();

	public CacheManager() {
		backgroundMap = new ObjectMap<String, Background>(2);
		totalParts = 0;
		bgTheme = "vignette";
		cullLeft = 0;
		cullRight = 0;
		cullBottom = 0;
		cullTop = 0;
		partsDrawn = 0;
		lastPartsDrawn = 0;
		// All cached groups (water, map parts, tile grid, added parts) share this one cache and
		// its 15000-sprite capacity.
		cache = new SpriteCache(15000, false);
		// Forces the first render that needs the base tile grid to build a fresh one in this
		// cache.
		Config.currentLocation.tileGridCacheId = -1;
		bgTheme = "vignette";
	}

	/**
	 * Only the island location gets a water backdrop. Because xHalf equals -x2Wait and yHalf
	 * equals -y2Wait, the four quads of size x2Wait by y2Wait fill one quadrant each. Example:
	 * width 1000, pan buffer 100, scale 1 gives x2Wait 600 and xHalf -600, so the quads cover
	 * -600..0 and 0..600.
	 */
	private void enableWaterTiles(Location l) {
		if (!l.equals(Location.ISLAND)) {
			return;
		}
		String file = ENABLE_WATER_SHADER == true ?
				"shaders/sea_texture.png" : "bgs/water_background.jpg";
		TextureAsset asset = TextureAsset.get(file, false);
		asset.load();
		asset.setAsBlockingAsset();
		// Blocks until the texture is loaded, since its region is added to the cache on the next
		// lines.
		TextureAsset.getAssetManager().finishLoading();
		cache.beginCache();
		float scale =  AssetConfig.scale(CoreConfig.defaultZoom / (Config.MAX_ZOOM), asset.isLowResAsset());
		float xHalf = (-l.getTotalGameWidth() / 2  - KiwiGame.gameStage.getPanBoundBuffer()) * scale;
		float yHalf = (-l.getTotalGameHeight() / 2  - KiwiGame.gameStage.getPanBoundBuffer() * 2) * scale;
		float x2Wait = (l.getTotalGameWidth() / 2  + KiwiGame.gameStage.getPanBoundBuffer()  ) * scale;
		float y2Wait = (l.getTotalGameHeight()/ 2 + KiwiGame.gameStage.getPanBoundBuffer() * 2) * scale;
		cache.add(asset.getTextureRegion(), xHalf, yHalf, x2Wait, y2Wait);
		cache.add(asset.getTextureRegion(), 0, 0, x2Wait, y2Wait);
		cache.add(asset.getTextureRegion(), 0, yHalf, x2Wait, y2Wait);
		cache.add(asset.getTextureRegion(), xHalf, 0, x2Wait, y2Wait);

		bgCacheId = cache.endCache();
	}

	/**
	 * Copies the camera matrix into the cache, then recomputes the viewport rectangle and flags
	 * each part as culled when its box lies wholly outside it. The expression bottomLeft.x +
	 * (bottomRight.x - bottomLeft.x) equals the right edge. Example: viewport x 0, width 800; a
	 * part spanning 900..1100 has its left edge past cullRight 800, so it is culled. With no
	 * details, the cull fields keep their old values.
	 */
	public void onUpdateCamera(Camera cam) {
		cache.getProjectionMatrix().set(cam.combined);
		for (int i = 0; i < this.cacheBackgroudDetails.size; i++) {
			CacheDetail cd = this.cacheBackgroudDetails.items[i];
			this.cullLeft = CoreConfig.viewport.x;
			this.cullRight = this.cullLeft + CoreConfig.viewport.width;
			this.cullBottom = CoreConfig.viewport.y;
			this.cullTop = this.cullBottom + CoreConfig.viewport.height;
			for (int j = 0; j < cd.parts.size; j++) {
				BackgroundPart bg = cd.parts.get(j);
				bg.isCulled = !((bg.bottomLeft.x <= this.cullRight) && (bg.bottomLeft.y <= this.cullTop)
						&& (bg.bottomLeft.x + (bg.bottomRight.x - bg.bottomLeft.x) >= this.cullLeft)
						&& (bg.bottomLeft.y + (bg.topLeft.y - bg.bottomLeft.y) >= this.cullBottom));
			}
		}
		if (this.backgroundShaderHelper != null) {

			this.backgroundShaderHelper.updateCamera(cam);
		}
		if (this.dynamicShaderHelper != null) {

			this.dynamicShaderHelper.updateCamera(cam);
		}
	}

	/**
	 * Blank or null names leave the background helper unset; -1 is passed as its duration.
	 */
	private void setupBackgroundShader(String shaderFile) {
		if (shaderFile != null && shaderFile.trim().length() > 0) {
			this.backgroundShaderHelper = ShaderEffectsLoader.getInstance(KiwiGame.gameStage.getSpriteBatch())
					.getShaderEffectHelper(this,
							shaderFile, -1,
							new ShaderFBOAttribute(false, true, Config.UI_VIEWPORT_WIDTH, Config.UI_VIEWPORT_HEIGHT,
									this.bgColor));
		}
	}

	/**
	 * Reuses an existing helper by re-running its setup with the new duration and current bgColor,
	 * or creates one. Either way the helper becomes dynamicShaderHelper, so the effect started
	 * last is the one the render calls go through.
	 */
	private BaseShaderEffectHelper setupDynamicShader(BaseShaderEffectHelper dynamicShaderHelper, String shaderFile,
			float duration) {
		if (dynamicShaderHelper == null) {
			dynamicShaderHelper = ShaderEffectsLoader.getInstance(KiwiGame.gameStage.getSpriteBatch())
					.getShaderEffectHelper(this,
							shaderFile, duration,
							new ShaderFBOAttribute(false, true, Config.UI_VIEWPORT_WIDTH, Config.UI_VIEWPORT_HEIGHT,
									this.bgColor));
		} else {
			dynamicShaderHelper.initSetup();
			dynamicShaderHelper.setEffectTimeDuration(duration);
			dynamicShaderHelper.getFboParam()
					.updateShaderFBOAttribute(false, true, Config.UI_VIEWPORT_WIDTH, Config.UI_VIEWPORT_HEIGHT,
							this.bgColor);

		}
		this.dynamicShaderHelper = dynamicShaderHelper;
		return dynamicShaderHelper;
	}

	/**
	 * Creates the three effect helpers up front with zero duration, then clears
	 * dynamicShaderHelper so none of them takes over rendering until an effect is started.
	 */
	public void preLoadShaders() {
		blurShaderHelper = setupDynamicShader(this.blurShaderHelper, ShaderConfig.LERP_BLUR_SHADER_NAME, 0);
		colorMixShaderHelper = setupDynamicShader(this.colorMixShaderHelper, ShaderConfig.LERP_BLUR_SHADER_NAME, 0);
		darknessShaderHelper = setupDynamicShader(this.darknessShaderHelper, ShaderConfig.DUNGEON_DARKNESS_SHADER_NAME,
				0);
		dynamicShaderHelper = null;
	}

	public void startBlurEffectForDuration(float duration) {
		blurShaderHelper = setupDynamicShader(this.blurShaderHelper, ShaderConfig.LERP_BLUR_SHADER_NAME, duration);
	}

	public void startColorMixEffectForDuration(float duration) {
		colorMixShaderHelper = setupDynamicShader(this.colorMixShaderHelper, ShaderConfig.LERP_BLUR_SHADER_NAME,
				duration);
	}

	/**
	 * The cast relies on setupDynamicShader having just made the darkness helper current. The same
	 * darkness and duration are forwarded to RelativeActor.
	 */
	public void startDarkenessEffectForDuration(float darkness, float duration) {
		darknessShaderHelper = setupDynamicShader(this.darknessShaderHelper, ShaderConfig.DUNGEON_DARKNESS_SHADER_NAME,
				duration);
		((DarknessLightUpEffectShader) (dynamicShaderHelper)).setDarknessFactor(darkness);
		RelativeActor.startDarkenessEffectForDuration(darkness, duration);
	}

	/**
	 * Same setup as startDarkenessEffectForDuration, but calls reverse() on the darkness helper
	 * before forwarding to RelativeActor's matching increase method.
	 */
	public void increaseDarkenessEffectOverDuration(float darkness, float duration) {
		darknessShaderHelper = setupDynamicShader(this.darknessShaderHelper, ShaderConfig.DUNGEON_DARKNESS_SHADER_NAME,
				duration);
		((DarknessLightUpEffectShader) (dynamicShaderHelper)).setDarknessFactor(darkness);
		((DarknessLightUpEffectShader) (dynamicShaderHelper)).reverse();
		RelativeActor.increaseDarkenessEffectOverDuration(darkness, duration);
	}

	public void startDarkenessEffect(float darkness) {
		// Passes -1 as the duration, the same value setupBackgroundShader gives its helper.
		startDarkenessEffectForDuration(darkness, -1);
	}

	/**
	 * Stops whichever helper is current, which is the one started last. It needs an effect to have
	 * been started after preLoadShaders, because that method leaves dynamicShaderHelper null.
	 */
	public void stopDarkenessEffect() {
		dynamicShaderHelper.stopShaderEffect();
		RelativeActor.stopDarkenessEffect();
	}

	/**
	 * Base mode bypasses both shader helpers. Otherwise an enabled dynamic effect takes precedence
	 * over the background shader, and the plain pass runs only when neither is enabled.
	 */
	public void preRender(OrthographicCamera cam) {
		if (Config.isBaseMode()) {
			onPreRender(cam);

		} else if (dynamicShaderHelper != null && dynamicShaderHelper.isShaderEnabled()) {
			dynamicShaderHelper.preRender(cam);
		} else if (backgroundShaderHelper != null && backgroundShaderHelper.isShaderEnabled()) {
			backgroundShaderHelper.preRender(cam);
		} else {
			onPreRender(cam);
		}

	}

	public void render(OrthographicCamera cam) {
		if (Config.isBaseMode()) {
			onRender(cam);
		} else {
			if (dynamicShaderHelper != null && dynamicShaderHelper.isShaderEnabled()) {
				dynamicShaderHelper.render(cam);
			} else if (backgroundShaderHelper != null && backgroundShaderHelper.isShaderEnabled()) {
				backgroundShaderHelper.render(cam);
			} else {
				onRender(cam);
			}

		}
	}

	public void postRender(OrthographicCamera cam) {
		if (Config.isBaseMode()) {
			onPostRender(cam);
		} else {
			if (dynamicShaderHelper != null && dynamicShaderHelper.isShaderEnabled()) {
				dynamicShaderHelper.postRender(cam);
			} else if (backgroundShaderHelper != null && backgroundShaderHelper.isShaderEnabled()) {
				backgroundShaderHelper.postRender(cam);
			} else {
				onPostRender(cam);
			}

		}
	}
	
	/**
	 * The flags pick what gets drawn. A pre-render in base mode draws only the water backdrop.
	 * Every other call draws the background details of its pass, so outside base mode a pre-render
	 * draws the same details as a regular render. The base tile grid is drawn in the same cache
	 * session.
	 */
	private void render(OrthographicCamera cam, boolean postRender, boolean isPreRender) {
		// Standard alpha blending, so translucent pixels in tile regions blend over what is
		// already drawn.
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		if (isPreRender && Config.isBaseMode()) {
			if (ENABLE_WATER_SHADER) {
				// The phase is time × 2π. Once it passes 2π it is wrapped and time restarts.
				// Example: time 1.02 gives 6.409, minus 6.283 is 0.126.
				float delta = Gdx.graphics.getDeltaTime();
				time += delta;
				float timeDelta = time * twoPI;
				if (timeDelta > twoPI) {
					timeDelta -= twoPI;
					time = 0;
				}
				cache.setShader(waterShader);
				cache.begin();
				// Uniforms are set after begin because begin binds the shader. The mask goes to
				// texture unit 2 to match u_texture2, and unit 0 is made active again for the
				// cache's own textures.
				waterShader.setUniformi("u_texture2", 2);
				waterShader.setUniformf("timedelta", timeDelta);
				mask.bind(2);
				Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);
			} else {
				cache.begin();
			}

			if (bgCacheId != -1) {
				cache.draw(bgCacheId);
			}
			// Clears the water shader so later passes use the cache's default shader.
			cache.setShader(null);
		} else {
			cache.begin();
			for (int i = 0; i < this.cacheBackgroudDetails.size; i++) {
				CacheDetail cd = this.cacheBackgroudDetails.items[i];
				// Details tied to another location are skipped, while a null location (as
				// addBackgroundPart creates) draws everywhere. A detail is then drawn only in the
				// pass matching its isPostRender flag.
				if ((cd.getLocation() != null && !cd.getLocation().isCurrentLocation())) {
					continue;
				} else if ((!postRender && cd.isPostRender)
						|| (postRender && !cd.isPostRender)) {
					continue;
				}
				for (int j = 0; j < cd.parts.size; j++) {
					BackgroundPart bacgroundPart = cd.parts.get(j);
					// Only parts left visible by the last onUpdateCamera are drawn; partsDrawn
					// counts each draw.
					if (!bacgroundPart.isCulled
							&& (!Config.isBaseMode() || cd.getLocation() == null || cd.getLocation()
									.isCurrentLocation())) {
						cache.draw(bacgroundPart.cacheId);
						partsDrawn++;
					}
				}
			}

		}

		// God mode always turns base tile drawing on.
		if (Config.godMode) {
			CoreConfig.shouldDrawBaseTiles = true;
		}
		// SpriteCache does not allow beginCache while drawing, so drawing is ended, the grid is
		// built lazily, and drawing resumes.
		if (CoreConfig.shouldDrawBaseTiles && Config.currentLocation.tileGridCacheId == -1) {
			cache.end();
			addTileGrid();
			cache.begin();
		}
		drawBaseTileGrids(postRender, isPreRender);

		cache.end();
		cache.setShader(null);
	}

	/**
	 * Draws the grid outside the post-render pass only, and only once it has been built. Must run
	 * between cache.begin and cache.end.
	 */
	public void drawBaseTileGrids(boolean postRender, boolean isPreRender) {
		if (postRender) {
			return;
		}
		if ( CoreConfig.shouldDrawBaseTiles && Config.currentLocation.tileGridCacheId != -1) {
			cache.draw(Config.currentLocation.tileGridCacheId);
		}
	}

	/**
	 * Returns at once if a grid exists. Otherwise it adds one tile quad at each base tile actor's
	 * position, doubling the drawn size for a low-res asset. With no base tiles the id stays -1,
	 * so the next render tries again.
	 */
	public void addTileGrid() {
		if (Config.currentLocation.tileGridCacheId != -1) {
			return;
		}

		TiledAsset t = TileActor.getTileAsset();
		t.load();
		t.setAsInDisposableAsset();

		float scale;
		if (t.isLowResAsset()) {
			scale = 2F;
		} else {
			scale = 1f;
		}
		IntMap<CoreTileActor> baseTileMap = KiwiGame.gameStage.baseTileGroup.getCache();
		if (baseTileMap != null && baseTileMap.size > 0) {
			cache.beginCache();
			for (CoreTileActor tile : baseTileMap.values()) {
				cache.add(t.getTextureRegion(), tile.getX(), tile.getY(), scale * t.getTextureRegion().getRegionWidth(),
						scale * t.getTextureRegion().getRegionHeight());
			}

			Config.currentLocation.tileGridCacheId = cache.endCache();
		}
	}

	/**
	 * Cache ids do not survive disposal, so the shared grid id is reset as well.
	 */
	@Override
	public void dispose() {

		Config.currentLocation.tileGridCacheId = -1;

		cache.clear();
		cache.dispose();
		waterShader.dispose();
	}

	/**
	 * SpriteCache.clear drops every cached group, so the stored details and the grid id are
	 * discarded with it.
	 */
	public void clear() {
		cache.clear();
		this.backgroundMap.clear();
		this.cacheBackgroudDetails.clear();
		Config.currentLocation.tileGridCacheId = -1;
	}

	/**
	 * A null map name leaves the cache empty. The atlas is looked up beside the map:
	 * "maps/town/town.tmx" gives "maps/town/pack.atlas". The .tmx suffix is removed because
	 * Background adds it back. The same TMX is parsed twice, once for regular-pass tiles and once
	 * for post-render tiles, both tied to the current location.
	 */
	public void reloadBgCache(String mapname, boolean isLowResAsset) {
		clear();
		if (mapname == null) {
			return;
		}
		String packPath = updatePackPathforShittyDevices(
				mapname.substring(0, mapname.lastIndexOf("/") + 1) + "pack.atlas", isLowResAsset);
		mapname = mapname.replace(".tmx", "");
		// tiles drawn in the regular pass
		CacheDetail cd = new CacheDetail();
		cd.setLocation(Config.currentLocation);
		Background bottomBg = new Background(mapname, false, packPath, cd);
		this.cacheBackgroudDetails.add(bottomBg.cacheDetail);

		// tiles drawn in the post-render pass
		CacheDetail topCd = new CacheDetail();
		topCd.setLocation(Config.currentLocation);
		Background topBg = new Background(mapname, true, packPath, topCd);
		Location l = Config.currentLocation;
		// Game size is the map's tile span times the game tile size. Example: start 0, end 40,
		// tile width 128 gives 5120.
		l.setTotalGameWidth((l.getMapEndX() - l.getMapStartX()) * TiledAsset.getTileWidth());
		l.setTotalGameHeight((l.getMapEndY() - l.getMapStartY()) * TiledAsset.getTileHeight());
		this.cacheBackgroudDetails.add(topBg.cacheDetail);
	}

	/**
	 * For low-res assets, returns the alternative atlas name only when that file exists; otherwise
	 * it returns the path unchanged.
	 */
	String updatePackPathforShittyDevices(String packPath, boolean isLowResAsset) {
		if (!isLowResAsset) {
			return packPath;
		}
		String sp = packPath.replace("pack.atlas", "pack_shitty.atlas");
		if (GameAssetManager.assetResolver.exists(sp, false, true)) {
			return sp;
		}
		return packPath;
	}

	public String getPackFileName() {
		return this.packName;
	}

	/**
	 * Matches cell as a whole entry: the match may not follow a digit or '-', and may not be
	 * followed by a digit. Example: searching "1,2" in "11,2;-1,2" rejects index 1 (after '1') and
	 * index 6 (after '-'), so the result is false.
	 */
	private boolean containsCell(String text, String cell) {
		int i = text.indexOf(cell);
		while (i >= 0) {
			int end = i + cell.length();
			boolean startOk = i == 0 || !(Character.isDigit(text.charAt(i - 1)) || text.charAt(i - 1) == '-');
			boolean endOk = end == text.length() || !Character.isDigit(text.charAt(end));
			if (startOk && endOk) {
				return true;
			}
			i = text.indexOf(cell, i + 1);
		}
		return false;
	}

	public void onSwitchLocation() {
		cache.setShader(null);
	}

	/**
	 * Pre-render callback: no post-render flag, pre-render flag set.
	 */
	@Override
	public void onPreRender(OrthographicCamera cam) {
		render(cam, false, true);
	}

	@Override
	public void onRender(OrthographicCamera cam) {
		// Regular callback: neither flag set.
		render(cam, false, false);
	}

	@Override
	public void onPostRender(OrthographicCamera cam) {
		// Post-render callback: draws only details flagged isPostRender, and no tile grid.
		render(cam, true, false);
	}

	public void onSetShader(ShaderProgram shaderProgram) {
		cache.setShader(shaderProgram);
	}

	/**
	 * Per-tileset drawing settings, taken from the tileset name and custom properties; unset
	 * values stay at the defaults below.
	 */
	private class TileSetInfo {
		private boolean flipX;
		private boolean flipY;
		private boolean isPostRender;
		private String[] effectFiles;
		private String[] spineEffects;
		private boolean isPath;
		private float scaleX;
		private float scaleY;
		private float tileSizeX;
		private float tileSizeY;
		TileType tileType;

		public TileSetInfo() {
			flipX = false;
			flipY = false;
			isPostRender = false;
			isPath = false;
			scaleX = 1f;
			scaleY = 1f;
			tileSizeX = 1f;
			tileSizeY = 1f;
			tileType = TileType.LAND;
		}
	}

	/**
	 * Parses one TMX map and bakes its tiles for one pass into a CacheDetail. minX to maxY track
	 * the extent of the parts added.
	 */
	private class Background {
		private Color backgroundColor;
		private TiledMap map;
		private String packFilePath;
		private CacheDetail cacheDetail;
		private float minX;
		private float maxX;
		private float minY;
		private float maxY;
		private Array<int[]> tiles;

		/**
		 * All baking happens inside the constructor through init, so constructing a Background
		 * fills the shared SpriteCache. Without a pack path, pack.atlas beside the TMX file is
		 * used, made relative.
		 */
		private Background(String mapName, boolean topParts, String packFile, CacheDetail cd) {
			this.cacheDetail = new CacheDetail();
			this.minX = 0;
			this.maxX = 0;
			this.minY = 0;
			this.maxY = 0;
			this.tiles = new Array<int[]>();
			FileHandle tmxFile = GameAssetManager.assetResolver.resolve(mapName + ".tmx", false);
			this.map = TiledLoader.createMap(tmxFile);
			if (cd == null) {
				cd = new CacheDetail();
			}
			this.cacheDetail = cd;
			this.cacheDetail.isPostRender = topParts;
			this.packFilePath = packFile;
			if (this.packFilePath == null) {
				this.packFilePath = tmxFile.parent().child("pack.atlas").path();
			}
			this.packFilePath = AssetStorage.getRelativeAssetPath(this.packFilePath);
			init(this.packFilePath);
		}

		/**
		 * Reuses the parent's parsed map instead of loading it again, and falls back to the
		 * parent's pack path.
		 */
		private Background(Background parent, boolean topParts, String packFile, CacheDetail cd) {
			this.cacheDetail = new CacheDetail();
			this.minX = 0;
			this.maxX = 0;
			this.minY = 0;
			this.maxY = 0;
			this.tiles = new Array<int[]>();

			this.map = parent.map;
			if (cd == null) {
				cd = new CacheDetail();
			}
			this.cacheDetail = cd;
			this.cacheDetail.isPostRender = topParts;
			if (packFile == null) {
				packFile = parent.packFilePath;
			}
			init(packFile);
		}

		private Background(String mapName, boolean topParts, String packName) {
			this(mapName, topParts, packName, null);
		}


		private void init(String packName) {
			if (this.backgroundColor == null) {
				// "r,g,b" in 0..255 becomes a 0..1 colour. Example: "64,128,255" gives (0.251,
				// 0.502, 1.0, 1). Fewer than three parts are ignored. The colour also replaces the
				// outer bgColor used by later shader setup.
				String colString = this.map.properties.get("background-color");
				if (colString != null) {
					String components[] = colString.split(",");
					if (components.length > 2) {
						backgroundColor = new Color(Float.parseFloat(components[0]) / 255f,
								Float.parseFloat(components[1]) / 255f, Float.parseFloat(components[2]) / 255f, 1);
						CacheManager.this.bgColor = backgroundColor;
					}
				}
			}
			String excludedTiles = this.map.properties.get("excluded_tiles");
			if (excludedTiles == null) {
				// An empty list makes every containsCell check false.
				excludedTiles = "";
			}
			// The game's clear colour comes from the map if it declares one, otherwise from the
			// location's stored colour.
			if (this.backgroundColor != null) {
				KiwiGame.getInstance().backgroundColor.set(backgroundColor);
				Config.CURRENT_LOCATION.backgroundColor = backgroundColor;

			} else {
				KiwiGame.getInstance().backgroundColor.set(Config.CURRENT_LOCATION.backgroundColor);
			}
			updateMapIsoBounds();
			Vector2 mapOffset = getMapOffset(map);
			IntMap<PackedAsset> tiledAssets = new IntMap<PackedAsset>();
			IntMap<TileSetInfo> tileSetIno = new IntMap<TileSetInfo>();

			// queue all tile set textures first, then wait for them in one go
			for (TileSet tileset : this.map.tileSets) {
				// "tiles/grass.png" yields "grass". A tileset name ending in "-x", "-y" or "-xy"
				// is requested under the part before that suffix.
				String name = tileset.imageName.split(".png")[0];
				name = name.substring(name.lastIndexOf("/") + 1);
				String newName = name;
				if (tileset.name.endsWith("-x")) {
					newName = tileset.name.split("-x")[0];
				} else if (tileset.name.endsWith("-y")) {
					newName = tileset.name.split("-y")[0];
				} else if (tileset.name.endsWith("-xy")) {
					newName = tileset.name.split("-xy")[0];
				}
				TextureAsset tiledAsset = PackedAsset.getTiledAsset(packName, newName, 1, 1);
				tiledAsset.setFilters(AssetConfig.DEFAULT_OPTIMIZATED_FILTER, AssetConfig.DEFAULT_OPTIMIZATED_FILTER);
				tiledAsset.isLoaded();
			}
			TextureAsset.getAssetManager().finishLoading();
			for (TileSet tileset : this.map.tileSets) {
				String name = tileset.imageName.split(".png")[0];
				name = name.substring(name.lastIndexOf("/") + 1);
				TileSetInfo tileSetInfo = new TileSetInfo();
				// Names starting with "bottom-" place a tileset in the post-render pass, and
				// "path-" marks path tiles. In custom properties, the mere presence of isPath,
				// flipX or flipY turns that option on.
				tileSetInfo.isPostRender = tileset.name.startsWith("bottom-");
				tileSetInfo.isPath = tileset.name.startsWith("path-");
				if (tileset instanceof CustomTileSet) {
					CustomTileSet tileSet = (CustomTileSet) tileset;
					if(tileSet.hasProperty("scaleX")) tileSetInfo.scaleX = (float)tileSet.getIntProperty("scaleX");
					if(tileSet.hasProperty("scaleY")) tileSetInfo.scaleY = (float)tileSet.getIntProperty("scaleY");
					if(tileSet.hasProperty("tileSizeX")) tileSetInfo.tileSizeX = (float)tileSet.getIntProperty("tileSizeX");
					if(tileSet.hasProperty("tileSizeY")) tileSetInfo.tileSizeY = (float)tileSet.getIntProperty("tileSizeY");
					if(tileSet.hasProperty("isPath")) tileSetInfo.isPath = true;
					if(tileSet.hasProperty("tileType")) tileSetInfo.tileType = getTileType(tileSet.getProperty("tileType"));
					if(tileSet.hasProperty("flipX")) tileSetInfo.flipX = true;
					if(tileSet.hasProperty("flipY")) tileSetInfo.flipY = true;
					if(tileSet.hasProperty("effects")) tileSetInfo.effectFiles = tileSet.getProperty("effects").split(",");
					if(tileSet.hasProperty("spineEffects")) tileSetInfo.spineEffects = tileSet.getProperty("spineEffects").split(",");

				}
				PackedAsset asset = PackedAsset.getTiledAsset(packName, name, 1, 1);
				asset.setFilters(AssetConfig.DEFAULT_OPTIMIZATED_FILTER, AssetConfig.DEFAULT_OPTIMIZATED_FILTER);
				asset.load();
				asset.setAsBlockingAsset();
				// Keyed by firstgid. Cells are looked up by their raw value, so only a cell equal
				// to some tileset's firstgid finds an asset; any other value is skipped.
				tiledAssets.put(tileset.firstgid, asset);
				tileSetIno.put(tileset.firstgid, tileSetInfo);
			}
			this.cacheDetail.width = this.map.tileWidth;
			this.cacheDetail.height = this.map.tileHeight;
			// Any map at least one tile wide and high gets 1 here, so each BackgroundPart holds
			// one cell of one layer.
			int tileOffsetX = (this.map.width < 1) ? this.map.width : 1;
			int tileOffsetY = (this.map.height < 1) ? this.map.height : 1;

			// How many game tiles one map tile spans, by integer division. Example: 256-pixel map
			// tiles over 128-pixel game tiles with unit scale give 2.
			int incrementX = (int) AssetConfig.scale(this.map.tileWidth) / TiledAsset.getTileWidth();
			int incrementY = (int) AssetConfig.scale(this.map.tileHeight) / TiledAsset.getTileHeight();
			if (incrementX > 2) {
				tileOffsetX = 1;
			}
			if (incrementY > 2) {
				tileOffsetY = 1;
			}

			int xMin = this.map.width;
			int xMax = this.map.height;
			String completeMapDimension = this.map.properties.get("completeMapDimension");
			if (completeMapDimension != null) {

				String[] dimentions = completeMapDimension.split(",");
				xMin = Integer.parseInt(dimentions[0]);
				xMax = Integer.parseInt(dimentions[1]);
			}
			int mapHeight = this.map.height;
			int mapWidth = this.map.width;

			Vector2 curCoordinate = new Vector2();
			// r runs 0 down to -(height-1) and c runs 0 down to -(width-1), so tiles[-x][-y] reads
			// row -r and column -c. The iso position is r×incrementX by c×incrementY. Example: r =
			// -3 with incrementX 2 gives iso x -6.
			for (int i = 0; i < this.map.layers.size(); i++) {
				Vector2 layerOffset = getLayerOffset(this.map.layers.get(i));
				for (int r = 0; r > 0 - mapHeight - (tileOffsetX - 1); r -= tileOffsetX) {
					for (int c = 0; c > 0 - mapWidth - (tileOffsetY - 1); c -= tileOffsetY) {
						BackgroundPart bgPart = new BackgroundPart();
						for (int ty = 0; ty < tileOffsetY; ty++) {
							int y = c + ty;
							int incrX_iso = 0 - ((0 - r) * incrementX);
							Location loc = Config.currentLocation;
							if (this.cacheDetail.getLocation() != null) {
								loc = this.cacheDetail.getLocation();
							}
							for (int tx = 0; tx < tileOffsetX; tx++) {
								int x = r + tx;
								int incrY_iso = 0 - ((0 - c) * incrementY);
								int x_offset = (int) layerOffset.x + (int) mapOffset.x;
								int y_offset = (int) layerOffset.y + (int) mapOffset.y;
								CoreTileActor.getMapCoordsFromIsoCoords(incrX_iso, incrY_iso, curCoordinate);
								// When a map tile spans several game tiles, the position shifts
								// back by half the extra span, and layer and map offsets are
								// added. Example: incrementX 2 with 128-pixel tiles shifts x by
								// 64; incrementY 2 with 64-pixel tiles shifts y by 96.
								if(incrementX > 1) {
									curCoordinate.x = curCoordinate.x - ((incrementX - 1) * TiledAsset.getTileWidth()) / 2
											+ AssetConfig.scale(x_offset);
								}
								if(incrementY > 1) {
									curCoordinate.y = curCoordinate.y - ((incrementY + 1) * TiledAsset.getTileHeight()) / 2
											+ AssetConfig.scale(y_offset);
								}
								int val = 0;
								int[][] t_tiles = this.map.layers.get(i).tiles;
								val = t_tiles[(0 - x)][(0 - y)];
								PackedAsset asset = tiledAssets.get(val);
								if (asset != null) {
									AtlasRegion regionOfInterest = (AtlasRegion) asset.getTextureRegion();
									TileSetInfo info = tileSetIno.get(val);
									// if post render and info prerender, skip, if not post render and info is postrender, skip.
									if ((this.cacheDetail.isPostRender && !info.isPostRender)
											|| (!this.cacheDetail.isPostRender && info.isPostRender)) {
										continue;
									}
									// A path tileset covers tileSizeX by tileSizeY iso cells,
									// counting down from the anchor; (-4,-6) with size 2×1 gives
									// (-4,-6) and (-5,-6). Non-excluded cells are always recorded,
									// but only those within the bounds are created.
									if (info.isPath) {
										for(int tx2 = 0; tx2 < info.tileSizeX; tx2 += 1 ){
											for(int ty2 = 0;ty2 < info.tileSizeY; ty2 +=1 ) {
												int isoX = incrX_iso - tx2;
												int isoY = incrY_iso - ty2;
												// The property text is searched for "x,y" as a
												// whole cell.
												if(containsCell(excludedTiles, isoX+","+isoY)) {
													continue;
												}
												tiles.add(new int[]{ isoX, isoY});
												if(isWithinIsoBound(isoX, isoY)) {
													UserAssetStaticRenderer.getInstance().createTile(isoX, isoY, info.tileType);
												}
											}
										}
									}
									// Flips come from a layer property keyed "row-col", e.g.
									// "3-5": "2" flips both axes, "0" x only, "1" y only, and
									// anything else neither.
									String eff = (0 - x) + "-" + (0 - y);
									String stringVal = this.map.layers.get(i).properties.get("" + eff);
									boolean yFlip = false;
									boolean xFlip = false;
									if (stringVal != null) {
										if (stringVal.equals("2")) {
											xFlip = true;
											yFlip = true;
										} else if (stringVal.equals("0")) {
											xFlip = true;
											yFlip = false;
										} else if (stringVal.equals("1")) {
											xFlip = false;
											yFlip = true;
										}
									}
									if (regionOfInterest != null) {
										// Centres the sprite on the tile span, allowing for atlas
										// whitespace trimming. Example, assuming scale() returns
										// its input: x 0, tile width 128, incrementX 2,
										// originalWidth 200, offsetX 20 gives 128 - (100 - 20) =
										// 48.
										float posX = curCoordinate.x + (TiledAsset.getTileWidth() * incrementX) / 2 - AssetConfig.scale( info.scaleX *
												(regionOfInterest.originalWidth / 2 - regionOfInterest.offsetX), asset.isLowResAsset());
										float posY = curCoordinate.y + (TiledAsset.getTileHeight() * incrementY) / 2 - AssetConfig.scale(info.scaleY *
												(regionOfInterest.originalHeight / 2 - regionOfInterest.offsetY), asset.isLowResAsset());

										bgPart.add(regionOfInterest.getTexture(), posX, posY, AssetConfig.scale( regionOfInterest.getRegionWidth(), asset.isLowResAsset()),
												AssetConfig.scale( regionOfInterest.getRegionHeight(), asset.isLowResAsset()), regionOfInterest.getRegionX(), regionOfInterest.getRegionY(),
												regionOfInterest.getRegionWidth(), regionOfInterest.getRegionHeight(), xFlip, yFlip, info.scaleX, info.scaleY, 0);
									}
									// Particle effects are loaded from effects/particle beside the
									// TMX file and placed at the tile's centre in the location's
									// after-object group.
									if(info.effectFiles != null) {
										for (String effectName : info.effectFiles) {
											String path = this.map.tmxFile.parent().child("effects/particle").path();
											PooledParticleEffect effect = PooledParticleEffect.get(path + "/" + effectName, AssetStorage.getRelativeAssetPath(path));
											loc.getAfterObjectGroup().addEffect(effect, curCoordinate.x + (TiledAsset.getTileWidth() * incrementX) / 2,
													curCoordinate.y + (TiledAsset.getTileHeight() * incrementY) / 2);
											effect.onComplete();
										}
									}
								}
							}
						}
						// Parts that received no sprite never opened a cache and are dropped.
						if (bgPart.done()) {
							EventLogger.GENERAL.debug("CacheManager BG : Cache Added with id " + bgPart.cacheId);
							add(bgPart);
						}
					}

				}
			}
			// Does nothing if the grid was already built for this location.
			addTileGrid();
		}
		
		TileType  getTileType(String tileType){
			TileType type = TileType.LAND;
			if(tileType.toLowerCase().contains("river")){
				type = TileType.RIVER;
			}
			return type;
		}
		
		/**
		 * Inclusive bounds; with no map properties they are -1000..1000 on both axes.
		 */
		boolean isWithinIsoBound(int isoX, int isoY) {
			if(isoX < pathIsoMinBound.x) return false;
			if(isoX > pathIsoMaxBound.x) return false;
			if(isoY < pathIsoMinBound.y) return false;
			if(isoY > pathIsoMaxBound.y) return false;
			return true;
		}
		
		/**
		 * Each min or max pair is parsed together, so a missing or non-numeric value in a pair
		 * keeps the default for both of its values. Example: min x "-20" with no min y leaves the
		 * minimum at (-1000, -1000).
		 */
		public void updateMapIsoBounds(){
			pathIsoMinBound.set(-1000, -1000);
			pathIsoMaxBound.set(1000, 1000);
			try {
				String xVal = map.properties.get("min_path_iso_x");
				int xMinBound = Integer.parseInt(xVal);
				String yVal = map.properties.get("min_path_iso_y");
				int yMinBound = Integer.parseInt(yVal);
				pathIsoMinBound.set(xMinBound, yMinBound);
			} catch (Exception e) {

			}
			try {
				String xVal = map.properties.get("max_path_iso_x");
				int xMaxBound = Integer.parseInt(xVal);
				String yVal = map.properties.get("max_path_iso_y");
				int yMaxBound = Integer.parseInt(yVal);
				pathIsoMaxBound.set(xMaxBound, yMaxBound);
			} catch (Exception e) {

			}
		}

		/**
		 * Same rule: both values must parse, otherwise the offset stays (0, 0).
		 */
		public Vector2 getMapOffset(TiledMap tiledmap) {
			Vector2 offset = new Vector2();
			try {
				String xVal = tiledmap.properties.get("map_x_offset");
				int x_offset = Integer.parseInt(xVal);
				String yVal = tiledmap.properties.get("map_y_offset");
				int y_offset = Integer.parseInt(yVal);
				offset.set(x_offset, y_offset);
			} catch (Exception e) {

			}

			return offset;
		}

		public Vector2 getLayerOffset(TiledLayer curlayer) {
			Vector2 layerOffset = new Vector2();
			try {
				String xVal = curlayer.properties.get("layer_x_offset");
				int x_offset = Integer.parseInt(xVal);
				String yVal = curlayer.properties.get("layer_y_offset");
				int y_offset = Integer.parseInt(yVal);
				layerOffset.set(x_offset, y_offset);
			} catch (Exception e) {

			}
			return layerOffset;
		}

		/**
		 * The extents start at 0, so they always include the origin.
		 */
		private void add(BackgroundPart bgPart) {
			this.cacheDetail.parts.add(bgPart);
			if (this.minX > bgPart.bottomLeft.x) {
				this.minX = bgPart.bottomLeft.x;
			}
			if (this.maxX < bgPart.topRight.x) {
				this.maxX = bgPart.topRight.x;
			}
			if (this.minY > bgPart.bottomLeft.y) {
				this.minY = bgPart.bottomLeft.y;
			}
			if (this.maxY < bgPart.topRight.y) {
				this.maxY = bgPart.topRight.y;
			}
		}
	}

	/**
	 * A set of parts drawn together in one pass, optionally limited to one location. The copy
	 * constructor copies size and location but not the parts or the pass flag.
	 */
	public class CacheDetail {
		private boolean isPostRender;

		public Array<CacheManager.BackgroundPart> parts = new Array<CacheManager.BackgroundPart>(false, 10);
		private float width;
		private float height;
		private Location location;

		public CacheDetail(CacheDetail cacheDetail) {
			this.width = cacheDetail.width;
			this.height = cacheDetail.height;
			this.location = cacheDetail.location;
		}

		public CacheDetail() {

		}

		public Location getLocation() {
			return this.location;
		}

		public void setLocation(Location location) {
			this.location = location;
		}
	}

	/**
	 * One cached sprite group with its bounding box. The corners start at the int extremes, so the
	 * first sprite added sets both of them.
	 */
	private class BackgroundPart {
		private Vector2 bottomLeft;
		private Vector2 topRight;
		private Vector2 bottomRight;
		private Vector2 topLeft;
		private boolean isCulled;
		private int cacheId;
		private boolean isCacheOn;

		public BackgroundPart() {
			this.bottomLeft = new Vector2(2147483647, 2147483647);
			this.topRight = new Vector2(-2147483648, -2147483648);
			this.bottomRight = new Vector2();
			this.topLeft = new Vector2();
			this.isCulled = false;
			this.isCacheOn = false;
		}

		private void add(Texture texture, float x, float y, float width, float height, int sourceX, int sourceY,
				int sourceWidth, int sourceHeight, boolean flipX, boolean flipY) {
			add(texture, x, y, width, height, sourceX, sourceY, sourceWidth, sourceHeight, flipX, flipY, 1, 1, 0);
		}

		/**
		 * Opens a cache definition on the first sprite. No other cache may be begun before done,
		 * because SpriteCache allows only one definition at a time. The box grows by the scaled
		 * size.
		 */
		private void add(Texture texture, float x, float y, float width, float height, int sourceX, int sourceY,
				int sourceWidth, int sourceHeight, boolean flipX, boolean flipY, float scaleX, float scaleY, float rotation) {
			if (!this.isCacheOn) {
				cache.beginCache();
				this.isCacheOn = true;
			}
			cache.add(texture, x, y, 0, 0, width, height, scaleX, scaleY, rotation,
					sourceX, sourceY, sourceWidth, sourceHeight, flipX, flipY);
			if (this.bottomLeft.x > x) {
				this.bottomLeft.x = x;
			}
			if (this.bottomLeft.y > y) {
				this.bottomLeft.y = y;
			}
			if (this.topRight.x < x + (width  * scaleX)) {
				this.topRight.x = x + (width * scaleX);
			}
			if (this.topRight.y < height * scaleY + y) {
				this.topRight.y = height * scaleY + y;
			}
		}

		/**
		 * Closes the definition, stores its id, and derives the remaining two corners from
		 * bottomLeft and topRight.
		 */
		private boolean done() {
			if (this.isCacheOn) {

				this.isCacheOn = false;
				this.cacheId = cache.endCache();
				this.bottomRight.y = this.bottomLeft.y;
				this.bottomRight.x = this.topRight.x;
				this.topLeft.x = this.bottomLeft.x;
				this.topLeft.y = this.topRight.y;
				return true;
			}
			return false;
		}
	}

	public void removeCacheDetail(CacheManager.CacheDetail cloudCD) {
		// Removes by identity, so callers pass the exact instance addBackgroundPart returned.
		this.cacheBackgroudDetails.removeValue(cloudCD, true);
	}

	/**
	 * Caches one texture region as a single part. With no location set it draws in every location,
	 * and it is drawn in the pass chosen by isPostRender.
	 */
	public CacheDetail addBackgroundPart(TextureAsset asset, float x, float y, float width, float height, boolean isPostRender) {
		CacheDetail cacheDetail = new CacheDetail();
		cacheDetail.isPostRender = isPostRender;
		BackgroundPart newPart = new BackgroundPart();
		newPart.add(asset.getTexture(), x, y, width, height, asset.getTextureRegion().getRegionX(),
				asset.getTextureRegion().getRegionY(), asset.getTextureRegion().getRegionWidth(), asset.getTextureRegion().getRegionHeight(), false, false);
		if (newPart.done()) {

			cacheDetail.parts.add(newPart);
			this.cacheBackgroudDetails.add(cacheDetail);
		}
		return cacheDetail;
	}

	/**
	 * Returns GLSL fragment source that writes the sampled texture colour unchanged. Under GL_ES
	 * it sets medium float precision and defines LOWP as lowp.
	 */
	public static String getNoiseFragmentShader() {
		StringBuffer sb = new StringBuffer();
		String shader_header = "#ifdef GL_ES\n";
		shader_header = shader_header + "#define LOWP lowp\n";
		shader_header = shader_header + "precision mediump float;\n";
		shader_header = shader_header + "#else\n";
		shader_header = shader_header + "#define LOWP \n";
		shader_header = shader_header + "#endif\n";
		sb.append(shader_header + "varying LOWP vec4 v_color;\n" + "varying vec2 v_texCoords;\n"
				+ "uniform sampler2D u_texture;\n" + "uniform float noise;\n" + "void main()                                  \n"
				+ "{                                            \n" + "  \tvec4 initColor = texture2D(u_texture, v_texCoords);\n"
				+ "  \tgl_FragColor = vec4(initColor.r, initColor.g, initColor.b, initColor.a);\n" + "}");

		return sb.toString();
	}

	public void addBaseTileCoords(ObjectMap<TileType, IntMap<Array<Short[]>>> baseTileCoords2) {
	}

	private void populateCacheWithBaseTiles() {
	}

	@Override
	public void setShader(ShaderProgram shader) {
	}
}
