/*
 * Callback contract a module implements to receive the application's lifecycle steps: attaching
 * the base context, creation and termination, each with a non-null argument.
 */
package com.zalvotec.sdk.core.base.app;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Description: 模块接收 Application 生命周期的接口，由 AppDelegate 分发。
 */
public interface IApplicationLike {

    void attachBaseContext(@NonNull Context base);

    void onCreate(@NonNull Application application);

    void onTerminate(@NonNull Application application);
}
