/*
 * Shows one news item's timestamp, title, teaser and body text. The item comes from the
 * constructor, from the news_id argument when the system rebuilds the fragment, or from a link
 * passed to initDeepLinkParams. onStart fills the views only when an item was found and otherwise
 * calls errorHandling. With an empty back stack, back opens the news list.
 */
package net.caldetra.mea.view.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.News;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.LinkMovementToWebView;
import net.caldetra.mea.util.Utils;

public class NewsDetailsFragment extends MeaFragment {

	private News mNews;
	private static String mName;
	
	private final static String TAG = "NewsDetailsFragment";
	

	
	/**
	 * Used when the system rebuilds the fragment; mNews stays null until onCreateView reads the
	 * arguments.
	 */
	public NewsDetailsFragment(){
	}
	
	public NewsDetailsFragment(News newsItem){
		mNews = newsItem;
		// The system rebuilds this fragment through the empty constructor and keeps its arguments,
		// so onCreateView loads the news item again from them.
		Bundle arguments = new Bundle();
		arguments.putLong("news_id", newsItem.getId());
		setArguments(arguments);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		// The arguments are read only when no item was set, so an item from the constructor or a
		// link takes precedence.
		if (mNews == null && getArguments() != null) {
			mNews = mDaoSession.getNewsDao().load(getArguments().getLong("news_id"));
		}
		View layout = inflater.inflate(R.layout.news_detail, container, false);
		layout.setBackgroundColor(mGlobalPreferences.getBackgroundColor());
		return layout;
	}

	@Override
	public void onStart() {
		Log.d(TAG, "onStart");

		if (mNews != null) {
			mGoogleAnalytics.trackScreen("News Detail " + mNews.getTitle(), mActivity.getApplicationContext());
			
			setTitle(mNews.getTitle());
			
			enableBackButton();
			enableMenuButton();
			
			
			final TextView tvNewsTimestamp = (TextView) this.getView().findViewById(R.id.tvNewsDetailsTimestamp);
			tvNewsTimestamp.setTextColor(mGlobalPreferences.getCorporateColor());
			try {				
				String newsTimestamp = mNews.getTimestamp();
				// The stored timestamp is read as year-month-day with 24-hour time and shown as
				// day, full month name, year and time; if parsing fails, the timestamp view is
				// hidden.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				SimpleDateFormat dateFormat = new SimpleDateFormat("dd. MMMM yyyy HH:mm");
				Date date = format.parse(newsTimestamp);
				// The appended newline leaves an empty line between the timestamp and the title.
				tvNewsTimestamp.setText(dateFormat.format(date).concat("\n"));
			} catch (ParseException e) {
				e.printStackTrace();
				tvNewsTimestamp.setVisibility(View.GONE);
			}

			final TextView tvNewsTitle = (TextView) this.getView().findViewById(R.id.tvNewsDetailsTitle);
			tvNewsTitle.setText(mNews.getTitle());
			tvNewsTitle.setTextColor(mGlobalPreferences.getContentTextColor());
			
			final TextView tvNewsTeaser = (TextView) this.getView().findViewById(R.id.tvNewsDetailsTeaser);
			tvNewsTeaser.setLinkTextColor(mGlobalPreferences.getCorporateColor());
			tvNewsTeaser.setText(Utils.prepareContent(mNews.getTeaser()));
			// Links in the teaser and body are handled by LinkMovementToWebView, which gets the
			// fragment manager.
			tvNewsTeaser.setMovementMethod(new LinkMovementToWebView(getFragmentManager()));
			tvNewsTeaser.setTextColor(mGlobalPreferences.getContentTextColor());

			final TextView tvNewsText = (TextView) this.getView().findViewById(R.id.tvNewsDetailsText);
			tvNewsText.setLinkTextColor(mGlobalPreferences.getCorporateColor());
			tvNewsText.setText(Utils.prepareContent(mNews.getText()));
			tvNewsText.setMovementMethod(new LinkMovementToWebView(getFragmentManager()));
			tvNewsText.setTextColor(mGlobalPreferences.getContentTextColor());
		} else {
			errorHandling();
		}

		super.onStart();
	}

	/**
	 * If there is no fragment on the back stack,
	 * open the news list Fragment on back.
	 * Else treat as normal.
	 */
	@Override
	protected void handleBackButton() {
		// With nothing on the back stack, back replaces this screen with a new news list instead
		// of the default handling.
		if (getFragmentManager().getBackStackEntryCount() == 0) {
			mViewController.changeFragment(new NewsFragment(),false);
		} else {
			super.handleBackButton();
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

	/**
	 * Splits the link on "/" and reads the second segment as the news id, so "news/42" loads item
	 * 42. A link with one segment or a non-numeric id returns false. Once the id parses, the
	 * result is true whatever the load returns, and a missing item then leads onStart to
	 * errorHandling.
	 */
	@Override
	public boolean initDeepLinkParams(String link) {
		boolean succeedingInit = false;
		long newsID;

		String[] params = link.split("/");

		if (params.length > 1) {
			try {
				newsID = Long.parseLong(params[1]);
			} catch (Exception e) {
				Log.w(TAG, "initDeepLinkParams - Can not parse long values.");
				return succeedingInit;
			}
			mNews = DatabaseController.mDaoSession.getNewsDao().load(newsID);
			succeedingInit = true;
		}

		return succeedingInit;
	}
}
