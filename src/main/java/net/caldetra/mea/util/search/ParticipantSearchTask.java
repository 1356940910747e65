/*
 * Filters a person list by search text in the background, working from the previous run instead of
 * from scratch. Each run starts from the earlier result (the current list) and the persons
 * filtered out so far (the removed list). Equal or longer text moves non-matching current persons
 * to the removed list, and shorter text moves removed persons that match again back into the
 * result. doInBackground picks the path, compareCurrentList and compareRemovedList walk a list and
 * call compare once per attribute, and compare uses the shared flags and list selector to decide
 * where the person goes. The field lists are appended to and never cleared, so one instance serves
 * one run.
 */
package net.caldetra.mea.util.search;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.model.greenDao.Tag;
import net.caldetra.mea.network.request.RequestWithCallback;
import net.caldetra.mea.util.Log;

public class ParticipantSearchTask extends RequestWithCallback <ParticipantSearchParams, Integer, ParticipantSearchResult> {

    private static final String mTag = "SearchParticipantTask";

    /**
     * Starts as the caller's removed list, gains non-matches, loses persons that match again, and
     * is returned as the new removed list.
     */
    protected List<Person> mRemovedParticipantsList = new ArrayList<Person>();
    protected List<Person> mCurrentParticipantsList = new ArrayList<Person>();
    /**
     * Persons matching the new text, each added at most once.
     */
    protected List<Person> mResultParticipantsList = new ArrayList<Person>();
    protected List<Tag> mTagList = new ArrayList<Tag>();

    /**
     * Loop bounds for the two compare methods; the removed size is refreshed after every add or
     * delete so compareRemovedList always sees the list's real length.
     */
    private int mCurrentParticipantsListSize;
    private int mRemovedParticipantsListSize;

    /**
     * While true, compare moves matches back from the removed list and never files anyone as
     * removed.
     */
    private boolean mSelectRemovedFlag;
    /**
     * True only when there is no previous text; non-matches are then simply left out instead of
     * being recorded as removed.
     */
    private boolean mFirstCharFlag;
    /**
     * Set by compare once a removed person has been put into the result, so compareRemovedList
     * deletes that person from the removed list.
     */
    private boolean mAddedFromRemovedFlag;

    private String mSearchInput;
    private int mSegmentedControl;
    /**
     * 1 makes addParticipant take the person from the current list, 2 from the removed list.
     */
    private int mListSelector;

    @Override
    protected ParticipantSearchResult doInBackground(ParticipantSearchParams... params) {
        //initialize
        Log.d(mTag, "start search");
        mSegmentedControl = params[0].mSegmentedControl;
        mSearchInput = params[0].mSearchExpression;
        String oldSearchInput = params[0].mOldSearchExpression;
        mTagList.addAll(params[0].mTagList);
        mCurrentParticipantsList.addAll(params[0].mCurrentList);
        mRemovedParticipantsList.addAll(params[0].mRemovedList);
        mCurrentParticipantsListSize = mCurrentParticipantsList.size();
        mRemovedParticipantsListSize = mRemovedParticipantsList.size();

        mListSelector = 1;
        mFirstCharFlag = true;
        mSelectRemovedFlag = false;
        mAddedFromRemovedFlag = false;

        // With no previous text, only matches are collected, since no earlier result exists to
        // remove persons from.
        if (oldSearchInput == null || oldSearchInput.equals(""))
        {
            // first List creation
            compareCurrentList();
        } else
        {
            mFirstCharFlag = false;
            // scroll through old List
            mSelectRemovedFlag = !(mSearchInput.length() >= oldSearchInput.length());
            // A shorter text that is not part of the old one (old "abc", new "x") can also drop
            // current persons, so the current list is filtered anew first; old "abc", new "ab"
            // keeps every current person.
            boolean recheckCurrent = mSelectRemovedFlag && !oldSearchInput.toLowerCase().contains(mSearchInput.toLowerCase());

            //add current list to result list
            if(mSelectRemovedFlag)
            {
                mListSelector = 2;
                if (recheckCurrent) {
                    // Cleared for the recheck so compare files non-matching current persons as
                    // removed, then set again for the removed-list pass.
                    mSelectRemovedFlag = false;
                    compareCurrentList();
                    mSelectRemovedFlag = true;
                } else {
                    // The old text contains the new one, so anything that contained the old text
                    // still contains the new one and is kept without checking.
                    mResultParticipantsList.addAll(mCurrentParticipantsList);
                }
                compareRemovedList();
            } else
            {
                compareCurrentList();
            }
        }

        Log.d("Wert an PSR: ",""+mRemovedParticipantsList.size());
        // The removed list and the result are copied into the result object together with the text
        // just searched.
        ParticipantSearchResult result = new ParticipantSearchResult(mSearchInput, mRemovedParticipantsList, mResultParticipantsList);
        Log.d("Wert aus PSR: ",""+result.getRemovedList().size());

        return(result);
    }

