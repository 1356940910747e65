/*
 * Shows sponsors in a grid filtered by one sponsor category, with a drop-down dialog for switching
 * category when there are at least two categories that have sponsors. onCreateView loads the
 * categories ordered by position and drops the empty ones. onStart wires up the selector, restores
 * the last category index from global preferences and builds the grid adapter for the resulting
 * filter string. onPause writes the index back to preferences. A deep link stores a matching index
 * in the same preference, and getCategoryIndex skips empty categories exactly as
 * removeEmptyCategories does, so both count positions the same way.
 */
package net.caldetra.mea.view.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.caldetra.mea.model.greenDao.SponsorCategory;
import net.caldetra.mea.model.greenDao.SponsorCategoryDao;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.view.adapter.SponsorImageAdapter;

public class SponsorsFragment extends MeaFragment {

    /**
     * Static, so every instance shares one name, and setName on any instance changes the title
     * that onStart sets.
     */
    private static String mName;
    private static final String TAG = "SponsorsFragment";

    private List<SponsorCategory> mCategoryList;
    private ViewGroup mParentViewGroup;

    private View mSponsorView;
    private GridView mSponsorsGrid;
    private String mFilter;
    private RelativeLayout mCategoryLayout;
    private Dialog mCategoryMenu;
    /**
     * Position in the filtered mCategoryList; -1 fails the range check in selectLastUsedCategory,
     * so the default filter is kept.
     */
    private int mLastCategoryIndex = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        mSponsorView = inflater.inflate(R.layout.sponsors, container, false);
        mSponsorView.setBackgroundColor(mGlobalPreferences.getBackgroundColor());
        mParentViewGroup = container;

        // The list is ordered by CategoryPosition, and that order is what the stored preference
        // index refers to.
        mCategoryList = mDaoSession.getSponsorCategoryDao().queryBuilder().orderAsc(SponsorCategoryDao.Properties.CategoryPosition).list();
        // After this call, each index in mCategoryList refers to a category with at least one
        // sponsor.
        removeEmptyCategories();

