/*
 * Encrypts and decrypts strings with AES under a Base64-encoded key string, and generates new
 * 128-bit keys in that same Base64 form. encodeString Base64-encodes the UTF-8 text, encrypts
 * those bytes, then Base64-encodes the result. decodeString undoes these steps in reverse order,
 * so the two methods work only as a pair with the same key string. The class is a lazily created
 * singleton that keeps no state.
 */
package net.caldetra.mea.util;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AESEncryption {

	private static AESEncryption sInstance = null;

	public static AESEncryption getInstance() {

		if (sInstance == null) {
			sInstance = new AESEncryption();
		}
		return sInstance;
	}

	private AESEncryption() {
	}

	@SuppressLint("TrulyRandom")
	private byte[] encodeData(byte[] data, String password) {
		byte[] encrypted = null;

		try {
			SecretKeySpec skeySpec = new SecretKeySpec(
					Base64.decode(password, Base64.DEFAULT), "AES");
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			encrypted = cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return encrypted;
	}

	public String encodeString(String plainText, String password) {
		String encrypted = null;
		try {
			byte[] data = Base64.encode(plainText.getBytes("UTF-8"),
					Base64.DEFAULT);
			// The plaintext is Base64-encoded before encryption, so the cipher sees ASCII bytes;
			// decodeString removes this inner layer after decrypting.
			byte[] enc = getInstance().encodeData(data, password);

			encrypted = Base64.encodeToString(enc, Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encrypted;
	}

	private byte[] decodeData(byte[] data, String password) {
		byte[] decrypted = null;

		try {
			SecretKeySpec skeySpec = new SecretKeySpec(
					Base64.decode(password, Base64.DEFAULT), "AES");
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);

			decrypted = cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return decrypted;
	}

	public String decodeString(String encoded, String password) {
		byte[] data = Base64
				.decode(encoded, Base64.DEFAULT);
		byte[] decryptedData = getInstance().decodeData(data, password);

		// Decoding the inner Base64 layer recovers the original text bytes that encodeString
		// wrapped.
		String decryptedString = new String(
				Base64.decode(decryptedData, Base64.DEFAULT));

		return decryptedString;
	}

	public String generateAESKey() {
		String newAESKey = null;
		try {
			KeyGenerator kgen = KeyGenerator.getInstance("AES");
			SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
			// The key is 128 bits, drawn from a SHA1PRNG source; its Base64 form is what
			// encodeString and decodeString take as password.
			kgen.init(128, random);
			SecretKey key = kgen.generateKey();
			byte[] aesKey = key.getEncoded();
			newAESKey = Base64.encodeToString(aesKey, Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newAESKey;
	}
}
