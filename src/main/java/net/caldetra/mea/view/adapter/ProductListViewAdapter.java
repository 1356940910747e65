/*
 * Binds products to rows showing name, teaser and thumbnail, plus a close/near/far distance
 * indicator when beacons and Bluetooth are both on. The constructor snapshots preferences,
 * localized distance labels and Bluetooth state. It then calls reorderElements, which sorts the
 * given list in place by distance or by each product's sort value and posts a refresh to the main
 * thread. getView binds text and margins, then calls showImage, prepareClickListener and
 * showDistanceIndicator in that order. calculateDistanceType maps a distance to a label and a
 * drawable, with -1 meaning no indicator.
 */
package net.caldetra.mea.view.adapter;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.CustomPage;
import net.caldetra.mea.model.greenDao.CustomPageDao;
import net.caldetra.mea.model.greenDao.Product;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.customViews.CachedImageView;
import net.caldetra.mea.view.fragments.GenericCustomPageFragment;

public class ProductListViewAdapter extends BaseAdapter {
	
	private Activity mActivity;
	private FragmentManager mFragmentManager;
	private int mLayoutResourceId;
	private boolean mBluetoothEnabled = false;
	private List<Product> mProductList;
	private GlobalPreferences mGlobalPreferences;
	private Handler mMainHandler;
	private boolean mBeaconEnabled;
	/**
	 * Localized labels for the three distance bands, read once in the constructor.
	 */
	private String mFarAway, mNear, mClose;

	/**
	 * Band limits: a distance up to IMMEDIATE counts as close, above it up to NEAR as near, and
	 * above NEAR as far.
	 */
	private final float IMMEDIATE = 0.5f;
	private final float NEAR 	  = 3f;

	public ProductListViewAdapter(Activity a, int layResId, FragmentManager fm, List<Product> productList){
		mActivity = a;
		mGlobalPreferences = GlobalPreferences.getInstance();
		mLayoutResourceId = layResId;
		mFragmentManager = fm;
		// Handler on the activity's main looper, so list refreshes can be requested from any
		// thread.
		mMainHandler = new Handler(mActivity.getMainLooper());
		mBeaconEnabled = mGlobalPreferences.isBeaconEnabled();
		mProductList = productList;

		mFarAway = L.get("features//products//label//lbl_far");
		mNear = L.get("features//products//label//lbl_near");
		mClose = L.get("features//products//label//lbl_close");

		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// Bluetooth state is read once here, so toggling it later does not change this adapter's
		// rows. A device without a Bluetooth adapter counts as disabled.
		mBluetoothEnabled = bluetoothAdapter != null && bluetoothAdapter.isEnabled();

		reorderElements();
	}

    @Override
    public int getCount() {
        return mProductList == null ? 0 : mProductList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;

		final Product product = mProductList.get(position);
		
		final ViewHolder holder;
		if (row == null) {		
			LayoutInflater inflater = mActivity.getLayoutInflater();
			row = inflater.inflate(mLayoutResourceId, parent, false);

			holder = new ViewHolder();
			
			holder.name             = (TextView) row.findViewById(R.id.productName);
			holder.teaser           = (TextView) row.findViewById(R.id.productTeaser);
			holder.distanceIndicator= (ImageView) row.findViewById(R.id.distanceIndicator);
			holder.backgroundDistanceIndicator = (ImageView) row.findViewById(R.id.distanceIndicatorBackground);
			holder.distanceIndicatorText = (TextView) row.findViewById(R.id.distanceText);

			holder.backgroundArrow  = (ImageView) row.findViewById(R.id.productImageArrowBackground);
			holder.image			= (CachedImageView) row.findViewById(R.id.productImage);
			holder.listEntry        = (LinearLayout) row.findViewById(R.id.listEntryLinLayout);
			holder.productWrapper = (LinearLayout) row.findViewById(R.id.productWrapper);

			// The wrapper's background must be a GradientDrawable for this cast; its fill is
			// tinted once, when the row is created.
			GradientDrawable shape = (GradientDrawable) holder.productWrapper.getBackground();
			shape.setColor(mGlobalPreferences.getListItemBackgroundColor());

			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}
			holder.name.setText(Html.fromHtml(product.getName()));
			holder.name.setTextColor(mGlobalPreferences.getContentTextColor());

			// Only literal <p> and </p> tags are removed before Utils.prepareContent; getTeaser
			// must not return null here.
			String teaser = product.getTeaser().replace("<p>", "");
			teaser = teaser.replace("</p>", "");

			holder.teaser.setText(Utils.prepareContent(teaser));
			holder.teaser.setTextColor(mGlobalPreferences.getContentTextColor());


			LinearLayout.LayoutParams paramsTeaser = (LinearLayout.LayoutParams) holder.teaser.getLayoutParams();
			// Fixes the teaser height at 75 dp converted with the display density, for example 150
			// px at density 2.0.
			paramsTeaser.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75, mActivity.getResources().getDisplayMetrics());
			holder.teaser.setLayoutParams(paramsTeaser);

