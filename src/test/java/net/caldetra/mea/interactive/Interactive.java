package net.caldetra.mea.interactive;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import net.caldetra.mea.device.Device;

/** Starts the app and logs in as a user (anna, ben, ...), or goes on without login; makes QR code pictures. */
final class Interactive {

	private Interactive() {
	}

	static Device start(String pUser) throws Exception {
		Device device = new Device().start().waitIdle();
		if (pUser == null) {
			return device.tap("skipButton").waitIdle();
		}
		return device.type("nameInput", pUser + "@example.com").type("passwordInput", pUser + "2025").tap("loginButton").waitIdle();
	}

	/** A PNG of a QR code holding this text, as a badge shows it. */
	static File qrCode(String pText) throws Exception {
		BitMatrix matrix = new QRCodeWriter().encode(pText, BarcodeFormat.QR_CODE, 300, 300);
		BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 300; y++) {
			for (int x = 0; x < 300; x++) {
				// Set bits become black pixels and clear bits white, on an opaque RGB image of the
				// same 300 by 300 size.
				image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
			}
		}
		// The text is part of the file name, so it has to be valid there; "qr-" also meets the
		// three-character minimum of a temp file prefix.
		File file = File.createTempFile("qr-" + pText + "-", ".png");
		ImageIO.write(image, "png", file);
		return file;
	}
}
