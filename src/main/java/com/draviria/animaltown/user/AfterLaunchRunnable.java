package com.draviria.animaltown.user;

/**
 * Work held back until the game has launched; User.runAfterLaunchRunnables runs and drops it.
 */
public interface AfterLaunchRunnable {
	void run();
}
