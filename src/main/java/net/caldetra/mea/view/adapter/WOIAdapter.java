/*
 * Displays wall posts with author, title, time, text and a like counter. It lets the user like
 * other people's posts or open the author's profile. A caller hands in the post list through
 * refreshData, which sorts it by the remembered order (date or likes) and redraws. getView derives
 * three flags per post (anonymous, own post, like allowed) that decide the avatar, name color,
 * title visibility and like icon. A tap on the like area goes to likeClick, which sends the like,
 * counts it for gamification, shows a popup and updates the post object in place so the row
 * redraws without a reload.
 */
package net.caldetra.mea.view.adapter;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.GamificationController;
import net.caldetra.mea.controll.manager.MeaConnectionManager;
import net.caldetra.mea.controll.manager.MeaUserManager;
import net.caldetra.mea.model.dataStructures.WOIPostData;
import net.caldetra.mea.network.request.WOILikeRequest;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.LetterTileProvider;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.comparators.WOIPostLikeComparator;
import net.caldetra.mea.util.comparators.WOIPostTimeComparator;
import net.caldetra.mea.view.customViews.MeaLightTextView;
import net.caldetra.mea.view.customViews.RoundedImageView;
import net.caldetra.mea.view.fragments.ParticipantsDetailsFragment;

public class WOIAdapter extends BaseAdapter {

    private List<WOIPostData> mWOIPosts;
    private Activity mActivity;
    private FragmentManager mFragmentManager;
    private int mLayoutResourceId;
    private long mWallId;
    private MeaConnectionManager mConnection;
    private GamificationController mGFController;
    private GlobalPreferences mGlobalPreferences;

    private int mSortBy; //0-date, 1-likes
    
    /**
     * mAnonymous is the localized label shown for posts without names. mOwnMemberId is the current
     * user's ID, read once at construction and compared with each post's member ID.
     */
    private String mAnonymous, mOwnMemberId;
    
    public WOIAdapter(Activity activity, int layResId, FragmentManager fm, long wallId){
        
        //Super
        super();

        //Set vars
        mActivity = activity;
		mLayoutResourceId = layResId;
		mFragmentManager = fm;
        mWallId = wallId;
        mWOIPosts = new ArrayList<WOIPostData>();
        mAnonymous = L.get("features//wallofidea//label//lbl_anonymous");
        mOwnMemberId = MeaUserManager.getInstance().getCurrentUserId();
        
        //Get global preferences
        mGlobalPreferences = GlobalPreferences.getInstance();
        
        //Get connectionmanager
        mConnection = MeaConnectionManager.getInstance();
        
        //Get GamificationController
        mGFController = GamificationController.getInstance();
        
        //Set defaultsort
        mSortBy = 0;
    }
    
    static class ViewHolder{
        RoundedImageView picture;
        MeaLightTextView title;
        MeaLightTextView name;
        MeaLightTextView time;
        MeaLightTextView post;
        MeaLightTextView counter;
        LinearLayout likeContent;
        LinearLayout content;
        ImageView likeIcon;
    }

    /**
     * The given list becomes the adapter's list without copying, so the sort below reorders the
     * caller's list too.
     */
    public void refreshData(List<WOIPostData> currentPostFeed) {
        //Replace items
        mWOIPosts = currentPostFeed;
        
        //Sort items
        this.sortBy(mSortBy);

        notifyDataSetChanged();
    }
    
    /**
     * 0 sorts by WOIPostTimeComparator and 1 by WOIPostLikeComparator; other values are stored but
     * leave the order unchanged.
     */
    public void sortBy(int sort) {
    	mSortBy = sort;

        //Sort items according given sort param (0 -> date; 1 -> likes)
        switch(mSortBy) {
        case 0: Collections.sort(mWOIPosts, new WOIPostTimeComparator());
        		break;
        case 1: Collections.sort(mWOIPosts, new WOIPostLikeComparator());
        		break;
        }
        
        this.notifyDataSetChanged();
    }
     
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		
        final ViewHolder viewHolder;
        final WOIPostData currentPost = mWOIPosts.get(position);
        // A post counts as anonymous only when both first and last name lack content; a single
        // name still identifies the author.
        final boolean isAnonymous = (!Utils.hasContent(currentPost.mFirstName) && !Utils.hasContent(currentPost.mLastName));
        // mMemberId must be non-null here. A post can be liked only if it belongs to someone else
        // and is still marked likable.
        boolean myPost = currentPost.mMemberId.equals(mOwnMemberId);
        final boolean isLikeAllowed = !myPost && currentPost.mLikable;
        
