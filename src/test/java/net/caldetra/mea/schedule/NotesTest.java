/*
 * Writes a note on the keynote without login, then lists, edits, mails and deletes it from My
 * notes. The screen and the stored Note rows are checked at each step.
 */
package net.caldetra.mea.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NotesTest extends ScheduleBase {

	@Test
	public void writesListsEditsSendsAndDeletesANote() throws Exception {
		startWithoutLogin().menu("Agenda").tap("Opening keynote").tap("makeNoteButton");
		mDevice.type("noteEditText", "Ask about offline sync").tap("saveNoteButton");
		assertTrue(screen().contains("eventDetailsName: Opening keynote"));

		String s = mDevice.menu("My notes").screen();
		assertTrue(s, s.contains("eventTextView: Opening keynote") && s.contains("descriptionTextView: Ask about offline sync")
				&& s.contains("timeTextView: Last changed: "));

		s = mDevice.tap("Ask about offline sync").type("noteEditText", "Ask Ada about offline sync").tap("saveNoteButton").screen();
		assertTrue(s, s.contains("descriptionTextView: Ask Ada about offline sync"));
		// Editing rewrites the one note rather than adding another.
		assertEquals(1, db().getNoteDao().count());
		// After a restart, which reopens the database as a new process would, the edited text is
		// still listed.
		s = mDevice.restart().tap("Cancel").tap("skipButton").waitIdle().menu("My notes").screen();
		assertTrue(s, s.contains("descriptionTextView: Ask Ada about offline sync"));
		mDevice.tap("leftMultiPurposeText");
		String mail = mailText();
		assertTrue(mail, mail.contains("Opening keynote") && mail.contains("Ask Ada about offline sync"));

		// Built again by the system (after a change of language, say), the note screen stays.
		s = mDevice.tap("Ask Ada about offline sync").recreate().tap("deleteNoteButton").screen();
		// Deleting from the rebuilt screen still removes the note's row, leaving the empty list.
		assertTrue(s, s.contains("noNotesTextView: No notes yet."));
		assertEquals(0, db().getNoteDao().count());
	}
}
