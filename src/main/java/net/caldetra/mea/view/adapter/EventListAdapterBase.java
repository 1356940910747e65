/*
 * Binds already prepared EventData entries to rows of a recycled list layout; a subclass must set
 * the list, layout id, fragment manager and preferences before the list is shown. getView inflates
 * a row only when no recycled view is given, caches its child views in a ViewHolder stored as the
 * view's tag, and then on every call sets visibility, text, colors and click listener again, so a
 * reused row keeps nothing from the event it showed before. A row whose event has detail opens
 * either a custom schedule screen through ViewController or an event detail fragment through the
 * fragment manager, onto the back stack.
 */
package net.caldetra.mea.view.adapter;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.model.dataStructures.EventData;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.customViews.MeaRegularTextView;
import net.caldetra.mea.view.fragments.CustomScheduleFragment;
import net.caldetra.mea.view.fragments.EventDetailsFragment;

public abstract class EventListAdapterBase extends BaseAdapter {
    protected FragmentManager mFragmentManager;
    protected GlobalPreferences mGlobalPreferences;

    protected List<EventData> mEventDataList;
    protected int mLayoutResourceId;

    /**
     * Built once, when the object is created: the localized label is passed through
     * Format.replaceInFormat with an empty replacement, trimmed and followed by a newline. An
     * open-ended row therefore shows the label on one line and the start time below it.
     */
    protected String mTimeFrom = (Format.replaceInFormat(L.get("features//events//label//lbl_time_from"), "")).trim() + "\n";

