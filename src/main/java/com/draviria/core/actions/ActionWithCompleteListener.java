package com.draviria.core.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.draviria.core.ui.listeners.ActionCompleteListener;

/** The last step of a sequence: tells its listener that the actions before it are done. */
public class ActionWithCompleteListener extends Action {
	private ActionCompleteListener listener;

	public ActionWithCompleteListener initialize(ActionCompleteListener listener) {
		this.listener = listener;
		return this;
	}

	@Override
	public boolean act(float delta) {
		if (listener != null)
			listener.onActionCompleted(this);
		return true;
	}

	@Override
	public void reset() {
		super.reset();
		listener = null;
	}
}
