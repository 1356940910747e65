package net.caldetra.mea.interactive;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.device.Device;
import net.caldetra.mea.model.greenDao.Quiz;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {

	/** Two right answers and one wrong one: each answer is judged, and the score page counts 2 of 3. */
	@Test
	public void answeringTheQuestionsShowsTheScore() throws Exception {
		// The quiz needs no login.
		Device d = Interactive.start(null).menu("Quiz").tap("startQuizButton");
		assertTrue(d.screen(), d.screen().contains("headerText: Question 1 of 3\n"));
		// Each answer is judged by the next button, which then shows the response for that
		// question.
		d.tap("Hall A").tap("nextQuizQuestionButton");
		assertTrue(d.screen(), d.screen().contains("responseText: Right, Hall A!"));
		// Leaving the app for a moment keeps the quiz where it was (back in it, the Bluetooth question is answered first).
		assertTrue(d.screen(), d.away(1).tap("Cancel").screen().contains("responseText: Right, Hall A!"));
		// "4 m" is wrong, so the response gives the right width.
		d.tap("nextQuizQuestionButton").tap("4 m").tap("nextQuizQuestionButton");
		assertTrue(d.screen(), d.screen().contains("responseText: It is 12 m wide."));
		// The second tap on next leaves the last judged question for the score page.
		d.tap("nextQuizQuestionButton").tap("Baumwall").tap("nextQuizQuestionButton").tap("nextQuizQuestionButton");
		String screen = d.screen();
		assertTrue(screen, screen.contains("quizResultText: 2 of 3 answers correct"));
		assertTrue(screen, !screen.contains("nextQuizQuestionButton"));

		// Finishing the quiz stores a single row, marked as sent and holding the correct count.
		Quiz quiz = DatabaseController.getDaoSession().getQuizDao().loadAll().get(0);
		assertTrue(quiz.getSent());
		assertEquals(2, (int) quiz.getCorrectAnswers());
	}
}
