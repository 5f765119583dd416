/*
 * Lets an action through at most once per interval for each key, remembering each key's last
 * accepted time in uptime milliseconds; all public methods synchronize on the instance.
 */
package com.zalvotec.sdk.psm.common.util;

import android.os.SystemClock;

import androidx.collection.ArrayMap;

import java.util.concurrent.TimeUnit;

/**
 * 处理频繁事件的频率限制
 *
 * @param <KEY>
 */
public class RateLimiter<KEY> {

    private final long intervalMillis;
    private ArrayMap<KEY, Long> lastTriggerTimes = new ArrayMap<>();

    public RateLimiter(int timeout, TimeUnit timeUnit) {
        this.intervalMillis = timeUnit.toMillis(timeout);
    }

    /**
     * uptimeMillis stops during deep sleep, so sleep time does not count toward the interval.
     */
    private long uptimeNow() {
        return SystemClock.uptimeMillis();
    }

    public synchronized void clear() {
        lastTriggerTimes.clear();
    }

    public synchronized void remove(KEY key) {
        lastTriggerTimes.remove(key);
    }

    /**
     * Only accepted calls move the timestamp, and the gap must exceed the interval: with 1000 ms,
     * calls at 0, 1000 and 1001 give true, false, true. A new or removed key passes at once.
     */
    public synchronized boolean tryAcquire(KEY key) {
        Long lastTriggerTime = lastTriggerTimes.get(key);
        long now = uptimeNow();
        if (lastTriggerTime == null) {
            lastTriggerTimes.put(key, now);
            return true;
        }

        if (now - lastTriggerTime > intervalMillis) {
            lastTriggerTimes.put(key, now);
            return true;
        }

        return false;
    }
}
