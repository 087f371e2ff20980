package com.draviria.core.ui.popup;

/**
 * A popup to be shown once no other popup is up and its delay has passed.
 */
public abstract class ScheduledPopup {
	private final float delay;
	private final String name;
	private float waited;

	public ScheduledPopup() {
		this(0, null);
	}

	public ScheduledPopup(float delaySeconds, String name) {
		this.delay = delaySeconds;
		this.name = name;
	}

	public abstract void showPopup();

	public String getName() {
		return name;
	}

	void elapse(float delta) {
		waited += delta;
	}

	boolean isDue() {
		return waited >= delay;
	}
}
