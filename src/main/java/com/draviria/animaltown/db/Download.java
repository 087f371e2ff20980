/*
 * Stores downloadable files in the downloads table, keyed by a unique urlTail, and feeds them into
 * the PendingDownload queue. pushDownloadIntoDb inserts one row, or merges into the existing row
 * with the same urlTail when the insert throws. pushIntoPendingDownloads queues the downloads
 * between the user's stored version and the market version. The static methods that touch the
 * table go through the shared downloadDao, so initialize must run first.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.Log.Log;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.db.PendingDownload;
import com.draviria.util.Config;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "downloads")
public class Download extends BaseDaoEnabled<Download, Integer> {
	@DatabaseField(generatedId = true, columnName = "downloadid")
	public int id;

	@DatabaseField
	public String subFolderName;

	@DatabaseField
	public String finalFileName;

	/**
	 * Unique index; getEntry and the merge path in pushDownloadIntoDb look rows up by this value.
	 */
	@DatabaseField(uniqueIndex = true)
	public String urlTail;

	@DatabaseField
	public int minLevel;

	@DatabaseField
	public long version;

	/** don't change/remove this, required by ormlite. */
	public Download() {}

	public Download(String subFolderName, String fileName, String url, int minLevel) {
		this.subFolderName = subFolderName;
		this.finalFileName = fileName;
		
		this.urlTail = url;
		this.minLevel = minLevel;

	}

	/**
	 * Sets version on the passed object before any write. The row is inserted only for diff
	 * patches, while the PendingDownload copy depends only on the server flag. On SQLException the
	 * row with the same urlTail keeps the lower minLevel and the higher version: stored 10 and new
	 * 5 gives 5, while new 12 keeps 10. Its subfolder and tail are overwritten, the row is
	 * updated, and its id is copied into download. Other exceptions are printed and swallowed.
	 */
	public static void pushDownloadIntoDb(Download download, boolean isDiffPatch, long version) {
		try {
			Log.d("_DOWNLOAD", "Creating  download from " + download.urlTail + " to " + download.finalFileName);
			download.version = version;
			if (ServerConfig.COPY_DATABASE_TO_SDCARD)
				PendingDownload.pushDownloadIntoDb(new PendingDownload(download.subFolderName, download.finalFileName, download.urlTail, download.minLevel));
			if (isDiffPatch)
				downloadDao.createIfNotExists(download);
		} catch (SQLException e) {
			Log.d(Config.DOWNLOAD_TAG, "Insert  Download Failed : " + download.urlTail);
			Download entry;
			try {
				entry = getEntry(download.urlTail);
				if (entry != null) {
					if (entry.minLevel > download.minLevel) {
						Log.w(Config.DOWNLOAD_TAG, "Updating min level for " + download.urlTail + " to " + download.minLevel);
						entry.minLevel = download.minLevel;
					}
					
					if (entry.version < download.version) {
						Log.w(Config.DOWNLOAD_TAG, "Updating min level for " + download.urlTail + " to " + download.minLevel);
						entry.version = download.version;
					}
					entry.subFolderName = download.subFolderName;
					entry.urlTail = download.urlTail;
					
					entry.update();
				}	
				if (entry != null) {
					download.id = entry.id;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first row whose urlTail equals tail, or null when none matches or the query
	 * throws.
	 */
	public static Download getEntry(String tail) {
		QueryBuilder<Download, Integer> queryBuilder = downloadDao.queryBuilder();
		Where<Download, Integer> where = queryBuilder.where();
		try {
			where.eq("urlTail", tail);
			List<Download> downloads;
			downloads = queryBuilder.query();
			if (!downloads.isEmpty()) {
				return downloads.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Shared by the static methods; it is null until initialize runs, so calling them earlier
	 * throws a NullPointerException.
	 */
	public static Dao<Download, Integer> downloadDao = null;
	/**
	 * Passes false to the cache helper for the static database and true for any other type.
	 */
	public static void initialize(Dao<Download, Integer> downloadDao, GenericDbHelper.DbType type) {
		Download.downloadDao = downloadDao;
		if(type.equals(GenericDbHelper.DbType.STATIC_DB)){
			GenericDbHelper.checkAndSetDaoCache(Download.downloadDao, false);
		} else {
			GenericDbHelper.checkAndSetDaoCache(Download.downloadDao, true);
		}
	}

	/**
	 * Equality and hash use only id, so two unsaved downloads, both with id 0, compare equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + id;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Download other = (Download) obj;
		if (id != other.id)
			return false;
		return true;
	}

	/**
	 * Runs only when the market version is newer than the stored preference, which defaults to
	 * "0". With stored 3 and market 5, it queues each download AssetHelper returns for 3 and 5,
	 * then stores "5". The preference is written after all pushes, so a failure midway leaves it
	 * unchanged and the same range is processed again on the next call.
	 */
	public static void pushIntoPendingDownloads() {

		long downloadVersionMarket = MarketVersion.getMarketVersion();
		long userDownloadVersion = Integer.parseInt(IUserPrefs.PENDING_DOWNLOAD_VERSION.getPrefsValue("", "0"));

		if (downloadVersionMarket > userDownloadVersion) {
			List<Download> appDownloads = AssetHelper.getDownloadList(userDownloadVersion, MarketVersion.getMarketVersion());
			for (Download download : appDownloads) {
				PendingDownload entry = new PendingDownload(download.subFolderName, download.finalFileName, download.urlTail, download.minLevel);
				PendingDownload.pushDownloadIntoDb(entry);
			}
			IUserPrefs.PENDING_DOWNLOAD_VERSION.setPrefsValue("", "" + downloadVersionMarket);

		}

	}

}
