/*
 * Orders exhibitors alphabetically by their name, with upper and lower case compared as equal.
 */
package net.caldetra.mea.util.comparators;

import java.util.Comparator;

import net.caldetra.mea.model.greenDao.Exhibitor;

public class ExhibitorComparator implements Comparator<Exhibitor> {

	@Override
	public int compare(Exhibitor lhs, Exhibitor rhs) {
		return lhs.getName().compareToIgnoreCase(rhs.getName());
	}

}
