package com.draviria.core.groups;

import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.SnapshotArray;
import com.draviria.core.actors.CorePlaceableActor;

/**
 * The group of the town's placed actors, kept in drawing order: children with a lower z index are
 * drawn first. One child at a time may be lifted to the front, above that order.
 */
public class ObjectGroup extends Group {
	protected World world;
	/** Visible area in the group's coordinates, kept by groups that cull. */
	protected float cullLeft, cullRight, cullBottom, cullTop;
	protected Actor frontChild;
	public boolean isBeingDrawn;

	public ObjectGroup(String name) {
		setName(name);
		setTransform(false);
	}

	@Override
	public void addActor(Actor actor) {
		super.addActor(actor);
		if (actor instanceof CorePlaceableActor)
			((CorePlaceableActor) actor).resetZIndex();
	}

	@Override
	public boolean removeActor(Actor actor) {
		if (actor == frontChild)
			frontChild = null;
		if (actor instanceof CorePlaceableActor && actor.getParent() == this)
			unsetZIndex((CorePlaceableActor) actor, actor.getZIndex());
		return super.removeActor(actor);
	}

	/** Moves the actor behind the first child whose z index is above newZIndex. */
	public void setZIndex(CorePlaceableActor actor, int newZIndex, int oldZIndex) {
		if (actor.getParent() != this)
			return;
		SnapshotArray<Actor> children = getChildren();
		int index = 0;
		for (int i = 0; i < children.size; i++) {
			Actor child = children.get(i);
			if (child == actor || child == frontChild)
				continue;
			if (child instanceof CorePlaceableActor && ((CorePlaceableActor) child).getNewZIndex() > newZIndex)
				break;
			index++;
		}
		actor.setZIndex(index);
		if (frontChild != null && frontChild != actor)
			frontChild.toFront();
	}

	/** The actor at index leaves the drawing order. */
	public void unsetZIndex(CorePlaceableActor actor, int index) {
	}

	public void toFront(Actor actor) {
		frontChild = actor;
		actor.toFront();
	}

	/** Puts the child lifted by toFront back in its place. */
	public void removeFront() {
		Actor child = frontChild;
		frontChild = null;
		if (child instanceof CorePlaceableActor)
			((CorePlaceableActor) child).resetZIndex();
	}

	@Override
	public void clear() {
		super.clear();
		frontChild = null;
	}
}
