/*
 * Keeps a multi-process MMKV store of boolean flags keyed by event id, so callers can record that
 * an event has happened and check it later. The same store also holds one cocos log config string,
 * and a single lazily created instance owns the store.
 */
package com.zalvotec.sdk.core.storage.sp;

import com.tencent.mmkv.MMKV;

/**
 * des: 本地持久化，用于记录某一个事件是否已经发生过。
 */

public class AppOnceEventSPManager {
    /**
     * 青少年模式
     */
    private static final String teenagerModeKey = "teenager_mode";

    public static AppOnceEventSPManager getInstance() {
        return AppOnceEventSPHolder.instance;
    }

    /**
     * The holder class is loaded on the first getInstance call, so class initialization builds the
     * instance exactly once without any locking.
     */
    private static class AppOnceEventSPHolder {
        private static final AppOnceEventSPManager instance = new AppOnceEventSPManager();
    }

    private MMKV store;

    private AppOnceEventSPManager() {
        store = MMKV.mmkvWithID("AppOnceEventSP_pref", MMKV.MULTI_PROCESS_MODE);
    }

    /**
     * Opens the store now (getInstance creates it), so its file is loaded before the first
     * once-event is read.
     */
    public void init() {
        store.count();
    }

    public void markDone(String id) {
        store.putBoolean(id, true);
    }


    public void clear() {
        store.clearAll();
    }

    /**
     * 该事件是否已经做过了
     */
    public boolean isEventDone(String id) {
        // Ids never marked, or wiped by clear, read as false.
        return store.getBoolean(id, false);
    }

    public String getCocosLogConfig() {
        return store.getString("cocos_log_config", null);
    }

    public void setCocosLogConfig(String cocosLogConfig) {
        store.putString("cocos_log_config", cocosLogConfig);
    }
}
