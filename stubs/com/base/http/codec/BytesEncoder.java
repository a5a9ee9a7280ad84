package com.base.http.codec;

import java.util.Base64;

/**
 * Stand-in for the HTTP client library's byte codec: standard Base64 (java.util.Base64, with padding).
 */
public final class BytesEncoder {
    private BytesEncoder() {
    }

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
