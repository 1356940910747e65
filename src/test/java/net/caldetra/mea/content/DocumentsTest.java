/*
 * Opens the documents list without login and taps one document. It checks that a view intent for a
 * PDF is started on a file whose bytes begin with %PDF. After a pause and resume, the list shows
 * again, and a second tap hands over the same path.
 */
package net.caldetra.mea.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class DocumentsTest extends ContentBase {

	/** Documents are listed by event; one is downloaded once and handed to the PDF viewer. */
	@Test
	public void documentIsDownloadedAndHandedToThePdfViewer() throws Exception {
		startWithoutLogin().menu("Documents").waitIdle();
		assertTrue(screen(), screen().contains("tvDocumentEventName: Opening keynote: The next ten years of events\n"
				+ "tvDocumentFileName: Keynote slides\ntvDocumentEventName: Workshop: Beacons on the show floor\n"));

		mDevice.tap("Keynote slides").waitIdle();
		Intent viewer = shadowOf(mDevice.activity()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("application/pdf", viewer.getType());
		File pdf = new File(viewer.getData().getPath());
		assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));

		// Back from the viewer, the app shows the list again.
		Instrumentation app = ReflectionHelpers.getField(mDevice.activity(), "mInstrumentation");
		// Pausing and resuming the activity through its Instrumentation plays the return from the
		// viewer.
		app.callActivityOnPause(mDevice.activity());
		app.callActivityOnResume(mDevice.activity());
		mDevice.waitIdle();
		assertTrue(screen(), screen().contains("tvDocumentFileName: Keynote slides"));

		// A second open uses the stored file.
		pdf.setLastModified(0);
		mDevice.tap("Keynote slides").waitIdle();
		assertEquals(pdf.getPath(), shadowOf(mDevice.activity()).getNextStartedActivity().getData().getPath());
		// The time was set to 0 before the second tap and is still 0, so the stored file was not
		// written again.
		assertEquals(0, pdf.lastModified());
	}
}
