package com.draviria.core.groups;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.core.ui.listeners.ActionCompleteListener;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;

/** A group whose actions can tell a listener when they have finished. */
public class ActionGroup extends Group {
	private final Map<Action, ActionCompleteListener> actionListeners = new IdentityHashMap<Action, ActionCompleteListener>();

	public void addAction(Action action, ActionCompleteListener listener) {
		addAction(action);
		if (listener != null)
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
		if (actionListeners.isEmpty())
			return;
		// a copy: a listener may add or remove actions while it is told
		for (Map.Entry<Action, ActionCompleteListener> entry : new ArrayList<Map.Entry<Action, ActionCompleteListener>>(actionListeners.entrySet()))
			if (!getActions().contains(entry.getKey(), true)) {
				actionListeners.remove(entry.getKey());
				entry.getValue().onActionCompleted(entry.getKey());
			}
	}
}
