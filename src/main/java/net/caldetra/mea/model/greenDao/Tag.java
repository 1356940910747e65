/*
 * Holds one row of the tags table as an id and a nullable name; it carries no DAO session, so it
 * has no delete, update or refresh shortcuts.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity mapped to table tags.
 */
public class Tag {

    private long id;
    private String name;

    public Tag() {
    }

    public Tag(long id) {
        this.id = id;
    }

    public Tag(long id, String name) {
        this.id = id;
        this.name = name;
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

}
