package com.draviria.core.actors;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.draviria.core.config.CoreConfig;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Walks a placed actor from tile to tile. walkToTile sets the destination; each act moves the
 * actor towards the next tile at its walk speed, turning its picture to the heading. The next tile
 * comes from the actor, or from a shortest path over walkable tiles. On arrival the component is
 * REACHED and the actor is told.
 */
public class ActionActorComponent {

	public enum ActionActorState {
		IDLE, WAVING, WALKING_READY, WALKING, REACHED, RESUMED, BUSY, PAUSED
	}

	public enum WalkDirection {
		UPLEFT, UPRIGHT, DOWNLEFT, DOWNRIGHT
	}

	/** Animations an actor has; the name is what the sprite animations table calls them. */
	public enum ActionType {
		IDLE, WAVING, WALK, WALK_UPLEFT, WALK_UPRIGHT, WALK_DOWNLEFT, WALK_DOWNRIGHT, ACTIVITY, ACTIVITY_MISC;

		private String suffix;

		/** The activity-specific variant of this type, e.g. ACTIVITY with "chop" is activity_chop. */
		public ActionType setSuffix(String suffix) {
			this.suffix = suffix;
			return this;
		}

		public String getName() {
			String name = name().toLowerCase();
			return suffix == null ? name : name + "_" + suffix;
		}

		public static ActionType valueOf(WalkDirection direction) {
			return valueOf("WALK_" + direction.name());
		}

		public static ActionType valueOf(ActionActorState state) {
			return valueOf(state.name());
		}
	}

	/** A shortest path over walkable tiles, found breadth first. */
	public class PathFinder {
		private final LinkedList<CoreTileActor> path = new LinkedList<CoreTileActor>();

		PathFinder(CoreTileActor from, CoreTileActor to) {
			Map<CoreTileActor, CoreTileActor> cameFrom = new HashMap<CoreTileActor, CoreTileActor>();
			ArrayDeque<CoreTileActor> queue = new ArrayDeque<CoreTileActor>();
			cameFrom.put(from, from);
			queue.add(from);
			int limit = (CoreConfig.mapEndX - CoreConfig.mapStartX + 1) * (CoreConfig.mapEndY - CoreConfig.mapStartY + 1) + 1;
			while (!queue.isEmpty() && cameFrom.size() <= limit) {
				CoreTileActor tile = queue.poll();
				if (tile == to)
					break;
				for (int i = 0; i < 4; i++) {
					CoreTileActor next = tile.getNextTile(i == 0 ? 1 : i == 1 ? -1 : 0, i == 2 ? 1 : i == 3 ? -1 : 0);
					if (next != null && !cameFrom.containsKey(next) && (next == to || next.isWalkable(actor))) {
						cameFrom.put(next, tile);
						queue.add(next);
					}
				}
			}
			if (!cameFrom.containsKey(to))
				return;
			for (CoreTileActor tile = to; tile != from; tile = cameFrom.get(tile))
				path.addFirst(tile);
		}

		public boolean isFound() {
			return !path.isEmpty();
		}

		/** The tile after current on the path, or null when current is its end or off it. */
		public CoreTileActor getNextTile(CoreTileActor current) {
			int index = path.indexOf(current);
			if (index < 0)
				return current == path.peekFirst() ? null : path.peekFirst();
			return index + 1 < path.size() ? path.get(index + 1) : null;
		}
	}

	public CoreTileActor destinationTile;

	private final CorePlaceableActor actor;
	private final ActionActorInterface listener;
	private ActionActorState currentState;
	private ActionActorState pendingState;
	private boolean usePathFinder;
	private boolean lockTiles;
	private boolean moveInStraightLine;
	private boolean paused;
	private PathFinder pathFinder;
	private CoreTileActor nextTile;
	private final Vector2 target = new Vector2();
	private WalkDirection direction;

	public ActionActorComponent(CorePlaceableActor actor, ActionActorInterface listener, CoreTileActor basePrimaryTile, boolean usePathFinder,
			boolean lockTiles) {
		this.actor = actor;
		this.listener = listener;
		this.destinationTile = basePrimaryTile;
		initConfig(usePathFinder, lockTiles);
	}

	/** usePathFinder walks shortest paths to far tiles; lockTiles holds the tiles stood on. */
	public void initConfig(boolean usePathFinder, boolean lockTiles) {
		this.usePathFinder = usePathFinder;
		this.lockTiles = lockTiles;
	}

	public void setMoveInStriaghtLine(boolean moveInStraightLine) {
		this.moveInStraightLine = moveInStraightLine;
	}

	public ActionActorState getCurrentState() {
		return currentState;
	}

	/** True when the state changed; leaving WALKING stops the walk. */
	public boolean setState(ActionActorState state) {
		if (state == currentState)
			return false;
		if (currentState == ActionActorState.WALKING && state != ActionActorState.REACHED)
			stopWalking();
		currentState = state;
		return true;
	}

