package com.draviria.core.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.core.actions.ActionListeners;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.drawables.BaseAssetDrawable;
import com.draviria.core.drawables.CoreTiledDrawable;
import com.draviria.core.drawables.SpriteDrawable;
import com.draviria.core.ui.listeners.ActionCompleteListener;


/**
 * An image showing a TextureAsset once it is loaded, and its fallback asset until then. A
 * sprite asset is played while the image acts. Touches reach onTouchDown, onTouchUp,
 * onTouchDragged and onTap.
 */
public class TextureAssetImage extends Image {
	/** Alpha of a faded image. */
	public static final float FADE_ALPHA = 0.5f;

	protected TextureAsset asset;
	protected TextureAsset fallbackAsset;
	protected TextureAsset backedAsset;
	private boolean loadFallbackAsset;
	private int alignment;
	/** Set once construction is over; subclass hooks are not called before. */
	private boolean constructed;
	protected BaseAssetDrawable drawable;
	private BaseAssetDrawable overlayDrawable;
	public boolean isFlipped;

	protected float stateTime;
	private boolean animating = true;
	private boolean paused;

	private boolean delayedDraw;
	private int drawLayer;

	private InputListener inputListener;
	private final ActionListeners actionListeners = new ActionListeners();

	public TextureAssetImage(TextureAsset asset) {
		this(asset, null, false);
	}

	public TextureAssetImage(BaseUiAsset uiAsset) {
		this(uiAsset.getAsset());
	}

	public TextureAssetImage(TextureAsset asset, TextureAsset fallbackAsset, boolean loadFallbackAsset) {
		this(asset, fallbackAsset, loadFallbackAsset, Scaling.stretch, Align.center, null);
	}

	public TextureAssetImage(TextureAsset asset, TextureAsset fallbackAsset, boolean loadFallbackAsset, Scaling scaling, String name) {
		this(asset, fallbackAsset, loadFallbackAsset, scaling, Align.center, name);
	}

