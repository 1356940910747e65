package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * Radio button in the platform's "sans-serif-light" face; a bold or italic style given in the layout is kept.
 */
public class MeaLightRadioButton extends RadioButton {

    public MeaLightRadioButton(Context context) {
        super(context);
        setFont();
    }

    public MeaLightRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont();
    }

    public MeaLightRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFont();
    }

    private void setFont() {
        Typeface current = getTypeface();
        setTypeface(Typeface.create("sans-serif-light", current != null ? current.getStyle() : Typeface.NORMAL));
    }
}
