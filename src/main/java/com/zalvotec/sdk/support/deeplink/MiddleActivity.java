/*
 * An activity that finishes itself as soon as it is created, so starting it never shows a screen
 * of its own.
 */
package com.zalvotec.sdk.support.deeplink;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public class MiddleActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 中转页面，创建后立即关闭
        finish();
    }
}
