/*
 * Carries one chat message row of CHAT_DETAIL. messageID is a Long, so it can be null before
 * insertion; ChatDetailDao then writes the row id that SQLite assigns back into it. The other
 * fields are plain strings, timestamp included, stored and returned unchanged.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity mapped to table CHAT_DETAIL.
 */
public class ChatDetail {

    /**
     * Null means no id yet; the one-argument constructor sets only this field and leaves the rest
     * null.
     */
    private Long messageID;
    private String fromID;
    private String toID;
    private String text;
    private String timestamp;

    public ChatDetail() {
    }

    public ChatDetail(Long messageID) {
        this.messageID = messageID;
    }

    public ChatDetail(Long messageID, String fromID, String toID, String text, String timestamp) {
        this.messageID = messageID;
        this.fromID = fromID;
        this.toID = toID;
        this.text = text;
        this.timestamp = timestamp;
    }

    public Long getMessageID() {
        return messageID;
    }

    public void setMessageID(Long messageID) {
        this.messageID = messageID;
    }

    public String getFromID() {
        return fromID;
    }

    public void setFromID(String fromID) {
        this.fromID = fromID;
    }

    public String getToID() {
        return toID;
    }

    public void setToID(String toID) {
        this.toID = toID;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

}
