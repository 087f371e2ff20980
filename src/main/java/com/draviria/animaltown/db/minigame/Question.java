/*
 * Maps questions rows through ORMLite. A question points to its survey by id, is ordered by
 * display_order, and takes its answer options from the template it names, through AssetHelper.
 */
package com.draviria.animaltown.db.minigame;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;

import java.util.List;

/**
 * One question of a survey page; its answers are the options of its template.
 */
@DatabaseTable(tableName = "questions")
public class Question extends BaseDaoEnabled<Question, Integer> {
	public static final String NAME = "question";

	@DatabaseField(columnName = "question_id", id = true)
	public int id;

	@DatabaseField
	public int survey;

	@DatabaseField
	public String text;

	@DatabaseField
	public int template;

	@DatabaseField(columnName = "display_order")
	public int displayOrder;

	public Question() {
	}

	public List<Option> getOptions() {
		// Options belong to the template, so questions that share a template get the same options.
		return AssetHelper.getOptionsForTemplate(template);
	}
}
