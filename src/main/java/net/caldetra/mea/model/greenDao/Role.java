/*
 * Holds one row of the roles table: a numeric id and an optional name.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity mapped to table roles.
 */
public class Role {

    /**
     * Primitive, so an unset id is 0 rather than null.
     */
    private long id;
    private String name;

    public Role() {
    }

    public Role(long id) {
        this.id = id;
    }

    public Role(long id, String name) {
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
