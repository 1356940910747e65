/*
 * Feeds an Android list with the member participants loaded from the local greenDAO database, and
 * sorts them, filters them by search input and draws one row per person. The constructor reads the
 * login state and display preferences, then calls refreshData. refreshData loads tags and members
 * and calls sortBy, which chooses the list that getView and getCount read and rebuilds the section
 * indexer. search passes the current lists to a ParticipantSearchTask and, in its callback,
 * refills the lists and sorts them again. Each row shows icons, text and up to two rows of tag
 * views packed by addTags, and a tap opens that participant's detail fragment.
 */
package net.caldetra.mea.view.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.SessionController;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.model.greenDao.PersonDao;
import net.caldetra.mea.model.greenDao.Tag;
import net.caldetra.mea.model.greenDao.TagDao;
import net.caldetra.mea.network.request.RequestWithCallback;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.AlphabeticalIndexerForStringLists;
import net.caldetra.mea.util.LetterTileProvider;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.comparators.ParticipantsBestMatchComparator;
import net.caldetra.mea.util.comparators.ParticipantsCompanyComparator;
import net.caldetra.mea.util.comparators.ParticipantsLastNameComparator;
import net.caldetra.mea.util.comparators.TagWidthComparator;
import net.caldetra.mea.util.search.ParticipantSearchParams;
import net.caldetra.mea.util.search.ParticipantSearchResult;
import net.caldetra.mea.util.search.ParticipantSearchTask;
import net.caldetra.mea.view.customViews.MeaLightTextView;
import net.caldetra.mea.view.customViews.RoundedImageView;
import net.caldetra.mea.view.customViews.TagView;
import net.caldetra.mea.view.fragments.ParticipantsDetailsFragment;

public class ParticipantsListViewAdapter extends BaseAdapter {
    protected FragmentManager mFragmentManager;
    protected PersonDao mParticipantDao;
    protected float mDensity;
    protected GlobalPreferences mGlobalPreferences;
    /**
     * getView and getCount read this list. sortBy replaces it, and an applied search result
     * refills it.
     */
    protected List<Person> mParticipantsList;
    /**
     * refreshData fills this with the sorted list, and each applied search result clears it. It
     * goes into every search's params.
     */
    protected List<Person> mCachedParticipantsList;
    protected List<Person> mSearchedParticipantsList;
    /**
     * Holds the removed list of the last applied search result, which goes into the next search's
     * params.
     */
    protected List<Person> mRemovedParticipantsList;
    /**
     * Every member loaded by initParticipantsList. sortBy starts from this list in every mode.
     */
    protected List<Person> mGlobalList;
    protected List<Tag> mTagList;
    protected List<String> mOwnSearchTags;
    protected List<Person> mFavoriteParticipantsList;
    protected AlphabeticalIndexerForStringLists mParticipantsIndexer;
    protected Activity mActivity;
    protected QueryBuilder<Person> mQbParticipant;
    protected int mSortBy; //0 = lastname, 1 = company, 2 = matchmaking, 3 = favoriteMembers
    protected SessionController mSessionController;
    protected boolean mUserIsLoggedIn;
    protected boolean mUserPictureEnabled;
    protected boolean mUserCompanyEnabled;
    protected boolean mUserEmailEnabled;
    protected boolean mChatEnabled;
    protected boolean mMatchmakingEnabled;
    protected boolean mFavoritesEnabled;
    protected String mOwnMemberId;
    protected String mSearchInput;
    protected String mOldSearchInput;
    protected int mLayoutResourceId;
    /**
     * Computed once when the class is initialised, so AppSettings.screenWidth must already hold
     * the screen width by then. It is the free pixel width that each tag row starts with.
     */
    protected final static int TAG_CONTAINER_WIDTH= AppSettings.screenWidth - (int) Utils.convertDpToPixel(146);
    /**
     * Used both as the dp gap below every tag row except the last and as the dp right margin of
     * each tag.
     */
    protected final static int TAG_PADDING_ROWS = 3;
    protected final static int TAG_MAX_ROWS = 2;

