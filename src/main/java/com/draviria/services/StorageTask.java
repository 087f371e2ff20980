package com.draviria.services;

import android.content.Context;
import android.content.Intent;

/**
 * A request to the storage service to look after the asset folders.
 */
public class StorageTask extends Intent {
	public static final String ACTION = "com.draviria.services.STORAGE";

	public enum STORAGE_OPERATION {
		INITIALIZE_ASSETS_FOLDER, FLUSH_REMOVING_DOWNLOADED_ENTRIES
	}

	public StorageTask(Context context, STORAGE_OPERATION operation, Class<?> serviceClass) {
		super(context, serviceClass);
		setAction(ACTION);
		putExtra("operation", operation.name());
	}
}
