/*
 * Plain holder for one DOCUMENT row: a long id, name and file strings, an event name and a
 * nullable event id. DocumentDao builds it with the five-argument constructor when reading rows
 * and reads its getters when binding values for writes.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity mapped to table DOCUMENT.
 */
public class Document {

    private long id;
    private String document_name;
    private String document_file;
    private String event_name;
    /**
     * Boxed Long, unlike id, so a missing event id can stay null, and DocumentDao then writes SQL
     * NULL for it.
     */
    private Long eventId;

    public Document() {
    }

    public Document(long id) {
        this.id = id;
    }

    public Document(long id, String document_name, String document_file, String event_name, Long eventId) {
        this.id = id;
        this.document_name = document_name;
        this.document_file = document_file;
        this.event_name = event_name;
        this.eventId = eventId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDocument_name() {
        return document_name;
    }

    public void setDocument_name(String document_name) {
        this.document_name = document_name;
    }

    public String getDocument_file() {
        return document_file;
    }

    public void setDocument_file(String document_file) {
        this.document_file = document_file;
    }

    public String getEvent_name() {
        return event_name;
    }

    public void setEvent_name(String event_name) {
        this.event_name = event_name;
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

}
