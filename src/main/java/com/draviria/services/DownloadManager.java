/*
 * Runs on the storage service's worker thread. download fetches a task's url with retries and
 * falls back to the backup url. It installs the result under finalPath, as a copied file or an
 * unpacked zip. It then records the task id for a later flush and tells the missing-asset handler
 * each asset path written. The static settings (retry count and delay, folder map, handler) are
 * shared by all tasks and should be set before any task runs. On-demand downloads are tracked as
 * "time|tempPath" entries, so leftovers can be cleared by age.
 */
package com.draviria.services;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.BaseMissingAssetHandler;
import com.draviria.db.PendingDownload;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Fetches asset files from the asset server into the asset storage. The ids of finished
 * pending downloads and the temporary files of on-demand downloads under way are kept in
 * preferences, so that they survive the process.
 */
public class DownloadManager {
	private static final String TAG = "DownloadManager";
	private static final String PREFS_NAME = "kiwi_downloads";
	private static final String ON_DEMAND_PENDING = "on_demand_pending";
	private static final String DOWNLOADED_IDS = "downloaded_ids";
	/**
	 * This value, in milliseconds, is used for both the connect timeout and the read timeout.
	 */
	private static final int TIMEOUT = 30000;

	/**
	 * With the defaults, a failing url gets 2 tries with one 250 ms pause between them.
	 */
	private static int retryDelayMillis = 250;
	private static int attempts = 2;
	private static Map<String, String> assetDirectories;
	private static BaseMissingAssetHandler missingAssetHandler;

	/**
	 * The folders (relative to the asset root) that the asset folder is set up with.
	 */
	public static void setAssetDirectories(Map<String, String> directories) {
		assetDirectories = directories;
	}

	public static void setRetryConfig(int delayMillis, int maxAttempts) {
		retryDelayMillis = delayMillis;
		attempts = maxAttempts;
	}

	/**
	 * Told of every file a download writes.
	 */
	public static void setMissingAssetHandler(BaseMissingAssetHandler handler) {
		missingAssetHandler = handler;
	}

