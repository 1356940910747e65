/*
 * Holds one row of the IMAGE_POI table, an id and an image URL string, read and written by
 * ImagePOIDao.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity mapped to table IMAGE_POI.
 */
public class ImagePOI {

    /**
     * Primitive long, so it is 0 until set; the DAO binds it on every insert.
     */
    private long id;
    private String imageUrl;

    public ImagePOI() {
    }

    public ImagePOI(long id) {
        this.id = id;
    }

    public ImagePOI(long id, String imageUrl) {
        this.id = id;
        this.imageUrl = imageUrl;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

}
