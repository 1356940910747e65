/*
 * Plain holder for one READED_MESSAGE row: a partner id that serves as the table's primary key,
 * plus an optional message value. It keeps no DAO session.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity mapped to table READED_MESSAGE.
 */
public class ReadedMessage {

    private String partnerID;
    /**
     * Boxed so it can be null, which ReadedMessageDao stores as SQL NULL.
     */
    private Long lastestMessage;

    public ReadedMessage() {
    }

    public ReadedMessage(String partnerID) {
        this.partnerID = partnerID;
    }

    public ReadedMessage(String partnerID, Long lastestMessage) {
        this.partnerID = partnerID;
        this.lastestMessage = lastestMessage;
    }

    public String getPartnerID() {
        return partnerID;
    }

    public void setPartnerID(String partnerID) {
        this.partnerID = partnerID;
    }

    public Long getLastestMessage() {
        return lastestMessage;
    }

    public void setLastestMessage(Long lastestMessage) {
        this.lastestMessage = lastestMessage;
    }

}
