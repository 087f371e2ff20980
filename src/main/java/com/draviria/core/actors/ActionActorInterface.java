package com.draviria.core.actors;

import com.badlogic.gdx.math.Vector2;

/** What an ActionActorComponent asks of the walking actor it drives. */
public interface ActionActorInterface {
	ActionActorComponent.ActionActorState getDefaultState();

	/** Puts the actor in the state; true when the state changed. */
	boolean setState(ActionActorComponent.ActionActorState state);

	/** The next tile to step to, or null to let the component's path decide. */
	CoreTileActor getNextTile();

	/** Adjusts the position the actor takes on a tile; null keeps the actor's own offsets. */
	Vector2 updatePositionOffsets(Vector2 position);

	boolean canWalk();

	boolean shouldStartWalk();

	/** Whether the actor holds the tiles it stands on while walking. */
	boolean tileLockable();

	/** Stage units per second. */
	float getWalkSpeed();

	int getCurrentWalkRotation();

	void setCurrentWalkRotation(int rotation);

	void setVelocity(float x, float y);

	/** Shows the walking picture for a heading of angle degrees, 0 to the right, counter-clockwise. */
	void setWalkDirectionAsset(float angle);

	void afterStopWalking();

	void onNextTileReached();

	void onDestinationTileReached();

	void onNextTileUnavailable();

	void onPathFailed();
}
