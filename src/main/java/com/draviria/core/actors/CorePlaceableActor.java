package com.draviria.core.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.groups.ObjectGroup;
import com.draviria.core.shaders.BaseShaderEffectHelper;
import com.draviria.core.shaders.ShaderEffectsLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * An actor standing on iso tiles: it takes tilesX by tilesY tiles from its primary tile, is drawn
 * from the left corner of that footprint, and is ordered in its ObjectGroup by how far back the
 * footprint lies.
 */
public class CorePlaceableActor extends BaseActor {
	protected CoreTileActor basePrimaryTile;
	protected int leftCornerIsoX, leftCornerIsoY;
	protected int rightCornerIsoX, rightCornerIsoY;
	protected BaseShaderEffectHelper shaderHelper;
	/** Set by actors drawn scaled or turned about their origin; their parts follow suit. */
	public boolean isTransform;
	private final List<CoreTileActor> allBaseTiles = new ArrayList<CoreTileActor>();
	private ITileType tileType;
	private int zIndex;

	public CorePlaceableActor(String name, TiledAsset asset, TiledAsset fallbackAsset, boolean isFlipped) {
		this(name, asset, fallbackAsset, isFlipped, true);
	}

	/** immediateLoad loads the asset before the constructor returns, so the actor has its size. */
	public CorePlaceableActor(String name, TiledAsset asset, TiledAsset fallbackAsset, boolean isFlipped, boolean immediateLoad) {
		super(name, preload(asset, immediateLoad), fallbackAsset);
		this.isFlipped = isFlipped;
	}

	private static TiledAsset preload(TiledAsset asset, boolean immediateLoad) {
		if (immediateLoad && asset != null)
			asset.load();
		return asset;
	}

	public int getTilesX() {
		TextureAsset asset = getAsset();
		if (!(asset instanceof TiledAsset))
			return 1;
		return isFlipped ? ((TiledAsset) asset).tilesY : ((TiledAsset) asset).tilesX;
	}

	public int getTilesY() {
		TextureAsset asset = getAsset();
		if (!(asset instanceof TiledAsset))
			return 1;
		return isFlipped ? ((TiledAsset) asset).tilesX : ((TiledAsset) asset).tilesY;
	}

	public ITileType getTileType() {
		return tileType;
	}

	public void setTileType(ITileType tileType) {
		this.tileType = tileType;
	}

	public CoreTileActor getBasePrimaryTile() {
		return basePrimaryTile;
	}

	public CoreTileActor setBasePrimaryTile(CoreTileActor basePrimaryTile) {
		this.basePrimaryTile = basePrimaryTile;
		setNewCornerIsoCoordinates();
		return basePrimaryTile;
	}

	/** The tiles just past the footprint's left and right corners (a border block's are the same). */
	public void setNewCornerIsoCoordinates() {
		if (basePrimaryTile == null)
			return;
		leftCornerIsoX = basePrimaryTile.isoX;
		leftCornerIsoY = basePrimaryTile.isoY + getTilesY();
		rightCornerIsoX = basePrimaryTile.isoX + getTilesX();
		rightCornerIsoY = basePrimaryTile.isoY;
	}

	/** The tiles the actor holds. */
	public List<CoreTileActor> getAllBaseTiles() {
		return allBaseTiles;
	}

	/** Gives back every tile the actor holds. */
	public void clearBaseTiles() {
		for (CoreTileActor tile : allBaseTiles) {
			if (tile.placedActor == this)
				tile.release();
		}
		allBaseTiles.clear();
	}

	public boolean hasDirtyTile() {
		for (CoreTileActor tile : allBaseTiles) {
			if (tile.isTileDirty())
				return true;
		}
		return false;
	}

	public boolean placeOn(CoreTileActor tile) {
		return tile.place(this);
	}

	protected void placeAndSetBasePrimaryTile(CoreTileActor tile) {
		if (!tile.place(this))
			tile.move(this);
	}

	/** Called by a tile just before it takes this actor. */
	public void beforePlace() {
	}

	/** From the actor's position to its primary tile's: the picture starts at the left corner. */
	public float getXOffset() {
		return -(getTilesY() - 1) * TiledAsset.getTileWidth() / 2f;
	}

	public float getYOffset() {
		return 0;
	}

	public Vector2 getCenter() {
		return new Vector2(getX() + getWidth() / 2, getY() + getHeight() / 2);
	}

	/** Further back footprints get lower values and are drawn first. */
	public int getTileBasedZIndex() {
		return -Math.max(leftCornerIsoX + leftCornerIsoY, rightCornerIsoX + rightCornerIsoY) * 100;
	}

	/** Moves the actor to its place among its group's children for the given z index. */
	public void setNewZIndex(int newZIndex) {
		int oldZIndex = zIndex;
		zIndex = newZIndex;
		Group parent = getParent();
		if (parent instanceof ObjectGroup)
			((ObjectGroup) parent).setZIndex(this, newZIndex, oldZIndex);
	}

	public int getNewZIndex() {
		return zIndex;
	}

	public void resetZIndex() {
		setNewZIndex(getTileBasedZIndex());
	}

	/** Takes the place the actor's tiles give it in its group. */
	public void setZIndex() {
		resetZIndex();
	}

	/** Called once the actor is on the stage: it takes its place and is culled as its group culls (touching the
	 * viewport counts, so one placed 0x0 while its picture loads, on the viewport's edge, is not left culled and unsized). */
	public void afterPlace() {
		resetZIndex();
		Rectangle r = getBoundingRectangle(), v = CoreConfig.viewport;
		setViewportVisible(r.x <= v.x + v.width && r.y <= v.y + v.height && r.x + r.width >= v.x && r.y + r.height >= v.y);
	}

	/** How far the shown picture's packer trim lifts its content above the actor's position. */
	public float getVerticalDisplacement() {
		TextureAsset backed = getBackedAsset();
		return backed == null ? 0 : backed.getBottomOffset();
	}

	public boolean isPath() {
		return false;
	}

	public boolean isWalkable() {
		return false;
	}

	/** Whether a drag on this actor moves it rather than the camera. */
	public boolean handleTouchDrag() {
		return false;
	}

	public void show() {
		setVisible(true);
	}

	/** Draws this actor through the given shader effect from now on. */
	public void setupShader(SpriteBatch batch, ShaderEffectsLoader.ShaderEffect effect, float duration) {
		shaderHelper = ShaderEffectsLoader.getInstance(batch).getShaderEffectHelper(effect, duration);
	}

	public BaseShaderEffectHelper getShaderHelper() {
		return shaderHelper;
	}

	/** Sets the shader's uniforms just before the actor is drawn with it. */
	protected void preSetShader() {
	}

	@Override
	public void textureDraw(SpriteBatch batch, float parentAlpha) {
		if (shaderHelper == null || !shaderHelper.isShaderEnabled()) {
			super.textureDraw(batch, parentAlpha);
			return;
		}
		batch.setShader(shaderHelper.getShaderProgram());
		preSetShader();
		super.textureDraw(batch, parentAlpha);
		batch.setShader(null);
	}

	@Override
	public void delete() {
		clearBaseTiles();
		super.delete();
	}
}
