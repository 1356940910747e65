/*
 * Shows sponsor logos as grid cells, each of which opens the sponsor's link in a web view fragment
 * when tapped. refreshData queries all sponsors ordered by their sort field. It then keeps them
 * all, or only those whose category name equals the filter string given at construction. getView
 * builds image cells in code instead of inflating a layout and sizes them from the parent
 * GridView's column width. Each logo loads through CachedImageView with a white placeholder.
 */
package net.caldetra.mea.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Sponsor;
import net.caldetra.mea.model.greenDao.SponsorDao;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.view.customViews.CachedImageView;
import net.caldetra.mea.view.fragments.WebViewFragment;

public class SponsorImageAdapter extends BaseAdapter {

    private Context mContext;
    private FragmentManager mFragmentManager;
    private List<Sponsor> mSponsorsList;
    private String mFilter;
    private GridView mParent;

    public SponsorImageAdapter(Context c, FragmentManager fm, String filter, GridView parent) {
        mFilter = filter;
        mContext = c;
        mFragmentManager = fm;
        mParent = parent;
        mSponsorsList = new ArrayList<Sponsor>();

        this.refreshData();
    }

    /**
     * The constructor calls this once; later calls reload from the database with the same filter.
     */
    public void refreshData() {
        mSponsorsList.clear();
        
        List<Sponsor> sponsorsUnsorted = DatabaseController.getDaoSession()
            .getSponsorDao()
            .queryBuilder()
            .orderAsc(SponsorDao.Properties.Sort)
            .list();
        
        // The filter is compared to the localized all-sponsors string. On a match, the field is
        // pointed at the query result itself instead of copying into the cleared list.
        if(mFilter.equals(mContext.getString(R.string.allSponsors))) {
        	mSponsorsList = sponsorsUnsorted;
        } else {
                    
            for(Sponsor currentSponsor:  sponsorsUnsorted) {
                // Sponsors with category ID -1 are skipped before getSponsorCategory is
                // dereferenced, so they never match a named filter.
                if(currentSponsor.getSponsorCategoryID() != -1
                        && currentSponsor.getSponsorCategory().getCategoryName().equals(mFilter)) {        	
                    mSponsorsList.add(currentSponsor);
                }
            }
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (mSponsorsList != null) ? mSponsorsList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for an empty list; otherwise it returns the sponsor at the position.
        return (mSponsorsList.size() != 0) ? mSponsorsList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    // provide a CachedImageView for each item referenced by the Adapter
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CachedImageView imageView;
        final Sponsor sponsor = mSponsorsList.get(position);
        // Size, padding, scale type and background are set only for new cells; a recycled cell
        // keeps them and just gets a new image below.
        if (convertView == null) {
            // if it's not recycled, initialize some attributes
            int imagePadding = mContext.getResources().getDimensionPixelSize(R.dimen.sponsorImagePadding);
            // Width follows the grid column width and height is a fixed dimension, so every cell
            // is the same box and CENTER_INSIDE fits the logo within it.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(getColumnWidth(), (int) mContext.getResources().getDimension(R.dimen.sponsorImageBoxSize));
            imageView = new CachedImageView(mContext);
            imageView.setAdjustViewBounds(true);
            imageView.setBackgroundColor(Color.WHITE);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setLayoutParams(params);
            imageView.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
        } else {
            imageView = (CachedImageView) convertView;
        }

        // Placeholder, placeholder color and URL are reset on each bind before commitCachedImage,
        // so a recycled cell does not keep the previous sponsor's logo.
        imageView.setCachedImagePlaceholder(R.drawable.placeholder_image);
        imageView.setCachedImagePlaceholderColor(Color.WHITE);
        imageView.setCachedImageUrl(sponsor.getPic());
        imageView.commitCachedImage();

        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentTransaction ft = mFragmentManager.beginTransaction();
                ft.replace(R.id.mainView, new WebViewFragment(sponsor.getLink(), true)).addToBackStack("WEB_VIEW");
                ft.commit();
            }
        });

        return imageView;
    }

    /**
     * GridView.getColumnWidth exists from API 16 (Jelly Bean) on; older versions fall back to
     * MATCH_PARENT for the cell width.
     */
    private int getColumnWidth() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return mParent.getColumnWidth();
        } else {
            // TODO Figure out a good approximation here.
            return AbsListView.LayoutParams.MATCH_PARENT;
        }
    }

}
