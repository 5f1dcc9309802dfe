/*
 * Reads a text asset into memory in 1 KB chunks and decodes it as UTF-8 only at the end, so a
 * multi-byte character split across two chunks stays whole.
 */
package com.game.sdk.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /**
     * @return the trimmed text of assets/name, or "" when there is no such file
     */
    public static String readFile(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) != -1; ) {
                text.write(buffer, 0, n);
            }
            return text.toString("UTF-8").trim();
        } catch (IOException e) {
            // Any read failure gives "" too, not only a missing file.
            return "";
        }
    }
}
