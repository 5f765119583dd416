/*
 * Measures average download and upload speed over an interval, both device-wide and for one app
 * uid, from TrafficStats byte counters. A caller takes an instance from obtain and calls startAll,
 * or the single start methods, to record counters and timestamps. Later it calls endAll or an end
 * method to turn the differences into KB/s strings, then recycle. Recycled instances are kept in a
 * static linked list of at most five, guarded by poolLock.
 */
package com.zalvotec.sdk.log.util;

import android.net.TrafficStats;

import androidx.annotation.Keep;

/**
 * 计算流量网速的类
 */
@Keep
public class TrafficRate {
    long lastTotalRxTime;
    private TrafficRate next;
    long lastTotalRxByte;
    long lastTotalTxTime;
    long lastTotalTxByte;
    long lastAppRxTime;
    long lastAppRxByte;
    long lastAppTxTime;
    long lastAppTxByte;
    /**
     * -1 means no app uid; the app end methods then return an empty string.
     */
    int uid = -1;

    /**
     * Bytes divided by seconds, then by 1024: 2048 bytes over 1000 ms gives 2048 B/s and "2.00KB".
     * A zero interval returns "" instead of dividing by zero.
     */
    private static String getSizeInKB(long byteValue, long millisecond) {
        if (millisecond == 0) {
            return "";
        }

        float rate = byteValue / (millisecond / 1000F);

        try {
            final String text = String.format("%.2f", rate / 1024);

            return text + "KB";
        } catch (Throwable th) {
            return "";
        }
    }

    /**
     * Pops the head of the pool under poolLock; when the pool is empty, a new instance is
     * allocated outside the lock.
     */
    public static TrafficRate obtain() {
        synchronized (poolLock) {
            if (pool != null) {
                TrafficRate rate = pool;
                pool = rate.next;
                rate.next = null;
                poolSize--;
                return rate;
            }
        }

        return new TrafficRate();
    }

    /**
     * @return 顺序是总下行，总上行，应用下行，应用上行
     */
    public String endAll() {
        // Parts that are unavailable stay empty but keep their separator, e.g. "2.00KB-1.00KB--"
        // when no uid was set.
        StringBuffer sb = new StringBuffer("");
        sb.append(endAllRx())
                .append("-")
                .append(endAllTx())
                .append("-")
                .append(endAppRx())
                .append("-")
                .append(endAppTx());
        return sb.toString();
    }

    public String endAllRx() {
        try {
            return getSizeInKB(TrafficStats.getTotalRxBytes() - lastTotalRxByte, System.currentTimeMillis() - lastTotalRxTime);
        } catch (Throwable th) {
            return "";
        }
    }

    public String endAllTx() {
        try {
            return getSizeInKB(TrafficStats.getTotalTxBytes() - lastTotalTxByte, System.currentTimeMillis() - lastTotalTxTime);
        } catch (Throwable th) {
            return "";
        }
    }

    public String endAppRx() {
        try {
            // Skips reading counters for an unset uid after obtain or recycle.
            if (uid <= 0) return "";
            return getSizeInKB(TrafficStats.getUidRxBytes(uid) - lastAppRxByte, System.currentTimeMillis() - lastAppRxTime);
        } catch (Throwable th) {
            return "";
        }
    }

    public String endAppTx() {
        try {
            if (uid <= 0) return "";
            return getSizeInKB(TrafficStats.getUidTxBytes(uid) - lastAppTxByte, System.currentTimeMillis() - lastAppTxTime);
        } catch (Throwable th) {
            return "";
        }
    }

    /**
     * Fields are cleared before the instance is pushed, so pooled instances come back zeroed with
     * uid -1; when the pool already holds five, the instance is simply not kept.
     */
    public void recycle() {
        next = null;
        lastTotalRxByte = 0;
        lastTotalRxTime = 0;
        lastTotalTxByte = 0;
        lastTotalTxTime = 0;
        lastAppRxByte = 0;
        lastAppRxTime = 0;
        lastAppTxByte = 0;
        lastAppTxTime = 0;
        uid = -1;
        synchronized (poolLock) {
            if (poolSize < MAX_POOL_SIZE) {
                next = pool;
                pool = this;
                poolSize++;
            }
        }
    }

    /**
     * uid is stored first, so a non-positive value is still recorded and later rejected by the app
     * end methods.
     */
    public void startAll(int uid) {
        this.uid = uid;
        startAllRx();
        startAllTx();
        startAppRx(uid);
        startAppTx(uid);
    }

    public void startAllRx() {
        try {
            lastTotalRxByte = TrafficStats.getTotalRxBytes();
            lastTotalRxTime = System.currentTimeMillis();
        } catch (Throwable th) {

        }
    }

    public void startAllTx() {
        try {
            lastTotalTxByte = TrafficStats.getTotalTxBytes();
            lastTotalTxTime = System.currentTimeMillis();
        } catch (Throwable th) {

        }
    }

    public void startAppRx(int uid) {
        try {
            if (uid > 0) {
                this.uid = uid;
                lastAppRxByte = TrafficStats.getUidRxBytes(uid);
                lastAppRxTime = System.currentTimeMillis();
            }
        } catch (Throwable th) {

        }
    }

    public void startAppTx(int uid) {
        try {
            if (uid > 0) {
                this.uid = uid;
                lastAppTxByte = TrafficStats.getUidTxBytes(uid);
                lastAppTxTime = System.currentTimeMillis();
            }
        } catch (Throwable th) {

        }
    }

    private static TrafficRate pool;
    private static int MAX_POOL_SIZE = 5;
    private static int poolSize;
    private static Object poolLock = new Object();
}
