/*
 * Contract for turning a web url into the in-app feed entry uri.
 */
package com.zalvotec.sdk.router.service;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface LaunchFeedsSquarePageService extends IProvider {

    /**
     * 构建动态跳转url
     */
    String buildFeedsUri(String webUrl);

}
