package com.draviria.animaltown.db.minigame;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;

import java.util.List;

/**
 * A questionnaire ("title:intro" in text) whose completion grants plan. The player's progress is
 * kept in the user preferences, so a survey resumes on the page last reached and is offered once.
 */
@DatabaseTable(tableName = "surveys")
public class Survey extends BaseDaoEnabled<Survey, Integer> {
	private static final String PROGRESS_KEY = "survey_progress_";
	private static final String COMPLETED_KEY = "survey_completed_";

	@DatabaseField(columnName = "survey_id", id = true)
	public int id;

	@DatabaseField
	public String text;

	@DatabaseField
	public String plan;

	public Survey() {
	}

	public List<Question> getQuestions() {
		return AssetHelper.getQuestionsForSurvey(id);
	}

	/**
	 * Number of pages already answered; 0 before the first.
	 */
	public int getProgress() {
		return User.getIntPreference(PROGRESS_KEY + id);
	}

	public void updateProgress(int progress) {
		User.setPreference(PROGRESS_KEY + id, progress);
	}

	public void completeSurvey() {
		User.setPreference(COMPLETED_KEY + id, "true");
	}

	private boolean isCompleted() {
		return "true".equals(User.getPreference(COMPLETED_KEY + id, "false"));
	}

	/**
	 * The first survey the player has not completed, or null.
	 */
	public static Survey getOneActiveSurvey() {
		List<Survey> surveys = AssetHelper.getAllSurveys();
		if (surveys != null) {
			for (Survey survey : surveys) {
				if (!survey.isCompleted()) {
					return survey;
				}
			}
		}
		return null;
	}
}
