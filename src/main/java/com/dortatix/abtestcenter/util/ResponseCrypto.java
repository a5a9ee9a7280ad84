/*
 * Turns Base64 cipher text back into a UTF-8 string with one AES decryption. The key is rebuilt
 * from the mutable static field on every call.
 */
package com.dortatix.abtestcenter.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts an encrypted A/B reply: Base64 text of AES/ECB/PKCS5Padding cipher text, the AES key
 * being the first 16 UTF-8 bytes of {@link #key} (zero-padded when shorter).
 */
public final class ResponseCrypto {
    public static String key = "abtestcenter-key";

    private ResponseCrypto() {
    }

    public static String decrypt(String content) throws Exception {
        // copyOf pads a shorter key with zeros or cuts a longer one, so the key is always 16 bytes
        // (AES-128).
        byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
        // Bad Base64, a wrong key or bad padding throws, and the exception goes to the caller.
        byte[] plain = cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
        return new String(plain, StandardCharsets.UTF_8);
    }
}
