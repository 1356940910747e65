/*
 * Shows a hashtag feed fetched from the server's /twitter path as a list, with a footer button
 * that opens a search for the hashtag in a web view. onCreateView inflates the layout and keeps
 * the inflater. onStart finds the list and the spinner, builds the footer and starts a LoadTask,
 * which parses the response in the background and fills the list on the main thread. onDestroyView
 * cancels a load that is still running. onStart relies on mLayout and mLayoutInflater from
 * onCreateView, so it has to run after it.
 */
package net.caldetra.mea.view.fragments;

import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fasterxml.jackson.databind.ObjectMapper;

import net.caldetra.mea.model.entity.twitter.TwitterMessage;
import net.caldetra.mea.model.entity.twitter.TwitterResponse;
import net.caldetra.mea.network.RequestHelper;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.view.adapter.TwitterFeedAdapter;
import net.caldetra.mea.view.customViews.MeaRegularTextView;

public class TwitterFragment extends MeaFragment {
        private TwitterResponse mTwitterResponse;
        private View mTwitterFoot;
        private LoadTask mTwitterLoadTask;
        private ListView mListView;
        private LinearLayout mSpinnerWrap;
        private LayoutInflater mLayoutInflater;
        /**
         * Static and shared by every instance; onStart shows it as the title until a loaded
         * response replaces it with the hashtag.
         */
        private static String mName;
        private View mLayout;

        @Override
        public View onCreateView( LayoutInflater inflater,
                                  ViewGroup container, Bundle savedInstanceState ) {
            mLayoutInflater = inflater;

            mLayout = inflater.inflate( R.layout.twitter, container, false );
            mLayout.setBackgroundColor( mGlobalPreferences.getBackgroundColor() );
            return mLayout;
        }

        @Override
        public void onStart() {
            mGoogleAnalytics.trackScreen( "Twitter Wall", mActivity.getApplicationContext() );
            this.enableMenuButton();

            this.setTitle( mName );

            mListView = (ListView)mLayout.findViewById( R.id.twitterFeeds );
            mSpinnerWrap = (LinearLayout)mLayout.findViewById( R.id.spinner );

            // The footer is built on every start but is added to the list only in onPostExecute.
            mTwitterFoot = mLayoutInflater.inflate( R.layout.twitter_footer, mListView, false );

            // A new task is created on each start, since an AsyncTask can execute only once.
            mTwitterLoadTask = new LoadTask();
            mTwitterLoadTask.execute();

            super.onStart();

        }

        @Override
        public void onDestroyView() {
            // A cancelled AsyncTask skips onPostExecute, so the list and spinner of a destroyed
            // view are not touched.
            if( mTwitterLoadTask != null && !mTwitterLoadTask.isCancelled() ) {
                mTwitterLoadTask.cancel( true );
            }
            super.onDestroyView();
        }

        @Override
        public String getName() {
            return TwitterFragment.mName;
        }

        @Override
        public void setName( String name ) {
            TwitterFragment.mName = name;
        }

        private void openTwitterWebView() {
            // Removes every '#' from the hashtag and puts the encoded %23 in front, so "#launch"
            // becomes the query %23launch.
            String url = "https://twitter.com/search?q=%23" + mTwitterResponse.getHashtag().replace( "#", "" );

            // Added to the back stack under WEB_VIEW so that back returns to the feed.
            getFragmentManager()
                    .beginTransaction()
                    .replace( R.id.mainView, new WebViewFragment( url, true ) )
                    	.addToBackStack("WEB_VIEW")
                    .commit();
        }

        private class LoadTask extends AsyncTask<Void, Void, Void> {
                @Override
                protected void onPreExecute() {
                    mSpinnerWrap.setVisibility( View.VISIBLE );
                    super.onPreExecute();
                }

                @Override
                protected Void doInBackground( Void... params ) {
                    StringBuilder responseString = new StringBuilder();
                    // The response body is written into responseString. A failed parse only prints
                    // the stack trace and leaves mTwitterResponse as it was, which is null on the
                    // first load.
                    RequestHelper.sendRequest( "/twitter", responseString, null );
                    try {
                        ObjectMapper mapper = new ObjectMapper();
                        mTwitterResponse = mapper.readValue( responseString.toString(), TwitterResponse.class );
                    } catch( Exception e ) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute( Void result ) {
                    mSpinnerWrap.setVisibility( View.GONE );
                    // Without a response, only the spinner is hidden and the list stays empty.
                    if( mTwitterResponse != null ) {
                        setTitle( mTwitterResponse.getHashtag() );

                        TwitterFeedAdapter adapter = new TwitterFeedAdapter( mActivity,
                                mTwitterResponse.getMessages().toArray( new TwitterMessage[mTwitterResponse.getMessages().size()] ) );
                        // This check keeps a second load from adding the footer twice.
                        if( mListView.getFooterViewsCount() == 0 ) {
                            mListView.addFooterView( mTwitterFoot );
                        }

                        mListView.setAdapter( adapter );

                        // The button is looked up through the list because it sits in the footer
                        // added above.
                        MeaRegularTextView twitterButton =
                                (MeaRegularTextView)mListView.findViewById( R.id.twiterHomepage );
                        twitterButton.setText( L.get( "features//twitter//button//btn_open_twitter" ) );
                        twitterButton.setTextColor( mGlobalPreferences.getBackgroundColor() );
                        twitterButton.getBackground().setColorFilter(
                                mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.SRC_ATOP );
                        twitterButton.setOnClickListener( new View.OnClickListener() {
                                    @Override
                                    public void onClick( View v ) {
                                        openTwitterWebView();
                                    }
                                } );
                    }
                }
            }


}
