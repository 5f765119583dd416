/*
 * Lazily created singleton key-value store on MMKV, kept in a file named after the user id plus
 * _billing_preferences. The id is read once, when the singleton is built, so the instance stays
 * bound to the first user for the life of the process. Reads go to the MMKV instance, and writes
 * go through the editor it returned.
 */
package com.zalvotec.toki.billing;

import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;

public class BillingSPManager {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile BillingSPManager instance;
    private SharedPreferences.Editor editor;
    private static final String PREFERENCES_SUFFIX = "_billing_preferences";
    private MMKV mmkv;

    private BillingSPManager() {
        initPreferences();
    }

    public static BillingSPManager getInstance() {
        if (instance == null) {
            synchronized (BillingSPManager.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each building an instance.
                if (instance == null) {
                    instance = new BillingSPManager();
                }
            }
        }
        return instance;
    }

    public void clear() {
        // Clears every key in this user's file, then commits.
        editor.clear();
        editor.commit();
    }


    private void initPreferences() {
        mmkv = MMKV.mmkvWithID(AppInfoSPManager.getInstance().getUserId() + PREFERENCES_SUFFIX);
        editor = mmkv.edit();
    }


    public void putString(String key, String value) {
        editor.putString(key, value);
    }

    public String getString(String key) {
        // A missing key reads as an empty string, never null.
        return mmkv.getString(key, "");
    }

    public void remove(String key) {
        editor.remove(key);
    }


}
