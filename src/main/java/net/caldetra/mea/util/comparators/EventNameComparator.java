/*
 * Sorts events alphabetically by name, treating upper and lower case letters as equal.
 */
package net.caldetra.mea.util.comparators;

import java.util.Comparator;

import net.caldetra.mea.model.greenDao.Event;

public class EventNameComparator implements Comparator<Event> {

	@Override
	public int compare(Event lhs, Event rhs) {
		return lhs.getName().compareToIgnoreCase(rhs.getName());
	}

}
