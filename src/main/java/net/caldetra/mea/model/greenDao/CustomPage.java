/*
 * Holds one custom page row: a numeric page_id, the page_key that CustomPageDao uses as primary
 * key, a page_name and a data string.
 */
package net.caldetra.mea.model.greenDao;

public class CustomPage {
	private long page_id;
    private String page_key;
	private String page_name;
	private String data;

    public CustomPage() {
    }

    /**
     * Sets only the key, leaving page_name and data null; CustomPageDao binds them with
     * bindString, so they must be set before an insert.
     */
    public CustomPage(String page_key) {
        this.page_key = page_key;
    }

    public CustomPage(long page_id, String page_key, String page_name,
            String data) {
        this.page_id = page_id;
        this.page_key = page_key;
        this.page_name = page_name;
        this.data = data;
    }

    public long getPage_id() {
        return page_id;
    }

    public void setPage_id(long page_id) {
        this.page_id = page_id;
    }

    public String getPage_key() {
        return page_key;
    }

    public void setPage_key(String page_key) {
        this.page_key = page_key;
    }

    public String getPage_name() {
        return page_name;
    }

    public void setPage_name(String page_name) {
        this.page_name = page_name;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
