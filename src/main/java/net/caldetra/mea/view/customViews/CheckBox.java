/*
 * Wraps a platform check box in the shared CustomComponent layout and styles it with colours from
 * GlobalPreferences. The checkbox selector is tinted with the corporate colour, the label gets the
 * content text colour and both borders get the divider colour. Checked state and change listeners
 * pass straight through to the inner box.
 */
package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.unilever.R;

public class CheckBox extends CustomComponent {

    /**
     * Must stay without an initializer: inflateLayout sets it while the superclass constructor
     * runs, and an initializer would run afterwards and reset it.
     */
    private Context mContext;
    private GlobalPreferences mGlobalPreferences = GlobalPreferences.getInstance();
    private android.widget.CheckBox mBox;

    public CheckBox(Context context) {
        super(context);
        initComponents();
    }

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initComponents();
    }

    public CheckBox(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        initComponents();
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void inflateLayout(Context context) {

        mContext = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this as root, inflate attaches the layout's children to this view and returns this
        // view, so mLayout is the component itself.
        mLayout = (RelativeLayout) inflater.inflate(R.layout.check_box, this);
    }

    /**
     * Runs after the superclass constructor has returned, so mLayout and mContext are already set.
     */
    private void initComponents() {

        mBox = (android.widget.CheckBox) mLayout.findViewById(R.id.box);


        StateListDrawable stateListDrawable = (StateListDrawable) mContext.getResources().
                getDrawable(R.drawable.checkbox_selector);

        // SRC_ATOP paints the corporate colour only where the selector's images are opaque, so
        // their shapes are kept.
        if(stateListDrawable != null) {
            stateListDrawable.setColorFilter(mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.SRC_ATOP);
        }

        mBox.setButtonDrawable(stateListDrawable);

        ((TextView) mLayout.findViewById(R.id.label)).setTextColor(mGlobalPreferences.getContentTextColor());
        mLayout.findViewById(R.id.topBorder).setBackgroundColor(mGlobalPreferences.getListItemDividerColor());
        mLayout.findViewById(R.id.bottomBorder).setBackgroundColor(mGlobalPreferences.getListItemDividerColor());
    }

    public void setChecked(boolean checked) {
        mBox.setChecked(checked);
    }

    public boolean isChecked() {
        return mBox.isChecked();
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mBox.setOnCheckedChangeListener(listener);
    }

    /**
     * Passing null detaches the listener, so later state changes report to no one.
     */
    public void removeOnCheckedChangeListener() {
        mBox.setOnCheckedChangeListener(null);
    }

}
