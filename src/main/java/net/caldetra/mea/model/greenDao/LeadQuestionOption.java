/*
 * Plain data holder for one row of lead_question_options, filled and read by
 * LeadQuestionOptionDao. questionId holds the id of a LeadQuestion row; being a primitive long, it
 * defaults to 0 and cannot be null, matching the NOT NULL QUESTION_ID column.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity mapped to table lead_question_options.
 */
public class LeadQuestionOption {

    private long id;
    private String name;
    private long questionId;

    public LeadQuestionOption() {
    }

    public LeadQuestionOption(long id) {
        this.id = id;
    }

    public LeadQuestionOption(long id, String name, long questionId) {
        this.id = id;
        this.name = name;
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

    public long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

}
