/*
 * Displays the logged-in member's QR code, taking it from a cached image file named after the
 * member id. When no usable file exists, a background task requests a QR image for that id from
 * the Google Chart API, saves it to that path and then displays it. While the fragment is shown
 * the menu button is disabled and back pops the fragment back stack; onDestroyView restores the
 * menu button.
 */
package net.caldetra.mea.view.fragments;

import android.content.Context;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import net.caldetra.mea.image.ImageLoader;
import net.caldetra.mea.interfaces.BackButtonListener;
import net.caldetra.mea.model.entity.login.Profile;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.Log;

public class QRCodeFragment extends MeaFragment implements BackButtonListener {

	private View mLayout;
	private String mName;
	private GlobalPreferences mGlobalPrefs = GlobalPreferences.getInstance();
	/**
	 * Read when the fragment object is constructed, so login data must exist by then; the member
	 * id drives both the cache file name and the encoded content.
	 */
	Profile mCurrentProfile = mSessionController.getLoginData().getProfile();

	private ImageView mImage;
	private String mImgPath;
	private ImageLoader mImgLoader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mLayout = inflater.inflate(R.layout.qrcode_fragment, container, false);
		mLayout.setBackgroundColor(mGlobalPrefs.getBackgroundColor());
		// A clickable root consumes touches so they do not reach views beneath this fragment; it
		// is reset in onDestroyView.
		mLayout.setClickable(true);
		return mLayout;
	}

	@Override
	public void onStart() {
		setTitle(L.get("features//profile//button//btn_show_qr"));
		disableMenuButton();
		enableBackButton();
		mActivity.setBackButtonListener(this);

		mImage = (ImageView) mLayout.findViewById(R.id.qrImage);
		// One cached file per member id, so another profile gets its own download.
		mImgPath = AppSettings.rootDir + "/CashedPictures//qrcode_" + mCurrentProfile.getMemberId();
		mImgLoader = new ImageLoader();
		
		// A null bitmap means nothing usable is cached yet, which starts the download task;
		// otherwise the file is decoded a second time for display.
		if (mImgLoader.loadBitmap(mImgPath) == null ) {
			new generateQRTask().execute();			
		} else {
			mImage.setImageBitmap(mImgLoader.loadBitmap(mImgPath));
		}

		super.onStart();
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public void setName(String pName) {
		mName = pName;
	}

	@Override
	protected void handleBackButton() {
		backButtonPressed();
	}

	@Override
	public void backButtonPressed() {
		FragmentManager fragmentManager = getFragmentManager();
		fragmentManager.popBackStack();
	}

	@Override
	public void onDestroyView() {
		mActivity.removeBackButtonListener(this);
		enableMenuButton();
		mLayout.setClickable(false);
		super.onDestroyView();
	}

	private class generateQRTask extends AsyncTask<Void, Void, Void> {

		String mURL = "https://chart.googleapis.com/chart?";
		String mType = "qr";
		String mRecovery = "Q";

		@Override
		protected Void doInBackground(Void... params) {
			WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int width;
			// Caps the square image at 512 pixels; for example, a 1080 pixel wide screen requests
			// 512x512 and a 480 pixel one requests 480x480.
			if (size.x > 512) {
				width = 512;
			} else {
				width = size.x;
			}

			// Chart API query: cht=qr selects a QR code, chs sets the size, chl carries the member
			// id as content, and chld=Q sets error-correction level Q.
			String imageURL = mURL + "&cht=" + mType + "&chs=" + width + "x" + width + "&chl=" + mCurrentProfile.getMemberId() + "&chld=" + mRecovery;
			mImgLoader.downloadAndSaveFile(imageURL, mImgPath);
			Log.d("generateQRTask", "QR-Code downloaded and saved");
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// Runs on the UI thread after the download and reads back the file just saved rather
			// than holding the bitmap in memory.
			mImage.setImageBitmap(mImgLoader.loadBitmap(mImgPath));
		}
	}
}
