/*
 * Fans out application lifecycle callbacks to every registered IApplicationLike, in registration
 * order. The list is static, so all AppDelegate instances share the same registrations, and only
 * code in this package can register.
 */
package com.zalvotec.sdk.core.base.app;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: Application 生命周期的代理
 */
public class AppDelegate implements IApplicationLike {

    private final static List<IApplicationLike> applicationLikes = new ArrayList<>();

    /**
     * Null is ignored, and contains compares with equals, so registering the same object twice
     * keeps one entry.
     */
    static void register(IApplicationLike applicationLike) {
        if (applicationLike != null && !applicationLikes.contains(applicationLike)) {
            applicationLikes.add(applicationLike);
        }
    }

    @Override
    public void attachBaseContext(@NonNull Context base) {
        for (IApplicationLike applicationLike : applicationLikes) {
            applicationLike.attachBaseContext(base);
        }
    }

    @Override
    public void onTerminate(@NonNull Application application) {
        for (IApplicationLike applicationLike : applicationLikes) {
            applicationLike.onTerminate(application);
        }
    }

    @Override
    public void onCreate(@NonNull Application application) {
        for (IApplicationLike applicationLike : applicationLikes) {
            applicationLike.onCreate(application);
        }
    }

    static void init() {}
}
