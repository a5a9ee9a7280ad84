/*
 * Reads a whole asset as UTF-8 text, trimmed, and keeps a mutable static test-mode flag. The
 * one-argument readText uses AdSdk's context, so that context must be set first.
 */
package com.beldafen.advertisingsdk.util;

import android.content.Context;

import com.beldafen.advertisingsdk.AdSdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads text files from the app's assets, and holds the release/test mode flag.
 */
public final class AssetUtils {
    /** Cleared by AdSdk.init when the assets hold test_mode.txt reading "true". */
    public static boolean releaseMode = true;

    private AssetUtils() {
    }

    public static boolean isTestMode() {
        return !releaseMode;
    }

    /** The asset's trimmed text, or null when it is absent. */
    public static String readText(String assetName) {
        return readText(AdSdk.getContext(), assetName);
    }

    public static String readText(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // trim drops surrounding whitespace and line breaks. A file holding "true" followed by
            // a newline still reads as "true".
            return out.toString("UTF-8").trim();
        } catch (IOException e) {
            // A missing asset and a failed read look the same to the caller: both give null.
            return null;
        }
    }
}
