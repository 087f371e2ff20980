package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.assets.UiAsset;

/**
 * A picture players can choose for their profile; its id is also the id of the asset drawn.
 */
@DatabaseTable(tableName = "profile_pics")
public class ProfilePic extends BaseDaoEnabled<ProfilePic, String> {
	@DatabaseField(columnName = "profile_pic_id", id = true)
	public String id;

	@DatabaseField
	public String name;

	@DatabaseField
	public String gender;

	public ProfilePic() {
	}

	public String getId() {
		return id;
	}

	/**
	 * The male background unless gender says otherwise, as for a friend's picture.
	 */
	public UiAsset getBackgroundAsset() {
		return gender == null || gender.equals("m") ? UiAsset.PROFILE_PIC_BACKGROUND_M : UiAsset.PROFILE_PIC_BACKGROUND_F;
	}
}
