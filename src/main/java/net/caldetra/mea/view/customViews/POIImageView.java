/*
 * Zooms an image view onto a point of interest with view animations and then places a pulsing
 * marker and a link popup over the zoomed point. smoothZoomToPosition first maps bitmap
 * coordinates into view pixels using the scale from setImage. It then works out an edge correction
 * and animates out of any earlier zoom before zooming in. The last scale, pivot and correction are
 * kept in fields, so the next zoom or smoothZoomOut can run the reverse animation. The marker and
 * popup are looked up by id in the popup layout and in the view's grandparent, which must be a
 * RelativeLayout.
 */
package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.caldetra.mea.unilever.R;

public class POIImageView extends CachedImageView {

    private ImageView mPointImage;

    private static final int ZOOM_DURATION = 1200;
    /**
     * Bitmap-to-view factor set by setImage; it stays 1 until then, so earlier calls treat
     * coordinates as view pixels.
     */
    private float mBitmapScale = 1f;
    private float mLastRawX = 0;
    private float mLastRawY = 0;
    /**
     * A value of 1 means no zoom is showing, so the next zoom skips the zoom-back phase.
     */
    private float mLastScale = 1f;
    private int mPointX = 0;
    private int mPointY = 0;
    private float mTransformX = 0;
    private float mTransformY = 0;
    private float mLastTransformX = 0f;
    private float mLastTransformY = 0f;

    //#################################
    ///////// CONSTRCUTORS
    //#################################
    public POIImageView(Context context){
        super(context);
    }

    public POIImageView(Context context, AttributeSet attrs){
        super(context, attrs, 0);
    }

