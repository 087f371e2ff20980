/*
 * Maps a more_games row describing another game with its name, description, display order and
 * install link. Each instance binds the AssetHelper DAO in its constructor. isValidGame filters
 * entries against the current game id, which it reads lazily from a build properties file and
 * caches in Config.GAME_ID.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.util.BuildEnvHelper;
import com.draviria.util.MultiplePlatformGamesHelper;

@DatabaseTable(
tableName = "more_games"
)
public class MoreGame extends BaseDaoEnabled<MoreGame, Integer> {
    /**
     * Set in the static block to the same name as displayOrder's column.
     */
    public static String DISPLAY_ORDER_COLUMN;
    @DatabaseField(
    generatedId = false,
    id = true,
    columnName = "more_game_id"
    )
    public int id;

    @DatabaseField
    public String description;

    @DatabaseField(columnName = "display_order")
    private int displayOrder;

    @DatabaseField
    public String name;

    @DatabaseField(columnName = "install_link")
    private String installLink;

    @DatabaseField(columnName = "suffix_install_link")
    private String suffixInstallLink;

    public MoreGame() {
        // Binding the DAO here lets rows built through the no-arg constructor use BaseDaoEnabled
        // methods without a separate setDao call.
        this.setDao(AssetHelper.getMoreGameDao());
    }

    public String getGameUri() {
        // The suffix is appended only when present. Install link "a" and suffix "b" give "ab".
        if (this.suffixInstallLink != null) {
            return this.installLink + this.suffixInstallLink;
        }
        return this.installLink;
    }

    public boolean isValidGame() {
        // The id is read from data/buildenv.properties only while Config.GAME_ID is null. If the
        // property is absent, it stays null and is read again on the next call.
        if (Config.GAME_ID == null) {
            Config.GAME_ID = new BuildEnvHelper("data/buildenv.properties").getProperty(Config.GAME_ID_KEY);
        }
        if (Config.GAME_ID != null) {
            // Integer.parseInt throws NumberFormatException if the stored game id isn't numeric.
            if (!MultiplePlatformGamesHelper.isValidGameId(this.id, Integer.parseInt(Config.GAME_ID))) return false;
            return true;
        }
        // With no game id, only this entry's own id is checked.
        if (!MultiplePlatformGamesHelper.isValidGameId(this.id)) return false;
        return true;
    }

    public int getGameDisplayOrder() {
        return this.displayOrder;
    }

    static {
        MoreGame.DISPLAY_ORDER_COLUMN = "display_order";
    }
}
