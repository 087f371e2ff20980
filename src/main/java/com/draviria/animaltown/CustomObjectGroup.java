/*
 * An object group that culls its children against the viewport and keeps the children it drew in
 * drawnChildren. drawChildren rebuilds that list when the viewport changed or rePopulateChildren
 * is set; otherwise it redraws the list as it is. act calls act only on children in that list, so
 * off-screen children are not updated. Z-index changes mark the list for rebuilding, or hide an
 * actor that lies off-screen. The group also steps its own zero-gravity Box2D world in act.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.SnapshotArray;
import com.draviria.core.actors.BaseActor;
import com.draviria.core.actors.CorePlaceableActor;
import com.draviria.core.actors.ViewportCullableActor;
import com.draviria.core.box2d.ObjectGroupBodyContactListener;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.groups.ObjectGroup;
import com.draviria.core.utility.Utility;

import java.util.ArrayList;
import java.util.List;

public class CustomObjectGroup extends ObjectGroup
{
	/**
	 * Children drawn at the last rebuild, in draw order; act uses the same list.
	 */
	public List<Actor>	drawnChildren		= new ArrayList<Actor>(500);
	boolean						rePopulateChildren	= true;

	public CustomObjectGroup(String id)
	{
		super(id);
		setTouchable(Touchable.enabled);
		world = new World(new Vector2(0, 0), true);
		world.setContactListener(new ObjectGroupBodyContactListener());
		world.setContactFilter(null);
	}

	@Override
	public void setZIndex(CorePlaceableActor corePlaceableActor, int newZIndex, int oldZIndex)
	{
		// Actors not on a stage are ignored.
		if (corePlaceableActor.getStage() == null)
			return;
		super.setZIndex(corePlaceableActor, newZIndex, oldZIndex);
		Rectangle boundingRectangle = corePlaceableActor.getBoundingRectangle();
		// An actor wholly outside the cull bounds is hidden without a rebuild; any other actor
		// forces the list to be rebuilt on the next draw.
		if (boundingRectangle.x > cullRight || boundingRectangle.y > cullTop || (boundingRectangle.x + boundingRectangle.width) < cullLeft
				|| (boundingRectangle.y + boundingRectangle.height) < cullBottom)
		{
			corePlaceableActor.setViewportVisible(false);
		}
		else
		{
			rePopulateChildren = true;
		}
	}

	@Override
	public void unsetZIndex(CorePlaceableActor corePlaceableActor, int index)
	{
		super.unsetZIndex(corePlaceableActor, index);
		rePopulateChildren = true;
	}

	@Override
	public void act(float delta)
	{
		int size = drawnChildren.size();
		for (int i = 0; i < size; i++)
		{
			Actor child = drawnChildren.get(i);
			child.act(delta);
		}
		// Keeps frontChild on top every frame.
		if (frontChild != null)
			frontChild.toFront();
		if (CoreConfig.isWorldEnabled)
			world.step(delta, CoreConfig.WORLD_VELOCITY_ITERATIONS, CoreConfig.WORLD_POSITION_ITERATIONS);
		isBeingDrawn = false;
	}

	@Override
	protected void drawChildren(SpriteBatch batch, float parentAlpha)
	{
		batch.setColor(1, 1, 1, 1);
		// A transformed group skips culling and the cached list and draws in the default way.
		if (isTransform())
		{
			super.drawChildren(batch, parentAlpha);
			return;
		}
		Boolean viewportChanged = Utility.getMainGame().getFluidStage().isViewportChanged;
		if (viewportChanged)
		{
			// The cull bounds are refreshed only when the viewport changed, and setZIndex uses
			// them between changes.
			cullLeft = CoreConfig.viewport.x;
			cullRight = cullLeft + CoreConfig.viewport.width;
			cullBottom = CoreConfig.viewport.y;
			cullTop = cullBottom + CoreConfig.viewport.height;
		}

		Actor child;
		if (!viewportChanged && !rePopulateChildren)
		{
			float x = getX();
			float y = getY();
			// True when the group sits at the origin, so children can be drawn where they are.
			boolean offset = (x == 0 && y == 0);
			setX(0);
			setY(0);
			float parentAlpha2 = getColor().a * parentAlpha;
			int drawnChildrenSize = drawnChildren.size();
			for (int i = 0; i < drawnChildrenSize; i++)
			{
				child = drawnChildren.get(i);
				if (!child.isVisible())
					continue;
				if (offset)
				{
					child.draw(batch, parentAlpha2);
				}
				else
				{
					// Children are moved by the group's position for the draw: a group at (10,5)
					// draws a child at (3,4) at (13,9).
					float cx = child.getX();
					float cy = child.getY();
					child.setX(cx + x);
					child.setY(cy + y);
					child.draw(batch, parentAlpha2);
					// Each axis is restored only if the child did not move itself while drawing.
					if (child.getX() == cx + x)
						child.setX(cx);
					if (child.getY() == cy + y)
						child.setY(cy);
				}
			}
			if (!offset)
			{
				setX(x);
				setY(y);
			}
		}
		else
		{
			rePopulateChildren = false;
			drawnChildren.clear();
			SnapshotArray<Actor> children = getChildren();
			// begin() gives a stable buffer even if children change during drawing; it must be
			// paired with end().
			Actor[] childrenBuffer = children.begin();
			float x = getX();
			float y = getY();
			setX(0);
			setY(0);
			float parentAlpha2 = getColor().a * parentAlpha;
			int size = children.size;
			for (int i = 0; i < size; i++)
			{
				child = childrenBuffer[i];
				if (viewportChanged)
				{
					if (child.getStage() == null)
					{
						((ViewportCullableActor) child).setViewportVisible(true);
						continue;
					}
					ViewportCullableActor cullableActor = (ViewportCullableActor) child;
					Rectangle boundingRectangle = cullableActor.getBoundingRectangle();
					// The overlap test includes the edges: touching the cull bounds counts as
					// visible.
					cullableActor.setViewportVisible(boundingRectangle.x <= cullRight && boundingRectangle.y <= cullTop
							&& (boundingRectangle.x + boundingRectangle.width) >= cullLeft
							&& (boundingRectangle.y + boundingRectangle.height) >= cullBottom);
				}
				// Without a viewport change, the visibility set at the last cull is used as it is.
				if (!((BaseActor) child).isViewportVisible)
					continue;
				if (!child.isVisible())
					continue;
				drawnChildren.add(child);
				if (x == 0 && y == 0)
				{
					child.draw(batch, parentAlpha2);
				}
				else
				{
					float cx = child.getX();
					float cy = child.getY();
					child.setX(cx + x);
					child.setY(cy + y);
					child.draw(batch, parentAlpha2);
					if (child.getX() == cx + x)
						child.setX(cx);
					if (child.getY() == cy + y)
						child.setY(cy);
				}
			}
			// The group's own position, zeroed for drawing, is put back.
			setX(x);
			setY(y);
			children.end();
		}
	}
}
