package com.draviria.animaltown.downloads;

import com.draviria.services.CommonStorageManager;

/**
 * The game's storage service: carries out the asset downloads and asset-folder tasks that the
 * activity sends it (DownloadTask, StorageTask).
 */
public class ATStorageManager extends CommonStorageManager {
}
