/*
 * Routes leveled log messages to android.util.Log or, when customLogger is set, to that object
 * instead, tagging each with the calling class, method and line read from the current stack trace.
 * Each level has a public enable flag that is checked first, so a disabled level does no further
 * work. For every level except debug, the message is also appended to a file under a logs folder
 * beneath the external storage path when writeToFile is true; writeLogFile calls createLogFile
 * first if the file is missing. A separate format helper reuses one Formatter per thread.
 */
package com.zalvotec.common.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

/**
 * All members are static and the constructor is private, so settings are global: changing a flag
 * or customLogger affects later calls from every thread.
 */
public class LUtils {

    /**
     * Holds one ReusableFormatter per thread, created on that thread's first get, because the
     * Formatter and its StringBuilder are mutable and must not be used by two threads at once.
     */
    private static final ThreadLocal<ReusableFormatter> formatterPool = new ThreadLocal<ReusableFormatter>() {
        protected ReusableFormatter initialValue() {
            return createFormatter();
        }

        protected ReusableFormatter createFormatter() {
            return new ReusableFormatter();
        }
    };
    /**
     * Every tag gets this value and a colon in front of it; null or empty gives bare tags.
     */
    public static String logPrefix = "loguser";
    /**
     * Read once at class initialization; every level passes it to writeLogFile as the base folder.
     */
    public static final String logDir = Environment.getExternalStorageDirectory().getPath();
    /**
     * Defaults to false, so nothing goes to disk until a caller turns it on.
     */
    public static boolean writeToFile;

    /**
     * The level switches all start on, and each public method returns before building a tag when
     * its switch is off.
     */
    public static boolean debugEnabled = true;
    public static boolean errorEnabled = true;
    public static boolean infoEnabled = true;
    public static boolean verboseEnabled = true;
    public static boolean warnEnabled = true;
    public static boolean wtfEnabled = true;
    /**
     * When non-null it replaces android.util.Log for every level; file writing still depends only
     * on writeToFile.
     */
    public static CustomLogger customLogger;

    private LUtils() {

    }

    /**
     * Neither debug overload writes to the log file, even when writeToFile is true.
     */
    public static void debug(String message) {
        if(!debugEnabled){
            return;
        }
        // This call must sit directly in a public logging method, because getCallerElement reads a
        // fixed stack depth that assumes exactly this nesting.
        String tagId = buildTag(getCallerElement());
        if (customLogger != null) {
            customLogger.debug(tagId, message);
        } else {
            Log.d(tagId, message);
        }
    }

    public static void debug(String message, Throwable throwable) {
        if(!debugEnabled){
            return;
        }
        String tagId = buildTag(getCallerElement());
        if (customLogger != null) {
            customLogger.debug(tagId, message, throwable);
        } else {
            Log.d(tagId, message, throwable);
        }
    }

    public static void error(String message) {
        if(!errorEnabled){
            return;
        }
        String tagId = buildTag(getCallerElement());
        if (customLogger != null) {
            customLogger.error(tagId, message);
        } else {
            Log.e(tagId, message);
        }
        if (writeToFile) {
            writeLogFile(logDir, tagId, message);
        }
    }

    public static void error(Throwable throwable) {
        if(!errorEnabled){
            return;
        }
        String tagId = buildTag(getCallerElement());
        if (customLogger != null) {
            // The custom logger gets the fixed text "error", while Log.e and the file get
            // getMessage(), which can be null and is then written to the file as "null".
            customLogger.error(tagId, "error", throwable);
        } else {
            Log.e(tagId, throwable.getMessage(), throwable);
        }
        if (writeToFile) {
            writeLogFile(logDir, tagId, throwable.getMessage());
        }
    }

    public static void error(String message, Throwable throwable) {
        if(!errorEnabled){
            return;
        }
        String tagId = buildTag(getCallerElement());
        if (customLogger != null) {
            customLogger.error(tagId, message, throwable);
        } else {
            Log.e(tagId, message, throwable);
        }
        if (writeToFile) {
            // With a throwable present, the file records the throwable's message rather than the
            // caller's message text.
            writeLogFile(logDir, tagId, throwable.getMessage());
        }
    }

