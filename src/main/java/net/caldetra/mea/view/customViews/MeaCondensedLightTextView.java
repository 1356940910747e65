package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view in the platform's "sans-serif-condensed-light" face; a bold or italic style given in the layout is kept.
 */
public class MeaCondensedLightTextView extends TextView {

    public MeaCondensedLightTextView(Context context) {
        super(context);
        setFont();
    }

    public MeaCondensedLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont();
    }

    public MeaCondensedLightTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFont();
    }

    private void setFont() {
        Typeface current = getTypeface();
        setTypeface(Typeface.create("sans-serif-condensed-light", current != null ? current.getStyle() : Typeface.NORMAL));
    }
}
