/*
 * Lists speaker records from the local database as clickable rows that open a detail screen.
 * refreshData loads every Person, keeps those in the speaker group, applies the remembered sort
 * order and notifies the list. The constructor runs it once, so the adapter has data as soon as it
 * exists. getView binds a recycled or freshly inflated row through a ViewHolder. It fills in the
 * text, a letter-tile avatar with a cached thumbnail, and a click listener that swaps
 * SpeakerDetailsFragment into the main view. mSortBy carries the order chosen through sortBy
 * across later refreshes.
 */
package net.caldetra.mea.view.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.LetterTileProvider;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.comparators.SpeakerComparator;
import net.caldetra.mea.view.customViews.MeaLightTextView;
import net.caldetra.mea.view.customViews.RoundedImageView;
import net.caldetra.mea.view.fragments.SpeakerDetailsFragment;

public class SpeakerListViewAdapter extends BaseAdapter {
	
	private List<Person> mSpeakersList;
    private FragmentManager mFragmentManager;
	private GlobalPreferences mGlobalPreferences;
	/**
	 * mPictureDimension is the avatar size in pixels, used for both width and height; getDimension
	 * returns a float, which the int cast truncates.
	 */
	private int mLayoutResourceId, mPictureDimension;
	private int mSortBy; //0-asc, 1-desc
	private SpeakerComparator mSpeakerComp;
	private Activity mActivity;
	
	public SpeakerListViewAdapter(Activity activity, int layResId, FragmentManager fm) {
		mActivity = activity;
		mGlobalPreferences = GlobalPreferences.getInstance();
		mLayoutResourceId = layResId;
		mFragmentManager = fm;
        mPictureDimension = (int) mActivity.getResources().getDimension(R.dimen.speakerListImageSize);
        mSpeakerComp = new SpeakerComparator();
        mSpeakersList = new ArrayList<Person>();
        mSortBy = 0;
        
        // This runs only after every field is set, because refreshData reads mSpeakersList,
        // mSpeakerComp and mSortBy.
        this.refreshData();
	}
	
	
	/**
	 * The existing list is cleared in place rather than replaced, then refilled from a full
	 * loadAll, so each call reflects the current database contents.
	 */
	public void refreshData() {
        mSpeakersList.clear();
        List<Person> speakerList = DatabaseController.getDaoSession()
                .getPersonDao().loadAll();

        for(Person currentSpeaker:speakerList){
            // Only rows whose primary group is exactly this string are kept; a Person whose
            // getPrimaryGroup returns null would throw here.
            if(currentSpeaker.getPrimaryGroup().equals("android::speaker")){
                mSpeakersList.add(currentSpeaker);
            }
        }
        
        // Reapplies the last chosen order so that a refresh does not reset a descending list to
        // ascending.
        this.sortBy(mSortBy);

		notifyDataSetChanged();
	}
	
	/**
	 * Always sorts ascending by SpeakerComparator first, then reverses the list for 1; any other
	 * value leaves it ascending but is still stored. It does not notify the list itself, so a
	 * caller other than refreshData must call notifyDataSetChanged for the new order to be drawn.
	 */
	public void sortBy(int sort) {
		Collections.sort(mSpeakersList, mSpeakerComp);
		if(sort == 1) {
			Collections.reverse(mSpeakersList);
		}
		mSortBy = sort;
	}
	
	static class ViewHolder {
		MeaLightTextView title;
		MeaLightTextView name;
		MeaLightTextView company;
		MeaLightTextView position;
		RoundedImageView speakerImage;
		ImageView arrowIcon;
		RelativeLayout listEntry;
	}
	
