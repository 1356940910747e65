/*
 * Plain value holder for one wall post: the constructor copies each of its thirteen arguments into
 * the matching public field, with no checks or conversions.
 */
package net.caldetra.mea.model.dataStructures;

public class WOIPostData {

    public long mWallId;
    public long mPostId;
    public int mLikes;
    public boolean mLikable;
    public String mPostText;
    public long mTimeInS;
    public String mTimeText;
    public String mMemberId;
    public String mFirstName;
    public String mLastName;
    public String mTitle;
    public String mPictureThumb;
    public String mPicture;

    /**
     * The numeric time and its text form are both passed in, and neither is derived from the other
     * here, so callers must keep them consistent.
     */
    public WOIPostData(long wallId, long postId, int likes, boolean likable,
                       String postText, long timeInS, String timeText,
                       String memberId, String firstName, String lastName,
                       String title, String pictureThumb, String picture) {
        mWallId = wallId;
        mPostId = postId;
        mLikes = likes;
        mLikable = likable;
        mPostText = postText;
        mTimeInS = timeInS;
        mTimeText = timeText;
        mMemberId = memberId;
        mFirstName = firstName;
        mLastName = lastName;
        mTitle = title;
        mPictureThumb = pictureThumb;
        mPicture = picture;
    }

}