    /**
     * The login, picture, company, email, chat, matchmaking and favorites flags are assigned only
     * here in this class. Later preference or login changes therefore don't reach rows drawn by an
     * existing adapter. refreshData comes last because it needs the DAO, the session controller
     * and the empty lists set above.
     */
    public ParticipantsListViewAdapter(Activity a, int layResId, FragmentManager fManager) {
        mActivity = a;
        mLayoutResourceId = layResId;
        mFragmentManager = fManager;
        mSortBy = 0;
        mParticipantDao = DatabaseController.getDaoSession()
                .getPersonDao();
        mGlobalPreferences = GlobalPreferences.getInstance();
        mSessionController = SessionController.getInstance();
        mDensity = AppSettings.density;
        mCachedParticipantsList = new ArrayList<Person>();
        mSearchedParticipantsList = new ArrayList<Person>();
        mRemovedParticipantsList = new ArrayList<Person>();
        mOwnSearchTags = new ArrayList<String>();
        mFavoriteParticipantsList = new ArrayList<Person>();
        mUserIsLoggedIn = mSessionController.isLoggedIn();
        mUserPictureEnabled = mGlobalPreferences.getUserProfilePictureEnabled();
        mUserCompanyEnabled = mGlobalPreferences.getUserProfileCompanyEnabled();
        mUserEmailEnabled = mGlobalPreferences.getUserProfileEmailEnabled();
        mChatEnabled = mGlobalPreferences.getChatEnabled();
        mMatchmakingEnabled = mGlobalPreferences.getMatchmakingEnabled();
        mFavoritesEnabled = mGlobalPreferences.isMemberFavEnabled();
        if (mUserIsLoggedIn) {
            mOwnMemberId = mSessionController.getLoginData().getProfile().getMemberId();
        }
        else {
            mOwnMemberId = "-1";
        }
        refreshData();
    }

    /**
     * 0 sorts by last name, 1 by company, 2 by best match, and 3 keeps only favorites sorted by
     * last name. Any other value leaves the list and indexer unchanged. After a sort other than
     * favorites, mParticipantsList and mGlobalList refer to the same list object, so sorting one
     * reorders the other. The indexer is rebuilt from the sorted order so section letters line up
     * with positions.
     */
    public void sortBy(int sortBy){
        mSortBy = sortBy;
        // lastName
        if(mSortBy == 0){
            //set comparator to sort by last name

            mParticipantsList = mGlobalList;
            Collections.sort(mParticipantsList, new ParticipantsLastNameComparator());
            // Set new comparator sorted List to the indexer
            mParticipantsIndexer = new AlphabeticalIndexerForStringLists(getLastNameListForIndexer(mParticipantsList));
        }
        // company
        else if(sortBy == 1){
            //set comparator to sort by company
            mParticipantsList = mGlobalList;
            Collections.sort(mParticipantsList, new ParticipantsCompanyComparator());

            // Set new comparator sorted List to the indexer
            mParticipantsIndexer = new AlphabeticalIndexerForStringLists(getCompanyListForIndexer(mParticipantsList));
        }
        // best match
        else if(sortBy == 2){
            //set comparator to sort by best match
            mParticipantsList = mGlobalList;
            Collections.sort(mParticipantsList, new ParticipantsBestMatchComparator());

            // Set new comparator sorted List to the indexer
            mParticipantsIndexer = new AlphabeticalIndexerForStringLists(getLastNameListForIndexer(mParticipantsList));
        }

        else if(sortBy == 3){
            //keep only favorites, sorted by last name
            mParticipantsList = mGlobalList;
            // The favorites go into a list of their own, so mGlobalList keeps every member for the
            // other sorts.
            mFavoriteParticipantsList.clear();
            // Iterates mGlobalList itself, since mParticipantsList was just pointed at it.
            for (Person currentParticipant:mParticipantsList) {
                if (currentParticipant.getFavorite()){
                    mFavoriteParticipantsList.add(currentParticipant);
                }
            }
            // Because this is a copy, a later clear of mParticipantsList, as in the search
            // callback, does not empty mFavoriteParticipantsList.
            mParticipantsList = new ArrayList<Person>(mFavoriteParticipantsList);

            Collections.sort(mParticipantsList, new ParticipantsLastNameComparator());
            // Set new comparator sorted List to the indexer
            mParticipantsIndexer = new AlphabeticalIndexerForStringLists(getLastNameListForIndexer(mParticipantsList));
        }
    }

