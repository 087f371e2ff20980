/*
 * Writes and reads one version number per Config.VERSION_STRING key in market_versions, using the
 * game database unless a DbType is given. Writes use createOrUpdate, so a key keeps a single row
 * that later calls overwrite. Read failures return 0. Write and read failures are printed, and
 * they are sent to the crash logger only when the device app's handleMarketVersionError returns
 * true.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;

import java.sql.SQLException;

@DatabaseTable(
tableName = "market_versions"
)
public class MarketVersion extends BaseDaoEnabled<MarketVersion, String> {
    @DatabaseField(
    generatedId = false,
    id = true,
    columnName = "market_version_id"
    )
    public String id;

    @DatabaseField
    public int version;

    public MarketVersion() {
    }

    /**
     * The key is always Config.VERSION_STRING, so each build version string maps to exactly one
     * row.
     */
    private MarketVersion(final int version) {
        this.id = Config.VERSION_STRING;
        this.version = version;
    }

    public static void updateMarketVersion(final int version) {
        updateMarketVersion(version, GenericDbHelper.DbType.GAME_DB);
    }

    public static void updateMarketVersion(final int version, final GenericDbHelper.DbType dbType) {
        try {
            final Dao dao = AssetHelper.getDao(dbType, MarketVersion.class);
            // createOrUpdate inserts when no row has this id and updates it otherwise, so repeated
            // calls never add duplicates.
            dao.createOrUpdate(new MarketVersion(version));
        } catch (SQLException e) {
            e.printStackTrace();
            if (KiwiGame.deviceApp.handleMarketVersionError()) {
                AndroidCustomLogger.getInstance().handleException(new Exception("Error writing market version"), LogEventType.DATABASE_STATE_ERROR);
            }
        }
    }

    public static long getMarketVersion() {
        return getMarketVersion(GenericDbHelper.DbType.GAME_DB);
    }

    public static long getMarketVersion(final GenericDbHelper.DbType dbType) {
        MarketVersion marketVersion = null;
        try {
            final Dao<MarketVersion, String> dao = (Dao<MarketVersion, String>)AssetHelper.getDao(dbType, MarketVersion.class);
            // Any exception is caught here, not only SQLException, and leaves marketVersion null
            // so the error path below runs.
            marketVersion = dao.queryForId(Config.VERSION_STRING);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        if (marketVersion != null) {
            // A stored zero is logged and reported as a database-state error but is still
            // returned. It equals the 0 returned below when no row could be read.
            if (marketVersion.version == 0) {
                AndroidCustomLogger.getInstance().log("MarketVersion is zero in DB");
                AndroidCustomLogger.getInstance().handleException(new Exception("Market version zero"), LogEventType.DATABASE_STATE_ERROR);
                AndroidCustomLogger.getInstance().log("Market Version is 0 in DB");
            }
            return marketVersion.version;
        }
        // Reached when the row is missing or the query threw.
        if (KiwiGame.deviceApp.handleMarketVersionError()) {
            AndroidCustomLogger.getInstance().handleException(new Exception("Error reading market version"), LogEventType.DATABASE_STATE_ERROR);
        }
        return 0L;
    }
}
