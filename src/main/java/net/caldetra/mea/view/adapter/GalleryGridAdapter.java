/*
 * Shows every stored photo as a thumbnail tile in a grid. refreshData loads the list from the
 * photo DAO, and the constructor calls it. Each tile is a CachedImageView built in code, and
 * tapping it replaces the main view with a PictureFragment for the full-size image.
 */
package net.caldetra.mea.view.adapter;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.model.greenDao.Photo;
import net.caldetra.mea.model.greenDao.PhotoDao;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.view.customViews.CachedImageView;
import net.caldetra.mea.view.fragments.PictureFragment;

public class GalleryGridAdapter extends BaseAdapter {

    private List<Photo> mPhotoList;
    private Activity mActivity;
    private FragmentManager mFragmentManager;

    public GalleryGridAdapter(Activity a, FragmentManager fragmentManager){
        mActivity = a;
        mFragmentManager = fragmentManager;
        refreshData();
    }


    public void refreshData() {
        DaoSession database = DatabaseController.getDaoSession();
        PhotoDao photoDao = database.getPhotoDao();
        QueryBuilder<Photo> qbPhotos = photoDao.queryBuilder();
        // No ordering is applied; tiles follow the order the query returns.
        mPhotoList = qbPhotos.list();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (mPhotoList != null ) ? mPhotoList.size() : 0;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Photo photo = mPhotoList.get(position);
        CachedImageView imageView;
        // No layout is inflated. A new tile is created with setAdjustViewBounds so it keeps the
        // image's aspect ratio, and a recycled tile is reused as it is.
        if (convertView == null) {
            imageView = new CachedImageView(mActivity);
            imageView.setAdjustViewBounds(true);
        } else {
            imageView = (CachedImageView) convertView;
        }
        final CachedImageView cachedImageView = imageView;
        // Placeholder and URL are set on every bind, for new and recycled tiles alike, before
        // commitCachedImage. A reused tile therefore shows this position's thumbnail, not the one
        // it showed before.
        cachedImageView.setCachedImagePlaceholder(R.drawable.imageplaceholder);
        cachedImageView.setCachedImageUrl(photo.getThumbnail());
        cachedImageView.commitCachedImage();
        cachedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the full image URL, not the thumbnail, along with the photo's name and
                // the same placeholder.
                PictureFragment pictureFragment = new PictureFragment(photo.getUrl(), photo.getName(), R.drawable.imageplaceholder);
                mFragmentManager.beginTransaction().replace(R.id.mainView, pictureFragment).addToBackStack("PICTURE_FRAGMENT").commit();
            }
        });

        return cachedImageView;
    }

}
