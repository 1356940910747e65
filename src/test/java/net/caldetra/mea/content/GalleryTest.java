/*
 * Opens one gallery thumbnail full screen and checks that the picture survives a rebuild of the
 * activity. Through the image matrix it checks that the picture is centred and fits inside the
 * view, and that a drag does not move it. Back must return to the gallery with its menu button.
 */
package net.caldetra.mea.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;

import net.caldetra.mea.unilever.R;
import net.caldetra.mea.view.customViews.TouchImageView;

import org.junit.Test;

public class GalleryTest extends ContentBase {

	/** A thumbnail opens its picture full screen, fitted and centred; a drag cannot push it off. */
	@Test
	public void thumbnailOpensThePictureFittedInTheScreen() throws Exception {
		startWithoutLogin().menu("Photos").waitIdle();
		mDevice.tap("galleryGridView", 2).waitIdle();
		assertTrue(screen(), screen().contains("titleTextView: Hall A keynote"));
		assertFalse(screen().contains("titleMenuButton"));
		// Built again by the system (after a change of language, say), the picture stays.
		assertTrue(screen(), mDevice.recreate().tap("Cancel").waitIdle().screen().contains("titleTextView: Hall A keynote"));

		TouchImageView picture = (TouchImageView) mDevice.activity().findViewById(R.id.pictureImageView);
		assertTrue(picture.getDrawable() instanceof BitmapDrawable);
		RectF shown = shown(picture);
		// The centre must lie within one pixel of the view's centre, and each side may exceed the
		// view by at most one pixel: the picture is fitted, not cropped.
		assertEquals(picture.getWidth() / 2f, shown.centerX(), 1);
		assertEquals(picture.getHeight() / 2f, shown.centerY(), 1);
		assertTrue(shown.width() <= picture.getWidth() + 1 && shown.height() <= picture.getHeight() + 1);

		long t = SystemClock.uptimeMillis();
		picture.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		picture.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 300, 0));
		picture.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 200, 300, 0));
		// A drag from (10, 10) to (200, 300) must leave the mapped rectangle exactly as it was.
		assertEquals(shown, shown(picture));

		mDevice.back();
		assertTrue(screen(), screen().contains("titleTextView: Photos\ntitleMenuButton: Menu"));
	}

	/**
	 * Maps the drawable's intrinsic bounds through the view's image matrix to give where the
	 * picture lands in the view. For example, a 100 by 50 drawable under a scale of 2 with no
	 * translation maps to 0,0 to 200,100.
	 */
	private static RectF shown(TouchImageView pPicture) {
		RectF rect = new RectF(0, 0, pPicture.getDrawable().getIntrinsicWidth(), pPicture.getDrawable().getIntrinsicHeight());
		pPicture.getImageMatrix().mapRect(rect);
		return rect;
	}
}
