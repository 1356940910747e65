/*
 * Builds the JSON body for a lead submission. The constructor flattens a map of survey questions
 * to chosen answers into one lead Question per answer, attaches any note recorded for that
 * question, and takes the group id from the logged-in profile held by SessionController. Jackson
 * writes member_id, group_id and lead_questions, and adds force_insert only when it is not null.
 */
package net.caldetra.mea.model.entity.lead;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.caldetra.mea.controll.SessionController;
import net.caldetra.mea.model.entity.survey.Answer;

public class LeadRequest {

    @JsonProperty("member_id")
    private String memberID;

    @JsonProperty("group_id")
    private long groupID;

    @JsonProperty("lead_questions")
    private List<Question> leadQuestions;

    /**
     * Notes keyed by survey question; a question with no entry gets a null note in its lead
     * Question.
     */
    private Map<net.caldetra.mea.model.entity.survey.Question, String> mQuestionsWithNote;
    @JsonProperty("force_insert")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Boolean forceInsert;


    public LeadRequest(Map<net.caldetra.mea.model.entity.survey.Question, List<Answer>> questions, String memberID,
                       Map<net.caldetra.mea.model.entity.survey.Question, String> questionsWithNote) {
        SessionController sessionController = SessionController.getInstance();
        // The initial capacity is the number of questions, but one entry is added per answer, so
        // two questions with three answers each give six entries.
        leadQuestions = new ArrayList<>(questions.size());
        mQuestionsWithNote = questionsWithNote;

        for (Map.Entry<net.caldetra.mea.model.entity.survey.Question, List<Answer>> entry: questions.entrySet()){
            for (Answer answer: entry.getValue()){
                // The note map is read for every answer, so it must not be null even when no
                // question has a note.
                leadQuestions.add(new Question(entry.getKey().getId(), answer.getId(), answer.getName(), mQuestionsWithNote.get(entry.getKey())));
            }
        }

        this.memberID = memberID;
        // The chain goes through the session's login data and profile, so a login must have
        // completed before this is constructed.
        this.groupID = sessionController.getLoginData().getProfile().getPrimaryGroup();
    }


    public String getMemberID() {
        return memberID;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    public long getGroupID() {
        return groupID;
    }

    public void setGroupID(long groupID) {
        this.groupID = groupID;
    }

    public List<Question> getLeadQuestions() {
        return leadQuestions;
    }

    public void setLeadQuestions(List<Question> leadQuestions) {
        this.leadQuestions = leadQuestions;
    }

    public Boolean getForceInsert() {
        return forceInsert;
    }

    public void setForceInsert(Boolean forceInsert) {
        this.forceInsert = forceInsert;
    }
}