	/** Sets the state through the actor at its next act, outside the current callback. */
	public void asyncSetState(ActionActorState state) {
		pendingState = state;
	}

	public boolean isWalking() {
		return currentState == ActionActorState.WALKING;
	}

	public PathFinder getPathFinder() {
		return pathFinder;
	}

	public void pause() {
		paused = true;
	}

	/** A walk interrupted by the pause is taken up again by the actor as RESUMED. */
	public void resume() {
		paused = false;
		if (currentState == ActionActorState.WALKING) {
			stopWalking();
			currentState = null;
			listener.setState(ActionActorState.RESUMED);
		}
	}

	/** Stands the actor on its primary tile. */
	public void placeAroundBasePrimaryTile() {
		CoreTileActor tile = actor.getBasePrimaryTile();
		if (tile == null)
			return;
		Vector2 position = positionOn(tile);
		actor.setPosition(position.x, position.y);
		if (lockTiles && listener.tileLockable())
			tile.place(actor);
		updateViewportState();
	}

	/** Shows the actor only while its bounds meet the visible area. */
	public void updateViewportState() {
		actor.setViewportVisible(actor.getBoundingRectangle().overlaps(CoreConfig.viewport));
	}

	private Vector2 positionOn(CoreTileActor tile) {
		target.set(tile.x, tile.y);
		if (listener.updatePositionOffsets(target) == null)
			target.add(actor.getXOffset(), actor.getYOffset());
		return target;
	}

	public void walkToTile(CoreTileActor tile) {
		if (tile == null || actor.getBasePrimaryTile() == null) {
			listener.setState(listener.getDefaultState());
			return;
		}
		if (!listener.canWalk() || !listener.shouldStartWalk())
			return;
		destinationTile = tile;
		pathFinder = null;
		if (usePathFinder && !moveInStraightLine && tile != actor.getBasePrimaryTile()) {
			pathFinder = new PathFinder(actor.getBasePrimaryTile(), tile);
			if (!pathFinder.isFound()) {
				pathFinder = null;
				listener.onPathFailed();
				return;
			}
		}
		currentState = ActionActorState.WALKING;
		nextTile = null;
		stepTo(chooseNextTile());
	}

	private CoreTileActor chooseNextTile() {
		CoreTileActor current = actor.getBasePrimaryTile();
		if (current == destinationTile)
			return null;
		if (moveInStraightLine)
			return destinationTile;
		CoreTileActor next = listener.getNextTile();
		if (next == null && pathFinder != null)
			next = pathFinder.getNextTile(current);
		return next == null || next == current ? destinationTile : next;
	}

	private void stepTo(CoreTileActor tile) {
		if (tile == null || tile == actor.getBasePrimaryTile()) {
			arrive();
			return;
		}
		if (!moveInStraightLine && !tile.isWalkable(actor) && tile != destinationTile) {
			listener.onNextTileUnavailable();
			if (isWalking()) {
				stopWalking();
				listener.setState(listener.getDefaultState());
			}
			return;
		}
		nextTile = tile;
		positionOn(tile);
		float angle = MathUtils.atan2(target.y - actor.getY(), target.x - actor.getX()) * MathUtils.radiansToDegrees;
		if (angle < 0)
			angle += 360;
		WalkDirection heading = angle < 90 ? WalkDirection.UPRIGHT : angle < 180 ? WalkDirection.UPLEFT
				: angle < 270 ? WalkDirection.DOWNLEFT : WalkDirection.DOWNRIGHT;
		if (heading != direction) {
			direction = heading;
			listener.setCurrentWalkRotation(heading.ordinal());
		}
		listener.setWalkDirectionAsset(angle);
	}

	private void arrive() {
		stopWalking();
		currentState = ActionActorState.REACHED;
		listener.setState(ActionActorState.REACHED);
		listener.onDestinationTileReached();
	}

	private void stopWalking() {
		nextTile = null;
		direction = null;
		listener.setVelocity(0, 0);
		listener.afterStopWalking();
	}

	public void act(float delta) {
		if (pendingState != null) {
			ActionActorState state = pendingState;
			pendingState = null;
			listener.setState(state);
		}
		if (paused || !isWalking() || nextTile == null)
			return;
		float dx = target.x - actor.getX();
		float dy = target.y - actor.getY();
		float distance = (float) Math.sqrt(dx * dx + dy * dy);
		float step = listener.getWalkSpeed() * delta;
		if (distance > step && distance > 0) {
			listener.setVelocity(dx / distance * listener.getWalkSpeed(), dy / distance * listener.getWalkSpeed());
			actor.setPosition(actor.getX() + dx / distance * step, actor.getY() + dy / distance * step);
			return;
		}
		actor.setPosition(target.x, target.y);
		CoreTileActor reached = nextTile;
		if (lockTiles && listener.tileLockable())
			reached.place(actor);
		else
			actor.setBasePrimaryTile(reached);
		actor.resetZIndex();
		updateViewportState();
		listener.onNextTileReached();
		if (isWalking())
			stepTo(chooseNextTile());
	}
}
