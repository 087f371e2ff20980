package com.draviria.core.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.particles.IPooledEffect;

/**
 * An actor of the game world: sized to the asset it shows, culled by its group when outside the
 * viewport, and able to carry particle effects in front of or behind it.
 */
public class BaseActor extends TextureAssetImage implements ViewportCullableActor {
	public boolean isViewportVisible = true;

	private final Rectangle boundingRectangle = new Rectangle();
	private final Array<AnimationPartImage> frontEffects = new Array<AnimationPartImage>();
	private final Array<AnimationPartImage> backEffects = new Array<AnimationPartImage>();

	public BaseActor(String name, TextureAsset asset, TextureAsset loadingAsset) {
		super(asset, loadingAsset, true, Scaling.stretch, Align.bottom | Align.left, name);
	}

	/** Game actors always take the size of the picture they show. */
	@Override
	protected void onBackedAssetChanged() {
		sizeToAsset();
	}

	@Override
	public void setViewportVisible(boolean visible) {
		isViewportVisible = visible;
	}

	public boolean isViewportVisible() {
		return isViewportVisible;
	}

	@Override
	public Rectangle getBoundingRectangle() {
		return boundingRectangle.set(getX(), getY(), getWidth() * getScaleX(), getHeight() * getScaleY());
	}

	/** Takes the actor off the stage for good. */
	public void delete() {
		clearActions();
		clearEffects(frontEffects);
		clearEffects(backEffects);
		remove();
	}

	/** Turns a point local to this actor into screen coordinates, in place. */
	public Vector2 stageToScreenCoordinates(Vector2 point) {
		localToStageCoordinates(point);
		if (getStage() != null)
			getStage().stageToScreenCoordinates(point);
		return point;
	}

	/** The screen position of the actor's anchor at the given relative position. */
	public Vector2 stageToScreenCoordinates(RelativePosition position, Vector2 point) {
		float w = getWidth();
		float h = getHeight();
		switch (position) {
			case LEFT:
				point.set(0, h / 2);
				break;
			case RIGHT:
			case RIGHTCENTER:
				point.set(w, h / 2);
				break;
			case CENTER:
				point.set(w / 2, h / 2);
				break;
			case BOTTOM:
				point.set(w / 2, 0);
				break;
			default:
				point.set(w / 2, h);
				break;
		}
		return stageToScreenCoordinates(point);
	}

	/** Called when the actor is tapped. */
	public void tap(float x, float y, int count) {
	}

	@Override
	public void onTap(InputEvent event, float x, float y, int count) {
		tap(x, y, count);
	}

	public AnimationPartImage addEffect(IPooledEffect effect, float x, float y, boolean front) {
		return addEffect(effect, x, y, 0, 0, front);
	}

	public AnimationPartImage addEffect(IPooledEffect effect, float x, float y, float rotation, boolean front) {
		return addEffect(effect, x, y, rotation, 0, front);
	}

	/** Plays effect at (x, y) from the actor's position, for durationInSec or until it completes. */
	public AnimationPartImage addEffect(IPooledEffect effect, float x, float y, float rotation, float durationInSec, boolean front) {
		return addPart(new AnimationPartImage(effect, this, null, x, y, rotation, durationInSec), front);
	}

	/** Plays effect on the centre of another actor, following it. */
	public AnimationPartImage addEffect(IPooledEffect effect, Actor actor, boolean front) {
		return addPart(new AnimationPartImage(effect, this, actor, 0, 0, 0, 0), front);
	}

	/** Plays effect on the centre of this actor. */
	public AnimationPartImage addEffect(IPooledEffect effect, boolean front) {
		return addPart(new AnimationPartImage(effect, this, null, getWidth() / 2, getHeight() / 2, 0, 0), front);
	}

	private AnimationPartImage addPart(AnimationPartImage part, boolean front) {
		(front ? frontEffects : backEffects).add(part);
		return part;
	}

	private void actEffects(Array<AnimationPartImage> effects, float delta) {
		for (int i = effects.size - 1; i >= 0; i--) {
			AnimationPartImage part = effects.get(i);
			part.act(delta);
			if (part.isFinished()) {
				effects.removeIndex(i);
				part.free();
			}
		}
	}

	private void clearEffects(Array<AnimationPartImage> effects) {
		for (AnimationPartImage part : effects)
			part.free();
		effects.clear();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		actEffects(frontEffects, delta);
		actEffects(backEffects, delta);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		for (AnimationPartImage part : backEffects)
			part.draw(batch, parentAlpha);
		super.draw(batch, parentAlpha);
		for (AnimationPartImage part : frontEffects)
			part.draw(batch, parentAlpha);
	}
}
