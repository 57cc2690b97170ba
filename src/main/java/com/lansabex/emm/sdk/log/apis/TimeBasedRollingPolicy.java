/*
 * Extends logback's time-based rolling policy to prune log files before start and before every
 * rollover, and ignores rollover failures from the parent. Pruning reads its limits from LogConfig
 * and lists files ending in log or txt in the LOG folder under the configured directory. It
 * deletes the lowest-sorting names once their total passes the size limit, then deletes files
 * beyond the count limit or dated before the age cutoff. Any exception, such as a missing folder,
 * silently ends pruning.
 */
package com.lansabex.emm.sdk.log.apis;

import ch.qos.logback.core.rolling.RolloverFailure;
import ch.qos.logback.core.util.FileSize;

import java.io.File;
import java.util.Calendar;
import java.util.TreeMap;

/**
 * TimeBasedRollingPolicy
 */
@SuppressWarnings({"ALL", "JavaDoc"})
public class TimeBasedRollingPolicy<E> extends ch.qos.logback.core.rolling.TimeBasedRollingPolicy<E> {
    // Re-read from LogConfig on each prune; if parsing throws, the previous values stay, and a bad
    // size also skips reading the history value.
    long maxFileSize = 0;
    int maxHistory = 365;

    /**
     * 파일 삭제
     */
    private void deleteFiles() {
        try {
            LogConfig config = LogConfig.getInstance();
            try {
                maxFileSize = FileSize.valueOf(config.getMaxFileSize()).getSize();
                maxHistory = Integer.parseInt(config.getMaxHistory());
            } catch (Exception ignore) {
            }
            TreeMap<String, Long> map = new TreeMap<String, Long>();
            if (maxFileSize <= 0) {
                // A non-positive size falls back to 10 * 1024 * 1024 = 10,485,760 bytes.
                maxFileSize = 10 * 1024* 1024;
            }
            String dir = config.getLogDir() + "/LOG";
            long size = 0;
            if ((new File(dir)).listFiles().length > 0) {
                for (File file : (new File(dir)).listFiles()) {
                    if (file.isFile()) {
                        String fname = file.getName();
                        if (fname.endsWith("log") || fname.endsWith("txt")) {
                            long fsize = (new File(dir + "/" + fname)).length();
                            size += fsize;
                            map.put(fname, fsize);
                        }
                    }
                }
            }
            if (maxFileSize < size) {
                long currentSize = 0;
                int deleteCount = 0;
                // Summing from the highest name down, every file reached after the total passes
                // the limit is deleted. With a 10 MiB limit and three 4 MiB files the sum goes 4,
                // 8, 12, so only the lowest name goes.
                for (String key : map.descendingKeySet()) {
                    currentSize += map.get(key);
                    if (maxFileSize < currentSize) {
                        deleteCount++;
                        (new File(dir + "/" + key)).delete();
                    }
                }
                // The deleted files are exactly the lowest keys, so polling that many first
                // entries drops them before the age pass.
                for (int i = 0; i < deleteCount; i++) {
                    map.pollFirstEntry();
                }
            }
            int dateInt = 0;
            try {
                Calendar calendar = Calendar.getInstance();
                // A maxHistory of 3 moves back two days, so today and the two days before stay
                // inside the cutoff.
                calendar.add(Calendar.DATE, -((maxHistory) - 1));
                dateInt = Integer.parseInt(String.format("%04d%02d%02d", calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE)));
            } catch (Exception ignore) {
            }
            String fname = null;
            int idx = 0;
            for (String key : map.descendingKeySet()) {
                idx++;
                fname = key;
                int valDate = 0;
                try {
                    valDate = Integer.parseInt(fname.substring(0, 8));
                } catch (Exception ignore) {
                }
                // A file is deleted when it ranks past maxHistory by name, or when its first eight
                // characters, read as a yyyyMMdd number, fall before the cutoff; a name that does
                // not parse counts as 0.
                if ((maxHistory < idx) || (valDate < dateInt)) {
                    (new File(dir + "/" + fname)).delete();
                }
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void rollover() {
        deleteFiles();
        try {
            super.rollover();
        } catch (RolloverFailure e) {
        }
    }

    @Override
    public void start() {
        deleteFiles();
        super.start();
    }
}
