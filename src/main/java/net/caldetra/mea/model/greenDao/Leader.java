/*
 * Plain data holder for one LEADER row, read and written by LeaderDao. The key id is a String that
 * the caller must set, because the DAO does not derive it from the insert; surveySent is a Boolean
 * stored as 1, 0 or NULL.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity mapped to table LEADER.
 */
public class Leader {

    private String id;
    private Boolean surveySent;
    private String participantID;

    public Leader() {
    }

    public Leader(String id) {
        this.id = id;
    }

    public Leader(String id, Boolean surveySent, String participantID) {
        this.id = id;
        this.surveySent = surveySent;
        this.participantID = participantID;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getSurveySent() {
        return surveySent;
    }

    public void setSurveySent(Boolean surveySent) {
        this.surveySent = surveySent;
    }

    public String getParticipantID() {
        return participantID;
    }

    public void setParticipantID(String participantID) {
        this.participantID = participantID;
    }

}
