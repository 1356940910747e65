/*
 * A view group that places children in wrapping lines. onMeasure walks the visible children in
 * order, measures each and stores its place inside the padding in the child's LayoutParams x and
 * y. onLayout only adds the padding to those stored places, so it relies on a measure pass having
 * run first. A line's length runs along the orientation and its thickness across it, so one loop
 * serves both rows and columns.
 */
package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import net.caldetra.mea.unilever.R;

/**
 * Lays its children out one after the other in lines, starting a new line when the next child
 * does not fit (or when its layout_newLine is set). With orientation horizontal (the default) the
 * lines are rows that wrap at the right edge; with vertical they are columns that wrap at the
 * bottom. The spacing after a child comes from its own layout_horizontalSpacing /
 * layout_verticalSpacing or else from the layout's horizontalSpacing / verticalSpacing.
 */
public class FlowLayout extends ViewGroup {

    /**
     * The values the orientation attribute yields; HORIZONTAL is also the default when the
     * attribute is absent.
     */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private int mHorizontalSpacing = 0;
    private int mVerticalSpacing = 0;
    private int mOrientation = HORIZONTAL;
    /**
     * The paint is created lazily in drawChild, and only while debug drawing is on.
     */
    private boolean mDebugDraw = false;
    private Paint mDebugPaint;

    /**
     * Built from code, no attributes are read: spacing stays 0, orientation horizontal, debug
     * drawing off.
     */
    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // The TypedArray must be recycled after reading, which happens once all four values are
        // taken.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        mHorizontalSpacing = arr.getDimensionPixelSize(R.styleable.FlowLayout_horizontalSpacing, 0);
        mVerticalSpacing = arr.getDimensionPixelSize(R.styleable.FlowLayout_verticalSpacing, 0);
        mOrientation = arr.getInteger(R.styleable.FlowLayout_orientation, HORIZONTAL);
        mDebugDraw = arr.getBoolean(R.styleable.FlowLayout_debugDraw, false);
        arr.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean horizontal = mOrientation == HORIZONTAL;
        // Padding is taken along the line direction only: left and right for rows, top and bottom
        // for columns.
        int paddingLength = horizontal ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int lengthSpec = horizontal ? widthMeasureSpec : heightMeasureSpec;
        // The length a line may take; lines only wrap when the parent gives a limit.
        int maxLineLength = MeasureSpec.getSize(lengthSpec) - paddingLength;
        // With UNSPECIFIED there is no limit, and all children stay on one line unless a child
        // sets layout_newLine.
        boolean limited = MeasureSpec.getMode(lengthSpec) != MeasureSpec.UNSPECIFIED;

