/*
 * Backs a list of exhibitors loaded from the exhibitor DAO, ordered by ExhibitorComparator, by its
 * reverse, or reduced to favorites. refreshData fetches a fresh query builder and reruns sortBy
 * with the stored mode, and the constructor calls it so the list exists before the first getView.
 * Each row shows the name cut after three lines and a star that toggles and persists the favorite
 * flag, and a tap opens ExhibitorDetailsFragment. In favorites mode, unstarring fades the row out
 * and then re-sorts, so the row leaves the list and the activity's placeholder shows once no
 * favorites remain.
 */
package net.caldetra.mea.view.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Exhibitor;
import net.caldetra.mea.model.greenDao.ExhibitorDao;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.comparators.ExhibitorComparator;
import net.caldetra.mea.view.customViews.MeaLightTextView;
import net.caldetra.mea.view.fragments.ExhibitorDetailsFragment;

public class ExhibitorListViewAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<Exhibitor> mExhibitorsList;
    private int mLayoutResourceId;
    private GlobalPreferences mGlobalPreferences;
    private FragmentManager mFragmentManager;
    private Activity mActivity;
    private Resources mResources;
    /**
     * Scratch list used only by mode 3 to collect favorites; every sortBy branch clears it first,
     * so entries never carry over between calls.
     */
    private List<Exhibitor> mFavExhibitorsList;
    private QueryBuilder<Exhibitor> mQbExhibitor;
    private ExhibitorDao mExhibitorDao;
    /**
     * Current sort mode: 0 is ascending by ExhibitorComparator, 1 is the reverse, and 3 is
     * favorites only. It is kept so that refreshData and the unfavorite animation can rerun the
     * same mode.
     */
    private int mSortBy;

    public ExhibitorListViewAdapter(Activity a, int layResId, FragmentManager fManager){
        mLayoutResourceId = layResId;
        mFragmentManager = fManager;
        mGlobalPreferences = GlobalPreferences.getInstance();
        mSortBy = 0;
        mActivity = a;
        mInflater = mActivity.getLayoutInflater();
        mResources = mActivity.getResources();
        mFavExhibitorsList = new ArrayList<Exhibitor>();

        // Loads the list now; getCount returns 0 until this has assigned mExhibitorsList.
        refreshData();
    }

    public void refreshData() {
        // The DAO and query builder are fetched again on each refresh, so sortBy lists through the
        // session current at that moment.
        mExhibitorDao = DatabaseController.getDaoSession().getExhibitorDao();
        mQbExhibitor = mExhibitorDao.queryBuilder();
        sortBy(mSortBy);
        notifyDataSetChanged();
    }

    /**
     * Each branch re-queries all exhibitors rather than reordering the current list, so database
     * changes such as favorite flags are picked up. Values other than 0, 1 and 3 only store the
     * mode and leave the list as it was.
     */
    public void sortBy(final int sortBy) {
        mSortBy = sortBy;
        if (this.mSortBy == 0) {
            mFavExhibitorsList.clear();

            mExhibitorsList = mQbExhibitor.list();
            Collections.sort(mExhibitorsList, new ExhibitorComparator());
        } else if (this.mSortBy == 1) {
            mFavExhibitorsList.clear();

            mExhibitorsList = mQbExhibitor.list();
            Collections.sort(mExhibitorsList, new ExhibitorComparator());
            // Reversing the ascending sort gives descending order without a second comparator.
            Collections.reverse(mExhibitorsList);
        } else if(this.mSortBy == 3) {
            mFavExhibitorsList.clear();

            mExhibitorsList = mQbExhibitor.list();
            Exhibitor currentExhibitor;
            // getCount reads mExhibitorsList, which was just reassigned, so this is the size of
            // the fresh query result.
            int exhibitorsListSize = getCount();
            // isFav exhibitor in seperater list. this is way easier than adding manually
            // deleting and then resorting.
            for(int index = 0; index < exhibitorsListSize; index++) {
                currentExhibitor = mExhibitorsList.get(index);
                if(currentExhibitor.getFavorite()) {
                    mFavExhibitorsList.add(currentExhibitor);
                }
            }
            // The query result is emptied and refilled with the favorites. mFavExhibitorsList
            // still holds them, so they survive the clear; with none starred, the list stays
            // empty.
            mExhibitorsList.clear();
            mExhibitorsList.addAll(mFavExhibitorsList);
            if(!mExhibitorsList.isEmpty()) {
                Collections.sort(mExhibitorsList, new ExhibitorComparator());
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View currentView;
        ViewHolder viewHolder;
        final Exhibitor currentExhibitor = mExhibitorsList.get(position);

        if(convertView == null) {
            convertView = mInflater.inflate(mLayoutResourceId, parent, false);
            convertView.setBackgroundColor(mGlobalPreferences.getListItemBackgroundColor());

            viewHolder = new ViewHolder();
            viewHolder.listEntry = (LinearLayout) convertView.findViewById(R.id.exhibitorListEntry);
            viewHolder.arrowIcon = (ImageView) convertView.findViewById(R.id.arrowIcon);
            // The placeholder is looked up in the activity, not in the row, so every holder points
            // at the same screen-level empty-list label.
            viewHolder.placeHolder = (MeaLightTextView) mActivity.findViewById(R.id.favPlaceHolder);
            viewHolder.favIcon = (ImageView) convertView.findViewById(R.id.favIcon);
            viewHolder.listTextView = (TextView) convertView.findViewById(R.id.exhibitorName);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final View rowView = convertView;
        final MeaLightTextView placeHolder = viewHolder.placeHolder;
        final ImageView favIcon = viewHolder.favIcon;

        // With favorites disabled the star is hidden and, further down, the name gets a left
        // padding instead.
        if(!mGlobalPreferences.getExhibitorsListFavEnabled()) {
            favIcon.setVisibility(View.GONE);
        } else {
            if(!currentExhibitor.getFavorite()) {
                favIcon.setImageDrawable(mResources.getDrawable(R.drawable.fav_star_empty));
            } else {
                favIcon.setImageDrawable(mResources.getDrawable(R.drawable.fav_star_filled));
            }
            // Tints the star with the corporate color; SRC_ATOP paints only where the star
            // drawable is opaque.
            favIcon.setColorFilter(mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.SRC_ATOP);

        }

        // The listener captures this row's exhibitor and is set again on every bind, so a recycled
        // row toggles the exhibitor it now shows. Starring persists through insertOrReplace in
        // every mode; unstarring in favorites mode also removes the row from the list.
        favIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!currentExhibitor.getFavorite()) {
                    // change state, save it, notify provider
                    notifyDataSetChanged();

                    currentExhibitor.setFavorite(true);
                    mExhibitorDao.insertOrReplace(currentExhibitor);
                } else {
                    // sort by fav... retrieve value... delete + notify provider + resort list
                    if(mSortBy == 3) {
                        // change state, save it, notify provider
                        currentExhibitor.setFavorite(false);
                        notifyDataSetChanged();
                        mExhibitorDao.insertOrReplace(currentExhibitor);

                        // fade the row out, then resort the list and update the placeholder text
                        AlphaAnimation fadeout = new AlphaAnimation(1f, 0f);
                        fadeout.setDuration(500);
                        fadeout.setAnimationListener(new Animation.AnimationListener() {
                            public void onAnimationEnd(Animation arg0) {
                                notifyDataSetChanged();
                                sortBy(mSortBy);
                                // Restores the clickability that onAnimationStart turned off.
                                rowView.setClickable(true);
                                favIcon.setClickable(true);
                                // After re-sorting, an empty favorites list reveals the activity
                                // placeholder; otherwise it is hidden.
                                if(mExhibitorsList.isEmpty()) {
                                    placeHolder.setVisibility(View.VISIBLE);
                                } else {
                                    placeHolder.setVisibility(View.GONE);
                                }
                            }

                            public void onAnimationRepeat(Animation arg0) {}

                            public void onAnimationStart(Animation arg0) {
                                // Row and star are unclickable while fading, so a second tap
                                // cannot toggle the exhibitor mid-animation.
                                rowView.setClickable(false);
                                favIcon.setClickable(false);
                            }
                        });
                        rowView.setAnimation(fadeout);
                    } else {
                        // change state, save it, notify provider
                        currentExhibitor.setFavorite(false);
                        notifyDataSetChanged();
                        mExhibitorDao.insertOrReplace(currentExhibitor);
                    }
                }
            };
        });

        currentView = rowView;


        final TextView listTextView = viewHolder.listTextView;
        listTextView.setText(mExhibitorsList.get(position).getName());

        listTextView.setTextColor(mGlobalPreferences.getContentTextColor());

        ViewTreeObserver vto = listTextView.getViewTreeObserver();

        // The line count is known only after layout, so the check waits for the next global layout
        // pass. It removes itself first, so it runs once per bind.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = listTextView.getViewTreeObserver();
                obs.removeGlobalOnLayoutListener(this);

                // cut the name after the third line and end it with an ellipsis
                if(listTextView.getLineCount() > 3) {
                        // Trims the text so that three lines end in an ellipsis: getLineEnd(2) is
                        // the offset just past the third line, and three characters are dropped to
                        // make room for "...". If the third line ends at offset 90, the first 87
                        // characters plus "..." are kept, 90 in all.
                        int lineEndOffset = listTextView.getLayout().getLineEnd(2);
                        lineEndOffset -= 3;
                        String text = listTextView.getText().subSequence(0, lineEndOffset) + "...";
                        listTextView.setText(text);
                }
            }
        });

        if(!mGlobalPreferences.getExhibitorsListFavEnabled()) {
            listTextView.setPadding((int) mResources.getDimension(R.dimen.exhibitorListPaddingLeft), 0 , 0 , 0);
        }

        viewHolder.listEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExhibitorDetailsFragment exhibitorsDetailsFragment = new ExhibitorDetailsFragment(currentExhibitor.getId());
                // Replaces the main view with this exhibitor's details by ID; the back stack entry
                // lets back return to the list.
                mFragmentManager.beginTransaction().replace(R.id.mainView, exhibitorsDetailsFragment).addToBackStack("EXHIBITOR_DETAIL").commit();
            }
        });

        viewHolder.arrowIcon.setColorFilter(mGlobalPreferences.getCorporateColor());

        return currentView;
    }

    @Override
    public int getCount() {
        // Zero before the first query has assigned the list.
        return (mExhibitorsList != null) ? mExhibitorsList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; getView reads mExhibitorsList directly instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Caches the row's child views in the row's tag, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView listTextView;
        LinearLayout listEntry;
        ImageView arrowIcon;
        ImageView favIcon;
        MeaLightTextView placeHolder;
    }
}
