/*
 * Gives read access to a JSON file of replies keyed by request url. open checks once that the file
 * exists. read re-reads and re-parses the whole file on every call, so a change made after open
 * shows up at the next read.
 */
package com.dortatix.abtestcenter.cache;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * A stored set of A/B replies: the file {@link #FILE_NAME} in the app's files dir, a JSON object
 * mapping each request url to its reply.
 */
public final class AbTestStore {
    public static final String FILE_NAME = "abtest_store.json";
    private final File file;

    private AbTestStore(File file) {
        this.file = file;
    }

    /** Opens the store; FileNotFoundException when the app has none. */
    public static AbTestStore open(Context context) throws FileNotFoundException {
        File file = new File(context.getFilesDir(), FILE_NAME);
        // A directory with this name fails the check too.
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
        return new AbTestStore(file);
    }

    /** The reply stored for the url, null when there is none or the file cannot be read. */
    public String read(String url) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // optString with a null fallback gives null for an absent url. A non-string value
            // comes back in its text form.
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8)).optString(url, null);
        } catch (IOException | JSONException e) {
            // A file deleted after open also ends here, as null.
            return null;
        }
    }
}
