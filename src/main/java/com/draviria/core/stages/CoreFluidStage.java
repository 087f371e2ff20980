/*
 * Drives the town camera. Each touch goes both to the stage's actors and to a private
 * GestureDetector, whose callbacks call this class's own gesture methods: one-finger pans move the
 * camera and the two-finger zoom scales it. Every camera change passes through updateCamera, which
 * clamps zoom and centre to bounds taken from the map's corner tiles and writes the visible area
 * to CoreConfig.viewport. A timed glide stores a start, a target and a duration that act()
 * interpolates each frame, and any touch down cancels it. Pan listeners get the resulting motion
 * in screen pixels.
 */
package com.draviria.core.stages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.draviria.core.actors.CorePlaceableActor;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.groups.ObjectGroup;
import com.draviria.core.groups.TileGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The town stage: a camera the player pans with one finger and zooms with two, kept over the
 * town's tiles. Touches go to the actors first; a drag on an actor that moves itself does not pan.
 * The constructor ends with the game stage's beforeInitialize().
 */
public abstract class CoreFluidStage extends Stage implements GestureDetector.GestureListener {
	/**
	 * Zoom change per deltaZoomIn or deltaZoomOut call, before updateCamera clamps the result.
	 */
	private static final float ZOOM_STEP = 0.1f;
	/** Share of the screen along its edges where a dragged actor makes the camera follow. */
	private static final float AUTO_PAN_EDGE = 0.1f;
	/**
	 * Step of an auto-pan move, multiplied by the camera zoom in autoPan.
	 */
	private static final float AUTO_PAN_SPEED = 8f;

	public OrthographicCamera camera;
	public TileGroup baseTileGroup;
	public ObjectGroup objectsGroup;
	public List<PanListener> panListeners = new ArrayList<PanListener>();
	/** Set whenever the camera moved; the objects group re-culls its children then. */
	public boolean isViewportChanged = true;
	/**
	 * Set when any pointer other than the first goes down, and cleared when pointer 0 lifts.
	 */
	protected boolean isMultiTouch;
	/**
	 * Result of the stage's own touchUp dispatch for the latest lift.
	 */
	protected boolean touchUpEventHandled;

	private final GestureDetector gestureDetector;
	private final Vector2 zoomBounds = new Vector2();
	private final float[] panBounds = new float[4];
	private final Vector2 point = new Vector2();
	/**
	 * True between a detector pan and its panStop.
	 */
	private boolean panning;
	/**
	 * Pointer 0 went down on a placeable actor whose handleTouchDrag is true. While this is set,
	 * pan leaves the camera alone and autoPan may run.
	 */
	private boolean actorDragging;
	/**
	 * Whether the stage's actors handled pointer 0's touch down. The detector's tap is dropped
	 * when they did.
	 */
	private boolean touchTakenByActor;
	/**
	 * -1 means no pinch is in progress. The first zoom callback of a pinch stores the zoom at that
	 * moment.
	 */
	private float zoomAtPinchStart = -1;

	/**
	 * Glide state: panDuration > 0 means a glide is running, and panTime counts the seconds spent
	 * in it.
	 */
	private float panTime, panDuration;
	private final Vector2 panStart = new Vector2();
	private final Vector2 panTarget = new Vector2();
	private float zoomStart, zoomTarget;

