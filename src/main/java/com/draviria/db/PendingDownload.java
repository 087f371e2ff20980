package com.draviria.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;

/**
 * A file still to be downloaded: urlTail on the asset server, saved as finalFileName under
 * subFolderName, needed from minLevel on.
 */
@DatabaseTable(tableName = "pending_downloads")
public class PendingDownload extends BaseDaoEnabled<PendingDownload, Integer> {
	private static Dao<PendingDownload, Integer> pendingDownloadDao;

	@DatabaseField(generatedId = true, columnName = "download_id")
	public int id;

	@DatabaseField
	public String subFolderName;

	@DatabaseField
	public String finalFileName;

	@DatabaseField(uniqueIndex = true)
	public String urlTail;

	@DatabaseField
	public int minLevel;

	@DatabaseField
	public long updateTime;

	@DatabaseField
	public int downloadAttempts;

	@DatabaseField
	public long version;

	public PendingDownload() {
	}

	public PendingDownload(String subFolderName, String finalFileName, String urlTail, int minLevel) {
		this.subFolderName = subFolderName;
		this.finalFileName = finalFileName;
		this.urlTail = urlTail;
		this.minLevel = minLevel;
	}

	public static void initialize(Dao<PendingDownload, Integer> dao) {
		pendingDownloadDao = dao;
	}

	/**
	 * Adds the download unless one for the same url tail is pending.
	 */
	public static void pushDownloadIntoDb(PendingDownload download) {
		try {
			if (pendingDownloadDao.queryForEq("urlTail", new SelectArg(download.urlTail)).isEmpty()) {
				download.setDao(pendingDownloadDao);
				download.create();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Records an attempt to download it at the given time.
	 */
	public void update(long time) throws SQLException {
		updateTime = time;
		downloadAttempts++;
		update();
	}

	public static void removeDownloads(List<Integer> ids) throws SQLException {
		DeleteBuilder<PendingDownload, Integer> delete = pendingDownloadDao.deleteBuilder();
		delete.where().in("download_id", ids);
		delete.delete();
	}
}
