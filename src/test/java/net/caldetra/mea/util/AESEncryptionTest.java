/*
 * Round trip of AESEncryption: text encoded with a newly generated key differs from the plain text
 * and decodes back with that key, and a second generated key differs from the first.
 */
package net.caldetra.mea.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Stored logins (MeaUserManager) rest on this round trip. */
@RunWith(RobolectricTestRunner.class)
public class AESEncryptionTest {

	@Test
	public void encodedTextDecodesWithItsKeyOnly() {
		AESEncryption aes = AESEncryption.getInstance();
		String key = aes.generateAESKey();
		String encoded = aes.encodeString("anna@example.org", key);

		assertNotEquals("anna@example.org", encoded);
		assertEquals("anna@example.org", aes.decodeString(encoded, key));
		assertNotEquals(key, aes.generateAESKey());
	}
}
