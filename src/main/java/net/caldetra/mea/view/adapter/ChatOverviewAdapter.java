package net.caldetra.mea.view.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.SessionController;
import net.caldetra.mea.model.greenDao.ChatDetail;
import net.caldetra.mea.model.greenDao.ChatDetailDao;
import net.caldetra.mea.model.greenDao.ChatOverview;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.model.greenDao.PersonDao;
import net.caldetra.mea.model.greenDao.ReadedMessage;
import net.caldetra.mea.model.greenDao.ReadedMessageDao;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.LetterTileProvider;
import net.caldetra.mea.view.customViews.RoundedImageView;
import net.caldetra.mea.view.fragments.ChatDetailFragment;

public class ChatOverviewAdapter extends BaseAdapter {

    private static final String TAG = "ChatOverviewAdapter";

    private List<ChatOverview> mChatList;
    private int mLayoutResourceId;
    private LayoutInflater mInflater;
    private GlobalPreferences mGlobalPreferences = GlobalPreferences.getInstance();
    private FragmentManager mFragmentManager;

    private ChatDetailDao       mChatDao;
    private ReadedMessageDao    mMessageDao;
    private PersonDao           mPersonDao;

    private HashMap<String, String>     mPhotoMap;

    private Activity mActivity;

    public ChatOverviewAdapter(Activity activity, int layoutResourceId, FragmentManager fManager, List<ChatOverview> chatList) {
        mChatList = chatList;
        mLayoutResourceId = layoutResourceId;
        mFragmentManager = fManager;

        mInflater           = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        mChatDao            = DatabaseController.getDaoSession().getChatDetailDao();
        mMessageDao         = DatabaseController.getDaoSession().getReadedMessageDao();
        mPersonDao          = DatabaseController.getDaoSession().getPersonDao();

        mPhotoMap           = loadPhotoMap();

        mActivity           = activity;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, and getItem and getItemId return null or 0 for
        // positions out of range. getView does not check this and indexes the list directly.
        return mChatList != null ? mChatList.size(): 0;
    }

    @Override
    public Object getItem(int position) {
        return mChatList != null && mChatList.size() > position ? mChatList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return mChatList != null && mChatList.size() > position ? mChatList.get(position).getMessageID() : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View convertedView = convertView;
        ChatOverview chat = mChatList.get(position);

        if (convertedView == null) {
            convertedView = mInflater.inflate(mLayoutResourceId, parent, false);
            convertedView.setBackgroundColor(GlobalPreferences.getInstance().getListItemBackgroundColor());
        }

        ViewHolder viewHolder = (ViewHolder) convertedView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertedView.findViewById(R.id.name);
            viewHolder.date = (TextView) convertedView.findViewById(R.id.date);
            viewHolder.text = (TextView) convertedView.findViewById(R.id.text);
            viewHolder.newMessage = convertedView.findViewById(R.id.newMessageIndicator);
            viewHolder.partnerImage = (RoundedImageView) convertedView.findViewById(R.id.picture);
            viewHolder.arrowIcon = (ImageView) convertedView.findViewById(R.id.arrowIcon);
            viewHolder.listEntry = (RelativeLayout) convertedView.findViewById(R.id.listEntryLinLayout);
        }

        // Update the UI elements
        viewHolder.name.setText(chat.getFirstname() + " " + chat.getLastname());
        viewHolder.name.setTextColor(mGlobalPreferences.getContentTextColor());
        viewHolder.date.setText(parseDate(chat.getTimestamp()));
        viewHolder.date.setTextColor(mGlobalPreferences.getLighterContentTextColor());
        viewHolder.text.setText(chat.getText());
        viewHolder.text.setTextColor(mGlobalPreferences.getLighterContentTextColor());
        if (hasNewMessage(chat)) {
            viewHolder.newMessage.setVisibility(View.VISIBLE);
            viewHolder.newMessage.setBackgroundColor(mGlobalPreferences.getCorporateColor());
        } else {
            // INVISIBLE rather than GONE keeps the row layout the same width whether or not the
            // indicator is shown.
            viewHolder.newMessage.setVisibility(View.INVISIBLE);
        }
        LetterTileProvider tileProvider = new LetterTileProvider(mActivity);
        Bitmap letterTile = tileProvider.getLetterTile(chat.getFirstname(), chat.getLastname());
        viewHolder.partnerImage.setBorderColor(mGlobalPreferences.getCorporateColor());
        viewHolder.partnerImage.setCachedImagePlaceholder(letterTile);
        if(mGlobalPreferences.getUserProfilePictureEnabled()) {
            viewHolder.partnerImage.setCachedImageUrl(getFriendPhotoUrl(chat.getPartner()));
        }
        viewHolder.partnerImage.commitCachedImage();

