/*
 * Formats log messages and forwards them to the WBLogger logcat channel at debug, info, warn or
 * error level. Whether WBLogger is on the classpath is checked once, when the class loads; if it
 * is missing, every call returns without output. The *Log variants behave the same as the
 * short-named ones, since both go through formatMessage and printLogcat.
 */
package com.zalvotec.sdk.headerdress.utils;

import android.util.Log;

import com.zalvotec.sdk.log.WBLogger;

public class LogUtils {

     private static final boolean loggerAvailable;//log sdk 可用标识

     static {
         boolean success;
         try {
              // Only a lookup is tried here, so a missing logging library shows up as a false flag
              // rather than a NoClassDefFoundError at the first log call.
              Class.forName("com.zalvotec.sdk.log.WBLogger");
              success = true;
         } catch (ClassNotFoundException e) {
              success = false;
         }
         loggerAvailable = success;
     }

     public static void debug(String tag, String msg, Object... objects) {
          printLogcat(Log.DEBUG, tag, formatMessage(msg, objects));
     }

     public static void error(String tag, String msg, Object... objects) {
          printLogcat(Log.ERROR, tag, formatMessage(msg, objects));
     }

     public static void warn(String tag, String msg, Object... objects) {
          printLogcat(Log.WARN, tag, formatMessage(msg, objects));
     }

     public static void info(String tag, String msg, Object... objects) {
          printLogcat(Log.INFO, tag, formatMessage(msg, objects));
     }

     private static String formatMessage(String msg, Object... args) {
          // Without extra arguments the message is returned untouched, so a literal % in it is not
          // parsed; with them, debug(tag, "loops %d", 3) gives "loops 3".
          return (args != null && args.length > 0) ? String.format(msg, args) : msg;
     }

     private static void printLogcat(int priority, String tag, String msg) {
          if (!loggerAvailable) {
               return;
          }
          // Priorities other than these four Log constants produce no output.
          switch (priority) {
               case Log.ERROR:
                    WBLogger.Logcat.tag(tag).e(msg);
                    break;
               case Log.WARN:
                    WBLogger.Logcat.tag(tag).w(msg);
                    break;
               case Log.INFO:
                    WBLogger.Logcat.tag(tag).i(msg);
                    break;
               case Log.DEBUG:
                    WBLogger.Logcat.tag(tag).d(msg);
                    break;
          }
     }

     /**
      * Same dispatch as printLogcat, but to the WBLogger.Local channel.
      */
     private static void printLocal(int priority, String tag, String msg) {
          if (!loggerAvailable) {
               return;
          }
          switch (priority) {
               case Log.ERROR:
                    WBLogger.Local.tag(tag).e(msg);
                    break;
               case Log.WARN:
                    WBLogger.Local.tag(tag).w(msg);
                    break;
               case Log.INFO:
                    WBLogger.Local.tag(tag).i(msg);
                    break;
               case Log.DEBUG:
                    WBLogger.Local.tag(tag).d(msg);
                    break;
          }
     }

     public static void errorLog(String tag, String msg, Object... args) {
          printLogcat(Log.ERROR, tag, formatMessage(msg, args));
     }

     public static void warnLog(String tag, String msg, Object... args) {
          printLogcat(Log.WARN, tag, formatMessage(msg, args));
     }

     public static void infoLog(String tag, String msg, Object... args) {
          printLogcat(Log.INFO, tag, formatMessage(msg, args));
     }

     public static void debugLog(String tag, String msg, Object... args) {
          printLogcat(Log.DEBUG, tag, formatMessage(msg, args));
     }


}
