/*
 * Shows nominee categories as expandable groups, sorted by category name, each holding its
 * nominees sorted by NomineeNameComparator. refreshData rebuilds two linked structures: a list of
 * category names whose index is the group position, and a map from each name to its nominee list.
 * Every group and child lookup goes from position to name through the list, then to nominees
 * through the map. Tapping a nominee opens NomineeDetailsFragment for its id on the back stack.
 */
package net.caldetra.mea.view.adapter;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Nominee;
import net.caldetra.mea.model.greenDao.NomineeCategory;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.comparators.NomineeNameComparator;
import net.caldetra.mea.view.fragments.NomineeDetailsFragment;

public class NomineesExpandableListAdapter extends BaseExpandableListAdapter {

    private FragmentManager mFragmentManager;
    private GlobalPreferences mGlobalPreferences;
    /**
     * Index in this list is the group position used by every getter below.
     */
    private List<String> mCategoriesStringList;
    /**
     * Keyed by category name, so the name is what links a group position to its nominees.
     */
    private HashMap<String, List<Nominee>> mNomineeHashMap;
    private Activity mActivity;

    public NomineesExpandableListAdapter(Activity act, FragmentManager pFragmentManager) {
        super();

        mGlobalPreferences = GlobalPreferences.getInstance();
        mCategoriesStringList = new ArrayList<>();
        mNomineeHashMap = new HashMap<>();

        mFragmentManager = pFragmentManager;
        mActivity = act;

        refreshData();
    }

    /**
     * Both structures are cleared first so a repeated call does not append to old data. Sorting
     * the names after filling the map is fine because the map is keyed by name, not by position.
     */
    public void refreshData(){

        mCategoriesStringList.clear();
        mNomineeHashMap.clear();

        final List<NomineeCategory> categoryList = DatabaseController.getDaoSession().getNomineeCategoryDao().queryBuilder().list();
        for (NomineeCategory currentCategory : categoryList) {
            final String categoryName = currentCategory.getName();
            mCategoriesStringList.add(categoryName);

            List<Nominee> sortedNomineeList = currentCategory.getNomineeList();
            Collections.sort(sortedNomineeList, new NomineeNameComparator());

            mNomineeHashMap.put(categoryName, sortedNomineeList);
        }

        // Natural String order is case-sensitive, so capitals sort first: "beta", "Alpha", "Gamma"
        // become "Alpha", "Gamma", "beta".
        Collections.sort(mCategoriesStringList);

        notifyDataSetChanged();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Child rows are inflated from item_nominees only when no recycled view is given, so the
        // background is set just once per view.
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.item_nominees, parent, false );
            convertView.setBackgroundColor(mGlobalPreferences.getListItemBackgroundColor());
        }

        final Nominee nominee = getChild(groupPosition, childPosition);

        // Rebinding the listener each time makes a recycled row open the nominee it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragmentManager.beginTransaction()
                        .replace(R.id.mainView, new NomineeDetailsFragment(nominee.getId()))
                        .addToBackStack("NOMINEE_DETAIL")
                        .commit();
            }
        });

        TextView nomineeNameTv = (TextView) convertView.findViewById(R.id.nomineeNameText);
        nomineeNameTv.setText(nominee.getName());
        nomineeNameTv.setTextColor(mGlobalPreferences.getLighterContentTextColor());

        ImageView arrowIcon = (ImageView) convertView.findViewById(R.id.nomineeArrowText);
        arrowIcon.setColorFilter(mGlobalPreferences.getCorporateColor());

        return convertView;
    }

    @Override
    public Nominee getChild(int groupPosition, int childPosititon) {
        // Resolves group position to category name, then to that category's nominee list; both
        // positions must be within the current counts.
        return this.mNomineeHashMap.get(this.mCategoriesStringList.get(groupPosition)).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.mNomineeHashMap.get(this.mCategoriesStringList.get(groupPosition)).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return this.mCategoriesStringList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.mCategoriesStringList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.item_nominees_category, parent, false);
        }

        // The background is set on every bind in both branches, since a recycled group view may
        // switch between expanded and collapsed.
        if (isExpanded) {
            convertView.setBackgroundColor(mGlobalPreferences.getBackgroundColor());
        } else {
            convertView.setBackgroundColor(mGlobalPreferences.getListItemBackgroundColor());
        }

        TextView nomineeCategoryTv = (TextView) convertView.findViewById(R.id.nomineeCategoryText);

        nomineeCategoryTv.setText(getGroup(groupPosition));
        nomineeCategoryTv.setTextColor(mGlobalPreferences.getContentTextColor());

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPositinon) {
        return true;
    }
}
