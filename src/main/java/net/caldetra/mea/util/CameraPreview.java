package net.caldetra.mea.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the camera's preview and (re)starts it whenever the surface changes. Frames go to the
 * given preview callback, and each start also asks for one autofocus, whose callback schedules the
 * next. The camera is opened and released by the owner, not here.
 */
@SuppressLint("ViewConstructor")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	private static final String TAG = "CameraPreview";

	private SurfaceHolder mHolder;
	private Camera mCamera;
	private Camera.PreviewCallback mPreviewCallback;
	private Camera.AutoFocusCallback mAutoFocusCallback;

	public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCallback,
			Camera.AutoFocusCallback autoFocusCallback) {
		super(context);
		mCamera = camera;
		mPreviewCallback = previewCallback;
		mAutoFocusCallback = autoFocusCallback;

		mHolder = getHolder();
		mHolder.addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// A failure here is only logged; surfaceChanged sets the display again before
			// starting.
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			Log.d(TAG, "Error setting camera preview: " + e.getMessage());
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Without a surface there is nothing to show the preview on.
		if (mHolder.getSurface() == null) {
			return;
		}

		// The preview must be stopped before it is reconfigured; stopping one that was not
		// running is harmless.
		try {
			mCamera.stopPreview();
		} catch (Exception e) {
			// preview was not running
		}

		try {
			// The screens are portrait, while the camera sensor delivers landscape frames.
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(mHolder);
			mCamera.setPreviewCallback(mPreviewCallback);
			mCamera.startPreview();
			// Autofocus is valid only while the preview runs, so it must follow startPreview. Only
			// one request is made here.
			mCamera.autoFocus(mAutoFocusCallback);
		} catch (Exception e) {
			// A failure at any step is only logged, and the steps after it are skipped.
			Log.d(TAG, "Error starting camera preview: " + e.getMessage());
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The owning fragment stops and releases the camera.
	}
}
