/*
 * Callback that receives an Action when notified it completed.
 */
package com.draviria.core.ui.listeners;

import com.badlogic.gdx.scenes.scene2d.Action;

public interface ActionCompleteListener {
	void onActionCompleted(Action action);
}
