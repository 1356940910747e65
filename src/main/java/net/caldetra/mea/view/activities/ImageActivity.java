package net.caldetra.mea.view.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.ImagePOI;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.view.customViews.TouchImageView;

/**
 * Shows the points-of-interest picture full screen in landscape, to zoom and drag; opened by
 * PointsOfInterestFragment when the device is turned sideways. Back returns to the list.
 */
public class ImageActivity extends Activity {

    private static final String TAG = "ImageActivity";
    /**
     * Id of the single ImagePOI row that holds the picture, as in PointsOfInterestFragment.
     */
    private static final long IMAGE_POI_ID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Either landscape direction, following the sensor.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        setContentView(R.layout.image_activity);

        TouchImageView imageView = (TouchImageView) findViewById(R.id.imagePoi);
        imageView.setCachedImagePlaceholder(R.drawable.imageplaceholder);

        // load gives null when the row is missing; then no URL is set.
        ImagePOI imagePOI = DatabaseController.getDaoSession().getImagePOIDao().load(IMAGE_POI_ID);
        // As in PointsOfInterestFragment, the text "null" stands for no picture.
        if (imagePOI != null && !imagePOI.getImageUrl().equals("null")) {
            // The stored value is a path on the server, so the host is put in front.
            imageView.setCachedImageUrl("https://cms.example" + imagePOI.getImageUrl());
        }
        imageView.commitCachedImage();
    }
}