	@Override
	public int getCount() {
		return (mSpeakersList != null) ? mSpeakersList.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		final Person speaker = mSpeakersList.get(position);
		
		// Inflation and the findViewById lookups happen only for new rows; the background color is
		// set once here because it is the same for every row.
		if(convertView == null) {
			convertView =  mActivity.getLayoutInflater().inflate(mLayoutResourceId, parent, false);
			convertView.setBackgroundColor(mGlobalPreferences.getListItemBackgroundColor());

			viewHolder = new ViewHolder();
            viewHolder.title = (MeaLightTextView) convertView.findViewById(R.id.listSpeakerTitle);
            viewHolder.name = (MeaLightTextView) convertView.findViewById(R.id.listSpeakerName);
            viewHolder.company = (MeaLightTextView) convertView.findViewById(R.id.listSpeakerCompany);
            viewHolder.position = (MeaLightTextView) convertView.findViewById(R.id.listSpeakerPosition);
            viewHolder.speakerImage = (RoundedImageView) convertView.findViewById(R.id.listImageView);
            viewHolder.arrowIcon = (ImageView) convertView.findViewById(R.id.arrowIcon);
            viewHolder.listEntry = (RelativeLayout) convertView.findViewById(R.id.listEntryLinLayout);
            
            convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		//Name
		String name = "<strong>" + speaker.getFirstname() + " " + speaker.getLastname() + "</strong>";
		viewHolder.name.setText(Utils.prepareContent(name));
		viewHolder.name.setTextColor(mGlobalPreferences.getContentTextColor());
		
		//Title
		String sp_title = speaker.getTitle();
		// Optional fields are shown or hidden on every bind, because a recycled row may come from
		// a previous speaker who had a title; without the GONE branch that old text would stay
		// visible.
		if(Utils.hasContent(sp_title)) {
            viewHolder.title.setVisibility(View.VISIBLE);
            sp_title =  "<strong>"+sp_title+"</strong>";
            viewHolder.title.setText(Utils.prepareContent(sp_title));
            viewHolder.title.setTextColor(mGlobalPreferences.getContentTextColor());
		} else {
            viewHolder.title.setVisibility(View.GONE);
		}
		
		//Company
		String sp_company = speaker.getCompany();
		if(Utils.hasContent(sp_company)) {
            viewHolder.company.setVisibility(View.VISIBLE);
            viewHolder.company.setText(sp_company);
            viewHolder.company.setTextColor(mGlobalPreferences.getLighterContentTextColor());
		} else {
            viewHolder.company.setVisibility(View.GONE);
		}
		
		//Position
		String sp_position = speaker.getCompanyPosition();
		if(Utils.hasContent(sp_position)) {
            viewHolder.position.setVisibility(View.VISIBLE);
            viewHolder.position.setText(sp_position);
            viewHolder.position.setTextColor(mGlobalPreferences.getLighterContentTextColor());
		} else {
            viewHolder.position.setVisibility(View.GONE);
		}
		
        
        //Set avatar image
        Bitmap letterTile = new LetterTileProvider(mActivity).getLetterTile(speaker.getFirstname(), speaker.getLastname());
        // The letter tile built from first and last name is the placeholder, and the thumbnail
        // path is the image to load; all of these setters run before commitCachedImage.
        viewHolder.speakerImage.setBorderColor(mGlobalPreferences.getCorporateColor());
        viewHolder.speakerImage.setCachedImagePlaceholder(letterTile);
        viewHolder.speakerImage.setCachedImageUrl(speaker.getThumbnailPath());
        viewHolder.speakerImage.setCachedImageDimensions(mPictureDimension, mPictureDimension);
        viewHolder.speakerImage.commitCachedImage();
		viewHolder.arrowIcon.setColorFilter(mGlobalPreferences.getCorporateColor());

		// The listener is set on each bind, replacing the one from the row's previous speaker, so
		// the captured speaker always matches the shown position.
		viewHolder.listEntry.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentTransaction trans = mFragmentManager.beginTransaction();
				// Replaces whatever is in the main view and adds the transaction to the back
				// stack, so Back returns to this list.
				trans.replace(R.id.mainView, new SpeakerDetailsFragment(speaker.getID()))
                    .addToBackStack("SPEAKER_DETAIL")
                    .commit();				
			}
		});
		
		return convertView;
	}
    
}
