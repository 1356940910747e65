/*
 * Plain data holder for one row of the news table, filled and read by NewsDao. id is a primitive
 * long and so is 0 until it is set or an insert assigns the rowid. Every other field may be null
 * and then maps to SQL NULL. isRead is a Boolean, so it can also be null, and timestamp is kept as
 * the stored text with no parsing here.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity mapped to table news.
 */
public class News {

    private long id;
    private String title;
    private String teaser;
    private String text;
    private String timestamp;
    private Boolean isRead;

    public News() {
    }

    public News(long id) {
        this.id = id;
    }

    public News(long id, String title, String teaser, String text, String timestamp, Boolean isRead) {
        this.id = id;
        this.title = title;
        this.teaser = teaser;
        this.text = text;
        this.timestamp = timestamp;
        this.isRead = isRead;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTeaser() {
        return teaser;
    }

    public void setTeaser(String teaser) {
        this.teaser = teaser;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }

}
