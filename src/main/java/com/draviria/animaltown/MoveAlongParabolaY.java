/*
 * Scene2d action that moves an actor to a target point over a duration. X advances linearly with
 * progress, while Y accumulates the slope of a quadratic whose coefficients come from the
 * parameters array. On completion the actor snaps onto the target. Instances come from the Actions
 * pool, and reset clears every field for reuse.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.utils.Pool;

public class MoveAlongParabolaY extends TemporalAction implements Pool.Poolable{

	private float previousX;
	private float deltaXForFrame;
	private Vector2 firstPoint;
	private Vector2 lastPoint;
	private float currentX;
	private float currentY;
	private float totalDeltaX;
	private float[] parameters;
	private float completePercent = 0;

	public static MoveAlongParabolaY getParabolicAction(float finalX, float finalY, float[] parameters,
			float duration) {
		MoveAlongParabolaY action = Actions.action(MoveAlongParabolaY.class);
		action.initialize();
		action.parameters = parameters;
		action.lastPoint.x = finalX;
		action.lastPoint.y = finalY;
		action.setDuration(duration);
		return action;
	}

	private void initialize() {
		firstPoint = new Vector2(0, 0);
		lastPoint = new Vector2(0, 0);
	}

	public void setActor(Actor actor) {
		super.setActor(actor);
		if (actor != null) {
			this.firstPoint.x = this.getActor().getX();
			this.firstPoint.y = this.getActor().getY();
			this.currentX = this.firstPoint.x;
			this.currentY = this.firstPoint.y;
			this.previousX = this.currentX;

			// Needs lastPoint set beforehand, which getParabolicAction does before the action is
			// attached.
			this.totalDeltaX = this.lastPoint.x - this.firstPoint.x;
		}
	}

	protected void update(float percent) {
		this.completePercent = percent;
	}

	public boolean act(float delta) {
		boolean complete = super.act(delta);

		if (complete) {
			if (this.getActor() != null) {
				this.getActor().setX(this.lastPoint.x);
				this.getActor().setY(this.lastPoint.y);
			}
		} else {
			// From x 100 to 300, a percent of 0.25 gives x 150.
			float deltaXForFrame = this.totalDeltaX * this.completePercent;
			float currentX = this.firstPoint.x + deltaXForFrame;
			this.currentX = currentX;
			// Y steps by the slope 2·p0·x + p1 at the previous X, times the previous frame's X
			// change: p0 0.01, p1 1, previous X 100 and step 5 give 3 × 5 = 15. On the first frame
			// the step is 0, so Y stays put.
			this.currentY += ((this.parameters[0] * 2 * this.previousX) * this.deltaXForFrame + this.parameters[1]
					* this.deltaXForFrame);
			this.deltaXForFrame = currentX - this.previousX;
			this.previousX = currentX;

			if (this.getActor() != null) {
				this.getActor().setX(currentX);
				this.getActor().setY(this.currentY);
			}

		}

		return complete;
	}

	@Override
	public void reset() {
		this.currentX = 0f;
		this.currentY = 0f;
		this.previousX = 0f;
		this.totalDeltaX = 0f;
		this.deltaXForFrame = 0f;
		this.completePercent = 0f;
		this.firstPoint.set(0, 0);
		this.lastPoint.set(0, 0);
		this.parameters = null;
		super.reset();
	}

}