        // reuse views
        if (convertView == null) {
            viewHolder = new ViewHolder();
            
            convertView = mActivity.getLayoutInflater().inflate(mLayoutResourceId, parent, false);

            //Set viewholder
            viewHolder.picture = (RoundedImageView) convertView.findViewById(R.id.participantIcon);
            viewHolder.title = (MeaLightTextView) convertView.findViewById(R.id.titleTextView);
            viewHolder.name = (MeaLightTextView) convertView.findViewById(R.id.nameTextView);
            viewHolder.time = (MeaLightTextView) convertView.findViewById(R.id.timeTextView);
            viewHolder.post = (MeaLightTextView) convertView.findViewById(R.id.postTextView);
            viewHolder.likeContent = (LinearLayout) convertView.findViewById(R.id.likeContent);
            viewHolder.likeIcon = (ImageView) convertView.findViewById(R.id.likeIcon);
            viewHolder.counter = (MeaLightTextView) convertView.findViewById(R.id.counterTextView);
            viewHolder.content = (LinearLayout) convertView.findViewById(R.id.participantLayout);
            
            //Set background and divider colors
            View itemView = convertView.findViewById(R.id.woiPostItem);
            // Background, divider and text colors do not depend on the post, so they are applied
            // once when the row is inflated and kept when it is recycled.
            itemView.setBackgroundColor(mGlobalPreferences.getListItemBackgroundColor());
            
            View divider = convertView.findViewById(R.id.postDivider);
            divider.setBackgroundColor(mGlobalPreferences.getListItemDividerColor());
            divider = convertView.findViewById(R.id.startDivider);
            divider.setBackgroundColor(mGlobalPreferences.getListItemDividerColor());
            divider = convertView.findViewById(R.id.endDivider);
            divider.setBackgroundColor(mGlobalPreferences.getListItemDividerColor());
            // The left and right dividers are null-checked because findViewById may not find them
            // in the inflated layout; the other views are used without a check.
            divider = convertView.findViewById(R.id.leftDivider);
            if(divider != null) {
                divider.setBackgroundColor(mGlobalPreferences.getListItemDividerColor());
            }
            divider = convertView.findViewById(R.id.rightDivider);
            if(divider != null) {
                divider.setBackgroundColor(mGlobalPreferences.getListItemDividerColor());
            }

            //set color
            viewHolder.picture.setBorderColor(mGlobalPreferences.getCorporateColor());
            viewHolder.title.setTextColor(mGlobalPreferences.getCorporateColor());
            viewHolder.time.setTextColor(mGlobalPreferences.getLighterContentTextColor());
            viewHolder.post.setTextColor(mGlobalPreferences.getContentTextColor());
            viewHolder.likeIcon.setColorFilter(mGlobalPreferences.getCorporateColor());
            viewHolder.counter.setTextColor(mGlobalPreferences.getCorporateColor());

            convertView.setTag(viewHolder);
        }
        else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //set picture
        viewHolder.picture.clearCachedImage().clearCachedImagePlaceholder();

        // Image and placeholder were cleared just before this, so a recycled row does not show the
        // previous post's avatar while the new one loads. Anonymous posts get only the anonymous
        // drawable and no URL.
        if(!isAnonymous) {
            viewHolder.picture.setCachedImagePlaceholder(new LetterTileProvider(mActivity).getLetterTile(currentPost.mFirstName, currentPost.mLastName));
            // The thumbnail path is appended to a fixed base URL; with no thumbnail the URL is
            // empty and only the letter tile shows.
            String pictureUrl = Utils.hasContent(currentPost.mPictureThumb)?"https://cms.example"+currentPost.mPictureThumb:"";
            viewHolder.picture.setCachedImageUrl(pictureUrl);
        }else{
            //isAnonymous
            viewHolder.picture.setCachedImagePlaceholder(R.drawable.woi_anonymous);
        }
        viewHolder.picture.commitCachedImage();

