package net.caldetra.mea.model.entity.survey;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.AnswerDao;
import net.caldetra.mea.model.greenDao.LeadQuestion;
import net.caldetra.mea.model.greenDao.LeadQuestionOption;
import net.caldetra.mea.model.greenDao.LeadQuestionOptionDao;

/**
 * A survey or lead question as the survey screens show it, with its offered answers loaded from
 * the database. type is "single", "multiple", "text" or "input". Equality is identity, so a
 * question keys its saved answers only as the same object.
 */
public class Question {

	private long id;
	private String name;
	private String type;
	private boolean answerRequired;
	private int position;
	/**
	 * The survey (voting) the question belongs to; 0 for lead questions.
	 */
	private long parentID;
	/**
	 * Filled once by the constructor. getAnswers returns this same list, so changes made by
	 * callers show here too.
	 */
	private List<Answer> answers = new ArrayList<Answer>();

	/**
	 * A survey question with its options from the answer table.
	 */
	public Question(net.caldetra.mea.model.greenDao.Question question) {
		this.id = question.getId();
		this.name = question.getName();
		this.type = question.getType();
		this.answerRequired = question.getAnswer_required();
		this.position = question.getPosition();
		this.parentID = question.getSurveyId();

		// One query per question. No order is given, so options come in the order the database
		// returns them.
		List<net.caldetra.mea.model.greenDao.Answer> options = DatabaseController.getDaoSession().getAnswerDao()
				.queryBuilder().where(AnswerDao.Properties.QuestionId.eq(this.id)).list();
		for (net.caldetra.mea.model.greenDao.Answer option : options) {
			answers.add(new Answer(option));
		}
	}

	/**
	 * A lead question with its options; lead questions never require an answer.
	 */
	private Question(LeadQuestion question) {
		this.id = question.getId();
		this.name = question.getName();
		this.type = question.getType();
		this.position = question.getSort();

		List<LeadQuestionOption> options = DatabaseController.getDaoSession().getLeadQuestionOptionDao()
				.queryBuilder().where(LeadQuestionOptionDao.Properties.QuestionId.eq(this.id)).list();
		for (LeadQuestionOption option : options) {
			answers.add(new Answer(option));
		}
	}

	/**
	 * One Question per lead question, in the order given.
	 */
	public static List<Question> loadLeadQuestions(List<LeadQuestion> leadQuestions) {
		// An empty list gives an empty result; a null list throws.
		List<Question> questions = new ArrayList<Question>();
		for (LeadQuestion leadQuestion : leadQuestions) {
			questions.add(new Question(leadQuestion));
		}
		return questions;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public boolean getAnswerRequired() {
		return answerRequired;
	}

	public int getPosition() {
		return position;
	}

	public long getParentID() {
		return parentID;
	}

	public List<Answer> getAnswers() {
		return answers;
	}
}
