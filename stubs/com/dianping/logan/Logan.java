/*
 * Stand-in for Meituan-Dianping's Logan log library, written for this project from its callers (not
 * the vendor's code). Lines written with w() collect in a cache file under the cache path; f()
 * moves them into one file per day under the log path, named by the day's start in epoch
 * milliseconds, which is where the app's uploader reads them. Each block moved into a day file is
 * AES/CBC encrypted with the configured 16-byte key and IV when both are given, and written as a
 * 4-byte length followed by the cipher text; without them the lines are written as plain text.
 */
package com.dianping.logan;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Logan {

    private static final String TAG = "Logan";
    private static final String CACHE_FILE = "logan.cache";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static final long CACHE_FLUSH_BYTES = 64L * 1024;

    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "logan-writer");
        thread.setDaemon(true);
        return thread;
    });

    private static volatile LoganConfig config;
    private static volatile boolean debug;

    private Logan() {
    }

    public static void init(LoganConfig loganConfig) {
        config = loganConfig;
        WRITER.execute(() -> {
            new File(loganConfig.path).mkdirs();
            new File(loganConfig.cachePath).mkdirs();
            deleteOldDays(loganConfig);
        });
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    /** Writes one line of the given type; lines keep their order. */
    public static void w(String log, int type) {
        final LoganConfig current = config;
        if (current == null) {
            return;
        }
        final long time = System.currentTimeMillis();
        final String thread = Thread.currentThread().getName();
        final String line = time + "\t" + type + "\t" + thread + "\t" + log + "\n";
        if (debug) {
            Log.d(TAG, line);
        }
        WRITER.execute(() -> {
            File cache = new File(current.cachePath, CACHE_FILE);
            try (FileOutputStream out = new FileOutputStream(cache, true)) {
                out.write(line.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                Log.e(TAG, "write failed", e);
                return;
            }
            if (cache.length() >= CACHE_FLUSH_BYTES) {
                flushCache(current);
            }
        });
    }

    /** Moves every line written so far into today's file. */
    public static void f() {
        final LoganConfig current = config;
        if (current != null) {
            WRITER.execute(() -> flushCache(current));
        }
    }

    private static void flushCache(LoganConfig current) {
        File cache = new File(current.cachePath, CACHE_FILE);
        if (!cache.isFile() || cache.length() == 0) {
            return;
        }
        File dayFile = new File(current.path, String.valueOf(dayStart(System.currentTimeMillis())));
        try {
            byte[] block = readAll(cache);
            if (dayFile.length() + block.length > current.maxFile) {
                Log.w(TAG, "day file full, " + block.length + " bytes dropped");
            } else {
                dayFile.getParentFile().mkdirs();
                try (DataOutputStream out = new DataOutputStream(new FileOutputStream(dayFile, true))) {
                    if (current.encryptKey16 != null && current.encryptIv16 != null) {
                        byte[] sealed = encrypt(current, block);
                        out.writeInt(sealed.length);
                        out.write(sealed);
                    } else {
                        out.write(block);
                    }
                }
            }
            if (!cache.delete()) {
                Log.w(TAG, "cannot clear " + cache);
            }
        } catch (IOException | GeneralSecurityException e) {
            Log.e(TAG, "flush failed", e);
        }
    }

    private static byte[] encrypt(LoganConfig current, byte[] block) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(current.encryptKey16, "AES"),
                new IvParameterSpec(current.encryptIv16));
        return cipher.doFinal(block);
    }

    private static void deleteOldDays(LoganConfig current) {
        File[] files = new File(current.path).listFiles();
        if (files == null) {
            return;
        }
        long oldestKept = dayStart(System.currentTimeMillis()) - (current.day - 1) * DAY_MILLIS;
        for (File file : files) {
            try {
                if (Long.parseLong(file.getName()) < oldestKept && !file.delete()) {
                    Log.w(TAG, "cannot delete " + file);
                }
            } catch (NumberFormatException ignored) {
                // Not a day file.
            }
        }
    }

    private static long dayStart(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static byte[] readAll(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
