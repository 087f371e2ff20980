package com.draviria.animaltown.util;

import android.os.Environment;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.GameDbHelper;
import com.draviria.animaltown.db.UserDataTablesDbHelper;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.intl.KiwiSkin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Game helpers: clocks (device and server), text formatting, serialized maps, database file copies
 * and actor geometry.
 */
public class Utility {

	/**
	 * A text with one placeholder, filled when the message is turned into a string.
	 */
	public static class PlaceholderMessage {
		public static final String PLACEHOLDER_TEXT = "{value}";

		private final String template;
		private final Object value;

		public PlaceholderMessage(String template, Object value) {
			this.template = template;
			this.value = value;
		}

		@Override
		public String toString() {
			return template.replace(PLACEHOLDER_TEXT, String.valueOf(value));
		}
	}

	public static class ActorUtils {

		/** True when the actor and all its parents are shown and it is on a stage. */
		public static boolean isVisible(Actor actor) {
			if (actor == null || actor.getStage() == null) {
				return false;
			}
			for (Actor a = actor; a != null; a = a.getParent()) {
				if (!a.isVisible()) {
					return false;
				}
			}
			return true;
		}

		public static Vector2 toStageCoordinates(Actor actor, float x, float y) {
			return actor.localToStageCoordinates(new Vector2(x, y));
		}

		public static Vector2 stageToScreenCoordinates(Stage stage, float x, float y) {
			return stage.stageToScreenCoordinates(new Vector2(x, y));
		}

		/** True when a border actor stands on any tile of the iso rectangle. */
		public static boolean isNeighbourBorderActor(int minIsoX, int maxIsoX, int minIsoY, int maxIsoY) {
			for (int x = minIsoX; x <= maxIsoX; x++) {
				for (int y = minIsoY; y <= maxIsoY; y++) {
					TileActor tile = TileActor.getTileActorAt(x, y);
					if (tile != null && tile.placedActor instanceof BorderActor) {
						return true;
					}
				}
			}
			return false;
		}

		/**
		 * Adds to freeTiles every tile of the iso rectangle where a tilesX by tilesY footprint of
		 * the tile type is free.
		 */
		public static void scanForAvailableTiles(int tilesX, int tilesY, int minIsoX, int maxIsoX, int minIsoY, int maxIsoY,
				List<TileActor> freeTiles, TileActor.TileType tileType) {
			for (int x = minIsoX; x <= maxIsoX; x++) {
				for (int y = minIsoY; y <= maxIsoY; y++) {
					TileActor tile = TileActor.getTileActorAt(x, y);
					if (tile != null && tile.isAvailable(tilesX, tilesY, tileType)) {
						freeTiles.add(tile);
					}
				}
			}
		}
	}

	// ---- clocks ----

	public static long getCurrentEpochTime() {
		return System.currentTimeMillis() / 1000;
	}

	public static long getCurrentEpochTimeMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * Server time in milliseconds: the server's epoch at session start (from the load diff) plus
	 * the device time elapsed since. Before the first diff the device clock stands in.
	 */
	public static long getCurrentEpochTimeMillisOnServer() {
		long sessionStart = User.getSessionStartEpochTimeOnServer();
		if (sessionStart <= 0) {
			return getCurrentEpochTimeMillis();
		}
		return sessionStart * 1000 + (KiwiGame.deviceApp.getElapsedTime() - User.getElapsedTimeAtSessionStart());
	}

	public static long getCurrentEpochTimeOnServer() {
		return getCurrentEpochTimeMillisOnServer() / 1000;
	}

	// ---- text ----

	public static String toLowerCase(String text) {
		return text.toLowerCase(Locale.US);
	}

	public static String toUpperCase(String text) {
		return text.toUpperCase(Locale.US);
	}

	public static String trimLastChar(String text) {
		return text.isEmpty() ? text : text.substring(0, text.length() - 1);
	}

	/** Pads to a fixed width, for the columns of the test console. */
	public static String getFixedString(String text) {
		return String.format(Locale.US, "%-12s", text);
	}

	public static String formatFloatString(String format, float value) {
		return String.format(Locale.US, format, value);
	}

	public static String getFormattedCurrency(double amount) {
		return NumberFormat.getCurrencyInstance(Locale.US).format(amount);
	}

	public static int getFontSize(Label.LabelStyle style) {
		return (int) style.font.getLineHeight();
	}

	/**
	 * A label showing text in the largest font from size down that fits maxWidth by maxHeight (0:
	 * no limit). An IntlLabel passed in is reused; otherwise a new one is made.
	 */
	public static Label getOptimizedLabel(Label label, String text, int size, KiwiSkin.FontWeight fontWeight,
			KiwiSkin.FontColor fontColor, int maxHeight, int maxWidth) {
		return CustomSkin.getOptimizedLabel(label instanceof IntlLabel ? (IntlLabel) label : null, text, size, fontWeight,
				fontColor, maxHeight, maxWidth);
	}

	/** Margin factor for translated labels: the 40-unit margin scaled to the asset resolution. */
	public static float getIntlLabelSizeFactor(int width) {
		return AssetConfig.scale(1f);
	}

