/*
 * Plain holder for one DEFAULT_SCHEDULE_ENTRY row that pairs a member ID with a block ID.
 * DefaultScheduleEntryDao builds it from cursor rows and reads its getters to bind statements.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity mapped to table DEFAULT_SCHEDULE_ENTRY.
 */
public class DefaultScheduleEntry {

    /**
     * Primitive, so an unset id reads as 0 rather than null.
     */
    private long id;
    private String memberID;
    private String blockID;

    public DefaultScheduleEntry() {
    }

    public DefaultScheduleEntry(long id) {
        this.id = id;
    }

    public DefaultScheduleEntry(long id, String memberID, String blockID) {
        this.id = id;
        this.memberID = memberID;
        this.blockID = blockID;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMemberID() {
        return memberID;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    public String getBlockID() {
        return blockID;
    }

    public void setBlockID(String blockID) {
        this.blockID = blockID;
    }

}
