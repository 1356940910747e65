/*
 * Parses a weather JSON object into headline and info fields plus a list of forecast entries, then
 * sorts the entries and trims them to the configured number of calendar days. Each parse clears
 * the list and overwrites the fields, and the getters return the stored values and the same list
 * object. Only the temperature is turned into a rounded Celsius label; other readings stay as
 * given.
 */
package net.caldetra.mea.util.feeds;

import android.text.Html;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.caldetra.mea.model.dataStructures.WeatherData;
import net.caldetra.mea.util.comparators.WeatherDataComparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherFeed {
	
	private String mWeatherHeadline;
	private String mWeatherText;
	private String mWeatherLatitude;
	private String mWeatherLongitude;
	private int mWeatherDays;
	private List<WeatherData> mWeatherDataList = new ArrayList<WeatherData>();
	private StringBuilder mTempBuilder = new StringBuilder();
	
	
	public String getHeadline() {
		return mWeatherHeadline;
	}
	
	public String getInfoText() {
		return mWeatherText;
	}
	
	public List<WeatherData> getWeatherData() {
		return mWeatherDataList;
	}
	
	public int getWeatherDayCount() {
		return mWeatherDays;
	}

	public String getWeatherLatitude() {
		return mWeatherLatitude;
	}
	
	public String getWeatherLongitude() {
		return mWeatherLongitude;
	}


	/**
	 * Returns true only when every field and entry parsed and the trim finished; on any exception
	 * it prints the stack trace and returns false, and the list may hold only the entries read
	 * before the failure.
	 */
	public boolean parseWeatherFeed(String weatherFeed) {
		boolean success = false;
		mWeatherDataList.clear();
		
		try {
			
			JSONObject weatherData = new JSONObject(weatherFeed);
			JSONObject weatherInfo = weatherData.getJSONObject("info");
			
			/*
			 * Get info data
			 */
			mWeatherHeadline = weatherInfo.getString("weather_headline");
			mWeatherText = weatherInfo.getString("weather_text");
			mWeatherLatitude = weatherInfo.getString("weather_latitude");
			mWeatherLongitude = weatherInfo.getString("weather_longitude");
			// weather_days arrives as a string; it sets how many distinct dates removeDays keeps.
			mWeatherDays = Integer.parseInt(weatherInfo.getString("weather_days"));
			
			/*
			 * Get weather data
			 */
			JSONArray weatherDataArray = weatherData.getJSONArray("data");
							
			for (int IndexForWeather = 0; IndexForWeather < weatherDataArray.length(); IndexForWeather++) {

				JSONObject dataObject = weatherDataArray.getJSONObject(IndexForWeather);
				JSONObject main = dataObject.getJSONObject("main");
				JSONArray weather = dataObject.getJSONArray("weather");
				JSONObject clouds = dataObject.getJSONObject("clouds");
				JSONObject wind = dataObject.getJSONObject("wind");


				WeatherData currentWeatherData = new WeatherData();

				currentWeatherData.mTimeStamp = dataObject.getLong("dt");
				currentWeatherData.mTime = dataObject.getString("dt_txt");
				currentWeatherData.mTemp = kelvinToCelsius( main.getDouble("temp") );
				currentWeatherData.mTempMin = main.getDouble("temp_min");
				currentWeatherData.mTempMax = main.getDouble("temp_max");
				currentWeatherData.mPressure = main.getDouble("pressure");	
				currentWeatherData.mSeaLevel = main.getDouble("sea_level");
				currentWeatherData.mGroundLevel = main.getDouble("grnd_level");
				currentWeatherData.mHumidity = main.getLong("humidity");

				/*
				 * Get first weather JSONObject from weather array
				 */
				if(weather.length() > 0) {
					// Only the first element of the weather array is read; an empty array leaves
					// these fields unset.
					currentWeatherData.mID = weather.getJSONObject(0).getLong("id");
					currentWeatherData.mShortInfo = weather.getJSONObject(0).getString("main");
					currentWeatherData.mLongInfo = weather.getJSONObject(0).getString("description");
					currentWeatherData.mIcon = weather.getJSONObject(0).getString("icon");
				}
				
				currentWeatherData.mClouds = clouds.getLong("all");
				currentWeatherData.mWindSpeed = wind.getDouble("speed");
				currentWeatherData.mWindDeg = wind.getDouble("deg");

				mWeatherDataList.add(currentWeatherData);

			}

			// Sorting must come first because removeDays counts dates in list order and expects
			// entries of one date to be adjacent.
			Collections.sort(mWeatherDataList, new WeatherDataComparator());

			removeDays();
			success = true;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return success;
	}
	
	/*
	 * remove all entries beyond the number of days specified
	 */
	private void removeDays() {		
		// Walks the list comparing the first ten characters of mTime and stops at the first entry
		// of a date beyond mWeatherDays; with 2 days and dates A, A, B, B, C it stops at index 4.
		// If it never stops, nothing is removed; a day count of 0 empties the list.
		int dayCounter = 0;
		// "---" never equals a date prefix, so the first entry always counts as a new day.
		String currentDay = "---";
		int IndexForWeatherData;

		for(IndexForWeatherData = 0; IndexForWeatherData < mWeatherDataList.size(); IndexForWeatherData++) {
			boolean newDayCheck = currentDay.equals(mWeatherDataList.get(IndexForWeatherData).mTime.substring(0, 10)) == false;
			
			if (newDayCheck) {
				dayCounter++;
			}	
			
			if (dayCounter > mWeatherDays) {
				break;
			} 
			
			currentDay = mWeatherDataList.get(IndexForWeatherData).mTime.substring(0, 10);			
		}

		int listSize = mWeatherDataList.size();
		
		/*
		 * Iterate backward and remove all following entries from list
		 */
		for(int IndexForRemoval = listSize - 1; IndexForRemoval >= IndexForWeatherData; IndexForRemoval--) {
			mWeatherDataList.remove(IndexForRemoval);
		}
		
	}
	
	private String kelvinToCelsius(double kelvin) {
		double celsius = kelvin - 273.15;
		long celsiusInLong;
		
		// Negative values round on their magnitude so halves go away from zero: 270.65 K is -2.5,
		// rounded to 3 and negated to -3, where Math.round alone gives -2.
		if (celsius < 0) {
			celsiusInLong = (Math.round(Math.abs(celsius))) * (-1);
		}  else {
			celsiusInLong = Math.round(celsius);
		}
		
		String celciusInString = Long.toString(celsiusInLong);
		mTempBuilder.setLength(0);
		mTempBuilder.append(celciusInString).append(Html.fromHtml("&#176;C"));
		
		return mTempBuilder.toString();
	}
	
}
