package net.caldetra.mea.util.comparators;

import java.util.Comparator;

import net.caldetra.mea.model.greenDao.Day;

/**
 * This relies on zero-padded months and days; unpadded, "-9-" would sort after "-10-".
 */
public class DayComparator implements Comparator<Day> {

	@Override
	public int compare(Day lhs, Day rhs) {
		// Dates are "yyyy-MM-dd" strings, so comparing the text orders them by date.
		return lhs.getDay_date().compareTo(rhs.getDay_date());
	}

}
