/*
 * Builds a tag label as a vertical LinearLayout wrapping a single-line, end-ellipsized TextView.
 * The outer layout is filled with the corporate colour and padded by mTagBorder, so that colour
 * shows as a border around the inner text's own background. setIsSearchedTag switches the inner
 * colours between a highlighted and a plain style. getTagWidthBeforeDrawing estimates the final
 * width from text metrics, before any layout pass.
 */
package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.activities.BasicActivity;

public class TagView extends LinearLayout {

    private TextView mTag;
    private String mTagName;
    private LinearLayout.LayoutParams mTagParameters;
    private LinearLayout.LayoutParams mTagContainerParameters;
    /**
     * Records only which style setIsSearchedTag applied last; layout and drawing do not read it.
     */
    private boolean mIsSearchedTag;
    /**
     * Statics are read once when the class loads, so AppSettings.density must already be set;
     * the current activity is read again for each new tag.
     */
    private static int mTagBorder = (int) (1 * AppSettings.density);
    private static int mTagPadding = (int) (5 * AppSettings.density);

    /**
     * Field initialisers run after super() returns and before each constructor body, so this is
     * set by the time initComponent runs.
     */
    private BasicActivity mActivity = Controller.getInstance().getCurrentActivity();
    private static GlobalPreferences mGlobalPreferences = GlobalPreferences.getInstance();

    //#################################
    ///////// CONSTRCUTORS
    //#################################
    public TagView(Context context){
        super(context);
        initComponent();
    }

    public TagView(Context context, AttributeSet attrs){
        super(context, attrs);
        initComponent();
    }

    public TagView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initComponent();
    }
    //#################################
    ///////// CONSTRCUTORS - END
    //#################################

    //#################################
    ///////// GETTER/SETTER
    //#################################
    public int getTagWidthBeforeDrawing(){
        // Margins come from the object returned by getLayoutParameter, so they count only if the
        // caller changed that object; params given to setLayoutParameters are not read here.
        int rightMargin = this.mTagContainerParameters.rightMargin;
        int leftMargin = this.mTagContainerParameters.leftMargin;

        // Needs a tag name set first. Example at density 2: border 2 and padding 10, so text 60 px
        // wide with zero margins gives 60 + 4 + 20 = 84.
        return Math.round(mTag.getPaint().measureText(this.mTagName) + mTagBorder * 2 + mTagPadding * 2 + rightMargin + leftMargin);
    }

    public LinearLayout.LayoutParams getLayoutParameter (){
        return mTagContainerParameters;
    }

    public void setLayoutParameters (LinearLayout.LayoutParams params) {
        setLayoutParams(params);
    }

    public String getTagName (){
        return this.mTagName;
    }

    public void setTagName (String tag){
        this.mTagName = tag;
        mTag.setText(mTagName);
    }

    public boolean getIsSearchedTag(){
        return mIsSearchedTag;
    }

    public void setIsSearchedTag(boolean isSearchedTag){
        this.mIsSearchedTag = isSearchedTag;

        if (mIsSearchedTag){
            mTag.setTextColor(mGlobalPreferences.getCorporateContrastColor());
            // The inner background must be a GradientDrawable, which holds for what R.xml.tag
            // loads here; its fill is changed in place.
            GradientDrawable tagDrawable = (GradientDrawable) mTag.getBackground();
            tagDrawable.setColor(mGlobalPreferences.getCorporateColor());
        }else{
            // Plain style: corporate-coloured bold text on the list-item background colour.
            // Searched style: contrast text on a corporate fill.
            mTag.setTextColor(mGlobalPreferences.getCorporateColor());
            mTag.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            GradientDrawable tagDrawable = (GradientDrawable) mTag.getBackground();
            tagDrawable.setColor(mGlobalPreferences.getListItemBackgroundColor());
        }
    }
    //#################################
    ///////// GETTER/SETTER - END
    //#################################

    private void initComponent(){
        // The container keeps this params object so getTagWidthBeforeDrawing can read its margins
        // later.
        mTagContainerParameters = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setOrientation(VERTICAL);
        setLayoutParams(mTagContainerParameters);
        // Equal padding on all sides leaves an mTagBorder-wide ring of the corporate fill around
        // the inner text view.
        setPadding(mTagBorder, mTagBorder, mTagBorder, mTagBorder);
        setGravity(Gravity.CENTER);
        setBackgroundDrawable(Utils.loadDrawableResource(R.xml.tag_container, mActivity));
        GradientDrawable tagContainerDrawable = (GradientDrawable) getBackground();
        tagContainerDrawable.setColor(mGlobalPreferences.getCorporateColor());

        mTagParameters = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The inner view is built from the current activity, not the context the constructor was
        // given.
        mTag = new TextView(mActivity);
        mTag.setLayoutParams(mTagParameters);
        mTag.setPadding(mTagPadding, 0, mTagPadding, 0);
        // getDimension already returns pixels, so the size is set in pixel units to avoid scaling
        // it twice.
        mTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimension(R.dimen.participantListTagTextSize));
        mTag.setGravity(Gravity.CENTER);
        mTag.setSingleLine(true);
        mTag.setEllipsize(TextUtils.TruncateAt.END);
        mTag.setBackgroundDrawable(Utils.loadDrawableResource(R.xml.tag, mActivity));
        addView(mTag);
    }


}
