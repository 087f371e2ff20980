/*
 * Turns game-data records (assets, helpers, citizens, collectables, quest images, trail-sweeper
 * maps and obstacles, misc entries) into rows of a pending-download table, then starts those
 * downloads. The checkAndGetNewImages overloads and checkAndInitMiscDownloads compare each
 * incoming record with the stored copy and queue files through pushIntoPendingDownloadTable or
 * Download.pushDownloadIntoDb. populatePendingDownloadsDB rebuilds the whole table.
 * initPendingDownloads, run directly or on a background thread by asyncInitPendingDownloads, reads
 * rows capped by the player's XP level, drops low "le" indexes and hands the rest to
 * KiwiGame.downloadGameAssets. Both the rebuild and the async path hold the user-tables helper
 * only while they run.
 */
package com.draviria.animaltown.user;

import com.draviria.Log.Log;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Download;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.db.QuestImage;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.DatabaseLoader;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMap;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperObstacle;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.GameAssetManager;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.db.MiscDownload;
import com.draviria.db.PendingDownload;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class UserDownloads {

	/**
	 * Holds the most recent thread started by asyncInitPendingDownloads; each call replaces it.
	 */
	private static Thread pendingDownloadThread = null;

	/**
	 * Synchronized on the class, so an async run and a direct call cannot start the same rows
	 * twice at once.
	 */
	public synchronized static void initPendingDownloads(final long limit) {
		if (Config.DISABLE_DM) {
			return;
		}
		try {
			// Passes a time cutoff five minutes before now, the row limit, and the priority
			// ceiling for the player's current download set (-1 below the first set's level).
			List<PendingDownload> pDownloads = AssetHelper.getAllPendingDownloads(Utility.getCurrentEpochTime() - 5 * 60L, limit, getMaxLevelForCurrentDownloadSet());
			if (pDownloads == null)
				return;

			// Drops "le" entries below the configured start index before anything is started, and
			// also deletes them from the table.
			checkAndRemoveLEDownloads(pDownloads);

			for (PendingDownload pDownload : pDownloads) {
				String msg = null;
				// A non-zero updateTime means this row was started before, so this is a retry.
				if (pDownload.updateTime > 0)
					msg = "Reinitiating failed download";
				else
					msg = "Initiating first time download";

				if (Config.DEBUG) {
					EventLogger.DOWNLOADS.debug(msg + " for :" + pDownload.finalFileName + " from url-tail " + pDownload.urlTail);
				}

				// High-resolution devices rewrite both the folder and the URL to their high-res
				// form. Low-resolution devices skip rows whose URL is already high-res, and those
				// rows get no new timestamp.
				if (AssetConfig.isHighResolution) {
					if (!AssetConfig.isHighResPath(pDownload.subFolderName)) {
						pDownload.subFolderName = AssetConfig.getHighResFilePath(pDownload.subFolderName);
					}
					if (!AssetConfig.isHighResPath(pDownload.urlTail)) {
						pDownload.urlTail = AssetConfig.getHighResFilePath(pDownload.urlTail);
					}
				} else if (AssetConfig.isHighResPath(pDownload.urlTail)) {
					continue;
				}

				KiwiGame.downloadGameAssets(pDownload.subFolderName, pDownload.finalFileName, pDownload.urlTail, 0, pDownload.id, false);
				// Stamps the row with the time it was started, which the five-minute cutoff above
				// compares against.
				pDownload.update(Utility.getCurrentEpochTime());
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (Config.DEBUG) {
				EventLogger.DOWNLOADS.error("Unable to init pending downloads", e);
			}
		}
	}

	/**
	 * LE_START_INDEX defaults to "1". Each tail is read first as a three-digit index, then as a
	 * two-digit one. Only tails that parse to an index below the start index are removed. Example:
	 * "x/le012a" parses "012" to 12, and with a start index of 15 it is removed. "le05/..." fails
	 * on "05/" and then gives 5.
	 */
	private static void checkAndRemoveLEDownloads(List<PendingDownload> pDownloads) {
		int startIndex = Integer.parseInt(GameParameter.GameParam.LE_START_INDEX.getValue("1").trim());
		List<PendingDownload> pDownloadTobeRemoved = new ArrayList<PendingDownload>();
		for (PendingDownload pDownload : pDownloads) {
			int noOfDigits = 3;
			int index = getLeIndex(pDownload, noOfDigits);

			if (index == -1) {
				noOfDigits = 2;
				index = getLeIndex(pDownload, noOfDigits);
			}

			if (index != -1 && index < startIndex) {
				pDownloadTobeRemoved.add(pDownload);
			}
		}

		// Removal happens after the scan so the list is not changed while it is being iterated.
		List<Integer> ids = new ArrayList<Integer>();
		for (PendingDownload pDownload : pDownloadTobeRemoved) {
			pDownloads.remove(pDownload);
			ids.add(pDownload.id);
			if (Config.DEBUG) {
				EventLogger.DOWNLOADS.debug("downloads", pDownload.urlTail + "will be removed from pending downloads");
			}
		}

		if (!ids.isEmpty()) {
			AssetHelper.removePendingDownloads(ids);
		}
	}

	/**
	 * Reads noOfDigits characters after the last "/le". With no "/le", it reads from offset 2 of
	 * the tail, so "le0123" with three digits reads "012". Any text that does not parse gives -1.
	 */
	private static int getLeIndex(PendingDownload pDownload, int noOfDigits) {
		int index = pDownload.urlTail.lastIndexOf("/le");
		String prefix = null;
		if (index == -1) {
			prefix = pDownload.urlTail.substring(2, 2 + noOfDigits);
		} else {
			prefix = pDownload.urlTail.substring(index + 3, index + 3 + noOfDigits);
		}

		try {
			index = Integer.parseInt(prefix);
		} catch (NumberFormatException e) {
			// Ignore intentionally
			index = -1;
		}
		return index;
	}

	public static void asyncInitPendingDownloads(final long limit) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// The user-tables helper is acquired before Download rows are moved into the
				// pending table and released after the pending downloads are started.
				KiwiGame.deviceApp.getTempHelper(DbType.USER_TABLES_DB, DatabaseLoader.class);
				Download.pushIntoPendingDownloads();
				initPendingDownloads(limit);
				KiwiGame.deviceApp.releaseTempHelper(DbType.USER_TABLES_DB, DatabaseLoader.class);
			}
		};

		pendingDownloadThread = new Thread(runnable, "Pending-Downloads-Thread");
		pendingDownloadThread.start();
	}

	/**
	 * A row is queued when the asset is new, its image MD5 changed, or diffData is false (full
	 * rebuild). A null asset or category is logged, reported as inconsistent data, and then a
	 * NullPointerException is thrown. Because downloads are pushed only after the loop, that throw
	 * queues nothing from the batch.
	 */
	public static void checkAndGetNewImages(DbType db, Asset[] assets, boolean diffData, long version) {
		if (assets == null)
			return;
		List<Download> downloads = new ArrayList<Download>();
		for (Asset asset : assets) {
			boolean isAnyEntityEmpty = false;
			if (asset == null)
				isAnyEntityEmpty = true;
			AssetCategory assetCategory = asset == null ? null : asset.getAssetCategory(db);
			if (assetCategory == null)
				isAnyEntityEmpty = true;
			if (isAnyEntityEmpty) {
				AndroidCustomLogger.getInstance().log("Asset :" + asset + "AssetCategory :" + assetCategory);
				AndroidCustomLogger.getInstance().handleException(new Exception("INCONSISTENT_DATA_ERROR"), LogEventType.INCONSISTENT_DATA_ERROR);

				// trying to gather more info for the abv exception
				AndroidCustomLogger.getInstance().log("Asset :" + asset + "AssetCategory :" + assetCategory);
				throw new NullPointerException();
			}

			Asset asset_ = AssetHelper.getAsset(db, asset.id);
			if (asset_ == null || !asset_.getImageMd5().equals(asset.imageZipMd5) || !diffData) {
				// The market icon gets an earlier level than the zip, five below minLevel but at
				// least 1. minLevel 3 gives 1 and minLevel 12 gives 7.
				downloads.add(new Download(assetCategory.id, asset.id + "_market.png", assetCategory.id + "/" + asset.id + "_market.png", Math.max(1, asset.minLevel - 5)));
				downloads.add(new Download(assetCategory.id, "", assetCategory.id + "/" + asset.id + ".zip", asset.minLevel));
			}
		}
		for (Download download : downloads) {
			Download.pushDownloadIntoDb(download, diffData, version);
		}
	}

	/**
	 * Queues only the helper's zip under HELPERS_DIR, using the same new, changed or full-rebuild
	 * test.
	 */
	public static void checkAndGetNewImages(DbType db, Helper[] helpers, boolean diffData, long version) {
		if (helpers == null)
			return;

		String helperDir = Config.ASSET_DIRECTORIES.get("HELPERS_DIR");
		for (Helper helper : helpers) {
			Helper helper_ = AssetHelper.getHelper(db, helper.id);
			if (helper_ == null || !helper_.getImageMd5().equals(helper.imageZipMd5) || !diffData) {
				pushIntoPendingDownloadTable(helperDir, "", helperDir + "/" + helper.id + ".zip", helper.minLevel, diffData, version);
			}
		}
	}

	public static void checkAndGetNewImages(DbType db, Citizen[] citizens, boolean diffData, long version) {
		if (citizens == null) {
			return;
		}

		String citizendir = Config.ASSET_DIRECTORIES.get("CITIZENS_DIR");
		for (Citizen citizen : citizens) {
			if (citizen != null) {
				Citizen citizen_ = AssetHelper.getCitizen(db, citizen.id);
				// The citizen's level comes from its producer asset. It is 0 when there is no
				// producer and 1 when the producer asset cannot be loaded. Both the zip and the
				// market icon use that level.
				if (citizen_ == null || !citizen_.getImageMd5().equals(citizen.imageZipMd5) || !diffData) {
					int minLevel = 0;
					if (citizen != null && citizen.getProducerAsset(db) != null) {
						Asset asset = AssetHelper.getAsset(citizen.getProducerAsset(db).id);
						minLevel = (asset != null ? asset.minLevel : 1);
					}
					pushIntoPendingDownloadTable(citizendir, "", citizendir + "/" + citizen.id + ".zip", minLevel, diffData, version);
					pushIntoPendingDownloadTable(citizendir, citizen.id + "_market.png", citizendir + "/" + citizen.id + "_market.png", minLevel, diffData, version);
				}
			}
		}
	}

	public static void checkAndGetNewImages(DbType db, Collectable[] collectables, boolean diffData, long version) {
		if (collectables == null)
			return;
		String collectablesDir = Config.ASSET_DIRECTORIES.get("COLLECTABLES");
		for (Collectable collectable : collectables) {
			Collectable collectable_ = AssetHelper.getCollectableById(db, collectable.id);
			if (collectable_ == null || !collectable_.getImageMd5().equals(collectable.imageZipMd5) || !diffData) {
				// Collectables have no level of their own, so MARKET_ASSET_VISIBILITY_LEVEL is
				// used.
				pushIntoPendingDownloadTable(collectablesDir, "", collectablesDir + "/" + collectable.id + ".zip", Config.MARKET_ASSET_VISIBILITY_LEVEL, diffData, version);
			}
		}
	}

	public static void checkAndGetNewImages(TrailSweeperMap[] trailSweeperMap, boolean checkPreRequisit, long version) {
		if (trailSweeperMap == null)
			return;

		for (TrailSweeperMap map : trailSweeperMap) {
			// When checkPreRequisit is set, only maps with an empty prerequisite are queued.
			if (checkPreRequisit && !map.getPrerequisitMap().equals("")) {
				continue;
			}
			String fileName = map.getFileName();
			String urlTail = "ui/trailsweeper/" + fileName;
			// The map file and its background image are each queued only if not already resolvable
			// locally, two levels before trailSweeperMinLevel.
			if (!GameAssetManager.assetResolver.exists(fileName, false))
				pushIntoPendingDownloadTable("ui/trailsweeper/", fileName, urlTail, GameParameter.trailSweeperMinLevel - 2, true, version);

			fileName = map.getBgImage() + ".png";
			urlTail = "ui/trailsweeper/" + map.getBgImage() + ".png";
			if (!GameAssetManager.assetResolver.exists(fileName, false))
				pushIntoPendingDownloadTable("ui/trailsweeper/", fileName, urlTail, GameParameter.trailSweeperMinLevel - 2, true, version);
		}
	}

	public static void populatePendingDownloadsDB() {
		KiwiGame.deviceApp.getTempHelper(DbType.USER_TABLES_DB, DatabaseLoader.class);
		try {
			// Empties the pending table first, then passes diffData false everywhere, so every
			// listed item is queued whatever its stored MD5.
			GenericDbHelper.clearTable(DbType.USER_TABLES_DB, PendingDownload.class);
			List<Asset> assets = AssetHelper.getAssetsAboveLevel(Config.MARKET_ASSET_VISIBILITY_LEVEL);
			checkAndGetNewImages(DbType.GAME_DB, assets.toArray(new Asset[0]), false, 0L);

			List<Helper> helpers = AssetHelper.getHelpersAboveLevel(Config.MARKET_HELPER_VISIBILITY_LEVEL);
			checkAndGetNewImages(DbType.GAME_DB, helpers.toArray(new Helper[0]), false, 0L);

			// Citizens are taken from the assets just queued, not from a separate level query.
			Set<Citizen> citizens = AssetHelper.getCitizensForAssets(assets);
			checkAndGetNewImages(DbType.GAME_DB, citizens.toArray(new Citizen[0]), false, 0L);

			List<MiscDownload> miscDownload = AssetHelper.getMiscDownload();
			checkAndInitMiscDownloads(DbType.GAME_DB, miscDownload.toArray(new MiscDownload[0]), false, 0L);
			// Misc entries are cleared from the game DB once queued.
			GenericDbHelper.clearTable(DbType.GAME_DB, MiscDownload.class);

			checkAndGetNewImages(AssetHelper.getTrailSweeperMaps().toArray(new TrailSweeperMap[] {}), true, 0L);
			checkAndGetNewImages(AssetHelper.getTrailSweeeperObstacles().toArray(new TrailSweeperObstacle[] {}), 0L);
		} finally {
			KiwiGame.deviceApp.releaseTempHelper(DbType.USER_TABLES_DB, DatabaseLoader.class);
		}
	}

	// get the xp level as on now
	private static int getCurrentXpLevel() {
		if (User.userDataWrapper != null) {
			if (User.userDataWrapper.userLevels == null)
				return 1;
			Level level = AssetHelper.getLevel(Integer.parseInt(User.userDataWrapper.userLevels.split(",")[1]));
			if (level == null)
				return 1;
			return level.level;
		}
		return 1;
	}

	public static void checkAndGetNewImages(DbType db, QuestImage[] questImages, long version) {
		if (questImages == null) {
			return;
		}
		for (QuestImage questImage : questImages) {
			EventLogger.DOWNLOADS.debug("Trying to Download New Quest Image");
			QuestImage image = AssetHelper.getInstance(db, QuestImage.class, questImage.id);
			// Queued only when the incoming MD5 is set and the stored image is missing, has no
			// MD5, or differs.
			if (questImage.imageZipMd5 != null && (image == null || image.imageZipMd5 == null || !image.imageZipMd5.equals(questImage.imageZipMd5))) {
				downloadQuestImages(questImage, version);
			}
		}
	}

	public static void checkAndGetNewImages(TrailSweeperObstacle[] trailSweeperObstacle, long version) {
		if (trailSweeperObstacle == null)
			return;

		for (TrailSweeperObstacle obstacle : trailSweeperObstacle) {
			String fileName = obstacle.getBiomeImage();
			String urlTail = "ui/trailsweeper/biome/" + fileName;
			if (!GameAssetManager.assetResolver.exists(fileName, false)) {
				pushIntoPendingDownloadTable("ui/trailsweeper/biome/", fileName, urlTail, GameParameter.trailSweeperMinLevel, true, version);
			}

			fileName = obstacle.getFileName();
			urlTail = "ui/trailsweeper/obstacle/" + fileName;
			if (!GameAssetManager.assetResolver.exists(fileName, false)) {
				pushIntoPendingDownloadTable("ui/trailsweeper/obstacle/", fileName, urlTail, GameParameter.trailSweeperMinLevel, true, version);
			}

		}
	}

	public static void checkAndInitMiscDownloads(DbType db, MiscDownload[] miscDownload, boolean diffData, long version) {
		if (miscDownload == null) {
			return;
		}
		for (MiscDownload download : miscDownload) {
			MiscDownload misc = AssetHelper.getInstance(db, MiscDownload.class, download.id);

			// Misc entries are compared by dummyVersion rather than by an MD5.
			if (misc == null || misc.dummyVersion != download.dummyVersion || !diffData) {
				Log.d(com.draviria.util.Config.DOWNLOAD_TAG, "Trying to push Misc Download into Pending Downloads : " + download.urlTail);
				pushIntoPendingDownloadTable(download.subFolderName, download.finalFileName, download.urlTail, download.minLevel, diffData, version);
			}
		}
	}

	private static void downloadQuestImages(QuestImage questImage, long version) {
		String questImageName = questImage.questImageCategory + ".zip";
		EventLogger.DOWNLOADS.debug("Download urlTail : " + "quests/" + questImageName);
		pushIntoPendingDownloadTable("ui/quests", questImageName, "quests/" + questImageName, 0, true, version);

	}

	public static void pushIntoPendingDownloadTable(String subFolderName, String filename, String urlTail, int level, boolean diffData, long version) {
		EventLogger.DOWNLOADS.debug("Pushing into pending download - " + urlTail);
		Download.pushDownloadIntoDb(new Download(subFolderName, filename, urlTail, level), diffData, version);
	}

	private static int getMaxLevelForCurrentDownloadSet() {
		int xpLevel = User.getLevel(DbResource.Resource.XP);
		if (xpLevel < Config.minLevelForFirstDownloadSet) {
			return -1;
		}
		if (xpLevel < Config.minLevelForSecondDownloadSet) {
			return Config.maxPriorityForFirstDownloadSet;
		}
		// With, say, second-set level 10, increment 5, second-set priority 20 and XP 17, the set
		// is (17-10)/5+2 = 3 and the ceiling is 20 + 5*1 = 25. Levels 10 to 14 give 20.
		int downloadSet = (xpLevel - Config.minLevelForSecondDownloadSet) / Config.levelIncrementForADownloadSet + 2;
		int maxPriority = Config.maxPriorityForSecondDownloadSet + Config.levelIncrementForADownloadSet * (downloadSet - 2);
		return maxPriority;

	}
}
