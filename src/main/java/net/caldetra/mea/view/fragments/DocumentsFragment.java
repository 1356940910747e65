/*
 * Shows the stored documents as a list, either all of them or, when an event id is given, those of
 * one event through the adapter's event constructor. The event id comes from the constructor or is
 * restored from the arguments in onCreateView, and onStart builds the list, picks between the list
 * and the empty placeholder, and registers for network results. Finished offline-data loads
 * refresh the adapter, and the listener is removed in onDestroyView. A deep link can name a
 * document, which initDeepLinkParams loads and onStart then opens once as a PDF screen.
 */
package net.caldetra.mea.view.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.caldetra.mea.constants.EEventType;
import net.caldetra.mea.interfaces.NetworkControllerListener;
import net.caldetra.mea.model.greenDao.Document;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.view.adapter.DocumentsAdapter;
import net.caldetra.mea.view.customViews.MeaLightTextView;
import net.caldetra.mea.view.customViews.MeaListView;

public class DocumentsFragment extends MeaFragment implements NetworkControllerListener {

    private final static String TAG = "DocumentsFragment";

    /**
     * -1 means no event filter: every document is listed and no back button is shown.
     */
    private long mEventID = -1;
    /**
     * Static, so every instance of this class shares one name.
     */
    private static String mName;
    private DocumentsAdapter mAdapter;
    /**
     * Document named by a deep link, opened at the next onStart and then cleared.
     */
    private Document mDeepLinkDocument;

    public DocumentsFragment() {
    }

    public DocumentsFragment(long eventID) {
        mEventID = eventID;
        // The system rebuilds this fragment through the empty constructor and keeps its arguments,
        // so onCreateView takes the event from them.
        Bundle arguments = new Bundle();
        arguments.putLong("event_id", eventID);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // Restores the event id after the system rebuilds the fragment through the empty
        // constructor.
        if (getArguments() != null && getArguments().containsKey("event_id")) {
            mEventID = getArguments().getLong("event_id");
        }

        // Inflate the layout for this fragment

        View layout = inflater.inflate(R.layout.documents, container, false);
        layout.setBackgroundColor(mGlobalPreferences.getBackgroundColor());

        return layout;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");

        // Tracker
        mGoogleAnalytics.trackScreen("Documents List", mActivity.getApplicationContext());

        enableMenuButton();
        setTitle(mName);

        MeaListView lvDocumentsListView = (MeaListView) getView().findViewById(R.id.lvDocumentsListView);
        lvDocumentsListView.setDivider(new ColorDrawable(mGlobalPreferences.getListItemDividerColor()));
        lvDocumentsListView.setDividerHeight((int) mActivity.getResources().getDimension(R.dimen.listDeviderHeight));

        MeaLightTextView noDocs = (MeaLightTextView) getView().findViewById(R.id.noDocsTextView);
        noDocs.setText(L.get("features//documents//label//lbl_placeholder"));
        noDocs.setTextColor(mGlobalPreferences.getLighterContentTextColor());

        // Counts every document row, not only the event's, to choose between the list and the
        // placeholder.
        int docsCount = mDaoSession.getDocumentDao().queryBuilder().list().size();
        if (docsCount > 0) {
            noDocs.setVisibility(View.GONE);
            lvDocumentsListView.setVisibility(View.VISIBLE);
        } else {
            lvDocumentsListView.setVisibility(View.GONE);
            noDocs.setVisibility(View.VISIBLE);
        }

        if (mEventID != -1) {
            enableBackButton();
            mAdapter = new DocumentsAdapter(mActivity, R.layout.item_documents_event_name, getFragmentManager(), mEventID);
            lvDocumentsListView.setAdapter(mAdapter);
        } else {
            mAdapter = new DocumentsAdapter(mActivity, R.layout.item_documents_event_name, getFragmentManager());
            lvDocumentsListView.setAdapter(mAdapter);
        }

        // Paired with removeNetworkListener in onDestroyView.
        mNetworkController.addNetworkListener(this);

        if (mDeepLinkDocument != null) {
            // Opens the linked document once; clearing it stops a later onStart from opening it
            // again.
            openDocument(mDeepLinkDocument);
            mDeepLinkDocument = null;
        }

        super.onStart();
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");
        mNetworkController.removeNetworkListener(this);
        super.onDestroyView();
    }

    @Override
    public void onNetworkTaskFinished(EEventType type, Object... obj) {
        // Assumes the first extra is a String result.
        String result = (String) obj[0];

        if (type == EEventType.getOfflineData) {
            // A result of "-1" leaves the list untouched; any other result reloads it for the
            // current filter.
            if (!result.equals("-1")) {
                if (mEventID != -1) {
                    mAdapter.refreshDataSingleEvent(mEventID);
                } else {
                    mAdapter.refreshData();
                }
            }
        }
    }

    /**
     * Init local variables from deep link params.
     * Returns true if params were valid and assigned false otherwise.
     */
    @Override
    public boolean initDeepLinkParams(String params) {
        // Only the second "/"-separated part is used: "x/42" loads document 42, while a single
        // part is accepted without setting anything. A non-numeric id returns false, and an id
        // without a row leaves the link null, so onStart opens nothing.
        String[] paramArray = params.split("/");
        boolean valid = true;

        if (paramArray.length > 1) {
            valid = false;
            long docID;
            try {
                docID = Long.parseLong(paramArray[1]);
            } catch (Exception e) {
                return false;
            }

            mDeepLinkDocument = mDaoSession.getDocumentDao().load(docID);
            valid = true;
        }

        return valid;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        DocumentsFragment.mName = name;
    }

    private void openDocument(Document doc) {
        // Replaces the main view with the PDF screen and puts it on the back stack under
        // "DOCUMENT", so back returns to this list.
        getFragmentManager().beginTransaction()
                .replace(R.id.mainView, new CachedPdfFragment(doc.getId()))
                .addToBackStack("DOCUMENT")
                .commit();
    }

}
