/*
 * Checks the app's list comparators on plain entities. The four name comparators must sort
 * mixed-case names regardless of case, and the map point comparator must put numeric indexes in
 * number order before the letter B. The helper sorted builds one entity per string with the given
 * constructor and setter, sorts them, and reads the strings back in the new order.
 */
package net.caldetra.mea.content;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.caldetra.mea.model.greenDao.Document;
import net.caldetra.mea.model.greenDao.Event;
import net.caldetra.mea.model.greenDao.Exhibitor;
import net.caldetra.mea.model.greenDao.Nominee;
import net.caldetra.mea.model.greenDao.PointsOfInterest;
import net.caldetra.mea.util.comparators.DocumentsNameComparator;
import net.caldetra.mea.util.comparators.EventNameComparator;
import net.caldetra.mea.util.comparators.ExhibitorComparator;
import net.caldetra.mea.util.comparators.NomineeNameComparator;
import net.caldetra.mea.util.comparators.PointsOfInterestIndexComparator;

import org.junit.Test;

/** The orders the content lists show: names ignoring case, hall map points by their number. */
public class ListOrderTest {

	@Test
	public void listsSortNamesIgnoringCaseAndPointsByNumber() {
		List<String> names = Arrays.asList("beacon checklist", "Keynote slides", "agenda", "Workshop");
		// Plain String order would put the capitalised Keynote and Workshop before agenda, so this
		// order shows that case is ignored.
		List<String> byName = Arrays.asList("agenda", "beacon checklist", "Keynote slides", "Workshop");
		assertEquals(byName, sorted(names, Document::new, Document::setDocument_name, Document::getDocument_name, new DocumentsNameComparator()));
		assertEquals(byName, sorted(names, Event::new, Event::setName, Event::getName, new EventNameComparator()));
		assertEquals(byName, sorted(names, Exhibitor::new, Exhibitor::setName, Exhibitor::getName, new ExhibitorComparator()));
		assertEquals(byName, sorted(names, Nominee::new, Nominee::setName, Nominee::getName, new NomineeNameComparator()));

		// Indexes compare as numbers, 2, 9, 10, 12. String order would give 10, 12, 2, 9. B comes
		// last.
		assertEquals(Arrays.asList("2", "9", "10", "12", "B"), sorted(Arrays.asList("10", "B", "9", "12", "2"),
				PointsOfInterest::new, PointsOfInterest::setPoiIndex, PointsOfInterest::getPoiIndex, new PointsOfInterestIndexComparator()));
	}

	private static <T> List<String> sorted(List<String> pNames, Supplier<T> pNew, BiConsumer<T, String> pSet,
			Function<T, String> pGet, Comparator<T> pOrder) {
		List<T> items = new ArrayList<T>();
		for (String name : pNames) {
			T item = pNew.get();
			pSet.accept(item, name);
			items.add(item);
		}
		// List.sort is stable, so items that compare equal keep their input order. Here all names
		// differ.
		items.sort(pOrder);
		List<String> out = new ArrayList<String>();
		for (T item : items) {
			out.add(pGet.apply(item));
		}
		return out;
	}
}
