/*
 * Carries the inputs of one participant search: which field is searched, the new and previous
 * text, the tags and the person lists. The constructor copies each list, so later changes to the
 * caller's lists do not alter a running search.
 */
package net.caldetra.mea.util.search;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.model.greenDao.Tag;

public class ParticipantSearchParams {

    /**
     * 0 searches names, 1 company, 2 own tags.
     */
    int mSegmentedControl;
    String mSearchExpression;
    String mOldSearchExpression;
    List<Tag> mTagList = new ArrayList<Tag>();
    List<Person> mFullList = new ArrayList<Person>();
    List<Person> mRemovedList = new ArrayList<Person>();
    List<Person> mCurrentList = new ArrayList<Person>();

    public ParticipantSearchParams (int _segmentedControl, String _searchInput, List<Tag> _tagsList, List<Person> _fullList, List<Person> _currentList, String _oldInput, List<Person> _removedList) {
        mSegmentedControl = _segmentedControl;
        mSearchExpression = _searchInput;
        mOldSearchExpression = _oldInput;
        mTagList.addAll(_tagsList);
        mFullList.addAll(_fullList);
        mCurrentList.addAll(_currentList);
        mRemovedList.addAll(_removedList);
    }
}
