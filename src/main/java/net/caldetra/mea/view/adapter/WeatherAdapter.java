/*
 * Binds a feed's list of weather entries to list rows, each showing a locally shifted time, the
 * temperature and a condition icon, all tinted with the preference colors. getView fills a cached
 * ViewHolder, then lets three helpers decorate the row by position. The first row carries the feed
 * headline, the info text and the date. Later rows show a date only when it differs from the row
 * above, and the last row shows the last update time. Rows are recycled, so every helper sets
 * visibility in both of its branches.
 */
package net.caldetra.mea.view.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import net.caldetra.mea.model.dataStructures.WeatherData;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.unilever.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.feeds.WeatherFeed;
import net.caldetra.mea.view.customViews.MeaRegularTextView;

public class WeatherAdapter extends BaseAdapter {

    /** ATTRIBUTES */

    private Activity mActivity;
    private GlobalPreferences mGlobalPreferences;

    /**
     * Taken once from the feed in the constructor; getCount and getView both read this reference,
     * and its order decides where day labels appear.
     */
    private List<WeatherData> mWeatherDataList;
    private WeatherFeed mFeedHelper;
    /**
     * Whole hours of the device zone's raw offset, written by calculateTimezoneOffset; createTime
     * instead shifts through addTimezoneOffset, which reads the zone directly.
     */
    private int mTimezoneOffset = 0;
    private int mLayoutResourceId;

    /** CONSTRUCTOR */

    public WeatherAdapter(Activity activity, int layResId, WeatherFeed feedHelper) {
        mActivity = activity;
        mLayoutResourceId = layResId;
        mGlobalPreferences = GlobalPreferences.getInstance();
        mFeedHelper = feedHelper;
        mWeatherDataList = mFeedHelper.getWeatherData();

        calculateTimezoneOffset();
    }

    /** GETTER METHODS */

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view does not call getView and the
        // get(position) there is not reached.
        return (mWeatherDataList == null)? 0 : mWeatherDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are not backed by item objects: every position yields null here and 0 as its id.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Position is in range because getCount sizes the row count from this same list.
        WeatherData currentWeatherData = mWeatherDataList.get(position);
        ViewHolder viewHolder;