        // One dialog per view; categoryMenuControl styles and fills it only when the selector is
        // shown.
        mCategoryMenu = new Dialog(mActivity);
        mCategoryMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return mSponsorView;
    }


    @Override
    public void onStart() {
        mGoogleAnalytics.trackScreen("Sponsors", mActivity.getApplicationContext());
        enableMenuButton();
        setTitle(mName);

        mSponsorsGrid = (GridView) mSponsorView.findViewById(R.id.sponsorsGridView);
        mCategoryLayout = (RelativeLayout) mSponsorView.findViewById(R.id.categoryButtonLayout);

        // Order matters: categoryMenuControl sets the default filter, then selectLastUsedCategory
        // may replace it with the stored category if its index is still in range.
        categoryMenuControl();
        setCategorySelectorButtonText(mFilter);
        selectLastUsedCategory();

        // Runs after the filter is settled, so the adapter is built with the final category.
        updateView();
        super.onStart();
    }

    @Override
    public void onPause() {
        // Holds either the value loaded in onStart or the last menu choice, so an unchanged
        // selection is written back as it was.
        mGlobalPreferences.setSponsorCategory(mLastCategoryIndex);
        super.onPause();
    }

    @Override
    public boolean initDeepLinkParams(String params) {
        // The category id is the second "/" segment, e.g. "x/12" gives filter[1] = "12"; with no
        // second segment nothing changes and true is returned.
        String[] filter = params.split("/");
        if(filter.length > 1) {
            long categoryID;
            try {
                categoryID = Long.parseLong(filter[1]);
            } catch (Exception e) {
                Log.w("SponsorsFragment", "initDeepLinkParams - Can not parse long values.");
                return false;
            }
            // load returns null for an unknown id.
            SponsorCategory category = mDaoSession.getSponsorCategoryDao().load(categoryID);
            if(category == null) {
                Log.w("SponsorsFragment", "initDeepLinkParams - Unknown category id.");
                return false;
            }
            // categoryMenuControl reassigns mFilter in onStart, so the stored index below is what
            // selectLastUsedCategory uses to reapply this category.
            mFilter = category.getCategoryName();
            // An id whose category has no sponsors maps to index 0.
            mGlobalPreferences.setSponsorCategory(getCategoryIndex(categoryID));
        }
        return true;
    }


    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    /**
     * Walks backwards so each removal shifts only elements already visited; e.g. removing index 2
     * of 4 leaves indices 0 and 1 untouched.
     */
    private void removeEmptyCategories() {
        for(int i = mCategoryList.size() - 1; i >= 0; i--) {
            if(mCategoryList.get(i).getSponsorList().isEmpty()) {
                mCategoryList.remove(i);
            }
        }
    }

    private void selectLastUsedCategory() {
        mLastCategoryIndex = mGlobalPreferences.getSponsorCategory();
        // Rejects -1 and indices left stale when the number of non-empty categories has since
        // shrunk.
        if(mLastCategoryIndex >= 0 && mLastCategoryIndex < mCategoryList.size()) {
            mFilter = mCategoryList.get(mLastCategoryIndex).getCategoryName();
            setCategorySelectorButtonText(mFilter);
            enableGridView();
        }
    }

    private void updateView() {
        Log.d(TAG, "updateView");
        // A new adapter is built on every call; the filter is passed as a category name string,
        // not an index.
        mSponsorsGrid.setAdapter(new SponsorImageAdapter(mController.getCurrentApplication(), getFragmentManager(), mFilter, mSponsorsGrid));
    }


    private void categoryMenuControl() {
        // With zero or one non-empty category the selector is hidden and the filter becomes the
        // "all sponsors" string.
        if (mCategoryList.size() > 1) {
            mCategoryLayout.setVisibility(View.VISIBLE);
            mCategoryLayout.setBackgroundColor(mGlobalPreferences.getListItemBackgroundColor());
            mCategoryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCategoryMenu.show();
                }
            });

            mFilter = mCategoryList.get(0).getCategoryName();
            // Transparent and undimmed window; the dimming effect comes from disableGridView
            // instead.
            mCategoryMenu.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mCategoryMenu.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            mCategoryMenu.setCancelable(true);

            fillPopUpMenu();

            WindowManager.LayoutParams dialogParams = mCategoryMenu.getWindow().getAttributes();
            dialogParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            // Offset equals the title bar height plus the category button height, which places the
            // dialog directly below the button.
            dialogParams.y = (int) (mResources.getDimension(R.dimen.titleBarHeight) + mResources.getDimension(R.dimen.sponsorsCategoryButtonHeight));
            mCategoryMenu.getWindow().setAttributes(dialogParams);

            mCategoryMenu.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    disableGridView();
                }
            });

            // Cancel covers back presses and outside touches because the dialog is cancelable; the
            // item click path restores the grid itself.
            mCategoryMenu.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mCategoryMenu.dismiss();
                    enableGridView();
                }
            });

            ImageView dropDrownArrow = (ImageView) mSponsorView.findViewById(R.id.dropDownArrow);
            dropDrownArrow.setColorFilter(mGlobalPreferences.getCorporateColor());
        } else {
            mFilter = mResources.getString(R.string.allSponsors);
            mCategoryLayout.setVisibility(View.GONE);
        }

    }

    private void fillPopUpMenu() {
        LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout popupLayout = (LinearLayout) layoutInflater.inflate(R.layout.sponsor_category_menu, mParentViewGroup, false);
        // Items are added in list order, so each item's categoryNumber equals its index in
        // mCategoryList.
        for (int indexForCategory = 0; indexForCategory < mCategoryList.size(); indexForCategory++) {
            final int categoryNumber = indexForCategory;
            LinearLayout itemLayout = (LinearLayout) layoutInflater.inflate(R.layout.sponsor_category_menu_item, mParentViewGroup, false);
            TextView category = (TextView) itemLayout.findViewById(R.id.categoryTextView);
            View divider = itemLayout.findViewById(R.id.categoryDivider);

            divider.setBackgroundColor(mGlobalPreferences.getListItemDividerColor());
            category.setText(mCategoryList.get(indexForCategory).getCategoryName());
            category.setBackgroundColor(mGlobalPreferences.getListItemBackgroundColor());
            category.setTextColor(mGlobalPreferences.getContentTextColor());
            category.setTag(indexForCategory);

            category.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mFilter = mCategoryList.get(categoryNumber).getCategoryName();
                    setCategorySelectorButtonText(mFilter);
                    mCategoryMenu.dismiss();
                    enableGridView();
                    updateView();
                    // Remembered so onPause can persist the choice.
                    mLastCategoryIndex = categoryNumber;
                }
            });

            // The last item hides its divider.
            if (indexForCategory == mCategoryList.size() - 1) {
                divider.setVisibility(View.GONE);
            }
            popupLayout.addView(itemLayout);
        }
        mCategoryMenu.setContentView(popupLayout);
    }


    private void setCategorySelectorButtonText(String text) {
        TextView buttonText = (TextView) mSponsorView.findViewById(R.id.categoryButton);
        buttonText.setText(text);
        buttonText.setTextColor(mGlobalPreferences.getCorporateColor());
    }

    private void disableGridView() {
        mSponsorsGrid.setBackgroundColor(mActivity.getResources().getColor(R.color.black));
        // Newer versions set the view alpha directly, while older ones hold 0.5 with a zero-length
        // AlphaAnimation kept by setFillAfter.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            mSponsorsGrid.setAlpha(0.5f);
        } else {
            AlphaAnimation alpha = new AlphaAnimation(0.5F, 0.5F);
            alpha.setDuration(0);
            alpha.setFillAfter(true);
            mSponsorsGrid.startAnimation(alpha);
        }
    }

    private void enableGridView() {
        mSponsorsGrid.setBackgroundColor(mGlobalPreferences.getBackgroundColor());
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            mSponsorsGrid.setAlpha(1f);
        } else {
            AlphaAnimation alpha = new AlphaAnimation(1F, 1F);
            alpha.setDuration(0);
            alpha.setFillAfter(true);
            mSponsorsGrid.startAnimation(alpha);
        }
    }

    /**
     * Re-queries the whole table instead of reading mCategoryList and counts only categories with
     * sponsors; e.g. for A (empty), B, C, C's id gives index 1.
     */
    private int getCategoryIndex(long categoryID) {
        int index = 0;
        List<SponsorCategory> categoryList = mDaoSession.getSponsorCategoryDao().queryBuilder().orderAsc(SponsorCategoryDao.Properties.CategoryPosition).list();
        for(SponsorCategory sponsorCategory : categoryList) {
            if(!sponsorCategory.getSponsorList().isEmpty()) {
                if(sponsorCategory.getId() == categoryID) {
                    return index;
                }
                index++;
            }
        }
        // unknown category falls back to the first one
        return 0;
    }

}
