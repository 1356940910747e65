/*
 * Carries one row of CHAT_OVERVIEW, keyed by the partner string rather than by a number. Besides
 * the partner's first and last name, it keeps the text, a timestamp string and a messageID. Here
 * messageID is an ordinary nullable column, and the table enforces no link for it.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity mapped to table CHAT_OVERVIEW.
 */
public class ChatOverview {

    /**
     * This is the primary key. ChatOverviewDao declares its column NOT NULL, so it must be set
     * before the object is stored.
     */
    private String partner;
    private String firstname;
    private String lastname;
    private String text;
    private String timestamp;
    private Long messageID;

    public ChatOverview() {
    }

    /**
     * Sets only the key and leaves every other field null.
     */
    public ChatOverview(String partner) {
        this.partner = partner;
    }

    public ChatOverview(String partner, String firstname, String lastname, String text, String timestamp, Long messageID) {
        this.partner = partner;
        this.firstname = firstname;
        this.lastname = lastname;
        this.text = text;
        this.timestamp = timestamp;
        this.messageID = messageID;
    }

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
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

    public Long getMessageID() {
        return messageID;
    }

    public void setMessageID(Long messageID) {
        this.messageID = messageID;
    }

}
