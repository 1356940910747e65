/*
 * Shows the nominees as an expandable list that keeps at most one group open and takes its colours
 * from the global preferences. onCreateView only inflates and tints the layout. onStart builds a
 * fresh adapter, wires the list and registers for network callbacks, which onDestroyView
 * unregisters. When an offline-data task reports changed rows, the adapter reloads its data.
 */
package net.caldetra.mea.view.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import net.caldetra.mea.constants.EEventType;
import net.caldetra.mea.interfaces.NetworkControllerListener;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.view.adapter.NomineesExpandableListAdapter;

public class NomineesFragment extends MeaFragment implements NetworkControllerListener {


    private static final String TAG = "NomineesFragment";
    private NomineesExpandableListAdapter mAdapter;
    /**
     * Static, so every instance shares one name, and setName on any instance changes the title the
     * others show.
     */
    private static String mName;

    public NomineesFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.nominees, container, false);
        view.setBackgroundColor(mGlobalPreferences.getBackgroundColor());
        return view;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        mGoogleAnalytics.trackScreen("Nominees", mActivity.getApplicationContext());

        enableMenuButton();
        setTitle(mName);

        // The list is wired here rather than in onCreateView because getView() only returns the
        // inflated layout after onCreateView. A new adapter is built on every start.
        mAdapter = new NomineesExpandableListAdapter(mActivity, this.getFragmentManager());
        final ExpandableListView expListView = (ExpandableListView) this.getView().findViewById(R.id.nomineeExpListView);
        expListView.setDivider(new ColorDrawable(mGlobalPreferences.getListItemDividerColor()));
        expListView.setDividerHeight((int) mActivity.getResources().getDimension(R.dimen.listDeviderHeight));
        expListView.setChildDivider(new ColorDrawable(mGlobalPreferences.getListItemDividerColor()));
        expListView.setAdapter(mAdapter);

        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Remembers the last expanded group. For example, expanding group 2 and then group 5
            // collapses 2 and stores 5. Expanding the already stored group skips the collapse.
            int previousGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                if (groupPosition != previousGroup)
                    expListView.collapseGroup(previousGroup);
                previousGroup = groupPosition;
            }
        });

        // Paired with removeNetworkListener in onDestroyView.
        mNetworkController.addNetworkListener(this);

        super.onStart();
    }


    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");
        mNetworkController.removeNetworkListener(this);
        super.onDestroyView();
    }

    @Override
    public void onNetworkTaskFinished(EEventType type, Object... someObjects) {
        // The first extra is cast to String for every event type, before the type is checked.
        String deletedRows = (String) someObjects[0];

        // If event elements have changed
        if(type == EEventType.getOfflineData && !deletedRows.equals("-1")){
            // Runs only for getOfflineData results whose value is not "-1". A value such as "3"
            // reloads the list, while "-1" leaves it as it is.
            mAdapter.refreshData();
        }
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }
}