	public CoreFluidStage(float width, float height, boolean stretch, SpriteBatch batch) {
		super(width, height, stretch, batch);
		camera = (OrthographicCamera) getCamera();
		camera.zoom = CoreConfig.defaultZoom;
		baseTileGroup = new TileGroup();
		// The detector's listener forwards to this class's gesture overloads so that subclasses
		// can override them. The detector itself is fed from the stage's touch methods below.
		gestureDetector = new GestureDetector(new GestureDetector.GestureListener() {
			@Override
			public boolean touchDown(float x, float y, int pointer, int button) {
				return CoreFluidStage.this.touchDown(x, y, pointer, button);
			}

			/** A tap an actor took is not the ground's. */
			@Override
			public boolean tap(float x, float y, int count, int button) {
				return !touchTakenByActor && CoreFluidStage.this.tap(x, y, count, button);
			}

			@Override
			public boolean longPress(float x, float y) {
				return CoreFluidStage.this.longPress(x, y);
			}

			@Override
			public boolean fling(float velocityX, float velocityY, int button) {
				return CoreFluidStage.this.fling(velocityX, velocityY, button);
			}

			@Override
			public boolean pan(float x, float y, float deltaX, float deltaY) {
				return CoreFluidStage.this.pan(x, y, deltaX, deltaY);
			}

			@Override
			public boolean panStop(float x, float y, int pointer, int button) {
				return CoreFluidStage.this.panStop(x, y, pointer, button);
			}

			@Override
			public boolean zoom(float initialDistance, float distance) {
				return CoreFluidStage.this.zoom(initialDistance, distance);
			}

			@Override
			public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
				return CoreFluidStage.this.pinch(initialPointer1, initialPointer2, pointer1, pointer2);
			}
		});
		// Runs before any subclass field initialiser or constructor body, so beforeInitialize
		// cannot rely on subclass fields being set.
		beforeInitialize();
	}

	/** Game set-up that must run before the stage's groups are made. */
	public abstract void beforeInitialize();

	public void setObjectsGroup(ObjectGroup objectsGroup) {
		this.objectsGroup = objectsGroup;
	}

	public void addPanListener(PanListener listener) {
		// Adding a listener that is already present does nothing.
		if (!panListeners.contains(listener))
			panListeners.add(listener);
	}

	public void removePanListener(PanListener listener) {
		panListeners.remove(listener);
	}

	public float getCameraZoom() {
		return camera.zoom;
	}

	/** Extra room around the town the camera may show, in stage units. */
	public float getPanBoundBuffer() {
		// For example, a tile width of 64 gives 256 units of margin.
		return 4 * TiledAsset.getTileWidth();
	}

	/** Lowest and highest zoom, as x and y. */
	protected Vector2 getZoomBounds() {
		// Reuses one vector, so each call overwrites the result of the previous one. A default
		// zoom of 1 gives the range 0.5 to 1.5.
		return zoomBounds.set(CoreConfig.defaultZoom * 0.5f, CoreConfig.defaultZoom * 1.5f);
	}

	/** Where the camera's centre may go: min x, min y, max x, max y. */
	protected float[] getPanBounds() {
		// Each bound comes from one map corner converted to map coordinates. The max sides add a
		// tile's size because the corner gives the tile's origin. Every bound is scaled by the
		// root's scale into stage units and widened by the buffer. The shared point vector is
		// overwritten on each conversion.
		Vector2 corner = CoreTileActor.getMapCoordsFromIsoCoords(CoreConfig.mapStartX, CoreConfig.mapEndY, point);
		panBounds[0] = corner.x * getRoot().getScaleX() - getPanBoundBuffer();
		corner = CoreTileActor.getMapCoordsFromIsoCoords(CoreConfig.mapStartX, CoreConfig.mapStartY, point);
		panBounds[1] = corner.y * getRoot().getScaleY() - getPanBoundBuffer();
		corner = CoreTileActor.getMapCoordsFromIsoCoords(CoreConfig.mapEndX, CoreConfig.mapStartY, point);
		panBounds[2] = (corner.x + TiledAsset.getTileWidth()) * getRoot().getScaleX() + getPanBoundBuffer();
		corner = CoreTileActor.getMapCoordsFromIsoCoords(CoreConfig.mapEndX, CoreConfig.mapEndY, point);
		panBounds[3] = (corner.y + TiledAsset.getTileHeight()) * getRoot().getScaleY() + getPanBoundBuffer();
		return panBounds;
	}

	/** Keeps zoom and position within their bounds and publishes the visible area. */
	public void updateCamera() {
		Vector2 zooms = getZoomBounds();
		camera.zoom = Math.max(zooms.x, Math.min(zooms.y, camera.zoom));
		float[] bounds = getPanBounds();
		// When a bound pair is inverted, the axis is left unclamped rather than snapped to one
		// side.
		if (bounds[0] <= bounds[2])
			camera.position.x = Math.max(bounds[0], Math.min(bounds[2], camera.position.x));
		if (bounds[1] <= bounds[3])
			camera.position.y = Math.max(bounds[1], Math.min(bounds[3], camera.position.y));
		camera.update();
		// The visible area is divided by the root's scale into root coordinates. For example, a
		// viewport width of 800 at zoom 1.5 shows 1200 stage units; with a root scale of 2 that is
		// 600 units wide, starting at (x - 600) / 2.
		float visibleWidth = camera.viewportWidth * camera.zoom;
		float visibleHeight = camera.viewportHeight * camera.zoom;
		float scaleX = getRoot().getScaleX();
		float scaleY = getRoot().getScaleY();
		CoreConfig.viewport.set((camera.position.x - visibleWidth / 2) / scaleX, (camera.position.y - visibleHeight / 2) / scaleY,
				visibleWidth / scaleX, visibleHeight / scaleY);
		// Set here and cleared after draw, so re-culling happens only in frames where the camera
		// changed.
		isViewportChanged = true;
	}

	/** Moves the camera by (dx, dy) stage units and tells the pan listeners. */
	public void moveCamera(float dx, float dy) {
		camera.position.add(dx, dy, 0);
		updateCamera();
		// Turns the stage delta back into screen pixels. x is negated because the town moves
		// opposite to the camera, while y keeps its sign to fit the y-down screen convention. For
		// example, dx 16 at zoom 2 with 1 unit per pixel reports -8.
		notifyPan(-dx / camera.zoom / stageUnitsPerPixelX(), dy / camera.zoom / stageUnitsPerPixelY());
	}

	private float stageUnitsPerPixelX() {
		return getWidth() / Gdx.graphics.getWidth();
	}

	private float stageUnitsPerPixelY() {
		return getHeight() / Gdx.graphics.getHeight();
	}

	private void notifyPan(float deltaX, float deltaY) {
		// Iterates backwards so a listener that removes itself during its call does not cause the
		// next one to be skipped.
		for (int i = panListeners.size() - 1; i >= 0; i--)
			panListeners.get(i).pan(deltaX, deltaY);
	}

	/** Glides the camera's centre to (x, y), in stage units, over the given seconds. */
	public void panCameraTo(float x, float y, float seconds) {
		panTo(x, y, camera.zoom, seconds);
	}

	private void panTo(float x, float y, float zoom, float seconds) {
		// A zero or negative duration jumps at once. Clearing panDuration also cancels any glide
		// that is running.
		if (seconds <= 0) {
			float dx = x - camera.position.x;
			float dy = y - camera.position.y;
			camera.zoom = zoom;
			panDuration = 0;
			moveCamera(dx, dy);
			return;
		}
		// panCameraTo passes the current zoom, so only the position glides.
		panStart.set(camera.position.x, camera.position.y);
		panTarget.set(x, y);
		zoomStart = camera.zoom;
		zoomTarget = zoom;
		panTime = 0;
		panDuration = seconds;
	}

	/** Brings the actor's centre to the middle of the screen. */
	public void panToActor(Actor actor, float seconds) {
		if (actor == null)
			return;
		// Converts the actor's centre to stage coordinates using the shared point vector.
		point.set(actor.getWidth() / 2, actor.getHeight() / 2);
		actor.localToStageCoordinates(point);
		panCameraTo(point.x, point.y, seconds);
	}

	/** Brings the tile to the given place on screen over the given seconds. */
	public void panToTileActor(CoreTileActor tile, float seconds, RelativePosition position) {
		if (tile == null)
			return;
		// The tile's root-local centre, scaled into stage units. TOP puts the camera a quarter of
		// the visible height below the tile, so the tile shows in the upper part of the screen.
		// The other cases shift in the same way, and any position not listed centres the tile.
		float x = (tile.x + TiledAsset.getTileWidth() / 2f) * getRoot().getScaleX();
		float y = (tile.y + TiledAsset.getTileHeight() / 2f) * getRoot().getScaleY();
		float visibleWidth = camera.viewportWidth * camera.zoom;
		float visibleHeight = camera.viewportHeight * camera.zoom;
		if (position == RelativePosition.TOP || position == RelativePosition.TOPCENTER)
			y -= visibleHeight / 4;
		else if (position == RelativePosition.BOTTOM)
			y += visibleHeight / 4;
		else if (position == RelativePosition.LEFT)
			x += visibleWidth / 4;
		else if (position == RelativePosition.RIGHT || position == RelativePosition.RIGHTCENTER)
			x -= visibleWidth / 4;
		panCameraTo(x, y, seconds);
	}

	/** Zooms to zoom while centring on the actor, over the given seconds. */
	public void zoomTo(Actor actor, float seconds, float zoom) {
		// Unlike panToActor, this has no null check on actor.
		point.set(actor.getWidth() / 2, actor.getHeight() / 2);
		actor.localToStageCoordinates(point);
		panTo(point.x, point.y, zoom, seconds);
	}

	public void deltaZoomIn() {
		camera.zoom -= ZOOM_STEP;
		updateCamera();
	}

	public void deltaZoomOut() {
		camera.zoom += ZOOM_STEP;
		updateCamera();
	}

	/** While a dragged actor is near a screen edge, moves the camera that way; true if it did. */
	public boolean autoPan(int screenX, int screenY) {
		if (!actorDragging)
			return false;
		// The edges are 10% of the window. On a 1000-pixel-wide window, x below 100 moves left and
		// x above 900 moves right. screenY points down, so a touch near the top moves the camera
		// up.
		float edgeX = Gdx.graphics.getWidth() * AUTO_PAN_EDGE;
		float edgeY = Gdx.graphics.getHeight() * AUTO_PAN_EDGE;
		float dx = 0, dy = 0;
		if (screenX < edgeX)
			dx = -AUTO_PAN_SPEED;
		else if (screenX > Gdx.graphics.getWidth() - edgeX)
			dx = AUTO_PAN_SPEED;
		if (screenY < edgeY)
			dy = AUTO_PAN_SPEED;
		else if (screenY > Gdx.graphics.getHeight() - edgeY)
			dy = -AUTO_PAN_SPEED;
		if (dx == 0 && dy == 0)
			return false;
		moveCamera(dx * camera.zoom, dy * camera.zoom);
		return true;
	}

	public boolean isPanning() {
		// A timed glide counts as panning as well as a finger pan.
		return panning || panDuration > 0;
	}

	/** First frame with the town on screen. */
	public void firstRender() {
		// Clamps the camera and publishes the viewport before the town is first drawn.
		updateCamera();
	}

	/** Second frame with the town on screen. */
	public void secondRender() {
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (panDuration > 0) {
			// min makes the last step land exactly on progress 1. For example, a duration of 0.5,
			// a time of 0.4 and a delta of 0.2 give a time of 0.5. The zoom is set first and then
			// clamped by updateCamera inside moveCamera.
			panTime = Math.min(panTime + delta, panDuration);
			float progress = panTime / panDuration;
			camera.zoom = zoomStart + (zoomTarget - zoomStart) * progress;
			float x = panStart.x + (panTarget.x - panStart.x) * progress;
			float y = panStart.y + (panTarget.y - panStart.y) * progress;
			// Cleared before the final move, so the glide ends in the same frame it reaches the
			// target.
			if (panTime >= panDuration)
				panDuration = 0;
			moveCamera(x - camera.position.x, y - camera.position.y);
		}
	}

	@Override
	public void draw() {
		super.draw();
		// Cleared after drawing, so the flag covers only the frame in which the camera moved.
		isViewportChanged = false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// A second finger marks multi-touch.
		if (pointer > 0)
			isMultiTouch = true;
		// Any touch cancels a running glide.
		panDuration = 0;
		screenToStageCoordinates(point.set(screenX, screenY));
		Actor target = hit(point.x, point.y, true);
		// Walks up from the hit actor to the nearest CorePlaceableActor. Only pointer 0 decides
		// whether an actor drag has begun.
		while (target != null && !(target instanceof CorePlaceableActor))
			target = target.getParent();
		if (pointer == 0)
			actorDragging = target != null && ((CorePlaceableActor) target).handleTouchDrag();
		// The detector is fed before the actors so that it tracks every touch, including ones the
		// actors take.
		gestureDetector.touchDown(screenX, screenY, pointer, button);
		boolean handled = super.touchDown(screenX, screenY, pointer, button);
		// Only pointer 0's result decides whether the detector's tap is dropped.
		if (pointer == 0)
			touchTakenByActor = handled;
		return handled;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		// Both calls run before they are combined, so a detector pan does not short-circuit the
		// actors' drag.
		boolean panned = gestureDetector.touchDragged(screenX, screenY, pointer);
		boolean dragged = super.touchDragged(screenX, screenY, pointer);
		return dragged || panned;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		// Drag and multi-touch flags reset only when pointer 0 lifts. Any lift ends the pinch, so
		// the next pinch starts from the current zoom.
		gestureDetector.touchUp(screenX, screenY, pointer, button);
		touchUpEventHandled = super.touchUp(screenX, screenY, pointer, button);
		if (pointer == 0) {
			actorDragging = false;
			isMultiTouch = false;
		}
		zoomAtPinchStart = -1;
		return touchUpEventHandled;
	}

	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean tap(float x, float y, int count, int button) {
		return false;
	}

	@Override
	public boolean longPress(float x, float y) {
		return false;
	}

	@Override
	public boolean fling(float velocityX, float velocityY, int button) {
		return false;
	}

	/** One finger moved the town by (deltaX, deltaY) screen pixels. */
	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {
		// The camera stays still while a placeable actor drags itself.
		if (actorDragging)
			return false;
		panning = true;
		float oldX = camera.position.x;
		float oldY = camera.position.y;
		// Screen pixels to stage units. A finger moving right moves the camera left, and a
		// positive deltaY on the y-down screen moves it up. For example, deltaX 10 at zoom 2 with
		// 1 unit per pixel moves x by -20.
		camera.position.add(-deltaX * camera.zoom * stageUnitsPerPixelX(), deltaY * camera.zoom * stageUnitsPerPixelY(), 0);
		updateCamera();
		// Reports the movement left after clamping, so listeners see 0 while the camera sits at a
		// bound.
		notifyPan(-(camera.position.x - oldX) / camera.zoom / stageUnitsPerPixelX(),
				(camera.position.y - oldY) / camera.zoom / stageUnitsPerPixelY());
		return true;
	}

	@Override
	public boolean panStop(float x, float y, int pointer, int button) {
		panning = false;
		return false;
	}

	@Override
	public boolean zoom(float initialDistance, float distance) {
		// Zoom is always computed from the pinch's starting zoom, so it does not compound across
		// callbacks. A start of 1 with fingers moving from 100 to 200 apart gives 0.5. The max
		// with 1 guards against division by zero.
		if (zoomAtPinchStart < 0)
			zoomAtPinchStart = camera.zoom;
		camera.zoom = zoomAtPinchStart * initialDistance / Math.max(distance, 1f);
		updateCamera();
		return true;
	}

	@Override
	public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
		return false;
	}
}
