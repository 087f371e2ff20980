package com.draviria.animaltown.db.support;

import com.draviria.animaltown.db.Achievement;
import com.draviria.animaltown.db.FeatureMetaData;
import com.draviria.animaltown.db.GameDbHelper;
import com.draviria.animaltown.db.SegmentPlan;
import com.draviria.animaltown.db.SegmentationAction;
import com.draviria.animaltown.db.UserDataTablesDbHelper;
import com.draviria.animaltown.db.quests.PopupDescTask;
import com.draviria.animaltown.db.quests.QuestStatusTask;
import com.draviria.animaltown.feature.Raid.Kraken;
import com.draviria.animaltown.playerrating.UserRatingTierReward;
import com.draviria.db.ExchangePrice;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.jdbc.JdbcConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.TableInfo;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Build step: makes the bundled SQLite files (data/KiwiGame.mp3, data/userTables.mp3) with the tables ORMLite
 * makes from the entity classes the DB helpers register, the rows of src/main/db/*.sql, each verifiable row's
 * hash_verifier from the row's own getMD5HashString(), and the user_version the helpers open them with.
 * Arguments: the folder of the SQL files, the folder the DB files are written to.
 */
public class DbFileBuilder {

	public static void main(String[] args) throws Exception {
		System.setProperty("com.j256.ormlite.logger.type", "LOCAL");
		System.setProperty("com.j256.ormlite.logger.level", "WARNING");
		File sqlDir = new File(args[0]);
		File outDir = new File(args[1]);
		outDir.mkdirs();
		List<Class> gameClasses = new ArrayList<Class>(GenericDbHelper.getStaticDbClasses());
		// GAME_DB tables that AssetHelper reads and SchemaUpdates creates, outside the helper's list
		gameClasses.addAll(Arrays.<Class>asList(Achievement.class, PopupDescTask.class, QuestStatusTask.class,
				UserRatingTierReward.class, FeatureMetaData.class, SegmentationAction.class, SegmentPlan.class,
				Kraken.class, ExchangePrice.class));
		// the names of GameDbHelper/UserDataTablesDbHelper.APK_DATABASE_NAME (their class init needs a device)
		build(new File(outDir, "KiwiGame.mp3"), GameDbHelper.NEW_DATABASE_VERSION, gameClasses,
				new File(sqlDir, "KiwiGame.sql"));
		build(new File(outDir, "userTables.mp3"), UserDataTablesDbHelper.NEW_DATABASE_VERSION,
				GenericDbHelper.getUserDbClasses(), new File(sqlDir, "userTables.sql"));
	}

	private static void build(File dbFile, int version, List<Class> classes, File sqlFile) throws Exception {
		Files.deleteIfExists(dbFile.toPath());
		Set<Class> tableClasses = new LinkedHashSet<Class>(classes);
		JdbcConnectionSource source = new JdbcConnectionSource("jdbc:sqlite:" + dbFile.getPath());
		try {
			for (Class cls : tableClasses) {
				TableUtils.createTableIfNotExists(source, cls);
			}
			DatabaseConnection connection = source.getReadWriteConnection();
			for (String statement : statements(sqlFile)) {
				connection.executeStatement(statement, DatabaseConnection.DEFAULT_RESULT_FLAGS);
			}
			for (Class cls : tableClasses) {
				if (VerifiableDaoEnabled.class.isAssignableFrom(cls)) {
					sign(source, cls);
				}
			}
			connection.executeStatement("PRAGMA user_version = " + version, DatabaseConnection.DEFAULT_RESULT_FLAGS);
			source.releaseConnection(connection);
		} finally {
			source.close();
		}
		System.out.println("[db] " + dbFile + ": " + tableClasses.size() + " entity classes, user_version " + version);
	}

	/** Statements end with a line ending in ';'; lines starting with "--" are comments. */
	private static List<String> statements(File sqlFile) throws Exception {
		List<String> statements = new ArrayList<String>();
		StringBuilder statement = new StringBuilder();
		for (String line : Files.readAllLines(sqlFile.toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().startsWith("--")) {
				continue;
			}
			statement.append(line).append('\n');
			if (line.trim().endsWith(";")) {
				statements.add(statement.toString().trim());
				statement.setLength(0);
			}
		}
		return statements;
	}

	/** Stores md5(getMD5HashString()) of every row, as loaded by ORMLite, then checks each row with isVerified(). */
	private static <T> void sign(JdbcConnectionSource source, Class<T> cls) throws SQLException {
		BaseDaoImpl<T, Object> dao = (BaseDaoImpl<T, Object>) DaoManager.createDao(source, cls);
		TableInfo<T, Object> table = dao.getTableInfo();
		String update = "UPDATE `" + table.getTableName() + "` SET `hash_verifier` = ? WHERE `"
				+ table.getIdField().getColumnName() + "` = ?";
		for (T row : dao.queryForAll()) {
			dao.updateRaw(update, VerifiableDaoEnabled.md5(((VerifiableDaoEnabled) row).getMD5HashString()),
					String.valueOf(dao.extractId(row)));
		}
		for (T row : dao.queryForAll()) {
			if (!((VerifiableDaoEnabled) row).isVerified()) {
				throw new IllegalStateException(table.getTableName() + " row " + dao.extractId(row) + " fails isVerified()");
			}
		}
	}
}