	/**
	 * A duration as text, e.g. "1d 4h", "2h 30m", "45s". Detailed shows the two largest units, plain
	 * only the largest.
	 */
	public static String getTimeTextFromDuration(double millis, boolean detailed) {
		long seconds = Math.max(0, (long) (millis / 1000));
		long[] values = {seconds / 86400, seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60};
		String[] units = {"d", "h", "m", "s"};
		StringBuilder text = new StringBuilder();
		int first = 0;
		while (first < values.length - 1 && values[first] == 0) {
			first++;
		}
		int last = detailed ? Math.min(first + 1, values.length - 1) : first;
		for (int i = first; i <= last; i++) {
			if (values[i] > 0) {
				text.append(text.length() > 0 ? " " : "").append(values[i]).append(units[i]);
			}
		}
		return text.length() > 0 ? text.toString() : "0s";
	}

	/** A countdown as "mm:ss", or "hh:mm:ss" when it has hours or showHours is set. */
	public static String getTimer(long seconds, boolean showHours) {
		seconds = Math.max(0, seconds);
		long hours = seconds / 3600;
		if (hours > 0 || showHours) {
			return String.format(Locale.US, "%02d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60);
		}
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	/** Returns "pass" for an acceptable text, otherwise the first listed word it contains. */
	public static String isTextProfane(String text, Map<String, String> profaneWords) {
		String lower = toLowerCase(text);
		for (String word : profaneWords.keySet()) {
			if (lower.contains(toLowerCase(word))) {
				return word;
			}
		}
		return "pass";
	}

	/** Sets a query parameter of the URL, appending it when it is not there. */
	public static String modifyUrlParam(String url, String param, String value) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("([?&])" + java.util.regex.Pattern.quote(param) + "=[^&]*").matcher(url);
		if (m.find()) {
			return url.substring(0, m.start()) + m.group(1) + param + "=" + value + url.substring(m.end());
		}
		return url + (url.contains("?") ? "&" : "?") + param + "=" + value;
	}

	// ---- maps and lists ----

	public static Map<String, String> getExtraParamMap() {
		return new HashMap<String, String>();
	}

	/**
	 * Reads "key:value|key:value" (Config.P_SEPERATOR between entries, Config.C_SEPERATOR inside)
	 * into a map; null or empty text gives an empty map.
	 */
	public static Map<String, String> decodeString(String text) {
		Map<String, String> map = new HashMap<String, String>();
		if (text == null || text.isEmpty()) {
			return map;
		}
		for (String entry : text.split(Config.P_DELIMITER)) {
			int split = entry.indexOf(Config.C_SEPERATOR);
			if (split > 0) {
				map.put(entry.substring(0, split), entry.substring(split + Config.C_SEPERATOR.length()));
			}
		}
		return map;
	}

	public static Map<IGameItem, Integer> combineIGameItemMaps(Map<IGameItem, Integer> first, Map<IGameItem, Integer> second) {
		Map<IGameItem, Integer> combined = new HashMap<IGameItem, Integer>(first);
		for (Map.Entry<IGameItem, Integer> entry : second.entrySet()) {
			Integer current = combined.get(entry.getKey());
			combined.put(entry.getKey(), (current == null ? 0 : current) + entry.getValue());
		}
		return combined;
	}

	/** The entries ordered by value, smallest first; equal values are all kept. */
	public static <K, V extends Comparable<? super V>> SortedSet<Map.Entry<K, V>> entriesSortedByValues(Map<K, V> map) {
		SortedSet<Map.Entry<K, V>> sorted = new TreeSet<Map.Entry<K, V>>(new Comparator<Map.Entry<K, V>>() {
			@Override
			public int compare(Map.Entry<K, V> e1, Map.Entry<K, V> e2) {
				int result = e1.getValue().compareTo(e2.getValue());
				return result != 0 ? result : 1;
			}
		});
		sorted.addAll(map.entrySet());
		return sorted;
	}

	public static List<Float> getProbabilityListFromArray(int[] percentages) {
		List<Float> list = new ArrayList<Float>();
		for (int p : percentages) {
			list.add((float) p);
		}
		return list;
	}

	// ---- actors ----

	/** True when the actor and all its parents take touches and are shown. */
	public static boolean isActorTouchable(Actor actor) {
		for (Actor a = actor; a != null; a = a.getParent()) {
			if (a.getTouchable() == Touchable.disabled || !a.isVisible()) {
				return false;
			}
		}
		return true;
	}

	// ---- database files ----

	public static boolean copyDataBaseAbsoluteToAbsolute(String sourcePath, String destinationPath) {
		try {
			File destination = new File(destinationPath);
			if (destination.getParentFile() != null) {
				destination.getParentFile().mkdirs();
			}
			InputStream in = new FileInputStream(sourcePath);
			try {
				OutputStream out = new FileOutputStream(destination);
				try {
					byte[] buffer = new byte[8192];
					int read;
					while ((read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** The game database, under its APK asset name, in the app's folder on external storage. */
	public static boolean copyGameDBToSDCard() {
		return copyDataBaseAbsoluteToAbsolute(KiwiGame.deviceApp.getGameDatabasePath(), getSDCardPath(GameDbHelper.APK_DATABASE_NAME));
	}

	public static boolean copyUserTablesDBToSDCard() {
		return copyDataBaseAbsoluteToAbsolute(KiwiGame.deviceApp.getUserDatabasePath(),
				getSDCardPath(UserDataTablesDbHelper.APK_DATABASE_NAME));
	}

	public static boolean copyDataBaseDBToSDCard(boolean withUserTables) {
		boolean copied = copyGameDBToSDCard();
		if (withUserTables) {
			copied &= copyUserTablesDBToSDCard();
		}
		return copied;
	}

	private static String getSDCardPath(String fileName) {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Config.APP_PACKAGE_NAME + "/" + fileName;
	}
}
