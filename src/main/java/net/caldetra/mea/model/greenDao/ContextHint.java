/*
 * Holds one context hint record as plain fields. id and regionID are primitive longs, so they
 * can't be null and read as 0 until set. cooldown is a boxed Integer and can hold null. start,
 * end, target, teaser and timestamp are kept as strings exactly as given; nothing here parses or
 * checks them.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity mapped to table CONTEXT_HINT.
 */
public class ContextHint {

    /**
     * Because this is a primitive, the no-argument constructor leaves it at 0 rather than null.
     */
    private long id;
    private String start;
    private String end;
    /**
     * Boxed, so unlike id and regionID it can hold null.
     */
    private Integer cooldown;
    private String target;
    private String teaser;
    private String timestamp;
    /**
     * A primitive like id; the no-argument and one-argument constructors both leave it at 0.
     */
    private long regionID;

    public ContextHint() {
    }

    public ContextHint(long id) {
        this.id = id;
    }

    public ContextHint(long id, String start, String end, Integer cooldown, String target, String teaser, String timestamp, long regionID) {
        this.id = id;
        this.start = start;
        this.end = end;
        this.cooldown = cooldown;
        this.target = target;
        this.teaser = teaser;
        this.timestamp = timestamp;
        this.regionID = regionID;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public Integer getCooldown() {
        return cooldown;
    }

    public void setCooldown(Integer cooldown) {
        this.cooldown = cooldown;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getTeaser() {
        return teaser;
    }

    public void setTeaser(String teaser) {
        this.teaser = teaser;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public long getRegionID() {
        return regionID;
    }

    public void setRegionID(long regionID) {
        this.regionID = regionID;
    }

}