        // Only a freshly inflated row looks up its child views and sets the fixed backgrounds;
        // recycled rows reuse the holder from the tag and keep those colors.
        if (convertView == null) {

            // Creating the view from the layout-res of the Adapter-Class
            convertView = mActivity.getLayoutInflater().inflate(mLayoutResourceId, parent, false);
            convertView.setBackgroundColor(mGlobalPreferences.getListItemBackgroundColor());

            // Creating ViewHolder
            viewHolder = new ViewHolder();
            viewHolder.headerLayout = (LinearLayout) convertView.findViewById(R.id.weatherHeaderLayout);
            viewHolder.headerLayout.setBackgroundColor(mGlobalPreferences.getBackgroundColor());
            viewHolder.day = (MeaRegularTextView)convertView.findViewById(R.id.day);
            viewHolder.day.setBackgroundColor(mGlobalPreferences.getBackgroundColor());
            viewHolder.headline = (MeaRegularTextView)convertView.findViewById(R.id.headline);
            viewHolder.infoText = (MeaRegularTextView)convertView.findViewById(R.id.infoText);
            viewHolder.time = (MeaRegularTextView)convertView.findViewById(R.id.time);
            viewHolder.temp = (MeaRegularTextView)convertView.findViewById(R.id.temperature);
            viewHolder.tempIcon = (ImageView)convertView.findViewById(R.id.tempIcon);
            viewHolder.weatherIcon = (ImageView)convertView.findViewById(R.id.weatherIcon);
            viewHolder.listDivider = convertView.findViewById(R.id.listDivider);
            viewHolder.timestamp = (MeaRegularTextView)convertView.findViewById(R.id.weatherTimeStamp);
            viewHolder.timestamp.setBackgroundColor(mGlobalPreferences.getBackgroundColor());

            // Setting ViewHolder
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The header step must run before the day step: for position 0 checkDayShown does nothing,
        // so the header step alone makes the day label visible and fills it on a recycled row.
        checkHeaderShown(currentWeatherData, position, viewHolder);
        checkDayShown(currentWeatherData, position, viewHolder);

        viewHolder.time.setTextColor(mGlobalPreferences.getLighterContentTextColor());
        viewHolder.time.setText(createTime(currentWeatherData));

        viewHolder.temp.setTextColor(mGlobalPreferences.getCorporateColor());
        viewHolder.temp.setText(currentWeatherData.mTemp);
        viewHolder.tempIcon.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.baro));
        viewHolder.tempIcon.setColorFilter(mGlobalPreferences.getCorporateColor());

        // Unknown icon codes give null here, which clears any image left on a recycled row.
        viewHolder.weatherIcon.setImageDrawable(getWeatherIcon(currentWeatherData));
        viewHolder.weatherIcon.setColorFilter(mGlobalPreferences.getCorporateColor());

        viewHolder.listDivider.setBackgroundColor(mGlobalPreferences.getListItemDividerColor());

        checkTimestampShown(position, viewHolder);

        return convertView;
    }

    /**
     * Compares the first ten characters, the yyyy-MM-dd part, of this entry's mTime and the
     * previous entry's mTime. Two entries on the same date at 09:00:00 and 12:00:00 hide the
     * second label, while a change of date shows it. A string shorter than ten characters makes
     * substring throw.
     */
    private void checkDayShown(WeatherData currentWeatherData, int position, ViewHolder viewHolder){

        // The first element gets its day from the header
        if (position > 0){

            // temp storing of current and prior date to check for new day
            boolean newDayCheck = true;

            if (currentWeatherData.mTime.substring(0, 10).equals(mWeatherDataList.get(position - 1).mTime.substring(0, 10))) {
                newDayCheck = false;
            }

            if(newDayCheck){
                viewHolder.day.setTextColor(mGlobalPreferences.getLighterContentTextColor());
                viewHolder.day.setText(createDay(currentWeatherData));
                viewHolder.day.setVisibility(View.VISIBLE);
            }else{
                viewHolder.day.setVisibility(View.GONE);
            }
        }
    }

    /**
     * For row 0 it also fills the day label, since checkDayShown skips that row; headline and info
     * text pass through Utils.prepareContent before display.
     */
    private void checkHeaderShown(WeatherData currentWeatherData, int position, ViewHolder viewHolder){
        // First element shows the header
        if(position == 0){
            viewHolder.headerLayout.setVisibility(View.VISIBLE);
            viewHolder.headline.setTextColor((mGlobalPreferences.getContentTextColor()));
            viewHolder.headline.setText(Utils.prepareContent(mFeedHelper.getHeadline()));
            viewHolder.infoText.setTextColor(mGlobalPreferences.getContentTextColor());
            viewHolder.infoText.setText(Utils.prepareContent(mFeedHelper.getInfoText()));
            viewHolder.day.setTextColor(mGlobalPreferences.getLighterContentTextColor());
            viewHolder.day.setText(createDay(currentWeatherData));
            viewHolder.day.setVisibility(View.VISIBLE);
        }else{
            viewHolder.headerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * In a one-row list position 0 is both first and last, so that row shows header and footer
     * together; the text joins the localized label, a space and the stored update time.
     */
    private void checkTimestampShown(int position, ViewHolder viewHolder) {
        // Last element shows the footer
        if (position == getCount() - 1) {
            viewHolder.timestamp.setVisibility(View.VISIBLE);
            viewHolder.timestamp.setTextColor(mGlobalPreferences.getLighterContentTextColor());
            viewHolder.timestamp.setText(L.get("features//weather//label//lbl_last_update") + " " + mGlobalPreferences.getLastWeatherUpdateTime());
        }else{
            viewHolder.timestamp.setVisibility(View.GONE);
        }
    }

    /**
     * Gives the full weekday name in the default locale followed by dd.MM.yyyy; if mTime does not
     * parse, the placeholder text below is returned instead.
     */
    private String createDay(WeatherData currentWeatherData){
        String s = "Day Format Error";

        try {
             s = new SimpleDateFormat("EEEE, dd.MM.yyyy").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(currentWeatherData.mTime));;
        } catch (ParseException e) {
        }
        return s;
    }

    /**
     * Returns hours and minutes only, after the zone shift; a parse failure keeps the placeholder.
     */
    private String createTime(WeatherData currentWeatherData){
        String s = "Time Format Error";

        try {
            // The parsed time is shifted by the device zone offset for that date before
            // formatting, e.g. "12:00:00" with offset +1 shows "13:00".
            s = new SimpleDateFormat("HH:mm").format(addTimezoneOffset(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(currentWeatherData.mTime)));
        } catch (ParseException e) {
        }
        return s;
    }

    /**
     * Integer division truncates, so a raw offset of 5.5 hours (19800000 ms) becomes 5; daylight
     * saving is not part of the raw offset.
     */
    private void calculateTimezoneOffset(){
        int millisecondsInHour = 3600000;
        mTimezoneOffset = new GregorianCalendar().getTimeZone().getRawOffset()/ millisecondsInHour;
    }

    private Date addTimezoneOffset(Date date){
        Calendar gregorianCal = Calendar.getInstance();
        gregorianCal.setTime(date);
        // The full offset of the default zone at that date, daylight saving and half-hour
        // offsets included; add rolls any overflow into the next day.
        gregorianCal.add(Calendar.MILLISECOND, TimeZone.getDefault().getOffset(date.getTime()));

        return gregorianCal.getTime();
    }

    /**
     * Converts seconds to milliseconds, adds the DST saving when the default zone observes
     * daylight time at that instant, then formats as HH:mm in that same zone.
     */
    private String createTimeFromTimestamp(WeatherData currentWeatherData){
        long date = currentWeatherData.mTimeStamp * 1000L;
        TimeZone timeZone = TimeZone.getDefault();

        if(timeZone.inDaylightTime(new Date(date))){
            date += timeZone.getDSTSavings();
        }

        return  new  SimpleDateFormat("HH:mm").format(new Date(date));
    }

    /**
     * Maps the entry's icon code to one of sixteen drawables, eight ending in d and eight in n.
     * Any other code leaves null. The string switch compares with equals, and a null code throws
     * NullPointerException.
     */
    private Drawable getWeatherIcon(WeatherData currentWeatherData){
        Drawable weatherIcon = null;

        switch(currentWeatherData.mIcon){
            case "01d": weatherIcon = mActivity.getResources().getDrawable(R.drawable.weather_one_d); break;
            case "02d": weatherIcon = mActivity.getResources().getDrawable(R.drawable.weather_two_d); break;
            case "03d": weatherIcon = mActivity.getResources().getDrawable(R.drawable.weather_three_d); break;
            case "04d": weatherIcon = mActivity.getResources().getDrawable(R.drawable.weather_four_d); break;
            case "09d": weatherIcon = mActivity.getResources().getDrawable(R.drawable.weather_nine_d); break;
            case "10d": weatherIcon = mActivity.getResources().getDrawable(R.drawable.weather_ten_d); break;
            case "11d": weatherIcon = mActivity.getResources().getDrawable(R.drawable.weather_eleven_d); break;
            case "13d": weatherIcon = mActivity.getResources().getDrawable(R.drawable.weather_thirteen_d); break;
            case "01n": weatherIcon = mActivity.getResources().getDrawable(R.drawable.weather_one_n); break;
            case "02n": weatherIcon = mActivity.getResources().getDrawable(R.drawable.weather_two_n); break;
            case "03n": weatherIcon = mActivity.getResources().getDrawable(R.drawable.weather_three_n); break;
            case "04n": weatherIcon = mActivity.getResources().getDrawable(R.drawable.weather_four_n); break;
            case "09n": weatherIcon = mActivity.getResources().getDrawable(R.drawable.weather_nine_n); break;
            case "10n": weatherIcon = mActivity.getResources().getDrawable(R.drawable.weather_ten_n); break;
            case "11n": weatherIcon = mActivity.getResources().getDrawable(R.drawable.weather_eleven_n); break;
            case "13n": weatherIcon = mActivity.getResources().getDrawable(R.drawable.weather_thirteen_n); break;
        }

        return  weatherIcon;
    }

    /**
     * Holds the child views of one row so that recycled rows skip findViewById; it is stored as
     * the row's tag.
     */
    static class ViewHolder {

        LinearLayout headerLayout;
        MeaRegularTextView day;
        MeaRegularTextView time;
        MeaRegularTextView headline;
        MeaRegularTextView infoText;
        MeaRegularTextView temp;
        MeaRegularTextView timestamp;
        ImageView tempIcon;
        ImageView weatherIcon;
        View listDivider;
    }
}
