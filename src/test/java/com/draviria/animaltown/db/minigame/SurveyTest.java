package com.draviria.animaltown.db.minigame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.db.support.OpenGameDb;

/** A survey's pages come in display order; the page reached and the completion are kept in the player's preferences. */
@RunWith(RobolectricTestRunner.class)
public class SurveyTest {
	@Rule
	public final OpenGameDb db = new OpenGameDb();

	@Before
	public void boot() throws Exception {
	}

	@Test
	public void progressResumesAndACompletedSurveyIsNotOfferedAgain() {
		// the shipped survey
		Survey survey = Survey.getOneActiveSurvey();
		assertEquals(16001, survey.id);
		List<Integer> pages = new ArrayList<Integer>();
		for (Question question : survey.getQuestions())
			pages.add(question.id);
		assertEquals(Arrays.asList(16001, 16002), pages);
		assertEquals(0, survey.getProgress());

		// SurveyPopup's NEXT: the page reached, then after the last page the completion
		survey.updateProgress(1);
		assertEquals(1, Survey.getOneActiveSurvey().getProgress());
		survey.completeSurvey();
		assertNull(Survey.getOneActiveSurvey());
	}
}
