/*
 * Shows an image read from an on-disk cache keyed by its URL's hash, and falls back to a
 * placeholder while the image is fetched over the network. Callers chain the setters and then call
 * commitCachedImage, which runs processLoadedImage. A cache hit is decorated (blur, darkening or
 * rounded corners) and shown. A miss shows the placeholder, registers this view with the shared
 * NetworkController and requests a download; when the matching download finishes, the listener is
 * removed and processLoadedImage runs again to read the newly cached file.
 */
package net.caldetra.mea.view.customViews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;
import android.widget.ImageView;

import net.caldetra.mea.constants.EEventType;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.NetworkController;
import net.caldetra.mea.controll.manager.MeaConnectionManager;
import net.caldetra.mea.image.ImageLoader;
import net.caldetra.mea.interfaces.NetworkControllerListener;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Utils;

public class CachedImageView extends ImageView implements NetworkControllerListener {

    /**
     * Notified when a cached image has been applied to the view; showing only a placeholder does
     * not trigger it.
     */
    public interface LoadListener {
        public void loadFinished();
    }

    /**
     * When true the image becomes the view's background instead of its image content, and
     * deInitialize clears the background only in this mode.
     */
    private boolean mUseAsBackground;
    private MeaConnectionManager mMeaConnectionManager;
    private Bitmap mBitmap;
    private String mImageUrl;
    private NetworkController mNetworkController;
    private int mPlaceholderId;
    private Bitmap mPlaceholder;
    private Activity mActivity;
    private int mPlaceholderColor;
    /**
     * Tracks whether this view is registered with mNetworkController, so deInitialize removes the
     * listener only while a request is still pending.
     */
    private boolean mIsListeningToNetwork;
    /**
     * Target decode size in pixels; -1 leaves that dimension unconstrained, and with both at -1
     * the file is loaded unscaled.
     */
    private int mBitmapWidth;
    private int mBitmapHeight;

    private LoadListener mLoadListener;

    /**
     * When true the shown image is darkened by changeBitmapContrastBrightness with contrast 1 and
     * brightness -100.
     */
    private boolean mBrightness = false;
    private boolean mBottomCornersRounded = true;


    /**
     * Corner radius for RoundedDrawable; -1 disables rounding, and only the unrounded path applies
     * blur and brightness.
     */
    private float mRadius = -1;
    private float mBlur = 0f;

    public CachedImageView(Context context) {
        super(context);
        initialize();
    }

