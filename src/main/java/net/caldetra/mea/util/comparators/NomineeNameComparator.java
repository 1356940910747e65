/*
 * Sorts nominees alphabetically by name, treating upper and lower case letters as equal.
 */
package net.caldetra.mea.util.comparators;

import java.util.Comparator;

import net.caldetra.mea.model.greenDao.Nominee;

public class NomineeNameComparator implements Comparator<Nominee> {

	@Override
	public int compare(Nominee lhs, Nominee rhs) {
		return lhs.getName().compareToIgnoreCase(rhs.getName());
	}

}
