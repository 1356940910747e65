/*
 * Renders an array of tweets as rows that alternate between even and odd layouts. Each row shows
 * HTML-formatted text with tappable links, an author-and-time line, and the author's avatar
 * bitmap. Text, link and border colors come from GlobalPreferences on every row.
 */
package net.caldetra.mea.view.adapter;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import net.caldetra.mea.model.entity.twitter.TwitterMessage;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.view.customViews.RoundedImageView;

public class TwitterFeedAdapter extends ArrayAdapter<TwitterMessage> {

	private final TwitterMessage[] mFeeds;
	private LayoutInflater mInflater;
	private GlobalPreferences mGlobalPreferences;

	public TwitterFeedAdapter(Context mContext, TwitterMessage[] values) {
		// The even layout goes to the superclass only as its default resource; getView picks the
		// layout for each row itself.
		super(mContext, R.layout.item_twitter_even, values);
		mFeeds = values;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mGlobalPreferences = GlobalPreferences.getInstance();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = null;
		
		// A new row is inflated on every call and convertView is not used, so a recycled view of
		// the other parity can never end up at this position. Position 0 gets the even layout,
		// position 1 the odd one.
		if(position % 2 == 0) {
			rowView = mInflater.inflate(R.layout.item_twitter_even, parent, false);
		} else {
			rowView = mInflater.inflate(R.layout.item_twitter_odd, parent, false);
		}
		
		TextView tv = (TextView) rowView.findViewById(R.id.feedText);
        tv.setTextColor(mGlobalPreferences.getContentTextColor());
		// Html.fromHtml turns the tweet's markup into styled text, and the LinkMovementMethod set
		// below makes its links respond to taps.
		tv.setText(Html.fromHtml(mFeeds[position].getText()));
		tv.setLinkTextColor(mGlobalPreferences.getCorporateColor());
        tv.setMovementMethod(LinkMovementMethod.getInstance());
		
		tv = (TextView) rowView.findViewById(R.id.feedTimeText);
        tv.setTextColor(mGlobalPreferences.getContentTextColor());
		// Produces a line such as "name, time" from the user's name and the message time.
		tv.setText(mFeeds[position].getUser().getName() + ", " + mFeeds[position].getTime());
		
		RoundedImageView img = (RoundedImageView) rowView.findViewById(R.id.icon);
        img.setBorderColor(mGlobalPreferences.getCorporateColor());
		img.setImageBitmap(mFeeds[position].getUser().getBitmap());
		
		return rowView;
	}
	
}
