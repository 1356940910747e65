/*
 * Plain holder for one QUIZ_ANSWER row; questionId ties it to a QuizQuestion, and QuizAnswerDao
 * uses that value to load all answers of one question.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity mapped to table QUIZ_ANSWER.
 */
public class QuizAnswer {

    private long id;
    private String name;
    /**
     * Kept as text, not a boolean; it is written and read as a plain string with no conversion.
     */
    private String correct;
    private long questionId;

    public QuizAnswer() {
    }

    public QuizAnswer(long id) {
        this.id = id;
    }

    /**
     * Argument order matches the column ordinals 0 to 3.
     */
    public QuizAnswer(long id, String name, String correct, long questionId) {
        this.id = id;
        this.name = name;
        this.correct = correct;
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

    public String getCorrect() {
        return correct;
    }

    public void setCorrect(String correct) {
        this.correct = correct;
    }

    public long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

}
