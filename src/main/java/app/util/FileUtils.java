/*
 * Reads a whole file into a byte array in memory, copying it through a 1 KB buffer. It returns
 * null when the file does not exist or when any exception occurs while reading, and it closes both
 * streams in every case.
 */
package app.util;

import android.util.Log;

import logging.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtils {

    public static byte[] readFileBytes(File file) {
        if (!file.exists()) {
            return null;
        }

        ByteArrayOutputStream baos = null;
        InputStream in = null;
        byte[] raw = null;
        try {
            byte[] buffer = new byte[1024];
            in = new FileInputStream(file);
            baos = new ByteArrayOutputStream();

            int bytesRead;

            // read returns -1 only at end of file, and a short read writes just the bytes it
            // filled.
            while ((bytesRead = in.read(buffer)) != -1) {
                baos.write(buffer, 0, bytesRead);
            }

            raw = baos.toByteArray();
        } catch (Exception e) {
            Logger2.logError(FileUtils.class, true, Log.getStackTraceString(e));
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                Logger2.logError(FileUtils.class, true, Log.getStackTraceString(e));
            }

            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                Logger2.logTagged(FileUtils.class, false, "", Log.getStackTraceString(e));
            }
        }

        return raw;
    }
}
