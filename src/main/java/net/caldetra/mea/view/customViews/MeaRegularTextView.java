package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view in the platform's "sans-serif" face; a bold or italic style given in the layout is kept.
 */
public class MeaRegularTextView extends TextView {

    public MeaRegularTextView(Context context) {
        super(context);
        setFont();
    }

    public MeaRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont();
    }

    public MeaRegularTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFont();
    }

    private void setFont() {
        Typeface current = getTypeface();
        setTypeface(Typeface.create("sans-serif", current != null ? current.getStyle() : Typeface.NORMAL));
    }
}
