/*
 * Displays one picture full screen in a TouchImageView, loaded from a URL with a placeholder
 * drawable. The URL, name and placeholder come from the constructor, from the arguments bundle
 * after the system rebuilds the fragment, or (URL only) from a deep link photo id. While resumed,
 * it follows OrientationSensor and switches between portrait and both landscapes, hiding the title
 * bar in landscape. Paging and the menu button are disabled on start and restored in
 * onDestroyView.
 */
package net.caldetra.mea.view.fragments;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import net.caldetra.mea.interfaces.OrientationListener;
import net.caldetra.mea.model.greenDao.Photo;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.OrientationSensor;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.customViews.TouchImageView;

public class PictureFragment extends MeaFragment implements OrientationListener{

	
	private static final String TAG = "PictureFragment";
	/**
	 * Static, so the name is shared by every instance of this fragment.
	 */
	private static String mName;
	private TouchImageView mImageView;
	private String mCachedPictureUrl, mPictureName;
	private int mCachedPicturePlaceholderId;
    private LinearLayout mTitleBar; 
    
    private OrientationSensor mOrientationSensor;
    /**
     * Rotation taken as portrait; orientationChanged compares sensor values against it.
     */
    private int mStartRotation;
	
	public PictureFragment(){
		
	}
	
	public PictureFragment(String pictureUrl, String pictureName, int pictureIdPlaceHolder){
		super();
		this.mCachedPictureUrl = pictureUrl;
		this.mCachedPicturePlaceholderId = pictureIdPlaceHolder;
		this.mPictureName = pictureName;
		// The system rebuilds this fragment through the empty constructor and keeps its arguments,
		// so onCreateView takes the picture from them.
		Bundle arguments = new Bundle();
		arguments.putString("picture_url", pictureUrl);
		arguments.putString("picture_name", pictureName);
		arguments.putInt("placeholder_id", pictureIdPlaceHolder);
		setArguments(arguments);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		// Arguments are read only while the URL is still null. A URL set earlier by
		// initDeepLinkParams therefore stays in place.
		if (mCachedPictureUrl == null && getArguments() != null && getArguments().containsKey("picture_url")) {
			mCachedPictureUrl = getArguments().getString("picture_url");
			mPictureName = getArguments().getString("picture_name");
			mCachedPicturePlaceholderId = getArguments().getInt("placeholder_id");
		}

	    View v = inflater.inflate(R.layout.picture_fragment, container, false);
	    
	    mTitleBar = (LinearLayout)v.findViewById(R.id.titlebarLayout);
	    
	    mImageView = (TouchImageView) v.findViewById(R.id.pictureImageView);
	    
		mOrientationSensor = OrientationSensor.getInstance();
		
		mStartRotation = AppSettings.defaultRotation;
		

		return v;
	}
	
	@Override
	public void onStart(){
		Log.d(TAG, "onStart");
		// The image is set up on every start from the fields filled by onCreateView or
		// initDeepLinkParams.
		mGoogleAnalytics.trackScreen("Picture " + mPictureName, mActivity.getApplicationContext());

		setTitle(mPictureName);
		enableBackButton();
		
	    mViewController.setPagingEnabled(false);
	    disableMenuButton();
	    
	    mImageView.setCachedImagePlaceholder(mCachedPicturePlaceholderId);
	    mImageView.setCachedImageUrl(mCachedPictureUrl);
	    mImageView.commitCachedImage();
	    
		super.onStart();
	}
	
	@Override
	public void onResume(){
		Log.d(TAG, "onResume");
		startOrientationTracking();
		super.onResume();
	}
	
	@Override
	public void onPause(){
		Log.d(TAG, "onPause");
		stopOrientationTracking();
		super.onPause();
	}
	
	@Override
	public void onDestroyView(){
		Log.d(TAG, "onDestroyView");
		mViewController.setPagingEnabled(true);
		enableMenuButton();
		super.onDestroyView();
	}
	
	@Override
	public boolean initDeepLinkParams(String params){
		// The second path segment is the photo id. For example, "picture/42" loads photo 42, while
		// "picture/abc" fails to parse and returns false, as does a path with no slash.
		String[] split = params.split("/");
		if(split.length > 1){
			
			long pictureId;
			try {
				pictureId = Long.parseLong(split[1]);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			// A valid number with no stored photo returns false too.
			Photo photo = mDaoSession.getPhotoDao().load(pictureId);
			if(photo == null){
				return false;
			}
			// Only the URL is taken from the photo; name and placeholder keep whatever values they
			// already had.
			mCachedPictureUrl = photo.getUrl();
			return true;
		}
		else{
			return false;
		}
		
	}
	
	@Override
	protected void handleBackButton(){
		// With nothing on the back stack there is no earlier fragment to return to, so the gallery
		// is shown instead.
		if(getFragmentManager().getBackStackEntryCount() == 0){
			mViewController.changeFragment(new GalleryFragment(), false);
		}
		else{
			super.handleBackButton();
		}
	}
	
	@Override
	public String getName(){
		return mName;
	}
	
	@Override
	public void setName(String name){
		mName = name;
	}
	
	/**
	 * Starts from portrait with the title bar shown, whatever state the last session left.
	 */
	private void startOrientationTracking(){
		mTitleBar.setVisibility(View.VISIBLE);
		mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		mOrientationSensor.startSensor(this);
	}
	
	/**
	 * Resets to portrait with the title bar visible, so the screen is not left in landscape after
	 * pausing.
	 */
	private void stopOrientationTracking(){
		mOrientationSensor.stopSensor(this);
		mTitleBar.setVisibility(View.VISIBLE);
		mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void orientationChanged(int rotation) {
		// With mStartRotation 0, a rotation matching +90 gives reverse landscape, 0 gives
		// portrait, and -90 gives landscape, each mapped through Utils.getRotationOnCircle. Any
		// other value, such as 180, leaves the current orientation and title bar unchanged.
		if(rotation == Utils.getRotationOnCircle(mStartRotation+90)){
			mTitleBar.setVisibility(View.GONE);
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		}
		else if(rotation == Utils.getRotationOnCircle(mStartRotation)){
			mTitleBar.setVisibility(View.VISIBLE);
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if(rotation == Utils.getRotationOnCircle(mStartRotation-90)){
			mTitleBar.setVisibility(View.GONE);
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}
}
