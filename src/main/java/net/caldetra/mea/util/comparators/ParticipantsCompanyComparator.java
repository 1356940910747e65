/*
 * Sorts people by company ignoring case, placing empty company names after all named ones, and
 * orders people within the same company by last name ignoring case.
 */
package net.caldetra.mea.util.comparators;

import java.util.Comparator;

import net.caldetra.mea.model.greenDao.Person;

public class ParticipantsCompanyComparator implements Comparator<Person>{

	@Override
	public int compare(Person _lhs, Person _rhs) {
		return _lhs.getCompany().compareToIgnoreCase(_rhs.getCompany()) !=0 ? 
				(_lhs.getCompany().equalsIgnoreCase("") && !_rhs.getCompany().equalsIgnoreCase("") ? 1 
					: _rhs.getCompany().equalsIgnoreCase("") && !_lhs.getCompany().equalsIgnoreCase("") ? -1 
							: _lhs.getCompany().compareToIgnoreCase(_rhs.getCompany())) : _lhs.getLastname().compareToIgnoreCase(_rhs.getLastname());
	}

}
