/*
 * Lists the stored news and keeps the list current. onStart builds the adapter and list view,
 * registers with the network controller, and calls updateView. updateView shows either the list or
 * a placeholder, depending on whether any news rows exist. When an offline-data task finishes with
 * a result other than "-1", the adapter reloads and the choice is made again. onDestroyView
 * unregisters the listener.
 */
package net.caldetra.mea.view.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;

import net.caldetra.mea.constants.EEventType;
import net.caldetra.mea.interfaces.NetworkControllerListener;
import net.caldetra.mea.model.greenDao.News;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.view.adapter.NewsListViewAdapter;
import net.caldetra.mea.view.customViews.MeaLightTextView;

public class NewsFragment extends MeaFragment implements NetworkControllerListener {

	private static String mName;

	private NewsListViewAdapter mNewsAdapter;
	private ListView mNewsListView;
	
	private final static String TAG = "NewsFragment";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		View layout = inflater.inflate(R.layout.news, container, false);
		layout.setBackgroundColor(mGlobalPreferences.getBackgroundColor());
		return layout;
	}

	@Override
	public void onStart() {
		Log.d(TAG, "onStart");
		
		mGoogleAnalytics.trackScreen("News List", mActivity.getApplicationContext());

		setTitle(mName);
		
		enableMenuButton();

		// A new adapter is made on each start and attached before the listener is registered, so a
		// network callback always finds one.
		mNewsAdapter = new NewsListViewAdapter(mActivity, R.layout.item_news, getFragmentManager());
		mNewsListView = (ListView) getView().findViewById(R.id.newsListView);
		mNewsListView.setDivider(new ColorDrawable(mGlobalPreferences.getListItemDividerColor()));
		mNewsListView.setDividerHeight((int)mActivity.getResources().getDimension(R.dimen.listDeviderHeight));
		mNewsListView.setAdapter(mNewsAdapter);
		
		// Registration here is paired with removal in onDestroyView, so a destroyed view gets no
		// further callbacks.
		mNetworkController.addNetworkListener(this);

		updateView();
		super.onStart();
	}
	
	@Override
	public void onDestroyView() {		
		Log.d(TAG, "onDestroyView");
		mNetworkController.removeNetworkListener(this);		
		super.onDestroyView();
	}
	
	@Override
	public void onNetworkTaskFinished(EEventType type, Object... data) {
		// The first data element is taken as the result string; only offline-data results are
		// acted on.
		final String result = (String) data[0];
		if (type == EEventType.getOfflineData) {
			// A result of "-1" leaves the list as it is.
			if (!result.equals("-1")) {
				mNewsAdapter.refreshData();
				Log.d(TAG, "News Data Refreshed");
				updateView();
			}
		}
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public void setName(String name) {
		mName = name;
	}
	
	private void updateView(){
		Log.d(TAG, "updateView");
		controlDisplayedElements();
	}
	
	private void controlDisplayedElements(){
		
		// Placeholder News
		final MeaLightTextView noNews = (MeaLightTextView) getView().findViewById(R.id.noNewsTextView);
		noNews.setText(L.get("features//news//label//lbl_placeholder_news"));
		noNews.setTextColor(mGlobalPreferences.getLighterContentTextColor());
		
		final List<News> news;
		// All news rows are loaded only to decide between the list and the placeholder.
		news = mDaoSession.getNewsDao().queryBuilder().list();
		if ( news.size() > 0){
			noNews.setVisibility(View.GONE);
			mNewsListView.setVisibility(View.VISIBLE);
		} else {
			mNewsListView.setVisibility(View.GONE);
			noNews.setVisibility(View.VISIBLE);
		}
	}
}
