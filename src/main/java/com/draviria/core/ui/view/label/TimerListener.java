package com.draviria.core.ui.view.label;

public interface TimerListener {
	/** Called each time the shown time changes. */
	void notifyTimerUpdate();

	/** Called once when the time runs out. */
	void endTimer();
}
