package net.caldetra.mea.view.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.model.greenDao.PersonDao;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.LetterTileProvider;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.customViews.RoundedImageView;

/**
 * Chat bubbles for one conversation. Rows sent by the logged-in member use the "me" layout, and
 * all others use the receiver layout, both inside one inflated item.
 */
public class ChatDetailAdapter extends ArrayAdapter<ChatDetail> {

    private static final String TAG = "ChatDetailAdapter";
    private final Context mContext;
    private LayoutInflater mInflater;
    private HashMap<String, String> mPhotoMap;
    private GlobalPreferences mGlobalPreferences;
    private PersonDao mPersonDao;
    private HashMap<String, String> mPersonFirstName  = new HashMap<>();
    private HashMap<String, String> mPersonLastName   = new HashMap<>();


    private final List<ChatDetail> mMessages;
    private String mMyID;
    private String mMyPhotoUrl;
    private String mMyFirstName;
    private String mMyLastName;

    public ChatDetailAdapter(Context context, List<ChatDetail> values) {
        super(context, R.layout.item_twitter_even, values);
        mContext            = context;
        mGlobalPreferences  = GlobalPreferences.getInstance();
        mPersonDao          = DatabaseController.getDaoSession().getPersonDao();
        mInflater           = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMessages           = values;
        // The logged-in member must exist in the Person table. load returns that row, and the
        // three getters below are called on it with no null check.
        mMyID               = SessionController.getInstance().getLoginData().getProfile().getMemberId();
        mMyPhotoUrl         = mPersonDao.load(mMyID).getFotoPath();
        mMyFirstName        = mPersonDao.load(mMyID).getFirstname();
        mMyLastName         = mPersonDao.load(mMyID).getLastname();
        mPhotoMap           = loadPhotoMap();
    }

    /**
     * Fills the name maps as a side effect as well as returning the photo map. Only persons whose
     * primary group is "android::member" are included, so senders outside it get null names and
     * photo.
     */
    private HashMap<String, String> loadPhotoMap() {
        HashMap<String, String> map = new HashMap<>();
        List<Person>            participantsList = new ArrayList<>();

        for (Person currentPerson : mPersonDao.loadAll()) {
        	if (currentPerson.getPrimaryGroup().equals("android::member")) {
        		participantsList.add(currentPerson);
        	}
        }
        for (int IndexForParticipants = 0 ; IndexForParticipants < participantsList.size() ; IndexForParticipants++) {
            Person currentParticipant = participantsList.get(IndexForParticipants);
            mPersonFirstName.put(currentParticipant.getID(), currentParticipant.getFirstname());
            mPersonLastName.put(currentParticipant.getID(), currentParticipant.getLastname());
            map.put(currentParticipant.getID(), currentParticipant.getFotoPath());
        }
        return map;
    }

    private String getFriendPhotoUrl(String memberID) {
        return mPhotoMap.get(memberID);
    }
    private String getFriendFirstName(String memberID) {
        return mPersonFirstName.get(memberID);
    }
    private String getFriendLastName(String memberID) {
        return mPersonLastName.get(memberID);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View                currentView         = convertView;
        ChatDetail          currentChatDetail   = mMessages.get(position);
        String              currentMemberId     = currentChatDetail.getFromID();
        boolean             isMe                = currentMemberId.equals(mMyID);


        if (convertView == null) {
            currentView = mInflater.inflate(R.layout.item_chat_detail, parent, false);
            currentView.setBackgroundColor(mGlobalPreferences.getListItemBackgroundColor());
        }

        // Views reused by the list keep their holder in the tag, so the findViewById lookups run
        // once per inflated row. The holder is stored back on the view at the end of getView.
        ViewHolder viewHolder = (ViewHolder) currentView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            viewHolder.meLayout = (RelativeLayout) currentView.findViewById(R.id.chatMeLayout);
            viewHolder.receiverLayout = (RelativeLayout) currentView.findViewById(R.id.chatReceiverLayout);
            viewHolder.imageViewMe = (RoundedImageView) viewHolder.meLayout.findViewById(R.id.icon);
            viewHolder.imageViewReceiver = (RoundedImageView) viewHolder.receiverLayout.findViewById(R.id.icon);
            viewHolder.feedTextMe = (TextView) viewHolder.meLayout.findViewById(R.id.feedText);
            viewHolder.feedTextReceiver = (TextView) viewHolder.receiverLayout.findViewById(R.id.feedText);
            viewHolder.timeTextMe = (TextView) viewHolder.meLayout.findViewById(R.id.feedTimeText);
            viewHolder.timeTextReceiver = (TextView) viewHolder.receiverLayout.findViewById(R.id.feedTimeText);
            viewHolder.dateTextMe = (TextView) viewHolder.meLayout.findViewById(R.id.date);
            viewHolder.dateTextReceiver = (TextView) viewHolder.receiverLayout.findViewById(R.id.date);
        }

        RoundedImageView    icon;
        TextView            feedTextView;
        TextView            timeTextView;
        TextView            dateTextView;

