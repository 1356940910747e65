/*
 * Shows a points-of-interest image together with a list of points loaded from the DAO session and
 * sorted by index. A null entry at list index 0 stands for the list's placeholder row. Tapping a
 * row zooms the image to that point and wires a popup to the point's link through deep link
 * navigation. Tapping the same row again zooms back out. The fragment listens to the network
 * controller from onStart until onDestroyView and reloads its data after offline data arrives;
 * turning to landscape opens ImageActivity.
 */
package net.caldetra.mea.view.fragments;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import net.caldetra.mea.constants.EEventType;
import net.caldetra.mea.interfaces.NetworkControllerListener;
import net.caldetra.mea.model.greenDao.ImagePOI;
import net.caldetra.mea.model.greenDao.PointsOfInterest;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.comparators.PointsOfInterestIndexComparator;
import net.caldetra.mea.view.activities.ImageActivity;
import net.caldetra.mea.view.adapter.PointsOfInterestListViewAdapter;
import net.caldetra.mea.view.customViews.CachedImageView;
import net.caldetra.mea.view.customViews.POIImageView;

public class PointsOfInterestFragment extends MeaFragment implements NetworkControllerListener {
	
	private static final String TAG = "PointsOfInterestFragment";
	private PointsOfInterestListViewAdapter mPointsOfInterestAdapter;
	private List<PointsOfInterest> mPointsOfInterestList;
	
	private POIImageView mImageView;
	private RelativeLayout mPopUpLayout;
	private ListView mListPOI;
	
	private ImagePOI mImgPOI;
	private Bitmap mImageBitmap;
	
	/**
	 * Static, so the selected row survives across instances and is readable through
	 * getCurrentSelectedItemId; -1 means nothing is selected.
	 */
	private static int mLastClickId;
	private int mLastPos;
	
	private final static float ZOOM_IN_FACTOR = 3;
	/**
	 * Width the image's coordinates are based on; the displayed height is scaled by screen width
	 * divided by this.
	 */
	private final int mOriginalWidth = 2000;
	private float mScaleFactor;
	private static String mName;
	
	/**
	 * Key of the single ImagePOI record loaded in onStart and onNetworkTaskFinished.
	 */
	private final long mId = 0;
	
	public PointsOfInterestFragment(){

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both selection markers start cleared each time the fragment is created, overriding the
		// static value kept from an earlier instance.
		mLastPos = -1;
		mLastClickId = -1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		
	    View v = inflater.inflate(R.layout.points_of_interest, container, false);
	    v.setBackgroundColor(mGlobalPreferences.getBackgroundColor());
	    
	    return v;
	}
	
