/*
 * ARouter provider contract for opening a webview page for the given URI from a Context.
 */
package com.zalvotec.who.router.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface LaunchWebviewPageService extends IProvider {

    /**
     * 跳转webview
     *
     * @param context
     * @param uri
     */
    void launchWebview(Context context, String uri);
}
