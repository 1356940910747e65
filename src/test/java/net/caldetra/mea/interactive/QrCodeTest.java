/*
 * Logs in as clara, opens the QR code page from her profile, takes the bitmap from the qrImage
 * view and decodes it with ZXing, expecting the text "3". Back then returns to the profile while
 * the activity keeps running.
 */
package net.caldetra.mea.interactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import net.caldetra.mea.device.Device;
import net.caldetra.mea.unilever.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeTest {

	/** The profile's QR code is the chart picture of the member's own id, which the scanners read. */
	@Test
	public void profileShowsOwnQrCode() throws Exception {
		Device d = Interactive.start("clara").menu("My profile").waitIdle().tap("qrButton").waitIdle();
		assertTrue(d.screen(), d.screen().contains("titleTextView: Show QR code"));
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) d.activity().findViewById(R.id.qrImage)).getDrawable()).getBitmap();
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		// With a stride of w, the whole bitmap is copied row by row into ARGB ints, the layout
		// RGBLuminanceSource reads.
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
		assertEquals("3", text);
		String screen = d.back().screen();
		assertTrue(screen, screen.contains("titleTextView: My profile") && !screen.contains("Show QR code"));
		assertFalse(d.activity().isFinishing());
	}
}