        // A reused row may last have shown the other side, so both layouts always get an explicit
        // visibility here. Leaving one out would show both bubbles at once.
        if (isMe) {
        	viewHolder.meLayout.setVisibility(View.VISIBLE);
        	viewHolder.receiverLayout.setVisibility(View.GONE);
            icon = viewHolder.imageViewMe;
            feedTextView = viewHolder.feedTextMe;
            timeTextView = viewHolder.timeTextMe;
            dateTextView = viewHolder.dateTextMe;
        } else {
        	viewHolder.receiverLayout.setVisibility(View.VISIBLE);
        	viewHolder.meLayout.setVisibility(View.GONE);
            icon = viewHolder.imageViewReceiver;
            feedTextView = viewHolder.feedTextReceiver;
            timeTextView = viewHolder.timeTextReceiver;
            dateTextView = viewHolder.dateTextReceiver;
        }
        displayImage(currentMemberId, icon);
        feedTextView.setText(Utils.prepareContent(currentChatDetail.getText()));
        timeTextView.setTextColor(mGlobalPreferences.getCorporateColor());
        timeTextView.setText(parseTime(currentChatDetail.getTimestamp()));
        dateTextView.setTextColor(mGlobalPreferences.getCorporateColor());

        // Own messages use the corporate colour as the bubble with contrast text, and others are
        // the reverse. The filter goes on the background drawable that the row keeps when it is
        // reused.
        if (isMe) {
            feedTextView.getBackground().setColorFilter(mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.SRC_ATOP);
            feedTextView.setTextColor(mGlobalPreferences.getCorporateContrastColor());
        } else {
            feedTextView.getBackground().setColorFilter(mGlobalPreferences.getCorporateContrastColor(), PorterDuff.Mode.SRC_ATOP);
            feedTextView.setTextColor(mGlobalPreferences.getContentTextColor());
        }

        if (isFirstMessageInDay(position, currentChatDetail)) {
            dateTextView.setVisibility(View.VISIBLE);
            dateTextView.setText(parseChatDate(currentChatDetail.getTimestamp()));
        } else {
            dateTextView.setVisibility(View.GONE);
        }

        currentView.setTag(viewHolder);
        return currentView;
    }

    /**
     * The letter tile is always set as the placeholder, so a row still shows initials when
     * pictures are disabled or the URL is null.
     */
    private void displayImage(String memberId, RoundedImageView imageView) {
        imageView.setBorderColor(mGlobalPreferences.getCorporateColor());
        LetterTileProvider tileProvider = new LetterTileProvider(mContext);
        if(memberId.equals(mMyID)) {
            imageView.setCachedImagePlaceholder(tileProvider.getLetterTile(mMyFirstName, mMyLastName));
        } else {
            imageView.setCachedImagePlaceholder(tileProvider.getLetterTile(getFriendFirstName(memberId), getFriendLastName(memberId)));
        }
        if(mGlobalPreferences.getUserProfilePictureEnabled()){
            if(memberId.equals(mMyID)) {
                imageView.setCachedImageUrl(mMyPhotoUrl);
            } else {
                imageView.setCachedImageUrl(getFriendPhotoUrl(memberId));
            }
        }
        imageView.commitCachedImage();
    }

    /**
     * A day header is shown only when this message's date prefix differs from the one before it in
     * mMessages. Position 0 always gets a header. This relies on the list being in time order.
     */
    private boolean isFirstMessageInDay(int position, ChatDetail currentChatDetail) {
        if ( position > 0) {
            ChatDetail previousChatDetail = mMessages.get(position -1);
            if (parseDate(previousChatDetail.getTimestamp()).equals(parseDate(currentChatDetail.getTimestamp()))) {
                return false;
            }
        }

        return true;
    }

    private String parseDate(String timeStamp) {
        // Keeps the "yyyy-MM-dd" prefix, e.g. "2019-03-07 14:05:00" gives "2019-03-07". Null
        // becomes "" and shorter strings pass through unchanged, so two null timestamps count as
        // the same day.
        if (timeStamp == null) {
            timeStamp = "";
        } else if (timeStamp.length() >= 10) {
            timeStamp = timeStamp.substring(0, 10);
        }

        return timeStamp;
    }

    private String parseTime(String timeStamp) {
        // Takes characters 11 to 15, the "HH:mm" part, e.g. "2019-03-07 14:05:00" gives "14:05".
        // Strings shorter than 16 characters are shown as they are, and null shows as empty.
        if (timeStamp == null) {
            timeStamp = "";
        } else if (timeStamp.length() >= 16) {
            timeStamp = timeStamp.substring(11, 16);
        }

        return timeStamp;
    }

    private String parseChatDate(String timeStamp) {
        // If parsing fails, the raw timestamp is returned, so the header still shows something.
        // Input must match "yyyy-MM-dd HH:mm:ss", and the output follows the device locale, e.g.
        // "March 07, 2019".
        String         ret = timeStamp;
        if (timeStamp == null) {
            ret = "";
        } else {
            try {
                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(timeStamp);
                SimpleDateFormat df = new SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault());
                ret = df.format(date);
            } catch (ParseException e) {
                Log.w(TAG, "Can not parse timestamp: " + e.getMessage());
            }
        }

        return ret;
    }

    /**
     * Holds both halves of the row, since a reused view may switch between sender and receiver.
     */
    static class ViewHolder {
        RelativeLayout meLayout;
        RelativeLayout receiverLayout;
        RoundedImageView imageViewMe;
        RoundedImageView imageViewReceiver;
        TextView feedTextMe;
        TextView feedTextReceiver;
        TextView timeTextMe;
        TextView timeTextReceiver;
        TextView dateTextMe;
        TextView dateTextReceiver;
    }
}
