// Stand-in for Logan (com.dianping.android.sdk:logan, not served here; its native encrypting writer is not brought over): an append-only log. Each entry is written by one worker thread as a
// JSON line {"c":text,"f":type,"l":time,"n":thread name,"i":thread id,"m":main thread} to the file of the
// day (named by Util.getCurrentTime()) under the configured path; files older than the kept days are
// deleted at init, and a day's file stops growing at the size limit. s() hands the files of the asked
// days (today's as a ".copy") to a SendLogRunnable.
package com.dianping.logan;

import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class Logan {

    private static volatile LoganConfig sConfig;
    private static volatile boolean sDebug;
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    public static void init(LoganConfig config) {
        if (config == null || !config.isValid()) {
            return;
        }
        sConfig = config;
        final LoganConfig c = config;
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                new File(c.mCachePath).mkdirs();
                File dir = new File(c.mPathPath);
                dir.mkdirs();
                File[] files = dir.listFiles();
                if (files == null) {
                    return;
                }
                long oldest = Util.getCurrentTime() - c.mDay;
                for (File f : files) {
                    String name = f.getName();
                    if (name.endsWith(".copy")) {
                        name = name.substring(0, name.length() - 5);
                    }
                    try {
                        if (Long.parseLong(name) <= oldest) {
                            f.delete();
                        }
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        });
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void w(String log, int type) {
        final LoganConfig config = sConfig;
        if (config == null || log == null) {
            return;
        }
        final JSONObject entry = new JSONObject();
        try {
            entry.put("c", log);
            entry.put("f", type);
            entry.put("l", System.currentTimeMillis());
            entry.put("n", Thread.currentThread().getName());
            entry.put("i", Thread.currentThread().getId());
            entry.put("m", Looper.getMainLooper() != null && Looper.myLooper() == Looper.getMainLooper());
        } catch (JSONException e) {
            return;
        }
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                File dir = new File(config.mPathPath);
                if (!dir.exists() && !dir.mkdirs()) {
                    return;
                }
                if (dir.getUsableSpace() < config.mMinSDCard) {
                    return;
                }
                File file = new File(dir, String.valueOf(Util.getCurrentTime()));
                if (file.length() >= config.mMaxFile) {
                    return;
                }
                // Each entry goes straight to the day's file as a plain UTF-8 JSON line. Logan
                // itself buffers entries in a memory-mapped cache under the cache path, then
                // writes them compressed and encrypted with the configured key and IV, so its
                // files cannot be read as text.
                try (OutputStream out = new FileOutputStream(file, true)) {
                    out.write((entry.toString() + "\n").getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    if (sDebug) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /** Waits until every entry written so far is on disk. */
    public static void f() {
        // The empty task finishes only after the single worker has run every task queued before
        // it, so this call blocks. Logan's own f() queues a flush and returns without waiting.
        Future<?> done = WORKER.submit(new Runnable() {
            @Override
            public void run() {
            }
        });
        try {
            done.get();
        } catch (Exception ignored) {
        }
    }

    public static Map<String, Long> getAllFilesInfo() {
        Map<String, Long> info = new HashMap<>();
        LoganConfig config = sConfig;
        if (config == null) {
            return info;
        }
        f();
        File[] files = new File(config.mPathPath).listFiles();
        if (files == null) {
            return info;
        }
        for (File file : files) {
            try {
                info.put(new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
                        .format(new java.util.Date(Long.parseLong(file.getName()))), file.length());
            } catch (NumberFormatException ignored) {
            }
        }
        return info;
    }

    public static void s(final String[] dates, final SendLogRunnable runnable) {
        final LoganConfig config = sConfig;
        if (config == null || dates == null || runnable == null) {
            return;
        }
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                for (String date : dates) {
                    long time = Util.getDateTime(date);
                    if (time < 0) {
                        continue;
                    }
                    File file = new File(config.mPathPath, String.valueOf(time));
                    if (!file.isFile()) {
                        continue;
                    }
                    if (time == Util.getCurrentTime()) {
                        File copy = new File(config.mPathPath, time + ".copy");
                        if (!copy(file, copy)) {
                            continue;
                        }
                        file = copy;
                    }
                    runnable.setLogFile(file);
                    runnable.run();
                }
            }
        });
    }

    private static boolean copy(File from, File to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
