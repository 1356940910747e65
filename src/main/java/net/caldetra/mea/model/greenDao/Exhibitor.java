/*
 * Holds one row of the exhibitors table as plain fields, read and written by ExhibitorDao. Unlike
 * the session-aware entities, it has no operations of its own and no relations.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity mapped to table exhibitors.
 */
public class Exhibitor {

    /**
     * Primitive long, so a new Exhibitor has id 0 until it is set, and the DAO binds it on every
     * insert.
     */
    private long id;
    private String name;
    private String description;
    private String weblink;
    private String picturelink;
    /**
     * Boxed Boolean with three states: null means the FAVORITE column is NULL, which is distinct
     * from false.
     */
    private Boolean favorite;

    public Exhibitor() {
    }

    public Exhibitor(long id) {
        this.id = id;
    }

    public Exhibitor(long id, String name, String description, String weblink, String picturelink, Boolean favorite) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.weblink = weblink;
        this.picturelink = picturelink;
        this.favorite = favorite;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getWeblink() {
        return weblink;
    }

    public void setWeblink(String weblink) {
        this.weblink = weblink;
    }

    public String getPicturelink() {
        return picturelink;
    }

    public void setPicturelink(String picturelink) {
        this.picturelink = picturelink;
    }

    public Boolean getFavorite() {
        return favorite;
    }

    public void setFavorite(Boolean favorite) {
        this.favorite = favorite;
    }

}