    public CachedImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initialize();
    }

    public CachedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    /**
     * Unregistering here keeps a download that finishes later from reaching a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        deInitialize();
        super.onDetachedFromWindow();
    }


    /**
     * Only stores the URL; nothing is loaded until commitCachedImage runs.
     */
    public CachedImageView setCachedImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
        return this;
    }

    public CachedImageView setCachedImagePlaceholder(int placeholderId) {
        mPlaceholderId = placeholderId;
        return this;
    }

    public CachedImageView setCachedImagePlaceholder(Bitmap placeholder) {
        mPlaceholder = placeholder;
        return this;
    }

    public CachedImageView setCachedImagePlaceholderColor(int color) {
        mPlaceholderColor = color;
        return this;
    }

    public CachedImageView setCachedImageAsBackground(boolean useAsBackground) {
        mUseAsBackground = useAsBackground;
        return this;
    }

    public CachedImageView setCachedImageDimensions(int bitmapWidth, int bitmapHeight) {
        mBitmapWidth = bitmapWidth;
        mBitmapHeight = bitmapHeight;
        return this;
    }

    /**
     * Restores the -1 markers so loadBitmap decodes the file at full size.
     */
    public CachedImageView clearCachedImageDimensions() {
        mBitmapWidth = -1;
        mBitmapHeight = -1;
        return this;
    }

    public CachedImageView clearCachedImagePlaceholder() {
        releasePlaceholder();
        return this;
    }

    public CachedImageView clearCachedImage() {
        releasePicture();
        return this;
    }

    /**
     * RenderScript's blur intrinsic accepts radii above 0 up to 25; a value of 0 here skips
     * blurring entirely.
     */
    public void setBlur(float blurRadius) {
        mBlur = blurRadius;
    }

    public void setBrightness(boolean shadow) {
        mBrightness = shadow;
    }

    public void setCornersRadius(float radius) {
        mRadius = radius;
    }

    public void disableBottomCornersRadius() {
        mBottomCornersRounded = false;
    }

    /**
     * Draws bmp through a colour matrix into a new bitmap of the same size and config, leaving bmp
     * untouched. Each of red, green and blue becomes channel * contrast + brightness and alpha is
     * kept, with results clamped to 0..255. With contrast 1 and brightness -100, a channel of 180
     * becomes 80 and one of 60 becomes 0.
     */
    public static Bitmap changeBitmapContrastBrightness(Bitmap bmp, float contrast, float brightness) {
        ColorMatrix cm = new ColorMatrix(new float[] {contrast, 0, 0, 0, brightness, 0,
                contrast, 0, 0, brightness, 0, 0, contrast, 0, brightness, 0, 0, 0, 1, 0});

        Bitmap ret = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());

        Canvas canvas = new Canvas(ret);

        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(bmp, 0, 0, paint);

        return ret;
    }

    public void commitCachedImage() {
        processLoadedImage();
    }

    /**
     * The listener stays set after this call, so it also fires on later commits and after a
     * finished download.
     */
    public void commitCachedImage(LoadListener loadListener) {

        mLoadListener = loadListener;

        processLoadedImage();

    }

    @Override
    public void onNetworkTaskFinished(EEventType eventType, Object... results) {

        // results[0] is taken as the requested URL; other event types and downloads of other URLs
        // are ignored, so the view reacts only to its own image.
        String mediaUrl = (String) results[0];

        if (eventType == EEventType.downloadSingleImage && mediaUrl.equals(mImageUrl)) {
            afterImageRequest();
        }

    }

    private void initialize() {
        // The current activity is captured here and later supplies the resources for the
        // background drawable.
        mActivity = Controller.getInstance().getCurrentActivity();
        mBitmap = null;
        mMeaConnectionManager = MeaConnectionManager.getInstance();
        mNetworkController = NetworkController.getInstance();

        // Every configurable field is reset; the placeholder tint starts as the corporate colour.
        mPlaceholderColor = GlobalPreferences.getInstance().getCorporateColor();
        mPlaceholderId = -1;
        mPlaceholder = null;
        mIsListeningToNetwork = false;

        mBitmapWidth = -1;
        mBitmapHeight = -1;
    }

    private void deInitialize() {

        if (mIsListeningToNetwork) {
            mNetworkController.removeNetworkListener(this);
        }

        // The loaded bitmap is recycled and both bitmaps are cleared here, so after detach the
        // view has to be configured and committed again before it can show anything.
        setImageDrawable(null);
        if (mUseAsBackground) {
            //noinspection deprecation
            setBackgroundDrawable(null);
        }
        releasePicture();
        releasePlaceholder();

    }

    private void processLoadedImage() {

        // load bitmap

        if(Utils.hasContent(mImageUrl)) {

            // On a hit the image is shown directly. On a miss the placeholder is shown at once
            // and, if the network is up, a download is started whose completion calls back into
            // this method.
            loadBitmap();

            if (mBitmap != null) {
                setCachedImage();
            } else {
                setPlaceholder();
                startImageRequest();
            }

        } else {
            // Without a URL only the placeholder is shown and no request is made.
            setPlaceholder();
        }

        invalidate();

    }

    private void startImageRequest(){

        // When offline no listener is registered and nothing is retried, so the placeholder stays
        // until the view is committed again.
        boolean doRequest = mMeaConnectionManager.isNetworkConnected();

        if(doRequest) {
            // The flag is set before registering so that deInitialize can unregister even if the
            // view detaches before the download completes.
            mIsListeningToNetwork = true;
            mNetworkController.addNetworkListener(this);
            mNetworkController.handleRequest(EEventType.downloadSingleImage,
                    mImageUrl);
        }

    }

    private void setPlaceholder(){

        // The resource placeholder's tint goes onto the view's background drawable, not the image.
        // A placeholder bitmap is applied afterwards and replaces the resource image when both are
        // set.
        if(mPlaceholderId != -1) {
            setImageResource(mPlaceholderId);
            Drawable placeHolderImage = getBackground();
            if(placeHolderImage != null) {
                placeHolderImage.setColorFilter(mPlaceholderColor, PorterDuff.Mode.SRC_ATOP);
            }
        }

        if(mPlaceholder != null) {
            setImageBitmap(mPlaceholder);
        }

    }

    private void releasePicture() {

        // The isRecycled check keeps the same bitmap from being recycled twice when
        // clearCachedImage and detach both run.
        if(mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }


        mBitmap = null;
        mImageUrl = "";
    }

    private void releasePlaceholder() {

        // The placeholder bitmap belongs to the caller and may be shown by other views, so it is
        // only dropped here.
        mPlaceholder = null;
        mPlaceholderId = -1;

    }

    private void setCachedImage() {

        if(!mUseAsBackground) {

            // Without a corner radius, blur and darkening are applied before display; the rounded
            // branch wraps the bitmap unchanged.
            if (mRadius == -1) {
                if (mBlur != 0f) {
                    blur(mBitmap);
                }

                if (mBrightness) {
                    // The darkened copy replaces mBitmap, so releasePicture later recycles the
                    // copy that is on screen.
                    mBitmap = changeBitmapContrastBrightness(mBitmap, 1f, -100f);
                }

                setImageBitmap(mBitmap);
            } else {
                // RoundedDrawable draws the undecorated bitmap; the bottom corners stay square if
                // disableBottomCornersRadius was called.
                RoundedDrawable roundedDrawable = new RoundedDrawable(mBitmap);
                if (!mBottomCornersRounded) {
                    roundedDrawable.disableBottomCornersRadius();
                }
                roundedDrawable.setCornerRadius(mRadius);

                setImageDrawable(roundedDrawable);
            }

        } else {

            if(mBlur != 0f) {
                blur(mBitmap);
            }
            if(mBrightness) {
                mBitmap = changeBitmapContrastBrightness(mBitmap, 1f, -100f);
            }

            //noinspection deprecation
            setBackgroundDrawable(new BitmapDrawable(mActivity.getResources(), mBitmap));
        }

        // Reached only after an image has been applied, never on the placeholder path.
        if(mLoadListener != null) {
            mLoadListener.loadFinished();
        }

    }

    private void loadBitmap() {

        StringBuilder pathBuilder = new StringBuilder();

        // The cache path is rootDir + "/CashedPictures//" + the URL's String.hashCode(), so a URL
        // always maps to the same file and URLs with equal hash codes share one file.
        pathBuilder.append(AppSettings.rootDir).append("/CashedPictures/").append("/").append(mImageUrl.hashCode());

        try {

            // Example: dimensions (300, -1) decode scaled to width 300, (-1, 200) scaled to height
            // 200, and (300, 200) use the sampled decoder with both bounds.
            boolean scaleImage = mBitmapWidth != -1 || mBitmapHeight != -1;

            if(scaleImage) {

                if(mBitmapWidth != -1 && mBitmapHeight == -1) {
                    mBitmap = ImageLoader.decodeScaledToWidthBitmapFromFile(pathBuilder.toString(), mBitmapWidth);
                } else if(mBitmapHeight != -1 && mBitmapWidth == -1) {
                    mBitmap = ImageLoader.decodeScaledToHeightBitmapFromFile(pathBuilder.toString(), mBitmapHeight);
                } else if(mBitmapWidth != -1 && mBitmapHeight != -1) {
                    mBitmap = ImageLoader.decodeSampledBitmapFromFile(pathBuilder.toString(), mBitmapWidth, mBitmapHeight);
                }

            } else {
                mBitmap = ImageLoader.loadBitmap(pathBuilder.toString());
            }

        } catch (Exception e) {
            // On failure mBitmap keeps whatever value it had before this call.
            e.printStackTrace();
        }

    }

    private void afterImageRequest() {

        // Unregistering before reprocessing means that a repeated cache miss registers afresh in
        // startImageRequest.
        mIsListeningToNetwork = false;
        mNetworkController.removeNetworkListener(this);
        processLoadedImage();

    }

    private void blur(Bitmap bitmap){
        // Blurs bitmap in place: the input allocation wraps it and the blurred output is copied
        // back into the same bitmap. U8_4 matches 8-bit four-channel pixels, and every
        // RenderScript object is destroyed afterwards.
        RenderScript rs = RenderScript.create(getContext());

        Allocation input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        Allocation output = Allocation.createTyped(rs, input.getType());

        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setRadius(mBlur);
        script.setInput(input);
        script.forEach(output);
        output.copyTo(bitmap);

        input.destroy();
        output.destroy();
        script.destroy();
        rs.destroy();

    }

}
