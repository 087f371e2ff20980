package com.draviria.db;

import java.util.List;

/**
 * Something whose files must be downloaded before it can be shown.
 */
public interface IDownloadable {
	List<String> requiredAssetPaths();

	List<PendingDownload> requiredDownloads();
}
