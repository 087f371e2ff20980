package com.draviria.backend;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.draviria.db.IGame;

/**
 * The sync manager on a device: a request left without an answer is reported as a network error
 * when the device has no connection, else as the server not answering.
 */
public class AndroidServerSyncManager extends ServerSyncManager {
	private final Context context;

	public AndroidServerSyncManager(Context context, IGame game) {
		this.context = context.getApplicationContext();
	}

	@Override
	protected ConnectionErrorType getNoAnswerErrorType() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
		return network != null && network.isConnected() ? ConnectionErrorType.SERVER_NO_RESPONSE : ConnectionErrorType.NETWORK;
	}
}
