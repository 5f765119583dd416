/*
 * Samples this process's frame rate, memory and CPU use while the app is in the foreground, and
 * sends averages of ten one-second samples as a remote log. A Choreographer frame callback counts
 * frames per one-second window. Each finished window posts work to a background HandlerThread,
 * which records the frame count, the PSS memory in MB and the CPU percent, and on every tenth
 * sample reports the averages tagged with the current activity's simple name. start() must be
 * called to enable sampling, and frames are counted only while started, foreground and resumed all
 * hold. The lifecycle observer drives foreground, pause and resume, but only when
 * WBBuildConfig.isDebug is set. init() sets the log identity and registers the remote log config
 * used by reportLog.
 */
package com.zalvotec.sdk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.Choreographer;

import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.protocol.http.bean.RelicLog;
import com.zalvotec.sdk.log.WBLog;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.log.WBLoggerConfig;
import com.zalvotec.sdk.log.model.LogReporterConfig;
import com.zalvotec.sdk.support.lifecycle.app.AppLifecycleHandler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;

import org.jetbrains.annotations.NotNull;

public class RelicManager {
    private static final String TAG = "Relic";
    private static final int NANOS_PER_SECOND = 1000000000;

    /**
     * Eagerly created singleton, so its constructor starts the "relic_manager" thread and the
     * frame callback fetches ActivityManager from WBContext's app context as soon as this class is
     * first used.
     */
    private static final RelicManager INSTANCE = new RelicManager();

    private final FrameRateRunnable frameRateRunnable = new FrameRateRunnable();
    /**
     * Set once by start() and never cleared; pause() and resume() do nothing until it is true.
     */
    private boolean started;
    /**
     * True while the frame callback is posted; it keeps resume() from posting it twice, which
     * would count each frame twice.
     */
    private boolean resumed;
    private boolean foreground;
    private final Handler handler;
    private String currentActivityName;
    /**
     * Remote log identity used by sendRemoteLog; it stays 10 until init() replaces it.
     */
    private int logIdentity = 10;

    @NotNull
    private LogReporterConfig createReporterConfig() {
        LogReporterConfig reporterConfig = new LogReporterConfig();
        reporterConfig.enable = 1;
        reporterConfig.platform = new int[]{2, 3, 4, 5};
        LogReporterConfig.Strategy strategy = new LogReporterConfig.Strategy();
        reporterConfig.strategy = strategy;
        strategy.queueSize = 10;
        strategy.interval = -1;
        return reporterConfig;
    }

    /**
     * Both stat files stay open after the first read and are rewound on later calls instead of
     * being reopened.
     */
    private RandomAccessFile procStatFile;
    private RandomAccessFile procPidStatFile;
    /**
     * These stay null until the first successful reading, which serves only as the baseline for
     * the next one.
     */
    private Long prevTotalCpuTime;
    private Long prevProcessCpuTime;

    // CPU usage of this process, computed from the deltas of /proc/stat and /proc/<pid>/stat
    private int readProcStatCpuUsage() {
        float cpuUsage = 0.0F;
        try {
            if (procStatFile == null || procPidStatFile == null) {
                procStatFile = new RandomAccessFile("/proc/stat", "r");
                procPidStatFile = new RandomAccessFile("/proc/" + android.os.Process.myPid() + "/stat", "r");
            } else {
                procStatFile.seek(0L);
                procPidStatFile.seek(0L);
            }
            String cpuInfo = procStatFile.readLine();
            String procInfo = procPidStatFile.readLine();

            // The first line of /proc/stat is "cpu" followed by two spaces, so a single-space
            // split leaves an empty token at index 1, and indices 2 to 8 are the user, nice,
            // system, idle, iowait, irq and softirq tick counters.
            String[] cpuInfos = cpuInfo.split(" ");
            String[] procInfos = procInfo.split(" ");

            long totalCpuTime = Long.parseLong(cpuInfos[2])
                    + Long.parseLong(cpuInfos[3]) + Long.parseLong(cpuInfos[4])
                    + Long.parseLong(cpuInfos[5]) + Long.parseLong(cpuInfos[6])
                    + Long.parseLong(cpuInfos[7]) + Long.parseLong(cpuInfos[8]);
            // Zero-based fields 13 and 14 of /proc/<pid>/stat are utime and stime, the process's
            // user and system ticks.
            long processCpuTime = Long.parseLong(procInfos[13])
                    + Long.parseLong(procInfos[14]);
            // The first call only stores the baseline and returns 0, so the first sample after a
            // cold start always reads 0%.
            if (prevTotalCpuTime == null && prevProcessCpuTime == null) {
                prevTotalCpuTime = totalCpuTime;
                prevProcessCpuTime = processCpuTime;
                return (int) cpuUsage;
            }
            // The process's share of all CPU ticks since the last call; for example, 50 process
            // ticks out of 1000 total gives 5.0, returned as 5.
            cpuUsage = (float) (processCpuTime - prevProcessCpuTime)
                    / (float) (totalCpuTime - prevTotalCpuTime) * 100;
            prevTotalCpuTime = totalCpuTime;
            prevProcessCpuTime = processCpuTime;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) cpuUsage;
    }

