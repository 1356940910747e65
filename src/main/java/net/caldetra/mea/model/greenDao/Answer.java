/*
 * Row object that AnswerDao writes to and reads from the answers table; survey Question objects
 * load their offered options as these rows by questionId.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity mapped to table answers.
 */
public class Answer {

    /**
     * Row key in column _id; AnswerDao copies the SQLite row id back here after an insert.
     */
    private long id;
    private String name;
    /**
     * Whether an input field must be filled; stored as 0 or 1.
     */
    private boolean required;
    /**
     * Id of the survey question this option belongs to.
     */
    private long questionId;

    public Answer() {
    }

    public Answer(long id) {
        this.id = id;
    }

    public Answer(long id, String name, boolean required, long questionId) {
        this.id = id;
        this.name = name;
        this.required = required;
        this.questionId = questionId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

}
