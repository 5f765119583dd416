/*
 * Callbacks that a handler uses to report a share outcome tagged with its platform; LineHandler
 * passes -4 and a message to onShareFailed when Line is missing.
 */
package com.zalvotec.sdk.support.share.handler;

import com.zalvotec.sdk.support.share.bean.ShareModel;

/**
 * 分享回调
 */
public interface WBShareListener {


    void onShareStart(ShareModel.Platform shareChannel);


    void onShareCancel(ShareModel.Platform shareChannel);


    void onShareError(ShareModel.Platform shareChannel, Throwable throwable);


    void onShareSuccess(ShareModel.Platform shareChannel);


    void onShareFailed(int share_error_app_not_installed, ShareModel.Platform platform, String no_found_line_app);
}
