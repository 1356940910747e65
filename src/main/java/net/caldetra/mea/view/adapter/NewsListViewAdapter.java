/*
 * Shows the locally stored news as a flat list with all unread items first and then all read
 * items, each part newest first. The constructor loads the rows through refreshData, and getView
 * binds each row through a ViewHolder kept in the row's tag, using colours from GlobalPreferences.
 * Tapping a row marks the item read, saves it, updates the main menu counter and opens its details
 * fragment on the back stack. The list order changes only when refreshData runs again.
 */
package net.caldetra.mea.view.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.News;
import net.caldetra.mea.model.greenDao.NewsDao;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.view.fragments.MainMenuFragment;
import net.caldetra.mea.view.fragments.NewsDetailsFragment;

public class NewsListViewAdapter extends BaseAdapter {

    private int mLayoutResourceId;
    /**
     * Rows in display order; getView indexes into it by position, so it must be filled by
     * refreshData before the list is drawn.
     */
    private List<News> mNewsList;
    private LayoutInflater mInflater;
    private GlobalPreferences mGlobalPreferences;
    private FragmentManager mFragmentManager;
    private NewsDao mNewsDao;

    /**
     * layResId is the row layout inflated for each new row and must contain every id looked up in
     * getView; refreshData runs here so the adapter is filled when constructed.
     */
    public NewsListViewAdapter(Activity act, int layResId, FragmentManager pFragmentManager) {
        super();
        mLayoutResourceId = layResId;
        mFragmentManager = pFragmentManager;

        mGlobalPreferences = GlobalPreferences.getInstance();
        mInflater = act.getLayoutInflater();
        mNewsList = new ArrayList<News>();
        mNewsDao = DatabaseController.getDaoSession().getNewsDao();

        refreshData();
    }

    @Override
    public int getCount() {
        return mNewsList != null ? mNewsList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        final News news = mNewsList.get(position);

        // A new row's child views are looked up once and cached in a ViewHolder stored as the
        // view's tag, so recycled rows skip findViewById; the background colour is only set here
        // because recycled rows already carry it.
        if (convertView == null) {
            convertView = mInflater.inflate(mLayoutResourceId, parent, false);
            convertView.setBackgroundColor(mGlobalPreferences.getListItemBackgroundColor());
            viewHolder = new ViewHolder();

            viewHolder.newsReadIndicator = convertView.findViewById(R.id.newsReadIndicator);
            viewHolder.tvNewsTimestamp = (TextView) convertView.findViewById(R.id.tvNewsTimestamp);
            viewHolder.tvNewsTitle = (TextView) convertView.findViewById(R.id.tvNewsTitle);
            viewHolder.tvNewsTeaser = (TextView) convertView.findViewById(R.id.tvNewsTeaser);
            viewHolder.arrowIcon = (ImageView) convertView.findViewById(R.id.arrowIcon);
            viewHolder.newsEntry = (LinearLayout) convertView.findViewById(R.id.newsListEntry);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The indicator is set GONE for read items so that a recycled row that last showed an
        // unread item does not keep its marker.
        if (!news.getIsRead()) {
            viewHolder.newsReadIndicator.setBackgroundColor(mGlobalPreferences.getCorporateColor());
            viewHolder.newsReadIndicator.setVisibility(View.VISIBLE);
        } else {
            viewHolder.newsReadIndicator.setVisibility(View.GONE);
        }

        // The stored "yyyy-MM-dd HH:mm:ss" text is reformatted as day, full month name in the
        // default locale, year, hours and minutes, with a trailing newline; if parsing fails, the
        // timestamp view is hidden instead of showing raw text.
        try {
            final String newsTimestamp = news.getTimestamp();
            final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            final SimpleDateFormat dateFormat = new SimpleDateFormat("dd. MMMM yyyy HH:mm");
            final Date date = format.parse(newsTimestamp);

            viewHolder.tvNewsTimestamp.setText(dateFormat.format(date).concat("\n"));
            viewHolder.tvNewsTimestamp.setTextColor(mGlobalPreferences.getCorporateColor());
            viewHolder.tvNewsTimestamp.setVisibility(View.VISIBLE);
        } catch (ParseException e) {
            e.printStackTrace();
            viewHolder.tvNewsTimestamp.setVisibility(View.GONE);
        }

        viewHolder.tvNewsTitle.setTypeface(null, Typeface.BOLD);
        viewHolder.tvNewsTitle.setText(news.getTitle());
        viewHolder.tvNewsTitle.setTextColor(mGlobalPreferences.getContentTextColor());

        viewHolder.tvNewsTeaser.setLinkTextColor(mGlobalPreferences.getCorporateColor());
        // The teaser is rendered as HTML, and its links take the corporate colour.
        viewHolder.tvNewsTeaser.setText(Html.fromHtml(news.getTeaser()));
        viewHolder.tvNewsTeaser.setTextColor(mGlobalPreferences.getLighterContentTextColor());

        viewHolder.arrowIcon.setColorFilter(mGlobalPreferences.getCorporateColor());

        // The listener is set on every bind so it captures the news for this position, not an item
        // the recycled row showed earlier.
        viewHolder.newsEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the first tap writes the read flag and refreshes the counter. The row's
                // marker goes away on its next bind, but the item moves into the read part only
                // after refreshData.
                if (!news.getIsRead()) {
                    news.setIsRead(true);
                    mNewsDao.insertOrReplace(news);

                    MainMenuFragment.updateMenuCounter();
                }

                NewsDetailsFragment newDetailFragment = new NewsDetailsFragment(news);

                // Replacing the mainView container and adding to the back stack lets Back return
                // to this list.
                mFragmentManager.beginTransaction()
                    .replace(R.id.mainView, newDetailFragment)
                    .addToBackStack("NEWS_DETAIL")
                    .commit();
            }
        });

        return convertView;

    }

    static class ViewHolder {
        public TextView tvNewsTimestamp;
        public TextView tvNewsTitle;
        public TextView tvNewsTeaser;
        public ImageView arrowIcon;
        public View newsReadIndicator;
        public LinearLayout newsEntry;
    }

    /**
     * Fetches all news ordered by Timestamp descending, then splits it into unread and read lists
     * while keeping that order. For example, A (newest, read), B (unread), C (oldest, unread)
     * become B, C, A.
     */
    public void refreshData() {
        mNewsList.clear();

        final List<News> fullList = mNewsDao.queryBuilder()
                .orderDesc(NewsDao.Properties.Timestamp)
                .list();

        final List<News> unreadList = new ArrayList<>();
        final List<News> readList = new ArrayList<>();

        for (int Index = 0; Index < fullList.size(); Index++) {

            if (!fullList.get(Index).getIsRead()) {
                unreadList.add(fullList.get(Index));
            } else {
                readList.add(fullList.get(Index));
            }
        }

        mNewsList.addAll(unreadList);
        mNewsList.addAll(readList);

        // Tells the attached list view to redraw with the rebuilt rows.
        notifyDataSetChanged();

    }
}