    public POIImageView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }
    //#################################
    ///////// CONSTRCUTORS - END
    //#################################

    public void smoothZoomToPosition(int x, int y, float scale, final View.OnClickListener clickListener, final RelativeLayout popUpLayout, final String link){
        // Example: bitmap height 1000 shown at 500 gives 0.5, so the point (400, 600) becomes
        // pivot (200, 300).
        mPointX = (int)(x * mBitmapScale);
        mPointY = (int)(y * mBitmapScale);

        mTransformX = 0f;
        mTransformY = 0f;

        //Left side
        if ((mPointX - ((0.5 * getWidth()) / scale)) < 0){
            mTransformX = (mPointX) * (scale - 1f);
        }
        //Right side
        else if ((mPointX + ((0.5 * getWidth()) / scale)) > this.getWidth()){
            // Mirror case: (p - width)(s-1) maps the right image edge back onto the view's right
            // edge. The left test wins when both hold.
            mTransformX = (mPointX - this.getWidth()) * (scale - 1f);
        }
        //Top
        if ((mPointY - ((0.5 * getHeight()) / scale)) < 0){
            mTransformY = mPointY * (scale - 1f);
        }
        //Bottom
        else if ((mPointY + ((0.5 * getHeight()) / scale)) > this.getHeight()){
            mTransformY = (mPointY - this.getHeight()) * (scale - 1f);
        }

        // The set shares one interpolator; fillAfter keeps the zoomed transform drawn after the
        // animation ends, since view animations never move the real layout.
        AnimationSet sequence = new AnimationSet(true);
        final boolean hasPreviousZoom = mLastScale != 1f;

        // Undo the earlier zoom about its own pivot and correction; the new zoom then starts
        // ZOOM_DURATION later, so the whole run takes 2400 ms.
        if (hasPreviousZoom){
            ScaleAnimation scBack = new ScaleAnimation(mLastScale, 1f, mLastScale, 1f, ScaleAnimation.ABSOLUTE, mLastRawX, ScaleAnimation.ABSOLUTE, mLastRawY);
            scBack.setDuration(ZOOM_DURATION);
            scBack.setFillBefore(false);
            scBack.setFillAfter(true);
            sequence.addAnimation(scBack);

            TranslateAnimation translateBackAnimation = new TranslateAnimation(mLastTransformX, 0, mLastTransformY, 0f);
            translateBackAnimation.setDuration(ZOOM_DURATION);
            sequence.addAnimation(translateBackAnimation);
        }

        ScaleAnimation sc = new ScaleAnimation(1f, scale, 1f, scale, ScaleAnimation.ABSOLUTE, mPointX, ScaleAnimation.ABSOLUTE, mPointY);
        sc.setDuration(ZOOM_DURATION);
        if (hasPreviousZoom){
            sc.setStartOffset(ZOOM_DURATION);
        }
        sc.setFillBefore(false);
        sc.setFillAfter(true);
        sequence.addAnimation(sc);

        TranslateAnimation translateAnimation = new TranslateAnimation(0, mTransformX, 0, mTransformY);
        translateAnimation.setDuration(ZOOM_DURATION);
        if (hasPreviousZoom){
            translateAnimation.setStartOffset(ZOOM_DURATION);
        }
        sequence.addAnimation(translateAnimation);
        sequence.setFillAfter(true);

        sequence.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Hides the marker and popup from the last zoom and clears its pulse animation
                // while the image moves.
                RelativeLayout container = (RelativeLayout) getParent().getParent();
                if (container != null) {
                    ImageView poi = (ImageView) container.findViewById(R.id.imagePoi);
                    if (poi != null) {
                        poi.setVisibility(View.INVISIBLE);
                        setPopupVisibility(View.INVISIBLE, container);
                        poi.setAnimation(null);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (popUpLayout != null){
                    // Reuses the marker already in the popup layout, or creates one under the same
                    // id so later lookups find it.
                    mPointImage = (ImageView) popUpLayout.findViewById(R.id.imagePoi);
                    if (mPointImage == null) {
                        mPointImage = new ImageView(getContext());
                        mPointImage.setId(R.id.imagePoi);
                        mPointImage.setImageResource(R.drawable.ellipse);
                        mPointImage.setVisibility(View.INVISIBLE);
                        popUpLayout.addView(mPointImage);
                    }

                    if (clickListener != null){
                        mPointImage.setOnClickListener(clickListener);
                        mPointImage.setClickable(true);
                    }

                    android.widget.RelativeLayout.LayoutParams layoutParamsPOI = new android.widget.RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParamsPOI.addRule(RelativeLayout.BELOW, R.id.roundedLayout);
                    layoutParamsPOI.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    int arrowSize = getResources().getDimensionPixelSize(R.dimen.poiDownArrowSize);
                    // Marker sits centred under the rounded bubble, pushed down by 65% of the
                    // arrow size.
                    layoutParamsPOI.setMargins(0, (int)(arrowSize * 0.65), 0, 0);
                    mPointImage.setLayoutParams(layoutParamsPOI);

                    final android.widget.RelativeLayout.LayoutParams popupLayoutParameters = (android.widget.RelativeLayout.LayoutParams) popUpLayout.getLayoutParams();
                    popUpLayout.setLayoutParams(popupLayoutParameters);

                    final int poiHeight = mPointImage.getDrawable().getIntrinsicHeight();

                    // Posted so the popup has been laid out and its width and height are known
                    // before it is positioned.
                    popUpLayout.post(new Runnable() {

                        @Override
                        public void run() {
                            // Scaling leaves the pivot in place, so the zoomed point is at pivot
                            // plus correction; the popup is centred on that x.
                            int x = (int) (mPointX - 0.5f * popUpLayout.getWidth() + mTransformX);
                            // The popup's bottom edge lands half a marker height below the zoomed
                            // point: pointY 300, popup 120, marker 20, no correction gives top
                            // 190, bottom 310.
                            int y = mPointY - popUpLayout.getHeight() + (int) (poiHeight * 0.5f) + (int) mTransformY;
                            popupLayoutParameters.setMargins(x, y, 0, 0);
                            popUpLayout.setLayoutParams(popupLayoutParameters);

                            // An empty link shows only the pulsing marker, without the bubble and
                            // arrow.
                            if (!link.equals("")) {
                                setPopupVisibility(View.VISIBLE, popUpLayout);
                            } else {
                                setPopupVisibility(View.INVISIBLE, popUpLayout);
                            }

                            // Opacity swings between 0.2 and 0.8, reversing every 375 ms, until
                            // the animation is cleared.
                            AlphaAnimation alphaPulse = new AlphaAnimation(0.2f, 0.8f);
                            alphaPulse.setDuration(375);
                            alphaPulse.setRepeatCount(Animation.INFINITE);
                            alphaPulse.setRepeatMode(Animation.REVERSE);
                            mPointImage.startAnimation(alphaPulse);

                            mPointImage.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
        startAnimation(sequence);


        // Recorded as soon as the animation starts, not when it ends, so a call made mid-animation
        // reverses this zoom.
        mLastScale = scale;
        mLastRawX = mPointX;
        mLastRawY = mPointY;
        mLastTransformX = mTransformX;
        mLastTransformY = mTransformY;
    }

    /**
     * The container must hold views with both ids; the result of each lookup is used without a
     * null check.
     */
    private void setPopupVisibility (int visibility, RelativeLayout container){
        RelativeLayout roundedLayout = (RelativeLayout)container.findViewById(R.id.roundedLayout);
        roundedLayout.setVisibility(visibility);
        View arrowDown = container.findViewById(R.id.poiLinkPopUpArrowDown);
        arrowDown.setVisibility(visibility);
    }

    public void smoothZoomOut(){
        RelativeLayout container = (RelativeLayout) getParent().getParent();
        if (container != null){
            ImageView poi = (ImageView) container.findViewById(R.id.imagePoi);
            if (poi != null){
                poi.setVisibility(View.INVISIBLE);
                setPopupVisibility(View.INVISIBLE, container);
                poi.setAnimation(null);
            }
        }

        AnimationSet sequence = new AnimationSet(true);

        // Reverses the last zoom over 500 ms; fillBefore applies the zoomed start state at once,
        // so the image does not jump before the animation begins.
        ScaleAnimation scBack = new ScaleAnimation(mLastScale, 1f, mLastScale, 1f, ScaleAnimation.ABSOLUTE, mLastRawX, ScaleAnimation.ABSOLUTE, mLastRawY);
        scBack.setDuration(500);
        scBack.setFillBefore(true);
        scBack.setFillAfter(true);
        sequence.addAnimation(scBack);

        TranslateAnimation translateBackAnimation = new TranslateAnimation(mLastTransformX, 0, mLastTransformY, 0f);
        translateBackAnimation.setDuration(500);
        sequence.addAnimation(translateBackAnimation);

        startAnimation(sequence);
        // Resetting the scale to 1 makes the next smoothZoomToPosition skip the zoom-back phase.
        mLastScale = 1f;
        mLastTransformX = 0f;
        mLastTransformY = 0f;
    }

    public void setImage(Bitmap bm, int displayHeight) {
        super.setImageBitmap(bm);
        // Must be called with the bitmap's display height before zooming, since the coordinate
        // mapping depends on it.
        mBitmapScale = (float)displayHeight / (float)bm.getHeight();
    }
}
