/*
 * Carries one CUSTOM_EVENT row. id is a nullable Long that stays null until CustomEventDao inserts
 * the object and writes SQLite's row id back into it. title, description, date, start and end are
 * strings that are stored and returned as given, with no parsing here.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity mapped to table CUSTOM_EVENT.
 */
public class CustomEvent {

    /**
     * Stored in the _id column; it is null before the first insert.
     */
    private Long id;
    private String title;
    private String description;
    private String date;
    private String start;
    private String end;

    public CustomEvent() {
    }

    /**
     * Sets only the id; every string field stays null.
     */
    public CustomEvent(Long id) {
        this.id = id;
    }

    public CustomEvent(Long id, String title, String description, String date, String start, String end) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.date = date;
        this.start = start;
        this.end = end;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

}
