package com.draviria.animaltown.util;

/**
 * Receives the outcome of a request run off the game thread.
 */
public interface GameAsyncTaskNotifier {

	void onGameAsyncServerResponse(Object object);

	void onGameAsyncRequestFailure();
}
