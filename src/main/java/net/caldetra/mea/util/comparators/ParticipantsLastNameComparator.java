/*
 * Orders people alphabetically by last name ignoring case; a null last name throws.
 */
package net.caldetra.mea.util.comparators;

import java.util.Comparator;

import net.caldetra.mea.model.greenDao.Person;

public class ParticipantsLastNameComparator implements Comparator<Person> {


	@Override
	public int compare(Person _lhs, Person _rhs) {
		return _lhs.getLastname().compareToIgnoreCase(_rhs.getLastname());
	}

}
