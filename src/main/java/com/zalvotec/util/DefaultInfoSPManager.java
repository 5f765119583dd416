/*
 * Lazily created singleton that keeps the domain list in the private preferences file default_sp,
 * under the key domainList.
 */
package com.zalvotec.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class DefaultInfoSPManager {

    private static final String SP_NAME = "default_sp";

    private static volatile DefaultInfoSPManager instance;

    private final SharedPreferences preferences;
    private final SharedPreferences.Editor editor;

    private DefaultInfoSPManager(Context context) {
        preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * Double-checked locking on the volatile field; it stores the application context, so the
     * first caller's Activity is not retained.
     */
    public static DefaultInfoSPManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DefaultInfoSPManager.class) {
                if (instance == null) {
                    instance = new DefaultInfoSPManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public Set<String> getDomainList() {
        // Returns a new empty set when the key is absent.
        return preferences.getStringSet("domainList", new HashSet<>());
    }

    public void setDomainList(Set<String> domainList) {
        // commit writes synchronously; its boolean result is ignored.
        editor.putStringSet("domainList", domainList).commit();
    }
}
