/*
 * Holds one row of the groups table: an id, a short name and a name, both names nullable, with
 * plain getters and setters and no DAO session.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity mapped to table groups.
 */
public class UserGroup {

    private long id;
    /**
     * Stored in SHORT_NAME; a null value is written as SQL NULL by UserGroupDao.
     */
    private String shortName;
    private String name;

    public UserGroup() {
    }

    public UserGroup(long id) {
        this.id = id;
    }

    public UserGroup(long id, String shortName, String name) {
        this.id = id;
        this.shortName = shortName;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
