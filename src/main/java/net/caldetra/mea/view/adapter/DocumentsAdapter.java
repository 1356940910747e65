package net.caldetra.mea.view.adapter;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Document;
import net.caldetra.mea.model.greenDao.DocumentDao;
import net.caldetra.mea.model.greenDao.Event;
import net.caldetra.mea.model.greenDao.EventDao;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.AlphabeticalIndexerForStringLists;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.comparators.DocumentsNameComparator;
import net.caldetra.mea.util.comparators.EventNameComparator;
import net.caldetra.mea.view.customViews.MeaRegularTextView;
import net.caldetra.mea.view.fragments.CachedPdfFragment;

/**
 * Custom adapter for showing all Documents available, grouped by their events
 *
 */
public class DocumentsAdapter extends BaseAdapter {
    private Activity mActivity;
    private FragmentManager mFragmentManager;
    private int mLayoutResourceId;

    private List<Event> mAllEvents;
    private List<Document> mAllDocuments;

    private DocumentDao mDocumentDao;
    private EventDao mEventDao;
    private GlobalPreferences mGlobalPreferences;

    /**
     * Constructor of the Adapter, gets Activity, Layout and FragmentManager
     *
     * @param activity The calling Activity
     * @param layResId The layout to be inflated in a listview
     */
    public DocumentsAdapter(Activity activity, int layResId, FragmentManager fManager) {
        mActivity = activity;
        mLayoutResourceId = layResId;
        mFragmentManager = fManager;
        mGlobalPreferences = GlobalPreferences.getInstance();

        mDocumentDao = DatabaseController.getDaoSession().getDocumentDao();
        mEventDao = DatabaseController.getDaoSession().getEventDao();

        mAllEvents = new ArrayList<Event>();

        refreshData();
    }

    /**
     * Constructor of the Adapter, gets Activity, Layout and FragmentManager but with keeping
     * into mind that we only want one special event
     *
     * @param activity The calling Activity
     * @param layResId The layout to be inflated in a listview
     * @param eventID The EventID of the single event we want to display
     */
    public DocumentsAdapter(Activity activity, int layResId, FragmentManager fManager,
                            long eventID) {
        mActivity = activity;
        mLayoutResourceId = layResId;
        mFragmentManager = fManager;
        mGlobalPreferences = GlobalPreferences.getInstance();

        mDocumentDao = DatabaseController.getDaoSession().getDocumentDao();
        mEventDao = DatabaseController.getDaoSession().getEventDao();

        mAllEvents = new ArrayList<Event>();

        refreshDataSingleEvent(eventID);
    }

    /**
     * We reload the data from database, sort it and make an indexer out of the events for the
     * alphabetical indexing
     */
    public void refreshData() {
        // The event list is emptied here but the documents list is replaced below, so a caller
        // holding the old document list keeps the stale copy.
        mAllEvents.clear();

        // Loads all documents, regardless of their event
        mAllDocuments = mDocumentDao.loadAll();
        Collections.sort(mAllDocuments, new DocumentsNameComparator());

        // One event id per document, so an event with three documents appears three times before
        // duplicates are removed.
        List<Long> documentEventIds = new ArrayList<Long>();

        for (int IndexForDocuments = 0; IndexForDocuments < mAllDocuments.size(); IndexForDocuments++) {
            documentEventIds.add(mAllDocuments.get(IndexForDocuments).getEventId());
        }

        documentEventIds = Utils.removeDuplicatesLong(documentEventIds);

        // Create a List of Events that are associated with the Documents.
        for (int IndexForEvents = 0; IndexForEvents < documentEventIds.size(); IndexForEvents++) {
            // One event is loaded per distinct event id; if no event row has that id, load returns
            // null and getView fails on it later.
            mAllEvents.add(mEventDao.load(documentEventIds.get(IndexForEvents)));
        }
        // Sorting happens after loading so the rows and the indexer built next share the same
        // alphabetical order by event name.
        Collections.sort(mAllEvents, new EventNameComparator());

        List<String> nameListForIndexer = new ArrayList<String>();
        for (int eventIndex = 0; eventIndex < mAllEvents.size(); eventIndex++) {
            nameListForIndexer.add(mAllEvents.get(eventIndex).getName());
        }
        // The indexer is built from the same sorted names as mAllEvents, so section positions
        // match adapter positions; rebuilding it here replaces any indexer set through setIndexer.
        mDocumentsIndexer = new AlphabeticalIndexerForStringLists(nameListForIndexer);

        // Must run after both lists are rebuilt, otherwise the ListView may ask for rows with the
        // old count.
        notifyDataSetChanged();
    }