			// Distance mode needs all three conditions: beacons enabled in preferences, Bluetooth
			// on at construction, and a nonzero region id on the product.
			if (mBeaconEnabled && mBluetoothEnabled && product.getProductRegionID() != 0) {
				holder.distanceIndicatorText.setVisibility(View.VISIBLE);
				holder.distanceIndicator.setVisibility(View.VISIBLE);
				holder.backgroundDistanceIndicator.setVisibility(View.VISIBLE);
				holder.distanceIndicatorText.setTextColor(mGlobalPreferences.getCorporateContrastColor());

				RelativeLayout.LayoutParams paramsDistanceIndicator = (RelativeLayout.LayoutParams) holder.distanceIndicator.getLayoutParams();
				int distanceIndicatorLeftMargin = paramsDistanceIndicator.leftMargin;
				int dimenLeftMargin = (int) mActivity.getResources().getDimension(R.dimen.activity_horizontal_margin);

				int imgIndicatorHeight = holder.distanceIndicator.getMeasuredHeight();
				int imgIndicatorWidth = holder.distanceIndicator.getMeasuredWidth();
				int textIndicatorPaddingBottom = (int) mActivity.getResources().getDimension(R.dimen.productDistancePadding);

				RelativeLayout.LayoutParams paramsDistanceText = (RelativeLayout.LayoutParams) holder.distanceIndicatorText.getLayoutParams();

				// Places the label's left edge at the indicator's horizontal center: horizontal
				// margin plus the indicator's own left margin plus half its measured width. The
				// bottom padding lifts the text by half the indicator height minus
				// productDistancePadding.
				paramsDistanceText.leftMargin = dimenLeftMargin + distanceIndicatorLeftMargin + imgIndicatorWidth / 2;
				holder.distanceIndicatorText.setPadding(0, 0, 0, (imgIndicatorHeight / 2) - textIndicatorPaddingBottom);
				holder.distanceIndicatorText.setLayoutParams(paramsDistanceText);

				// In distance mode only the first row keeps its teaser; later rows collapse to
				// name plus indicator, with header padding around the name.
				if (position != 0) {
					int margin = (int) mActivity.getResources().getDimension(R.dimen.productsHeaderPadding);
					LinearLayout.LayoutParams paramsName = (LinearLayout.LayoutParams) holder.name.getLayoutParams();
					paramsName.topMargin = margin;
					paramsName.bottomMargin = margin;
					holder.name.setLayoutParams(paramsName);

					holder.teaser.setVisibility(View.GONE);
					holder.teaser.setText("");
				} else {
					int margin = (int) mActivity.getResources().getDimension(R.dimen.productsNameFirstItemPadding);
					LinearLayout.LayoutParams paramsName = (LinearLayout.LayoutParams) holder.name.getLayoutParams();
					paramsName.topMargin = margin;
					paramsName.bottomMargin = margin;
					holder.name.setLayoutParams(paramsName);

					holder.teaser.setVisibility(View.VISIBLE);
				}
			} else {
				// Every branch sets visibility and margins explicitly, because a recycled row may
				// come from the other mode.
				holder.distanceIndicatorText.setVisibility(View.GONE);
				holder.distanceIndicator.setVisibility(View.GONE);
				holder.backgroundDistanceIndicator.setVisibility(View.GONE);

				holder.teaser.setVisibility(View.VISIBLE);

				int margin = (int) mActivity.getResources().getDimension(R.dimen.productsNameFirstItemPadding);
				LinearLayout.LayoutParams paramsName = (LinearLayout.LayoutParams) holder.name.getLayoutParams();
				paramsName.topMargin = margin;
				paramsName.bottomMargin = margin;
				holder.name.setLayoutParams(paramsName);
			}

