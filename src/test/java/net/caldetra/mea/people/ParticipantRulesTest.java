package net.caldetra.mea.people;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.model.greenDao.Tag;
import net.caldetra.mea.util.comparators.ParticipantsCompanyComparator;
import net.caldetra.mea.util.comparators.ParticipantsLastNameComparator;
import net.caldetra.mea.util.search.ParticipantSearchParams;
import net.caldetra.mea.util.search.ParticipantSearchResult;
import net.caldetra.mea.util.search.ParticipantSearchTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The member list's search by full name, company or tag, and its sort orders. */
@RunWith(RobolectricTestRunner.class)
public class ParticipantRulesTest {

	/**
	 * A person's tag numbers refer to these ids; -1 means no tag.
	 */
	private static final List<Tag> TAGS = asList(new Tag(1, "Cloud"), new Tag(2, "Mobile"));

	private static Person person(String pId, String pFirst, String pLast, String pCompany, int pTag) {
		Person person = new Person(pId);
		person.setFirstname(pFirst);
		person.setLastname(pLast);
		person.setCompany(pCompany);
		// Only the first tag is set, and the other two are left empty with -1.
		person.setOwnTag1(pTag);
		person.setOwnTag2(-1);
		person.setOwnTag3(-1);
		return person;
	}

	private static ParticipantSearchResult search(int pSegment, String pInput, List<Person> pAll) {
		// A fresh search has no earlier input, starts from everyone and has nobody left out.
		return search(pSegment, null, pInput, pAll, pAll, new ArrayList<Person>());
	}

	/** The search as the list runs it while typing: from the last input, its result and the people it left out. */
	private static ParticipantSearchResult search(int pSegment, String pOldInput, String pInput, List<Person> pAll,
			List<Person> pCurrent, List<Person> pRemoved) {
		final ParticipantSearchParams params = new ParticipantSearchParams(pSegment, pInput, TAGS, pAll, pCurrent, pOldInput, pRemoved);
		// Calls doInBackground directly on this thread, without starting the task.
		return new ParticipantSearchTask() {
			ParticipantSearchResult run() {
				return doInBackground(params);
			}
		}.run();
	}

	private static List<String> lastNames(List<Person> pPersons) {
		List<String> names = new ArrayList<String>();
		for (Person person : pPersons) {
			names.add(person.getLastname());
		}
		return names;
	}

	@Test
	public void searchFindsFullNamesCompaniesOrTagsAndListsSort() {
		Person anna = person("1", "Anna", "Berger", "Nordwind Cloud", 2);
		Person ben = person("2", "Ben", "Carter", "harbor", 1);
		Person clara = person("3", "Clara", "Dumont", "", 2);
		// Eva has no tag and a capitalised company that differs from Ben's only in case.
		Person eva = person("5", "Eva", "fischer", "Harbor", -1);
		List<Person> all = asList(anna, ben, clara, eva);

		// A first and last name typed together.
		assertEquals(asList("Dumont"), lastNames(search(0, "clara d", all).getCurrentList()));

		// Segment 1 matches companies regardless of case, so "HARB" finds both "harbor" and
		// "Harbor".
		assertEquals(asList("Carter", "fischer"), lastNames(search(1, "HARB", all).getCurrentList()));
		// Segment 2 matches tag names: "mob" is Mobile, id 2, which Anna and Clara carry.
		assertEquals(asList("Berger", "Dumont"), lastNames(search(2, "mob", all).getCurrentList()));
		// Typing over the input ("ann" becomes "ca") checks the shown people again, not only the left-out ones.
		assertEquals(asList("Carter"), lastNames(search(0, "ann", "ca", all, asList(anna), asList(ben, clara, eva)).getCurrentList()));

		// Companies ignore case, go by last name within one company and put members without one last.
		List<Person> sorted = new ArrayList<Person>(asList(clara, eva, anna, ben));
		Collections.sort(sorted, new ParticipantsCompanyComparator());
		// "harbor" and "Harbor" count as one company, so Carter and fischer go by last name.
		// Clara's empty company comes last.
		assertEquals(asList("Carter", "fischer", "Berger", "Dumont"), lastNames(sorted));
		Collections.sort(sorted, new ParticipantsLastNameComparator());
		assertEquals(asList("Berger", "Carter", "Dumont", "fischer"), lastNames(sorted));
	}
}