    /**
     * All documents are still loaded; getView shows only those whose event id matches, so other
     * documents are filtered at display time. The indexer is not rebuilt here and keeps whatever
     * value it had.
     */
    public void refreshDataSingleEvent(long eventID) {
        mAllEvents.clear();

        mAllDocuments = mDocumentDao.loadAll();
        Collections.sort(mAllDocuments, new DocumentsNameComparator());

        // Only the requested event is listed
        mAllEvents.add(mEventDao.load(eventID));

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The null check only guards the period before a constructor sets mAllEvents; after that
        // it is never null.
        return mAllEvents != null ? mAllEvents.size() : 0;
    }

    @Override
    public Object getItem(int _Index) {
        return null;
    }

    @Override
    public long getItemId(int _ItemID) {
        return 0;
    }

    /**
     * For every individual row we fill the data into the views. We fill the view with data,
     * check for divs etc...
     *
     * @param position The position of the ListView Item
     * @param convertView The converted view which contains a converted list_view item
     * @param parent The parent for the view
     * @return View The row view for the event
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Each row is one event; its documents are found by scanning all documents, so building a
        // row costs time in proportion to the total document count.
        final Event event = mAllEvents.get(position);

        // Check for null view
        if (convertView == null) {
            // Only fresh views get the background colour; recycled views keep the one set when
            // they were inflated.
            view = mActivity.getLayoutInflater().inflate(mLayoutResourceId, parent, false);
            view.setBackgroundColor(mGlobalPreferences.getListItemBackgroundColor());
        } else {
            view = convertView;
        }

        // Give TV the text and set color to the text
        MeaRegularTextView tvEventName = (MeaRegularTextView) view.findViewById(R.id.tvDocumentEventName);
        tvEventName.setText(Utils.prepareContent("<strong>"+event.getName()+"<strong>"));
        tvEventName.setTextColor(mGlobalPreferences.getContentTextColor());
        tvEventName.setBackgroundColor(mGlobalPreferences.getBackgroundColor());

        LinearLayout documentsContainer = (LinearLayout) view.findViewById(R.id.lvDocumentNames);
        documentsContainer.setBackgroundColor(mGlobalPreferences.getListItemBackgroundColor());
        // Recycled rows still hold the document views of their previous event, so they are cleared
        // before refilling.
        documentsContainer.removeAllViews();

        boolean firstFile = true;
        for (int IndexForDocuments = 0; IndexForDocuments < mAllDocuments.size(); IndexForDocuments++) {

            final Document document = mAllDocuments.get(IndexForDocuments);
            // getEventId is unboxed here, so a document without an event id throws a
            // NullPointerException.
            if (document.getEventId().longValue() == event.getId()) {

                LinearLayout documentLayout = (LinearLayout)mActivity.getLayoutInflater().inflate(R.layout.item_documents_file_name, parent, false);
                View fileDivider = documentLayout.findViewById(R.id.fileDivider);
                // The first document of an event hides its divider with INVISIBLE rather than
                // GONE, so it still takes space and every row keeps the same height.
                if(!firstFile) {
                    fileDivider.setVisibility(View.VISIBLE);
                    fileDivider.setBackgroundColor(mGlobalPreferences.getListItemDividerColor());
                } else {
                    fileDivider.setVisibility(View.INVISIBLE);
                }

                // Insert TextView
                MeaRegularTextView listTextView = (MeaRegularTextView) documentLayout.findViewById(R.id.tvDocumentFileName);
                listTextView.setText(document.getDocument_name());
                listTextView.setTextColor(mGlobalPreferences.getLighterContentTextColor());

                // On Click for the linearLayout, to open pdf
                documentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Instanciate, Replace and add to backstack with TAG
                        mFragmentManager.beginTransaction()
                                .replace(R.id.mainView, new CachedPdfFragment(document.getId()))
                                .addToBackStack("DOCUMENT")
                                .commit();
                    }
                });

                ImageView arrowIcon = (ImageView) documentLayout.findViewById(R.id.arrowIcon);
                arrowIcon.setColorFilter(mGlobalPreferences.getCorporateColor());

                // Add whole layout to document container
                documentsContainer.addView(documentLayout);
                firstFile = false;
            }
        }
        return view;
    }

    // Alphabetical indexer over the event names, rebuilt on refresh
    private AlphabeticalIndexerForStringLists mDocumentsIndexer;

    /**
     * Getter for the indexer to all documents, available from other classes
     *
     * @return AlphabeticalIndexerForStringLists Indexer for all Available Documents
     */
    public AlphabeticalIndexerForStringLists getIndexer() {
        return mDocumentsIndexer;
    }

    /**
     * Setter for the indexer of all available documents
     *
     * @param indexer Indexer for all available Documents
     */
    public void setIndexer(AlphabeticalIndexerForStringLists indexer) {
        mDocumentsIndexer = indexer;
    }
}
