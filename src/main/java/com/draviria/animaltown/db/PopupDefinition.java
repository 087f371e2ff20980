/*
 * Maps a popup_definitions row with a title, a description and an announcerImage string holding a
 * resource name and a quantity separated by a colon. Popups are looked up by id through
 * AssetHelper.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.core.assets.utils.StringUtils;

@DatabaseTable(
tableName = "popup_definitions"
)
public class PopupDefinition extends BaseDaoEnabled<PopupDefinition, String> {

    @DatabaseField(
    generatedId = false,
    id = true,
    columnName = "popup_id"
    )
    public String id;

    @DatabaseField
    public String title;

    @DatabaseField
    public String description;

    // Holds "resource:quantity"
    @DatabaseField
    public String announcerImage;

    public PopupDefinition() {
    }

    public static PopupDefinition queryByName(final String popUpName) {
        return AssetHelper.getInstance(PopupDefinition.class, popUpName);
    }

    public DbResource.Resource getResource() {
        // Text before the first colon is upper-cased and passed to valueOf, so a name with no
        // matching constant throws IllegalArgumentException.
        return   DbResource.Resource.valueOf(StringUtils.toUpperCase(this.announcerImage.split(":")[0]));
    }

    public int getResourceQuantity() {
        // Takes the second colon-separated part, so "x:12:3" gives 12. A value with no colon
        // throws ArrayIndexOutOfBoundsException.
        return   Integer.parseInt(this.announcerImage.split(":")[1]);
    }
}
