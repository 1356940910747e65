/*
 * Plain holder for one PRODUCT row. The primitive fields id and productRegionID always carry a
 * number, matching their NOT NULL columns, while name, teaser, thumbnail and the boxed sort,
 * detailPageId and distance may be null, which ProductDao writes and reads as SQL NULL.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity mapped to table PRODUCT.
 */
public class Product {

    private long id;
    private String name;
    private String teaser;
    private String thumbnail;
    /**
     * Boxed rather than int so an absent SORT stays null instead of reading as 0.
     */
    private Integer sort;
    private Long detailPageId;
    /**
     * Primitive and stored NOT NULL, so a Product never given a region is saved with 0.
     */
    private long productRegionID;
    /**
     * Boxed Float kept in a REAL column; ProductDao widens it to double on write.
     */
    private Float distance;

    public Product() {
    }

    public Product(long id) {
        this.id = id;
    }

    /**
     * Argument order follows the column ordinals 0 to 7 used by ProductDao.readEntity.
     */
    public Product(long id, String name, String teaser, String thumbnail, Integer sort, Long detailPageId, long productRegionID, Float distance) {
        this.id = id;
        this.name = name;
        this.teaser = teaser;
        this.thumbnail = thumbnail;
        this.sort = sort;
        this.detailPageId = detailPageId;
        this.productRegionID = productRegionID;
        this.distance = distance;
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

    public String getTeaser() {
        return teaser;
    }

    public void setTeaser(String teaser) {
        this.teaser = teaser;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public Long getDetailPageId() {
        return detailPageId;
    }

    public void setDetailPageId(Long detailPageId) {
        this.detailPageId = detailPageId;
    }

    public long getProductRegionID() {
        return productRegionID;
    }

    public void setProductRegionID(long productRegionID) {
        this.productRegionID = productRegionID;
    }

    public Float getDistance() {
        return distance;
    }

    public void setDistance(Float distance) {
        this.distance = distance;
    }

}
