package com.draviria.services;

import android.content.Context;
import android.content.Intent;

/**
 * A request to the storage service to download one file from the asset server: from url (or
 * the backup url) into a temporary file, then a zip is unpacked into finalPath and any other file
 * is moved there as finalFileName.
 */
public class DownloadTask extends Intent {
	public static final String ACTION = "com.draviria.services.DOWNLOAD";

	public enum DownloadTaskType {
		DOWNLOAD_REQUEST
	}

	public DownloadTask(Context context, int id, String url, String backupUrl, String tempPath, String finalPath, String finalFileName,
			String assetPath, String serverPath, int priority, Class<?> serviceClass, DownloadTaskType type, boolean onDemand) {
		super(context, serviceClass);
		setAction(ACTION);
		putExtra("id", id);
		putExtra("url", url);
		putExtra("backupUrl", backupUrl);
		putExtra("tempPath", tempPath);
		putExtra("finalPath", finalPath);
		putExtra("finalFileName", finalFileName);
		putExtra("assetPath", assetPath);
		putExtra("serverPath", serverPath);
		putExtra("priority", priority);
		putExtra("type", type.name());
		putExtra("onDemand", onDemand);
	}
}
