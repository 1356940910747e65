package net.caldetra.mea.model.entity.survey;

/**
 * One answer of a survey or lead question: an offered option (id and name) or, for text
 * questions, the typed text as name with no id. For "input" questions the option is a field and
 * the typed value goes to answer.
 */
public class Answer {

	/**
	 * Null for a free-text answer.
	 */
	private Long id;
	private String name;
	private String answer;
	private boolean required;
	private long questionID;
	/**
	 * Neither constructor sets it, so it stays 0 until setEventID is called.
	 */
	private long eventID;

	/**
	 * An empty answer for the screens to fill; for typed text, id stays null.
	 */
	public Answer() {
	}

	/**
	 * An offered option of a survey question.
	 */
	public Answer(net.caldetra.mea.model.greenDao.Answer option) {
		this.id = option.getId();
		this.name = option.getName();
		this.required = option.getRequired();
		this.questionID = option.getQuestionId();
	}

	/**
	 * An offered option of a lead question.
	 */
	public Answer(net.caldetra.mea.model.greenDao.LeadQuestionOption option) {
		// Lead options have no required flag, so required stays false here.
		this.id = option.getId();
		this.name = option.getName();
		this.questionID = option.getQuestionId();
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	/**
	 * Whether an "input" field must be filled.
	 */
	public boolean isRequired() {
		return required;
	}

	public long getQuestionID() {
		return questionID;
	}

	public void setQuestionID(long questionID) {
		this.questionID = questionID;
	}

	public long getEventID() {
		return eventID;
	}

	public void setEventID(long eventID) {
		this.eventID = eventID;
	}
}
