/*
 * Builds a list-style button from a layout with a label, a counter, an icon and top and bottom
 * borders, all colored from the global preferences when inflateLayout runs. The remaining methods
 * only forward text, color, size and visibility changes to the label or the counter.
 */
package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.unilever.R;

public class Button extends CustomComponent {

    private MeaRegularTextView mLabel;
    private MeaRegularTextView mCounter;

    public Button(Context context) {
        super(context);
    }

    public Button(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void inflateLayout(Context context){
        // In the layout editor nothing is inflated, so mLabel and mCounter stay null and the
        // setters below would throw there.
        if(isInEditMode()){return;};

        GlobalPreferences mGlobalPreferences = GlobalPreferences.getInstance();

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this view and keeps the root in mLayout, a field inherited from
        // CustomComponent.
        mLayout =  (RelativeLayout) layoutInflater.inflate(R.layout.button, this);
        mLayout.setBackgroundColor(mGlobalPreferences.getListItemBackgroundColor());

        mLabel = (MeaRegularTextView)mLayout.findViewById(R.id.label);
        mLabel.setTextColor(mGlobalPreferences.getCorporateColor());

        mCounter = (MeaRegularTextView)mLayout.findViewById(R.id.counter);
        mCounter.setTextColor(mGlobalPreferences.getLighterContentTextColor());

        ImageView icon = (ImageView)mLayout.findViewById(R.id.icon);
        icon.setColorFilter(mGlobalPreferences.getCorporateColor());

        View topBorder = mLayout.findViewById(R.id.topBorder);
        topBorder.setBackgroundColor((mGlobalPreferences.getListItemDividerColor()));
        View bottomBorder = mLayout.findViewById(R.id.bottomBorder);
        bottomBorder.setBackgroundColor(mGlobalPreferences.getListItemDividerColor());
    }

    /**
     * Label methods
     */

    public void setText(String text){
        mLabel.setText(text);
    }

    public void setTextColor(int color){
        mLabel.setTextColor(color);
    }

    public void setTextSize(int unit, float size){
        mLabel.setTextSize(unit, size);
    }

    /**
     * Counter methods
     */

    public void setCounter(int value){
        // Shows the number as plain text, zero included; visibility is controlled separately by
        // showCounter and hideCounter.
        mCounter.setText(String.valueOf(value));
    }

    public void setCounterColor(int color){
        mCounter.setTextColor(color);
    }

    public void setCounterSize(int unit, float size){
        mCounter.setTextSize(unit, size);
    }

    public void showCounter(){
        mCounter.setVisibility(VISIBLE);
    }

    public void hideCounter(){
        // INVISIBLE keeps the counter's space in the layout, so the label does not shift when the
        // counter is hidden.
        mCounter.setVisibility(INVISIBLE);
    }
}