	@Override
	public void onStart(){
		Log.d(TAG, "onStart");
		View v = getView();
		
		mGoogleAnalytics.trackScreen("POI", mActivity.getApplicationContext());
		mImgPOI = mDaoSession.getImagePOIDao().load(mId);
		
		mPointsOfInterestList = mDaoSession.getPointsOfInterestDao().queryBuilder().list();
		Collections.sort(mPointsOfInterestList, new PointsOfInterestIndexComparator());
		// The null entry shifts the points by one, so list view position n maps to index n here.
		// For example, three points give five... no: three points give a list of four, and
		// position 2 is the second point in sorted order.
		mPointsOfInterestList.add(0, null);
		
		enableMenuButton();
		setTitle(mName);
		
		mImageView = (POIImageView)v.findViewById(R.id.poiImageView);
		mPointsOfInterestAdapter = new PointsOfInterestListViewAdapter(mActivity, R.layout.item_poi);
		mPopUpLayout = (RelativeLayout)v.findViewById(R.id.poiPopUpLayout);
		
		RelativeLayout roundedLayout = (RelativeLayout)v.findViewById(R.id.roundedLayout);
		GradientDrawable gradientDrawable = (GradientDrawable) roundedLayout.getBackground();
		gradientDrawable.setColor(mGlobalPreferences.getListItemBackgroundColor());
		
		TextView popUpText = (TextView)v.findViewById(R.id.poiLinkPopUpText);
		popUpText.setText(L.get("features//pointsofinterest//label//lbl_read_more"));
		popUpText.setTextColor(mGlobalPreferences.getContentTextColor());
		
        ImageView ArrowIcon = (ImageView)v.findViewById(R.id.arrowIcon);
        ArrowIcon.setColorFilter(getResources().getColor(R.color.black));
        
		ImageView ArrowShapeDown = (ImageView)v.findViewById(R.id.poiLinkPopUpArrowDown);
		LayerDrawable bgShape = (LayerDrawable)ArrowShapeDown.getBackground();
		bgShape.setColorFilter(mGlobalPreferences.getListItemBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
		
		// The image is loaded only when its stored URL is not the literal text "null"; otherwise
		// the view keeps no image.
		if(!mImgPOI.getImageUrl().equals("null")){
			mImageView.setCachedImagePlaceholder(R.drawable.imageplaceholder);
			mImageView.setCachedImageUrl("https://cms.example" + mImgPOI.getImageUrl());
			mImageView.commitCachedImage(new CachedImageView.LoadListener() {
				
				@Override
				public void loadFinished() {
					mImageBitmap = ((BitmapDrawable)mImageView.getDrawable()).getBitmap();
					
					// Example: a 1080 px wide screen gives 1080 / 2000 = 0.54, and a bitmap 1500
					// px high is shown 810 px high after rounding up.
					mScaleFactor = (float)AppSettings.screenWidth / (float)mOriginalWidth;
					
					mImageView.setImage(mImageBitmap, (int)Math.ceil(mImageBitmap.getHeight() * mScaleFactor));
				}
			});
		}
		
		mListPOI = (ListView)v.findViewById(R.id.poiListView);
		mListPOI.setDivider(new ColorDrawable(mGlobalPreferences.getListItemDividerColor()));
		mListPOI.setDividerHeight((int)mActivity.getResources().getDimension(R.dimen.listDeviderHeight));
		mListPOI.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		// Restores the checked row from the static selection kept by an earlier instance.
		if(mLastClickId != -1){
			mListPOI.setItemChecked(mLastClickId, true);
		}
		
        mListPOI.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the placeholder entry
				if(position != 0){
					PointsOfInterest mPOIItem = mPointsOfInterestList.get(position);
					
					// Coordinates are stored as text; a non-numeric value throws
					// NumberFormatException here.
					final int xPos = Integer.parseInt(mPOIItem.getPoiX());
					final int yPos = Integer.parseInt(mPOIItem.getPoiY());
					
					View.OnClickListener clickListener;
					if(!mPOIItem.getPoiLink().equals("")){
						final String link = mPOIItem.getPoiLink();
						clickListener = new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								String[] split = link.split("://");
								if(split.length>1){
									mViewController.deepLinkNavigation(split[1]);
								}
							}
						};
						mPopUpLayout.setOnClickListener(clickListener);
					}
					else{
						clickListener = new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {}
						};
					}
					
					// A second tap on the selected row clears both markers, unchecks, and zooms
					// out. Any other row becomes the selection and is zoomed to at factor 3.
					if(position == mLastPos && getCurrentSelectedItemId() != -1){
						mLastPos = -1;
						mLastClickId = -1;
						mListPOI.setItemChecked(0, false);
						mImageView.smoothZoomOut();
					}
					else{
						mLastPos = position;
						mLastClickId = position;
						mListPOI.setItemChecked(position, true);
						mImageView.smoothZoomToPosition(xPos, yPos, ZOOM_IN_FACTOR, clickListener, mPopUpLayout, mPOIItem.getPoiLink());
					}
				}
			}
		});
        
        // Removed again in onDestroyView.
        mNetworkController.addNetworkListener(this);
        // Attaches the adapter to the list only after the list view has been looked up above.
        updateView();
        
		super.onStart();
		
		// Allows every orientation here; a change to landscape is handled in
		// onConfigurationChanged, which opens ImageActivity.
		mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
		
	}
	
	public static int getCurrentSelectedItemId(){
		return mLastClickId;
	}
	
	@Override
	public void onNetworkTaskFinished(EEventType type, Object... params) {
		// The first parameter is read as a String before the type is checked; a result of "-1"
		// skips the reload.
		String result = (String)params[0];
		if(type == EEventType.getOfflineData && !result.equals("-1")){
			mPointsOfInterestAdapter.refreshData();
			// The reloaded list is sorted and given the same null placeholder as in onStart, so
			// row positions keep matching list indices.
			mPointsOfInterestList = mDaoSession.getPointsOfInterestDao().queryBuilder().list();
			Collections.sort(mPointsOfInterestList, new PointsOfInterestIndexComparator());
			mPointsOfInterestList.add(0, null);
			mImgPOI = mDaoSession.getImagePOIDao().load(mId);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    
	    // Checks the orientation of the screen
	    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
	    	Intent startIntent = new Intent(mActivity, ImageActivity.class);
	    	mActivity.startActivity(startIntent);
	    }
	}
	
	@Override
	public void onDestroyView() {
		Log.d(TAG, "onDestroy");
		mNetworkController.removeNetworkListener(this);
		super.onDestroyView();
	}
	
	@Override
	public String getName(){
		return mName;
	}
	
	@Override
	public void setName(String name){
		mName = name;
	}
	
	private void updateView(){
		mPointsOfInterestAdapter.notifyDataSetChanged();
		mListPOI.setAdapter(mPointsOfInterestAdapter);
	}
}
