package net.caldetra.mea.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;

import net.caldetra.mea.unilever.R;
import net.caldetra.mea.view.activities.ImageActivity;
import net.caldetra.mea.view.customViews.TouchImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

public class PointsOfInterestTest extends ContentBase {

	/** A point zooms the hall map and its "Read more" opens its link; turned sideways the map shows full screen. */
	@Test
	public void pointShowsItsLinkAndTheTurnedMapShowsFullScreen() throws Exception {
		startWithoutLogin().menu("Hall map").waitIdle();
		assertTrue(screen(), screen().contains("poiIndex: 1\npoiName: Registration\npoiIndex: 2\npoiName: Hall A"));
		mDevice.scroll("poiListView", 3).tap("Hall B exhibition").waitIdle();
		assertTrue(screen(), screen().contains("poiLinkPopUpText: Read more"));
		mDevice.tap("poiPopUpLayout").waitIdle();
		assertTrue(screen(), screen().contains("titleTextView: Exhibitors"));

		mDevice.menu("Hall map").waitIdle();
		RuntimeEnvironment.setQualifiers("+land");
		ActivityController<?> main = ReflectionHelpers.getField(mDevice, "mController");
		main.configurationChange();
		Intent started = shadowOf(mDevice.activity()).getNextStartedActivity();
		assertEquals(ImageActivity.class.getName(), started.getComponent().getClassName());
		ImageActivity image = Robolectric.buildActivity(ImageActivity.class, started).setup().get();
		mDevice.waitIdle();
		assertTrue(((TouchImageView) image.findViewById(R.id.imagePoi)).getDrawable() instanceof BitmapDrawable);
	}
}
