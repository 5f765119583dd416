/*
 * Holds a lazily created singleton with no state of its own, and its getContext passes through the
 * application context held by WBContext.
 */
package com.zalvotec.sdk.core.storage.sp;

import android.content.Context;

import com.zalvotec.sdk.core.base.WBContext;

public class SPModule {
    private static SPModule instance;
    private static Context context;

    private SPModule() {
    }

    public static Context getContext() {
        return WBContext.getAppContext();
    }

    public static SPModule getInstance() {
        if (instance == null)
            instance = new SPModule();
        return instance;
    }
}
