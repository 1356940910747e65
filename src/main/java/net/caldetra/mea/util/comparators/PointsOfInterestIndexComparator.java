package net.caldetra.mea.util.comparators;

import java.util.Comparator;

import net.caldetra.mea.model.greenDao.PointsOfInterest;

public class PointsOfInterestIndexComparator implements Comparator<PointsOfInterest> {

	@Override
	public int compare(PointsOfInterest lhs, PointsOfInterest rhs) {
		// POI indexes are strings, so "10" sorts before "9".
		return lhs.getPoiIndex().compareToIgnoreCase(rhs.getPoiIndex());
	}

}
