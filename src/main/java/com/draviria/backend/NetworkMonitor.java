/*
 * The sync manager tells it when sending stops and when the server answers again.
 */
package com.draviria.backend;

public interface NetworkMonitor {
	void blockOnConnectionError(ConnectionErrorType type);

	boolean isConnectionError();

	void hideConnectionErrorPopup();
}
