/*
 * Wraps the device's full list of installed packages, read with flags 0, in an RxJava Observable
 * that emits it once and then completes.
 */
package com.zalvotec.who.voiceroom.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

import rx.Observable;

public class ApkScanTool {
    public static Observable<List<PackageInfo>> observeInstalledPackages(Context context) {
        // The package list is read as soon as this method is called, not when the Observable is
        // subscribed, because Java evaluates the argument before Observable.just receives it.
        return Observable.just(context.getPackageManager().getInstalledPackages(0));
    }
}
