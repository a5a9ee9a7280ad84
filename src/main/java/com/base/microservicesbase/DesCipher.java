/*
 * Encrypts a string with DES under a key taken from a text key, then returns the cipher bytes
 * passed through BytesEncoder.encode. Any crypto failure reaches the caller as an IOException.
 */
package com.base.microservicesbase;

import com.base.http.codec.BytesEncoder;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class DesCipher {
	private static byte[] encryptDes(String data, String key)
			throws IOException {
		byte[] encrypted;
		try {
			// The key bytes are cut or zero-padded to exactly 8. For example, a 5-byte key gets
			// three zero bytes appended.
			byte[] desKey = Arrays.copyOf(key.getBytes(Charset
					.defaultCharset()), 8);
			SecretKeySpec secretKey = new SecretKeySpec(desKey,
					"DES");

			// Instantiate the cipher
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);

			encrypted = cipher.doFinal(data.getBytes());

		} catch (Exception e) {
			throw new IOException(e);
		}
		return encrypted;
	}

	public static String encrypt(String data, String key)
			throws IOException {
		return BytesEncoder.encode(encryptDes(data, key));
	}
}