        // Children are offered the space at most, never exactly, so even a match_parent child
        // (e.g. the tags of ParticipantsDetailsFragment) is only as large as its content.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), atMost(widthMeasureSpec));
        int childHeightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), atMost(heightMeasureSpec));

        // State of the line being filled: its used length including the trailing spacing, its
        // thickest child, and that thickness plus spacing, which decides where the next line
        // starts.
        int lineLength = 0;
        int lineThickness = 0;
        int lineThicknessWithSpacing = 0;
        // Offset of the current line across the lines; maxLength is the longest line seen, without
        // trailing spacing.
        int linePosition = 0;
        int maxLength = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, childWidthSpec, childHeightSpec);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();

            // NO_SPACING means the child set no value of its own, so the layout's spacing applies.
            int horizontalSpacing = lp.horizontalSpacing != LayoutParams.NO_SPACING ? lp.horizontalSpacing : mHorizontalSpacing;
            int verticalSpacing = lp.verticalSpacing != LayoutParams.NO_SPACING ? lp.verticalSpacing : mVerticalSpacing;
            int childLength = horizontal ? child.getMeasuredWidth() : child.getMeasuredHeight();
            int childThickness = horizontal ? child.getMeasuredHeight() : child.getMeasuredWidth();
            int spacingLength = horizontal ? horizontalSpacing : verticalSpacing;
            int spacingThickness = horizontal ? verticalSpacing : horizontalSpacing;

            // Example: with maxLineLength 300, children 100 wide and spacing 10, the third child
            // finds lineLength 220, and 220 + 100 > 300 starts a new line. The lineLength > 0
            // check keeps a child longer than the line on its own line instead of producing an
            // empty one.
            boolean newLine = lp.newLine || (limited && lineLength > 0 && lineLength + childLength > maxLineLength);
            if (newLine) {
                // The next line starts after the thickest child of the previous one plus that
                // child's spacing across.
                linePosition += lineThicknessWithSpacing;
                lineLength = 0;
                lineThickness = 0;
                lineThicknessWithSpacing = 0;
            }

            if (horizontal) {
                lp.x = lineLength;
                lp.y = linePosition;
            } else {
                lp.x = linePosition;
                lp.y = lineLength;
            }

            // Measured before the spacing is added, so spacing after the last child of a line
            // never widens the layout.
            maxLength = Math.max(maxLength, lineLength + childLength);
            lineLength += childLength + spacingLength;
            lineThickness = Math.max(lineThickness, childThickness);
            lineThicknessWithSpacing = Math.max(lineThicknessWithSpacing, childThickness + spacingThickness);
        }

        // The last line adds only its thickness, so no spacing is left after it.
        int totalThickness = linePosition + lineThickness;
        int contentWidth = horizontal ? maxLength : totalThickness;
        int contentHeight = horizontal ? totalThickness : maxLength;

        // resolveSize fits the content size plus padding to the parent's spec: an exact size wins,
        // and an AT_MOST size is a cap.
        setMeasuredDimension(
                resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    /**
     * EXACTLY becomes AT_MOST; AT_MOST and UNSPECIFIED pass through unchanged.
     */
    private static int atMost(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        return mode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : mode;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The bounds given to onLayout are not used; the places come from the last onMeasure.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + lp.x;
            int top = getPaddingTop() + lp.y;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean more = super.drawChild(canvas, child, drawingTime);
        if (mDebugDraw) {
            // Outlines every child, to check the spacing while designing a layout.
            if (mDebugPaint == null) {
                mDebugPaint = new Paint();
                mDebugPaint.setColor(Color.RED);
                mDebugPaint.setStyle(Paint.Style.STROKE);
            }
            // Right and bottom are drawn 1 pixel in, so the outline stays inside the child's
            // bounds.
            canvas.drawRect(child.getLeft(), child.getTop(), child.getRight() - 1, child.getBottom() - 1, mDebugPaint);
        }
        return more;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Returning false makes ViewGroup convert foreign params through
        // generateLayoutParams(ViewGroup.LayoutParams) when a child is added.
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Only width and height are copied; newLine stays false and both spacings stay unset.
        return new LayoutParams(p);
    }

    /**
     * Per-child attributes of FlowLayout_LayoutParams; x and y are the place found by onMeasure.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {

        /**
         * Marks a spacing the child did not set; it is also the default when the attribute is
         * read.
         */
        static final int NO_SPACING = -1;

        /**
         * Position of the child inside the content area, not counting padding, written by
         * onMeasure and read by onLayout.
         */
        int x;
        int y;
        boolean newLine = false;
        int horizontalSpacing = NO_SPACING;
        int verticalSpacing = NO_SPACING;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout_LayoutParams);
            newLine = arr.getBoolean(R.styleable.FlowLayout_LayoutParams_layout_newLine, false);
            horizontalSpacing = arr.getDimensionPixelSize(R.styleable.FlowLayout_LayoutParams_layout_horizontalSpacing, NO_SPACING);
            verticalSpacing = arr.getDimensionPixelSize(R.styleable.FlowLayout_LayoutParams_layout_verticalSpacing, NO_SPACING);
            arr.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
