package archive;

import android.util.Base64;

import com.lansabex.emm.sdk.log.apis.LogConst;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs log folders into zip files and prepares log text: masking of personal data with the
 * LogConst.RegEx table.
 */
public class ZipArchiver {

    /**
     * Packs every file directly in srcDir into zipPath (entries by file name, compression level
     * LogConst.COMPRESS_LEVEL). Returns the number of files packed.
     */
    public static int zip(String srcDir, String zipPath) throws IOException {
        File[] files = new File(srcDir).listFiles();
        int count = 0;
        byte[] buffer = new byte[LogConst.BUFFER_SIZE];
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
            out.setLevel(LogConst.COMPRESS_LEVEL);
            if (files != null) {
                for (File file : files) {
                    if (!file.isFile() || file.getAbsolutePath().equals(new File(zipPath).getAbsolutePath())) {
                        continue;
                    }
                    out.putNextEntry(new ZipEntry(file.getName()));
                    try (FileInputStream in = new FileInputStream(file)) {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    }
                    out.closeEntry();
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Copies the folder as one archive to destZip, making its parent folder when needed.
     */
    public static void copy(String srcDir, String destZip) throws IOException {
        File parent = new File(destZip).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        zip(srcDir, destZip);
    }

    /**
     * Masked text in Base64 (UTF-8).
     */
    public static String encrypt(String original) {
        return Base64.encodeToString(sanitize(original).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Replaces personal data (resident number, phone numbers, e-mail, IP addresses) by the masks of
     * LogConst.RegEx. Null stays null.
     */
    public static String sanitize(String text) {
        if (text == null) {
            return null;
        }
        if (LogConst.RegEx.isEmpty()) {
            LogConst.setRegEx();
        }
        for (LogConst.Masking masking : LogConst.Masking.values()) {
            String[] rule = LogConst.RegEx.get(masking.getKey());
            text = text.replaceAll(rule[0], rule[1]);
        }
        return text;
    }
}
