package net.caldetra.mea.util.comparators;

import java.util.Comparator;

import net.caldetra.mea.model.greenDao.EventsHaveWalls;

/**
 * Equal positions compare as 0, so a stable sort keeps their given order.
 */
public class WOIPositionComparator implements Comparator<EventsHaveWalls> {

	@Override
	public int compare(EventsHaveWalls lhs, EventsHaveWalls rhs) {
		// Walls of an event in ascending wall position.
		return lhs.getPosition().compareTo(rhs.getPosition());
	}

}
