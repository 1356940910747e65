/*
 * Plain data holder for one row of the lead_questions table, read and written by LeadQuestionDao
 * through its getters, setters and four-argument constructor. id is a primitive long, so an unset
 * id is 0; name, type and sort may be null and are then stored as SQL NULL.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity mapped to table lead_questions.
 */
public class LeadQuestion {

    private long id;
    private String name;
    private String type;
    private Integer sort;

    public LeadQuestion() {
    }

    public LeadQuestion(long id) {
        this.id = id;
    }

    public LeadQuestion(long id, String name, String type, Integer sort) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.sort = sort;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

}