        //set title
        String title = currentPost.mTitle;
        // Titles are hidden on the user's own posts, as well as whenever they are empty.
        if(Utils.hasContent(title) && !myPost){
            viewHolder.title.setVisibility(View.VISIBLE);
            viewHolder.title.setText(title);
        }else{
            viewHolder.title.setVisibility(View.GONE);
        }

        //set name
        String nameText = Format.strong((isAnonymous) ? mAnonymous : TextUtils.htmlEncode(currentPost.mFirstName+" "+currentPost.mLastName));
        // Names are HTML-encoded before Format.strong wraps them, so markup characters in a name
        // show as plain text. The anonymous label is used without encoding.
        viewHolder.name.setText(Utils.prepareContent(nameText));
        // Other people's named posts use the corporate color; anonymous and own posts use the
        // plain content color.
        int color = (!isAnonymous && !myPost) ? mGlobalPreferences.getCorporateColor() : mGlobalPreferences.getContentTextColor();
        viewHolder.name.setTextColor(color);

        //set time
        viewHolder.time.setText(currentPost.mTimeText);

        //set likes
        viewHolder.counter.setText(String.valueOf(currentPost.mLikes));

        //set post
        String postText = Format.strong(currentPost.mPostText != null ? TextUtils.htmlEncode(currentPost.mPostText) : null);
        // Post text is encoded the same way, and a null text reaches Format.strong as null.
        viewHolder.post.setText(Utils.prepareContent(postText));

        //add listener
        viewHolder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anonymous posts ignore taps here, since there is no member to open.
                if(!isAnonymous) {
                    FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.mainView, new ParticipantsDetailsFragment(currentPost.mMemberId)).addToBackStack("PARTICIPANT_DETAIL");
                    fragmentTransaction.commit();
                }
            }
        });
        
        //add listener
        viewHolder.likeContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isLikeAllowed is the value computed at bind time; after a like,
                // notifyDataSetChanged rebinds the row with the updated flag.
                likeClick(currentPost, isLikeAllowed);
            }
        });
        
        //Set icon and alpha for gray out to like
        viewHolder.likeContent.setAlpha(myPost ? 0.5f : 1f);
        // Own posts get a half-transparent like area. The liked icon shows only for someone else's
        // post that is no longer likable. For example, an own post has isLikeAllowed false and
        // myPost true, so it shows to_like at alpha 0.5. Another user's post with mLikable false
        // shows liked at full alpha.
        viewHolder.likeIcon.setImageResource((!isLikeAllowed && !myPost) ? R.drawable.liked : R.drawable.to_like);
        
        return convertView;

    }

    @Override
    public int getCount() {
        return (mWOIPosts != null) ? mWOIPosts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    private void likeClick (WOIPostData currentPost, boolean isLikeAllowed) {
    	
    	// Without a network connection, or for a post that cannot be liked, the tap does nothing;
    	// the wall and post IDs are sent as strings.
    	if(mConnection.isNetworkConnected() && isLikeAllowed) {	 

            //Send like request for post
	        new WOILikeRequest().execute(String.valueOf(mWallId), String.valueOf(currentPost.mPostId));
            
            // The gamification counter goes up only on this path, after the like request has been
            // started.
            mGFController.increaseWoiLikeCounter();

            //Show popup
            Utils.showPopupWithIcon(mActivity, L.get("features//wallofidea//label//lbl_like"), R.drawable.liked_popup, 1500, true);
	        
	        // Update internal list
	        currentPost.mLikable = false;
	        // With mLikable already cleared, the count is raised locally (for example, 4 becomes
	        // 5). The redraw then shows the liked icon and the new count, and a second tap is
	        // refused, without reloading the posts.
	        currentPost.mLikes++;
	        notifyDataSetChanged();
	    }
    }

}
