package net.caldetra.mea.model.entity.lead;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One chosen answer of a lead question, as LeadRequest sends it in "lead_questions", with the
 * question's note.
 */
public class Question {

    @JsonProperty("lead_question_id")
    private long questionID;

    /**
     * Boxed, so it can be null, as for a free-text answer that has no option.
     */
    @JsonProperty("lead_question_option_id")
    private Long optionID;

    @JsonProperty("lead_question_option_name")
    private String optionName;

    @JsonProperty("note")
    private String note;

    /**
     * There are no getters. Jackson writes the annotated private fields when LeadRequest
     * serializes this object.
     */
    public Question(long questionID, Long optionID, String optionName, String note) {
        this.questionID = questionID;
        this.optionID = optionID;
        this.optionName = optionName;
        this.note = note;
    }
}
