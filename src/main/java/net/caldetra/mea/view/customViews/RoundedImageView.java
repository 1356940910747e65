package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import net.caldetra.mea.unilever.R;

/**
 * Cached image view that shows its picture (the cached image as well as the placeholder) with
 * rounded corners or as an oval, with a border, as its RoundedImageView attributes say:
 * corner_radius, border_width, border_color, oval, mutate_background (round the background
 * picture too) and android:scaleType.
 */
public class RoundedImageView extends CachedImageView {

    /** In the order of the values of android:scaleType. */
    private static final ScaleType[] SCALE_TYPES = {
            ScaleType.MATRIX, ScaleType.FIT_XY, ScaleType.FIT_START, ScaleType.FIT_CENTER,
            ScaleType.FIT_END, ScaleType.CENTER, ScaleType.CENTER_CROP, ScaleType.CENTER_INSIDE
    };

    // No field initialisers: ImageView's constructor may already call the overrides below, and an
    // initialiser would undo what they set.
    private float mCornerRadius;
    private float mBorderWidth;
    private int mBorderColor;
    private boolean mOval;
    private boolean mMutateBackground;
    private ScaleType mScaleType;

    public RoundedImageView(Context context) {
        super(context);
        mBorderColor = Color.BLACK;
        setScaleType(ScaleType.FIT_CENTER);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
        int scaleTypeIndex = arr.getInt(R.styleable.RoundedImageView_android_scaleType, -1);
        mCornerRadius = arr.getDimensionPixelSize(R.styleable.RoundedImageView_corner_radius, 0);
        mBorderWidth = arr.getDimensionPixelSize(R.styleable.RoundedImageView_border_width, 0);
        mBorderColor = arr.getColor(R.styleable.RoundedImageView_border_color, Color.BLACK);
        mMutateBackground = arr.getBoolean(R.styleable.RoundedImageView_mutate_background, false);
        mOval = arr.getBoolean(R.styleable.RoundedImageView_oval, false);
        arr.recycle();

        // Also applies the attributes to the picture and the background.
        setScaleType(scaleTypeIndex >= 0 ? SCALE_TYPES[scaleTypeIndex] : ScaleType.FIT_CENTER);
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
        updateAttributes();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        mScaleType = scaleType;
        // The rounded drawable places the picture itself, so the view hands it all its room.
        super.setScaleType(scaleType == ScaleType.MATRIX ? ScaleType.MATRIX : ScaleType.FIT_XY);
        updateAttributes();
    }

    @Override
    public ScaleType getScaleType() {
        return mScaleType;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(RoundedDrawable.fromDrawable(drawable));
        applyAttributes(getDrawable());
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setImageDrawable(bitmap != null ? new RoundedDrawable(bitmap) : null);
    }

    @Override
    public void setImageResource(int resId) {
        // ImageView loads a resource without passing setImageDrawable, so it is loaded here.
        setImageDrawable(resId != 0 ? getContext().getDrawable(resId) : null);
    }

    private void updateAttributes() {
        applyAttributes(getDrawable());
        if (mMutateBackground) {
            Drawable background = RoundedDrawable.fromDrawable(getBackground());
            if (background != getBackground()) {
                super.setBackgroundDrawable(background);
            }
            applyAttributes(background);
        }
        invalidate();
    }

    private void applyAttributes(Drawable drawable) {
        // Before the constructor has read the attributes there is nothing to apply yet.
        if (drawable instanceof RoundedDrawable && mScaleType != null) {
            RoundedDrawable roundedDrawable = (RoundedDrawable) drawable;
            roundedDrawable.setScaleType(mScaleType);
            roundedDrawable.setCornerRadius(mCornerRadius);
            roundedDrawable.setBorderWidth(mBorderWidth);
            roundedDrawable.setBorderColor(mBorderColor);
            roundedDrawable.setOval(mOval);
        }
    }
}
