/*
 * Hooks into three application lifecycle callbacks and only logs each one under the tag
 * "LoginApp"; nothing is set up or released.
 */
package com.zalvotec.who.login.app;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.zalvotec.sdk.core.base.app.IApplicationLike;

public class LoginApp implements IApplicationLike {
    @Override
    public void attachBaseContext(@NonNull Context base) {
        Log.d("LoginApp", "attachBaseContext");
    }

    @Override
    public void onTerminate(@NonNull Application application) {
        Log.d("LoginApp", "onTerminate");

    }

    @Override
    public void onCreate(@NonNull Application application) {
        Log.d("LoginApp", "onCreate");
    }
}
