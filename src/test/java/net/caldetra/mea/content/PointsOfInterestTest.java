/*
 * Opens the hall map without login, scrolls to a point and taps it. It checks the point's link
 * pop-up, that the marker's centre lies within 2 px of the point's place on the zoomed map, and
 * that the link opens Exhibitors. Then turning the device on the hall map brings up ImageActivity
 * showing a bitmap.
 */
package net.caldetra.mea.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import net.caldetra.mea.unilever.R;
import net.caldetra.mea.view.activities.ImageActivity;
import net.caldetra.mea.view.customViews.TouchImageView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

public class PointsOfInterestTest extends ContentBase {

	/** A point zooms the hall map, its marker on its place, and its "Read more" opens its link; turned sideways the map shows full screen. */
	@Test
	public void pointShowsItsLinkAndTheTurnedMapShowsFullScreen() throws Exception {
		startWithoutLogin().menu("Hall map").waitIdle();
		assertTrue(screen(), screen().contains("poiIndex: 1\npoiName: Registration\npoiIndex: 2\npoiName: Hall A"));
		mDevice.scroll("poiListView", 3).tap("Hall B exhibition").waitIdle();
		assertTrue(screen(), screen().contains("poiLinkPopUpText: Read more"));
		// The marker sits on the point: 1400/550 in the pixels of the 2000 px wide map.
		ImageView map = (ImageView) mDevice.activity().findViewById(R.id.poiImageView);
		View marker = mDevice.activity().findViewById(R.id.imagePoi);
		// The point's coordinates are map pixels, so they are scaled to the drawable's width and
		// then mapped through the image matrix to view pixels. For example, a 1000 px drawable
		// gives a scale of 0.5, turning 1400/550 into 700/275 before the matrix.
		float scale = map.getDrawable().getIntrinsicWidth() / 2000f;
		float[] point = {1400 * scale, 550 * scale};
		map.getImageMatrix().mapPoints(point);
		int[] mapAt = new int[2], markerAt = new int[2];
		map.getLocationOnScreen(mapAt);
		marker.getLocationOnScreen(markerAt);
		assertEquals(mapAt[0] + point[0], markerAt[0] + marker.getWidth() / 2f, 2);
		assertEquals(mapAt[1] + point[1], markerAt[1] + marker.getHeight() / 2f, 2);
		mDevice.tap("poiPopUpLayout").waitIdle();
		assertTrue(screen(), screen().contains("titleTextView: Exhibitors"));

		mDevice.menu("Hall map").waitIdle();
		mDevice.rotate().waitIdle();
		// The activity on top after turning is read from the device's mOnTop field.
		Activity image = ((ActivityController<?>) ReflectionHelpers.getField(mDevice, "mOnTop")).get();
		assertTrue(image instanceof ImageActivity);
		assertTrue(((TouchImageView) image.findViewById(R.id.imagePoi)).getDrawable() instanceof BitmapDrawable);
		assertTrue(mDevice.back().screen().contains("titleTextView: Hall map"));
	}
}
