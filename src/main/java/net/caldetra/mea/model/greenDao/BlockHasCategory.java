/*
 * Holds one block-to-category pairing from BLOCK_HAS_CATEGORY; both ids are boxed and may be null,
 * and the class has no key or session.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity mapped to table BLOCK_HAS_CATEGORY.
 */
public class BlockHasCategory {

    private Long blockID;
    private Long categoryID;

    public BlockHasCategory() {
    }

    public BlockHasCategory(Long blockID, Long categoryID) {
        this.blockID = blockID;
        this.categoryID = categoryID;
    }

    public Long getBlockID() {
        return blockID;
    }

    public void setBlockID(Long blockID) {
        this.blockID = blockID;
    }

    public Long getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(Long categoryID) {
        this.categoryID = categoryID;
    }

}
