/*
 * Backs a list of points of interest whose first row is a fixed hint header and whose remaining
 * rows show each point's index and name. refreshData loads every stored point through the DAO
 * session, orders them with the index comparator and inserts a null placeholder at position 0.
 * That way row positions line up with list indexes, and getCount includes the header. getView
 * picks the header or entry layout by position, replaces a recycled view of the wrong kind, and
 * highlights the row whose position matches the fragment's current selection.
 */
package net.caldetra.mea.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import java.util.Collections;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.PointsOfInterest;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.comparators.PointsOfInterestIndexComparator;
import net.caldetra.mea.view.customViews.MeaLightTextView;
import net.caldetra.mea.view.customViews.MeaRegularTextView;
import net.caldetra.mea.view.fragments.PointsOfInterestFragment;

public class PointsOfInterestListViewAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private int mLayoutResourceId;
    private GlobalPreferences mGlobalPreferences;
    /**
     * Points sorted by index, with a null at index 0 standing for the header; a point's row
     * position equals its index in this list.
     */
    private List<PointsOfInterest> mPointsOfInterestList;

    public PointsOfInterestListViewAdapter(Activity activity, int layResId) {
        mLayoutResourceId = layResId;
        mGlobalPreferences = GlobalPreferences.getInstance();
        mInflater = activity.getLayoutInflater();

        // The query runs synchronously here, so the list is filled before the first getCount call.
        refreshData();
    }

    public void refreshData() {
        mPointsOfInterestList = DatabaseController.getDaoSession().getPointsOfInterestDao().queryBuilder().list();
        // Sorting happens before the placeholder is inserted, so the comparator is never handed
        // the null at position 0.
        sort();

        mPointsOfInterestList.add(0, null); //hack for view type item

        this.notifyDataSetChanged();
    }


    public void sort() {
        Collections.sort(mPointsOfInterestList, new PointsOfInterestIndexComparator());

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Header rows get a ViewHolder with no fields set; those fields are never read,
            // because item binding below runs only for position > 0.
            if (position == 0) {
                convertView = mInflater.inflate(R.layout.item_poi_header, parent, false);
                (convertView).setBackgroundColor(mGlobalPreferences.getBackgroundColor());
                MeaRegularTextView hint = (MeaRegularTextView) convertView.findViewById(R.id.poiHintText);
                hint.setText(L.get("features//pointsofinterest//label//lbl_poi_info"));
                hint.setTextColor(mGlobalPreferences.getContentTextColor());

            } else {
                convertView = mInflater.inflate(mLayoutResourceId, parent, false);
                (convertView).setBackgroundColor(mGlobalPreferences.getListItemBackgroundColor());
                viewHolder.listEntry = (RelativeLayout) convertView.findViewById(R.id.poiListEntry);
                viewHolder.index = (MeaLightTextView) convertView.findViewById(R.id.poiIndex);
                viewHolder.name = (MeaLightTextView) convertView.findViewById(R.id.poiName);

            }
            convertView.setTag(viewHolder);
        } else {
            // A recycled view is classified by its id, matched against poi_list_header for the
            // header and poiListEntry for entries. A view with neither id falls through and reuses
            // its tag.
            boolean isHeader;
            if (convertView.getId() == (R.id.poi_list_header)) {
                isHeader = true;
            } else {
                isHeader = false;
            }
            boolean isListEntry;
            if (convertView.getId() == (R.id.poiListEntry)) {
                isListEntry = true;
            } else {
                isListEntry = false;
            }
            // Position 0 must show the header, so a recycled entry view is discarded and a fresh
            // header is inflated instead of being rebound.
            if (position == 0 && isListEntry) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_poi_header, parent, false);
                (convertView).setBackgroundColor(mGlobalPreferences.getBackgroundColor());
                MeaRegularTextView hint = (MeaRegularTextView) convertView.findViewById(R.id.poiHintText);
                hint.setText(L.get("features//pointsofinterest//label//lbl_poi_info"));
                hint.setTextColor(mGlobalPreferences.getContentTextColor());
            } else if (isHeader && position != 0) {
                convertView = mInflater.inflate(mLayoutResourceId, parent, false);
                (convertView).setBackgroundColor(mGlobalPreferences.getListItemBackgroundColor());
                viewHolder = new ViewHolder();
                viewHolder.listEntry = (RelativeLayout) convertView.findViewById(R.id.poiListEntry);
                viewHolder.index = (MeaLightTextView) convertView.findViewById(R.id.poiIndex);
                viewHolder.name = (MeaLightTextView) convertView.findViewById(R.id.poiName);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
        }
        // Only entry rows bind data; the header's slot holds the null placeholder.
        if (position > 0) {

            PointsOfInterest poi = mPointsOfInterestList.get(position);

            viewHolder.index.setText(poi.getPoiIndex());
            viewHolder.name.setText(poi.getPoiName());

            // The selected id is compared with the row position, which counts the header; for
            // example, selected id 3 highlights the third point after the header.
            int currentSelectedItem = PointsOfInterestFragment.getCurrentSelectedItemId();

            // Both branches set the background and text colors, because a recycled view may still
            // carry the highlight from another row.
            if (position == currentSelectedItem) {
                (convertView).setBackgroundColor(mGlobalPreferences.getCorporateColor());
                viewHolder.name.setTextColor(mGlobalPreferences.getCorporateContrastColor());
                viewHolder.index.setTextColor(mGlobalPreferences.getCorporateContrastColor());
            } else {
                (convertView).setBackgroundColor(mGlobalPreferences.getListItemBackgroundColor());
                viewHolder.name.setTextColor(mGlobalPreferences.getContentTextColor());
                viewHolder.index.setTextColor(mGlobalPreferences.getCorporateColor());
            }
        }
        // Passing 0 for both specs measures the view with unspecified width and height, so it
        // takes its natural size.
        convertView.measure(0, 0);

        return convertView;
    }


    static class ViewHolder {
        MeaLightTextView index;
        MeaLightTextView name;

        RelativeLayout listEntry;
    }

    @Override
    public int getCount() {
        return mPointsOfInterestList != null ? mPointsOfInterestList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }
}
