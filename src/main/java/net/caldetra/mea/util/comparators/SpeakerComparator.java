package net.caldetra.mea.util.comparators;

import java.util.Comparator;

import net.caldetra.mea.model.greenDao.Person;

/**
 * Null persons are allowed here; null first or last names are not.
 */
public class SpeakerComparator implements Comparator<Person> {

	@Override
	public int compare(Person lhs, Person rhs) {
		// A speaker link can point to a missing person; those entries go last so callers can skip
		// them.
		if (lhs == null || rhs == null) {
			return lhs == rhs ? 0 : (lhs == null ? 1 : -1);
		}
		// Last name ignoring case, then first name.
		int lastName = lhs.getLastname().compareToIgnoreCase(rhs.getLastname());
		// Equal last names are ordered by first name, also ignoring case.
		return lastName != 0 ? lastName : lhs.getFirstname().compareToIgnoreCase(rhs.getFirstname());
	}

}
