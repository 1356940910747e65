package net.caldetra.mea.model.dataStructures;

/**
 * One forecast entry of the weather feed, filled field by field by WeatherFeed. mTemp is already
 * formatted for display ("12°C"); the other values are kept as the feed sends them.
 */
public class WeatherData {

	/**
	 * Forecast time in seconds ("dt") and as text "yyyy-MM-dd HH:mm:ss" ("dt_txt").
	 */
	public long mTimeStamp;
	/**
	 * mTimeStamp counts seconds, while java.util.Date takes milliseconds, so multiply it by 1000.
	 */
	public String mTime;

	/**
	 * Display text only; use mTempMin and mTempMax when a number is needed.
	 */
	public String mTemp;
	public double mTempMin;
	public double mTempMax;
	public double mPressure;
	public double mSeaLevel;
	public double mGroundLevel;
	public long mHumidity;

	/**
	 * Condition id, short and long text and icon name of the entry's first weather condition.
	 */
	public long mID;
	public String mShortInfo;
	public String mLongInfo;
	public String mIcon;

	public long mClouds;
	public double mWindSpeed;
	public double mWindDeg;

}
