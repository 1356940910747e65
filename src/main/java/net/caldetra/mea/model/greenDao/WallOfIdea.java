/*
 * Plain data holder for one row of the WALL_OF_IDEA table: an id, a name, a flag for anonymous
 * posting and an info text. WallOfIdeaDao reads and writes it through the getters and setters.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity mapped to table WALL_OF_IDEA.
 */
public class WallOfIdea {

    /**
     * A primitive long, so every entity has an id; a new one holds 0 until it is set or the DAO
     * assigns the row id after insert.
     */
    private long id;
    private String name;
    private boolean anonymousAllowed;
    private String info;

    public WallOfIdea() {
    }

    public WallOfIdea(long id) {
        this.id = id;
    }

    public WallOfIdea(long id, String name, boolean anonymousAllowed, String info) {
        this.id = id;
        this.name = name;
        this.anonymousAllowed = anonymousAllowed;
        this.info = info;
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

    public boolean getAnonymousAllowed() {
        return anonymousAllowed;
    }

    public void setAnonymousAllowed(boolean anonymousAllowed) {
        this.anonymousAllowed = anonymousAllowed;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

}
