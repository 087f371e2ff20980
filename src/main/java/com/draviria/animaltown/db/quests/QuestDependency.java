package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Quest quest_id becomes available once dependson_quest_id is done; a NULL dependson_quest_id
 * marks a first quest.
 */
@DatabaseTable(tableName = "quest_dependencies")
public class QuestDependency extends BaseDaoEnabled<QuestDependency, Integer> {
	@DatabaseField(columnName = "quest_dependency_id", id = true)
	public int id;

	@DatabaseField(columnName = "quest_id")
	public String quest;

	@DatabaseField(columnName = "dependson_quest_id")
	private String dependsOnQuestId;

	public QuestDependency() {
	}

	public String getDependsOnQuestId() {
		return dependsOnQuestId;
	}
}
