package net.caldetra.mea.util.comparators;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

import net.caldetra.mea.model.greenDao.Note;

/**
 * It holds one SimpleDateFormat, which is not thread-safe, so an instance must not sort on two
 * threads at once.
 */
public class NoteTimeEditedComparator implements Comparator<Note> {

	/**
	 * The format NoteFragment stores the edit time in, e.g. "05:03:2024:14:07".
	 */
	private final SimpleDateFormat mFormat = new SimpleDateFormat("dd:MM:yyyy:HH:mm");

	@Override
	public int compare(Note lhs, Note rhs) {
		// Most recently edited first.
		return toDate(rhs).compareTo(toDate(lhs));
	}

	/**
	 * A time that does not parse counts as the oldest.
	 */
	private Date toDate(Note note) {
		try {
			return mFormat.parse(note.getTime());
		} catch (ParseException e) {
			// Epoch 0 puts such notes after every note whose time parses.
			return new Date(0);
		}
	}

}
