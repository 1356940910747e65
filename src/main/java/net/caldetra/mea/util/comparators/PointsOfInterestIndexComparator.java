package net.caldetra.mea.util.comparators;

import java.util.Comparator;

import net.caldetra.mea.model.greenDao.PointsOfInterest;

public class PointsOfInterestIndexComparator implements Comparator<PointsOfInterest> {

	@Override
	public int compare(PointsOfInterest lhs, PointsOfInterest rhs) {
		// POI indexes are strings; numbers sort by value ("9" before "10"), others as text.
		try {
			return Integer.compare(Integer.parseInt(lhs.getPoiIndex()), Integer.parseInt(rhs.getPoiIndex()));
		} catch (NumberFormatException e) {
			return lhs.getPoiIndex().compareToIgnoreCase(rhs.getPoiIndex());
		}
	}

}
