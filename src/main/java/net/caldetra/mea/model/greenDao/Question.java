/*
 * Plain holder for one QUESTION row: nullable name and type, plus four primitives, including the
 * answer_required flag and surveyId, that always carry a value and match NOT NULL columns in
 * QuestionDao.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity mapped to table QUESTION.
 */
public class Question {

    private long id;
    private String name;
    private String type;
    /**
     * Stored as INTEGER 1 or 0 by QuestionDao; any nonzero stored value reads back as true.
     */
    private boolean answer_required;
    private int position;
    private long surveyId;

    public Question() {
    }

    public Question(long id) {
        this.id = id;
    }

    /**
     * Argument order follows the column ordinals 0 to 5 read by QuestionDao.readEntity.
     */
    public Question(long id, String name, String type, boolean answer_required, int position, long surveyId) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.answer_required = answer_required;
        this.position = position;
        this.surveyId = surveyId;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Getter named after the field as it stands, not isAnswerRequired; QuestionDao calls it by
     * this name.
     */
    public boolean getAnswer_required() {
        return answer_required;
    }

    public void setAnswer_required(boolean answer_required) {
        this.answer_required = answer_required;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(long surveyId) {
        this.surveyId = surveyId;
    }

}
