/*
 * Shows a nominee's name, description and image. The nominee is loaded by id in the constructor,
 * again from the nominee_id argument when the system rebuilds the fragment, or from a link passed
 * to initDeepLinkParams. onStart fills the views only when a nominee was found and otherwise calls
 * errorHandling. With an empty back stack, back opens the nominees list.
 */
package net.caldetra.mea.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.caldetra.mea.model.greenDao.Nominee;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.LinkMovementToWebView;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.customViews.CachedImageView;

public class NomineeDetailsFragment extends MeaFragment {

	private Nominee mNominee;
	private static String mName;
	/**
	 * Kept from onCreateView so onStart can find the child views.
	 */
	private View mLayout;

	private final static String TAG = "NomineeDetailsFragment";

	/**
	 * Used when the system rebuilds the fragment; mNominee stays null until onCreateView reads the
	 * arguments.
	 */
	public NomineeDetailsFragment() {
	}

	public NomineeDetailsFragment(long nomineeID) {
		mNominee = mDaoSession.getNomineeDao().load(nomineeID);
		// The system rebuilds this fragment through the empty constructor and keeps its arguments,
		// so onCreateView loads the nominee again from them.
		Bundle arguments = new Bundle();
		arguments.putLong("nominee_id", nomineeID);
		setArguments(arguments);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
		Log.d(TAG, "onCreateView");
		// The arguments are read only when no nominee was set, so one from the constructor or a
		// link takes precedence.
		if (mNominee == null && getArguments() != null) {
			mNominee = mDaoSession.getNomineeDao().load(getArguments().getLong("nominee_id"));
		}
		mLayout = inflater.inflate(R.layout.nominee_details, container, false);
		mLayout.setBackgroundColor(mGlobalPreferences.getBackgroundColor());
		return mLayout;
	}

	@Override
	public void onStart() {
		Log.d(TAG, "onStart");
		
		if (mNominee != null) {
			mGoogleAnalytics.trackScreen("Nominee Detail " + mNominee.getName(), mActivity.getApplicationContext());
			
			setTitle(mNominee.getName());
			
			enableMenuButton();
			enableBackButton();

			TextView nomineeNameTv = (TextView) mLayout.findViewById(R.id.nomineeNameText);
			nomineeNameTv.setText(mNominee.getName());
			nomineeNameTv.setTextColor(mGlobalPreferences.getContentTextColor());

			TextView nomineeDescTv = (TextView) mLayout.findViewById(R.id.nomineeDescriptionText);
			nomineeDescTv.setLinkTextColor(mGlobalPreferences.getCorporateColor());
			nomineeDescTv.setText(Utils.prepareContent(mNominee.getDescription()));
			// Links in the description are handled by LinkMovementToWebView, which gets the
			// fragment manager.
			nomineeDescTv.setMovementMethod(new LinkMovementToWebView(getFragmentManager()));
			nomineeDescTv.setTextColor(mGlobalPreferences.getContentTextColor());

			CachedImageView nomineeImage = (CachedImageView) mLayout.findViewById(R.id.nomineeImageView);

			// The literal string "null" as URL hides the image. Otherwise the placeholder and URL
			// are set first, and commitCachedImage then loads the image.
			if (!mNominee.getUrl().equals("null")) {
				nomineeImage.setCachedImagePlaceholder(R.drawable.imageplaceholder);
				nomineeImage.setCachedImageUrl(mNominee.getUrl());
				nomineeImage.commitCachedImage();
			} else {
				nomineeImage.setVisibility(View.GONE);
			}

			
		} else {
			errorHandling();
		}

		super.onStart();
	}

	/**
	 * If there is no fragment on the back stack, open the nominees list
	 * Fragment on back. Else treat as normal.
	 */
	@Override
	protected void handleBackButton() {
		// With nothing on the back stack, back replaces this screen with a new nominees list
		// instead of the default handling.
		if (getFragmentManager().getBackStackEntryCount() == 0) {
			mViewController.changeFragment(new NomineesFragment(),false);
		} else {
			super.handleBackButton();
		}
	}

	/**
	 * Splits the link on "/" and reads the second segment as the nominee id, so "nominee/7" loads
	 * nominee 7. The load runs inside the try, so any exception from parsing or loading returns
	 * false. A link with one segment also returns false.
	 */
	@Override
	public boolean initDeepLinkParams(String link) {
		boolean succeedingInit = false;
		long nomineeID;

		String[] params = link.split("/");

		if (params.length > 1) {
			try {
				nomineeID = Long.parseLong(params[1]);
				mNominee = mDaoSession.getNomineeDao().load(nomineeID);
				succeedingInit = true;
			} catch (Exception e) {
				Log.w(TAG, "initDeepLinkParams - Can not parse long values.");
				return succeedingInit;
			}
		}
		return succeedingInit;
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public void setName(String name) {
		mName = name;
	}
}