	/**
	 * The stored set is copied first, since the set getStringSet returns must not be changed. A
	 * null value only reads and writes nothing. commit writes synchronously, and synchronized
	 * keeps two callers here from losing each other's read-modify-write.
	 */
	private static synchronized Set<String> changeSet(Context context, String key, String value, boolean add) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Set<String> values = new HashSet<String>(prefs.getStringSet(key, Collections.<String>emptySet()));
		if (value != null) {
			if (add) {
				values.add(value);
			} else {
				values.remove(value);
			}
			prefs.edit().putStringSet(key, values).commit();
		}
		return values;
	}

	/**
	 * Deletes the temporary files of on-demand downloads started more than maxAgeMillis ago and
	 * never finished.
	 */
	public static synchronized void clearOnDemandPendingDownloads(Context context, int maxAgeMillis) {
		long now = System.currentTimeMillis();
		// Reading with a null value returns a separate copy, so removing entries inside the loop
		// does not disturb the iteration.
		for (String entry : changeSet(context, ON_DEMAND_PENDING, null, false)) {
			int bar = entry.indexOf('|');
			// Example: the entry "1000|/t/a" at now 5000 with maxAgeMillis 3000 gives an age of
			// 4000, which is over 3000, so the file is deleted and the entry dropped.
			if (now - Long.parseLong(entry.substring(0, bar)) > maxAgeMillis) {
				new File(entry.substring(bar + 1)).delete();
				changeSet(context, ON_DEMAND_PENDING, entry, false);
			}
		}
	}

	/**
	 * Creates the root, then one folder per value of the map; the keys are not used. mkdirs on a
	 * folder that already exists does nothing.
	 */
	static void initializeAssetsFolder() {
		File root = new File(AssetConfig.assetStorage.getAssetsRootPath());
		root.mkdirs();
		if (assetDirectories != null) {
			for (String directory : assetDirectories.values()) {
				new File(root, directory).mkdirs();
			}
		}
	}

	/**
	 * Removes the pending downloads that have finished since the last flush.
	 */
	static void flushDownloadedEntries(Context context) {
		List<Integer> ids = new ArrayList<Integer>();
		// Ids are removed one by one only after removeDownloads succeeds. If the database call
		// fails, they stay for the next flush. Ids added during the flush are not touched.
		for (String id : changeSet(context, DOWNLOADED_IDS, null, false)) {
			ids.add(Integer.valueOf(id));
		}
		if (ids.isEmpty()) {
			return;
		}
		try {
			PendingDownload.removeDownloads(ids);
			for (Integer id : ids) {
				changeSet(context, DOWNLOADED_IDS, id.toString(), false);
			}
		} catch (SQLException e) {
			Log.e(TAG, "Cannot remove finished downloads", e);
		}
	}

	/**
	 * Carries out a DownloadTask.
	 */
	static void download(Context context, Intent task) {
		String tempPath = task.getStringExtra("tempPath");
		String url = task.getStringExtra("url");
		String backupUrl = task.getStringExtra("backupUrl");
		boolean onDemand = task.getBooleanExtra("onDemand", false);
		// The entry is built once, so the finally block removes exactly the string that was added.
		String entry = System.currentTimeMillis() + "|" + tempPath;
		if (onDemand) {
			changeSet(context, ON_DEMAND_PENDING, entry, true);
		}
		try {
			File temp = new File(tempPath);
			// The backup url is tried only after the primary url fails every attempt. Both
			// downloads write to the same temporary file.
			if (!fetch(url, temp) && (backupUrl == null || !fetch(backupUrl, temp))) {
				Log.w(TAG, "Download failed: " + url);
				return;
			}
			List<String> written = install(temp, task.getStringExtra("finalPath"), task.getStringExtra("finalFileName"),
					task.getStringExtra("assetPath"));
			// The temporary file is deleted only after install succeeds. If install throws, the
			// file stays on disk.
			temp.delete();
			int id = task.getIntExtra("id", 0);
			// An id of 0 (the default when the extra is missing) or a negative id is never
			// recorded, so no flush removes it.
			if (id > 0) {
				changeSet(context, DOWNLOADED_IDS, String.valueOf(id), true);
			}
			// The handler gets asset-relative paths. For example, assetPath "ui" and file "a.png"
			// give "ui/a.png".
			if (missingAssetHandler != null) {
				for (String file : written) {
					missingAssetHandler.removeFile(file);
				}
			}
		} catch (IOException e) {
			Log.w(TAG, "Cannot store download of " + url, e);
		} finally {
			if (onDemand) {
				changeSet(context, ON_DEMAND_PENDING, entry, false);
			}
		}
	}

	private static boolean fetch(String url, File target) {
		// If attempts is 0 or less, the method returns false without trying.
		for (int attempt = 1; attempt <= attempts; attempt++) {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				try {
					connection.setConnectTimeout(TIMEOUT);
					connection.setReadTimeout(TIMEOUT);
					// Any status other than 200, including redirects, is thrown as an IOException
					// and counts as a failed attempt.
					if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
					}
					target.getParentFile().mkdirs();
					copy(connection.getInputStream(), new FileOutputStream(target));
					return true;
				} finally {
					connection.disconnect();
				}
			} catch (IOException e) {
				Log.w(TAG, "Attempt " + attempt + " of " + url + ": " + e);
				// The pause happens only between attempts. An interrupt abandons the remaining
				// attempts, and the caller then moves on to the backup url.
				if (attempt < attempts) {
					try {
						Thread.sleep(retryDelayMillis);
					} catch (InterruptedException ie) {
						return false;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Both streams are closed even when reading or writing fails, so the caller hands ownership of
	 * both to this method.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[16384];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	/**
	 * Examples: a null or empty folder with "a.png" gives "a.png"; "ui/" gives "ui/a.png"; "ui"
	 * gives "ui/a.png".
	 */
	private static String relative(String folder, String name) {
		if (folder == null || folder.length() == 0) {
			return name;
		}
		return folder.endsWith("/") ? folder + name : folder + "/" + name;
	}

	/**
	 * Unpacks a zip into finalPath, or puts the file there as finalFileName; returns the asset
	 * paths written.
	 */
	private static List<String> install(File temp, String finalPath, String finalFileName, String assetPath) throws IOException {
		List<String> written = new ArrayList<String>();
		File folder = new File(finalPath);
		folder.mkdirs();
		// The extension check is case-sensitive, so a name ending in ".ZIP" is copied as one file.
		if (!finalFileName.endsWith(".zip")) {
			copy(new FileInputStream(temp), new FileOutputStream(new File(folder, finalFileName)));
			written.add(relative(assetPath, finalFileName));
			return written;
		}
		ZipInputStream zip = new ZipInputStream(new FileInputStream(temp));
		try {
			for (ZipEntry zipEntry; (zipEntry = zip.getNextEntry()) != null;) {
				File file = new File(folder, zipEntry.getName());
				// An entry whose canonical path leaves the folder, such as "../x", aborts the
				// whole install; files already unpacked stay on disk. The separator is appended so
				// that a sibling path such as "/a/assets2" is not counted as being inside
				// "/a/assets".
				String path = file.getCanonicalPath(), root = folder.getCanonicalPath();
				if (!path.equals(root) && !path.startsWith(root.endsWith(File.separator) ? root : root + File.separator)) {
					throw new IOException("Zip entry outside its folder: " + zipEntry.getName());
				}
				// Directory entries create folders but are not added to the written list.
				if (zipEntry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[16384];
					for (int n; (n = zip.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
				// The recorded path uses the entry name exactly as it appears in the zip.
				written.add(relative(assetPath, zipEntry.getName()));
			}
		} finally {
			zip.close();
		}
		return written;
	}
}
