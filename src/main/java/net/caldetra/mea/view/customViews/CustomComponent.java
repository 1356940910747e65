/*
 * Subclasses supply the layout through inflateLayout, which each constructor calls first and which
 * must set mLayout. The shared border and label views are then looked up by id and, when
 * attributes are given, the label and border mode are read from them. Both the lookups and the
 * attribute reading are skipped in the layout editor.
 */
package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import net.caldetra.mea.unilever.R;

/**
 * base class for custom components
 * having a main layout, a label and optional borders above &
 * under the component
 */
public abstract class CustomComponent extends RelativeLayout{

    /**
     * The values work as bit flags, since BORDER_BOTH (3) equals BORDER_TOP | BORDER_BOTTOM (1 |
     * 2), but setBorders matches them only as whole values.
     */
    public static final int BORDER_NONE = 0;
    public static final int BORDER_TOP = 1;
    public static final int BORDER_BOTTOM = 2;
    public static final int BORDER_BOTH = 3;

    private View mTopBorder;
    private View mBottomBorder;
    protected RelativeLayout mLayout;
    private MeaRegularTextView mLabel;

    /**
     * Without attributes neither label nor borders are read, so the borders keep whatever
     * visibility the layout defines.
     */
    public CustomComponent(Context context) {
        super(context);
        inflateLayout(context);
        initComponents();
    }

    /**
     * Order matters: the views must be found before readAttributes calls setLabel and setBorders.
     */
    public CustomComponent(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        inflateLayout(context);
        initComponents();
        readAttributes(context, attrs);
    }

    public CustomComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
        initComponents();
        readAttributes(context, attrs);
    }

    private void initComponents() {

        if(!isInEditMode()) {
            mTopBorder = mLayout.findViewById(R.id.topBorder);
            mBottomBorder = mLayout.findViewById(R.id.bottomBorder);
            mLabel = (MeaRegularTextView) mLayout.findViewById(R.id.label);
        }

    }

    private void readAttributes(Context context, AttributeSet attrs) {

        if(!isInEditMode()) {

            // Attributes come from the Button styleable; a missing border attribute means
            // BORDER_NONE.
            TypedArray arr =  context.obtainStyledAttributes(attrs, R.styleable.Button);
            // index 0: label, index 1: borders
            CharSequence labelAttribute = arr.getString(R.styleable.Button_label);

            if(labelAttribute != null) {
                setLabel(labelAttribute);
            }

            setBorders(arr.getInteger(R.styleable.Button_border, BORDER_NONE));

            arr.recycle();

        }

    }

    protected abstract void inflateLayout(Context context);

    /**
     * Any value outside 0..3 falls to default and hides both borders.
     */
    public void setBorders(int border) {

        switch (border) {
            case BORDER_BOTH:
                mTopBorder.setVisibility(VISIBLE);
                mBottomBorder.setVisibility(VISIBLE);
                break;
            case BORDER_TOP:
                mTopBorder.setVisibility(VISIBLE);
                mBottomBorder.setVisibility(GONE);
                break;
            case BORDER_BOTTOM:
                mTopBorder.setVisibility(GONE);
                mBottomBorder.setVisibility(VISIBLE);
                break;
            case BORDER_NONE:
            default:
                mTopBorder.setVisibility(GONE);
                mBottomBorder.setVisibility(GONE);
                break;
        }

    }

    public void setLabel(CharSequence text) {
        mLabel.setText(text);
    }

}
