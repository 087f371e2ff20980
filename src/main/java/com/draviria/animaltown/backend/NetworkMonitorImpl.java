package com.draviria.animaltown.backend;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.ConnectionErrorPopup;
import com.draviria.backend.ConnectionErrorType;
import com.draviria.backend.NetworkMonitor;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * The game's answer to a connection error: records it in KiwiGame.connectionErrorType (which holds
 * touches to the UI stage) and shows the connection-error popup. The popup is built and removed on
 * the GL thread, whatever thread reports the error.
 */
public class NetworkMonitorImpl implements NetworkMonitor {

	@Override
	public void blockOnConnectionError(final ConnectionErrorType type) {
		KiwiGame.connectionErrorType = type;
		KiwiGame.connectionErrorTypeForBI = type.toString();
		// with no network, the device's connectivity receiver resumes the server link once it is back
		if (type == ConnectionErrorType.NETWORK) {
			KiwiGame.deviceApp.retryNetworkConnection();
		}
		KiwiGame.setRunnable(new Runnable() {
			@Override
			public void run() {
				if (KiwiGame.connectionErrorType != type) {
					return;
				}
				ConnectionErrorPopup popup = findPopup();
				if (popup != null) {
					popup.updateConnectionErrorType(type);
					popup.activate();
				} else {
					PopupGroup.getInstance().addPopUp(new ConnectionErrorPopup(type));
				}
			}
		});
	}

	@Override
	public boolean isConnectionError() {
		return KiwiGame.connectionErrorType != ConnectionErrorType.NO_ERROR;
	}

	@Override
	public void hideConnectionErrorPopup() {
		KiwiGame.connectionErrorType = ConnectionErrorType.NO_ERROR;
		KiwiGame.setRunnable(new Runnable() {
			@Override
			public void run() {
				ConnectionErrorPopup popup = findPopup();
				if (popup != null && !isConnectionError()) {
					popup.stash(false);
				}
			}
		});
	}

	private static ConnectionErrorPopup findPopup() {
		return (ConnectionErrorPopup) PopupGroup.getInstance().findPopUp(WidgetId.GAME_CONNECTION_ERROR_POPUP);
	}
}
