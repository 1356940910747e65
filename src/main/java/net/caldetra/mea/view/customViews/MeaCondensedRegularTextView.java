package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view in the platform's "sans-serif-condensed" face; a bold or italic style given in the layout is kept.
 */
public class MeaCondensedRegularTextView extends TextView {

    public MeaCondensedRegularTextView(Context context) {
        super(context);
        setFont();
    }

    public MeaCondensedRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont();
    }

    public MeaCondensedRegularTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFont();
    }

    private void setFont() {
        Typeface current = getTypeface();
        setTypeface(Typeface.create("sans-serif-condensed", current != null ? current.getStyle() : Typeface.NORMAL));
    }
}