    /**
     * Builds a list row from the already prepared event data
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final because the click listeners created further down capture it. The position must be
        // below getCount, and the list must not be null here.
        final EventData currentEventData = mEventDataList.get(position);
        ViewHolder viewHolder;

        if (convertView == null) {
            // New rows are inflated without being attached to the parent, which the ListView does
            // itself. The background color is set only at inflation, because recycled rows keep
            // it.
            convertView = Controller.getInstance().getCurrentActivity().getLayoutInflater().inflate(mLayoutResourceId, parent, false);
            convertView.setBackgroundColor(mGlobalPreferences.getListItemBackgroundColor());

            viewHolder = new ViewHolder();

            viewHolder.isInPlannerIndicator = convertView.findViewById(R.id.inPlannerIndicator);

            viewHolder.timeStart = (MeaRegularTextView)convertView.findViewById(R.id.timeStart);
            viewHolder.timeDivider = (MeaRegularTextView)convertView.findViewById(R.id.timeDivider);
            viewHolder.timeEnd= (MeaRegularTextView)convertView.findViewById(R.id.timeEnd);
            viewHolder.noEnd= (MeaRegularTextView)convertView.findViewById(R.id.startEnd);

            viewHolder.room = (MeaRegularTextView)convertView.findViewById(R.id.room);
            viewHolder.eventName = (MeaRegularTextView)convertView.findViewById(R.id.eventName);
            viewHolder.speakers = (MeaRegularTextView)convertView.findViewById(R.id.speaker);
            viewHolder.arrowIcon = (ImageView)convertView.findViewById(R.id.arrowIcon);

            viewHolder.eventListEntry = (LinearLayout) convertView.findViewById(R.id.eventListEntryLayout);

            // The else branch casts the tag straight back to ViewHolder, so it relies on every
            // recycled view having been inflated and tagged here.
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // In Planner Indicator
        if(currentEventData.mIsInPlaner){
            // Both branches set the visibility, because a recycled holder may still show the
            // indicator from an earlier event that was in the planner.
            viewHolder.isInPlannerIndicator.setBackgroundColor(mGlobalPreferences.getCorporateColor());
            viewHolder.isInPlannerIndicator.setVisibility(View.VISIBLE);
        } else {
            viewHolder.isInPlannerIndicator.setVisibility(View.GONE);
        }

        // Start and End Time
        // If only start time available
        if(!Utils.hasContent(currentEventData.mEndTime)) {
            // When Utils.hasContent finds no end time, the three-part time display is hidden and
            // noEnd shows the label instead. For example, with a start time of 09:00 the text
            // becomes mTimeFrom followed by 09:00 on the next line.
            viewHolder.timeStart.setVisibility(View.GONE);
            viewHolder.timeDivider.setVisibility(View.GONE);
            viewHolder.timeEnd.setVisibility(View.GONE);
            viewHolder.noEnd.setVisibility(View.VISIBLE);
            viewHolder.noEnd.setTextColor(mGlobalPreferences.getCorporateColor());
            viewHolder.noEnd.setText(mTimeFrom + currentEventData.mStartTime);
        }
        // both times available
        else {
            // noEnd is hidden here so that a row reused from an open-ended event does not show
            // both time layouts.
            viewHolder.noEnd.setVisibility(View.GONE);

            viewHolder.timeStart.setVisibility(View.VISIBLE);
            viewHolder.timeStart.setText(currentEventData.mStartTime);
            viewHolder.timeStart.setTextColor(mGlobalPreferences.getCorporateColor());

            viewHolder.timeDivider.setVisibility(View.VISIBLE);
            viewHolder.timeDivider.setTextColor(mGlobalPreferences.getCorporateColor());

            viewHolder.timeEnd.setVisibility(View.VISIBLE);
            viewHolder.timeEnd.setTextColor(mGlobalPreferences.getCorporateColor());
            viewHolder.timeEnd.setText(currentEventData.mEndTime);
        }

        // Room
        if(Utils.hasContent(currentEventData.mRoom)) {
            // GONE rather than INVISIBLE in the else branch, so an empty room takes no space in
            // the row; the speakers line uses the same rule.
            viewHolder.room.setVisibility(View.VISIBLE);
            viewHolder.room.setText(currentEventData.mRoom);
            viewHolder.room.setTextColor(mGlobalPreferences.getLighterContentTextColor());
        } else {
            viewHolder.room.setVisibility(View.GONE);
        }

        // main eventName
        viewHolder.eventName.setText(currentEventData.mEvent.getName());
        viewHolder.eventName.setTextColor(mGlobalPreferences.getContentTextColor());

        // Speakers
        if(Utils.hasContent(currentEventData.mSpeakers)) {
            viewHolder.speakers.setVisibility(View.VISIBLE);
            viewHolder.speakers.setText(currentEventData.mSpeakers);
            viewHolder.speakers.setTextColor(mGlobalPreferences.getLighterContentTextColor());
        } else {
            viewHolder.speakers.setVisibility(View.GONE);
        }

        // eventDetail Fragment
        if (currentEventData.mEvent.getHasDetail().equals("1")) {
            // Only the exact string "1" counts as having detail; any other value leads to the
            // inactive row below, and the value must not be null because equals is called on it.
            viewHolder.arrowIcon.setVisibility(View.VISIBLE);
            viewHolder.arrowIcon.setColorFilter(mGlobalPreferences.getCorporateColor());
            if(currentEventData.mIsCustomEvent){
                viewHolder.eventListEntry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Custom events open with the event id and the row's day and are marked as
                        // coming from the list. ViewController handles the fragment change.
                        CustomScheduleFragment fragment = new CustomScheduleFragment(currentEventData.mEvent.getId(), currentEventData.mDay);
                        fragment.setComingFromList(true);
                        ViewController.getInstance().changeFragment(fragment,true);
                    }
                });
            } else {
                viewHolder.eventListEntry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Replaces the mainView with a detailed EventDetailFragment
                        EventDetailsFragment eventDetailFragment = new EventDetailsFragment(currentEventData.mEvent.getId(), currentEventData.mBlock.getId());
                        // Goes through the overridable hook so a subclass can change how the
                        // detail fragment is marked before the transaction replaces mainView and
                        // puts it on the back stack.
                        setComingFromListAttribute(eventDetailFragment);
                        mFragmentManager.beginTransaction()
                                .replace(R.id.mainView, eventDetailFragment)
                                .addToBackStack("EVENT_DETAIL")
                                .commit();
                    }
                });
            }
        } else {
            // INVISIBLE keeps the arrow's space, so text stays aligned with rows that have detail.
            // The empty listener replaces any listener left on a recycled row, so it cannot open
            // the previous event.
            viewHolder.arrowIcon.setVisibility(View.INVISIBLE);
            viewHolder.eventListEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If no detail do nothing
                }
            });
        }

        return convertView;
    }

    /**
     * Hook called just before the detail fragment is shown; subclasses may override it.
     */
    protected void setComingFromListAttribute(EventDetailsFragment eventDetailFragment) {
        eventDetailFragment.setComingFromListTrue();
    }

    /**
     * Static nested class, so holders keep no reference to the adapter. One instance per inflated
     * row caches its lookups.
     */
    static class ViewHolder {
        View isInPlannerIndicator;
        MeaRegularTextView timeStart, timeDivider, timeEnd, noEnd,
                room, eventName, speakers;
        ImageView arrowIcon;
        LinearLayout eventListEntry;
    }

    @Override
    public int getCount() {
        // Zero until a subclass assigns the list, so the ListView asks for no rows before there is
        // data.
        return mEventDataList != null ? mEventDataList.size() : 0;
    }

    @Override
    public Object getItem(int _Index) {
        // getItem and getItemId return null and 0 for every position; rows are bound by index into
        // mEventDataList only.
        return null;
    }

    @Override
    public long getItemId(int _ItemID) {
        return 0;
    }
}
