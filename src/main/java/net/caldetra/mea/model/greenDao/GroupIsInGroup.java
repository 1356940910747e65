/*
 * Holds one row of the group_is_in_group table, pairing a groupID with a parentID as strings. Its
 * nullable Long key can be assigned by SQLite on insert, and GroupIsInGroupDao reads and writes
 * it.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity mapped to table group_is_in_group.
 */
public class GroupIsInGroup {

    /**
     * Null until the row is inserted or the id is set; after an insert the DAO writes the new row
     * id here.
     */
    private Long id;
    private String groupID;
    private String parentID;

    public GroupIsInGroup() {
    }

    public GroupIsInGroup(Long id) {
        this.id = id;
    }

    public GroupIsInGroup(Long id, String groupID, String parentID) {
        this.id = id;
        this.groupID = groupID;
        this.parentID = parentID;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getParentID() {
        return parentID;
    }

    public void setParentID(String parentID) {
        this.parentID = parentID;
    }

}
