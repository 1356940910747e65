/*
 * Orders people so those sharing the most profile search tags with the logged-in user come first,
 * with ties broken by last name ignoring case. The search tags are read once, when the comparator
 * is built, so it should be created after login data exists.
 */
package net.caldetra.mea.util.comparators;

import java.util.Comparator;
import java.util.List;

import net.caldetra.mea.controll.SessionController;
import net.caldetra.mea.model.greenDao.Person;

public class ParticipantsBestMatchComparator implements Comparator<Person> {

	// Get the stored tags once
	private List<String>	mOwnSearchTags	= SessionController.getInstance().getLoginData().getProfile().getSearchTags();

	@Override
	public int compare(Person _lhs, Person _rhs) {
		return (tagsInCommonWith(_lhs)  < tagsInCommonWith(_rhs))  ? 1 :
				(tagsInCommonWith(_lhs)  > tagsInCommonWith(_rhs))  ? -1 :
					_lhs.getLastname().compareToIgnoreCase(_rhs.getLastname());
	}
	
	/**
	 * Counts how many of the participant's three own tags, as decimal strings, appear in the
	 * search tags; tags 4, 7, 9 against ["4","7"] give 2. A null search list or any null tag gives
	 * 0.
	 */
	private int tagsInCommonWith(Person participant) {
		int tagInCommonCounter = 0;
		boolean ownTagsAreSet = (mOwnSearchTags != null && participant.getOwnTag1() != null && participant.getOwnTag2() != null && participant.getOwnTag3() != null) ? true : false;
		
		if (ownTagsAreSet) {
			// Check own tags for matches
			if(mOwnSearchTags.contains(Integer.toString(participant.getOwnTag1()))) {
				tagInCommonCounter++;
			}
			if(mOwnSearchTags.contains(Integer.toString(participant.getOwnTag2()))) {
				tagInCommonCounter++;
			}
			if(mOwnSearchTags.contains(Integer.toString(participant.getOwnTag3()))) {
				tagInCommonCounter++;
			}
		}
		return tagInCommonCounter;
	}
}
