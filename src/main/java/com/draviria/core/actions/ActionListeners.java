package com.draviria.core.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.core.ui.listeners.ActionCompleteListener;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;

/** The listeners of an actor's actions; each hears once, when its action has left the actor. */
public class ActionListeners {
	private final Map<Action, ActionCompleteListener> listeners = new IdentityHashMap<Action, ActionCompleteListener>();

	public void put(Action action, ActionCompleteListener listener) {
		if (listener != null)
			listeners.put(action, listener);
	}

	public void remove(Action action) {
		listeners.remove(action);
	}

	public void clear() {
		listeners.clear();
	}

	/** Tells the listeners whose actions the actor no longer runs. */
	public void notifyFinished(Actor actor) {
		if (listeners.isEmpty())
			return;
		// a copy: a listener may add or remove actions (and their listeners) while it is told
		for (Action action : new ArrayList<Action>(listeners.keySet())) {
			if (!actor.getActions().contains(action, true) && listeners.containsKey(action))
				listeners.remove(action).onActionCompleted(action);
		}
	}
}