			// Caps the teaser at three lines with an ellipsis at the end.
			holder.teaser.setMaxLines(3);
			holder.teaser.setEllipsize(TextUtils.TruncateAt.END);


		showImage(holder, product);
			
		prepareClickListener(holder, product);


		// Runs after getView has set the indicator's visibility for the current mode, so it can
		// still hide the icon when no band applies.
		showDistanceIndicator(position, holder);
		
		return row;
	}

	/**
	 * When calculateDistanceType returns -1 the icon is hidden. Otherwise it gets the band's
	 * drawable and is made visible only in distance mode, leaving the GONE set by getView in place
	 * in other rows. calculateDistanceType runs twice, writing the same label both times.
	 */
	private void showDistanceIndicator(int position, ViewHolder holder) {
		Product p = mProductList.get(position);
		Float distance = p.getDistance();
		if (calculateDistanceType(distance, holder) == -1) {
			holder.distanceIndicator.setVisibility(View.GONE);
		} else {
			holder.distanceIndicator.setImageResource(calculateDistanceType(distance, holder));
			if (mBeaconEnabled && mBluetoothEnabled && p.getProductRegionID() != 0) {
				holder.distanceIndicator.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Returns a drawable id for the band and writes the matching label as a side effect. For 2.0:
	 * it is not ≤ 0.5 but is ≤ 3, giving mNear and R.drawable.within. Null, NaN and
	 * Float.MAX_VALUE (the marker reorderElements gives products with no distance) all end with an
	 * empty label and -1.
	 */
	private int calculateDistanceType(Float distance, ViewHolder holder) {
		int resourceID = -1;
		if (distance == null) {
			holder.distanceIndicatorText.setText("");
		} else if (distance <= IMMEDIATE) {
			holder.distanceIndicatorText.setText(mClose);
			resourceID = R.drawable.near;
        }
        else if (distance > IMMEDIATE && distance <= NEAR ) {
			holder.distanceIndicatorText.setText(mNear);
			resourceID = R.drawable.within;
		}
		else if (distance > NEAR && distance < Float.MAX_VALUE) {
			holder.distanceIndicatorText.setText(mFarAway);
			resourceID = R.drawable.outside;
		} else {
			holder.distanceIndicatorText.setText("");
		}
		return resourceID;
	}

	private void showImage(ViewHolder holder, Product product){
		String smallImageUrl = null;
		
		// Both a real null and the literal string "null" leave the URL null; the placeholder is
		// set either way.
		if(product.getThumbnail() != null && !product.getThumbnail().equalsIgnoreCase("null")){
			// The thumbnail is stored as a path and is prefixed with a fixed base address.
			smallImageUrl = "https://cms.example" + product.getThumbnail();
		}
		
		holder.image.setCachedImagePlaceholder(R.drawable.imageplaceholder);
		holder.image.setCachedImageUrl(smallImageUrl);
		holder.image.setCornersRadius(mActivity.getResources().getDimension(R.dimen.productCornersRadius));
		holder.image.disableBottomCornersRadius();

		// Called only after the placeholder, URL and corner settings are in place.
		holder.image.commitCachedImage();

	}
	
	private void prepareClickListener(ViewHolder holder, Product product){
		// The query runs on every bind; a row whose detail page id matches no stored custom page
		// gets no click handler.
		final QueryBuilder<CustomPage> qb = DatabaseController.getDaoSession().getCustomPageDao().queryBuilder();
        qb.where(CustomPageDao.Properties.Page_id.eq(product.getDetailPageId()));
        
        if(qb.list().isEmpty()){
        	// Clearing the listener stops a recycled row from still opening the previous product's
        	// page.
        	holder.listEntry.setOnClickListener(null);
        	
        } else {
        	
			holder.listEntry.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The query runs again at click time and the first match is shown. It replaces
					// the content of mainView and is pushed onto the back stack, so Back returns
					// to the list.
					GenericCustomPageFragment genericFragment = new GenericCustomPageFragment(qb.list().get(0));
	        		
	        		mFragmentManager.beginTransaction()
	             	.replace(R.id.mainView, genericFragment)
	             	.addToBackStack("custom page")
	             	.commit();
	        	
				}
			});
	    
		}
	}

	static class ViewHolder {
		TextView         name;
		TextView         teaser;
		LinearLayout     listEntry;
		CachedImageView image;
		ImageView 		 distanceIndicator;
		ImageView 		 backgroundDistanceIndicator;
		TextView		 distanceIndicatorText;
		ImageView 		 backgroundArrow;
		LinearLayout productWrapper;
	}

	public void reorderElements() {

		// Reads the beacon preference afresh rather than using the mBeaconEnabled value taken at
		// construction.
		final boolean beaconEnabled = GlobalPreferences.getInstance().isBeaconEnabled();
		// Sorting products by distance

		for (Product product : mProductList) {
			// Missing distances become Float.MAX_VALUE, so compareTo never sees null and those
			// products sort after every measured one. This writes into the product objects
			// themselves.
			if (product.getDistance() == null) {
				product.setDistance(Float.MAX_VALUE);
			}
		}

		// Sorts mProductList in place; it is the list passed to the constructor, so the caller
		// sees the new order.
		Collections.sort(mProductList, new Comparator<Product>() {

			@Override
			public int compare(Product lhs, Product rhs) {
				// With beacons on, nearer products come first and equal distances fall back to
				// getSort; with beacons off only getSort is used. For example, take A at 1.0 with
				// sort 5 and unmeasured B with sort 1: beacons on gives A, B, while off gives B,
				// A.
				if (beaconEnabled && lhs.getDistance().compareTo(rhs.getDistance()) != 0) {
					return lhs.getDistance().compareTo(rhs.getDistance());
				} else {
					return lhs.getSort().compareTo(rhs.getSort());
				}
			}

		});

		// Reload the list
		Runnable notify = new Runnable() {
			@Override
			public void run() {
				notifyDataSetChanged();
			}
		};
		// Posting to the main-thread handler lets this run from a background thread; the refresh
		// happens later, not before this method returns.
		mMainHandler.post(notify);
	}

	/**
	 * Posts a redraw on the main thread, so each visible row reruns showDistanceIndicator against
	 * the distance stored on its product.
	 */
	public void updateDistanceIndicators() {
		List<Product> productListNew = DatabaseController.getDaoSession().getProductDao().loadAll();
		for (Product product : mProductList) {
			if (productListNew.contains(product)) {
				product.setDistance(product.getDistance());
			}
		}
		// Reload the list
		Runnable notify = new Runnable() {
			@Override
			public void run() {
				notifyDataSetChanged();
			}
		};
		mMainHandler.post(notify);
	}
}
