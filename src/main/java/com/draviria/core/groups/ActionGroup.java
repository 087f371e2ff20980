/*
 * Group that pairs actions with completion listeners: removing or clearing actions drops their
 * listeners too, and after each act step the listener table is asked to notify finished ones.
 */
package com.draviria.core.groups;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.core.actions.ActionListeners;
import com.draviria.core.ui.listeners.ActionCompleteListener;

/** A group whose actions can tell a listener when they have finished. */
public class ActionGroup extends Group {
	private final ActionListeners actionListeners = new ActionListeners();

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
		// Called after super.act so this step's progress is included.
		actionListeners.notifyFinished(this);
	}
}
