/*
 * Plain holder for one row of the photos table: a primitive long key and three strings that may be
 * null, filled by PhotoDao's readEntity methods and read back by its bindValues.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity mapped to table photos.
 */
public class Photo {

    /**
     * Primitive, so a Photo built with the no-argument constructor has id 0 until it is set.
     */
    private long id;
    private String name;
    private String url;
    private String thumbnail;

    public Photo() {
    }

    public Photo(long id) {
        this.id = id;
    }

    public Photo(long id, String name, String url, String thumbnail) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.thumbnail = thumbnail;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

}