    /**
     * A non-empty input starts an asynchronous search. Null or empty input reloads everything from
     * the database. The visible list stays until the callback of the latest search replaces it.
     */
    public void search(String input) {
        mSearchInput = input;
        // Whitespace-only input counts as non-empty and starts a search.
        if (mSearchInput!=null && !mSearchInput.isEmpty() && !mSearchInput.equals("")) {
            Log.d("searchTask aufrufen mit RemovedSize: ", mRemovedParticipantsList.size() + "");
            // The params copy the adapter's lists, so a search typed before this one has finished
            // starts from the same list as this one.
            final ParticipantSearchParams params = new ParticipantSearchParams(mSortBy, mSearchInput, mTagList, mCachedParticipantsList, mParticipantsList, mOldSearchInput, mRemovedParticipantsList);
            final ParticipantSearchTask searchTask = new ParticipantSearchTask();

            searchTask.setCallback(new RequestWithCallback.Callback() {
                @Override
                public void callback() {

                    // Runs when the task finishes. get() returns its result. A null result, or the
                    // result for an input that has since changed, leaves the list as it is.
                    // Exceptions are only printed.
                    try {
                        ParticipantSearchResult results = searchTask.get();

                        // When the last sort mode was 0, 1 or 2, mParticipantsList is mGlobalList.
                        // The clear and refill below therefore also replace mGlobalList's
                        // contents, and the following sortBy orders the search results.
                        if (results != null && results.getOldSearchInput().equals(mSearchInput)) {
                            mParticipantsList.clear();
                            mCachedParticipantsList.clear();
                            mSearchedParticipantsList.clear();
                            mRemovedParticipantsList.clear();
                            mParticipantsList.addAll(results.getCurrentList());
                            mRemovedParticipantsList.addAll(results.getRemovedList());
                            // Stored so that the next search's params carry the input this result
                            // belongs to.
                            mOldSearchInput = results.getOldSearchInput();
                            // Sorting again rebuilds the indexer for the new contents before the
                            // list is told to redraw.
                            sortBy(mSortBy);
                            notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            searchTask.execute(params);
        }
        else{
            refreshData();
        }
    }

    /**
     * Resets all search state. mOldSearchInput is cleared and the cached, searched and removed
     * lists start empty, so the next search begins from the freshly loaded list.
     */
    public void refreshData() {
        mTagList = initTagsList();
        mParticipantsList = initParticipantsList();
        mOldSearchInput = null;
        mCachedParticipantsList.clear();
        mSearchedParticipantsList.clear();
        mRemovedParticipantsList.clear();
        // When no user is logged in, the search tags keep their previous value.
        if(mUserIsLoggedIn) {
            mOwnSearchTags = mSessionController.getLoginData().getProfile().getSearchTags();
        }

        sortBy(mSortBy);

        // Filled after sortBy, so the cache holds members in the current sort order, and only
        // favorites when mSortBy is 3.
        mCachedParticipantsList.addAll(mParticipantsList);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // position indexes mParticipantsList directly, in the order the last sortBy or search
        // result left it.
        final Person currentParticipant = mParticipantsList.get(position);

        // A row is inflated only when there is no recycled view. The ViewHolder stored as the
        // view's tag spares later binds the findViewById calls.
        if(convertView == null){
            convertView = mActivity.getLayoutInflater().inflate(mLayoutResourceId, parent, false);
            convertView.setBackgroundColor(mGlobalPreferences.getListItemBackgroundColor());
            viewHolder = new ViewHolder();

            viewHolder.participantIcon = (RoundedImageView) convertView.findViewById(R.id.participantIcon);
            viewHolder.mailIcon = (ImageView) convertView.findViewById(R.id.mailIcon);
            viewHolder.chatIcon = (ImageView) convertView.findViewById(R.id.chatIcon);
            viewHolder.checkInIcon = (ImageView) convertView.findViewById(R.id.checkinIcon);
            viewHolder.title = (MeaLightTextView) convertView.findViewById(R.id.titleTextView);
            viewHolder.name = (MeaLightTextView) convertView.findViewById(R.id.nameTextView);
            viewHolder.company = (MeaLightTextView) convertView.findViewById(R.id.companyTextView);
            viewHolder.position = (MeaLightTextView) convertView.findViewById(R.id.positionTextView);
            viewHolder.tagLayout = (LinearLayout) convertView.findViewById(R.id.tagView);
            viewHolder.listEntry = (LinearLayout) convertView.findViewById(R.id.participandlistEntryLayout);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        boolean checkInVisibility = false;

        // Only the exact string "1" counts as checked in. getCheckin must not return null here.
        if (currentParticipant.getCheckin().equals("1")){
            checkInVisibility = true;
        }

        // Each optional part of the row is set either visible or gone on every bind, because a
        // recycled row still carries the previous participant's state.
        if (checkInVisibility){
            viewHolder.checkInIcon.setColorFilter(mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.SRC_ATOP);
            viewHolder.checkInIcon.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.checkInIcon.setVisibility(View.GONE);
        }

        // The letter tile is always set as the placeholder. When pictures are disabled no image
        // URL is set, so the row shows the tile.
        LetterTileProvider tileProvider = new LetterTileProvider(mActivity);
        Bitmap letterTile = tileProvider.getLetterTile(currentParticipant.getFirstname(), currentParticipant.getLastname());

        viewHolder.participantIcon.setBorderColor(mGlobalPreferences.getCorporateColor());
        viewHolder.participantIcon.setCachedImagePlaceholder(letterTile);
        if (mUserPictureEnabled){
            viewHolder.participantIcon.setCachedImageUrl(currentParticipant.getThumbnailPath());
        }
        viewHolder.participantIcon.commitCachedImage();

        String title = currentParticipant.getTitle();

        if (Utils.hasContent(title)) {
            viewHolder.title.setVisibility(View.VISIBLE);
            viewHolder.title.setText(title);
            viewHolder.title.setTextColor(mGlobalPreferences.getLighterContentTextColor());
        }
        else {
            viewHolder.title.setVisibility(View.GONE);
        }

        // The last name is wrapped in a strong tag, and the whole markup is passed through
        // Utils.prepareContent.
        viewHolder.name.setText(Utils.prepareContent(currentParticipant.getFirstname() +
                " <strong>" +
                currentParticipant.getLastname() +
                "</strong>"));

        viewHolder.name.setTextColor(mGlobalPreferences.getContentTextColor());

        boolean companyVisibility = false;
        String company = currentParticipant.getCompany();

        if (mUserCompanyEnabled && (Utils.hasContent(company))){
            companyVisibility = true;
        }

        if (companyVisibility) {
            viewHolder.company.setVisibility(View.VISIBLE);
            viewHolder.company.setText(company);
            viewHolder.company.setTextColor(mGlobalPreferences.getLighterContentTextColor());
        }
        else {
            viewHolder.company.setVisibility(View.GONE);
        }

        String companyPosition = currentParticipant.getCompanyPosition();

        if (Utils.hasContent(companyPosition)){
            viewHolder.position.setVisibility(View.VISIBLE);
            viewHolder.position.setText(companyPosition);
            viewHolder.position.setTextColor(mGlobalPreferences.getLighterContentTextColor());
        }
        else {
            viewHolder.position.setVisibility(View.GONE);
        }

        boolean emailVisibility = false;

        // The icon needs the email preference, a logged-in user and the participant's emailAllowed
        // value equal to "yes". Any other value hides it.
        if (mUserEmailEnabled && mUserIsLoggedIn && currentParticipant.getEmailAllowed().equals("yes")){
            emailVisibility = true;
        }

        if (emailVisibility) {
            viewHolder.mailIcon.setColorFilter(mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.SRC_ATOP);
            viewHolder.mailIcon.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.mailIcon.setVisibility(View.GONE);
        }

        boolean chatVisibility = false;

        // Same rule as the mail icon, using the chat preference and the participant's chatAllowed
        // value.
        if (mChatEnabled && mUserIsLoggedIn && currentParticipant.getChatAllowed().equals("yes")){
            chatVisibility = true;
        }

        if (chatVisibility) {
            viewHolder.chatIcon.setColorFilter(mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.SRC_ATOP);
            viewHolder.chatIcon.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.chatIcon.setVisibility(View.GONE);
        }

        boolean tagsVisibility = false;

        // Visibility depends on matchmaking, login and a loaded tag list, not on the participant.
        // A participant with no tags still gets a visible layout that holds only empty rows.
        if (mMatchmakingEnabled && mUserIsLoggedIn && mTagList != null){
            tagsVisibility = true;
        }

        if (tagsVisibility) {
            viewHolder.tagLayout.setVisibility(View.VISIBLE);
            // Removes the tag rows left over from the recycled row before this participant's rows
            // are added.
            viewHolder.tagLayout.removeAllViewsInLayout();
            addTags(currentParticipant, viewHolder);
        }
        else {
            viewHolder.tagLayout.setVisibility(View.GONE);
        }

        final View finalCurrentView = convertView;
        // The listener is replaced on each bind, so it captures this row's current participant,
        // not the one the view was first created for.
        viewHolder.listEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(finalCurrentView, mActivity);
                ParticipantsDetailsFragment participantsDetailsFragment =
                        new ParticipantsDetailsFragment(currentParticipant.getID());

                participantsDetailsFragment.setComingFromParticipantsListTrue();

                // The detail fragment replaces the content of R.id.mainView and is pushed onto the
                // back stack, so Back returns to this list.
                mFragmentManager.beginTransaction()
                        .replace(R.id.mainView, participantsDetailsFragment)
                        .addToBackStack("PARTICIPANT_DETAIL").commit();
            }
        });
        // measure(0,0) measures the row with unspecified width and height, because 0 is an
        // UNSPECIFIED measure spec of size 0.
        convertView.measure(0,0);
        return convertView;
    }

    @Override
    public int getCount() {
        // Returns 0 while no list has been set.
        return mParticipantsList != null ? mParticipantsList.size() : 0;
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
     * Holds the child views of one inflated row. It is stored with setTag and reused each time the
     * row is recycled.
     */
    static class ViewHolder {
        RoundedImageView participantIcon;
        ImageView mailIcon;
        ImageView chatIcon;
        ImageView checkInIcon;
        MeaLightTextView title;
        MeaLightTextView name;
        MeaLightTextView company;
        MeaLightTextView position;
        LinearLayout tagLayout;
        LinearLayout listEntry;
    }

    public AlphabeticalIndexerForStringLists getIndexer(){
        return mParticipantsIndexer;
    }

    /**
     * getIndexer returns whatever sortBy last built, so an indexer set here lasts only until the
     * next sortBy call.
     */
    public void setIndexer(AlphabeticalIndexerForStringLists indexer) {
        mParticipantsIndexer = indexer;
    }

    //TAG METHODS


    private List<TagView> createParticipantTagViewsList(Person currentParticipant){

        List<Integer> tagIds = new ArrayList<>();
        List<Tag> tagsList = new ArrayList<>();
        List<TagView> tagViewsList = new ArrayList<>();



        // Each participant holds up to three tag ids, with -1 marking an empty slot. These getters
        // must not return null.
        Integer tagId1 = currentParticipant.getOwnTag1();
        Integer tagId2 = currentParticipant.getOwnTag2();
        Integer tagId3 = currentParticipant.getOwnTag3();

        if (!tagId1.equals(-1)){
            tagIds.add(tagId1);
        }
        if (!tagId2.equals(-1)){
            tagIds.add(tagId2);
        }
        if (!tagId3.equals(-1)){
            tagIds.add(tagId3);
        }
        // Ids are looked up in mTagList in slot order, and the first tag with a matching id is
        // taken. An id with no matching tag is dropped, and a repeated id gives a repeated view.
        for (Integer currentTagId: tagIds) {
            for (Tag currentTag : mTagList) {

                if (currentTag.getId() == currentTagId.intValue()) {

                    tagsList.add(currentTag);
                    break;
                }

            }
        }
        for(Tag currentTag : tagsList){

            TagView currentTagView = new TagView(mActivity);
            currentTagView.setTagName(currentTag.getName());
            // A tag is highlighted when its id, written as a decimal string, is among the user's
            // own search tags.
            currentTagView.setIsSearchedTag(isTagSearchedFor(currentTag.getId()));
            tagViewsList.add(currentTagView);
        }
        // addTags places tags in the order this comparator sets, and that order decides which row
        // each tag lands in.
        Collections.sort(tagViewsList, new TagWidthComparator());
        return tagViewsList;
    }

    private int[] createTagRowsPixelsList(){

        // Remaining free pixels per tag row, each starting at TAG_CONTAINER_WIDTH. addTags
        // subtracts the widths of the tags it places.
        int[] freeRowWidths = new int[TAG_MAX_ROWS];
        for (int IndexForRows = 0; IndexForRows < TAG_MAX_ROWS; IndexForRows++){
            freeRowWidths[IndexForRows] = TAG_CONTAINER_WIDTH;
        }

        return freeRowWidths;
    }

    private LinearLayout[] createTagRowsList (){
        LinearLayout[] rowsList = new LinearLayout[TAG_MAX_ROWS];
        for (int IndexForRows = 0; IndexForRows < TAG_MAX_ROWS; IndexForRows++){
            LinearLayout newTableRow = new LinearLayout(mActivity);
            newTableRow.setOrientation(LinearLayout.HORIZONTAL);
            newTableRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
            // Only rows before the last get bottom padding, which puts a gap between rows.
            if (IndexForRows < TAG_MAX_ROWS-1){
                newTableRow.setPadding(0,0,0,Math.round(Utils.convertDpToPixel(TAG_PADDING_ROWS)));
            }
            rowsList[IndexForRows] = newTableRow;
        }

        return rowsList;
    }

    private void addTags(Person currentParticipant, ParticipantsListViewAdapter.ViewHolder viewHolder) {

        List<TagView> tagViewsList = createParticipantTagViewsList(currentParticipant);
        int[] pixelList = createTagRowsPixelsList();
        LinearLayout[] tableRowsList = createTagRowsList();
        int tagRightMargin = Math.round(Utils.convertDpToPixel(TAG_PADDING_ROWS));

        for (int IndexForTagViews = 0; IndexForTagViews < tagViewsList.size(); IndexForTagViews++){

            TagView currentTagView = tagViewsList.get(IndexForTagViews);
            // The right margin is set in the layout params and is not counted in the widths
            // subtracted below.
            currentTagView.getLayoutParameter().setMargins(0,0,tagRightMargin,0);

            // The first tag always goes into row 0, whatever its width.
            if (IndexForTagViews != 0) {
                for (int rowIndex = 0; rowIndex < tableRowsList.length; rowIndex++) {

                    int tagWidth = currentTagView.getTagWidthBeforeDrawing();

                    // First fit: a tag takes the first row whose free width is strictly greater
                    // than its width. Example with 500 px free per row and widths 200, 250 and
                    // 300: 200 goes to row 0 (300 left), 250 also fits row 0 (50 left), and 300
                    // skips row 0 and lands in row 1 (200 left).
                    if (pixelList[rowIndex] > tagWidth) {
                        tableRowsList[rowIndex].addView(currentTagView);
                        pixelList[rowIndex] -= tagWidth;
                        break;
                    }
                    else if (pixelList[rowIndex] < tagWidth && rowIndex == tableRowsList.length-1) {
                        tableRowsList[rowIndex].addView(currentTagView);
                        for (int IndexForChildren = 0; IndexForChildren < tableRowsList[rowIndex].getChildCount(); IndexForChildren++){
                            TagView tagToResize = (TagView) tableRowsList[rowIndex].getChildAt(IndexForChildren);
                            tagToResize.getLayoutParameter().width = 0;
                            tagToResize.getLayoutParameter().weight = 0.5f;
                        }
                        break;
                    }
                }
            }
            else {
                tableRowsList[0].addView(currentTagView);
                pixelList[0] -= currentTagView.getTagWidthBeforeDrawing();
            }
        }
        // Every row is added, even an empty one.
        for (int IndexForRows = 0; IndexForRows < tableRowsList.length; IndexForRows++) {

            viewHolder.tagLayout.addView(tableRowsList[IndexForRows]);
        }
    }

    // -------- helper methods for searching

    public String getSearchTerm(){
        // Returns the latest input given to search, which may be null or empty.
        return mSearchInput;
    }

    private boolean isTagSearchedFor(long tagID){
        // Returns false when there are no search tags, so no tag is highlighted.
        return mOwnSearchTags != null && mOwnSearchTags.contains(Long.toString(tagID));
    }

    protected List<Tag> initTagsList() {
        // Returns all tags in ascending id order. Being protected, it can be overridden by a
        // subclass.
        return DatabaseController.getDaoSession().getTagDao().queryBuilder().orderAsc(TagDao.Properties.Id).list();
    }

    /**
     * Fills mGlobalList and returns a second list with the same members. sortBy then replaces
     * mParticipantsList with mGlobalList or a favorites copy, so the returned list is read
     * directly only while mSortBy is outside 0 to 3.
     */
    private List<Person> initParticipantsList(){
        List<Person> onlyMember = new ArrayList<Person>();
        mGlobalList = new ArrayList<Person>();
        List<Person> allPersons = mParticipantDao.loadAll();

        // remove organisators and other non-members
        for(Person p : allPersons){
            // Keeps only persons whose primary group equals the member group string exactly.
            // getPrimaryGroup must not return null.
            if (p.getPrimaryGroup().equals("android::member")){
                onlyMember.add(p);
                mGlobalList.add(p);
            }
        }
        return onlyMember;
    }

    /**
     * Gives one entry per participant in list order, so indexer section positions match row
     * positions. Null last names pass through unchanged.
     */
    private List<String> getLastNameListForIndexer(List<Person> participantsList){
        List<String> lastNameList = new ArrayList<String>();
        for (Person currentParticipant : participantsList) {
            lastNameList.add(currentParticipant.getLastname());
        }
        return lastNameList;
    }

    /**
     * Works like the last-name helper but takes company names. Only sort mode 1 uses it.
     */
    private List<String> getCompanyListForIndexer(List<Person> participantsList){
        List<String> companyList = new ArrayList<String>();
        for (Person currentParticipant : participantsList) {
            companyList.add(currentParticipant.getCompany());
        }
        return companyList;
    }

}
