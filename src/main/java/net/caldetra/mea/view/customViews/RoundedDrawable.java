package net.caldetra.mea.view.customViews;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView.ScaleType;

/**
 * Draws a bitmap with rounded corners (or as an oval) and an optional border. The bitmap is placed
 * into the drawable's bounds as its scale type says; FIT_XY, filling the bounds, unless set
 * otherwise. Used by RoundedImageView and, for rounded product pictures, by CachedImageView.
 */
public class RoundedDrawable extends Drawable {

    private final int mBitmapWidth;
    private final int mBitmapHeight;
    private final RectF mBitmapRect;
    private final BitmapShader mShader;
    private final Matrix mShaderMatrix = new Matrix();
    private final Paint mBitmapPaint;
    private final Paint mBorderPaint;
    private final Path mPath = new Path();

    private final RectF mBounds = new RectF();
    /** The part of the bounds the picture covers. */
    private final RectF mDrawableRect = new RectF();
    /** The line the border is drawn on: half a border width outside the picture. */
    private final RectF mBorderRect = new RectF();

    private float mCornerRadius = 0;
    private boolean mBottomCornersRounded = true;
    private boolean mOval = false;
    private float mBorderWidth = 0;
    private ScaleType mScaleType = ScaleType.FIT_XY;

    public RoundedDrawable(Bitmap bitmap) {
        mBitmapWidth = bitmap.getWidth();
        mBitmapHeight = bitmap.getHeight();
        mBitmapRect = new RectF(0, 0, mBitmapWidth, mBitmapHeight);

        mShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        mBitmapPaint.setShader(mShader);

        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.BLACK);
    }

    /**
     * Returns the drawable as a RoundedDrawable where it has a picture to round (a bitmap, or
     * anything with an intrinsic size); any other drawable, and null, come back unchanged.
     */
    public static Drawable fromDrawable(Drawable drawable) {
        if (drawable == null || drawable instanceof RoundedDrawable) {
            return drawable;
        }
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap != null ? new RoundedDrawable(bitmap) : drawable;
    }

    public void setCornerRadius(float radius) {
        mCornerRadius = radius;
        invalidateSelf();
    }

    /**
     * Keeps the two lower corners square, e.g. for a picture that sits on top of a box.
     */
    public void disableBottomCornersRadius() {
        mBottomCornersRounded = false;
        invalidateSelf();
    }

    void setOval(boolean oval) {
        mOval = oval;
        invalidateSelf();
    }

    void setBorderWidth(float width) {
        mBorderWidth = width;
        mBorderPaint.setStrokeWidth(width);
        updateShaderMatrix();
        invalidateSelf();
    }

    void setBorderColor(int color) {
        mBorderPaint.setColor(color);
        invalidateSelf();
    }

    void setScaleType(ScaleType scaleType) {
        mScaleType = scaleType == null ? ScaleType.FIT_XY : scaleType;
        updateShaderMatrix();
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        mBounds.set(bounds);
        updateShaderMatrix();
    }

    private void updateShaderMatrix() {
        // The picture keeps clear of the border, which is drawn inside the bounds.
        RectF content = new RectF(mBounds);
        content.inset(mBorderWidth, mBorderWidth);

        ScaleType scaleType = mScaleType;
        if (scaleType == ScaleType.CENTER_INSIDE) {
            boolean fits = mBitmapWidth <= content.width() && mBitmapHeight <= content.height();
            scaleType = fits ? ScaleType.CENTER : ScaleType.FIT_CENTER;
        }

        switch (scaleType) {
            case CENTER:
                mShaderMatrix.setTranslate(Math.round(content.centerX() - mBitmapWidth / 2f),
                        Math.round(content.centerY() - mBitmapHeight / 2f));
                mShaderMatrix.mapRect(mDrawableRect, mBitmapRect);
                if (!mDrawableRect.intersect(content)) {
                    mDrawableRect.setEmpty();
                }
                break;
            case CENTER_CROP:
                float scale = Math.max(content.width() / mBitmapWidth, content.height() / mBitmapHeight);
                mShaderMatrix.setScale(scale, scale);
                mShaderMatrix.postTranslate(Math.round(content.centerX() - mBitmapWidth * scale / 2f),
                        Math.round(content.centerY() - mBitmapHeight * scale / 2f));
                mDrawableRect.set(content);
                break;
            case FIT_START:
            case FIT_CENTER:
            case FIT_END:
                Matrix.ScaleToFit fit = scaleType == ScaleType.FIT_START ? Matrix.ScaleToFit.START
                        : scaleType == ScaleType.FIT_END ? Matrix.ScaleToFit.END : Matrix.ScaleToFit.CENTER;
                mShaderMatrix.setRectToRect(mBitmapRect, content, fit);
                mShaderMatrix.mapRect(mDrawableRect, mBitmapRect);
                break;
            default:
                // FIT_XY and MATRIX: the picture is stretched over the whole content.
                mShaderMatrix.setRectToRect(mBitmapRect, content, Matrix.ScaleToFit.FILL);
                mDrawableRect.set(content);
                break;
        }

        mBorderRect.set(mDrawableRect);
        mBorderRect.inset(-mBorderWidth / 2f, -mBorderWidth / 2f);
        mShader.setLocalMatrix(mShaderMatrix);
    }

    @Override
    public void draw(Canvas canvas) {
        boolean hasBorder = mBorderWidth > 0;
        if (mOval) {
            canvas.drawOval(mDrawableRect, mBitmapPaint);
            if (hasBorder) {
                canvas.drawOval(mBorderRect, mBorderPaint);
            }
        } else {
            drawRoundRect(canvas, mDrawableRect, mCornerRadius, mBitmapPaint);
            if (hasBorder) {
                drawRoundRect(canvas, mBorderRect, mCornerRadius, mBorderPaint);
            }
        }
    }

    private void drawRoundRect(Canvas canvas, RectF rect, float radius, Paint paint) {
        float bottomRadius = mBottomCornersRounded ? radius : 0;
        float[] radii = {radius, radius, radius, radius, bottomRadius, bottomRadius, bottomRadius, bottomRadius};
        mPath.reset();
        mPath.addRoundRect(rect, radii, Path.Direction.CW);
        canvas.drawPath(mPath, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return mBitmapWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmapHeight;
    }

    @Override
    public void setAlpha(int alpha) {
        mBitmapPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mBitmapPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
