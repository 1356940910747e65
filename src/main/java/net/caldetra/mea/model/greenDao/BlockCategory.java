/*
 * Plain record for one BLOCK_CATEGORY row with an id and three text columns; it holds no DAO
 * session, so it has no lazy lookups or active delete, update or refresh methods.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity mapped to table BLOCK_CATEGORY.
 */
public class BlockCategory {

    /**
     * Primitive, so an entity whose id is never set carries 0 rather than null.
     */
    private long id;
    private String name;
    private String position;
    private String color;

    public BlockCategory() {
    }

    public BlockCategory(long id) {
        this.id = id;
    }

    public BlockCategory(long id, String name, String position, String color) {
        this.id = id;
        this.name = name;
        this.position = position;
        this.color = color;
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

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

}
