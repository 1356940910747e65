/*
 * Plain data holder for one row of the nominees table, read and written by NomineeDao. categoryID
 * holds the _id of a nominee_categories row, and NomineeDao._queryNomineeCategory_NomineeList
 * selects nominees by this value to build a category's nominee list. As a primitive long,
 * categoryID is 0 until set, and the CATEGORY_ID column is NOT NULL, so every stored nominee
 * carries some category value.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity mapped to table nominees.
 */
public class Nominee {

    private long id;
    private String name;
    private String description;
    private String url;
    private long categoryID;

    public Nominee() {
    }

    public Nominee(long id) {
        this.id = id;
    }

    public Nominee(long id, String name, String description, String url, long categoryID) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.url = url;
        this.categoryID = categoryID;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(long categoryID) {
        this.categoryID = categoryID;
    }

}