    public static void info(String message) {
        if(!infoEnabled){
            return;
        }
        String tagId = buildTag(getCallerElement());
        if (customLogger != null) {
            customLogger.info(tagId, message);
        } else {
            Log.i(tagId, message);
        }
        if (writeToFile) {
            writeLogFile(logDir, tagId, message);
        }
    }

    public static void info(String message, Throwable throwable) {
        if(!infoEnabled){
            return;
        }
        String tagId = buildTag(getCallerElement());
        if (customLogger != null) {
            customLogger.info(tagId, message, throwable);
        } else {
            Log.i(tagId, message, throwable);
        }
        if (writeToFile) {
            // Here the file gets the caller's message, and the throwable is not written to the
            // file.
            writeLogFile(logDir, tagId, message);
        }
    }

    public static void verbose(String message) {
        if(!verboseEnabled){
            return;
        }
        String tagId = buildTag(getCallerElement());
        if (customLogger != null) {
            customLogger.verbose(tagId, message);
        } else {
            Log.v(tagId, message);
        }
        if (writeToFile) {
            writeLogFile(logDir, tagId, message);
        }
    }

    public static void verbose(String message, Throwable throwable) {
        if(!verboseEnabled){
            return;
        }
        String tagId = buildTag(getCallerElement());
        if (customLogger != null) {
            customLogger.verbose(tagId, message, throwable);
        } else {
            Log.v(tagId, message, throwable);
        }
        if (writeToFile) {
            writeLogFile(logDir, tagId, message);
        }
    }

    public static void warn(String message) {
        if(!warnEnabled){
            return;
        }
        String tagId = buildTag(getCallerElement());
        if (customLogger != null) {
            customLogger.warn(tagId, message);
        } else {
            Log.w(tagId, message);
        }
        if (writeToFile) {
            writeLogFile(logDir, tagId, message);
        }
    }

    public static void warn(String message, Throwable throwable) {
        if(!warnEnabled){
            return;
        }
        String tagId = buildTag(getCallerElement());
        if (customLogger != null) {
            customLogger.warn(tagId, message, throwable);
        } else {
            Log.w(tagId, message, throwable);
        }
        if (writeToFile) {
            writeLogFile(logDir, tagId, message);
        }
    }

    public static void warn(Throwable throwable) {
        if(!warnEnabled){
            return;
        }
        String tagId = buildTag(getCallerElement());
        if (customLogger != null) {
            // The interface has no warn overload that takes only a throwable, so this goes to its
            // debug(tag, Throwable); the file line uses toString(), which includes the exception
            // class name.
            customLogger.debug(tagId, throwable);
        } else {
            Log.w(tagId, throwable);
        }
        if (writeToFile) {
            writeLogFile(logDir, tagId, throwable.toString());
        }
    }

    public static void wtf(String message) {
        if(!wtfEnabled){
            return;
        }
        String tagId = buildTag(getCallerElement());
        if (customLogger != null) {
            customLogger.wtf(tagId, message);
        } else {
            Log.wtf(tagId, message);
        }
        if (writeToFile) {
            writeLogFile(logDir, tagId, message);
        }
    }

    public static void wtf(String message, Throwable throwable) {
        if(!wtfEnabled){
            return;
        }
        String tagId = buildTag(getCallerElement());
        if (customLogger != null) {
            customLogger.wtf(tagId, message, throwable);
        } else {
            Log.wtf(tagId, message, throwable);
        }
        if (writeToFile) {
            writeLogFile(logDir, tagId, message);
        }
    }

    public static void wtf(Throwable throwable) {
        if(!wtfEnabled){
            return;
        }
        String tagId = buildTag(getCallerElement());
        if (customLogger != null) {
            // The interface has no wtf overload that takes only a throwable, so this goes to
            // error(tag, Throwable).
            customLogger.error(tagId, throwable);
        } else {
            Log.wtf(tagId, throwable);
        }
        if (writeToFile) {
            writeLogFile(logDir, tagId, throwable.toString());
        }
    }

    // retrieve the correct caller StackElement by inspecting the stack
    private static StackTraceElement getCallerElement() {
        // Index 4 counts past the stack-walk frames, this method and the public logging method,
        // and lands on the code that called LUtils; an extra helper in between would shift the tag
        // to the wrong frame.
        return Thread.currentThread().getStackTrace()[4];
    }

