package net.caldetra.mea.util.comparators;

import java.util.Comparator;

import net.caldetra.mea.model.dataStructures.WeatherData;

/**
 * Compared explicitly rather than by subtraction, so a large difference between timestamps cannot
 * overflow the int result.
 */
public class WeatherDataComparator implements Comparator<WeatherData> {

	@Override
	public int compare(WeatherData lhs, WeatherData rhs) {
		// Forecast entries in time order, so the entries of one day sit next to each other.
		return lhs.mTimeStamp < rhs.mTimeStamp ? -1 : (lhs.mTimeStamp == rhs.mTimeStamp ? 0 : 1);
	}

}
