/*
 * Maps product ids to apple product ids in a multi-process MMKV store behind a double-checked
 * singleton. Empty keys or values are ignored on write, and empty or unknown keys read as an empty
 * string.
 */
package com.zalvotec.sdk.core.storage.sp;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

public class ShopInfoSPManager {
    private static volatile ShopInfoSPManager instance;
    private MMKV store;
    private SharedPreferences.Editor editor;


    private ShopInfoSPManager() {
        store = MMKV.mmkvWithID("shop_info_preferences", MMKV.MULTI_PROCESS_MODE);
        editor = store.edit();
    }

    public static ShopInfoSPManager getInstance() {
        if (instance == null) {
            synchronized (ShopInfoSPManager.class) {
                if (instance == null) {
                    instance = new ShopInfoSPManager();
                }
            }
        }
        return instance;
    }

    public void clear(){
        // clearAll empties every key in this store, not only the apple product ids.
        store.clearAll();
    }

    public String getAppleProductId(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        return store.getString(key, "");
    }

    public int count() {
        // The long entry count is cast to int, which only changes the value past Integer.MAX_VALUE
        // entries.
        return (int) store.count();
    }

    public void putAppleProductId(String productId, String appleProductId) {
        if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(appleProductId)){
            return;
        }
        editor.putString(productId, appleProductId);
    }
}
