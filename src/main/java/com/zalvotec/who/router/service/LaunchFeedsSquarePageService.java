/*
 * ARouter provider contract rewriting a feed URI into a main-page URI string.
 */
package com.zalvotec.who.router.service;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface LaunchFeedsSquarePageService extends IProvider {

    /**
     * 通信 feed
     *
     * @param uri
     * @return
     */
    String launchFeedsSquarePage(String uri);

}