        viewHolder.arrowIcon.setColorFilter(mGlobalPreferences.getCorporateColor());

        // A new listener is set on every bind, so a reused row always opens the chat for its
        // current position. It reads mChatList when clicked, not when bound.
        viewHolder.listEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatDetailFragment newFragment = new ChatDetailFragment();
                newFragment.setReceiverID(mChatList.get(position).getPartner());
                newFragment.setReceiverName(mChatList.get(position).getFirstname()
                        + " " + mChatList.get(position).getLastname());

                // Adding to the back stack means Back returns to this overview instead of leaving
                // the screen.
                mFragmentManager.beginTransaction()
                        .replace(R.id.mainView, newFragment)
                        .addToBackStack("chat overview")
                        .commit();
            }

        });

        convertedView.setTag(viewHolder);
        return convertedView;
    }

    private String getFriendPhotoUrl(String memberID) {
        return mPhotoMap.get(memberID);
    }

    /**
     * Maps member ID to photo path, only for persons in the "android::member" group. Any other
     * partner gets a null URL.
     */
    private HashMap<String, String> loadPhotoMap() {
        HashMap<String, String> map = new HashMap<>();
        List<Person>            participantsList = new ArrayList<>();

        for (Person currentPerson : mPersonDao.loadAll()) {
            if (currentPerson.getPrimaryGroup().equals("android::member")) {
                participantsList.add(currentPerson);
            }
        }
        for (Person currentParticipant : participantsList) {
            map.put(currentParticipant.getID(), currentParticipant.getFotoPath());
        }
        return map;
    }

    /**
     * Falls back to the raw timestamp on parse failure. A null timestamp makes
     * SimpleDateFormat.parse throw NullPointerException, which is not caught here.
     */
    private String parseDate(String timeStamp) {
        String      ret = timeStamp;
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(timeStamp);
            SimpleDateFormat df = new SimpleDateFormat("dd. MMMM yyyy HH:mm", Locale.getDefault());
            ret = df.format(date);
        } catch (ParseException e) {
            Log.w(TAG, "Can not parse timestamp: " + e.getMessage());
        }

        return ret;
    }

    /**
     * An overview whose only message was sent by the current member never counts as new. Otherwise
     * it is unread unless there is exactly one read marker for the partner, in which case it is
     * unread only when the latest read ID is below this message ID.
     */
    private boolean hasNewMessage(ChatOverview chat) {
        List<ChatDetail>         chatDetails        = mChatDao.queryBuilder().where(ChatDetailDao.Properties.MessageID.eq(chat.getMessageID())).list();

        if (chatDetails.size() == 1 && chatDetails.get(0).getFromID().equals(SessionController.getInstance().getLoginData().getProfile().getMemberId())) {
            return false;
        } else {
            List<ReadedMessage>         readedMessages     = mMessageDao.queryBuilder().where(ReadedMessageDao.Properties.PartnerID.eq(chat.getPartner())).list();
            if (readedMessages.size() == 1) {
                ReadedMessage msg = readedMessages.get(0);
                // A missing ID on either side counts as read rather than throwing when the
                // comparison unboxes.
                if (msg.getLastestMessage() == null || chat.getMessageID() == null) {
                    return false;
                }

                if (msg.getLastestMessage() < chat.getMessageID()) {
                    return true;
                } else {
                    return false;
                }
            }
            // No single read marker for this partner, so the chat counts as unread
            return true;
        }
    }

    static class ViewHolder {
        TextView            name;
        TextView            date;
        TextView            text;
        View                newMessage;
        RoundedImageView    partnerImage;
        ImageView           arrowIcon;
        RelativeLayout      listEntry;
    }
}
