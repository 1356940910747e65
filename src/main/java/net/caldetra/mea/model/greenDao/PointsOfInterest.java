/*
 * Holds one point-of-interest record as a plain mutable value persisted by PointsOfInterestDao.
 * Each accessor reads or replaces one field with no checks.
 */
package net.caldetra.mea.model.greenDao;

public class PointsOfInterest {

	/**
	 * Boxed Long so it can be null before insert. In that case the DAO lets SQLite assign the row
	 * id and writes it back through setPoiId.
	 */
	private Long poiId;
    private String poiIndex;
    private String poiName;
    private String poiLink;
    /**
     * Coordinates are held as text rather than numbers, exactly as the DAO reads them from TEXT
     * columns, so callers must parse them before doing arithmetic.
     */
    private String poiY;
    private String poiX;

    public PointsOfInterest() {
    }

    public PointsOfInterest(Long poiId) {
        this.poiId = poiId;
    }

    public PointsOfInterest(Long poiId, String poiIndex, String poiName, String poiLink, String poiY, String poiX) {
        this.poiId = poiId;
        this.poiIndex = poiIndex;
        this.poiName = poiName;
        this.poiLink = poiLink;
        this.poiY = poiY;
        this.poiX = poiX;
    }

    public Long getPoiId() {
        return poiId;
    }

    public void setPoiId(Long poiId) {
        this.poiId = poiId;
    }

    public String getPoiIndex() {
        return poiIndex;
    }

    public void setPoiIndex(String poiIndex) {
        this.poiIndex = poiIndex;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public String getPoiLink() {
        return poiLink;
    }

    public void setPoiLink(String poiLink) {
        this.poiLink = poiLink;
    }

    public String getPoiY() {
        return poiY;
    }

    public void setPoiY(String poiY) {
        this.poiY = poiY;
    }

    public String getPoiX() {
        return poiX;
    }

    public void setPoiX(String poiX) {
        this.poiX = poiX;
    }
}
