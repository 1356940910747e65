/*
 * Lets the user choose own tags and searched tags from every stored Tag record, each shown as a
 * toggling CheckBox in one of two flow layouts. Each group accepts at most three checks; a
 * listener unchecks any box that would push its group over the cap. The back button is only
 * enabled while six boxes are checked in total, which means three in each group. Going back
 * compares the checked tag ids with the profile's lists, writes any change into the profile,
 * reports the changed flag to a SettingsFragment and pops the back stack.
 */
package net.caldetra.mea.view.fragments;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.caldetra.mea.interfaces.BackButtonListener;
import net.caldetra.mea.model.entity.login.Profile;
import net.caldetra.mea.model.greenDao.Tag;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.customViews.FlowLayout;

public class EditTagsFragment extends MeaFragment implements BackButtonListener {

    /**
     * Per-group cap; twice this value is the total of 6 that the back button checks for.
     */
    private static final int MAX_SELECTED_TAG_COUNT = 3;
    /**
     * Static, so the name is shared by every instance.
     */
    private static String mName;
    /**
     * Loaded from the database on first fill and sorted in place by id inside fillTags.
     */
    private List<Tag> mAllTags;
    // Views
    private FlowLayout mMyTags;
    private FlowLayout mSearchedTags;
    /**
     * Set by processInput and handed to SettingsFragment.callBackForTags on leaving.
     */
    private boolean mTagsChanged;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.edit_tags_fragment, container, false);
        view.setBackgroundColor(mGlobalPreferences.getBackgroundColor());
        return view;
    }

    @Override
    public void onStart() {
        mGoogleAnalytics.trackScreen("Edit Tags", mActivity.getApplicationContext());
        this.setTitle(L.get("features//profile//edittags//navigation//nav_item_title"));
        disableMenuButton();

        mMyTags = (FlowLayout) getView().findViewById(R.id.myTags);
        mSearchedTags = (FlowLayout) getView().findViewById(R.id.searchedTags);

        TextView myTags = (TextView) getView().findViewById(R.id.editTagsHeader);
        myTags.setTextColor(mGlobalPreferences.getContentTextColor());
        myTags.setText(L.get("features//profile//edittags//label//lbl_hastags"));

        TextView searchedTags = (TextView) getView().findViewById(R.id.searchedTagsHeader);
        searchedTags.setTextColor(mGlobalPreferences.getContentTextColor());
        searchedTags.setText(L.get("features//profile//edittags//label//lbl_searchtags"));

        // The layouts are filled only while both are empty, so a restart with the view kept shows
        // the user's current checks instead of reloading them from the profile.
        if (mMyTags.getChildCount() == 0 && mSearchedTags.getChildCount() == 0) {
            mAllTags = mDaoSession.getTagDao().loadAll();

            fillTags(mMyTags, mSessionController.getLoginData().getProfile().getHasTags());
            fillTags(mSearchedTags, mSessionController.getLoginData().getProfile().getSearchTags());
        }

        // Paired with removeBackButtonListener in onDestroyView.
        mActivity.setBackButtonListener(this);

        // Sets the initial button state from the checks restored out of the profile.
        checkBackButtonVisibility();

        super.onStart();
    }

    @Override
    protected void handleBackButton() {
        backButtonPressed();
    }

    @Override
    public void backButtonPressed() {
        // Back does nothing until six boxes are checked; with a cap of three per group, that means
        // exactly three in each.
        if (getSelectedTagsCount(mMyTags) + getSelectedTagsCount(mSearchedTags) == 6) {
            processInput();
            backToSettings();
        }
    }

    @Override
    public void onDestroyView() {
        mActivity.removeBackButtonListener(this);
        super.onDestroyView();
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    private void processInput() {
        Profile currentProfile = mSessionController.getLoginData().getProfile();
        List<String> originalTags = currentProfile.getHasTags();
        List<String> originalSearchedTags = currentProfile.getSearchTags();
        // If either stored list is null, no comparison is made and the new selection is always
        // written.
        boolean availableOriginalTags = originalTags != null && originalSearchedTags != null ? true : false;
        List<String> changedTags = getTags(mMyTags);
        List<String> changedSearchedTags = getTags(mSearchedTags);
        if (availableOriginalTags) {
            // Sums the sizes of the difference lists for both pairs; any total above zero counts
            // as a change and overwrites both lists.
            int countOfDifferentTags = Utils.getDifferencesListString(originalTags, changedTags, "Own Tags").size() + Utils.getDifferencesListString(originalSearchedTags, changedSearchedTags, "Searched Tags").size();
            if (countOfDifferentTags > 0) {
                currentProfile.setHasTags(changedTags);
                currentProfile.setSearchTags(changedSearchedTags);
                mTagsChanged = true;
            }
        } else {
            currentProfile.setHasTags(changedTags);
            currentProfile.setSearchTags(changedSearchedTags);
            mTagsChanged = true;
        }
    }

    private void backToSettings() {
        FragmentManager fragmentManager = getFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        // Uses the first SettingsFragment found, skipping null entries that getFragments can
        // return, then pops the back stack whether or not one was found.
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment instanceof SettingsFragment) {
                ((SettingsFragment) fragment).callBackForTags(mTagsChanged);
                break;
            }
        }
        fragmentManager.popBackStack();
    }

    /**
     * Returns the ids of the checked boxes as strings, in layout order, which is ascending id
     * order after fillTags.
     */
    private List<String> getTags(FlowLayout tagsGroup) {
        List<String> ret = new ArrayList<String>(MAX_SELECTED_TAG_COUNT);
        CheckBox child;
        for (int i = 0; i < tagsGroup.getChildCount(); ++i) {
            child = (CheckBox) tagsGroup.getChildAt(i);
            if (child.isChecked()) {
                ret.add(String.valueOf(((Tag) tagsGroup.getChildAt(i).getTag()).getId()));
            }
        }
        return ret;
    }

    private void fillTags(final FlowLayout tagsLayout, List<String> userTags) {
        tagsLayout.removeAllViews();

        // Sorts ascending by id using explicit comparisons, so the boxes appear in id order in
        // both layouts.
        Collections.sort(mAllTags, new Comparator<Tag>() {
            @Override
            public int compare(Tag tag1, Tag tag2) {
                return tag1.getId() == tag2.getId() ? 0 : tag1.getId() < tag2.getId() ? -1 : 1;
            }
        });
        for (final Tag tag : mAllTags) {
            final CheckBox checkBox = new CheckBox(mActivity);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            checkBox.setLayoutParams(params);
            checkBox.setTextColor(mGlobalPreferences.getContentTextColor());
            checkBox.setButtonDrawable(android.R.color.transparent);
            checkBox.setText(tag.getName());
            checkBox.setTag(tag);
            // The check mark is removed, so the checked state shows only through the background
            // drawable set below.
            checkBox.setButtonDrawable(null);

            // Checked boxes use the corporate color and unchecked ones use the background color;
            // both drawables are loaded separately for each box.
            StateListDrawable states = new StateListDrawable();
            GradientDrawable checkedDrawable = ((GradientDrawable) loadCheckboxResource(R.xml.checked_checkbox));
            GradientDrawable uncheckedDrawable = ((GradientDrawable) loadCheckboxResource(R.xml.unchecked_checkbox));
            checkedDrawable.setColor(mGlobalPreferences.getCorporateColor());
            uncheckedDrawable.setColor(mGlobalPreferences.getBackgroundColor());
            states.addState(new int[]{android.R.attr.state_checked},
                    checkedDrawable);
            states.addState(new int[]{-android.R.attr.state_checked},
                    uncheckedDrawable);

            checkBox.setBackgroundDrawable(states);

            // Boxes are pre-checked before the listener is attached, so the cap handler doesn't
            // run for stored selections.
            if (containsTag(userTags, tag.getId()))
                checkBox.setChecked(true);

            setCheckboxTextColor(checkBox);

            checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton btn, boolean status) {
                    // The count already includes the box just checked: with three checked, a
                    // fourth gives 4 > 3 and is unchecked again. That re-fires this listener with
                    // status false, which only refreshes colors and the button.
                    if (status && getSelectedTagsCount(tagsLayout) > MAX_SELECTED_TAG_COUNT) {
                        btn.setChecked(false);
                    }
                    setCheckboxTextColor(checkBox);
                    checkBackButtonVisibility();
                }
            });
            tagsLayout.addView(checkBox);
        }
    }

    private void checkBackButtonVisibility() {
        // Enables back only at 6 selected in total; any other count disables it.
        if (getSelectedTagsCount(mMyTags) + getSelectedTagsCount(mSearchedTags) == 6) {
            enableBackButton();
        } else {
            disableBackButton();
        }
    }

    private int getSelectedTagsCount(FlowLayout tagsGroup) {
        int ret = 0;
        CheckBox child;
        for (int i = 0; i < tagsGroup.getChildCount(); ++i) {
            child = (CheckBox) tagsGroup.getChildAt(i);
            if (child.isChecked()) {
                ++ret;
            }
        }
        return ret;
    }

    /**
     * Returns false for a null list. Each stored entry is parsed as an int and compared with the
     * tag's long id, so a non-numeric entry throws NumberFormatException.
     */
    private boolean containsTag(List<String> tags, long tagId) {
        boolean ret = false;
        if (tags != null) {
            for (String tag : tags) {
                if (Integer.parseInt(tag) == tagId) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }
}
