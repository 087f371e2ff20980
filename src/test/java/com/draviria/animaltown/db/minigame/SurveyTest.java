package com.draviria.animaltown.db.minigame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.ShippedGameDb;
import com.draviria.goldrush.AndroidGame;

/** J70: a survey's pages come in display order; the page reached and the completion are kept in the player's preferences. */
@RunWith(RobolectricTestRunner.class)
public class SurveyTest {
	private AndroidGame game;

	@Before
	public void boot() throws Exception {
		game = ShippedGameDb.open();
		Survey survey = new Survey();
		survey.id = 7;
		survey.text = "Tell us:About the town";
		survey.plan = "survey_reward";
		AssetHelper.getSurveyDao().create(survey);
		int[][] pages = { { 71, 2 }, { 72, 1 }, { 73, -1 } };
		for (int[] page : pages) {
			Question question = new Question();
			question.id = page[0];
			question.survey = 7;
			question.displayOrder = page[1];
			AssetHelper.getQuestionDao().create(question);
		}
	}

	@After
	public void release() {
		ShippedGameDb.close(game);
	}

	@Test
	public void progressResumesAndACompletedSurveyIsNotOfferedAgain() {
		Survey survey = Survey.getOneActiveSurvey();
		assertEquals(7, survey.id);
		List<Integer> pages = new ArrayList<Integer>();
		for (Question question : survey.getQuestions())
			pages.add(question.id);
		assertEquals("a negative display order hides a page", Arrays.asList(72, 71), pages);
		assertEquals(0, survey.getProgress());

		// SurveyPopup's NEXT: the page reached, then after the last page the completion
		survey.updateProgress(1);
		assertEquals(1, Survey.getOneActiveSurvey().getProgress());
		survey.completeSurvey();
		assertNull(Survey.getOneActiveSurvey());
	}
}