    /**
     * Returns the index of the first whitespace-separated token that contains "CPU", or -1; for
     * the header "PID USER PR NI VIRT RES SHR S %CPU %MEM" it returns 8.
     */
    private int findCpuColumnIndex(String line) {
        int index = -1;
        if (line.contains("CPU")) {
            String[] split = line.split("\\s+");
            for (int i = 0; i < split.length; i++) {
                String col = split[i];
                if (col.contains("CPU")) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    // CPU usage of this process as reported by "top", divided across all cores
    private int readTopCpuUsage() {
        Process process = null;
        try {
            // Runs top once; the latest header line sets the CPU column, and the first row whose
            // first column is our pid is parsed. Returns 0 if no row matches or anything fails.
            process = Runtime.getRuntime().exec("top -n 1");
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = null;
            int cpuColumnIndex = -1;
            int myPid = android.os.Process.myPid();
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (TextUtils.isEmpty(line)) {
                    continue;
                }
                int columnIndex = findCpuColumnIndex(line);
                if (columnIndex != -1) {
                    // A header line only updates the column index and is not treated as a process
                    // row.
                    cpuColumnIndex = columnIndex;
                    continue;
                }
                String pidMatch = String.valueOf(myPid);
                // Only a row whose first token equals this process's pid is parsed, and only once
                // a header has set the column.
                if (line.split("\\s+")[0].equals(pidMatch)) {
                    if (cpuColumnIndex != -1) {
                        String[] split = line.split("\\s+");
                        if (split.length > cpuColumnIndex) {
                            String cpuString = split[cpuColumnIndex];
                            if (cpuString.endsWith("%")) {
                                cpuString = cpuString.substring(0, cpuString.lastIndexOf("%"));
                            }
                            float cpu = Float.parseFloat(cpuString);
                            int cores = Runtime.getRuntime().availableProcessors();
                            // top's per-process percent is relative to one core, so it is spread
                            // over all cores and rounded half up; for example, 44% on 8 cores
                            // gives 5.5 + 0.5 = 6.
                            return (int) ((cpu / cores) + 0.5F);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                // Ends the top process whether or not a matching row was found.
                process.destroy();
            }
        }
        return 0;
    }

    class FrameRateRunnable implements Choreographer.FrameCallback {
        private long windowStartNanos;
        private int frameCount;
        /**
         * Fetched when the singleton is built, so the app context must already be available at
         * that point.
         */
        private final ActivityManager activityManager = (ActivityManager) WBContext.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        private final int sampleWindowSize = 10;
        private int sampleIndex;
        /**
         * Ring buffers indexed by sampleIndex; they are written and summed only on the handler
         * thread, so they need no locking.
         */
        private final int[] frameCounts = new int[sampleWindowSize];
        private final int[] memorySamples = new int[sampleWindowSize];
        private final int[] cpuSamples = new int[sampleWindowSize];
        private final boolean isOreoOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;

        /**
         * The index reset runs on the handler thread so it is ordered with the sample writes
         * posted there and cannot race them.
         */
        private final Runnable resetIndexRunnable = new Runnable() {
            @Override
            public void run() {
                sampleIndex = 0;
            }
        };

        @Override
        public void doFrame(long frameTimeNanos) {
            // The first frame opens the window and is counted, as are frames within the next
            // second; the first frame past it closes the window and opens the next, counted there.
            // The callback re-posts itself every frame until pause() removes it.
            if (windowStartNanos == 0) {
                windowStartNanos = frameTimeNanos;
                frameCount++;
            } else if (frameTimeNanos < windowStartNanos + NANOS_PER_SECOND) {
                frameCount++;
            } else {
                // The count is copied before the reset because the posted runnable runs later, on
                // another thread.
                final int frames = frameCount;
                //reset
                frameCount = 1;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        frameCounts[sampleIndex] = frames;
                        memorySamples[sampleIndex] = getMemoryUsageMb(activityManager);
                        // API 26 and above read the CPU from top; older versions use the /proc
                        // stat deltas.
                        cpuSamples[sampleIndex] = isOreoOrLater ? readTopCpuUsage() : readProcStatCpuUsage();
                        sampleIndex++;
                        // Integer division truncates each average; for example, a frame sum of 595
                        // over 10 samples reports 59 fps. The slots are not cleared, because the
                        // next report comes only after all ten have been rewritten.
                        if (sampleIndex == sampleWindowSize) {
                            sampleIndex = 0;
                            int frameSum = 0;
                            int memorySum = 0;
                            int cpuSum = 0;
                            for (int i = 0; i < sampleWindowSize; i++) {
                                frameSum += frameCounts[i];
                                memorySum += memorySamples[i];
                                cpuSum += cpuSamples[i];
                            }
                            int frameAvg = frameSum / sampleWindowSize;
                            int memoryMbAvg = memorySum / sampleWindowSize;
                            int cpuUsageAvg = cpuSum / sampleWindowSize;
                            // currentActivityName is read on the handler thread when the report is
                            // built, so it names the activity active at report time, not when the
                            // samples were taken.
                            reportLog(RelicLog.makePageNatureLog(currentActivityName,
                                    String.valueOf(frameAvg), String.valueOf(memoryMbAvg), String.valueOf(cpuUsageAvg)));
                        }
                    }
                });
                windowStartNanos = frameTimeNanos;
            }
            Choreographer.getInstance().postFrameCallback(this);
        }

        /**
         * Starts a fresh window on the next frame and throws away the partial batch of samples, so
         * a report never mixes two activities or foreground periods.
         */
        public void reset() {
            windowStartNanos = 0;
            frameCount = 0;
            handler.post(resetIndexRunnable);
        }
    }

    private RelicManager() {
        HandlerThread handlerThread = new HandlerThread("relic_manager");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public static RelicManager getInstance() {
        return INSTANCE;
    }

    /**
     * Reads total PSS in KB and converts it to whole MB; for example, 153600 KB gives 150. Above
     * API 28 it reads Debug.getMemoryInfo for this process, otherwise it asks ActivityManager for
     * this pid. A missing result or any failure yields 0, and a negative PSS is clamped to 0.
     */
    private int getMemoryUsageMb(ActivityManager activityManager) {
        int totalPss = 0;
        try {
            Debug.MemoryInfo memoryInfo = null;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                memoryInfo = new Debug.MemoryInfo();
                Debug.getMemoryInfo(memoryInfo);
            } else {
                Debug.MemoryInfo[] processMemoryInfo = activityManager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
                if (processMemoryInfo != null && processMemoryInfo.length > 0) {
                    memoryInfo = processMemoryInfo[0];
                }
            }
            totalPss = memoryInfo.getTotalPss();
            if (totalPss < 0) {
                totalPss = 0;
            } else {
                totalPss /= 1024;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalPss;
    }

    /**
     * Sends only to the remote logger, under the current logIdentity, with the message stored
     * under the "logs" key; logcat and local output are turned off.
     */
    private void sendRemoteLog(String logMessage) {
        WBLog wbLog = WBLog.obtain(logIdentity);
        wbLog.setPrintLogcat(false);
        wbLog.setPrintLocal(false);
        wbLog.PutContent("logs", logMessage);
        WBLogger.Remote.logCustom(wbLog);
    }

    public void reportLog(String logMessage) {
        sendRemoteLog(logMessage);
    }

    /**
     * Every callback does nothing unless WBBuildConfig.isDebug is set, so release builds never
     * sample.
     */
    public class RelicObserver extends AppLifecycleHandler.IObserver.Adapter {
        @Override
        public void onActivityResumed(Activity activity) {
            if (WBBuildConfig.isDebug) {
                currentActivityName = activity.getClass().getSimpleName();
                // A new activity in front restarts the frame window and the ten-sample batch.
                frameRateRunnable.reset();
            }
        }

        @Override
        public void onLastActivityStopped() {
            if (WBBuildConfig.isDebug) {
                WBLogger.Logcat.tag(TAG).e("onCurrentProcessBackground");
                // foreground is cleared before pause() so that no later resume() can restart
                // sampling while the app is in the background.
                foreground = false;
                pause();
                frameRateRunnable.reset();
            }
        }

        @Override
        public void onFirstActivityStarted() {
            if (WBBuildConfig.isDebug) {
                WBLogger.Logcat.tag(TAG).e("onCurrentProcessFront");
                foreground = true;
                // resume() posts the frame callback only if start() has already been called.
                resume();
            }
        }
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Does nothing unless the manager was started and the callback is posted.
     */
    public void pause() {
        if (!started) {
            return;
        }
        if (resumed) {
            WBLogger.Logcat.tag(TAG).e("pause");
            resumed = false;
            Choreographer.getInstance().removeFrameCallback(frameRateRunnable);
        }
    }

    /**
     * Posts the frame callback only when the manager is started, the app is in the foreground and
     * the callback is not already posted.
     */
    public void resume() {
        if (started) {
            if (!foreground) {
                return;
            }
            if (!resumed) {
                resumed = true;
                WBLogger.Logcat.tag(TAG).e("resume");
                Choreographer.getInstance().postFrameCallback(frameRateRunnable);
            }
        }
    }

    /**
     * Registers the remote log config and report strategy for the given identity; logs sent before
     * this call go to the default identity 10.
     */
    public void init(int logIdentity, WBLoggerConfig.RemoteConfig.RemoteLogStsTokenConfig config) {
        this.logIdentity = logIdentity;
        WBLogger.Remote.addLogConfig(BaseApplication.getInstance(), logIdentity, config);
        WBLogger.Remote.setLogReportConfig(logIdentity, createReporterConfig());
    }

    /**
     * Can safely be called more than once. If the app is not yet in the foreground, sampling
     * starts later, when onFirstActivityStarted calls resume().
     */
    public void start() {
        if (!started) {
            WBLogger.Logcat.tag(TAG).e("start");
            started = true;
            resume();
        }
    }
}
