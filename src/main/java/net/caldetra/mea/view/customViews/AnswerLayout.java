/*
 * Presents one answer option as a checkable row: it inflates a layout with answer text, a letter
 * and a tick icon into itself, colored from the global preferences. Its checked state is kept in
 * mChecked and mirrored onto any Checkable descendants collected in onFinishInflate. setChecked
 * and toggle both recolor through updateColors.
 */
package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.unilever.R;

public class AnswerLayout extends RelativeLayout implements Checkable{

    /**
     * Assigned after super() returns but before the constructor body runs, so it is set by the
     * time inflateLayout reads it.
     */
    GlobalPreferences mPreferences = GlobalPreferences.getInstance();

    private RelativeLayout mLayout;
    private List<Checkable> mCheckableViews;
    private boolean mChecked;
    private TextView mText;
    private TextView mLetter;
    private ImageView mTickIcon;

    public AnswerLayout(Context context) {
        super(context);
        inflateLayout(context);
        initComponents();
    }

    public AnswerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout(context);
        initComponents();
    }

    public AnswerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
        initComponents();
    }

    private void initComponents(){
        // Created after inflateLayout and filled only by onFinishInflate, which the framework
        // calls when this view is inflated from XML; a view built in code keeps it empty, so
        // checking only recolors.
        mCheckableViews = new ArrayList<Checkable>(5);
    }

    protected void inflateLayout(Context context){
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayout =  (RelativeLayout) layoutInflater.inflate(R.layout.answer_check_box, this);

        mText = (TextView) mLayout.findViewById(R.id.text);
        mLetter = (TextView) mLayout.findViewById(R.id.letter);
        mTickIcon = (ImageView) mLayout.findViewById(R.id.tickIcon);

        mText.setTextColor(mPreferences.getContentTextColor());
        mLetter.setTextColor(mPreferences.getCorporateColor());
        mTickIcon.setColorFilter(mPreferences.getCorporateContrastColor());
        mLayout.findViewById(R.id.bottomBorder).setBackgroundColor(mPreferences.getCorporateColor());
    }

    @Override
    public boolean isChecked() {
        return this.mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Forces every collected child to the same state, unlike toggle.
        this.mChecked = checked;
        for (Checkable c : mCheckableViews) {
            c.setChecked(checked);
        }
        updateColors();
    }

    /**
     * Checked shows the corporate background with contrast text and the tick. Unchecked restores
     * the text colors from inflateLayout, hides the tick while keeping its space (INVISIBLE), and
     * sets the preference background.
     */
    private void updateColors(){
        if (this.mChecked) {
            mLayout.setBackgroundColor(mPreferences.getCorporateColor());
            mText.setTextColor(mPreferences.getCorporateContrastColor());
            mLetter.setTextColor(mPreferences.getCorporateContrastColor());
            mTickIcon.setVisibility(View.VISIBLE);
        }else{
            mLayout.setBackgroundColor(mPreferences.getBackgroundColor());
            mText.setTextColor(mPreferences.getContentTextColor());
            mLetter.setTextColor(mPreferences.getCorporateColor());
            mTickIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void toggle() {
        // Flips each child on its own, so a child already out of step stays out of step: this view
        // unchecked with a checked child becomes checked while the child becomes unchecked.
        this.mChecked = !this.mChecked;
        for (Checkable c : mCheckableViews) {
            c.toggle();
        }
        updateColors();
    }

    public void setText(String text){
        mText.setText(text);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        final int childCount = this.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            findCheckableChildren(this.getChildAt(i));
        }
    }

    /**
     * Depth-first walk that adds the view itself if it is Checkable, then every descendant, so
     * checkables nested at any depth are collected.
     */
    private void findCheckableChildren(View v) {
        if (v instanceof Checkable) {
            mCheckableViews.add((Checkable) v);
        }

        if (v instanceof ViewGroup) {
            final ViewGroup vg = (ViewGroup) v;
            final int childCount = vg.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                findCheckableChildren(vg.getChildAt(i));
            }
        }
    }

    public void setLetter(String letterString) {
        mLetter.setText(letterString);
    }
}