	public TextureAssetImage(TextureAsset asset, TextureAsset fallbackAsset, boolean loadFallbackAsset, Scaling scaling, int align, String name) {
		super(createDrawable(asset), scaling, align);
		alignment = align;
		this.asset = asset;
		this.fallbackAsset = fallbackAsset;
		this.loadFallbackAsset = loadFallbackAsset;
		setName(name);
		setInputListener(new ClickListener() {
			private float downStageX, downStageY;

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				downStageX = event.getStageX();
				downStageY = event.getStageY();
				return super.touchDown(event, x, y, pointer, button) & onTouchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				onTouchUp(event, x, y, pointer, button);
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				super.touchDragged(event, x, y, pointer);
				onTouchDragged(event, x, y, pointer);
				// an image dragged along stays under the finger: a touch that left its place on the stage is no tap
				if (Math.abs(event.getStageX() - downStageX) > getTapSquareSize() || Math.abs(event.getStageY() - downStageY) > getTapSquareSize())
					cancel();
			}

			@Override
			public void clicked(InputEvent event, float x, float y) {
				onTap(event, x, y, getTapCount());
			}
		});
		checkBackedAsset();
		constructed = true;
	}

	private static BaseAssetDrawable createDrawable(TextureAsset asset) {
		if (asset != null && asset.getDrawableType() == TextureAsset.BaseAssetDrawableType.SPRITE_ASSET_DRAWABLE)
			return new SpriteDrawable((SpriteAsset) asset);
		return new BaseAssetDrawable(asset);
	}

	/** The asset this image is meant to show. */
	public TextureAsset getAsset() {
		return asset;
	}

	public TextureAsset getFallbackAsset() {
		return fallbackAsset;
	}

	/** The asset shown right now: the actual one, the fallback, or none. */
	public TextureAsset getBackedAsset() {
		return backedAsset;
	}

	public void setAsset(TextureAsset asset) {
		setAsset(asset, fallbackAsset);
	}

	public void setAsset(TextureAsset asset, TextureAsset fallbackAsset) {
		this.asset = asset;
		this.fallbackAsset = fallbackAsset;
		overlayDrawable = null;
		clearBackedAsset();
		stateTime = 0;
		checkBackedAsset();
	}

	/**
	 * Shows backedAsset through backedDrawable, with animation played by animationDrawable on top
	 * of it when showAnimation is set.
	 */
	public void setAsset(SpriteAsset animation, TextureAsset backedAsset, boolean showAnimation, SpriteDrawable animationDrawable,
			BaseAssetDrawable backedDrawable) {
		backedDrawable.setAsset(backedAsset);
		setDrawable(backedDrawable);
		setAsset(backedAsset, fallbackAsset);
		animation.isLoaded();
		overlayDrawable = showAnimation ? animationDrawable : null;
	}

	/** Drops the shown asset; the next frame looks again at which asset is loaded. */
	public void clearBackedAsset() {
		backedAsset = null;
		if (drawable != null)
			drawable.setAsset(null);
	}

	public boolean isActualAsset() {
		return backedAsset != null && backedAsset == asset;
	}

	public boolean isFallBackAssetActive() {
		return backedAsset != null && backedAsset == fallbackAsset && backedAsset != asset;
	}

	/** Shows the actual asset once it is loaded, the fallback until then. */
	public void checkBackedAsset() {
		TextureAsset shown = null;
		if (asset != null && asset.isLoaded())
			shown = asset;
		else if (fallbackAsset != null && (loadFallbackAsset ? fallbackAsset.isLoaded() : fallbackAsset.getTextureRegion() != null))
			shown = fallbackAsset;
		if (shown == backedAsset)
			return;
		backedAsset = shown;
		if (drawable != null)
			drawable.setAsset(shown);
		invalidateHierarchy();
		if (shown != null && shown == asset) {
			if (constructed)
				loadAsset();
			else
				sizeToAsset();
		} else {
			onBackedAssetChanged();
		}
	}

	protected void sizeToAsset() {
		setSize(getPrefWidth(), getPrefHeight());
	}

	/** A fallback or no asset is shown now; an image without a size takes the fallback's. */
	protected void onBackedAssetChanged() {
		if (getWidth() == 0 && getHeight() == 0)
			sizeToAsset();
	}

	/** The actual asset has loaded and is shown: the image takes its size. */
	public void loadAsset() {
		sizeToAsset();
		afterLoadAsset();
	}

	/** Called after loadAsset. */
	protected void afterLoadAsset() {
	}

	/** A tileable image repeats its picture over its size instead of stretching it. */
	public void setTileable(boolean tileable) {
		if (tileable == drawable instanceof CoreTiledDrawable)
			return;
		TextureAsset shown = drawable.getAsset();
		setDrawable(tileable ? new CoreTiledDrawable(shown) : createDrawable(shown));
	}

	@Override
	public BaseAssetDrawable getDrawable() {
		return drawable;
	}

	@Override
	public void setDrawable(Drawable drawable) {
		if (drawable instanceof BaseAssetDrawable)
			this.drawable = (BaseAssetDrawable) drawable;
		super.setDrawable(drawable);
	}

	/** As setDrawable(drawable); with resize the image takes the drawable's size. */
	public void setDrawable(Drawable drawable, boolean resize) {
		setDrawable(drawable);
		if (this.drawable != null && backedAsset != null)
			this.drawable.setAsset(backedAsset);
		if (resize)
			setSize(getPrefWidth(), getPrefHeight());
	}

	@Override
	public void setAlign(int align) {
		alignment = align;
		super.setAlign(align);
	}

	/** Where the picture sits in the actor, as Align flags. */
	public int getAlignment() {
		return alignment;
	}

	/** The region drawn now, or null before anything is loaded. */
	public TextureRegion getRegion() {
		return drawable == null ? null : drawable.getRegion();
	}

	/** Where the picture starts inside the actor. */
	public float getOffsetX() {
		return getImageX();
	}

	public float getOffsetY() {
		return getImageY();
	}

	/** Mirrors the picture left to right; the drawable is mirrored only while it draws. */
	public void flip() {
		isFlipped = !isFlipped;
	}

	public boolean isFlipped() {
		return isFlipped;
	}

	public void fade() {
		fade(FADE_ALPHA);
	}

	public void fade(float alpha) {
		Color color = getColor();
		setColor(color.r, color.g, color.b, alpha);
	}

	public void fadeIn() {
		fade(1f);
	}

	public void playAnimation() {
		stateTime = 0;
		animating = true;
	}

	public boolean isAnimationOver() {
		return asset instanceof SpriteAsset && ((SpriteAsset) asset).isAnimationOver(stateTime);
	}

	public boolean isAnimating() {
		return animating;
	}

	public void setAnimating(boolean animating) {
		this.animating = animating;
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	/** The image is left out of its container's cached drawing and drawn after it, by layer. */
	public void markForDelayedDraw(boolean delayedDraw) {
		this.delayedDraw = delayedDraw;
	}

	public boolean isMarkedForDelayedDraw() {
		return delayedDraw;
	}

	public void setDrawLayer(int drawLayer) {
		this.drawLayer = drawLayer;
	}

	public int getDrawLayer() {
		return drawLayer;
	}

	/** Replaces the listener that feeds the touch callbacks; null makes the image ignore touches. */
	public void setInputListener(InputListener listener) {
		if (inputListener != null)
			removeListener(inputListener);
		inputListener = listener;
		if (listener != null)
			addListener(listener);
	}

	public boolean onTouchDown(InputEvent event, float x, float y, int pointer, int button) {
		return true;
	}

	public void onTouchUp(InputEvent event, float x, float y, int pointer, int button) {
	}

	public void onTouchDragged(InputEvent event, float x, float y, int pointer) {
	}

	public void onTap(InputEvent event, float x, float y, int count) {
	}

	/** Whether the shown picture is transparent at the local point (x, y). */
	public boolean isTransparent(int x, int y) {
		if (backedAsset == null || getImageWidth() == 0 || getImageHeight() == 0)
			return false;
		float ax = (x - getImageX()) * backedAsset.getWidth() / getImageWidth();
		float ay = (y - getImageY()) * backedAsset.getHeight() / getImageHeight();
		if (isFlipped)
			ax = backedAsset.getWidth() - 1 - (int) ax;
		return backedAsset.isTransparent((int) ax, (int) ay);
	}

	/** Runs the action; listener hears when it has finished. */
	public void addAction(Action action, ActionCompleteListener listener) {
		addAction(action);
		actionListeners.put(action, listener);
	}

	@Override
	public void removeAction(Action action) {
		actionListeners.remove(action);
		super.removeAction(action);
	}

	@Override
	public void clearActions() {
		actionListeners.clear();
		super.clearActions();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		actionListeners.notifyFinished(this);
		checkBackedAsset();
		if (animating && !paused && asset instanceof SpriteAsset) {
			stateTime += delta;
			if (drawable != null)
				drawable.setStateTime(stateTime);
		}
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		checkBackedAsset();
		textureDraw(batch, parentAlpha);
	}

	/** Draws the shown asset, then the animation overlay if any. */
	public void textureDraw(SpriteBatch batch, float parentAlpha) {
		validate();
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		float x = getX() + getImageX();
		float y = getY() + getImageY();
		float width = getImageWidth();
		float height = getImageHeight();
		float scaleX = getScaleX();
		float scaleY = getScaleY();
		float rotation = getRotation();
		if (drawable != null)
			drawDrawable(drawable, batch, x, y, width, height, scaleX, scaleY, rotation);
		if (overlayDrawable != null)
			drawDrawable(overlayDrawable, batch, x, y, width, height, scaleX, scaleY, rotation);
	}

	private void drawDrawable(BaseAssetDrawable d, SpriteBatch batch, float x, float y, float width, float height, float scaleX,
			float scaleY, float rotation) {
		float originX = getOriginX() - getImageX();
		float originY = getOriginY() - getImageY();
		if (isFlipped)
			d.flip(true, false);
		if (rotation != 0)
			d.draw(batch, x, y, originX, originY, width, height, scaleX, scaleY, rotation);
		else
			d.draw(batch, x + originX * (1 - scaleX), y + originY * (1 - scaleY), width * scaleX, height * scaleY);
		if (isFlipped)
			d.flip(true, false);
	}
}
