/*
 * Holds one row of the BLOCKS_HAVE_GROUPS link table: a pair of nullable ids that
 * BlocksHaveGroupsDao writes to and reads from the table's two INTEGER columns.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity mapped to table BLOCKS_HAVE_GROUPS.
 */
public class BlocksHaveGroups {

    /**
     * Either id may be null; the DAO then leaves that column unbound, so the row stores SQL NULL
     * there.
     */
    private Long block_id;
    private Long group_id;

    public BlocksHaveGroups() {
    }

    public BlocksHaveGroups(Long block_id, Long group_id) {
        this.block_id = block_id;
        this.group_id = group_id;
    }

    public Long getBlock_id() {
        return block_id;
    }

    public void setBlock_id(Long block_id) {
        this.block_id = block_id;
    }

    public Long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(Long group_id) {
        this.group_id = group_id;
    }

}
