/*
 * Builds log records on top of BaseLog and reuses them through a static pool, which is a singly
 * linked stack of at most 50 instances guarded by one lock. The obtain overloads take an instance
 * from the pool or create one. They then fill it with a timestamp, the app version, uid and
 * network type read from WBLogWarehouse, and the caller's module, tag and message. recycle resets
 * the per-use flags and pushes the instance back, so an instance must not be touched after recycle
 * because a later obtain may hand it to another caller.
 */
package com.zalvotec.sdk.log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aliyun.sls.android.sdk.model.BaseLog;

/**
 * 描述：对象池复用日志对象，类似系统的Message
 */

@Keep
public final class WBLog extends BaseLog {
    private static final Object sPoolSync = new Object();
    private static final int MAX_POOL_SIZE = 50;
    private static WBLog sPool;
    private static int sPoolSize = 0;
    /**
     * Points to the next free instance while this one sits in the pool, and is null while it is in
     * use.
     */
    private WBLog next;

    /**
     * Starts at 0, so a new instance obtained with identity 0 skips the clear, which does no harm
     * because its content is still empty.
     */
    int identity = 0;
    Policy policy;
    boolean printLogcat = true;
    boolean printLocal = true;
    WBLogSendListener wbLogSendListener;

    private WBLog(int identity) {
        makeInUse(identity);
    }

    private WBLog(int clientType, @NonNull String moduleName, @Nullable String tag, @Nullable String message, @NonNull Policy policy, int identity) {
        makeInUse(clientType, moduleName, tag, message, policy, identity);
    }

    /**
     * Used by the obtain(int) path, which sets only the time here and writes no module, tag or
     * message entries. A reused instance therefore keeps the entries of its earlier use unless the
     * value passed differs from the stored identity.
     */
    private void makeInUse(int identity) {
        if (this.identity != identity) {
            this.identity = identity;
            GetContent().clear();
        }

        PutTime((int) (System.currentTimeMillis() / 1000L));
    }

    private void makeInUse(int clientType, @NonNull String moduleName, @Nullable String tag, @Nullable String message, @NonNull Policy policy, int identity) {
        // Example: a pooled record last used with identity 0 and obtained again with identity 0
        // keeps its old entries, and the puts below overwrite them key by key. Obtained again with
        // identity 7, it is emptied first and then stores 7.
        if (this.identity != identity) {
            this.identity = identity;
            GetContent().clear();
        }

        // BaseLog time is in whole seconds, while the timestamp entry below holds milliseconds.
        PutTime((int) (System.currentTimeMillis() / 1000L));

        // These values come from the static WBLogWarehouse fields, so they are null, or 0 for
        // versionCode, until WBLogWarehouse.init has run or uid has been set.
        PutContent("versionName", WBLogWarehouse.versionName);
        PutContent("versionCode", String.valueOf(WBLogWarehouse.versionCode));
        PutContent("uid", WBLogWarehouse.uid);
        PutContent("timestamp", String.valueOf(System.currentTimeMillis()));
        PutContent("clientType", String.valueOf(clientType));
        PutContent("moduleName", moduleName);
        PutContent("tag", tag);
        PutContent("message", message);
        PutContent("netWorkType", WBLogWarehouse.networkType);

        this.policy = policy;
    }

    public static WBLog obtain(int clientType) {
        WBLog m;
        synchronized (sPoolSync) {
            // Pops the head of the free list under the lock. When the pool is empty, a new
            // instance is built outside the lock.
            if (sPool != null) {
                m = sPool;
                sPool = m.next;
                m.next = null;
                sPoolSize--;
                m.makeInUse(clientType);
                return m;
            }
        }
        return new WBLog(clientType);
    }

    public static WBLog obtain(int clientType, @NonNull String moduleName, @Nullable String message) {
        return obtain(clientType, moduleName, null, message, Policy.POLICY_FULL, 0);
    }

    public static WBLog obtain(int clientType, @NonNull String moduleName, @Nullable String message, int identity) {
        return obtain(clientType, moduleName, null, message, Policy.POLICY_FULL, identity);
    }

    public static WBLog obtain(int clientType, @NonNull String moduleName, @Nullable String message, @NonNull Policy policy) {
        return obtain(clientType, moduleName, null, message, policy, 0);
    }

    public static WBLog obtain(int clientType, @NonNull String moduleName, @Nullable String message, @NonNull Policy policy, int identity) {
        return obtain(clientType, moduleName, null, message, policy, identity);
    }

    public static WBLog obtain(int clientType, @NonNull String moduleName, @Nullable String tag, @Nullable String message) {
        return obtain(clientType, moduleName, tag, message, Policy.POLICY_FULL, 0);
    }

    public static WBLog obtain(int clientType, @NonNull String moduleName, @Nullable String tag, @Nullable String message, int identity) {
        return obtain(clientType, moduleName, tag, message, Policy.POLICY_FULL, identity);
    }

    public static WBLog obtain(int clientType, @NonNull String moduleName, @Nullable String tag, @Nullable String message, @NonNull Policy policy) {
        return obtain(clientType, moduleName, tag, message, policy, 0);
    }

    public static WBLog obtain(int clientType, @NonNull String moduleName, @Nullable String tag, @Nullable String message, @NonNull Policy policy, int identity) {
        synchronized (sPoolSync) {
            if (sPool != null) {
                WBLog m = sPool;
                sPool = m.next;
                m.next = null;
                sPoolSize--;
                m.makeInUse(clientType, moduleName, tag, message, policy, identity);
                return m;
            }
        }
        return new WBLog(clientType, moduleName, tag, message, policy, identity);
    }

    int getClientType() {
        // Parses the stored clientType text, and parseInt throws NumberFormatException if that
        // text is not a number.
        return Integer.parseInt(get("clientType"));
    }

    String getMessage() {
        return get("message");
    }

    String getModuleName() {
        return get("moduleName");
    }

    String getTag() {
        return get("tag");
    }

    /**
     * The listener and flags are reset before pooling, so the next user starts with both print
     * flags on and no listener. Content and identity are left for makeInUse to handle. When the
     * pool already holds 50, the instance is not kept.
     */
    void recycle() {
        policy = null;
        wbLogSendListener = null;
        printLogcat = true;
        printLocal = true;

        synchronized (sPoolSync) {
            if (sPoolSize < MAX_POOL_SIZE) {
                next = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }

    public void setSendListener(WBLogSendListener l) {
        wbLogSendListener = l;
    }

    public void setPrintLogcat(boolean print) {
        printLogcat = print;
    }

    public void setPrintLocal(boolean print) {
        printLocal = print;
    }

    public void setPolicy(Policy policy) {
        this.policy = policy;
    }

}
