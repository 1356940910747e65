package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * List view that, when its parent leaves its height open (as a ScrollView does), takes the full
 * height of all its rows instead of the height of one row. Elsewhere it scrolls as a plain
 * ListView.
 */
public class MeaListView extends ListView {

    public MeaListView(Context context) {
        super(context);
    }

    public MeaListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeaListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
            // AT_MOST with the largest size a MeasureSpec holds makes ListView measure every row.
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
