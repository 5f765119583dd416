/*
 * Static logging facade: one init call sets up a Logcat printer, a Logan-backed local file store
 * and RemoteLogManager, and the methods below send records to one of them. The deprecated level
 * methods (d, e, i, v, w, json, xml) go to whichever printer init picked. The logCustom family and
 * the module helpers build a WBLog and pass it to RemoteLogManager. Local also lists written log
 * files for upload and hands back a callback that deletes them according to the upload result. All
 * state is static and shared by every caller: isDebuggable, the chosen printer, Local's directory
 * and the uid held in WBLogWarehouse, so init has to run before logging or Local finds no
 * directory.
 */
package com.zalvotec.sdk.log;

import android.app.Application;
import android.net.Uri;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.dianping.logan.Logan;
import com.dianping.logan.LoganConfig;
import com.dianping.logan.Util;
import com.orhanobut.NothingLoggerPrinter;
import com.zalvotec.sdk.log.model.LogReporterConfig;
import com.zalvotec.sdk.log.util.NetworkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class WBLogger {
    /**
     * Module names used as the module field of records; the helpers below pass INFO, ERROR, QINIU,
     * COCOS, WEEX, H5, ROUTER, LIFECYCLE, CRASH, APP_STARTUP_TIME, GAME_START and GAME_START_TASK.
     */
    public static final String MODULE_NAME_INFO = "info";
    public static final String MODULE_NAME_ERROR = "error";
    public static final String MODULE_NAME_USER = "user";
    public static final String MODULE_NAME_MQTT = "mqtt";
    public static final String MODULE_NAME_HTTP = "http";
    public static final String MODULE_NAME_GAME = "game";
    public static final String MODULE_NAME_GAME_START = "gameStart";
    public static final String MODULE_NAME_GAME_START_TASK = "gameStartTask";
    public static final String MODULE_NAME_VOICE_ROOM = "voiceRoom";
    public static final String MODULE_NAME_ROUTER = "router";
    public static final String MODULE_NAME_LIFECYCLE = "lifecycle";
    public static final String MODULE_NAME_CRASH = "crash";
    public static final String MODULE_NAME_APP_STARTUP_TIME = "appStartupTime";
    public static final String MODULE_NAME_QINIU = "Qiniu";
    public static final String TAG_APP_COLD_STARTUP_TIME = "coldStartup";
    public static final String TAG_APP_HOT_STARTUP_TIME = "hotStartup";
    public static final String MODULE_NAME_COCOS = "cocos";
    public static final String MODULE_NAME_H5 = "h5";
    public static final String MODULE_NAME_WEEX = "weex";
    public static final String MODULE_NAME_FRIEND = "friend";
    public static final String MODULE_NAME_FEED = "feed";
    public static final String MODULE_NAME_COMMON = "common";
    public static final String MODULE_NAME_MAIN = "main";

    /**
     * Package-private so other classes in this package can read it; only init assigns it.
     */
    static boolean isDebuggable;

    private WBLogger() {}

    /**
     * Target of the deprecated level methods; it holds Logcat's initial printer from class load
     * until init reassigns it.
     */
    private static WBLoggerPrinter printer = Logcat.printer;

    /**
     * The printer is chosen last so it reads Logcat.printer after Logcat.init may have replaced
     * it; chosen earlier, tag()'s reference check against Logcat.printer would no longer match.
     */
    public static void init(@NonNull WBLoggerConfig config) {
        isDebuggable = config.isDebuggable();
        WBLogWarehouse.init(config.getApplication());
        Logcat.init(config.isDebuggable(), config.getLogcatConfig().isPrettyLogFormat());
        Local.init(config.getLocalConfig());
        Remote.init(config.getApplication(), config.getRemoteConfig());
        printer = config.isLocalLegacy() ? Local.printer : Logcat.printer;
    }

    /**
     * Stored as is in shared WBLogWarehouse state, so null clears any previous uid.
     */
    public static void updateUid(@Nullable String uid) {
        WBLogWarehouse.uid = uid;
    }

    @Deprecated
    public static WBLoggerPrinter tag(@Nullable String tag) {
        // Compares by reference rather than by config, so the tag lands on the same printer the
        // other deprecated methods write to.
        return printer == Logcat.printer ? Logcat.tag(tag) : Local.tag(tag);
    }

    @Deprecated
    public static void d(@Nullable Object object) {
        printer.d(object);
    }

    @Deprecated
    public static void d(@NonNull String message, @Nullable Object... args) {
        printer.d(message, args);
    }

    @Deprecated
    public static void e(@NonNull String message, @Nullable Object... args) {
        // A null throwable lets this overload share printer.e with the throwable overloads.
        printer.e(null, message, args);
    }

    @Deprecated
    public static void e(@Nullable Throwable throwable) {
        // The message is null here, so only the throwable is passed on.
        printer.e(throwable, null);
    }

    @Deprecated
    public static void e(@Nullable Throwable throwable, @NonNull String message, @Nullable Object... args) {
        printer.e(throwable, message, args);
    }

    @Deprecated
    public static void i(@NonNull String message, @Nullable Object... args) {
        printer.i(message, args);
    }

    @Deprecated
    public static void v(@NonNull String message, @Nullable Object... args) {
        printer.v(message, args);
    }

    @Deprecated
    public static void w(@NonNull String message, @Nullable Object... args) {
        printer.w(message, args);
    }

    @Deprecated
    public static void json(@Nullable String json) {
        printer.json(json);
    }

    @Deprecated
    public static void xml(@Nullable String xml) {
        printer.xml(xml);
    }

    @Deprecated
    public static void setLogReportConfig(@NonNull LogReporterConfig config)  {
        Remote.setLogReportConfig(config);
    }

    @Deprecated
    public static void logCustom(int priority, @NonNull String module, @Nullable String content) {
        Remote.logCustom(priority, module, content);
    }

    @Deprecated
    public static void logCustom(int priority, @NonNull String module, @Nullable String content, @NonNull Policy policy) {
        Remote.logCustom(priority, module, content, policy);
    }

    @Deprecated
    public static void logCustom(int priority, @NonNull String module, @Nullable String category, @Nullable String content) {
        Remote.logCustom(priority, module, category, content);
    }

    @Deprecated
    public static void logCustom(int priority, @NonNull String module, @Nullable String category, @Nullable String content, @NonNull Policy policy) {
        Remote.logCustom(priority, module, category, content, policy);
    }

    @Deprecated
    public static void logImmediately(int priority, @NonNull String module, @Nullable String category, @Nullable String content) {
        Remote.logImmediately(priority, module, category, content);
    }

    @Deprecated
    public static void logCustom(@NonNull WBLog log) {
        Remote.logCustom(log);
    }

    @Deprecated
    public static void logInfo(@NonNull String category, @NonNull String content) {
        Remote.logInfo(category, content);
    }

    @Deprecated
    public static void logInfo(@NonNull String category, @NonNull String content, @NonNull Policy policy) {
        Remote.logInfo(category, content, policy);
    }

    @Deprecated
    public static void logError(@NonNull String category, @NonNull String content) {
        Remote.logError(category, content);
    }

    @Deprecated
    @NonNull
    public static Pair<List<File>, WBLogUploadCallback> getLocalLogFiles() {
        return Local.getLocalLogFiles();
    }

    @Keep
    public static class Logcat {
        /**
         * Replaced by init only when debuggable; otherwise it stays this initial printer, and this
         * class adds no adapter to it.
         */
        private static WBLoggerPrinter printer = new WBLoggerPrinter(new NothingLoggerPrinter());

        private static void init(boolean isDebuggable, boolean prettyLog) {
            if (isDebuggable) {
                // A new printer is built instead of adding to the old one, so calling init again
                // in a debug build does not stack LoganPrinter adapters.
                printer = new WBLoggerPrinter(new NothingLoggerPrinter());
                printer.getPrinter().addAdapter(new LoganPrinter(prettyLog, false));
            }
        }

        public static WBLoggerPrinter tag(@Nullable String tag) {
            return printer.tag(tag);
        }
    }

    @Keep
    public static class Local {
        /**
         * Final and shared, so every Local.init call adds one more adapter to this same printer.
         */
        private static final WBLoggerPrinter printer = new WBLoggerPrinter(new NothingLoggerPrinter());

        /**
         * Base path without the process name; volatile so a scan on another thread sees the value
         * set by init. It is null until init, and then both getLocalLogFiles variants return an
         * empty list.
         */
        private static volatile String dir;

        public static void init(WBLoggerConfig.LocalConfig config) {
            dir = config.getPath().getAbsolutePath();
            printer.getPrinter().addAdapter(new LoganPrinter(false, true));
            // The cache and log paths each get a process-name subdirectory, so each process writes
            // its own tree under the configured path; getLocalLogFiles scans that one level down
            // from dir.
            Logan.init(new LoganConfig.Builder()
                    .setCachePath(new File(config.getCachePath(), config.getProcessName()).getAbsolutePath())
                    .setPath(new File(config.getPath(), config.getProcessName()).getAbsolutePath())
                    .setDay(config.getDay())
                    .setMaxFile(config.getMaxFile())
                    .setMinSDCard(config.getMinSdcard())
                    .setEncryptKey16(config.getEncryptKey().getBytes())
                    .setEncryptIV16(config.getEncryptIv().getBytes())
                    .build());
        }

        public static WBLoggerPrinter tag(@Nullable String tag) {
            return printer.tag(tag);
        }

        @NonNull
        public static Pair<List<File>, WBLogUploadCallback> getLocalLogFiles() {
            // Files ending in this suffix are snapshots made here; the callback and the next scan
            // both treat them as disposable.
            final String FILE_POSTFIX = ".copy";
            final List<File> logFiles = new ArrayList<>();
            // The callback closes over logFiles, which is filled after it is created, so it acts
            // on everything the scan below added. On success it deletes every listed file; on
            // failure it deletes only the snapshots, so originals stay for a later upload.
            WBLogUploadCallback callback = new WBLogUploadCallback() {
                @Override
                public void uploadComplete(boolean success) {
                    if (success) {
                        for (File file : logFiles) {
                            file.delete();
                        }
                    } else {
                        for (File file : logFiles) {
                            if (file.getName().endsWith(FILE_POSTFIX)) {
                                file.delete();
                            }
                        }
                    }
                }
            };
            // The pair is built first so each early return still hands back an empty list and a
            // callback that does nothing.
            Pair<List<File>, WBLogUploadCallback> pair = new Pair<>(logFiles, callback);
            if (dir == null) return pair;
            File file = new File(dir);
            if (!file.exists()) return pair;
            File[] timeFiles = file.listFiles();
            if (timeFiles == null) return pair;
            // Each entry of dir should be a per-process directory; its plain files are the log
            // files, and deeper subdirectories are not visited.
            for (File timeFile : timeFiles) {
                if (timeFile.isDirectory()) {
                    File[] logTypes = timeFile.listFiles();
                    if (logTypes == null) continue;
                    for (File logType : logTypes) {
                        if (logType.isFile()) {
                            String name = logType.getName();
                            // A snapshot left by an earlier scan is deleted rather than listed, so
                            // it is never uploaded twice.
                            if (name.endsWith(FILE_POSTFIX)) {
                                logType.delete();
                            } else if (name.equals(String.valueOf(Util.getCurrentTime()))) {
                                File copy = new File(logType.getParent(), name + FILE_POSTFIX);
                                NetworkUtil.copyFile(logType, copy);
                                logFiles.add(copy);
                            } else {
                                logFiles.add(logType);
                            }
                        }
                    }
                } else {
                    // Plain files directly under dir are not part of the layout and are deleted
                    // during the scan.
                    timeFile.delete();
                }
            }
            return pair;
        }

        @NonNull
        public static Pair<List<File>, WBLogUploadCallback> getLocalLogFiles(@NonNull String fileName) {
            final String FILE_POSTFIX = ".copy";
            final List<File> logFiles = new ArrayList<>();
            WBLogUploadCallback callback = new WBLogUploadCallback() {
                @Override
                public void uploadComplete(boolean success) {
                    if (success) {
                        for (File file : logFiles) {
                            file.delete();
                        }
                    } else {
                        for (File file : logFiles) {
                            if (file.getName().endsWith(FILE_POSTFIX)) {
                                file.delete();
                            }
                        }
                    }
                }
            };
            Pair<List<File>, WBLogUploadCallback> pair = new Pair<>(logFiles, callback);
            if (dir == null) return pair;
            File file = new File(dir);
            if (!file.exists()) return pair;
            File[] timeFiles = file.listFiles();
            if (timeFiles == null) return pair;
            for (File timeFile : timeFiles) {
                if (timeFile.isDirectory()) {
                    File logFile = new File(timeFile, fileName);
                    if (logFile.exists() && logFile.isFile()) {
                        // The name check is done once on fileName, so for the matching name every
                        // process directory's file is snapshotted and its copy listed.
                        if (fileName.equals(String.valueOf(Util.getCurrentTime()))) {
                            File copy = new File(timeFile, fileName + FILE_POSTFIX);
                            NetworkUtil.copyFile(logFile, copy);
                            logFiles.add(copy);
                        } else {
                            logFiles.add(logFile);
                        }
                    }
                } else {
                    // As in the other variant, stray plain files under dir are deleted.
                    timeFile.delete();
                }
            }
            return pair;
        }
    }

    @Keep
    public static class Remote {
        public static void init(Application application, WBLoggerConfig.RemoteConfig config) {
            RemoteLogManager.getInstance().init(application, config);
        }

        public static void addLogConfig(@NonNull Application application, @NonNull WBLoggerConfig.RemoteConfig.RemoteLogConfig config) {
            addLogConfig(application, 0, config);
        }

        /**
         * reporterIndex picks which reporter RemoteLogManager adds; the single-argument overloads
         * above use index 0.
         */
        public static void addLogConfig(@NonNull Application application, int reporterIndex, @NonNull WBLoggerConfig.RemoteConfig.RemoteLogConfig config) {
            RemoteLogManager.getInstance().addReporter(application, reporterIndex, config);
        }

        public static void removeLogConfig() {
            removeLogConfig(0);
        }

        public static void removeLogConfig(int reporterIndex) {
            RemoteLogManager.getInstance().removeReporter(reporterIndex);
        }

        public static void setLogReportConfig(@NonNull LogReporterConfig config) {
            setLogReportConfig(0, config);
        }

        public static void setTimeOutMode(int timeOutMode) {
            setTimeOutMode(0, timeOutMode);
        }

        public static void setTimeOutMode(int reporterIndex, int timeOutMode) {
            // timeOutMode is forwarded as the reporter delay; what its values mean is decided in
            // RemoteLogManager.
            RemoteLogManager.getInstance().setReporterDelay(reporterIndex, timeOutMode);
        }

        public static void setLogReportConfig(int reporterIndex, @NonNull LogReporterConfig config) {
            RemoteLogManager.getInstance().updateReporterConfig(reporterIndex, config);
        }

        /**
         * Each overload fills its missing arguments, category null, policy POLICY_FULL and
         * internalIndex 0, and then delegates until the six-argument form builds the WBLog.
         */
        public static void logCustom(int priority, @NonNull String module, @Nullable String content) {
            logCustom(priority, module, content, 0);
        }

        public static void logCustom(int priority, @NonNull String module, @Nullable String content, int internalIndex) {
            logCustom(priority, module, null, content, Policy.POLICY_FULL, internalIndex);
        }

        public static void logCustom(int priority, @NonNull String module, @Nullable String content, @NonNull Policy policy) {
            logCustom(priority, module, content, policy, 0);
        }

        public static void logCustom(int priority, @NonNull String module, @Nullable String content, @NonNull Policy policy, int internalIndex) {
            logCustom(priority, module, null, content, policy, internalIndex);
        }

        public static void logCustom(int priority, @NonNull String module, @Nullable String category, @Nullable String content) {
            logCustom(priority, module, category, content, Policy.POLICY_FULL, 0);
        }

        public static void logCustom(int priority, @NonNull String module, @Nullable String category, @Nullable String content, int internalIndex) {
            logCustom(priority, module, category, content, Policy.POLICY_FULL, internalIndex);
        }

        public static void logCustom(int priority, @NonNull String module, @Nullable String category, @Nullable String content, @NonNull Policy policy) {
            logCustom(priority, module, category, content, policy, 0);
        }

        public static void logCustom(int priority, @NonNull String module, @Nullable String category, @Nullable String content, @NonNull Policy policy, int internalIndex) {
            // Every logCustom overload ends here; internalIndex goes into the WBLog and is
            // separate from the reporterIndex used by the config methods.
            logCustom(WBLog.obtain(priority, module, category, content, policy, internalIndex));
        }

        public static void logImmediately(int priority, @NonNull String module, @Nullable String category, @Nullable String content) {
            // The same as logCustom with category except for the policy,
            // POLICY_FULL_AND_IGNORE_REPORT_CONFIG, and its reporter index is 0.
            logCustom(priority, module, category, content, Policy.POLICY_FULL_AND_IGNORE_REPORT_CONFIG);
        }

        public static void logCustom(@NonNull WBLog log) {
            RemoteLogManager.getInstance().log(log);
        }

        public static void logInfo(@NonNull String category, @NonNull String content) {
            // Uses priority 2 and POLICY_MIDDLE, while logError below uses POLICY_FULL.
            logCustom(2, MODULE_NAME_INFO, category, content, Policy.POLICY_MIDDLE);
        }

        public static void logInfo(@NonNull String category, @NonNull String content, @NonNull Policy policy) {
            logCustom(2, MODULE_NAME_INFO, category, content, policy);
        }

        public static void logError(@NonNull String category, @NonNull String content) {
            logCustom(2, MODULE_NAME_ERROR, category, content, Policy.POLICY_FULL);
        }
    }

    public static void logQiniu(@Nullable String token, @NonNull String domain) {
        Map<String, Object> map = new HashMap<>();
        map.put("url", token);
        map.put("info", domain);
        // obtain is called directly because the print flags must be set on the WBLog before it is
        // sent. The record has no category, the token goes under "url" and the domain under
        // "info".
        WBLog log = WBLog.obtain(2, MODULE_NAME_QINIU, JSON.toJSONString(map), Policy.POLICY_FULL);
        // Both print flags are switched off on this record before RemoteLogManager receives it.
        log.setPrintLogcat(false);
        log.setPrintLocal(false);
        Remote.logCustom(log);
    }

    public static void logCocos(@Nullable String tag, @Nullable String content, boolean isError) {
        // The tag is passed as the module, so the caller picks the module name. Category is
        // "error" or "other", and errors get POLICY_FULL, the rest POLICY_MIDDLE; the three
        // helpers below follow the same pattern with fixed modules and their own priorities.
        Remote.logCustom(Log.DEBUG, tag, isError ? "error" : "other", content, isError ? Policy.POLICY_FULL : Policy.POLICY_MIDDLE);
    }

    public static void logWeex(@Nullable String content, boolean isError) {
        // Priority is Log.INFO, while logCocos uses Log.DEBUG and logH5 uses Log.WARN.
        Remote.logCustom(Log.INFO, MODULE_NAME_WEEX, isError ? "error" : "other", content, isError ? Policy.POLICY_FULL : Policy.POLICY_MIDDLE);
    }

    public static void logCocos(@Nullable String content, boolean isError) {
        Remote.logCustom(Log.DEBUG, MODULE_NAME_COCOS, isError ? "error" : "other", content, isError ? Policy.POLICY_FULL : Policy.POLICY_MIDDLE);
    }

    public static void logH5(@Nullable String content, boolean isError) {
        Remote.logCustom(Log.WARN, MODULE_NAME_H5, isError ? "error" : "other", content, isError ? Policy.POLICY_FULL : Policy.POLICY_MIDDLE);
    }

    public static void logRouter(@NonNull String className, @Nullable Uri action) {
        Map<String, Object> map = new HashMap<>();
        map.put("path", className);
        map.put("uri", action);
        // The content-only overload leaves category null; the map is serialized with fastjson
        // before sending.
        Remote.logCustom(2, MODULE_NAME_ROUTER, JSON.toJSONString(map), Policy.POLICY_FULL);
    }

    public static void logLifecycle(@NonNull String content) {
        // POLICY_NONE is the only policy these helpers use for lifecycle records.
        Remote.logCustom(2, MODULE_NAME_LIFECYCLE, content, Policy.POLICY_NONE);
    }

    public static void logCrash(int crashType,String errorType,String errorMessage,String errorStack) {
        Map<String, Object> map = new HashMap<>();
        map.put("crashType", crashType);
        map.put("errorType", errorType);
        map.put("errorMessage", errorMessage);
        map.put("errorStack", errorStack);
        // Skips RemoteLogManager and the printers and writes straight to Logan with Log.ERROR as
        // the type. Example: crashType 1 gives a line starting "[crash]:[" followed by the JSON
        // with crashType, errorType, errorMessage and errorStack, then "] ".
        Logan.w("[" + MODULE_NAME_CRASH + "]:[" + JSON.toJSONString(map) + "] ",Log.ERROR);
    }

    public static void logStartUpTime(@NonNull String tag , long startUpTime) {
        // Built by hand instead of through a map, e.g. startUpTime 1234 gives
        // {"startUpTime":1234}; the tag becomes the category.
        String content = "{\"startUpTime\":" + startUpTime + "}";
        Remote.logCustom(2, MODULE_NAME_APP_STARTUP_TIME, tag, content, Policy.POLICY_MIDDLE);
    }

    /**
     * Logs the duration of one step of a game start.
     * @param consumeTime   duration, -1 if it is not to be reported
     */
    public static void logGameStartTask(@Nullable String taskName, long startId, @NonNull String status,
                                        long consumeTime, @Nullable String errMsg, @Nullable Map<String, Object> param) {
        Map<String, Object> map = new HashMap<>();
        map.put("startId", startId);
        map.put("status", status);
        // Only exactly -1 is dropped; 0 and other negatives are sent. Example: startId 7, status
        // "ok", consumeTime -1, no message or param gives content with only startId and status.
        if (consumeTime != -1) {
            map.put("consumeTime", consumeTime);
        }
        if (errMsg != null) {
            map.put("message", errMsg);
        }
        if (param != null) {
            // A shallow copy, nested whole under "param" in the serialized content; taskName
            // becomes the category.
            Map<String, Object> paramMap = new HashMap<>(param);
            map.put("param", paramMap);
        }
        Remote.logCustom(2, MODULE_NAME_GAME_START_TASK, taskName, JSON.toJSONString(map), Policy.POLICY_FULL);
    }

    /**
     * Logs the duration of a game start.
     */
    public static void logGameStart(long startId, @NonNull String status, long consumeTime, @Nullable String errMsg) {
        Map<String, Object> map = new HashMap<>();
        map.put("startId", startId);
        map.put("status", status);
        // Unlike logGameStartTask, consumeTime is always included and no category is set.
        map.put("consumeTime", consumeTime);
        if (errMsg != null) {
            map.put("message", errMsg);
        }
        Remote.logCustom(2, MODULE_NAME_GAME_START, JSON.toJSONString(map), Policy.POLICY_FULL);
    }

}