    private void compareCurrentList() {

        for (int index = 0; index < mCurrentParticipantsListSize; index++) {
            // search
            boolean lastAttribute = false;

            // checkBoxPosition: 0
            if (mSegmentedControl == 0) {
                // lastAttribute turns true only for the final attribute, so a person is filed as
                // removed only after every attribute was tried and none put it into the result.
                compare(mCurrentParticipantsList.get(index).getFirstname(), index, lastAttribute);
                compare(mCurrentParticipantsList.get(index).getLastname(), index, lastAttribute);
                lastAttribute = true;
                // First and last name joined with a space, so a query that runs across both names
                // can match.
                compare(mCurrentParticipantsList.get(index).getFirstname() + " " + mCurrentParticipantsList.get(index).getLastname(), index, lastAttribute);
            }
            // checkBoxPosition: 1
            if (mSegmentedControl == 1) {
                lastAttribute = true;
                // Company is the only attribute in this mode, so it is also the last.
                compare(mCurrentParticipantsList.get(index).getCompany(), index, lastAttribute);
            }
            // checkBoxPosition: 2
            if (mSegmentedControl == 2) {
                compare(getTagName(mCurrentParticipantsList.get(index).getOwnTag1()), index, lastAttribute);
                compare(getTagName(mCurrentParticipantsList.get(index).getOwnTag2()), index, lastAttribute);
                lastAttribute = true;
                compare(getTagName(mCurrentParticipantsList.get(index).getOwnTag3()), index, lastAttribute);
            }
        }
    }

    private void compareRemovedList() {
        Log.d("compareRemovedList", "compareRemovedList started, ListSize: " + mRemovedParticipantsListSize);
        // The bound is re-read on every pass, because deleteFromRemovedList shrinks the list while
        // the loop runs.
        for (int index = 0; index < mRemovedParticipantsListSize; index++) {
            // search
            boolean lastAttribute = false;
            Log.d("compareRemovedList", "index: " + index);
            // checkBoxPosition: 0
            if (mSegmentedControl == 0) {
                compare(mRemovedParticipantsList.get(index).getFirstname(), index, lastAttribute);
                compare(mRemovedParticipantsList.get(index).getLastname(), index, lastAttribute);
                lastAttribute = true;
                compare(mRemovedParticipantsList.get(index).getFirstname() + " " + mRemovedParticipantsList.get(index).getLastname(), index, lastAttribute);
            }
            // checkBoxPosition: 1
            if (mSegmentedControl == 1) {
                lastAttribute = true;
                compare(mRemovedParticipantsList.get(index).getCompany(), index, lastAttribute);
            }
            // checkBoxPosition: 2
            if (mSegmentedControl == 2) {
                compare(getTagName(mRemovedParticipantsList.get(index).getOwnTag1()), index, lastAttribute);
                compare(getTagName(mRemovedParticipantsList.get(index).getOwnTag2()), index, lastAttribute);
                lastAttribute = true;
                compare(getTagName(mRemovedParticipantsList.get(index).getOwnTag3()), index, lastAttribute);
            }

            // After a delete the next person shifts into this index; stepping back one makes the
            // loop's increment land on it again. Example: deleting index 2 of 5 leaves 4 persons,
            // and the new index 2 is checked next.
            if (mAddedFromRemovedFlag) {
                deleteFromRemovedList(index);
                mAddedFromRemovedFlag = false;

                // index correction (to check the same position again)
                index = index - 1;
            }
        }
    }

    //---------------------------------------------------------------------------------------------
    // compare
    //---------------------------------------------------------------------------------------------
    private void compare(String _sourceExpression, int _index, boolean _lastAtt) {
        // Both sides are lower-cased, so matching is a case-insensitive substring test.
        String source = _sourceExpression.toLowerCase();
        String searchExpression = mSearchInput.toLowerCase();

        if (source.contains(searchExpression)) {
            // sought expression is in source

            // If nothing was removed from the list: search in current list
            if (!mSelectRemovedFlag) {
                // for each position once
                if (!currentAlreadyInResultList(_index)) {
                    // The selector is set before addParticipant, which reads it to choose the
                    // source list.
                    mListSelector = 1;
                    addParticipant(_index);
                }
            } else {
                // search in removed list
                if (!removedAlreadyInResultList(_index)) {
                    mListSelector = 2;
                    // addParticipant returns true with selector 2, which tells compareRemovedList
                    // to delete this person from the removed list.
                    mAddedFromRemovedFlag = addParticipant(_index);
                }
            }
        } else {
            // if not first character is viewed and sought expression is not in source and this is last term of the person:
            if (!mSelectRemovedFlag && !mFirstCharFlag && _lastAtt) {
                // if person is not in current list and not in removed list
                if ((!currentAlreadyInResultList(_index) && (!alreadyInRemoved(_index)))) {
                    // add as potentially removed person
                    addRemovedParticipant(_index);
                }
            }
        }
    }

