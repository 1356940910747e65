package net.caldetra.mea.schedule;

import static org.junit.Assert.assertTrue;

import net.caldetra.mea.model.greenDao.Survey;

import org.junit.Test;

public class VotingTest extends ScheduleBase {

	private String vote() throws Exception {
		assertTrue(screen(), mDevice.menu("Conference survey").screen().contains("titleTextView: Question 1 of 2\n"));
		return mDevice.tap("Cloud").tap("nextButtonText").tap("nextButtonText").waitIdle().screen();
	}

	@Test
	public void aVoteIsStoredAndASecondOneRefused() throws Exception {
		startAs("felix@example.com", "felix2025");
		// Built again by the system (after a change of language, say), the survey stays and takes the vote.
		assertTrue(screen(), mDevice.menu("Conference survey").recreate().tap("Cancel").screen().contains("titleTextView: Question 1 of 2\n"));
		String s = mDevice.tap("Cloud").tap("nextButtonText").tap("nextButtonText").waitIdle().screen();
		assertTrue(s, s.contains("responseText: Thank you for taking part!"));
		assertTrue(mDevice.menu("Conference survey").screen().contains("responseText: You have already taken part"));

		// As on a new install for the same account: no local mark, so only the server knows.
		Survey survey = db().getSurveyDao().load(2L);
		survey.setSend(false);
		db().getSurveyDao().update(survey);
		assertTrue(screen(), vote().contains("responseText: You have already taken part"));
	}
}
