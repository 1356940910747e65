/*
 * Holds what one participant search produced: the persons still filtered out, the persons that
 * match, and the text that was searched.
 */
package net.caldetra.mea.util.search;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.model.greenDao.Person;

public class ParticipantSearchResult {

    private List<Person> mRemovedList;
    private List<Person> mCurrentList;
    private String mSearchExpression;

    public ParticipantSearchResult(String _oldSearch, List<Person> _resultRemoved, List<Person> _resultCurrent) {
        mSearchExpression = _oldSearch;
        mRemovedList = new ArrayList<>();
        mCurrentList = new ArrayList<>();
        mRemovedList.addAll(_resultRemoved);
        mCurrentList.addAll(_resultCurrent);
    }

    /**
     * Returns the internal list itself, so a caller that edits it changes this result too.
     */
    public List<Person> getRemovedList() {
        return mRemovedList;
    }

    public List<Person> getCurrentList() {
        return mCurrentList;
    }

    public String getOldSearchInput() {
        return mSearchExpression;
    }
}