    //---------------------------------------------------------------------------------------------
    // alreadyInResultList
    //---------------------------------------------------------------------------------------------
    private boolean currentAlreadyInResultList(int _index) {
        // Compares by ID, not by reference, with a linear scan of the result, so a person matching
        // several attributes is added only once.
        Log.d("currentAlreadyInResultList", "currentAlreadyInResultList started - SizeOfResult = " + mResultParticipantsList.size());
        int SearchedListSize = mResultParticipantsList.size();
        boolean alreadyIn = false;

        //participant matches with a participant in result list:
        if (SearchedListSize != 0) {
            for (int searchListIndex = 0; searchListIndex < SearchedListSize; searchListIndex++) {
                if (mCurrentParticipantsList.get(_index).getID().equals(mResultParticipantsList.get(searchListIndex)
                        .getID())) {
                    alreadyIn = true;
                    break;
                }
            }
        }
        return alreadyIn;
    }

    /**
     * Same ID scan for the removed-list person at the index; once that person has been added,
     * later attributes find it here and leave the delete flag set.
     */
    private boolean removedAlreadyInResultList(int _index) {
        Log.d("removedAlreadyInResultList", "removedAlreadyInResultList started");
        int SearchedListSize = mResultParticipantsList.size();
        boolean alreadyIn = false;

        //participant matches with a participant in result list:
        if (SearchedListSize != 0) {
            for (int searchListIndex = 0; searchListIndex < SearchedListSize; searchListIndex++) {
                if (mRemovedParticipantsList.get(_index).getID().equals(mResultParticipantsList.get(searchListIndex).getID())) {
                    alreadyIn = true;
                    break;
                }
            }
        }
        return alreadyIn;
    }

    //---------------------------------------------------------------------------------------------
    //alreadyInRemoved
    //---------------------------------------------------------------------------------------------
    private boolean alreadyInRemoved(int _index) {
        // Checks by ID whether the current-list person at the index is already in the removed
        // list, so no one is listed there twice.
        Log.d("alreadyInRemoved", "alreadyInRemoved started, index: " + _index);
        int SearchedListSize = mRemovedParticipantsList.size();
        boolean alreadyIn = false;

        //participant matches with a participant in removed list:
        if (SearchedListSize != 0) {
            for (int searchListIndex = 0; searchListIndex < SearchedListSize; searchListIndex++) {
                if (mCurrentParticipantsList.get(_index).getID().equals(mRemovedParticipantsList.get(searchListIndex).getID())) {
                    alreadyIn = true;
                    break;
                }
            }
        }
        return alreadyIn;
    }

    //---------------------------------------------------------------------------------------------
    //add participant to result list
    //---------------------------------------------------------------------------------------------
    private boolean addParticipant(int _index) {
        // Returns true only when the person came from the removed list; a selector other than 1 or
        // 2 adds nothing.
        boolean result = false;
        Log.d("addParticipant", "addParticipant started, index: " + _index);
        switch (mListSelector) {
            case 1:
                mResultParticipantsList.add(mCurrentParticipantsList.get(_index));
                break;
            case 2:
                mResultParticipantsList.add(mRemovedParticipantsList.get(_index));
                result = true;
                break;
        }
        return result;
    }

    //---------------------------------------------------------------------------------------------
    // addPersonToRemovedList
    //---------------------------------------------------------------------------------------------
    private void addRemovedParticipant(int _index) {
        //potentially removed person is now in removed list
        mRemovedParticipantsList.add(mCurrentParticipantsList.get(_index));
        // The size update below also lengthens the bound of compareRemovedList, so persons filed
        // as removed during a recheck are scanned in the removed-list pass that follows.
        Log.d("addedRemoved", mCurrentParticipantsList.get(_index).getFirstname() + " " + mCurrentParticipantsList.get(_index).getLastname() + "- RemovedSize: " + mRemovedParticipantsList.size());
        // remember List size:
        mRemovedParticipantsListSize = mRemovedParticipantsList.size();
    }

    //---------------------------------------------------------------------------------------------
    // delete Person from Removed List
    //---------------------------------------------------------------------------------------------
    private void deleteFromRemovedList(int _index) {
        //remove participant from removed List
        Log.d("deletedRemoved", mRemovedParticipantsList.get(_index).getFirstname() + " " + mRemovedParticipantsList.get(_index).getLastname());
        // Removes by position (the int overload) and shifts later persons down one; the size
        // refresh after it keeps the loop bound in step.
        mRemovedParticipantsList.remove(_index);
        //remember List size:
        mRemovedParticipantsListSize = mRemovedParticipantsList.size();
    }

    //---------------------------------------------------------------------------------------------
    // get Tag Name
    //---------------------------------------------------------------------------------------------
    private String getTagName(int tagID) {

        String Name;

        // Linear scan by id; the first matching tag wins.
        for (int Index = 0; Index < mTagList.size(); Index++) {
            if (mTagList.get(Index).getId() == tagID) {
                Name = mTagList.get(Index).getName();
                return Name;
            }
        }
        // No tag has this id: the empty name matches only an empty query.
        Name = "";
        return Name;
    }
}
