package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The two-page pager of main_view (page 0 the content, page 1 the main menu). Swiping between the
 * pages can be switched off, e.g. while a screen with its own gestures is shown; setCurrentItem
 * still works then, so the menu button keeps paging.
 */
public class MEAViewPager extends ViewPager {

    private boolean mPagingEnabled = true;

    public MEAViewPager(Context context) {
        super(context);
    }

    public MEAViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean pEnabled) {
        mPagingEnabled = pEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With paging off the touches go to the page's own views only.
        return mPagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mPagingEnabled && super.onTouchEvent(event);
    }
}
