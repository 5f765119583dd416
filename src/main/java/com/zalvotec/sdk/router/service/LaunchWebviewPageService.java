/*
 * Contract for opening a web link either in an outside browser or in an in-app sheet web view.
 */
package com.zalvotec.sdk.router.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 *
 * 启动应用内或外部webview
 *
 */
public interface LaunchWebviewPageService extends IProvider {

    void launchPage(Context context, String webUrl);

}
