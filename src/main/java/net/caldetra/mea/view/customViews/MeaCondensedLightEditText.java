package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

/**
 * Edit text (forwarding its keys like every MeaBaseEditText) in the platform's
 * "sans-serif-condensed-light" face; a bold or italic style given in the layout is kept.
 */
public class MeaCondensedLightEditText extends MeaBaseEditText {

    public MeaCondensedLightEditText(Context context) {
        super(context);
        setFont();
    }

    public MeaCondensedLightEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont();
    }

    public MeaCondensedLightEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFont();
    }

    private void setFont() {
        Typeface current = getTypeface();
        setTypeface(Typeface.create("sans-serif-condensed-light", current != null ? current.getStyle() : Typeface.NORMAL));
    }
}
