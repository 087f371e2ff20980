package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The image zip of a quest category (quests/&lt;category&gt;.zip); a changed md5 fetches it again.
 */
@DatabaseTable(tableName = "quest_images")
public class QuestImage extends BaseDaoEnabled<QuestImage, Integer> {
	@DatabaseField(columnName = "quest_image_id", id = true)
	public int id;

	@DatabaseField(columnName = "quest_image_category")
	public String questImageCategory;

	@DatabaseField
	public String imageZipMd5;

	public QuestImage() {
	}
}