    private static String buildTag(StackTraceElement callerElement) {
        String fullClassName = callerElement.getClassName();
        // lastIndexOf returns -1 when the name has no dot, so adding 1 gives 0 and the whole name
        // is kept; nested classes keep their $ suffix.
        String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
        String tag = String.format(Locale.ENGLISH, "%s.%s(Line:%d)",
                className,
                callerElement.getMethodName(),
                callerElement.getLineNumber());
        if (!TextUtils.isEmpty(logPrefix)) {
            return logPrefix + ":" + tag;
        }
        return tag;
    }

    // 写日志文件
    public static void writeLogFile(String logPath, String tag, String message) {
        // When storage is reported unavailable, the message is dropped without any output.
        if (isExternalStorageAvailable()) {
            BufferedWriter bufw = null;

            long currTime = System.currentTimeMillis();
            // The day string goes into the file name and also starts each written line.
            String date = new SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE).format(new Date());

            //SDCard的路径
            String filePath = logPath + "/logs" + "/log-" + date + "-" + currTime + ".log";
            // The name ends with the current milliseconds, so two writes share a file only within
            // the same millisecond, and most calls create a new logs/log-<date>-<millis>.log under
            // logPath.
            File file = new File(filePath);
            if (!file.exists()) {
                createLogFile(filePath);
            }

            try {
                // Opens in append mode with the platform default charset, and each call opens and
                // closes its own stream.
                bufw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true)));
                // Each line is the date, tag and message separated by spaces and ended by CRLF.
                bufw.write(date + " " + tag + " " + message + "\r\n");
            } catch (Exception e) {
                // Failures, including a file that createLogFile could not make, are printed and
                // swallowed, so logging never throws to the caller.
                e.printStackTrace();
            } finally {
                // Closing flushes the buffered line, and it runs even after a write failure.
                try {
                    if (bufw != null) {
                        bufw.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //创建日志文件
    public static void createLogFile(String filePath){
        File file = new File(filePath);
        // This strips the last path segment to get the parent folder; the path must contain a
        // slash, or substring(0, -1) throws.
        filePath = filePath.substring(0, filePath.lastIndexOf("/"));
        File tempFile = new File(filePath);
        if( !file.exists()) {
            // mkdirs creates every missing parent folder; if that fails, createNewFile throws
            // IOException, which is printed and ignored.
            tempFile.mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wraps one Formatter that writes into one StringBuilder, so repeated formatting on a thread
     * reuses the same buffer.
     */
    private static class ReusableFormatter {

        private Formatter formatter;
        private StringBuilder builder;

        public ReusableFormatter() {
            builder = new StringBuilder();
            formatter = new Formatter(builder);
        }

        public String format(String format, Object... args) {
            formatter.format(format, args);
            String res = builder.toString();
            // Resetting the buffer after copying leaves it empty for the next call; otherwise
            // format("%d", 2) after format("%d", 1) would return "12".
            builder.setLength(0);
            return res;
        }

    }

    /**
     * @param format The format string (@see {@link String#format(String, Object...)})
     * @param args   The list of arguments passed to the formatter.
     * @return the formatted String (@see {@link String#format(String, Object...)})
     */
    public static String format(String format, Object... args) {
        // Gives the same text as a Formatter with the default locale, but uses this thread's
        // pooled instance.
        return formatterPool.get().format(format, args);
    }

    private static boolean isExternalStorageAvailable() {
        // Either a mounted state or an existing external storage folder counts as available.
        String extStorageState = Environment.getExternalStorageState();
        return extStorageState.equals(Environment.MEDIA_MOUNTED) || Environment.getExternalStorageDirectory().exists();
    }

    /**
     * Implementations receive the tag already built by buildTag.
     */
    public interface CustomLogger {
        void debug(String tag, String content);

        void debug(String tag, String content, Throwable t);

        void debug(String tag, Throwable t);

        void error(String tag, String content);

        void error(String tag, String content, Throwable t);

        void error(String tag, Throwable t);

        void info(String tag, String content);

        void info(String tag, String content, Throwable t);

        void warn(String tag, String content);

        void warn(String tag, String content, Throwable t);

        void verbose(String tag, String content);

        void verbose(String tag, String content, Throwable t);

        void wtf(String tag, String content);

        void wtf(String tag, String content, Throwable t);
    }
}
